// Stand-in for the VR360 player library (com.xw.vrlibrary, not served): what to play, and the
// library's own player screen (VR360Activity) started for it.
package com.xw.vrlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xw.vrlibrary.VR360Activity;

public class VR360ConfigBundle {
    private String filePath;

    public static VR360ConfigBundle newInstance() {
        return new VR360ConfigBundle();
    }

    /** Url or file path of the video. */
    public VR360ConfigBundle setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void startEmbeddedActivity(Context context) {
        Intent intent = new Intent(context, VR360Activity.class);
        intent.putExtra(VR360Activity.EXTRA_FILE_PATH, filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
