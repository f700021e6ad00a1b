/*
 * Helpers shared by the live and video screens: title bar sizing and colouring from values stored
 * through TMSharedPUtil, dp-to-pixel conversion, soft keyboard control, login gating, a device
 * identifier, spans that put an icon or a coloured topic into text, and a RenderScript blur. The
 * title bar methods make the status bar translucent so content draws under it. They then chain
 * getStatusBarHeight and dip2px to make the title view as tall as the status bar plus a 48dp bar.
 * Most other methods are independent and keep no state.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.AudioImageSpan;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class CommonUtils {

    /**
     * Reads the platform "status_bar_height" dimension in pixels; returns 0 if the resource is
     * missing or the lookup throws, and callers then size the bar as if there were no status bar.
     */
    public static float getStatusBarHeight(Context context) {
        /**
         * 获取状态栏高度
         * */
        float statusBarHeight = 0;
        try {
            int resourceId;
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimension(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void initTitleBar(Activity activity, View titleView) {
        //添加透明度
        TMStatusBarUtil.translucentStatusBar(activity, true);

        // The bar covers the translucent status bar plus 48dp, e.g. a 72px status bar at density 3
        // gives 72 + 144 = 216px.
        int height = (int) getStatusBarHeight(activity) + dip2px(activity.getApplicationContext(), 48);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height = height;
        titleView.setLayoutParams(layoutParams);

        // A stored title bar image takes priority; the stored theme colour string is parsed only
        // when there is no image.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(activity);
        if (bitmap != null) {
            titleView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        } else {
            titleView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(activity)));
        }

    }

    public static void initTitleBarBitMap(Activity activity, View titleView, Bitmap bitmap) {
        //添加透明度
        TMStatusBarUtil.translucentStatusBar(activity, true);

        // Same height rule as initTitleBar, but the background is left as it is.
        int statusHeight = (int) getStatusBarHeight(activity);
        int height = statusHeight + dip2px(activity.getApplicationContext(), 48);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height = height;
        titleView.setLayoutParams(layoutParams);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28, where plain truncation would give 27.
        return (int) (dpValue * scale + 0.5f);
    }


    public static void showSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example
            // through hideSoftInput.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the
            // keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static TMUser toLogin(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // A missing user or a member id of 0 counts as logged out; the login screen is then
        // launched and null returned, so callers must stop on null.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            //说明没有登陆，去登陆
            try {
                // Implicit action named "<package>.usercenter.login"; if startActivity throws, for
                // example because nothing handles the action, the catch shows a login prompt toast
                // instead.
                Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
            return null;
        } else {
            return tmUser;
        }
    }

    public static String getUserName(TMUser tmUser) {
        if (tmUser == null) {
            return "";
        }
        // The nickname is preferred; when it is empty the member name is returned, which may
        // itself be empty or null.
        String userId = tmUser.getMember_nickname();
        if (TextUtils.isEmpty(userId)) {
            userId = tmUser.getMember_name();
        }
        return userId;
    }


    public static String getUniqueCode(Context context) {
        String unique_android_code = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // When ANDROID_ID is empty, the serial, model and device strings are joined into a
        // fallback identifier.
        if (TextUtils.isEmpty(unique_android_code)) {
            unique_android_code = android.os.Build.SERIAL + android.os.Build.MODEL + android.os.Build.DEVICE;
        }

        return unique_android_code;
    }

    public static int getWindowWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static void setTitleColor(TextView textView) {
        try {
            Context context = textView.getContext().getApplicationContext();
            // Any lookup or colour parse failure is only logged, and the view keeps its current
            // colour; the next two methods guard their work the same way.
            textView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageColor(ImageView imageView) {
        try {
            Context context = imageView.getContext().getApplicationContext();
            imageView.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDrawableLeftColor(TextView textView) {
        try {
            Context context = textView.getContext().getApplicationContext();
            int color = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context));
            textView.setTextColor(color);
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.mipmap.videoa01_back_icon);
            // Tints the back icon with the title text colour so that icon and text match.
            drawable.setTint(color);
            // setCompoundDrawables uses the drawable's own bounds, so without this call the icon
            // would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(dip2px(textView.getContext(), 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SpannableString getSpannableString(Context context,
                                                     String leftTitle, String content) {
        // The resource string is a format pattern that wraps the content; only that wrapped part
        // is coloured, e.g. with a 3-character leftTitle the span runs from index 3 to the end.
        content = String.format(context.getResources().getString(R.string.video_short_topic_string), content);
        String topic = leftTitle + content;
        SpannableString spanableInfo = new SpannableString(topic);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0580B8"));
        spanableInfo.setSpan(span, leftTitle.length(), topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * 获取多媒体类型
     */
    public static SpannableString getMediaType(Context con, String text, int type) {
        // The six leading spaces reserve room: the image span replaces characters 0 to 4, leaving
        // two spaces between the icon and the text.
        SpannableString str = new SpannableString("      " + text);

        Drawable drawable;
        // Types 1 and 2 each pick their own white icon; any other value falls back to the generic
        // file icon.
        if (type == 1) {

            drawable = con.getResources().getDrawable(R.mipmap.live_xm_file_white_times);

        } else if (type == 2) {

            drawable = con.getResources().getDrawable(R.mipmap.live_xm_audio_white_icon);

        } else {
            drawable = con.getResources().getDrawable(R.mipmap.live_xm_file_white_icon);
        }

        // Bounds are raw pixels, not dp, so the icon's size on screen changes with display
        // density.
        drawable.setBounds(0, 0, 20, 20);
        AudioImageSpan span = new AudioImageSpan(drawable);
        // With INCLUSIVE_EXCLUSIVE, text inserted at index 0 joins the icon span, but text
        // inserted at index 4 does not.
        str.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 获取多媒体类型
     */
    public static SpannableString getMediaListType(Context con, String text, int type) {
        // Same layout as getMediaType, but with gray icons drawn at 30x30 pixels.
        SpannableString str = new SpannableString("      " + text);

        Drawable drawable;
        if (type == 1) {

            drawable = con.getResources().getDrawable(R.mipmap.live_xm_file_gray_times);

        } else if (type == 2) {

            drawable = con.getResources().getDrawable(R.mipmap.live_xm_audio_gray_icon);

        } else {
            drawable = con.getResources().getDrawable(R.mipmap.live_xm_file_gray_icon);
        }

        drawable.setBounds(0, 0, 30, 30);
        AudioImageSpan span = new AudioImageSpan(drawable);
        str.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 高斯模糊
     */
    public static Bitmap rsBlur(Context context, Bitmap bitmap, int radius) {
        // Blurs in place: the result is copied back into the bitmap that was passed in, which is
        // also returned, so the caller's pixels are overwritten. ScriptIntrinsicBlur takes radii
        // above 0 up to 25, and U8_4 expects 4 bytes per pixel, as in ARGB_8888.
        RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(bitmap);
        // Each call creates its own RenderScript context and releases it here, after the copy
        // back.
        rs.destroy();
        return bitmap;
    }
}
