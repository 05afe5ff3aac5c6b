/*
 * Runs as a WorkManager job that posts a notification for the top Google News story. It only acts
 * when the "notifications_enabled" setting is on and the local hour is from 9 to 21. It reads the
 * first feed item's title and link, then sendNotification does the rest on the worker thread. That
 * method resolves the link through WebRedirectHandler, scrapes the article page for its og:image
 * URL, downloads that picture and shows a notification that opens NotificaInterna. The result is
 * failure only when the feed fetch or parse throws; every other path returns success.
 */
package gartarix.olmelli.appnews;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ControlloPeriodico extends Worker {


    private boolean errore_ricerca = false;
    private ArrayList<RSSItem> rssItems = new ArrayList<>();
    private URL url = null;
    private String ogImage = "error";
    private String description = "";
    private Boolean cond = true;
    private String UserAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";
    private Bitmap remote_picture = null;
    private  String titolo = "";
    /**
     * Kept from the constructor because sendNotification and extractUrlImage need a Context for
     * resources, intents and the redirect handler.
     */
    private Context ctx;

    public ControlloPeriodico(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        ctx = context;
        titolo = getApplicationContext().getString(R.string.app_name);
    }


    @Override
    public Result doWork() {

        // The "Settings" file defaults to enabled, so a user who never touched the switch still
        // gets notifications.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (preferences.getBoolean("notifications_enabled", true)) {

            Log.d("CTR","INIT");
            String suffix = getSuffix();
            String rss = "";

            Calendar c = Calendar.getInstance();
            // The strict bounds allow hours 9 through 21 only. At 08:59 or 22:00 the worker
            // returns success without any network traffic.
            if (c.get(Calendar.HOUR_OF_DAY) > 8 && c.get(Calendar.HOUR_OF_DAY) < 22) {


                // The suffix carries the language and region query, for example
                // "hl=en-GB&gl=GB&ceid=GB:en" when nothing is stored.
                rss = "https://news.google.com/rss?" + suffix;


                try {


                    URL website = new URL(rss);
                    HttpURLConnection connection = (HttpURLConnection) website.openConnection();
                    connection.connect();
                    int status = connection.getResponseCode();
                    // A non-200 response is not treated as an error: the connection is closed and
                    // the job still reports success.
                    if (status == HttpURLConnection.HTTP_OK) {


                        InputStream instream = connection.getInputStream();
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document document = builder.parse(instream);
                        instream.close();
                        NodeList nodeList = document.getElementsByTagName("item");
                        // An empty feed sends nothing. Only the first item, the feed's top story,
                        // is used.
                        if (nodeList.getLength() > 0) {
                            Element entry = (Element) nodeList.item(0);
                            // If the item has no title or link element, item(0) is null and
                            // getTextContent throws below, which the catch turns into failure.
                            Element titleElement = (Element) entry.getElementsByTagName("title").item(0);
                            Element linkElement = (Element) entry.getElementsByTagName("link").item(0);


                            // This call blocks the worker thread through redirect resolution and
                            // two more downloads. doWork runs off the main thread, so that is
                            // allowed.
                            sendNotification(titleElement.getTextContent(),linkElement.getTextContent());

                        }
                    }
                    connection.disconnect();
                    return ControlloPeriodico.Result.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning failure tells WorkManager this run did not succeed.
                    return ControlloPeriodico.Result.failure();
                }
            }
        }
        // Reached when notifications are disabled or the hour is outside the window.
        return  ControlloPeriodico.Result.success();
    }






    private void sendNotification(String title, String link) {
        Bitmap image;
        String finalLink = "";
        String img = "";
        try {
            // Blocks until the redirect handler answers, so finalLink is the article URL that the
            // og:image scrape needs.
            finalLink = extractUrlImage(ctx,link);

            // When no og:image is found this is "error". new URL("error") then throws
            // MalformedURLException, an IOException, and the app's large icon is used instead.
            img = fastExtractImageUrl(finalLink);
            URL url = new URL(img);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            image = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();
        } catch (IOException | InterruptedException e) {
            // Also covers an interrupted wait. In that case finalLink is still "", which is what
            // the intent receives.
            image = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcherbig);
        }

        // The intent gets the resolved URL: the feed link if the handler reported an error, "" if
        // resolution was interrupted.
        link = finalLink;
        Log.d("CTR","INVIO NOTIFICA -  IMG:"+img);


        // Creazione di un Intent per la notifica
        Intent intent = new Intent(ctx, NotificaInterna.class);

        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("img", img);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the current time as request code gives each notification its own PendingIntent, so
        // an earlier one does not get its extras overwritten.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Creazione di un NotificationManager
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "news_notifications";
        String channelName = "AppNews";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Re-creating a channel whose id already exists does not reset the importance, lights or
        // vibration a user has set. These values only take effect the first time.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription("Latest News");
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);

        // The "cond" preference holds the language code. Only "IT" gets Italian button text; every
        // other code gets English.
        MyApplication.lingua = getLinguaDone();
        String text = MyApplication.lingua.equals("IT") ? "Vai alla notizia" : "Go to the new";


        // Creazione della notifica
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The notification is posted below under the fixed id 0, so each new story replaces the
        // previous one on screen.
        Log.d("CTR","INVIO NOTIFICA FINAL:    "+link);
        Log.d("CTR","INVIO NOTIFICA -  IMG2:"+img);
        // Invio della notifica
        notificationManager.notify( 0, builder.build());
    }


    /**
     * Waits on the latch until either callback fires. Returns the final URL, or the given link
     * after onError.
     */
    private String extractUrlImage(Context context, String link) throws InterruptedException {

        // A count of one is released by whichever callback fires first.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write the result. It is seeded with the
        // feed link, so onError leaves the original link as the answer.
        String[] result = {link};
        WebRedirectHandler.getFinalUrl(context, link, new WebRedirectHandler.WebViewCallback() {
            @Override
            public void onUrlResolved(String finalUrl) {
                Log.d("LOL OKKKKKKKKKK", "Final URL: " + finalUrl);
                result[0] = finalUrl;
                countDownLatch.countDown();
            }

            @Override
            public void onError(String error) {
                Log.d("LOL ERRRRR", "Error: " + error);
                countDownLatch.countDown();
            }
        });

        //aspetta il risultato dal web handler
        countDownLatch.await();
        return result[0];
    }

    /**
     * Returns the og:image URL of the page, or "error" when the page cannot be read or has no
     * matching tag.
     */
    public String fastExtractImageUrl(String articleUrl) {

        String imgLink = "error";
        try {
            URL url = new URL(articleUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Five-second connect and read limits keep a slow site from holding the worker for
            // long.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined without separators, and reading stops once more than 20000
            // characters are collected. A tag placed later in a long page is not found.
            while ((line = rd.readLine()) != null) {
                result.append(line);
                if (result.length() > 20000) {
                    break;
                }
            }
            rd.close();
            conn.disconnect();

            String html = result.toString();
            // The match is literal: property must come before content and use double quotes. A tag
            // written as content="..." property="og:image" is missed.
            int startIndex = html.indexOf("<meta property=\"og:image\"");
            // The content=" search starts at the og:image tag but is not limited to it. It finds
            // the first such attribute at or after that position.
            if (startIndex != -1 && html.indexOf("content=\"", startIndex) != -1) {
                // Adding 9 skips the 9 characters of content=", so urlStartIndex points at the
                // first character of the URL.
                int urlStartIndex = html.indexOf("content=\"", startIndex) + 9;
                int endDelimiterIndex = html.indexOf("\"", urlStartIndex);
                imgLink = html.substring(urlStartIndex, endDelimiterIndex);
                return imgLink;
            }
        } catch (Exception e) {
            // Any failure, including a missing closing quote that makes substring throw, falls
            // through to return "error".
            e.printStackTrace();
        }

        return imgLink;
    }






    public String getSuffix() {
        // Falls back to the British English feed when no region has been chosen.
        return getApplicationContext().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
    }
    private String getLinguaDone() {
        return getApplicationContext().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("cond", "EN");
    }


}
