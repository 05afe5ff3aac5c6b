package gartarix.olmelli.appnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as Android would, under Robolectric, with the news stand-in.
 * It follows each activity that the last one starts, printing its texts and saving its PNG under
 * target/screens/. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startHost(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Screens.idle(3000);
            String name = step + "-" + type.getSimpleName();
            System.out.println("Activity reached: " + type.getName());
            System.out.println("Texts on screen: " + Screens.texts(activity.getWindow().getDecorView()));
            System.out.println("Screen saved: " + Screens.shot(activity, name));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
