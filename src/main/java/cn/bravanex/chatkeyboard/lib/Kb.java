/*
 * Builds the panel once in the constructor and keeps it inside the container, whose visibility
 * showKb, openSoftKeyboard and closeSoftKeyboard switch along with the input method. The state
 * field records which of the three was asked for last. Each tab calls showPage, which swaps the
 * grid's adapter and click listener for that set. Taps reach the listener either as an emoticon
 * with its position and set index, or as DELETE_OPERATION. The builder collects sets in order, so
 * the first set added is page 0 and is shown first.
 */
package cn.bravanex.chatkeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon keyboard of a comment box: a panel built into the given container (the current
 * set's grid, then a bar with one tab per set and a delete key), switched with the soft keyboard.
 * States: 100 nothing shown, 101 the panel, 102 the soft keyboard.
 */
public class Kb {

    public static final int STATE_NONE = 100;
    public static final int STATE_PANEL = 101;
    public static final int STATE_SOFT_KEYBOARD = 102;
    public static final String DELETE_OPERATION = "DELETE_OPERATION";

    /**
     * The activity supplies the context for every view, the input method service and the display
     * metrics used by dp.
     */
    private final Activity activity;
    private final ViewGroup container;
    private final List<PageSet> pageSets;
    private final OnEmoticonClickListener listener;
    private final GridView grid;
    /**
     * Starts at STATE_NONE and is changed only by showKb, openSoftKeyboard and closeSoftKeyboard;
     * onBackPressed reads it.
     */
    private int state = STATE_NONE;
    /**
     * The last field given to openSoftKeyboard; hideSoftKeyboard prefers it to the focused view,
     * and it is never cleared.
     */
    private EditText softKeyboardTarget;

    private Kb(Builder builder) {
        activity = builder.activity;
        container = builder.container;
        pageSets = builder.pageSets;
        listener = builder.listener;

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(activity);
        grid.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT, so the grid spans the panel's width at a fixed 180dp height and the
        // panel keeps its size when the set changes.
        panel.addView(grid, new LinearLayout.LayoutParams(-1, dp(180)));
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pageSets.size(); i++) {
            ImageView tab = new ImageView(activity);
            tab.setImageResource(pageSets.get(i).getIcon());
            // Each pass gets its own copy of i, because the click lambda can only capture an
            // effectively final value; tab i shows set i.
            int page = i;
            tab.setOnClickListener(v -> showPage(page));
            bar.addView(tab, new LinearLayout.LayoutParams(dp(48), dp(40)));
        }
        View space = new View(activity);
        // Zero width with weight 1 makes the spacer take the rest of the bar, which pushes the
        // delete key to the right end.
        bar.addView(space, new LinearLayout.LayoutParams(0, dp(40), 1));
        TextView delete = new TextView(activity);
        delete.setText("⌫");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(v -> {
            if (listener != null) listener.onOperation(DELETE_OPERATION);
        });
        bar.addView(delete, new LinearLayout.LayoutParams(dp(48), dp(40)));
        panel.addView(bar);
        // With no container the panel is still built but never shown, and the visibility calls in
        // the other methods are skipped.
        if (container != null) {
            container.addView(panel, new ViewGroup.LayoutParams(-1, -2));
            // The panel starts hidden, which matches STATE_NONE.
            container.setVisibility(View.GONE);
        }
        // With no sets the grid never gets an adapter and stays empty.
        if (!pageSets.isEmpty()) {
            showPage(0);
        }
    }

    public int getKbState() {
        return state;
    }

    /** Shows the emoticon panel in place of the soft keyboard. */
    public void showKb() {
        // The input method is hidden first, so the panel and the soft keyboard are never both
        // asked for.
        hideSoftKeyboard();
        if (container != null) container.setVisibility(View.VISIBLE);
        state = STATE_PANEL;
    }

    /** Hides the panel and opens the soft keyboard on the given field. */
    public void openSoftKeyboard(EditText editText) {
        if (container != null) container.setVisibility(View.GONE);
        softKeyboardTarget = editText;
        // The field takes focus before showSoftInput, which opens the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        state = STATE_SOFT_KEYBOARD;
    }

    /** Hides whatever is shown. */
    public void closeSoftKeyboard() {
        hideSoftKeyboard();
        if (container != null) container.setVisibility(View.GONE);
        state = STATE_NONE;
    }

    /** Closes the panel or the soft keyboard; false when neither was shown. */
    public boolean onBackPressed() {
        if (state == STATE_NONE) {
            return false;
        }
        // Any shown state ends in STATE_NONE, and the true return tells the caller the back press
        // was used.
        closeSoftKeyboard();
        return true;
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, taken from the last target or else from
        // the focused view; with neither, nothing is hidden.
        View focus = softKeyboardTarget != null ? softKeyboardTarget : activity.getCurrentFocus();
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private void showPage(int page) {
        // Each call replaces the grid's column count, adapter and item listener with ones bound to
        // this set's list and index.
        PageSet set = pageSets.get(page);
        grid.setNumColumns(set.getColumn());
        List<Emoticon> emoticons = set.getEmoticons();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused, and only its picture and size are set again.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                view.setLayoutParams(new GridView.LayoutParams(dp(40), dp(40)));
                view.setImageResource(emoticons.get(position).getResId());
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // page is the set index passed to showPage, and position is the index in that set's
            // list.
            if (listener != null) listener.onEmoticonClick(emoticons.get(position), position, page);
        });
    }

    private int dp(int value) {
        // Converts dp to pixels at the screen's density, truncating the result: at density 2.0,
        // dp(40) gives 80.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Activity activity;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** For a panel in a fragment or dialog fragment: the fragment's activity hosts it. */
        public Builder(android.support.v4.app.Fragment fragment) {
            this(fragment.getActivity());
        }

        public Builder addPageSet(PageSet pageSet) {
            pageSets.add(pageSet);
            return this;
        }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The view the panel is built into. */
        public Builder with(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Kb build() {
            return new Kb(this);
        }
    }
}
