package gartarix.olmelli.appnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.billingclient.api.StoreForTests;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.startup.InitializationProvider;
import newsfeed.NewsFeedServer;

/** What the host does around the app here: providers, the news stand-in, time, screens. */
final class Screens {
    private Screens() {
    }

    /** Creates the manifest's content providers (Robolectric does not) and starts the news stand-in. */
    static void startHost(boolean workManager) throws IOException {
        NewsFeedServer.start();
        StoreForTests.reset(false);
        // The static fields of MyApplication keep whatever an earlier test set, so each is put
        // back to the British English defaults here.
        MyApplication.lingua = "EN";
        MyApplication.suffix = "hl=en-GB&gl=GB&ceid=GB:en";
        MyApplication.code_country = "GB";
        MyApplication.country = "United Kingdom";
        MyApplication.remove_ads = false;
        MyApplication.interstitial = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The authority passed matches this package's androidx startup provider. Creating that
        // provider initializes WorkManager, which only the tests that schedule work need.
        if (workManager) {
            Robolectric.buildContentProvider(InitializationProvider.class).create("gartarix.olmelli.appnews.androidx-startup");
        }
    }

    /** Stores the chosen country as select_country does, and sets it as the splash does. */
    static void storeCountry(Application app, String code, String lingua, String suffix) {
        MyApplication.code_country = code;
        MyApplication.lingua = lingua;
        MyApplication.suffix = suffix;
        // These are the same three keys select_country writes. commit makes them readable at once
        // by the activity the caller builds next.
        app.getSharedPreferences("Lingua", Context.MODE_PRIVATE).edit().putString("cond", lingua)
                .putString("suffix", suffix).putString("country_code", code).commit();
    }

    /** Lets the main looper's clock run in steps, giving background threads time, until done. */
    static boolean idleUntil(BooleanSupplier done, long maxMillis) {
        // Each round advances looper time by 100 ms and sleeps 10 ms of real time so other threads
        // can progress. t runs from 0 to maxMillis inclusive, so 60000 gives at most 601 rounds.
        for (long t = 0; t <= maxMillis && !done.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more so the caller learns whether it held, not merely that
        // time ran out.
        return done.getAsBoolean();
    }

    static void idle(long millis) {
        // A condition that never holds runs the full span: 21000 gives 211 rounds, or 21.1 s of
        // looper time.
        idleUntil(() -> false, millis);
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out. The order is depth first, with each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static File shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Measuring and laying out at a fixed 1080x1920 gives the window a size even though it was
        // never attached to a display.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens the
        // first time.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
