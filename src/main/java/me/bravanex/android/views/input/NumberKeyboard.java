/*
 * Inflates a twelve-key keypad and routes every tap through one click handler keyed by the
 * button's String tag. Input goes both to an optional OnKeyDownListener and to whichever CodeView
 * was last bound or tapped. The tags "hide" and "delete" are handled specially, and any other tag
 * is passed on as the typed key. bind makes a CodeView reopen the keyboard when clicked, so
 * several CodeViews can share one keyboard, with input going to the last one tapped.
 */
package me.bravanex.android.views.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import me.bravanex.android.views.R;

/**
 * 数字键盘
 */
public class NumberKeyboard extends FrameLayout implements View.OnClickListener {

    @Nullable private OnKeyDownListener mOnKeyDownListener;
    /**
     * Target for appended and deleted keys; it is replaced on bind and whenever a bound CodeView
     * is clicked.
     */
    @Nullable private CodeView mCodeView;

    public NumberKeyboard(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NumberKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberKeyboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.views_keyboard_number, this, true);
        int[] ids = {
                R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2,
                R.id.keyboard_3, R.id.keyboard_4, R.id.keyboard_5,
                R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8,
                R.id.keyboard_9, R.id.keyboard_hide, R.id.keyboard_delete,
        };
        // The layout must contain all twelve ids, since findViewById returns null for a missing
        // one and this call would then throw.
        for (int id : ids) view.findViewById(id).setOnClickListener(this);
    }

    public void bind(@NonNull final CodeView codeView) {
        mCodeView = codeView;
        mCodeView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                NumberKeyboard.this.mCodeView = codeView;
                NumberKeyboard.this.show();
            }
        });
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        mOnKeyDownListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override public void onClick(View view) {
        // Every key button needs a String tag or the cast fails; for digit keys the tag itself is
        // the text sent on.
        String tag = (String) view.getTag();
        if ("hide".equals(tag)) {
            setVisibility(GONE);
            return;
        }
        if ("delete".equals(tag)) {
            if (mOnKeyDownListener != null) mOnKeyDownListener.onDelete();
            if (mCodeView != null) mCodeView.delete();
            return;
        }
        if (mOnKeyDownListener != null) mOnKeyDownListener.onInput(tag);
        if (mCodeView != null) mCodeView.append(tag);
    }

    public interface OnKeyDownListener {

        /**
         * 输入了内容
         * @param key 内容
         */
        void onInput(String key);

        /**
         * 点击了删除
         */
        void onDelete();

    }

}
