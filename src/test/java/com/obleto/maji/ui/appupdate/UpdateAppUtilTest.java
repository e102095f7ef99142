/*
 * Runs the update check end to end against the backend replacement, which is started before each
 * test and stopped after it. With nothing published, the installed build counts as current. A
 * published optional build is then offered in a cancelable dialog and dismissed. A forced build is
 * offered with no cancel button, downloaded and opened with the package installer. The check
 * answers asynchronously, so dialogs and the install intent are polled for.
 */
package com.obleto.maji.ui.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obleto.maji.TestBackend;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.set.AboutMainActivity;

import example.tradeapp.TradeAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app update: MainActivity offers a newer build of the backend, then downloads and opens it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppUtilTest {
    /**
     * The backend of one test, started in startServer and stopped in stopServer.
     */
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
    public void mainActivityOffersANewerBuildAndInstallsItsDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(AboutMainActivity.class).setup().get();
        UpdateAppUtil util = new UpdateAppUtil(activity);
        // Before anything is published, the update info carries version 1 and no update is needed.
        assertEquals(1, util.getUpDateInfo().getApp_version());
        assertFalse(util.isNeedUpdate());

        // a newer build: the new user's MainActivity offers it, and it may wait
        server.publishApp(2, "1.1", "修复问题", false, "PK maji 1.1".getBytes(StandardCharsets.UTF_8));
        TestBackend.signUp("13700000001", "小钱", "secret1");
        AlertDialog offer = awaitOffer();
        assertEquals("修复问题", shadowOf(offer).getMessage().toString());
        assertTrue(shadowOf(offer).isCancelable());
        // The negative button declines the offer, and the dialog must be gone once the main looper
        // has run the click.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(offer.isShowing());

        // a forced one, at the next start: only 立即更新, which downloads it and opens the installer
        byte[] apk = "PK maji 1.2".getBytes(StandardCharsets.UTF_8);
        server.publishApp(3, "1.2", "必须更新", true, apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        offer = awaitOffer();
        assertEquals("必须更新", shadowOf(offer).getMessage().toString());
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog is taken right after the click, so the test can check that it has
        // closed once the installer starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        final Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. Polling ends once the
        // download has finished and MainActivity has started the view intent.
        TestBackend.awaitTrue(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().startsWith(CommonMap.BASE_PATH));
        // The file the intent points to must hold exactly the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertFalse(progress.isShowing());
    }

    /**
     * Polls until the latest alert dialog exists and is showing, then returns it. The isShowing
     * check makes the second call wait past the first offer, which was dismissed but is still the
     * latest until the next dialog appears.
     */
    private static AlertDialog awaitOffer() throws Exception {
        TestBackend.awaitTrue(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
