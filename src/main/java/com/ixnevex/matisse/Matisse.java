// Written from the callers: the product's Matisse fork (com.ixnevex.matisse) is not in the tree.
// Entry of the media picker: from(activity or fragment).choose(types)...forResult(code) opens the
// system picker (ACTION_GET_CONTENT); obtainPathResult turns its result into file paths.
package com.ixnevex.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /**
     * Static so that obtainPathResult, which has no instance, can reach a ContentResolver. Each
     * new Matisse that has a context overwrites it with the application context, which holds no
     * activity.
     */
    private static Context appContext;

    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // A fragment that is not yet attached returns a null context, and the earlier value is
        // then kept.
        Context context = activity != null ? activity : fragment.getContext();
        if (context != null) appContext = context.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked files' paths; content the system gives without a file is copied to the cache. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        // A null intent gives an empty list rather than null.
        if (data == null) return paths;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several picks come back in ClipData, and a single pick may come only through getData, so
        // ClipData wins when present. Clip items without a uri are skipped.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = pathOf(uri);
            // Uris that yield no path are dropped, so the list can be shorter than the selection.
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static Context context() {
        // If no Matisse has been built in this process, the current Application is looked up by
        // reflection; if that fails too, the method returns null.
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (Exception unavailable) {
                // No application context yet: content items cannot be read.
            }
        }
        return appContext;
    }

    private static String pathOf(Uri uri) {
        // A file uri already carries its path, which is returned without checking the file.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (context() == null || !"content".equals(uri.getScheme())) return null;
        // Queries the media store's DATA column and uses that path only when the file can be read
        // directly. Otherwise, or if the query throws, the content is copied below.
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException noDataColumn) {
            // Providers other than the media store have no file path: copy below.
        }
        // The suffix comes from the provider's MIME type, so image/png gives picked-<nanoTime>.png
        // and an unknown type gives no suffix. nanoTime in the name keeps repeated picks from
        // overwriting each other.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File copy = new File(appContext.getCacheDir(), "picked-" + System.nanoTime() + (extension == null ? "" : "." + extension));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; any failure while opening or copying
            // yields null for this uri.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception unreadable) {
            return null;
        }
    }
}
