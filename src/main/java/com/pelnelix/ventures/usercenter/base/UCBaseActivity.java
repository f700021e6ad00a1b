/*
 * Gives user center screens a theme colour that follows TMThemeManager's mode. Each screen listens
 * from onCreate to onDestroy and reruns initTheme on every resume and every mode change.
 * Subclasses that colour their own views override initTheme and call super first. The class also
 * builds rounded state-list button backgrounds and shows a points reward dialog.
 */
package com.pelnelix.ventures.usercenter.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.R;

/**
 * 用户中心页面的基类：主题色（themeColor）、标题栏着色、通用按钮背景和奖励弹窗。
 * initTheme 在 onResume 时运行（页面的控件已在 onCreate 中取得），主题切换时再次运行。
 * 布局中以 android:onClick="onClick" 声明的点击交给 onClick。
 */
public class UCBaseActivity extends AppCompatActivity implements View.OnClickListener, TMThemeManager.OnThemeChangeListener {

    /** 奖励弹窗：礼物图样式 */
    public static final int DIALOG_GIFT_PICTURE = 1;

    protected String TAG = getClass().getSimpleName();
    /**
     * Recomputed by every initTheme. Subclasses should read it there rather than keep the value
     * from onCreate.
     */
    protected int themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Set before the subclass's onCreate body continues, so it is usable right after
        // super.onCreate.
        themeColor = currentThemeColor();
        TMThemeManager.registerThemeChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applying the theme here also covers the first show, when the subclass has already found
        // its views in onCreate.
        onThemeChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the static listener list, which otherwise would keep calling it
        // after it is destroyed.
        TMThemeManager.unregisterThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    /** 标题栏用主题色，标题用标题文字色 */
    protected void initTheme() {
        themeColor = currentThemeColor();
        // Both views are optional, and a layout without them is left as it is.
        View header = findViewById(R.id.base_header_rl);
        if (header != null) {
            header.setBackgroundColor(themeColor);
        }
        TextView title = findViewById(R.id.title_tv);
        if (title != null) {
            title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
    }

    @Override
    public void onClick(View v) {

    }

    private int currentThemeColor() {
        // Night mode uses the stored night colour. Both stored strings must parse as colours.
        return Color.parseColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY
                ? TMSharedPUtil.getTMThemeColor(this) : TMSharedPUtil.getTMNightThemeColor(this));
    }

    /** 主题色的圆角按钮，不可用时为灰色 */
    protected StateListDrawable createCommonButton() {
        return createCommonButton(themeColor);
    }

    /**
     * Always uses the night colour, whatever the current mode.
     */
    protected StateListDrawable createNightCommonButton() {
        return createCommonButton(Color.parseColor(TMSharedPUtil.getTMNightThemeColor(this)));
    }

    protected StateListDrawable createCommonButton(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // States match in the order added: enabled gets the colour, and the empty set matches
        // everything else, which here means disabled and gray. With the order reversed, gray would
        // always win.
        drawable.addState(new int[]{android.R.attr.state_enabled}, roundRect(color));
        drawable.addState(new int[]{}, roundRect(getResources().getColor(R.color.common_light_gray_text_color3)));
        return drawable;
    }

    private Drawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is 4dp converted to pixels; for example, density 3 gives 12 pixels.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 获得积分的奖励弹窗
     *
     * @param type    弹窗样式，DIALOG_GIFT_PICTURE
     * @param point   获得的积分
     * @param title   标题
     * @param onDismiss 关闭后的回调，可为 null
     */
    protected void showRewardDialog(int type, int point, String title, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage("+" + point + " 积分")
                .setPositiveButton("确定", null)
                .create();
        // Only the gift style adds an icon. Any other type shows text alone.
        if (type == DIALOG_GIFT_PICTURE) {
            dialog.setIcon(android.R.drawable.star_big_on);
        }
        // Pass null to set no dismiss callback.
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
