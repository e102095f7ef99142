/*
 * Tests GestureEditActivity by sending real touch events to its gesture area, then checking the
 * title, the tip text, toasts, the stored "gesture_pwd" preference and whether the activity
 * finishes. The open() helper builds a screen and lets its posted work run. The draw() helper
 * turns point numbers into touch coordinates, and text() reads a label. Each test writes an empty
 * gesture_pwd before building any screen, so the first screen opens under the set-gesture title. A
 * drawn gesture is stored as the digits of its points in order.
 */
package com.obleto.maji.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.SharedPreferencesEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The gesture lock of the security settings: set twice, then passed before it can be changed. */
@RunWith(RobolectricTestRunner.class)
public class GestureEditActivityTest {

    /**
     * Runs the activity through setup and then idles the main looper, so its layout and any posted
     * work finish before a gesture is drawn. draw() depends on this, because it asserts that the
     * drawing view already has a nonzero size.
     */
    private static GestureEditActivity open() {
        GestureEditActivity activity = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Draws through the given points (1-9, row by row) on the screen's gesture area. */
    private static void draw(GestureEditActivity activity, int... points) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.gesture_container);
        // The view that takes the touches is the first child of the container's first child.
        View drawline = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The nine points sit on a square grid that uses the smaller side and is centred in the
        // view. For example, a 720x900 view gives side 720, cell 240, left 0 and top 90, so point
        // 5 (p = 4) is touched at x = 0 + 240 * 1.5 = 360 and y = 90 + 240 * 1.5 = 450.
        float side = Math.min(drawline.getWidth(), drawline.getHeight());
        assertTrue(side > 0);
        float cell = side / 3;
        float left = (drawline.getWidth() - side) / 2;
        float top = (drawline.getHeight() - side) / 2;
        // Every event shares one down time, and the event times step by 10 ms, so the sequence
        // reads as a single continuous stroke.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int p = points[i] - 1;
            // Only the first point is a press; each later point is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = left + cell * (p % 3 + 0.5f);
            float y = top + cell * (p / 3 + 0.5f);
            drawline.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
            // The stroke is released at the last point, 5 ms after the final move, which ends the
            // gesture.
            if (i == points.length - 1) {
                drawline.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String text(GestureEditActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setsAGestureThenPassesItBeforeSettingANewOne() {
        // Writes an empty stored gesture before the settings list and the gesture screen are
        // built, so the screen opens in its set-gesture state.
        SharedPreferencesEditor.writeSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), "gesture_pwd", "");
        SaveMainActivity save = Robolectric.buildActivity(SaveMainActivity.class).setup().get();
        ListView list = (ListView) save.findViewById(R.id.simple_list);
        // Clicking the first row only starts an intent. The test checks the intent's target and
        // then builds the gesture screen itself with open().
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(save).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());

        GestureEditActivity set = open();
        assertEquals("手势密码", text(set, R.id.tv_title));
        // 1 -> 3 passes over 2, so this is the gesture 1-2-3-6-9.
        draw(set, 1, 3, 6, 9);
        // The first drawing is only remembered, and the screen stays open to wait for the repeat.
        assertFalse(set.isFinishing());
        draw(set, 1, 2, 3, 6, 9);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The gesture is saved as the point digits in drawing order, including the point passed
        // over on the way from 1 to 3.
        assertEquals("12369", SharedPreferencesEditor.readSharedPreference(set, "gesture_pwd"));
        assertTrue(set.isFinishing());

        // With a gesture now stored, a newly opened screen asks for that gesture first and hides
        // the indicator.
        GestureEditActivity verify = open();
        assertEquals("验证手势密码", text(verify, R.id.tv_title));
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.lock_indicator).getVisibility());
        draw(verify, 7, 8, 9, 6);
        assertEquals(verify.getString(R.string.gesture_input_error), text(verify, R.id.text_tip));
        // The wrong gesture stays drawn for 1.3 s; input is taken again after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(verify, 1, 2, 3, 6, 9);
        // Passing the check switches the same screen into set mode, with the indicator shown,
        // rather than finishing it.
        assertEquals("设置手势密码", text(verify, R.id.tv_title));
        assertEquals(verify.getString(R.string.draw_gesture), text(verify, R.id.text_tip));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.lock_indicator).getVisibility());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void refusesShortGesturesAndAMismatchedRepeat() {
        SharedPreferencesEditor.writeSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), "gesture_pwd", "");
        GestureEditActivity activity = open();
        // Three points are fewer than the four the tip demands, so the gesture is refused and
        // nothing is remembered as a first drawing.
        draw(activity, 1, 2, 5);
        assertEquals("最少链接4个点, 请重新输入", text(activity, R.id.text_tip));

        // The first valid gesture here is 1-4-7-8; the next line draws a different four-point
        // gesture as the repeat.
        draw(activity, 1, 4, 7, 8);
        draw(activity, 3, 5, 7, 8);
        assertEquals("与上一次绘制不一致，请重新绘制", text(activity, R.id.text_tip));
        // While the mismatch is shown, a new gesture is not taken.
        draw(activity, 1, 4, 7, 8);
        // The drawing made during the mismatch delay was ignored, so it did not count as a
        // matching repeat.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The repeat is still checked against the first gesture.
        draw(activity, 1, 4, 7, 8);
        // The repeat matches the remembered 1-4-7-8, so the screen saves it and finishes.
        assertTrue(activity.isFinishing());
        assertEquals("1478", SharedPreferencesEditor.readSharedPreference(activity, "gesture_pwd"));
    }
}
