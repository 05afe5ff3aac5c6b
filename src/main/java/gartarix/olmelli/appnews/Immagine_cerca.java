/*
 * Runs the app's main screen: a scrolling list of saved favourite feeds, a navigation drawer, a
 * breaking-news fragment, ads, and a one-off purchase that removes the ads. onCreate builds one
 * row per entry of the "preferiti" preferences; the entry key is the shown name and the value is
 * the feed address, kept in the tags of the row's views. onResume copies the "Lingua" and "ads"
 * preferences into MyApplication, then starts the background refreshes. Each row refresh is an
 * updatePreferiti task that parses the feed, shows its first item after sorting, and chains a
 * downloadImg task. That task resolves the article address and scrapes its preview image through a
 * cache that all tasks share. elencoBreaking builds ticker text from the national feed and sends
 * it as a local broadcast; a granted notification permission schedules periodic ControlloPeriodico
 * work.
 */
package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The activity is its own listener for drawer items, row clicks, row long clicks and billing
 * purchase updates. Every row view gets this object as its click and long-click handler, so
 * onClick and onLongClick must tell rows apart by the view id alone.
 */
public class Immagine_cerca extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, View.OnLongClickListener, PurchasesUpdatedListener {
    ScrollView scroll;
    LinearLayout linerascroll;
    String[] paese_pref;
    String[] sito_pref;
    private Context ctx = this;
    LinearLayout linearL, linearH;
    RelativeLayout linearVert;
    /**
     * Parallel arrays, one slot per favourite row. The index equals the id given to the row's
     * image and text view in onCreate, and the same index picks the favourite's name out of
     * paese_pref.
     */
    ImageView[] imageView;
    TextView[] titoli, notizie;
    /**
     * Cache from an article link (the link in the feed) to its scraped image address, or to an
     * empty string when none was found. It is filled from several downloadImg threads at once,
     * which is why onCreate wraps it in a synchronized map.
     */
    private Map<String, String> listAlreadyDownload;

    public static String FACEBOOK_URL = "https://www.facebook.com/appNewsNotizieLocali";
    public static String FACEBOOK_PAGE_ID = "appNewsNotizieLocali";
    Typeface face;

    /**
     * hourOfTheDay and repeatInterval are read only by onRequestPermissionsResult. They give the
     * anchor hour for calculateFlex and the period of the periodic work request.
     */
    int hourOfTheDay = 8;  //la mia pianificazione viene eseguita alle ore 8:00
    int repeatInterval = 1; //in ore

    String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";
    AlertDialog.Builder alertDialogBuilder = null;
    /**
     * Index of the next row to build. It starts at 0 on each new activity instance, so recreate()
     * rebuilds the rows from index 0.
     */
    int cont = 0;
    String titolo = "";

    Drawable stella;
    ProgressDialog myDialog;
    /**
     * Address of the feed opened by the last row click, with spaces already replaced by %20.
     */
    String paese_link = "";
    String prezzo_remove_ads = "";
    ImageView share, find;
    public ImageView view;

    BillingClient billingClient;

    int clickTot = 0;
    /**
     * Leading padding for the ticker text. elencoBreaking copies it when the task is constructed
     * and appends items after it, so the scrolling text starts blank.
     */
    public String testo = "                                  ";
    LocalBroadcastManager manager;

    boolean cond = true;
    public HelloFragment fragmentA;
    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    static final int NONE = 0;
    /**
     * Used as the log tag and also as the unique name of the periodic work, so renaming it would
     * enqueue a second schedule next to any one already kept under the old name.
     */
    private static final String TAG = "Touch";

    /**
     * Passed to acknowledgePurchase in handlePurchase; it only logs the billing debug message.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.i(TAG, billingResult.getDebugMessage());
        }
    };

    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            Log.i(TAG, billingResult.getDebugMessage());
        }
    };

    /**
     * Together with the four readers below, it reads the "Lingua" preferences with fixed defaults
     * for a first run (English, United Kingdom). onResume copies all of them into the
     * MyApplication statics.
     */
    private String getLinguaDone() {
        SharedPreferences prefs = getSharedPreferences("Lingua", Context.MODE_PRIVATE);
        return prefs.getString("cond", "EN");
    }

    /**
     * The stored value is a query string. elencoBreaking appends the MyApplication copy to the
     * national feed address, so the default gives the British English edition.
     */
    public String getSuffix() {
        SharedPreferences prefs = getSharedPreferences("Lingua", Context.MODE_PRIVATE);
        return prefs.getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
    }

    /**
     * Read by onResume. handlePurchase writes the same "ads"/"isRemoved" key through
     * storeRemoveAds, so a completed purchase survives restarts.
     */
    public boolean getRemoveAds() {
        SharedPreferences prefs;
        prefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
        boolean mUnit = prefs.getBoolean("isRemoved", false);
        return mUnit;
    }

    private String getCode() {
        SharedPreferences prefs = getSharedPreferences("Lingua", Context.MODE_PRIVATE);
        return prefs.getString("country_code", "GB");
    }

    private String getCountry() {
        SharedPreferences prefs = getSharedPreferences("Lingua", Context.MODE_PRIVATE);
        return prefs.getString("country", "United Kingdom");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, so these two calls have to
        // stay ahead of the layout selection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the downloadImg tasks and fastExtractImageUrl touch the map, and they run in
        // parallel on the thread-pool executor.
        listAlreadyDownload = Collections.synchronizedMap(new HashMap<>());

        face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        // onCreate runs before onResume refreshes MyApplication, so the locale and the layout
        // choice use the values MyApplication held when this instance was created. Changing
        // language therefore needs a new instance, as select_country's task-clearing start gives.
        Locale locale = new Locale(MyApplication.lingua);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        // Six layouts, chosen by two keys: language (Italian, Hebrew or Arabic, or any other) and
        // whether ads are shown. All six must define every view id looked up below, or
        // findViewById returns null and the setup fails.
        if (MyApplication.lingua.equals("IT")) {
            if (MyApplication.remove_ads == false) {
                setContentView(R.layout.drawer_find_it);
            } else {
                setContentView(R.layout.drawer_find_no_pub_it);
            }
        } else if (MyApplication.lingua.equals("IW") || MyApplication.lingua.equals("AR")) {
            if (MyApplication.remove_ads == false) {
                setContentView(R.layout.drawer_find_inverso);
            } else {
                setContentView(R.layout.drawer_find_no_pub_inverso);
            }
        } else {
            if (MyApplication.remove_ads == false) {
                setContentView(R.layout.drawer_find);
            } else {
                setContentView(R.layout.drawer_find_no_pub);
            }
        }

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle is registered only as a drawer listener and is not attached to a toolbar; the
        // floating button below is what opens the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    // The token value itself is never stored or sent here; only its arrival is
                    // logged.
                    if(token!=null){
                        System.out.println("Token received");
                    }
                });

        // The push topic is the country code, e.g. "GB" by default, so the device gets messages
        // sent to its country's topic. A failed subscription is only logged and is not retried.
        FirebaseMessaging.getInstance().subscribeToTopic(MyApplication.code_country)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Sottoscrizione avvenuta";
                        if (!task.isSuccessful()) {
                            msg = "Sottoscrizione fallita";
                        }
                        Log.i(TAG, msg);
                    }
                });

        stella = ContextCompat.getDrawable(ctx, R.drawable.star);

        // The billing client must exist before the remove-ads drawer item can be used, because
        // onNavigationItemSelected calls isReady on it without a null check.
        setUpBillingClient();

        linerascroll = findViewById(R.id.innerLay);
        scroll = findViewById(R.id.scrollview);
        // Posted so it runs after layout. It is posted again once the rows exist, so the list
        // starts at the top.
        scroll.post(new Runnable() {
            public void run() {
                scroll.fullScroll(View.FOCUS_UP);
            }
        });

        // The arrays are sized by a separate pass over the same preferences. The loop below fills
        // slot cont for each entry, so both passes must see the same number of entries or the
        // indexing overflows.
        int number_preferiti = getPreferitiNumber();
        titoli = new TextView[number_preferiti];
        notizie = new TextView[number_preferiti];
        imageView = new ImageView[number_preferiti];
        paese_pref = new String[number_preferiti];
        sito_pref = new String[number_preferiti];

        SharedPreferences prefs = getSharedPreferences("preferiti", MODE_PRIVATE);
        // One row per favourite: a horizontal container holding a vertical box (image above, name
        // below) and the headline text view beside it.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            linearH = new LinearLayout(this);
            linearH.setOrientation(LinearLayout.HORIZONTAL);
            linearL = new LinearLayout(this);
            linearL.setOrientation(LinearLayout.VERTICAL);
            linearH.addView(linearL);
            linerascroll.addView(linearH);

            LinearLayout.LayoutParams layoutParamsL = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsL.setMargins(0, 20, 0, 20);

            LinearLayout.LayoutParams layoutParamsH = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsH.setMargins(0, 5, 0, 5);

            linearL.setLayoutParams(layoutParamsL);
            linearH.setLayoutParams(layoutParamsH);
            linearVert = new RelativeLayout(this);
            linearVert.setPadding(0, 0, 0, 0);

            imageView[cont] = new ImageView(this);
            // The feed address goes into the tag of both the image and the headline view. onClick
            // reads it from whichever one was tapped, and updatePreferitiData reads it from the
            // headline view.
            imageView[cont].setTag(entry.getValue().toString());
            titoli[cont] = new TextView(this);
            notizie[cont] = new TextView(this);
            linearL.addView(imageView[cont]);
            linearL.addView(linearVert);


            linearVert.addView(titoli[cont]);
            linearH.addView(notizie[cont]);

            // Name and feed come from one preference entry: key is the shown name and value is the
            // address. Removing the key in onLongClick therefore drops the whole favourite.
            paese_pref[cont] = entry.getKey();

            LinearLayout.LayoutParams layoutParamsV = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            linearVert.setLayoutParams(layoutParamsV);

            titoli[cont].setText(paese_pref[cont]);
            titoli[cont].setWidth(400);
            titoli[cont].setTypeface(face);
            titoli[cont].setGravity(Gravity.CENTER_HORIZONTAL);
            titoli[cont].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titoli[cont].setTextColor(Color.WHITE);
            titoli[cont].setShadowLayer(10, 0, 0, Color.BLACK);

            notizie[cont].setText("");
            notizie[cont].setGravity(Gravity.CENTER_VERTICAL);
            notizie[cont].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            notizie[cont].setTextColor(Color.WHITE);
            notizie[cont].setShadowLayer(10, 0, 0, Color.BLACK);

            // The image and the headline view share the id cont. Both click handlers map either
            // view back to paese_pref[cont] through getId, so ids must stay equal to array
            // indexes.
            notizie[cont].setId(cont);
            notizie[cont].setTag(entry.getValue().toString());
            notizie[cont].setPadding(8, 0, 8, 0);

            notizie[cont].setTypeface(null, Typeface.BOLD);

            notizie[cont].setOnClickListener(this);
            notizie[cont].setOnLongClickListener(this);

            // The launcher icon is the placeholder until downloadImg replaces it with the scraped
            // picture.
            imageView[cont].setImageResource(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));
            imageView[cont].setId(cont);
            imageView[cont].setOnClickListener(this);
            imageView[cont].setOnLongClickListener(this);

            // 400 by 200 px matches the resize(400, 200) in downloadImg, so the cropped picture
            // fills the view exactly.
            LinearLayout.LayoutParams layoutParamsI = new LinearLayout.LayoutParams(
                    400,
                    200);

            imageView[cont].setLayoutParams(layoutParamsI);

            linearH.setGravity(Gravity.CENTER_VERTICAL);
            linearH.setBackgroundResource(R.drawable.rounded_corner);

            Log.i("PAESI", imageView[cont].getTag() + "  " + paese_pref[cont]);
            cont++;
        }

        scroll.post(new Runnable() {
            public void run() {
                scroll.fullScroll(View.FOCUS_UP);
            }
        });

        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               condividi();
            }
        });

        find = findViewById(R.id.find);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The magnifier button opens the search screen where favourites are added. They
                // appear here the next time the activity is created.
                Intent intento = new Intent(Immagine_cerca.this, Immagine.class);
                startActivity(intento);
            }
        });

        // The dialog is built and shown on every onCreate. The session and threshold values are
        // left to the rating library to decide whether it actually prompts.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .icon(stella)
                .session(6)
                .threshold(3)
                .title("Rate the App")
                .titleTextColor(com.codemybrainsout.ratingdialog.R.color.black)
                .positiveButtonText("Not now")
                .negativeButtonText("No")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(com.codemybrainsout.ratingdialog.R.color.grey_500)
                .formTitle("Feedback")
                .formHint("Write a review . . .")
                .formSubmitText("Send")
                .formCancelText("Erase")
                .positiveButtonBackgroundColor(R.drawable.button_selector_positive)
                .negativeButtonBackgroundColor(R.drawable.button_selector_negative)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thanksToUser) {

                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                })
                .build();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        ratingDialog.show();
        // The height is set from the screen width, e.g. a 1080 px wide display gives 1080 * 9 / 10
        // = 972 px, while the width wraps its content.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, width * 9 / 10);


        // HelloFragment goes into R.id.container. The detach and attach in the same transaction
        // leave it attached once the commit runs. onLongClick removes it before recreate().
        fragmentA = new HelloFragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragmentA);
        fragmentTransaction.detach(fragmentA);
        fragmentTransaction.attach(fragmentA);
        fragmentTransaction.commit();

        ImageView imageBreak = findViewById(R.id.image_break);

        // The breaking news icon takes a seventh of the screen width
        ViewGroup.LayoutParams mParams = imageBreak.getLayoutParams();
        mParams.width = width/7;

        // Runtime notification permission exists only from API 33. The answer arrives in
        // onRequestPermissionsResult under request code 0, which is where the periodic work is
        // scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
        }

        // Recupero l'ID del toggle item direttamente dal menu

        MenuItem toggleItem = navigationView.getMenu().findItem(R.id.toggle_item);
        // The switch lives in the action view of a drawer menu item. If the menu defines no action
        // view, the preference is neither shown nor editable.
        View actionView = toggleItem.getActionView();

        if (actionView != null) {
            SwitchCompat mySwitch = actionView.findViewById(R.id.switch_notifications);

            // Recupera lo stato dell'interruttore da SharedPreferences
            SharedPreferences prefs1 = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // A missing "notifications_enabled" value counts as on. The switch only saves the
            // choice here; the toggle does not touch the scheduled work.
            mySwitch.setChecked(prefs1.getBoolean("notifications_enabled", true));

            // Aggiungi il codice per salvare i dati
            mySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putBoolean("notifications_enabled", isChecked);
                editor.apply();
                if (isChecked) {
                    Log.d("CHECK", "ABILITO");

                } else {
                    Log.d("CHECK", "DISABILITO");
                }

            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int permission, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permission, permissions, grantResults);
        // Only request code 0, the one used in onCreate, is handled. Periodic work is enqueued
        // only from this callback, after the user grants the permission here.
        switch(permission){
            case 0: if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Notification permission granted", Toast.LENGTH_SHORT).show();
                // The flex is the time since today's 8:00 (or a 5-minute floor), as worked through
                // in calculateFlex.
                long timeFuture = calculateFlex(hourOfTheDay,repeatInterval);
                // Constraints: task executed only when connected to a network
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                // Runs ControlloPeriodico every repeatInterval hours (one hour with the field's
                // value), with the computed flex, and only while a network is connected.
                PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest
                        .Builder(ControlloPeriodico.class, repeatInterval, TimeUnit.HOURS, timeFuture, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();
                        // With KEEP, a schedule already stored under the same name is left
                        // unchanged, so granting again does not reset its timing.
                        WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
            } else {
                Toast.makeText(this, "Notification permission NOT granted", Toast.LENGTH_SHORT).show();
            }
                break;
        }
    }

    /**
     * Counts the device as online only when an active network exists and reports both connected
     * and available. onResume uses this to pick between refreshing and showing the offline dialog.
     */
    public boolean isOnline() {
        ConnectivityManager
                cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    /**
     * Downloads the page at url and returns the address from an og:image meta tag, or failing that
     * from an image_src link tag. It returns an empty string when neither tag is found and "error"
     * on any exception. The result is cached under linkToLook, the feed's article link, not under
     * the resolved url.
     */
    public String fastExtractImageUrl(String url, String linkToLook) {
        String imgUrl = "";
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;

            // Leggi solo fino a trovare il meta tag og:image
            while ((line = reader.readLine()) != null) {
                // Reading stops at the first line that holds either tag, so large pages are not
                // read in full. The tag's attributes must therefore sit on that same line, or the
                // indexOf below finds no closing quote.
                result.append(line);
                if (line.contains("<meta property=\"og:image\"") || line.contains("<link rel='image_src'")) {
                    break;
                }
            }

            reader.close();

            // Estrai l'URL dall'HTML letto fino a ora
            String html = result.toString();
            int startIndex = html.indexOf("<meta property=\"og:image\"");
            // 9 is the length of content=". With content="pic.jpg" the start moves past the quote
            // and endIndex stops at the next quote, giving pic.jpg. The content attribute is
            // searched from the tag's position, so a later content=" outside the tag would also
            // match.
            if (startIndex != -1 && html.indexOf("content=\"", startIndex) != -1) {
                startIndex = html.indexOf("content=\"", startIndex) + 9;
                int endIndex = html.indexOf("\"", startIndex);
                imgUrl = html.substring(startIndex, endIndex);
            }

            if(imgUrl.isEmpty()){
                // This fallback needs single-quoted markup, <link rel='image_src' href='...'>. 6
                // is the length of href=', so the substring runs from after it to the next single
                // quote.
                startIndex = html.indexOf("<link rel='image_src' href='");
                if (startIndex != -1) {
                    startIndex = html.indexOf("href='", startIndex) + 6;
                    int endIndex = html.indexOf("'", startIndex);
                    imgUrl = html.substring(startIndex, endIndex);
                }
            }

            // A page with no image tag caches an empty string. The Picasso load of that value in
            // downloadImg throws IllegalArgumentException, which shows the launcher icon instead.
            listAlreadyDownload.put(linkToLook, imgUrl);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the cache keeps whatever imgUrl held at that point (usually empty), while
            // the caller receives "error" for this call.
            listAlreadyDownload.put(linkToLook, imgUrl);
            imgUrl="error";
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return imgUrl;
    }

    /**
     * Turns a redirecting article link into the final page address by handing it to
     * WebRedirectHandler.getFinalUrl and waiting on a one-count latch. It returns the resolved
     * address, or the input unchanged if onError fires.
     */
    private String extractUrlImage(Context ctx, String url) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot array so the anonymous callback can write a result that this method then
        // reads.
        final String[] finalurl = {url};

        WebRedirectHandler.getFinalUrl(ctx, url, new WebRedirectHandler.WebViewCallback() {
            @Override
            public void onUrlResolved(String url) {
                Log.d("LOL OKKKKKKKKKK", "Final URL: " + url);
                finalurl[0] = url;
                latch.countDown(); // Fai partire il conteggio alla rovescia
            }

            @Override
            public void onError(String error) {
                Log.d("LOL ERRRRR", "Error: " + error);
                latch.countDown(); // Fai partire il conteggio alla rovescia anche in caso di errore
            }
        });

        // Blocks the calling thread (a downloadImg worker here) until either callback counts down.
        // There is no timeout, so a callback that never fires keeps that pool thread waiting.
        latch.await(); // Attendi finche` il conteggio alla rovescia arriva a zero

        return finalurl[0];
    }

    /**
     * Shown by onResume when isOnline is false. The dialog cannot be cancelled; its only button
     * closes it and goes back.
     */
    public void connessione() {
        AlertDialog.Builder dialogoAl = new AlertDialog.Builder(ctx);
        dialogoAl.setTitle("INFO");
        dialogoAl.setMessage("Internet connection not available, check your connection and try again.").setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("OK", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Goes through this class's onBackPressed, so an open drawer is closed
                        // first, otherwise the activity is left.
                        onBackPressed();
                    }
                });
        dialogoAl.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The options menu keeps only its other items; the settings entry is inflated but hidden.
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch falls through to closing the drawer, so a tap on an item not listed here
        // just closes it.
        int id = item.getItemId();

        // Handle navigation view item clicks here.
        if (id == R.id.amici) {
           condividi();
        } else if (id == R.id.nav_remove_ads) {
            // If the billing connection is not ready yet, the tap does nothing beyond closing the
            // drawer and no error is shown.
            if (billingClient.isReady()) {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList("remove_ads")).setType(BillingClient.SkuType.INAPP).build();

                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        // The query asks for the single in-app product "remove_ads" and starts the
                        // purchase flow for the first matching result. The outcome comes back in
                        // onPurchasesUpdated.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (SkuDetails skuDetails : list) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if ("remove_ads".equals(sku)) {
                                    prezzo_remove_ads = price;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(Immagine_cerca.this, flowParams);
                                }
                            }
                        } else {
                            // Handle the error response from Google Play Billing API
                            Toast.makeText(Immagine_cerca.this, "Non ci sono prodotti", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (id == R.id.change_country) {
            Intent intent = new Intent(ctx, select_country.class);
            // CLEAR_TASK with NEW_TASK replaces the whole task with the country picker, so this
            // activity is finished and a new one is created after a new country is chosen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (id == R.id.contact) {
            final String url = "http://contact.example/appnews/";
            Intent intento = new Intent(Intent.ACTION_VIEW);
            intento.setData(Uri.parse(url));
            startActivity(intento);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Picks one of two app deep-link forms when the named package is installed, choosing by its
     * version code against a fixed threshold. It returns the plain web address from FACEBOOK_URL
     * when the package is absent.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.orca", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Reports whether a given package is installed: the lookup throws NameNotFoundException when
     * it is not, which maps to false.
     */
    public boolean isAppInstalled() {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts the stored favourites so onCreate can size its arrays; it logs each key and value on
     * the way.
     */
    private int getPreferitiNumber() {
        int number = 0;
        SharedPreferences prefs = getSharedPreferences("preferiti", MODE_PRIVATE);

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            number++;
        }
        return number;
    }

    @Override
    public boolean onLongClick(final View v) {
        // The dialog language follows the country code, not the UI language. Both branches remove
        // the same preference and rebuild the activity; the non-Italian branch also hides the
        // pressed view first.
        if (MyApplication.code_country.equals("IT")) {
            AlertDialog.Builder dialogoAl = new AlertDialog.Builder(ctx);
            dialogoAl.setTitle("Elimina preferenza");
            dialogoAl.setMessage("Vuoi eliminare questa preferenza ?").setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("SI", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences prefs = getSharedPreferences("preferiti", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            // v.getId() equals the row index set in onCreate, so this removes the
                            // key that row was built from.
                            editor.remove(paese_pref[v.getId()]);
                            editor.apply();
                            dialog.cancel();
                            // The fragment is removed and MyApplication.scrollX, timeleft and
                            // timeTot are reset to 0 before recreate(), so the rebuilt screen
                            // starts the ticker state from zero and onCreate builds the rows
                            // without the deleted entry.
                            fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().remove(fragmentA).commit();
                            MyApplication.scrollX = 0;
                            MyApplication.timeleft = 0;
                            MyApplication.timeTot = 0;
                            recreate();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialogoAl.create().show();
        } else {
            AlertDialog.Builder dialogoAl = new AlertDialog.Builder(ctx);
            dialogoAl.setTitle("Delete preference");
            dialogoAl.setMessage("Do you want to delete this preference?").setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("YES", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences prefs = getSharedPreferences("preferiti", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(paese_pref[v.getId()]);
                            editor.apply();

                            v.setVisibility(View.GONE);
                            dialog.cancel();

                            fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().remove(fragmentA).commit();
                            MyApplication.scrollX = 0;
                            MyApplication.timeleft = 0;
                            MyApplication.timeTot = 0;
                            recreate();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialogoAl.create().show();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Log.i("PAESE", v.getTag() + "  " + v.getId());
        // Spaces are encoded because the stored feed addresses may contain them. For example
        // "q=New York" becomes "q=New%20York" before the address is passed to the RSS activity.
        paese_link = v.getTag().toString().replaceAll(" ", "%20");
        Log.i("PAESE LINK", paese_link);

        // Local geo-section feeds get a "News around" style title (Italian for country code IT);
        // any other feed uses the favourite's name alone as its title.
        if(v.getTag().toString().toLowerCase().indexOf("https://news.google.com/rss/news/local/section/geo/".toLowerCase())!=-1){
            if (MyApplication.code_country.equals("IT"))
                titolo="News nei dintorni di : "+paese_pref[v.getId()];
            else
                titolo="News around : "+paese_pref[v.getId()];
        }
        else{titolo=paese_pref[v.getId()];}
        if (MyApplication.remove_ads == false) {
            // nextInt(100) gives 0 to 99, so values 0 to 34 show an ad: 35 chances in 100 per
            // click, and only while ads are not removed.
            int random = new Random().nextInt(100);
            if (random < 35) {//35 su 100
                if (MyApplication.interstitial != null) {
                    // An ad that is already loaded is shown first, then a new one is requested so
                    // the next lucky click has one ready. A null ad just skips the show.
                    MyApplication.interstitial.show(this);
                }
                loadInterstitial();
            }
        }
        // The RSS activity receives the encoded feed address, an empty site, the favourite's name
        // and the title chosen above.
        Intent intent = new Intent(Immagine_cerca.this, RSS.class);
        intent.putExtra("URL", paese_link);
        intent.putExtra("SITO", "");
        intent.putExtra("PAESE", paese_pref[v.getId()]);
        intent.putExtra("TITOLO", titolo);
        startActivity(intent);
    }

    /**
     * The loaded ad is stored in MyApplication.interstitial for onClick to show. A failed load
     * clears it to null so onClick skips the show.
     */
    private void loadInterstitial() {
        MyApplication.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, MyApplication.interstitial_id, MyApplication.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MyApplication.interstitial = interstitialAd;
                Log.i("Touch", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("Touch", adError.toString());
                MyApplication.interstitial = null;
            }
        });
    }

    /**
     * Saves the welcome dialog's "don't show again" choice under "CheckItemNew2"/"itemNew2".
     * getDialogStatus reads it back with false as the default.
     */
    private void storeDialogStatus(boolean isChecked) {
        SharedPreferences mSharedPreferences = getSharedPreferences("CheckItemNew2", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("itemNew2", isChecked).apply();

    }

    private boolean getDialogStatus() {
        SharedPreferences mSharedPreferences = getSharedPreferences("CheckItemNew2", MODE_PRIVATE);
        return mSharedPreferences.getBoolean("itemNew2", false);
    }

    /**
     * Shows the Italian full-screen welcome dialog. Its checkbox saves the choice right away, and
     * if the choice is already saved the dialog is hidden right after being shown.
     */
    public void benvenuto() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_app_updates, null);
        final CheckBox doNotDisplayCB = alertLayout.findViewById(R.id.checkBox);
        // A full-screen platform theme, combined with the MATCH_PARENT layout and immersive flags
        // below, makes the dialog cover the whole display.
        alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialogBuilder.setTitle("AppNews : notizie locali");
        alertDialogBuilder.setCancelable(true).setNeutralButton("HO CAPITO", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialogBuilder = null;
                    }
                }).setView(alertLayout);
        final TextView testo = alertLayout.findViewById(R.id.testo_alert);
        testo.setTextColor(Color.WHITE);
        testo.setTypeface(face);
        testo.setText("Benvenuto su AppNews.\n" +
                "Clicca sulla lente per cercare le città di cui vuoi conoscere le notizie locali, verranno aggiunte al tuo elenco dei Preferiti in prima pagina.\n" +
                "Oltre alle notizie locali puoi cercare anche notizie inerenti argomenti che ti interessano.\n" +
                "Per eliminare i Preferiti dall'elenco basta tenere premuto sopra di essi per qualche secondo e seguire le indicazioni.\n" +
                "Le Breaking News che vedi scorrere in basso sono notizie di rilevanza Nazionale, cliccaci sopra per visualizzarle.\n");
        testo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        Button buttonNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        buttonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The listener writes on every toggle, so unticking before closing clears the saved choice
        // again.
        doNotDisplayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    storeDialogStatus(true);
                } else {
                    storeDialogStatus(false);
                }
            }
        });
        // The dialog is shown before this check and then hidden, so a user who opted out sees it
        // only for a moment, if at all.
        if (getDialogStatus() == true) {
            dialog.hide();
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * English twin of benvenuto with the same preference key, so opting out in either language
     * hides both.
     */
    public void benvenuto_ex() {

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_app_updates, null);
        final CheckBox doNotDisplayCB = alertLayout.findViewById(R.id.checkBox);
        doNotDisplayCB.setText("Don't ask again");
        alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialogBuilder.setTitle("AppNews : local news");
        alertDialogBuilder.setCancelable(true).setNeutralButton("CONTINUE", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialogBuilder = null;
                    }
                }).setView(alertLayout);
        final TextView testo = alertLayout.findViewById(R.id.testo_alert);
        testo.setTextColor(Color.WHITE);
        testo.setTypeface(face);
        testo.setText("Welcome to the AppNews.\n" +
                "Click on the lens to search for the city whose local news you want to read, it will be added to your Favorites list on the main page.\n" +
                "In addition to local news, you can also search for news related to topics that interest you.\n" +
                "To remove Favorites from the list, just hold down on them for a few seconds and follow the instructions.\n" +
                "The latest news showing in the down bar are news of national relevance, click on it to view them.\n");
        testo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        Button buttonNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        buttonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        doNotDisplayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    storeDialogStatus(true);
                } else {
                    storeDialogStatus(false);
                }
            }
        });
        if (getDialogStatus() == true) {
            dialog.hide();
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Hides the navigation bar in sticky immersive mode; swiped-in bars hide again on their own.
     */
    public static void FullScreencall(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reapplied on every focus change, e.g. after a dialog or the chooser closes, so the screen
     * returns to immersive mode.
     */
    @Override
    public void onWindowFocusChanged(boolean f) {
        super.onWindowFocusChanged(f);
        FullScreencall(this);
    }

    private void setUpBillingClient() {
        // Pending purchases are enabled; handlePurchase grants nothing for a purchase until it
        // reaches the PURCHASED state.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener(this)
                .build();
        // Setup results and disconnects are ignored, so isReady() in onNavigationItemSelected is
        // the only guard on billing calls.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                if (response == BillingClient.BillingResponseCode.OK) {

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Billing callback for purchases made or updated while this client is connected. Only an OK
     * response with a list leads to handlePurchase; cancellations and errors are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int response = billingResult.getResponseCode();
        if (response == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else {

        }
    }

    /**
     * Grants ad removal in memory and in preferences as soon as a purchase is PURCHASED. The
     * layout without ads is only chosen by a later onCreate, since the current content view stays.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            MyApplication.remove_ads = true;
            storeRemoveAds(MyApplication.remove_ads);
            Toast.makeText(Immagine_cerca.this, "Ads removed ", Toast.LENGTH_SHORT).show();
            // A remove_ads purchase that is not yet acknowledged is acknowledged here; the
            // response listener only logs the result.
            if (!purchase.isAcknowledged() && purchase.getSkus().contains("remove_ads")) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

        }
    }

    private void storeRemoveAds(Boolean isRemoved) {
        SharedPreferences mSharedPreferences = getSharedPreferences("ads", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isRemoved", isRemoved).apply();
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the system share chooser with a fixed promotional subject and text. The text is
     * Italian for country code IT and English otherwise.
     */
    public void condividi() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        // NEW_DOCUMENT lets the share target open as a separate recents entry.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        if (MyApplication.code_country.equals("IT")) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : notizie locali");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3\n" +
                    "Vuoi avere a portata di mano notizie locali, sport, cronaca, spettacolo, e tutte le novità sui tuoi argomenti preferiti in un'unica App? \n" +
                    "\uD83C\uDFDF\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE\n" +
                    "\n" +
                    "\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\n" +
                    "Scarica \"AppNews : notizie locali\" dal PlayStore e resta sempre aggiornato:\n" +
                    "https://play.google.com/store/apps/details?id=gartarix.olmelli.appnews\n" +
                    "\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE \uD83D\uDEF8 \uD83D\uDC54\n" +
                    "\n" +
                    "Compatibile con 70 nazioni e 40 lingue differenti. \n" +
                    "\uD83C\uDDEE\uD83C\uDDF9 \uD83C\uDDEB\uD83C\uDDF7 \uD83C\uDDEA\uD83C\uDDF8 \uD83C\uDDE9\uD83C\uDDEA \uD83C\uDDE9\uD83C\uDDEF \uD83C\uDDE9\uD83C\uDDF0 \uD83C\uDDE9\uD83C\uDDF2 \uD83C\uDDE9\uD83C\uDDF4 \uD83C\uDDE9\uD83C\uDDFF \uD83C\uDDEA\uD83C\uDDE8 \uD83C\uDDEA\uD83C\uDDEA \uD83C\uDDEA\uD83C\uDDEC \uD83C\uDDEA\uD83C\uDDF7 \uD83C\uDDEA\uD83C\uDDF9 \uD83C\uDDEA\uD83C\uDDFA \uD83C\uDDEB\uD83C\uDDEE \uD83C\uDDEB\uD83C\uDDEF \uD83C\uDDF0\uD83C\uDDFF \uD83C\uDDF1\uD83C\uDDE7 \uD83C\uDDF1\uD83C\uDDE8 \uD83C\uDDF1\uD83C\uDDFB \uD83C\uDDF1\uD83C\uDDFE \uD83C\uDDF1\uD83C\uDDEE... \uD83C\uDF0F \n" +
                    "\n" +
                    "Disponibile il canale Telegram :\n" +
                    "https://t.me/appnews_localnews\n" +
                    "\n" +
                    "Seguici anche su Facebook e Instagram.\n" +
                    "\n" +
                    "\uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \n" +
                    "Dopo averla provata lascia una bella recensione sul Play Store \n" +
                    "\uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F\n" +
                    "\n" +
                    "CONDIVIDI\n" +
                    "\uD83D\uDD00\uD83D\uDD00\uD83D\uDD00\uD83D\uDD00\n" +
                    "\n" +
                    "Grazie \uD83D\uDE09");
        } else {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : local news");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3\n" +
                    "Stay always updated with local news.\n" +
                    "\n" +
                    "Try the free App for Android device : \n" +
                    " \n" +
                    " https://play.google.com/store/apps/details?id=gartarix.olmelli.appnews\n" +
                    "\uD83C\uDFDF\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE");
        }


        // Wrapping in createChooser makes the system list the apps each time instead of reusing a
        // default handler.
        ctx.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Returns the flex time in ms for the periodic work: how long ago today's hour_:00 was,
     * measured from now. If now is before that hour, now is first moved forward by repeatInterval_
     * hours, and any result up to 5 minutes becomes exactly 5 minutes.
     */
    private long calculateFlex(int hour_, int repeatInterval_) {
        Calendar creationDate = Calendar.getInstance();
        // Milliseconds are not reset, so creationDate keeps the current millisecond and the
        // difference is only whole-second exact.
        creationDate.set(Calendar.HOUR_OF_DAY, hour_);
        creationDate.set(Calendar.MINUTE, 0);
        creationDate.set(Calendar.SECOND, 0);

        Calendar executionDate = Calendar.getInstance();

        // Examples with hour_ = 8 and repeatInterval_ = 1. At 10:30 the difference is 2.5 h =
        // 9,000,000 ms. At 7:30 now moves to 8:30, giving 30 min = 1,800,000 ms. At 6:00 now moves
        // to 7:00, giving a negative value that the floor turns into 300,000 ms.
        if (executionDate.getTimeInMillis() < creationDate.getTimeInMillis()) {
            executionDate.setTimeInMillis(executionDate.getTimeInMillis() + TimeUnit.HOURS.toMillis(repeatInterval_));
        }

        long timeDiff = executionDate.getTimeInMillis() - creationDate.getTimeInMillis();

        // 1000 * 60 * 5 = 300,000 ms, i.e. 5 minutes, which is both the threshold and the value
        // used for anything at or below it, negatives included.
        if (timeDiff <= 1000 * 60 * 5) {
            timeDiff = 1000 * 60 * 5;
        }

        /*executionDate: ora e data in ms dell'esecuzione del task successivo
          creationDate: ora e data creazione della campagna
          timeDiff: differenza in ms tra ora e data esecuzione task successivo e ora e data creazione campagna
          che identifica il tempo trascorso tra la creazione della campagna e la prossima esecuzione del task
        */
        return timeDiff;
    }

    /**
     * Starts one updatePreferiti task per row. All of them run at once on the thread-pool
     * executor, and each writes only into its own row's views.
     */
    private void updatePreferitiData() {
        // Each row built in onCreate reloads the address in its tag, so a favourite added since
        // then (by another instance) does not shift or overflow the rows.
        for (int c = 0; c < notizie.length; c++) {
            new updatePreferiti(ctx, notizie[c].getTag().toString(), notizie[c], imageView[c]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches one favourite's feed in the background and puts the text of its first item, after
     * sorting, into the row's headline view, then chains downloadImg for the row's picture. Status
     * and results live in the task's own fields, so every row needs a new instance.
     */
    public class updatePreferiti extends AsyncTask<Void, Void, RSSItem> {
        Context mContext;
        String mLink;
        TextView mTextView;
        ImageView mImg;
        ArrayList<RSSItem> rssItemList = new ArrayList<>();
        RSSItem rssItem = null;
        HttpURLConnection conn = null;
        String notizia = "";
        /**
         * Turns false only for a non-200 HTTP reply. onPostExecute then blanks the headline, the
         * same as for a feed with no usable item.
         */
        boolean cond = true;

        public updatePreferiti(Context ctx, String url, TextView txt, ImageView bitm) {
            mContext = ctx;
            mLink = url;
            mTextView = txt;
            mImg = bitm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RSSItem doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(mLink);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();

                // Only a 200 reply is parsed. Any other status leaves rssItemList empty, so the
                // task returns null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    //ottengo l'oggetto che permette la lettura di doc xml
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    //l'oggetto che effettua il parsing
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    //scelgo da quale streaming leggere
                    Document doc = db.parse(in);
                    //chiudo gli stream di lettura
                    in.close();

                    Element elementRoot = doc.getDocumentElement();
                    // getElementsByTagName searches the whole tree, so every item element is
                    // collected wherever it sits. Within each one, only the first title, pubDate
                    // and link children are read.
                    NodeList nodelist_item = elementRoot.getElementsByTagName("item");
                    if (nodelist_item.getLength() > 0) {
                        String tit = "";
                        String des = "";
                        String link = "";
                        Date d = null;
                        for (int i = 0; i < nodelist_item.getLength(); i++) {
                            Element entry = (Element) nodelist_item.item(i);
                            Element title_entry = (Element) entry.getElementsByTagName("title").item(0);
                            Element pubdate_entry = (Element) entry.getElementsByTagName("pubDate").item(0);
                            Element link_entry = (Element) entry.getElementsByTagName("link").item(0);

                            if (title_entry != null) {
                                tit = title_entry.getFirstChild().getNodeValue();
                                // Breaks the headline at its last hyphen, with a blank line
                                // between the two parts. "Storm hits coast - Daily" becomes "Storm
                                // hits coast " and " Daily" separated by "\n\n"; a title with no
                                // hyphen is left unchanged.
                                int hyphenIndex = tit.lastIndexOf("-");
                                if (hyphenIndex != -1) {
                                    String firstPart = tit.substring(0, hyphenIndex);
                                    String secondPart = tit.substring(hyphenIndex + 1);
                                    tit = firstPart + "\n\n" + secondPart;
                                }
                            }

                            if (pubdate_entry != null) {
                                // The literal token "TIME_ZONE" is replaced with "+0000" before
                                // the date text is handed to the Date(String) parser.
                                String rfc822 = pubdate_entry.getFirstChild().getNodeValue().replace("TIME_ZONE", "+0000");
                                d = new Date(rfc822);
                            }

                            if (link_entry != null) {
                                link = link_entry.getFirstChild().getNodeValue();
                            }

                            // tit, d and link carry over between loop passes, but an item is kept
                            // only when this entry has all three tags. So carried values are never
                            // used for a kept item.
                            if (title_entry != null && pubdate_entry != null && link_entry != null) {
                                RSSItem item_entry = new RSSItem(tit, des, d, link, "", link);
                                rssItemList.add(item_entry);
                            }

                        }
                    }
                } else {
                    cond = false;
                }
                // Sorted with the RSS.byDate comparator, and the element that ends up first is the
                // one shown. An empty list leaves rssItem null.
                if (!rssItemList.isEmpty()) {
                    Collections.sort(rssItemList, RSS.byDate);
                    rssItem = rssItemList.get(0);
                }

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (ParserConfigurationException e2) {
                e2.printStackTrace();
            } catch (SAXException e3) {
                e3.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return rssItem;
        }

        @Override
        protected void onPostExecute(RSSItem result) {

            // Non-null results show their toString text followed by " - " and start the image
            // lookup. Otherwise the headline is set to an empty string, which also clears stale
            // text from an earlier resume.
            if (result != null) {
                notizia = notizia + result.toString() + " - ";
                new downloadImg(result, mImg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (cond == false) {
                notizia = "";
            }
            if (result == null && cond == true) {
                notizia = "";
            }
            mTextView.setText(notizia);
        }

    }

    /**
     * Finds and shows the preview picture for one feed item in one row image. It works in four
     * steps: cache lookup, redirect resolution, page scrape, and a Picasso load cropped into a
     * circle.
     */
    private class downloadImg extends AsyncTask<Void, Void, String> {
        private String link_from_img = "";
        private RSSItem rssItem;
        private String mLinkSite;
        private ImageView mImg;

        public downloadImg(RSSItem rssItem, ImageView mImg) {
            this.rssItem = rssItem;
            this.mLinkSite = rssItem.getLink();
            this.mImg = mImg;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Cache hits skip both network steps, so each article link is resolved and scraped at
            // most once per activity instance, errors included.
            if (listAlreadyDownload.containsKey(mLinkSite) == false) {
                try {
                    // Called on this task's background thread, which the latch in extractUrlImage
                    // blocks until the redirect is resolved. The resolved address is also stored
                    // on the item for sharing.
                    String finalUrl = extractUrlImage(ctx, mLinkSite);
                    rssItem.setLinkToShare(finalUrl);
                    // fastExtractImageUrl has already cached its own result under the same key;
                    // this put stores the same returned value again, except that "error" replaces
                    // the empty string cached when scraping failed.
                    link_from_img = fastExtractImageUrl(finalUrl, mLinkSite);
                    listAlreadyDownload.put(mLinkSite, link_from_img);
                } catch (Exception e) {
                    e.printStackTrace();
                    link_from_img = "error";
                }
            } else {
                link_from_img = listAlreadyDownload.get(mLinkSite);
            }
            return link_from_img;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Cancelling first stops an earlier request for the same ImageView from landing
                // after this one.
                Picasso.get().cancelRequest(mImg);
                // Empty results throw IllegalArgumentException, handled below. A non-empty value
                // that does not load, such as "error", ends on the error drawable.
                // stableKey(result) caches the picture under the scraped address.
                Picasso.get()
                        .load(result)
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .centerCrop()
                        .resize(400, 200)  // Resize the image to fit the ImageView
                        .noFade()
                        .transform(new CircleTransform())
                        .stableKey(result)
                        .into(mImg);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Falls back to the launcher icon, the same image used as the placeholder in
                // onCreate.
                mImg.setImageResource(R.drawable.ic_launcher);
            }
        }
    }

    /**
     * Loads the national top-stories feed for the stored language and country and turns every item
     * into one long ticker string. The string goes out as a local broadcast with action
     * "com.action.test" and extra "key".
     */
    public class elencoBreaking extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        Context mContext;
        String feedUrl;
        ArrayList<RSSItem> rssItems = new ArrayList<>();
        HttpURLConnection conn = null;
        boolean cond = true;
        /**
         * Copied when the task is constructed, so each run starts again from the blank padding
         * instead of adding to an earlier run's text.
         */
        String testo = Immagine_cerca.this.testo;

        public elencoBreaking(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(mContext, "Loading . . .", false);
            myDialog.dismiss();
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... params) {
            URL url = null;
            try {
                // The suffix is a query string. With the default "hl=en-GB&gl=GB&ceid=GB:en" the
                // feed requested is the British English edition.
                url = new URL("https://news.google.com/rss?"+MyApplication.suffix);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    //ottengo l'oggetto che permette la lettura di doc xml
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    //l'oggetto che effettua il parsing
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    //scelgo da quale streaming leggere
                    Document doc = db.parse(in);
                    //chiudo gli stream di lettura
                    in.close();

                    Element elementRoot = doc.getDocumentElement();
                    NodeList nodelist_item = elementRoot.getElementsByTagName("item");
                    if (nodelist_item.getLength() > 0) {
                        String tit = "";
                        String des = "";
                        String link = "";
                        Date d = null;
                        for (int i = 0; i < nodelist_item.getLength(); i++) {
                            Element entry = (Element) nodelist_item.item(i);
                            Element title_entry = (Element) entry.getElementsByTagName("title").item(0);
                            Element pubdate_entry = (Element) entry.getElementsByTagName("pubDate").item(0);
                            Element link_entry = (Element) entry.getElementsByTagName("link").item(0);

                            if (title_entry != null) {
                                tit = title_entry.getFirstChild().getNodeValue();
                            }

                            if (pubdate_entry != null) {
                                String rfc822 = pubdate_entry.getFirstChild().getNodeValue().replace("TIME_ZONE", "+0000");
                                d = new Date(rfc822);

                            }

                            if (link_entry != null) {
                                link = link_entry.getFirstChild().getNodeValue();
                            }

                            if (title_entry != null && pubdate_entry != null && link_entry != null) {
                                RSSItem item_entry = new RSSItem(tit, des, d, link, "", link);

                                rssItems.add(item_entry);
                            }
                        }
                    }
                } else {
                    cond = false;
                }
                // Unlike updatePreferiti, every parsed item is kept in sorted order, not only the
                // first.
                Collections.sort(rssItems, RSS.byDate);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (ParserConfigurationException e2) {
                e2.printStackTrace();
            } catch (SAXException e3) {
                e3.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return rssItems;
        }

        @Override
        protected void onPostExecute(final ArrayList<RSSItem> result) {

            // Each item becomes its toString text followed by " - ". Three items give padding + "A
            // - B - C - ".
            for (RSSItem item : result) {

                testo = testo + item.toString() + " - ";
                Log.i("RSS Reader", item.getTitolo());
            }
            // A non-200 reply and an empty result both append the failure notice. A non-200 reply
            // also leaves the list empty, so both conditions can be true and the notice then
            // appears twice.
            if (cond == false)
                testo = testo + "Connection problem with the server. Failed to load breaking news                   ";
            if (result.isEmpty() && cond == true)
                testo = testo + "Connection problem with the server. Failed to load breaking news                     ";

            // The text leaves through LocalBroadcastManager, so only receivers registered in this
            // app for "com.action.test" get it.
            manager = LocalBroadcastManager.getInstance(getApplicationContext());
            Intent i = new Intent("com.action.test");
            i.putExtra("key", testo);
            manager.sendBroadcast(i);
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }

        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // These statics are refreshed from preferences on every resume, so changes made in other
        // screens, such as the country picker or a purchase, are in effect before the refreshes
        // below start.
        MyApplication.lingua = getLinguaDone();
        MyApplication.suffix = getSuffix();
        MyApplication.code_country = getCode();
        MyApplication.country = getCountry();
        MyApplication.remove_ads = getRemoveAds();

        // Online: start the row refreshes and the ticker load. Offline: show the connection
        // dialog, whose OK button leaves the screen.
        if (isOnline()) {
            updatePreferitiData();
            new elencoBreaking(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if(isOnline()==false){
            connessione();
        }

        // Lets the window draw under the system bars, matching the immersive mode set in
        // onWindowFocusChanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A pause closes any progress dialog still showing, so it cannot stay over the next
        // screen. clickTot is set to 5 at the same time.
        clickTot = 5;
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.cancel();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels a progress dialog that is still showing, so it is not left attached to a window
        // that is being destroyed.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.cancel();
        }
    }

}
