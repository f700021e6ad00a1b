/*
 * Adds margins around Information cards that a MultiTypeAdapter lays out in column groups inside a
 * RecyclerView. getItemOffsets finds the adapter item behind each view. For an Information item
 * that has an informationExtend, setOutRect sets the top, bottom and side gaps from its column
 * count (row) and posInGroup. Outer columns get a wide edge gap and inner sides a narrow one, and
 * three_image items use their own slightly larger sizes. Any other view keeps the zero offsets
 * that RecyclerView starts with.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsRectBannerSpace extends RecyclerView.ItemDecoration {
    private int space;
    private int topBottom;
    private int startEnd;
    private Context mContext;
    public NewsRectBannerSpace(Context context) {
        mContext=context;
        // Pixel sizes are fixed once from the constructor's context: a 4 dp inner gap and 10 dp
        // for the top/bottom and edge gaps.
        space= CommonUtils.dip2px(context,4);
        topBottom= CommonUtils.dip2px(context,10);
        startEnd= CommonUtils.dip2px(context,10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getAdapter() instanceof MultiTypeAdapter){
            // The cast assumes getItems() returns an Items list; any other list type throws
            // ClassCastException.
            Items items = (Items) ((MultiTypeAdapter) parent.getAdapter()).getItems();
            // NO_POSITION (-1), as for a view being removed, gives no offset.
            int position = parent.getChildAdapterPosition(view);
            if (position >=0) {
               if (position >= items.size()) {
                   return;
               } else {
                    Object object = items.get(position);
                    if (object instanceof Information) {
                          setOutRect(outRect,(Information) object);
                  }
               }
            }
        }

    }

   private void setOutRect(Rect outRect,Information item){
        if (item.informationExtend==null){
            return;
        }
        int row = item.informationExtend.row;
        // row is used as the column count, so a posInGroup below row means the group's first line,
        // and only that line gets a top gap; every item gets the bottom gap.
        if (item.informationExtend.posInGroup < row) {
            outRect.top = topBottom;
        }
        outRect.bottom = topBottom;
       if ("three_image".equals(item.style)){
                  // three_image has its own margins, kept apart from the fields the other styles use.
                  int space = CommonUtils.dip2px(mContext,5);
                  int startEnd = CommonUtils.dip2px(mContext,11);
                  if(row==1){
                      outRect.right=startEnd;
                      outRect.left=startEnd;
                  }else {
                      // With row 3: posInGroup 3 gives 0 (left column, 11 dp left, 5 dp right), 5
                      // gives 2 (right column, mirrored), and 4 gives 1 (middle, 7 dp on each
                      // side).
                      if (item.informationExtend.posInGroup % row == 0) {
                          outRect.right = space;
                          outRect.left = startEnd;
                      } else if (item.informationExtend.posInGroup % row == row - 1) {
                          outRect.right = startEnd;
                          outRect.left = space;
                      } else {
                          // Middle three_image columns use a 7 dp gap.
                          space = CommonUtils.dip2px(mContext,7);
                          outRect.right = space;
                          outRect.left = space;
                      }
                  }
          }else {
               // A single column gets 10 dp on both sides. Otherwise, with row 2, posInGroup 1
               // equals row - 1, so it gets 4 dp left and 10 dp right.
               if(row==1){
                   outRect.right=startEnd;
                   outRect.left=startEnd;
               }else {
                   if (item.informationExtend.posInGroup % row == 0) {
                       outRect.right = space;
                       outRect.left = startEnd;
                   } else if (item.informationExtend.posInGroup % row == row - 1) {
                       outRect.right = startEnd;
                       outRect.left = space;
                   } else {
                       outRect.right = space;
                       outRect.left = space;
                   }
               }
           }
   }
}
