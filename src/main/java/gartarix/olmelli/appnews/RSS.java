/*
 * Shows a list of news stories read from an RSS feed, with a header image taken from the first
 * story's page, and opens a story on tap or shares it on long press. onCreate reads the feed
 * address and labels from the launching intent and starts elencoNotizie. That task downloads and
 * parses the feed off the main thread into the shared rssItems list and sorts it newest first. It
 * then resolves the first story's address and scrapes its og:image, and back on the main thread it
 * fills the list and header or shows a message. The tasks and handlers share activity fields:
 * rssItems, the single myDialog progress dialog, the cond and errore_ricerca flags, firstNewsLink
 * and ogImage. Settings stored in SharedPreferences and loaded in onResume set the message
 * language, whether ads show and whether the welcome dialog stays open.
 */
package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.wasabeef.picasso.transformations.CropTransformation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The suppression covers the deprecated platform and JDK calls used below, such as AsyncTask,
 * ProgressDialog, Display.getSize and the Date(String) parser.
 */
@SuppressWarnings("deprecation")
public class RSS extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Background task that loads one feed into rssItems; onPreExecute, doInBackground and
     * onPostExecute run in that order, with only the middle one off the main thread.
     */
    public class elencoNotizie extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        Context mContext;
        /**
         * Held as a field so the finally block can disconnect whichever connection was opened.
         */
        HttpURLConnection conn = null;
        String feedUrl;
        /**
         * Set only on the task created for the search retry, so a failing retry ends with a
         * message instead of starting another retry.
         */
        boolean ricerca = false;
        ArrayList<RSSItem> sort = new ArrayList<RSSItem>();

        /**
         * The context is used for dialogs, the adapter and the Pagina intent, so it must be an
         * activity.
         */
        public elencoNotizie(Context context, String feedurl) {
            this.feedUrl = feedurl;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Both the flag and the list are shared with the activity, so each run starts from an
            // empty list and counts only its own item failures.
            errore_ricerca = false;
            rssItems.clear();
            // Stored in the shared myDialog field, which estrai_url also overwrites; whichever
            // task finishes dismisses the dialog that field holds at that moment.
            myDialog = DialogsUtils.showProgressDialog(mContext, "Loading . . .", false);
            myDialog.setCancelable(true);
        }

        /**
         * Returns the activity's rssItems list itself rather than a copy, so onPostExecute and the
         * click handlers index the same items.
         */
        protected ArrayList<RSSItem> doInBackground(Void... v) {
            try {
                // Writes the activity-wide url field; estrai_url keeps its address in a local.
                url = new URL(feedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // On a malformed address the assignment above is skipped, and url keeps whatever
                // value an earlier run left in it.
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Only a 200 response is parsed; the whole body is read into a DOM tree before any
                // item is looked at.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // external entities of the remote feed are not resolved
                    dbf.setExpandEntityReferences(false);
                    try {
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                        // feature not supported by this parser
                    }
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // The factory keeps its default of not being namespace aware, so tags such as
                    // content:encoded are matched below by their full prefixed name.
                    Document doc = db.parse(inputStream);
                    Element element = doc.getDocumentElement();
                    inputStream.close();

                    // getElementsByTagName searches all descendants, so items nested inside the
                    // channel element are found.
                    NodeList items = element.getElementsByTagName("item");
                    // These are declared outside the loop; an item is kept only with a title, date
                    // and link of its own, and the description is cleared for each item.
                    String title = "";
                    String description = "";
                    Date pubDate = null;
                    String link = "";
                    if (items.getLength() > 0) {
                        for (int i = 0; i < items.getLength(); i++) {
                            Element item = (Element) items.item(i);
                            // Only the description is reset for each item, because the fallback
                            // below may leave it untouched when neither description tag is
                            // present.
                            description = "";
                            Element titleElement = (Element) item.getElementsByTagName("title").item(0);
                            // --------- descrizione ----------
                            Element descrizione = (Element) item.getElementsByTagName("content:encoded").item(0);
                            // ---- data -----------
                            Element date = (Element) item.getElementsByTagName("pubDate").item(0);
                            Element linkElement = (Element) item.getElementsByTagName("link").item(0);
                            if (titleElement != null) {
                                title = titleElement.getFirstChild().getNodeValue();
                                // Splits the title at its last hyphen; for example, "Storm hits
                                // coast - Daily Post" becomes "Storm hits coast " and " Daily
                                // Post" separated by a blank line. A title with no hyphen is kept
                                // whole.
                                int index = title.lastIndexOf("-");
                                if (index != -1) {
                                    title = title.substring(0, index) + "\n\n" + title.substring(index + 1);
                                }
                            }

                            try {
                                // When an item has no content:encoded tag, descrizione is null and
                                // the call throws; the catch then falls back to the plain
                                // description tag, and if both are missing the description stays
                                // empty.
                                description = descrizione.getFirstChild().getNodeValue();
                            } catch (Exception e) {
                                Element descriptionElement = (Element) item.getElementsByTagName("description").item(0);
                                if(descriptionElement!=null){
                                    description = descriptionElement.getFirstChild().getNodeValue();
                                }

                            }

                            try {
                                if (date != null) {
                                    String data = date.getFirstChild().getNodeValue();
                                    // The literal TIME_ZONE placeholder is swapped for a UTC
                                    // offset before parsing. A date the deprecated parser rejects
                                    // throws, lands in the catch below and marks errore_ricerca,
                                    // so that item is dropped.
                                    data = data.replace("TIME_ZONE", "+0000");
                                    pubDate = new Date(data);
                                }
                                if (linkElement != null) {
                                    link = linkElement.getFirstChild().getNodeValue();
                                }

                                // All three tags must be present. The same link is passed twice,
                                // once as the link and once as the initial share link, which the
                                // first item later replaces.
                                if (titleElement != null && date != null && linkElement != null) {
                                    RSSItem rssItem = new RSSItem(title, description, pubDate, link, "", link);
                                    // pubDate is non-null here because a date element was present
                                    // and parsed without throwing.
                                    Log.i("Date", pubDate.toString());
                                    rssItems.add(rssItem);
                                }
                            } catch (Exception e) {
                                // One bad item flags the whole run, and onPostExecute then prefers
                                // the search retry over showing the items that did parse.
                                errore_ricerca = true;
                            }
                        }

                    }

                } else {
                    // Any status other than 200 skips parsing. The field never goes back to true,
                    // so the server-error branch also applies to later loads in this activity.
                    cond = false;
                }

                // Uses byDate, so every item added above must carry a date, which the three-tag
                // check ensures.
                Collections.sort(rssItems, byDate);
                if (!rssItems.isEmpty()) {
                    // Blocks this background thread until the redirect handler reports back. The
                    // resolved address (the item's own link if that fails) replaces the first
                    // item's share link and is what the header image opens.
                    firstNewsLink = extractUrlImage(mContext, rssItems.get(0).getLink());
                    rssItems.get(0).setLinkToShare(firstNewsLink);
                    // Fetches the resolved page and takes its og:image address, or "error" if none
                    // is found, for the header picture.
                    ogImage = fastExtractImageUrl(firstNewsLink, rssItems.get(0).getLink());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed connection or read is told as a connection problem, not as no news.
                cond = false;
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e) {

                // An interrupted wait for the redirect handler is rethrown unchecked and ends the
                // task with that exception instead of returning a list.
                throw new RuntimeException(e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            // When parsing failed or the status was not 200, this is the empty list left by
            // onPreExecute.
            return rssItems;
        }

        /**
         * Runs on the main thread; rssItems2 is the same object as the rssItems field.
         */
        protected void onPostExecute(ArrayList<RSSItem> rssItems2) {

            // The height is two sevenths of the screen height; for a 1080×2340 screen, 2 * 2340 /
            // 7 = 668 px, so the header image is 1080×668.
            if (sito.equals("breaking")) {
                // For breaking news, the image is scaled and center-cropped to exactly that box,
                // and the breakingnews drawable is used while loading or if the load fails.
                Picasso
                        .get()
                        .load(ogImage)
                        .placeholder(R.drawable.breakingnews)
                        .error(R.drawable.breakingnews)
                        .resize(displayWidth, 2 * displayHeight / 7)
                        .centerCrop()
                        .into(araldo);
            } else {
                // For other feeds, the image is scaled to the screen width with its aspect ratio
                // kept (height 0), then cropped to the top 668 px of a 2340 px screen, so the top
                // of the picture stays visible.
                Picasso
                        .get()
                        .load(ogImage)
                        .placeholder(R.drawable.localnews)
                        .error(R.drawable.localnews)
                        .resize(displayWidth, 0)
                        .transform(new CropTransformation(displayWidth, 2 * displayHeight / 7, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.TOP))
                        .into(araldo);
            }

            // The header opens the first story at its resolved address; if the feed had no items,
            // firstNewsLink keeps its earlier value, which is empty on the first load.
            araldo.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, Pagina.class);
                    i.putExtra("url1", firstNewsLink);
                    i.putExtra("sito1", sito);
                    startActivity(i);
                }
            });



            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // The branches are tried in order. Items with no failures and a good connection are
            // listed. An item failure on a first run starts the retry. A connection problem with
            // no item failure shows a server message. Everything else, such as an empty feed or a
            // failing retry, shows the no-news message.
            if (!rssItems2.isEmpty() && cond && !errore_ricerca) {

                newsAdapter = new NewsAdapter(mContext, rssItems2);
                rssListView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();

            } else if (errore_ricerca && cond && !ricerca) {
                // Builds a news search for the place name from the launching intent; only spaces
                // are replaced, so "San Marco" becomes "San%20Marco".
                feedUrl = "https://news.google.com/rss/search?q=" + nome_paese + "&hl=it&gl=IT&ceid=IT:it";
                feedUrl = feedUrl.replaceAll(" ", "%20");
                // Cleared before the retry so it starts clean; the retry's own onPreExecute clears
                // it as well. The retry is marked, so an item failing in it does not retry again.
                errore_ricerca = false;
                elencoNotizie retry = new elencoNotizie(mContext, feedUrl);
                retry.ricerca = true;
                retry.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // executeOnExecutor runs the new task's onPreExecute right away on this thread,
                // and that clears rssItems. The retry fills that list in the background, so this
                // adapter gets an empty list of its own until the retry sets the next one.
                newsAdapter = new NewsAdapter(mContext, new ArrayList<RSSItem>());
                rssListView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();

            } else if (!cond && !errore_ricerca) {
                // Message language follows the stored country code, and closing the message also
                // closes this screen through messaggio.
                if (MyApplication.code_country.equals("IT")) {
                    messaggio("Problema di connessione al server.", mContext);
                } else {
                    messaggio("Problem with server connection.", mContext);
                }

                // The list is still attached, even though it is empty here, so later clicks and
                // the adapter refer to the current list.
                newsAdapter = new NewsAdapter(mContext, rssItems2);
                rssListView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();

            } else {
                // Also reached by a retry whose items failed again, since ricerca then blocks the
                // retry branch.
                if (MyApplication.code_country.equals("IT")) {
                    messaggio("Nessuna notizia disponibile.", mContext);
                } else {
                    messaggio("There are no news available.", mContext);
                }

                newsAdapter = new NewsAdapter(mContext, rssItems2);
                rssListView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    //--------------------------------- VIENE CREATO IN BACKGROUND IL LINK EFFETTIVO --------------------------------------------------

    public class estrai_url extends AsyncTask<Void, Void, String> {
        /**
         * Starting address; the task returns it unchanged whenever no redirect can be read.
         */
        String finalUrl;
        Context mContext;
        HttpURLConnection conn = null;
        /**
         * Starts empty and is set on every path that reaches the return.
         */
        String redirectedUrl = "";

        /**
         * The context is used for the progress dialog and must be an activity.
         */
        public estrai_url(Context context, String a) {
            finalUrl = a;
            mContext = context;

        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared myDialog reference, so a feed load still showing its dialog no
            // longer has it in that field.
            myDialog = DialogsUtils.showProgressDialog(mContext, "Loading . . .", false);


        }

        @Override
        protected String doInBackground(Void... v) {
            // Local variable, so this lookup does not touch the activity's url field that
            // elencoNotizie uses.
            URL url = null;
            try {
                url = new URL(finalUrl);

            } catch (Exception e) {
                e.printStackTrace();
                // A malformed link is shared as it is.
                return finalUrl;
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                // Redirects are not followed automatically, so a 301 or 302 status and its
                // Location header can be read directly; only that one hop is taken.
                conn.setInstanceFollowRedirects(false);
                conn.connect();
                int response = conn.getResponseCode();
                // Other statuses, including other redirect codes, return the address as given.
                if (response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_MOVED_TEMP) {
                    redirectedUrl = conn.getHeaderField("Location");
                    // Utilizza l'URL reindirizzato
                    System.out.println("Redirected new: " + redirectedUrl);

                } else {
                    redirectedUrl = finalUrl;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A connection or read failure also falls back to the original link.
                redirectedUrl = finalUrl;
            } finally {
                if (conn != null) conn.disconnect();
            }
            return redirectedUrl;
        }

        /**
         * Subclasses that override this must call super so the progress dialog is dismissed.
         */
        protected void onPostExecute(String stringa) {


            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }


        }
    }

    /**
     * Written by elencoNotizie.doInBackground before it opens the feed connection.
     */
    URL url = null;
    /**
     * Stays "error" until a first story's page yields an og:image; Picasso then loads whatever
     * this holds.
     */
    String ogImage = "error";
    Context ctx = this;
    ImageView araldo;
    /**
     * Shared by both task types and closed in onDestroy.
     */
    ProgressDialog myDialog;
    ListView rssListView = null;
    NewsAdapter newsAdapter = null;
    /**
     * Set to false on a non-200 feed response or an I/O failure and never set back to true within
     * this activity.
     */
    Boolean cond = true;
    String sito = "";
    String nome_paese = "";
    /**
     * The one list that the feed task fills, the adapter shows and the click handlers index by
     * position.
     */
    ArrayList<RSSItem> rssItems = new ArrayList<RSSItem>();
    /**
     * Set when any kept-looking item fails to parse; it chooses the retry or the message branch
     * after loading.
     */
    boolean errore_ricerca = false;
    TextView paese;
    Intent intent;
    String titolo = "";
    AlertDialog.Builder alertDialogBuilder = null;
    String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";
    /**
     * Resolved address of the first story, used by the header click and as that item's share link.
     */
    private String firstNewsLink = "";

    Typeface face;

    /**
     * Screen size in pixels, read once in onCreate and used to size the header image.
     */
    int displayWidth, displayHeight;

    /**
     * Orders newest first; equal times compare as 0. Both dates must be non-null.
     */
    static final Comparator<RSSItem> byDate = new Comparator<RSSItem>() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd,MM,yyyy");

        public int compare(RSSItem ord1, RSSItem ord2) {
            Date date1 = ord1.getData();
            Date date2 = ord2.getData();
            // Arguments are swapped to sort descending; an item dated 10:00 sorts before one dated
            // 09:00 because Long.compare returns a negative value for that pair.
            return Long.compare(date2.getTime(), date1.getTime());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the window is configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rssmain);

        face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        // Pads the layout bottom by the system navigation bar height, so the content clears the
        // bar once onResume lets the window extend under it.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int size = getResources().getDimensionPixelSize(resourceId);
        System.out.println("DIMENSIONE: " + size);
        RelativeLayout relativeLayout = findViewById(R.id.relative_layout);
        relativeLayout.setPadding(0,0,0,size);

        rssListView = findViewById(R.id.rssListView);
        rssListView.setOnItemClickListener(this);
        rssListView.setOnItemLongClickListener(this);
        paese = findViewById(R.id.nome);
        araldo = findViewById(R.id.araldo);

        // PAESE feeds the search retry, TITOLO is shown as the heading, SITO picks the header
        // style, and URL is the feed to load.
        nome_paese = getIntent().getStringExtra("PAESE");
        titolo = getIntent().getStringExtra("TITOLO");
        paese.setText(titolo);


        //------------ INFORMAZIONI RELATIVE ALLO SCHERMO DEL DEVICE ---------------------------------------
        Display display = getWindowManager().getDefaultDisplay();
        Point size1 = new Point();
        display.getSize(size1);
        displayWidth = size1.x;
        displayHeight = size1.y;

        sito = getIntent().getStringExtra("SITO");

        // onCreate runs before onResume, so this and the country check below use values that
        // earlier screens left in MyApplication.
        if (MyApplication.remove_ads == false) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        if (MyApplication.code_country.equals("IT")) {
            benvenuto();
        } else {
            benvenuto_ex();
        }


        // Shows a local placeholder scaled to two sevenths of the screen height, with width 0
        // keeping its aspect ratio, until the feed task replaces it.
        if (sito.equals("breaking")) {
            Picasso
                    .get()
                    .load(R.drawable.breakingnews)
                    .error(R.drawable.breakingnews)
                    .resize(0, 2 * displayHeight / 7)
                    .into(araldo);
        } else {
            Picasso
                    .get()
                    .load(R.drawable.localnews)
                    .error(R.drawable.localnews)
                    .resize(0, 2 * displayHeight / 7)
                    .into(araldo);
        }
        //-------------------------------AGGIORNA L'ELENCO DEI TITOLI ----------------------------

        refreshRSSList(getIntent().getStringExtra("URL"));
    }

    //---------------------------AGGIORNA L'ELENCO TITOLI E IMMAGINE DI COPERTINA ----------------------------------------------
    public void refreshRSSList(String feedUrl) {
        Log.i("check", "check : " + feedUrl);
        // The thread pool executor lets this load run alongside other tasks instead of queueing on
        // the default serial executor.
        new elencoNotizie(this, feedUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //-----------------------------------------------------Permette il click -----------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into rssItems because the adapter was built on this same list.
        RSSItem rssItem = rssItems.get(position);
        String url = rssItem.getLinkToShare();

        Random rand = new Random();
        // nextInt(100) gives 0 to 99, so n < 25 shows an ad on about one tap in four.
        int n = rand.nextInt(100);

        intent = new Intent(this, Pagina.class);
        intent.putExtra("url1", url);
        intent.putExtra("sito1", sito);
        System.out.println("Rand: " + n);
        // Shows the interstitial loaded earlier, if any, and then requests the next one; the story
        // opens in either case.
        if (MyApplication.remove_ads == false && n < 25) {
            if (MyApplication.interstitial != null) {
                MyApplication.interstitial.show(RSS.this);
            }
            loadInterstitial();
        }
        startActivity(intent);

    }

    private void loadInterstitial() {

        // The request is kept in a static MyApplication field, along with the loaded ad, so it
        // outlives this activity.
        MyApplication.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(RSS.this,MyApplication.interstitial_id, MyApplication.adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded( InterstitialAd interstitialAd) {
                        // The ad is stored for the next qualifying tap rather than shown now.
                        MyApplication.interstitial = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing it makes the next qualifying tap skip showing and just request
                        // another ad.
                        MyApplication.interstitial = null;


                    }
                });
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The share link is the item's own link, or for the first item the address resolved during
        // loading.
        RSSItem rssItem = rssItems.get(position);
        String url = rssItem.getLinkToShare();
        // Local copy of the item's title, captured by the subclass below; it hides the titolo
        // field.
        String titolo = rssItem.getTitolo();
        // The lookup runs in the background and the share starts when it reports back. If it
        // fails, url keeps the item's share link.
        new estrai_url(this, url) {
            @Override
            protected void onPostExecute(String url) {
                // Dismisses the progress dialog before the share chooser opens.
                super.onPostExecute(url);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Clears the receiving app's activity from this task when the task is reset, so
                // returning to the app lands here.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                if (MyApplication.code_country.equals("IT")) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : notizie locali");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, titolo + "\n" + url + "\n\n________________\n\n" + "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3" + "\n" + "Rimani sempre aggiornato sulle notizie locali e non solo.\nProva l'App gratuita per dispositivi Android : \n \n https://play.google.com/store/apps/details?id=com.example.appnews" );
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : local news");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, titolo + "\n" + url + "\n\n________________\n\n" + "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3" + "\n" + "Try the free App for Android device : \n \n https://play.google.com/store/apps/details?id=com.example.appnews" );
                }


                // ctx was set to this activity when the instance was created, so the chooser
                // starts from here.
                ctx.startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Returning true marks the long press handled, so no ordinary click follows it.
        return true;
    }

    /**
     * Reads at most about 20000 characters of the page with 5 s connect and read limits, and
     * returns the content value of the first og:image meta tag or "error". It must run off the
     * main thread.
     */
    public String fastExtractImageUrl(String websiteUrl, String original) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(websiteUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            // Lines are joined without separators, so a tag split across lines is still found as
            // one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder html = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                html.append(line);
                // The check runs after each line, so the text read can pass 20000 by up to one
                // line.
                if(html.length() > 20000 ){

                    break;
                }
            }
            reader.close();

            String htmlString = html.toString();
            // Only the exact attribute order property="og:image" before content is matched.
            int start = htmlString.indexOf("<meta property=\"og:image\"");
            if (start != -1 && htmlString.indexOf("content=\"", start) != -1) {
                start = htmlString.indexOf("content=\"", start) + 9;
                int end = htmlString.indexOf("\"", start);
                return htmlString.substring(start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return "error";
    }

    /**
     * Waits with no timeout until one of the two callbacks runs. On error the result stays the
     * link that was given.
     */
    private String extractUrlImage(Context ctx, String url) throws InterruptedException {
        // A latch of one lets this background thread block until either callback counts it down.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array serves as a mutable holder, because the anonymous callback can only
        // capture effectively final locals.
        final String[] result = {url};
        WebRedirectHandler.getFinalUrl(ctx, url, new WebRedirectHandler.WebViewCallback() {
            @Override
            public void onUrlResolved(String finalUrl) {
                Log.d("LOL OKKKKKKKKKK", "Final URL: " + finalUrl);
                result[0] = finalUrl;
                latch.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("LOL ERRRRR", "Error: " + errorMessage);
                latch.countDown();
            }
        });

        latch.await(); // Attendi il completamento
        return result[0];
    }


    /**
     * The dialog cannot be dismissed by back or outside taps; its only button closes it and then
     * leaves the activity.
     */
    public void messaggio(String message, Context context) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("INFO");
        alert.setMessage(message)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton("CHIUDI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        RSS.this.onBackPressed();
                    }
                });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();

    }

    /**
     * Each of these getters reads the Lingua preferences file and falls back to English or British
     * defaults when the key was never written.
     */
    private String getLinguaDone() {
        SharedPreferences settings = getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("cond", "EN");
    }

    private String getSuffix() {
        SharedPreferences settings = getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
    }

    private String getCode() {
        SharedPreferences settings = getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("country_code", "GB");
    }

    //****************************** DIALOGO DI BENVENUTO ******************************************
    public void benvenuto() {
        LayoutInflater li = getLayoutInflater();

        View promptsView = li.inflate(R.layout.dialog_app_updates, null);
        CheckBox checkBox = promptsView.findViewById(R.id.checkBox);

        // A full-screen theme, together with the MATCH_PARENT layout after show(), makes the
        // dialog fill the screen.
        alertDialogBuilder =
                new AlertDialog.Builder(this,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        alertDialogBuilder.setTitle("Condividi");


        alertDialogBuilder
                .setCancelable(true)
                .setNeutralButton("HO CAPITO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Dropping the builder leaves the shown dialog unaffected.
                        alertDialogBuilder = null;
                    }
                }).setView(promptsView);
        TextView tvInstruction = promptsView.findViewById(R.id.testo_alert);
        tvInstruction.setTextColor(Color.WHITE);

        tvInstruction.setTypeface(face);
        tvInstruction.setText("Per condividere le notizie con i tuoi amici è sufficiente tenere premuto a lungo sopra di esse e scegliere il metodo di condivisione preferito.");

        tvInstruction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        Button buttonNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // The listener is attached after show(), and each tick or untick is saved at once, so the
        // choice takes effect from the next time the activity is created.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    storeDialogStatus(true);

                } else {
                    storeDialogStatus(false);
                }
            }
        });

        // The dialog is always built and shown, then dismissed at once if the user ticked the box
        // before.
        if (getDialogStatus()) {
            alertDialog.dismiss();
        } else {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


    }

    /**
     * English version of benvenuto, with only the texts differing, including the checkbox label
     * set here.
     */
    public void benvenuto_ex() {
        LayoutInflater li = getLayoutInflater();

        View promptsView = li.inflate(R.layout.dialog_app_updates, null);
        CheckBox checkBox = promptsView.findViewById(R.id.checkBox);
        checkBox.setText("Don't ask again");

        alertDialogBuilder =
                new AlertDialog.Builder(this,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        alertDialogBuilder.setTitle("Share");


        alertDialogBuilder
                .setCancelable(true)
                .setNeutralButton("CONTINUE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialogBuilder = null;
                    }
                }).setView(promptsView);
        TextView tvInstruction = promptsView.findViewById(R.id.testo_alert);
        tvInstruction.setTextColor(Color.WHITE);

        tvInstruction.setTypeface(face);
        tvInstruction.setText("To share the news with your friends, simply click and hold it and then choose the preferred sharing method.\n");

        tvInstruction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        Button buttonNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    storeDialogStatus(true);

                } else {
                    storeDialogStatus(false);
                }
            }
        });

        // The box state was stored under the same Share preference key as in benvenuto, so ticking
        // it in either language hides both dialogs.
        if (getDialogStatus()) {
            alertDialog.dismiss();
        } else {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


    }

    //------------------------------------DIALOG SHARE ------------
    private void storeDialogStatus(boolean isChecked) {
        // apply() writes asynchronously, but getDialogStatus reads the in-memory value right away.
        SharedPreferences sp = getSharedPreferences("Share", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("share", isChecked);
        editor.apply();
    }

    private boolean getDialogStatus() {
        SharedPreferences sp = getSharedPreferences("Share", Context.MODE_PRIVATE);
        // Defaults to false, so the welcome dialog stays open until the box has been ticked once.
        return sp.getBoolean("share", false);
    }

    public boolean getRemoveAds() {

        // Defaults to false, meaning ads are shown until a purchase or setting stores true.
        SharedPreferences sp = getSharedPreferences("ads", Context.MODE_PRIVATE);
        Boolean condizione = sp.getBoolean("isRemoved", false);
        return condizione;
    }

    //---------------------------------------------------------ON RESUME --------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made on other screens apply here; onCreate runs
        // before this and sees the previous values.
        MyApplication.lingua = getLinguaDone();
        MyApplication.suffix = getSuffix();
        MyApplication.code_country = getCode();
        MyApplication.remove_ads = getRemoveAds();
        // Lets the window extend past the screen decorations, which the bottom padding set in
        // onCreate accounts for.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);



    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels a progress dialog still showing so it is not left attached to a destroyed
        // activity.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.cancel();
        }

    }

    //---------------------------------------------------------ON BACK PRESSED --------------------------------------------------
    @Override
    public void onBackPressed() {
        // super finishes the activity first; the loop then stops the adapter's outstanding tasks.
        super.onBackPressed();
        if (newsAdapter != null) {
            // Cancels the adapter's outstanding tasks.
            for(int i=0; i<newsAdapter.getAsyncList().size();i++){
                newsAdapter.getAsyncList().get(i).cancel(true);
            }
        }



    }

}
