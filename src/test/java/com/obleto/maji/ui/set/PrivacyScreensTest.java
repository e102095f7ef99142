/*
 * Tests the privacy screens against a TradeAppServer that TestBackend starts fresh before each
 * test and stops after it. The first test clicks the PrivacyMainActivity menu and checks which
 * activity each entry starts. It then builds UnLookActivity from one of those captured intents and
 * reads the rows of its list. The second test registers a user and stores the token in the static
 * ApplicationSession. It switches one setting off through the API, opens PrivacySetActivity and
 * checks that its switches match the server. It then toggles switches, with and without a network,
 * and reads the values back through setting().
 */
package com.obleto.maji.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.widget.SwitchView;

import example.tradeapp.TradeAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Privacy: who may not see me, and the privacy switches kept on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        TestBackend.stop(server);
    }

    @Test
    public void listsThePeopleWhoMayNotSeeMyPositions() {
        PrivacyMainActivity main = Robolectric.buildActivity(PrivacyMainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.simple_list);
        // getNextStartedActivity removes the intent it returns. The intent for the first row is
        // kept and reused to build UnLookActivity below, while the intents of the later clicks are
        // taken and checked one at a time, in click order.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnLookActivity.class.getName(), intent.getComponent().getClassName());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals("不允许看我自选的人", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        main.findViewById(R.id.privace_set_layout).performClick();
        assertEquals(PrivacySetActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The screen is built from the first row's intent, so its title comes from whatever that
        // intent carries rather than from the second row's title extra.
        UnLookActivity unlook = Robolectric.buildActivity(UnLookActivity.class, intent).setup().get();
        assertEquals("不允许看我持仓的人", ((TextView) unlook.findViewById(R.id.unlook_title_tv)).getText().toString());
        ListView people = (ListView) unlook.findViewById(R.id.person_listview);
        assertEquals(3, people.getAdapter().getCount());
        View row = people.getAdapter().getView(1, null, people);
        assertEquals("pakader", ((TextView) row.findViewById(R.id.unlook_item_name)).getText().toString());
        assertEquals("Dged", ((TextView) row.findViewById(R.id.unlook_item_provacy)).getText().toString());
        // Clicking a row shows a toast made of "click:" and the person's name.
        row.performClick();
        assertEquals("click:pakader", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends the access token in a JSON query, runs the call synchronously on the test thread and
     * parses the body. It scans the "data_list" array in order and returns the setting_value of
     * the first entry whose setting_key matches. If no entry matches, it returns null.
     */
    private String setting(String token, String key) throws Exception {
        JSONArray items = new JSONObject(RetrofitUtils.getApiSettings()
                .queryUserSettings("{\"access_token\":\"" + token + "\"}").execute().body()).getJSONArray("data_list");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("setting_key").equals(key)) {
                return items.getJSONObject(i).getString("setting_value");
            }
        }
        return null;
    }

    @Test
    public void switchesShowTheSavedSettingsAndSaveChanges() throws Exception {
        // The token from registration goes into the static session before the activity is built,
        // so the screen opens for this freshly registered user.
        final String token = TestBackend.register("13900000011", "secret1").getString("access_token");
        ApplicationSession.access_token = token;
        JSONObject off = new JSONObject();
        off.put("access_token", token);
        off.put("setting_key", "customsetting.search_by_mobile");
        off.put("setting_value", "0");
        // Turns search-by-mobile off on the server before the screen exists, so the screen must
        // load it as closed while the other two switches stay open.
        RetrofitUtils.getApiSettings().updateUserSettings(off.toString()).execute();

        PrivacySetActivity activity = Robolectric.buildActivity(PrivacySetActivity.class).setup().get();
        final SwitchView accept = (SwitchView) activity.findViewById(R.id.sv_add_friend_apply);
        SwitchView byMobile = (SwitchView) activity.findViewById(R.id.sv_search_with_phoneno);
        SwitchView byPlace = (SwitchView) activity.findViewById(R.id.sv_search_with_address);
        // Only the accept switch is polled until the asynchronous load has set it; the other two
        // switches are read right after, on the assumption that the same load filled them.
        assertTrue(TestBackend.await(accept::isOpened));
        assertFalse(byMobile.isOpened());
        assertTrue(byPlace.isOpened());

        accept.performClick();
        // The switch flips as soon as it is clicked, before the server replies. The success toast
        // that follows shows that the save completed.
        assertFalse(accept.isOpened());
        assertTrue(TestBackend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server now holds "0" for accept, which confirms that the change reached the backend.
        assertEquals("0", setting(token, "customsetting.accept"));

        // Without a network the switch stays as it was and nothing is sent.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        byPlace.performClick();
        assertTrue(byPlace.isOpened());
        assertEquals("网络异常，请打开网络后重试", ShadowToast.getTextOfLatestToast());
        // The server still holds "1" for the location setting, so no update was sent.
        assertEquals("1", setting(token, "customsetting.active_location"));
    }
}
