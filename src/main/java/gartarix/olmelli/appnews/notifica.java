package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Shows a pushed notification as a dialog over a background layout. It loads the stored language
 * into MyApplication, applies it as the locale, then reads the "messaggio", "url" and "download"
 * extras. An empty url picks a text-only layout; any other url is loaded as an image, and the
 * dialog is sized to nine tenths of the display height. Both buttons end by cancelling the dialog,
 * and its cancel listener shows the shared interstitial unless ads are removed, starts loading the
 * next one, and finishes the activity. onResume refreshes the shared language, region and ads
 * values from preferences.
 */
public class notifica extends Activity { 


    Context ctx = this;
    ImageView imgpush;
    /**
     * These hold the launching intent's extras; link serves as the image URL and is empty when
     * there is no image.
     */
    public String messaggio= null;
    public String link= null;
    public String download= null;
    TextView testo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is read here as well as in onResume because the locale below must be set
        // while the activity is still being created.
        MyApplication.lingua=getLinguaDone();

        setContentView(R.layout.notificasfondo);

        Locale locale= new Locale(MyApplication.lingua);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is applied before the dialog layouts are inflated, so strings they resolve
        // use the stored language. For example, "EN" becomes the locale "en".
        getResources().updateConfiguration(config, null);

        messaggio = getIntent().getStringExtra("messaggio");
        link = getIntent().getStringExtra("url");
        // The url extra must be present. An empty string selects the text-only branch, and any
        // other value is handed to Picasso.
        download = getIntent().getStringExtra("download");

        LayoutInflater inflater = getLayoutInflater();
        View alertlayout = inflater.inflate(R.layout.notifica, null);
        // Both layouts are inflated up front; whether link is empty decides which one becomes the
        // dialog view.
        View alertlayoutNoUrl = inflater.inflate(R.layout.notifica_no_url, null);



        imgpush = alertlayout.findViewById(R.id.imgpush);

            // testo must come from the layout the dialog will actually show, or the text would be
            // set on a view that never appears.
            if(!link.equals(""))
                testo = alertlayout.findViewById(R.id.testo); //presenza url
            else {
                testo = alertlayoutNoUrl.findViewById(R.id.testo); //testo
            }
        LinearLayout.LayoutParams layoutParams = null;

        Display display=getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display height in pixels, used later to size the image dialog at nine tenths of it; for
        // example, 2000 gives 1800.
        int height=size.y;

                System.out.println("Messaggio:"+link);
                // The message and the download text are separated by a blank line. Linkify turns
                // web addresses in either part into link spans, and the LinkMovementMethod set
                // below is what makes taps on them open the link.
                SpannableString text = new SpannableString(messaggio+"\n\n"+download);
                Linkify.addLinks(text,Linkify.WEB_URLS);
                testo.setText(text);
                testo.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                testo.setMovementMethod(LinkMovementMethod.getInstance());
                // Full-size parameters, applied only to the image in the url branch.
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // With no URL, the dialog is text-only and the image view is hidden.
                if(link.equals("")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                    alertDialog.setTitle("AppNews : notizie locali");
                    imgpush.setVisibility(View.INVISIBLE);
                    alertDialog.setCancelable(true)
                            .setIcon(R.drawable.ic_launcher)
                            .setNegativeButton("VAI ALL'APP",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    // Unlike dismiss, cancel also runs the cancel listener, so
                                    // going to the app still triggers the interstitial step and
                                    // finishes this activity.
                                    dialog.cancel();
                                    Intent i = new Intent(ctx, SplashScreen.class);
                                    // If a SplashScreen is already in the task, the activities
                                    // above it are removed.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            // remove_ads is refreshed in onResume, which runs before the user can
                            // cancel the dialog.
                            if(!MyApplication.remove_ads) {

                                if (MyApplication.interstitial!=null) {
                                    MyApplication.interstitial.show(notifica.this);
                                }

                                // Loads a replacement ad into the shared field so a later cancel
                                // can show it. If loading fails, the field becomes null and the
                                // show step is skipped next time.
                                loadInterstitial();

                            }
                            // This also runs on a back press or an outside tap, because the dialog
                            // is cancelable.
                            finish();
                        }})
                            .setPositiveButton("CHIUDI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closing is just a cancel, so it follows the same
                                    // ad-and-finish path as the other button.
                                    dialog.cancel();
                                }
                            })
                            .setView(alertlayoutNoUrl);
                    AlertDialog alert = alertDialog.create();
                    alert.show();

                    }

                    else {
                    imgpush.setLayoutParams(layoutParams);
                    // link is fetched as an image, and a failed load shows questionicon instead.
                    Picasso.get().load(link).error(R.drawable.questionicon).into(imgpush); // immagine



                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                    alertDialog.setTitle("AppNews : notizie locali");
                    alertDialog.setCancelable(true)
                            .setIcon(R.drawable.ic_launcher)
                            .setNegativeButton("VAI ALL'APP", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent i = new Intent(ctx, SplashScreen.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (!MyApplication.remove_ads) {

                                        if (MyApplication.interstitial != null) {
                                            MyApplication.interstitial.show(notifica.this);
                                        }

                                        loadInterstitial();

                                    }
                                    finish();
                                }})
                            .setPositiveButton("CHIUDI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setView(alertlayout);
                    AlertDialog alert = alertDialog.create();
                    alert.show();

                    // The size is set after show, once the dialog window exists. Width wraps the
                    // content and height is nine tenths of the display.
                    alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 9*height/10);
                }
        }

    /**
     * Fills MyApplication.interstitial asynchronously. Because the callback runs later, the new ad
     * is not ready during the cancel that requested it.
     */
    private void loadInterstitial() {

        MyApplication.adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,MyApplication.interstitial_id, MyApplication.adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MyApplication.interstitial = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        MyApplication.interstitial= null;
                    }
                });
    }


    private String getLinguaDone() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("cond","EN");

    }
    /**
     * getSuffix and getCode read the "Lingua" preferences with the same keys and defaults that
     * SplashScreen uses.
     */
    private String getSuffix() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("suffix","hl=en-GB&gl=GB&ceid=GB:en");

    }
    private String getCode() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("country_code","GB");

    }

    /**
     * Returns the "isRemoved" flag stored in "ads", or false if it was never written.
     */
    public boolean getRemoveAds() {
        SharedPreferences settings = getSharedPreferences("ads", 0);
        Boolean rem = settings.getBoolean("isRemoved", false);
        return rem;
    }
    @Override
    public void onResume() {
        super.onResume();

        // These are read again on every resume, so values written elsewhere while this activity
        // was paused are picked up.
        MyApplication.lingua=getLinguaDone();
        MyApplication.suffix=getSuffix();
        MyApplication.code_country=getCode();

        MyApplication.remove_ads=getRemoveAds();
    }

}
