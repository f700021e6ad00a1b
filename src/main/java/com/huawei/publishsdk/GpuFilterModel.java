/*
 * Maps lower-case names to camera2 control constants for white balance, colour effect and scene
 * mode. Each lookup is an exact, case-sensitive string switch with a fallback value.
 */
package com.huawei.publishsdk;

import android.hardware.camera2.CameraMetadata;

/** The camera's white balance, colour effect and scene modes by their names. */
public class GpuFilterModel {

    public static int getAWBMode(String name) {
        // String.valueOf turns null into "null", so a null name falls to the default instead of
        // failing in the switch; any unknown name gives automatic white balance.
        switch (String.valueOf(name)) {
            case "incandescent": return CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT;
            case "fluorescent": return CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT;
            case "daylight": return CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT;
            case "cloudy": return CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
            case "shade": return CameraMetadata.CONTROL_AWB_MODE_SHADE;
            default: return CameraMetadata.CONTROL_AWB_MODE_AUTO;
        }
    }

    public static int getEffectMode(String name) {
        // Unknown names turn the effect off.
        switch (String.valueOf(name)) {
            case "mono": return CameraMetadata.CONTROL_EFFECT_MODE_MONO;
            case "negative": return CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE;
            case "sepia": return CameraMetadata.CONTROL_EFFECT_MODE_SEPIA;
            case "solarize": return CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE;
            default: return CameraMetadata.CONTROL_EFFECT_MODE_OFF;
        }
    }

    public static int getSceneMode(String name) {
        // Unknown names give the disabled scene mode.
        switch (String.valueOf(name)) {
            case "portrait": return CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT;
            case "landscape": return CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE;
            case "night": return CameraMetadata.CONTROL_SCENE_MODE_NIGHT;
            case "sports": return CameraMetadata.CONTROL_SCENE_MODE_SPORTS;
            default: return CameraMetadata.CONTROL_SCENE_MODE_DISABLED;
        }
    }
}
