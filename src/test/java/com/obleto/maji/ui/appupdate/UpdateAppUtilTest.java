package com.obleto.maji.ui.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obleto.maji.TestBackend;
import com.obleto.maji.ui.set.AboutMainActivity;

import example.tradeapp.TradeAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app update: offered only when the backend has a newer build, then downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppUtilTest {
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
    public void offersANewerBuildAndInstallsItsDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(AboutMainActivity.class).setup().get();
        UpdateAppUtil util = new UpdateAppUtil(activity);
        assertEquals(1, util.getUpDateInfo().getApp_version());
        assertFalse(util.isNeedUpdate());

        byte[] apk = "PK maji 1.1".getBytes(StandardCharsets.UTF_8);
        server.publishApp(2, "1.1", "修复问题", false, apk);
        UpdateAppModel model = util.getUpDateInfo();
        assertTrue(util.isNeedUpdate());
        assertEquals("1.1", model.getApp_version_name());
        assertEquals("修复问题", model.getApp_update_info());
        assertEquals(0, model.getIs_force());

        File saved = File.createTempFile("maji", ".apk");
        saved.deleteOnExit();
        ProgressDialog progress = new ProgressDialog(activity);
        util.downloadUpdateFile(model.getApk_down_url(), saved, progress, new Handler(Looper.getMainLooper()));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(apk.length, progress.getProgress());
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getAbsolutePath(), install.getData().getPath());
    }
}
