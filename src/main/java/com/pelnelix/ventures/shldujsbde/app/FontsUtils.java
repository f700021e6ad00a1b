package com.pelnelix.ventures.shldujsbde.app;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Swaps one of Typeface's static default fields for a font loaded from assets.
 */
public class FontsUtils {
    /**
     * use the custom font to replace the default system font
     *
     * @param context
     * @param staticTypefaceFieldName
     * @param fontAssetName
     */
    public static void setDefaultFont(Context context,
                                      String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);
        // The replacement is the bold style of the asset font, so every user of the replaced
        // default renders bold.
        Typeface typeface = Typeface.create(regular, Typeface.BOLD);
        replaceFont(staticTypefaceFieldName, typeface);
    }

    /**
     * use reflection to replace the Field
     * @param staticTypefaceFieldName name of Field
     * @param newTypeface
     */
    private static void replaceFont(String staticTypefaceFieldName,
                                    final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // A null target sets the static field; a wrong field name only prints a stack trace
            // and leaves the default as it was.
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
