package com.selviro.fulunheadset.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServerStandIn;

/**
 * The start command (not part of the suite): mvn -B test -Dtest=StartLauncher
 * <p>
 * The host's part only: the API server stand-in on 127.0.0.1 (the app's host setting points there,
 * see pom.xml), the earbuds stand-in in range, then the launcher activity of the manifest, started
 * as Android starts it, through the Application. Prints the first screen's visible texts and writes
 * target/start.png (-Dstart.png=PATH).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher extends AppTestCase {

    @Test
    public void start() throws Exception {
        ApiServerStandIn server = Host.apiServer();
        Host.advertise(Host.earbuds("12:34:56:AB:CD:EF", "RT65", 41061), "C0:00:00:00:00:01");
        System.out.println("API server stand-in: " + server.url() + ", earbuds stand-in RT65 12:34:56:AB:CD:EF in range");

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // the launcher hands over to the first screen and finishes
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            activity = launch(shadowOf(activity).getNextStartedActivity());
        }
        frame();
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
