/*
 * Wraps a context and builds dialogs from it; the list dialog turns the categories into names and
 * reports taps by index.
 */
package com.pelbelio.news.mobile.base.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.pelbelio.news.mobile.base.entity.LiveType;

import java.util.List;

/** Builds the dialogs of the live screens. */
public class DialogUtil {

    private final Context context;

    public DialogUtil(Context context) {
        this.context = context;
    }

    /** A list of the categories' names; a tap reports the position and closes the dialog. */
    public Dialog createListDialog(OnItemClickListener listener, List<LiveType> list) {
        // Names are copied in list order, so which matches the list index: for [A, B, C], a tap on
        // B reports 1.
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        return new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    // The listener runs before the dialog closes.
                    listener.onItemClick(which);
                    dialog.dismiss();
                })
                .create();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
