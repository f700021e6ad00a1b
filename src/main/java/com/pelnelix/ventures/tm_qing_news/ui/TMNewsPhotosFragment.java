/*
 * newInstance packs a photo and a related list into the arguments, and onViewCreated reads them
 * back to choose one of two layouts in the same view. One is the image with a gesture detector;
 * the other is a list of related entries through a MultiTypeAdapter. Zoom scales the ImageView
 * itself around the tapped point, and resetView undoes it; the double-tap handler reuses
 * resetView.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItem;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One page of a gallery: a photo (a tap shows or hides the title bar, a double tap zooms in and
 * out), or, on the last page, the related entries.
 */
public class TMNewsPhotosFragment extends Fragment {
    private static final String PHOTO = "photo";
    private static final String ABOUT = "about";
    /**
     * Scale factor of a double tap; 1 is the normal size.
     */
    private static final float ZOOM = 2f;
    /**
     * Kept so resetView can reach the image after onViewCreated; null before that.
     */
    private ImageView imageView;

    public static TMNewsPhotosFragment newInstance(PhotoItem photoItem, ArrayList<Information> aboutList) {
        TMNewsPhotosFragment fragment = new TMNewsPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PHOTO, photoItem);
        // Either value may be null; onViewCreated handles a missing photo and a missing list.
        bundle.putParcelableArrayList(ABOUT, aboutList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_photos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.photo);
        RecyclerView aboutView = view.findViewById(R.id.recycler_view);
        Bundle bundle = getArguments();
        // A missing Bundle is treated like a missing photo, which gives the related-list layout.
        PhotoItem photoItem = bundle == null ? null : bundle.getParcelable(PHOTO);
        ArrayList<Information> aboutList = bundle == null ? null : bundle.getParcelableArrayList(ABOUT);
        if (photoItem != null) {
            // The photo branch hides the list and the other branch hides the image, so only one of
            // them is ever visible.
            aboutView.setVisibility(View.GONE);
            GlideApp.with(imageView)
                    .load(photoItem.imgPath)
                    .placeholder(R.mipmap.tm_qing_news_image_details)
                    .error(R.mipmap.tm_qing_news_image_details)
                    .into(imageView);
            GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Outside TMNewsPhotosActivity a single tap changes nothing but is still
                    // consumed.
                    if (getActivity() instanceof TMNewsPhotosActivity) {
                        ((TMNewsPhotosActivity) getActivity()).changeTitleState();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Any scale above 1 counts as zoomed: e.g. at 2 a double tap resets to 1, and
                    // at 1 it zooms to 2 around the finger.
                    if (imageView.getScaleX() > 1f) {
                        resetView();
                    } else {
                        // Setting the pivot at the touch point keeps that spot under the finger
                        // while the view doubles in size.
                        imageView.setPivotX(e.getX());
                        imageView.setPivotY(e.getY());
                        imageView.setScaleX(ZOOM);
                        imageView.setScaleY(ZOOM);
                    }
                    return true;
                }
            });
            // Every event goes to the detector, and its result decides whether the event is
            // consumed.
            imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        } else {
            imageView.setVisibility(View.GONE);
            aboutView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The binders for Information entries must be registered before items are set.
            CommonUtils.registerInformation(adapter);
            // A null list becomes an empty Items, so the adapter always has a list to show.
            adapter.setItems(aboutList == null ? new Items() : new Items(aboutList));
            aboutView.setAdapter(adapter);
        }
    }

    /** Back to the photo's normal size, e.g. when the member pages away from it. */
    public void resetView() {
        // Does nothing before the view exists. The pivot is left as it was, since the next
        // double-tap zoom sets it again.
        if (imageView != null) {
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        }
    }
}
