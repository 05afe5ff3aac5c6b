/*
 * Builds the app's home screen: it chooses a drawer layout from the country, language and
 * ad-removal globals in MyApplication, then wires the drawer, the Facebook header link, the share
 * action and two search buttons. Each search turns the typed text into a Google News RSS URL,
 * stores it in the "preferiti" preferences under the search text and opens Immagine_cerca. For
 * Italy, typed text is first matched against the comuni.json asset, and a picked list entry goes
 * through onItemClick. Removing ads runs through Play Billing: a drawer item launches the
 * purchase, onPurchasesUpdated and handlePurchase set the flag and persist it, and onResume
 * reloads it with the other settings from preferences. onCreate runs before onResume, so layout
 * and locale are chosen from whatever MyApplication already holds at that moment.
 */
package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Immagine extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,AdapterView.OnItemClickListener,View.OnClickListener,PurchasesUpdatedListener {
    /**
     * Used by getFacebookPageURL to build either the deep link or the web fallback; both are
     * public, static and mutable, so any change affects every later call.
     */
    public static String FACEBOOK_PAGE_ID = "examplepage";
    public static String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    /**
     * The activity itself, kept as a Context so the share chooser and the country switch can start
     * activities and finish through it.
     */
    private Context ctx=this;
    Parcelable state;
    boolean suonato=false;
    ArrayAdapter<String> array_adapter=null;
    ArrayList<String> formList = new ArrayList<>();
    ListView listView=null;
    String prezzo_remove_ads="";
    ImageView share;
    int clickTot=0;
    public ImageView view;
    private PendingIntent pendingIntent;
    private static final String TAG = "Touch";
    private float mDownX;
    private float mDownY;
    private final float SCROLL_THRESHOLD =10;
    ImageView touch,social;
    boolean zoomin;
    ProgressDialog myDialog;
    int i=0;
    long startTime;
    int clickCount=0;
    long duration;
    boolean oneclick;
    boolean stayedWithinClickDistance;
    static final int MAX_DURATION=500;
    float scaleWidth,scaleHeight;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    boolean fermo=false;
    /**
     * Possible values of mode, which starts at NONE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    float relativeX;
    float relativeY;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    ListView rssListView=null;
    ArrayList<RSSItem> RSSItems = new ArrayList<>();
    Drawable stella;
    LocalBroadcastManager manager;
    boolean cond=true;
    EditText input;
    Button cerca,cerca_arg;
    /**
     * condividi declares a local of the same name, so sharing never reads or changes this field.
     */
    public String testo="                                  ";
     BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The locale from MyApplication.lingua is applied to the resources before inflating, so
        // the layout chosen below picks up that language's strings.
        Locale locale=new Locale(MyApplication.lingua);
        Configuration cf=new Configuration();
        cf.locale=locale;
        getResources().updateConfiguration(cf,null);
        // Six layouts are possible. The Italian country code is tested first, so "IT" wins even
        // when the language is "IW" or "AR". Hebrew and Arabic get the "inverso" layouts, and
        // every branch takes the no_pub variant when remove_ads is true. Example: code_country
        // "FR", lingua "AR", remove_ads false gives drawer_inverso.
        if(MyApplication.code_country.equals("IT"))
        {

                if(!MyApplication.remove_ads) {
                    setContentView(R.layout.drawer_it);
                }
                else
                {
                        setContentView(R.layout.drawer_no_pub_it);
                }
        }
        else if(MyApplication.lingua.equals("IW")||MyApplication.lingua.equals("AR"))
        {
            if(!MyApplication.remove_ads) {
                setContentView(R.layout.drawer_inverso);
            }
            else
            {
                setContentView(R.layout.drawer_no_pub_inverso);
            }
        }
        else{
            if(!MyApplication.remove_ads) {
                setContentView(R.layout.drawer);
            }
            else
            {
                setContentView(R.layout.drawer_no_pub);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // syncState aligns the toggle with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        FloatingActionButton fab=findViewById(R.id.fab);

        // The floating button is the visible way to open the drawer from the start edge; the
        // lambda captures the local drawer.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);

        ImageView face=headerView.findViewById(R.id.imageView);
        // When the package checked by isAppInstalled is present, the URL comes from
        // getFacebookPageURL; otherwise a fixed web profile URL is opened in the browser.
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAppInstalled()) {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = getFacebookPageURL(Immagine.this);
                    facebookIntent.setData(Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                }
                else
                {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000000"));
                    startActivity(facebookIntent);
                }
            }
        });

        // Shows comune matches produced by the cerca button; this activity receives their clicks
        // in onItemClick.
        listView = findViewById(R.id.rssListView);
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);

        // The messaging token is only printed, not stored or sent anywhere.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener( token ->  {
                    if (token != null) {
                        System.out.println("Token: "+token);
                    }
                });

        // Subscribes to a push topic named after the current country code; the topic is fixed when
        // onCreate runs, and the outcome is only logged.
        FirebaseMessaging.getInstance().subscribeToTopic(MyApplication.code_country)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Sottoscrizione avvenuta";
                        if (!task.isSuccessful()) {
                            msg = "Sottoscrizione fallita";
                        }
                        Log.i(TAG, msg);
                    }
                });
        stella=ContextCompat.getDrawable(ctx, R.drawable.star);


        // The billing connection is started here; the remove-ads drawer item does nothing until
        // billingClient reports ready.
        setUpBillingClient();

        share=findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condividi();
            }
        });

        cerca=findViewById(R.id.cerca);
        cerca_arg=findViewById(R.id.cerca_arg);
        input=findViewById(R.id.editText);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        cerca_arg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formList.clear();
                if(input.getText().toString().trim().length()>0) {

                    // Only trailing whitespace is stripped; the text is percent-encoded into the
                    // query, so characters such as & # + stay part of it.
                    String search=input.getText().toString().replaceAll("\\s+$", "");
                    array_adapter = new ArrayAdapter<String>(Immagine.this, R.layout.list_item_cerca, formList);
                    listView.setAdapter(array_adapter);
                    // Uri.encode has already turned spaces into %20, so this replaceAll only
                    // changes spaces inside MyApplication.suffix.
                    String newurl =("https://news.google.com/rss/search?q="+Uri.encode(search)+"&"+MyApplication.suffix).replaceAll(" ", "%20");
                    // The URL reaches the results screen only through the "preferiti" preferences,
                    // because the intent carries no extras. Searching the same text again
                    // overwrites the stored URL.
                    savePreferiti(search,newurl);
                    Intent i = new Intent(Immagine.this,Immagine_cerca.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });
        // Local search. For Italy it lists comuni whose name contains the text, ignoring case, so
        // input "ab" would match a name "Xab". For other countries it goes straight to the geo
        // section URL.
        cerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formList.clear();
                if(input.getText().toString().trim().length()>0) {

                    String search=input.getText().toString().replaceAll("\\s+$", "");
                    if(MyApplication.code_country.equals("IT"))
                    {
                        try {
                            // loadJSONFromAsset returns null when the asset cannot be read. A JSON
                            // error is caught and printed, and formList keeps whatever matches
                            // were added before it.
                            JSONObject obj = new JSONObject(loadJSONFromAsset());
                            JSONArray comuni = obj.getJSONArray("comuni");
                            for (int i = 0; i < comuni.length(); i++) {
                                JSONObject comune = comuni.getJSONObject(i);
                                String nome = comune.getString("nome");
                                if(nome.toLowerCase().indexOf(search.toLowerCase())!=-1)
                                {
                                    String provincia = comune.getString("sigla");
                                    Log.i("comuni", nome + " " + provincia);
                                    // Each entry is the name and the sigla joined by one space;
                                    // onItemClick later uses this text as it is.
                                    formList.add(nome+" "+provincia);
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array_adapter = new ArrayAdapter<>(Immagine.this, R.layout.list_item_cerca, formList);

                        //Assegna l'adattatore alla ListView
                        listView.setAdapter(array_adapter);
                        // With no match, falls back to the same query URL that cerca_arg builds.
                        // With matches, the user must pick one from the list.
                        if(formList.isEmpty())
                        {
                            String newurl =("https://news.google.com/rss/search?q="+Uri.encode(search)+"&"+MyApplication.suffix).replaceAll(" ", "%20");
                            savePreferiti(search,newurl);
                            Intent i = new Intent(Immagine.this,Immagine_cerca.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                    }
                    else
                    {
                        // Here the encoded text becomes a path segment of the geo section, and the
                        // suffix follows "?" rather than "&".
                        String newurl =("https://news.google.com/rss/news/local/section/geo/"+Uri.encode(search)+"?"+MyApplication.suffix).replaceAll(" ", "%20");
                        savePreferiti(search,newurl);
                        Intent i = new Intent(Immagine.this,Immagine_cerca.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                }

            }
        });
        // The notifications switch lives in the menu item's action view. Its state is read from
        // "notifications_enabled" in the "Settings" preferences with a default of true. Toggling
        // only stores the value and logs it. Without an action view the switch is skipped.
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.toggle_item);
        View actionView = menuItem.getActionView();
        if (actionView != null) {
            final SwitchCompat switchCompat = actionView.findViewById(R.id.switch_notifications);
            SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            boolean notificationsEnabled = sharedPreferences.getBoolean("notifications_enabled", true);
            switchCompat.setChecked(notificationsEnabled);

            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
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

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so the event must hold at least two
        // pointers. Example: (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers into point. Example: (0,0) and (4,2) set point to (2,1).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** Shift the matrix translation so the image stays inside the view bounds */
    private void limitDrag2(Matrix matrix, ImageView view, int imageWidth, int imageHeight) {
        // Maps the image's top-left and bottom-right corners through the matrix to find where the
        // image currently sits on screen. Only the translation is changed; scale is left as it is.
        float[] values = new float[9];
        matrix.getValues(values);
        float[] corners = new float[4];
        float dy = 0;
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = imageWidth;
        corners[3] = imageHeight;
        float[] mapped = new float[4];
        matrix.mapPoints(mapped, corners);
        float left = mapped[0];
        float top = mapped[1];
        float right = mapped[2];
        float bottom = mapped[3];
        float height = bottom - top;
        float dx;
        // Wider than the view: an edge may not pull inside, so a gap on either side is closed.
        // Otherwise the image is pushed fully inside. Example: view width 100, left -20, right 60
        // gives dx 20, so the image lands at 0..80. Left 10, right 210 gives dx -10.
        if (right - left > view.getWidth()) {
            if (left > 0) {
                dx = -left;
            } else if (right < view.getWidth()) {
                dx = view.getWidth() - right;
            } else {
                dx = 0;
            }
        } else if (left < 0) {
            dx = -left;
        } else if (right > view.getWidth()) {
            dx = -(right - view.getWidth());
        } else {
            dx = 0;
        }
        // Same rules vertically; dy stays 0 when no case applies.
        if (height > view.getHeight()) {
            if (top > 0) {
                dy = -top;
            } else if (bottom < view.getHeight()) {
                dy = view.getHeight() - bottom;
            }
        } else if (top < 0) {
            dy = -top;
        } else if (bottom > view.getHeight()) {
            dy = -(bottom - view.getHeight());
        }
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X] + dx;
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y] + dy;
        matrix.setValues(values);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu is inflated, but its settings entry is hidden.
        MenuItem action_settings = menu.findItem(R.id.action_settings);
        action_settings.setVisible(false);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The purchase starts only when billing is connected; otherwise tapping just closes the
        // drawer. The "remove_ads" in-app details are queried, and the flow is launched for the
        // matching entry after its price is kept in prezzo_remove_ads. A non-OK code or a null
        // list shows a toast.
        if (id == R.id.nav_remove_ads) {
            if (billingClient.isReady()) {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList("remove_ads"))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if ("remove_ads".equals(sku)) {
                                    prezzo_remove_ads=price;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(Immagine.this, flowParams);
                                }
                            }
                        } else {
                            Toast.makeText(Immagine.this,"Non ci sono prodotti", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }
        else if(id==R.id.amici)
        {
            condividi();
        }
        else if(id==R.id.change_country)
        {
            // The selector starts in a new task, then this activity finishes and the process exits
            // with status 0, so every static value in MyApplication is gone when the app starts
            // again.
            Intent intent=new Intent(ctx,select_country.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);

            if (ctx instanceof Activity) {
                ((Activity)ctx).finish();
            }
            Runtime.getRuntime().exit(0);

        }
        else if(id==R.id.contact)
        {
            // Opens the contact page in whatever app handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://contact-site.example/"));
            startActivity(intent);
        }

        // The drawer closes for every item, including ids handled by no branch, and returning true
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Picks a link format from the installed version of "com.facebook.orca": at or above
            // the threshold a facewebmodal link wrapping FACEBOOK_URL, below it a page link built
            // from FACEBOOK_PAGE_ID. If that package is absent, the plain web URL is returned.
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
    public boolean isAppInstalled() {
        try {
            // Returns true only when application info for "com.facebook.katana" can be found.
            this.getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for the window that currently holds focus.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The clicked text, such as "Name XX", is put into the geo path without Uri.encode. Only
        // spaces are replaced, giving ".../geo/Name%20XX?" plus the suffix, so any other character
        // passes through unchanged.
        TextView textView = (TextView) v;
        String value = textView.getText().toString();
        String newurl =("https://news.google.com/rss/news/local/section/geo/" + value +"?"+MyApplication.suffix).replaceAll(" ", "%20");
        savePreferiti(value,newurl);
        Intent i = new Intent(Immagine.this,Immagine_cerca.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * After sleeping 10 seconds, cancels myDialog if it is still showing. An interrupt or any
     * other exception is only printed.
     */
    Thread thread =new Thread()
    {   public void run()
        {
            try {
                Thread.sleep(10000);
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.cancel();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private void savePreferiti(String search,String checked) {

        // The search text is the key and the URL the value; apply writes asynchronously, and a
        // repeated key replaces the old value.
        SharedPreferences.Editor editor = getSharedPreferences("preferiti", MODE_PRIVATE).edit();
        editor.putString(search,checked);
        editor.apply();

    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8. Any
            // IOException is printed and null is returned.
            InputStream is = getAssets().open("comuni.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Only logs the billing debug message once an acknowledgement completes.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Log.i(TAG, billingResult.getDebugMessage());
        }
    };

    /**
     * Only logs the result of a consume call.
     */
    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            Log.i(TAG, billingResult.getDebugMessage());
        }
    };

    private void setUpBillingClient() {

        // setListener(this) sends every purchase update to onPurchasesUpdated. Nothing is done on
        // a finished setup or on a disconnect, so later code relies on isReady.
        billingClient = BillingClient.newBuilder(Immagine.this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,@Nullable List<Purchase> purchases) {
        // Response code 0 is BillingResponseCode.OK. Cancelled or failed purchases, or a null
        // list, are ignored.
        if(billingResult.getResponseCode()==0 && purchases!=null)
        {
            for(Purchase purchase:purchases)
            {
                handlePurchase(purchase);
            }
        }
    }
    void handlePurchase(Purchase purchase) {
        // Only completed purchases count; pending ones are skipped. The flag is saved in the "ads"
        // preferences so getRemoveAds in onResume keeps it. The ad-free layout appears only when
        // onCreate runs again.
        if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            MyApplication.remove_ads=true;
            storeRemoveAds(MyApplication.remove_ads);
            Toast.makeText(this, "Ads removed ", Toast.LENGTH_SHORT).show();

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged() && purchase.getSkus().contains("remove_ads")) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; with the drawer closed it falls through to the default
        // behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-apply full screen mode whenever the window focus changes
        super.onWindowFocusChanged(hasFocus);
        Immagine_cerca.FullScreencall(Immagine.this);

    }
    public  void condividi()
    {
        // Plain-text share sent through a chooser. The subject and text are Italian when the
        // country code is "IT" and English otherwise.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The same flag is added twice; the second call has no further effect.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if(MyApplication.code_country.equals("IT")) {
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : notizie locali");
            String testo = "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3\n" +
                    "Vuoi avere a portata di mano notizie locali, sport, cronaca, spettacolo, e tutte le novità sui tuoi argomenti preferiti in un'unica App? \n" +
                    "\uD83C\uDFDF\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE\n\n" +
                    "\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\uD83D\uDCE3\n" +
                    "Scarica \"AppNews : notizie locali\" dal PlayStore e resta sempre aggiornato:\n" +
                    "https://play.google.com/store/apps/details?id=com.example.newsapp\n" +
                    "\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE \uD83D\uDEF8 \uD83D\uDC54\n\n" +
                    "Compatibile con 70 nazioni e 40 lingue differenti. \n" +
                    "\uD83C\uDDEE\uD83C\uDDF9 \uD83C\uDDEB\uD83C\uDDF7 \uD83C\uDDEA\uD83C\uDDF8 \uD83C\uDDE9\uD83C\uDDEA \uD83C\uDDE9\uD83C\uDDEF \uD83C\uDDE9\uD83C\uDDF0 \uD83C\uDDE9\uD83C\uDDF2 \uD83C\uDDE9\uD83C\uDDF4 \uD83C\uDDE9\uD83C\uDDFF \uD83C\uDDEA\uD83C\uDDE8 \uD83C\uDDEA\uD83C\uDDEA \uD83C\uDDEA\uD83C\uDDEC \uD83C\uDDEA\uD83C\uDDF7 \uD83C\uDDEA\uD83C\uDDF9 \uD83C\uDDEA\uD83C\uDDFA \uD83C\uDDEB\uD83C\uDDEE \uD83C\uDDEB\uD83C\uDDEF \uD83C\uDDF0\uD83C\uDDFF \uD83C\uDDF1\uD83C\uDDE7 \uD83C\uDDF1\uD83C\uDDE8 \uD83C\uDDF1\uD83C\uDDFB \uD83C\uDDF1\uD83C\uDDFE \uD83C\uDDF1\uD83C\uDDEE... \uD83C\uDF0F \n\n" +
                    "Disponibile il canale Telegram :\n" +
                    "https://t.me/example_news_channel\n\n" +
                    "Seguici anche su Facebook e Instagram.\n\n" +
                    "\uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \n" +
                    "Dopo averla provata lascia una bella recensione sul Play Store \n" +
                    "\uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F \uD83C\uDF1F\n\n" +
                    "CONDIVIDI\n\uD83D\uDD00\uD83D\uDD00\uD83D\uDD00\uD83D\uDD00\n\n" +
                    "Grazie \uD83D\uDE09";

            sharingIntent.putExtra(Intent.EXTRA_TEXT, testo);
        }
        else
        {
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "AppNews : local news");
            String testo = "\uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3 \uD83D\uDCE3\n" +
                    "Stay always updated with local news.\n\n" +
                    "Try the free App for Android device : \n \n" +
                    " https://play.google.com/store/apps/details?id=com.example.newsapp\n" +
                    "\uD83C\uDFDF\uD83D\uDD7A \uD83C\uDFB6 \uD83D\uDCFD \uD83D\uDDDE";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, testo);
        }

        ctx.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    // CODE FOR SETTINGS
    private String getLinguaDone()
    {
        //here we check if user select already the language
        SharedPreferences sharedPreferences=getSharedPreferences("Lingua",MODE_PRIVATE);
        // The "Lingua" preferences hold the language, suffix, country code and country name, and
        // each getter falls back to a United Kingdom English default when a key is missing.
        return sharedPreferences.getString("cond","EN");
    }
    private  String getSuffix()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("Lingua",MODE_PRIVATE);
        return sharedPreferences.getString("suffix","hl=en-GB&gl=GB&ceid=GB:en");
    }

    private  String getCode()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("Lingua",MODE_PRIVATE);
        return sharedPreferences.getString("country_code","GB");
    }

    private  String getCountry()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("Lingua",MODE_PRIVATE);
        return sharedPreferences.getString("country","United Kingdom");
    }
    public boolean getRemoveAds()
    {
        SharedPreferences settings = getSharedPreferences("ads", Context.MODE_PRIVATE);
        // Defaults to false, so ads show until a purchase has been stored.
        boolean isRemoved = settings.getBoolean("isRemoved", false);
        return isRemoved;
    }
    private void storeRemoveAds(Boolean removeAds) {
        SharedPreferences settings = getSharedPreferences("ads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isRemoved", removeAds);
        editor.apply();
    }
    @Override
    public void onResume() {
        // Reloads every setting into MyApplication each time the screen resumes, so changes made
        // elsewhere apply here. Layout and locale still reflect the values read when onCreate ran.
        super.onResume();
        MyApplication.lingua= getLinguaDone();
        MyApplication.suffix=getSuffix();
        MyApplication.code_country=getCode();
        MyApplication.remove_ads=getRemoveAds();
        MyApplication.country= getCountry();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a visible progress dialog whenever the activity leaves the foreground.
        clickTot=5;
        if(myDialog!=null) {
            if (myDialog.isShowing()) {
                myDialog.cancel();
            }
        }

    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels a visible dialog before the activity goes away.
        if(myDialog!=null) {
            if (myDialog.isShowing()) {
                myDialog.cancel();
            }
        }
    }
}
