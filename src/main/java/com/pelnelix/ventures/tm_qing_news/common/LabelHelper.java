/*
 * Builds the title text for list rows and draws a colored badge over its first characters using a
 * custom span. For articles, pinned items get a "置顶" badge prefix and an optional bracketed
 * category name from NavigateUtils.getNavigateType. For live modules, the status code picks the
 * label text and the badge color. Badge backgrounds use the configured helpColor when it parses,
 * and the server theme color otherwise.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.TopSpan;

public class LabelHelper {

    /**
     * The text is an optional "置顶", then "[type name]" only when a type exists and imgRes is 0,
     * then the title. For example, top 1, a video item, imgRes 0 and title "A" give "置顶[视频]A".
     * Both branches add the bracket the same way, so only the badge prefix differs.
     */
    public static void showTopTitle(@NonNull TextView textView, @NonNull Information info, int imgRes) {
        String title = info.informationTitle;
        String hint = "" ;
        NavigateUtils.Type type = NavigateUtils.getNavigateType(info);
        if (info.top == 1) {
            hint = hint + "置顶";
            if (type != null && imgRes == 0) {
                hint = hint + "[" + type.name + "]";
            }
            hint = hint + title;
        } else {
            if (type != null && imgRes == 0) {
                hint = hint + "[" + type.name + "]";
            }
            hint = hint + title;
        }
        if (info.top == 1) {
            SpannableString spannableString = new SpannableString(hint);
            Context context = textView.getContext();
            int backColor;
            // Any exception, whether from reading the config or from parsing helpColor, falls back
            // to the theme color, so a missing or malformed color does not stop the row from
            // rendering.
            try {
                backColor = Color.parseColor(AppConfiger.getInstance().getConfig(context).helpColor);
            } catch (Exception e) {
                backColor = ServerConfig.getThemeColor(textView.getContext());
            }
            TopSpan topSpan = new TopSpan(textView.getContext(), backColor, Color.WHITE);
            // The span range 0 to 2 covers exactly the two characters of "置顶"; changing that
            // prefix means changing this end index too.
            spannableString.setSpan(topSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(hint);
        }
    }

    public static void showLiveTitle(@NonNull TextView textView, @NonNull LiveModuleInfo moduleInfo) {
        // Status 2 uses a three-character label on the theme color. Status 3 uses a two-character
        // label on helpColor, with the theme color as fallback. Any other value uses a
        // two-character label on a fixed red. In every case the span end index and the count
        // passed to SlowLiveSpan equal the label length, and two spaces separate the label from
        // the name.
        if (moduleInfo.status == 2) {
            String title = "直播中  " + moduleInfo.name;
            SpannableString spannableString = new SpannableString(title);
            int foreColor = 0XFFFFFFFF;
            int backColor = ServerConfig.getThemeColor(textView.getContext());
            SlowLiveSpan span = new SlowLiveSpan(backColor, foreColor, textView.getContext() , "直播中", 3);
            spannableString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else if (moduleInfo.status == 3) {
            String title = "回放  " + moduleInfo.name;
            SpannableString spannableString = new SpannableString(title);
            Context context = textView.getContext();
            int backColor;
            try {
                backColor = Color.parseColor(AppConfiger.getInstance().getConfig(context).helpColor);
            } catch (Exception e) {
                backColor = ServerConfig.getThemeColor(textView.getContext());
            }
            int foreColor = 0XFFFFFFFF;
            SlowLiveSpan span = new SlowLiveSpan(backColor, foreColor, textView.getContext(), "回放", 2);
            spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            String title = "预约  " + moduleInfo.name;
            SpannableString spannableString = new SpannableString(title);
            // This fixed red is used for every status other than 2 and 3, whatever the config or
            // theme says.
            int backColor = Color.parseColor("#F65656");
            int foreColor = 0XFFFFFFFF;
            SlowLiveSpan span = new SlowLiveSpan(backColor, foreColor, textView.getContext(), "预约", 2);
            spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

}
