/*
 * Declares an empty service whose onBind returns null, so binding yields no interface.
 */
package com.obleto.maji.ui.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
