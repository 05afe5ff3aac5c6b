/*
 * Turns each incoming FCM data message into a notification. It reads the "body", "url" and
 * "download" values from the data payload and tries to download a picture from "url". It posts a
 * big-picture notification on the "default" channel that opens the notifica activity with all
 * three values as extras. Firebase calls onMessageReceived on a background thread, so the blocking
 * download is allowed there.
 */
package gartarix.olmelli.appnews;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {



    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Missing keys come back as null. A null url makes new URL throw, which falls back to the
        // app icon.
        String body = remoteMessage.getData().get("body");
        String url = remoteMessage.getData().get("url");
        String download = remoteMessage.getData().get("download");

        shownotification(body,url,download);

    }


    public void shownotification(String body,String url,String download) {


        Bitmap image;
        try{
            URL pictureUrl = new URL(url);
            HttpURLConnection connection= (HttpURLConnection) pictureUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream img= connection.getInputStream();
            image = BitmapFactory.decodeStream(img);
            connection.disconnect();
        }catch (Exception e){
            // Any failure in the download, including a bad URL, uses the app's large icon instead.
            image=BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ic_launcherbig);
            e.printStackTrace();
        }

         NotificationCompat.BigPictureStyle pictureStyle= new NotificationCompat.BigPictureStyle();
        pictureStyle.setSummaryText(body);
        pictureStyle.bigPicture(image);

        Intent intent = new Intent(getApplicationContext(), notifica.class);
        intent.putExtra("messaggio", body);
        intent.putExtra("url", url);
        intent.putExtra("download", download);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag. Request code 0 with
        // FLAG_UPDATE_CURRENT means a single shared PendingIntent whose extras are replaced by the
        // newest message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) pendingIntent=PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else pendingIntent=PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // setStyle is called twice and the later call wins. The body therefore appears as the
        // picture's summary rather than as big text.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker("AppNews")
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle("AppNews")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(body)
                .setStyle(pictureStyle)
                .build();

        // The channel is created before notify so it exists on the first message. An existing
        // channel with this id keeps its user settings.
        notificationManager.createNotificationChannel(new NotificationChannel("default","AppNews Tuscia", NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 0 makes each message replace the previous notification from this service.
        notificationManager.notify(0, notification);

    }
}
