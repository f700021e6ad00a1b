/*
 * Reads every picture's file path from the media store, newest first, into a three-column grid of
 * thumbnails and returns the tapped path. Leaving with back sets no result, so the caller gets
 * RESULT_CANCELED.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The phone's pictures, newest first; a tap answers with its path in "select_result". */
public class AlbumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = new ArrayList<>();
        // Only the DATA column is read, sorted by DATE_ADDED descending; try-with-resources closes
        // the cursor, and a null cursor leaves the list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when it is an ImageView; otherwise a new one is made.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(AlbumActivity.this);
                // Rows are a third of the grid's width tall: in a 1080 px grid, each cell is 360
                // px high.
                view.setLayoutParams(new GridView.LayoutParams(-1, parent.getWidth() / 3));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide bound to the view cancels the previous request on a recycled cell, so the
                // cell does not show a stale picture.
                Glide.with(view).load(paths.get(position)).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The path goes back as a one-element ArrayList under select_result.
            ArrayList<String> result = new ArrayList<>();
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
            finish();
        });
        setContentView(grid);
    }
}
