/*
 * The servers start first, and their addresses go into system properties before the launcher
 * activity is built. show then renders the activity, and the finally block stops both servers even
 * when rendering fails. show resolves the launcher from the package manager instead of naming a
 * class, and drives it through Robolectric's setup. It then lays out the decor view at a fixed
 * 1080 x 1920, prints the view tree and saves the PNG.
 */
package com.obleto.maji;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.wellebex.quoteserver.QuoteServer;

import example.tradeapp.TradeAppServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the backend and quote server replacements on loopback, opens
 * the manifest's launcher activity under Robolectric, prints its view tree and writes
 * target/launcher.png. Run with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        TradeAppServer backend = TradeAppServer.start();
        System.setProperty("maji.server", backend.url());
        // The port QuoteServer.start returns is the one written to the property and later passed
        // to stop.
        int quotePort = QuoteServer.start(0);
        System.setProperty("maji.quote.host", "127.0.0.1");
        System.setProperty("maji.quote.port", String.valueOf(quotePort));
        try {
            show();
        } finally {
            QuoteServer.stop(quotePort);
            backend.stop();
        }
    }

    private void show() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity matching the launcher intent in the app's own package; get(0)
        // throws when there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Runs work the activity posted to the main looper before the view tree is measured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Exact specs fix the layout size, so the printed tree and the bitmap match.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Real pixels come out because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getName() + " written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views without an id print an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
