// Written from the callers: the product's Matisse fork (com.ixnevex.matisse) is not in the tree.
// The picker's settings; forResult opens the system picker for the chosen media types, allowing
// several items when more than one may be selected.
package com.ixnevex.matisse;

import android.content.Intent;

import com.ixnevex.matisse.engine.ImageEngine;

import java.util.Map;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    /**
     * The default of 1 opens a single-item picker; only values above 1 allow several, so 0 or a
     * negative also mean one. The number itself is never passed on; it only switches multiple
     * selection.
     */
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    // The system picker draws its own screen: theme, single media type, counting and the image
    // engine have nothing to set there.

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    // The fork opened a given screen with the selection; the system picker can only return it to
    // the caller, so the screen and its extras have no effect here.

    public SelectionCreator setTurnToClass(String className) {
        return this;
    }

    public SelectionCreator setKeyValues(Map<String, String> keyValues) {
        return this;
    }

    public void forResult(int requestCode) {
        boolean images = true;
        boolean videos = true;
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeType;
            images &= type.mimeType.startsWith("image/");
            videos &= type.mimeType.startsWith("video/");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(images ? "image/*" : videos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        // When a fragment is given, it starts the picker, so the result returns to the fragment's
        // onActivityResult with this request code; otherwise the activity receives it.
        if (matisse.fragment != null) matisse.fragment.startActivityForResult(intent, requestCode);
        else matisse.activity.startActivityForResult(intent, requestCode);
    }
}
