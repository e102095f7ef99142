/*
 * Drives MainActivity under Robolectric through its tabs and side menu, a sign-out event and a
 * close broadcast. Each test builds a fresh activity with setup(), so it has been created, started
 * and resumed before any assertion. Results are read from views, from the next started activity
 * the shadow recorded, and from isFinishing.
 */
package com.obleto.maji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.ui.my.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTabsAndSideMenuThatLeadsToHelp() {
        // The nickname goes into the shared session before the activity is built, because the menu
        // header shown later must carry it.
        ApplicationSession.userInfo.setNickname("老王");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("发现", ((TextView) activity.findViewById(R.id.tab_discover)).getText().toString());
        assertEquals("交易", ((TextView) activity.findViewById(R.id.tab_trade)).getText().toString());
        // The discover tab is the one selected at start.
        assertTrue(activity.findViewById(R.id.tab_discover).isSelected());

        View menu = activity.findViewById(R.id.main_menu);
        assertEquals(View.GONE, menu.getVisibility());
        // The menu starts hidden and toggleMenu shows it.
        activity.toggleMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("老王", ((TextView) activity.findViewById(R.id.menu_nickname)).getText().toString());

        activity.findViewById(R.id.menu_help).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

        // A click on the menu's own root view hides it again.
        menu.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void anExpiredSignInReturnsToSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A LoginOutEvent posted on the default EventBus must start LoginActivity and finish this
        // activity.
        io.rong.eventbus.EventBus.getDefault().post(new com.obleto.maji.event.LoginOutEvent("login_out", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.my.LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesOnCloseMainActivityBroadcast() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().sendBroadcast(new Intent("close_main_activity"));
        // The broadcast reaches the activity only through the main looper, so the looper is idled
        // before isFinishing is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }
}
