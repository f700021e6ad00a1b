/*
 * Tests the library's number keyboard and date picker inside a bare Activity, with a plain
 * Application so that no app startup code runs. The keyboard test binds a CodeView and a listener,
 * then checks that key clicks reach both and that the keyboard hides and shows again. The picker
 * tests build a DatePicker through its Builder with a start, end and current date, and read the
 * year, month and day WheelViews. One picker test moves a wheel by a simulated slow drag, then
 * lets the main looper settle; the other sets wheel indexes directly, which needs no layout or
 * animation. In each case the other wheels must clamp to the range.
 */
package me.bravanex.android.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.bravanex.android.views.input.CodeView;
import me.bravanex.android.views.input.NumberKeyboard;
import me.bravanex.android.views.pickerview.DatePicker;
import me.bravanex.android.views.wheelview.WheelView;

/** The number keyboard and the date picker, hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BravanexViewsTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void keyboardTypesIntoTheBoundCodeViewAndDeletes() {
        NumberKeyboard keyboard = new NumberKeyboard(activity);
        CodeView code = new CodeView(activity);
        List<String> told = new ArrayList<>();
        // After binding, each key click updates the CodeView and also reports to the listener.
        keyboard.bind(code);
        keyboard.setOnKeyDownListener(new NumberKeyboard.OnKeyDownListener() {
            @Override public void onInput(String key) { told.add(key); }
            @Override public void onDelete() { told.add("delete"); }
        });
        keyboard.findViewById(R.id.keyboard_4).performClick();
        keyboard.findViewById(R.id.keyboard_0).performClick();
        keyboard.findViewById(R.id.keyboard_7).performClick();
        assertEquals("407", code.getCode());
        keyboard.findViewById(R.id.keyboard_delete).performClick();
        assertEquals("40", code.getCode());
        // The listener hears each digit as its own string, in order, and a deletion as "delete".
        assertEquals(Arrays.asList("4", "0", "7", "delete"), told);
        keyboard.findViewById(R.id.keyboard_hide).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
        // Clicking the bound CodeView shows the hidden keyboard again.
        code.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void pickerShowsTheRangeAndReportsTheDateChosenByDragging() {
        int[] chosen = new int[3];
        // Range 2019-05-10 to 2021-03-15, current 2020-01-31; months are 1-based, as the "01月"
        // label shows.
        DatePicker picker = new DatePicker.Builder(activity)
                .setStartTime(2019, 5, 10).setEndTime(2021, 3, 15).setCurrentTime(2020, 1, 31)
                .setOnDateSelectedListener((y, m, d) -> { chosen[0] = y; chosen[1] = m; chosen[2] = d; })
                .create();
        // The picker is shown, and the looper is idled so the wheels get laid out; drag and
        // itemHeight need real sizes.
        picker.show();
        idle();
        WheelView year = picker.findViewById(R.id.wv_year);
        WheelView month = picker.findViewById(R.id.wv_month);
        WheelView day = picker.findViewById(R.id.wv_day);
        // One year per item, from the start year to the end year inclusive.
        assertEquals(Arrays.asList("2019年", "2020年", "2021年"), items(year));
        assertEquals("2020年", year.getCurrentItem().toString());
        assertEquals("01月", month.getCurrentItem().toString());
        assertEquals("31日", day.getCurrentItem().toString());
        // Dragging the month wheel up by one item picks February; the day follows its length.
        drag(month, -itemHeight(month));
        // A negative dy drags upward by one item height and moves to the next month. Day 31 does
        // not exist in February 2020, which has 29 days, so the day wheel shrinks to 29 items and
        // clamps to "29日".
        assertEquals("02月", month.getCurrentItem().toString());
        assertEquals(29, day.getItemSize());
        assertEquals("29日", day.getCurrentItem().toString());
        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming reports year, month and day as shown, then dismisses the dialog.
        assertArrayEquals(new int[] {2020, 2, 29}, chosen);
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickerKeepsToTheStartAndEndLimits() {
        // Never shown: setCurrentIndex with animation off updates the wheels without layout.
        DatePicker picker = new DatePicker.Builder(activity)
                .setStartTime(2019, 5, 10).setEndTime(2021, 3, 15).setCurrentTime(2020, 4, 12).create();
        WheelView year = picker.findViewById(R.id.wv_year);
        WheelView month = picker.findViewById(R.id.wv_month);
        WheelView day = picker.findViewById(R.id.wv_day);
        // Index 0 is 2019, where months start at May. The current April is clamped to May, and
        // May's days start at the 10th; the 12th is kept.
        year.setCurrentIndex(0, false);
        // In the start year months begin at May, and in May the days begin at the 10th.
        assertEquals("05月", month.getItem(0).toString());
        assertEquals("05月", month.getCurrentItem().toString());
        assertEquals("10日", day.getItem(0).toString());
        assertEquals("12日", day.getCurrentItem().toString());
        // Index 2 is 2021, which has only January to March. May is clamped to March and the days
        // end at the 15th; the 12th is still valid and is kept.
        year.setCurrentIndex(2, false);
        assertEquals(Arrays.asList("01月", "02月", "03月"), items(month));
        assertEquals("03月", month.getCurrentItem().toString());
        assertEquals("15日", day.getItem(day.getItemSize() - 1).toString());
        assertEquals("12日", day.getCurrentItem().toString());
    }

    /**
     * The wheel's item labels, in index order.
     */
    private static List<String> items(WheelView wheel) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < wheel.getItemSize(); i++) out.add(wheel.getItem(i).toString());
        return out;
    }

    /** The wheel shows five items, so one item is a fifth of its content height. */
    private static int itemHeight(WheelView wheel) {
        // For example, a content height of 500 pixels gives 100 per item; integer division drops
        // any remainder.
        return (wheel.getHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 5;
    }

    /** A slow drag by dy pixels, then lets the wheel settle. */
    private static void drag(View view, int dy) {
        // Event times are built from t rather than read as the events are sent, so the drag lasts
        // 2.5 s whatever the real time taken.
        long t = SystemClock.uptimeMillis();
        // The touch starts at the view's centre and moves only vertically.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 500 ms apart, each a further quarter of dy. With dy = -100, y goes to -25,
        // -50, -75 and -100 from the start, so the slow pace leaves little fling speed.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        // Released at the full offset; the wheel then snaps to the nearest item.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks for two seconds of simulated time, so scroll and settle
        // animations finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
