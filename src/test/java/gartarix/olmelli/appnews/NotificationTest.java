package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The scheduled headline notification and the push message. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private NotificationManager notifications;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // startHost(true) also creates the androidx startup provider, which the WorkManager calls
        // below depend on.
        Screens.startHost(true);
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Runs the worker as WorkManager would, on a thread of its own, with the clock at the given hour. */
    private ListenableWorker.Result runWorkerAt(int hour) throws Exception {
        // This is the offset that brings the current UTC hour to the wanted local hour, folded
        // into -12..+11 so that it stays a valid GMT offset. For example, wanting 12 when UTC is
        // 15 gives floorMod(12 - 15 + 12, 24) - 12 = 9 - 12 = -3, so local time reads 12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+03d writes the sign and two digits, so -3 becomes "GMT-03:00" and 5 becomes
        // "GMT+05:00". The change lasts until tearDown restores the saved zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // The parameters carry an empty input, no tags and run attempt 0. The worker is built by
        // hand, so WorkManager's own scheduling plays no part in these runs.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor()
                .submit(() -> new ControlloPeriodico(app, params).doWork());
        // The main looper's clock moves on in 100 ms steps for up to 60 s while the worker runs,
        // so anything it posts to the main thread gets to run. get then returns the worker's
        // result or rethrows what it threw.
        Screens.idleUntil(result::isDone, 60000);
        return result.get();
    }

    @Test
    public void grantingThePermissionSchedulesTheWorkerWhoseHeadlineOpensTheArticle() throws Exception {
        Immagine_cerca main = MainScreenTest.open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en");
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // This is the unique work name the permission handler enqueues under, and exactly one
        // entry must exist.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Touch").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // WorkManager tags each request with its worker's class name, which ties the enqueued work
        // to ControlloPeriodico.
        assertTrue(work.get(0).getTags().contains(ControlloPeriodico.class.getName()));
        // Moves the looper clock 21 s on, as the other test classes do after each test.
        Screens.idle(21000);

        assertEquals(ListenableWorker.Result.success(), runWorkerAt(12));
        Notification headline = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Northern line delays after signal failure - Evening Standard", headline.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Go to the new", headline.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(headline.contentIntent).getSavedIntent();
        assertEquals(NotificaInterna.class.getName(), tap.getComponent().getClassName());
        assertEquals("Northern line delays after signal failure - Evening Standard", tap.getStringExtra("title"));
        assertEquals("https://www.standard.example/northern-line-delays", tap.getStringExtra("link"));

        // Building the activity from the saved tap intent stands in for tapping the notification.
        // The negative button of its dialog is the one that opens the article.
        Robolectric.buildActivity(NotificaInterna.class, tap).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(200);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(Pagina.class.getName(), article.getComponent().getClassName());
        // The article screen receives the link under the extra key url1.
        assertEquals("https://www.standard.example/northern-line-delays", article.getStringExtra("url1"));
    }

    @Test
    public void denyingThePermissionSaysSoAndSchedulesNothing() throws Exception {
        Immagine_cerca main = MainScreenTest.open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en");
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // On denial only a toast appears, and no unique work is enqueued.
        assertEquals("Notification permission NOT granted", ShadowToast.getTextOfLatestToast());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("Touch").get().isEmpty());
        Screens.idle(21000);
    }

    @Test
    public void noHeadlineIsSentAtNightOrWhenSwitchedOff() throws Exception {
        // Neither 23:00 nor 08:00 yields a notification, and with notifications switched off in
        // the Settings preferences noon yields none either. Each run still reports success, and
        // the last check covers all three runs together.
        assertEquals(ListenableWorker.Result.success(), runWorkerAt(23));
        assertEquals(ListenableWorker.Result.success(), runWorkerAt(8));
        // commit writes synchronously, so the worker's next run already sees the switch.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("notifications_enabled", false).commit();
        assertEquals(ListenableWorker.Result.success(), runWorkerAt(12));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // This is a data-only message. body becomes the text, an empty url means no picture, and
        // download is shown in the dialog after the body and a blank line.
        service.onMessageReceived(new RemoteMessage.Builder("appnews@fcm").addData("body", "New towns added")
                .addData("url", "").addData("download", "Update the app").build());
        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("AppNews", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New towns added", push.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(notifica.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(notifica.class, tap).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("New towns added\n\nUpdate the app"));
        // With an empty url the dialog has no picture view at all.
        assertNull(dialog.findViewById(R.id.imgpush));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(200);
        // The negative button of the push dialog starts the splash screen rather than an article.
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushMessageWithAPictureAddressShowsItsPictureOrTheQuestionMark() {
        String missing = "http://127.0.0.1:" + System.getProperty("newsfeed.port") + "/pictures/none.png";
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("appnews@fcm").addData("body", "Fair in Viterbo").addData("url", missing)
                        .addData("download", "").build());
        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        // Only the presence of a big picture is checked here, not which one it is.
        assertNotNull(push.extras.get(Notification.EXTRA_PICTURE));

        Robolectric.buildActivity(notifica.class, shadowOf(push.contentIntent).getSavedIntent()).setup();
        ImageView picture = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imgpush);
        // The picture loads in the background, so the looper is stepped for up to 10 s until the
        // ImageView holds the drawable created from R.drawable.questionicon.
        assertTrue(Screens.idleUntil(() -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.questionicon, 10000));
    }
}
