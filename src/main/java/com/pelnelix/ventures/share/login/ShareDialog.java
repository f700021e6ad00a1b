/*
 * Shows share targets in a grid inside a full-width dialog pinned to the bottom of the screen.
 * Which targets appear depends on the app IDs set in LoginConstant and on the wechatOnly and
 * qqOnly flags. Tapping a cell passes an integer code to the listener and closes the dialog.
 */
package com.pelnelix.ventures.share.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.pelnelix.ventures.share.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ShareTypeSelectListener listener;
    private GridView gview;

    /**
     * At most one flag is set, because each constructor sets only one of them.
     */
    private boolean wechatOnly = false;
    private boolean qqOnly = false;

    public ShareDialog(Context context, ShareTypeSelectListener listener) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
    }

    /**
     * The argument order picks the flag: a trailing boolean sets wechatOnly, and a boolean in
     * second place sets qqOnly.
     */
    public ShareDialog(Context context, ShareTypeSelectListener listener, boolean wechatOnly) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
        this.wechatOnly = wechatOnly;
    }

    public ShareDialog(Context context, boolean qqOnly, ShareTypeSelectListener listener) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
        this.qqOnly = qqOnly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tm_share);
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        List<Map<String, Object>> data = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // WeChat friends and moments are added as a pair when a WeChat app ID exists and the
        // dialog is not QQ-only.
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID) && !qqOnly) {
            Log.i("shareConfig", "WX_APP_ID: " + LoginConstant.WX_APP_ID);
            icons.add(R.mipmap.share_item_1);
            icons.add(R.mipmap.share_item_2);
            names.add("微信好友");
            names.add("朋友圈");
        }
        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && !wechatOnly) {
            Log.i("shareConfig", "QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            icons.add(R.mipmap.share_item_3);
            icons.add(R.mipmap.share_item_4);
            names.add("QQ好友");
            names.add("QQ空间");
        }
        // Weibo appears only when neither restriction is set.
        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID) && !wechatOnly && !qqOnly) {
            Log.i("shareConfig", "WB_APP_ID: " + LoginConstant.WB_APP_ID);
            icons.add(R.mipmap.share_item_7);
            names.add("微博");
        }

        // Copy link is always added, so the grid is never empty.
        icons.add(R.mipmap.share_item_5);
        names.add("复制链接");

        // icons and names grow in lockstep, so index i of each describes the same cell.
        for (int i = 0; i < icons.size(); i++) {
            Map<String, Object> my_map = new HashMap<String, Object>();
            my_map.put(from[0], icons.get(i));
            my_map.put(from[1], names.get(i));
            data.add(my_map);
        }
        SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.item, from, to);
        gview = (GridView) findViewById(R.id.share_content_gridview);
        gview.setAdapter(adapter);
        //根据点击项的图标确定分享类型
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is chosen by icon rather than by position, because positions shift with
                // the targets shown. For example, with no WeChat ID, position 0 is QQ friends and
                // yields 13. The mapping is item_1 to 11, item_2 to 12, item_3 to 13, item_4 to
                // 14, item_7 to 15 and item_5 to 21.
                Integer tag = icons.get(position);
                if (tag == R.mipmap.share_item_1) {
                    goClick(11);
                } else if (tag == R.mipmap.share_item_2) {
                    goClick(12);
                } else if (tag == R.mipmap.share_item_3) {
                    goClick(13);
                } else if (tag == R.mipmap.share_item_4) {
                    goClick(14);
                } else if (tag == R.mipmap.share_item_5) {
                    goClick(21);
                } else if (tag == R.mipmap.share_item_6) {
                    goClick(22);
                } else if (tag == R.mipmap.share_item_7) {
                    goClick(15);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The listener is optional; the dialog closes after every selection either way.
     */
    private void goClick(int item) {
        if (listener != null) {
            listener.onTypeSelect(item);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * whichPart receives one of the codes set in onItemClick.
     */
    public interface ShareTypeSelectListener {
        void onTypeSelect(int whichPart);
    }
}
