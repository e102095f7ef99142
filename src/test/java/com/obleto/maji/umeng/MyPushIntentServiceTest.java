/*
 * Tests how push messages reach MyPushIntentService and what it does with them. message() builds a
 * push JSON with a given topic and an optional extra. push() hands it to PushAgent.deliver, checks
 * that MyPushIntentService was the service started and runs that service by hand. The effects are
 * read through Robolectric shadows: an UNREAD_BROADCAST broadcast, a started or stopped
 * NotificationService, and an error log under the "Push" tag. Some of the service's work finishes
 * asynchronously, so the checks poll with TestBackend.await.
 */
package com.obleto.maji.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obleto.maji.TestBackend;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** Push messages reaching the app's push service. */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    /**
     * The custom field is itself a JSON string, so its inner quotes are escaped twice. In the Java
     * source \\\" becomes \" in the JSON, and for the topic "appName:startService" the custom
     * value decodes to {"topic":"appName:startService"}. With withExtra, an "extra" object
     * carrying user_id 10001 is appended.
     */
    private static String message(String topic, boolean withExtra) {
        return "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"title\":\"好友请求\",\"text\":\"小王请求加你为好友\","
                + "\"custom\":\"{\\\"topic\\\":\\\"" + topic + "\\\"}\"}"
                + (withExtra ? ",\"extra\":{\"user_id\":\"10001\"}" : "") + "}";
    }

    /** Hands a message to the push agent and runs the service it starts. */
    private static void push(Application app, String message) throws Exception {
        // The test expects deliver to return 1 for a single message, and the started-service queue
        // then holds the service's intent, which is taken from it here.
        assertEquals(1, PushAgent.deliver(app, message));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and calls startCommand with flags 0 and start id 1 on the test
        // thread, using the intent the agent produced.
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the first recorded broadcast with the unread action, or null when there is none.
     */
    private static Intent unread(ShadowApplication app) {
        for (Intent i : app.getBroadcastIntents()) {
            if ("android.intent.action.UNREAD_BROADCAST".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void aPushTellsOfTheUnreadMessageAndStartsTheNotificationService() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        push(app, message("appName:startService", true));
        assertTrue(TestBackend.await(() -> unread(shadowOf(app)) != null));
        Intent unread = unread(shadowOf(app));
        // The broadcast's "extra" carries the user_id from the message's extra object.
        assertEquals("10001", unread.getStringExtra("extra"));
        assertTrue(unread.getBooleanExtra("unread", false));
        // peekNextStartedService leaves the intent in the queue, so the next line can still take
        // it and check its class.
        assertTrue(TestBackend.await(() -> shadowOf(app).peekNextStartedService() != null));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aStopTopicStopsTheRunningServiceAndAMessageWithoutExtraIsDropped() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        // Puts NotificationService in the fake list of running services, so the stop topic finds
        // it running and stops it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        push(app, message("appName:stopService", true));
        final Intent[] stopped = new Intent[1];
        assertTrue(TestBackend.await(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null));
        assertEquals(NotificationService.class.getName(), stopped[0].getComponent().getClassName());

        // Clears the broadcasts from the first push, so unread() below can only find one sent by
        // the push without an extra.
        shadowOf(app).clearBroadcastIntents();
        push(app, message("appName:startService", false));
        // The service logs the failure and goes no further.
        assertTrue(TestBackend.await(() -> ShadowLog.getLogsForTag("Push").stream().anyMatch(l -> l.type == Log.ERROR)));
        assertNull(unread(shadowOf(app)));
        // No service start follows a dropped message; the stop push earlier started nothing, so
        // the queue is empty.
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
