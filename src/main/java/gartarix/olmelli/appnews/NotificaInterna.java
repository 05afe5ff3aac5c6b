/*
 * Shows a received notification as an AlertDialog over this activity's background layout, with the
 * title, an optional image and a link. onCreate applies the saved language, picks Italian or
 * English button labels, and reads the title, link and img extras from the intent. An empty image
 * gives a dialog with the no-URL layout. Otherwise Picasso loads the image and the dialog's window
 * is sized to 90 percent of the display height. In both dialogs one button opens the link in
 * Pagina and both cancel the dialog; the cancel listener may show an interstitial ad, requests the
 * next one, and finishes the activity.
 */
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class NotificaInterna extends Activity {

	/**
	 * The activity itself, passed to both AlertDialog builders.
	 */
	Context ctx = this;
    public String text = null;
	public String link = null;
    public String image = "";
    ImageView imgpush;
	TextView testo;
	/**
	 * Button labels: comando opens the article and chiudi only closes; onCreate sets both from the
	 * saved language.
	 */
	String comando,chiudi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificasfondo);
        // Reads the saved language code, default "EN", and applies it to this activity's
        // resources; only "IT" gives Italian labels, and any other code gives English.
        MyApplication.lingua=getLinguaDone();
        Locale locale = new Locale(MyApplication.lingua);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        if(MyApplication.lingua.equals("IT")){
            comando="Vai alla notizia";
            chiudi="Chiudi";
        }
        else{
            comando="Go to the new";
            chiudi="Close";
        }
        String nomeApp= getString(R.string.app_name);
        text = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        // link and image are compared with the empty string below, so an empty extra selects the
        // plain layouts.
        image=getIntent().getStringExtra("img");
		Log.d("CTR", "INVIO NOTIFICA FINAL interna:    "+link);
        Log.d("CTR", "INVIO NOTIFICA -  IMG2 interna:"+image);
        LayoutInflater inflater = getLayoutInflater();
        // Both layouts are inflated up front. The dialog's view depends on image, while testo is
        // taken from the layout that matches link.
        View layout = inflater.inflate(R.layout.notifica_interna, null);
        View layout_no_url = inflater.inflate(R.layout.notifica_no_url, null);
        imgpush = layout.findViewById(R.id.imgpush);
        if(link.equals("")){
            testo= layout_no_url.findViewById(R.id.testo);
        }
        else{
            testo= layout.findViewById(R.id.testo);
        }
        Display dis = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        // Display height in pixels, used only to size the dialog that shows an image.
        int altezza = size.y;
		System.out.println("Messaggio:" + link);
		// Two trailing newlines pad the text; Linkify turns web addresses in the title into spans,
		// and LinkMovementMethod makes them tappable.
		SpannableString s = new SpannableString(text+"\n\n");
		Linkify.addLinks(s, Linkify.WEB_URLS);
		testo.setText(s);
        testo.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        testo.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Without an image the dialog shows the no-URL layout and imgpush is hidden.
        if (image.equals("")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setTitle(nomeApp);
            imgpush.setVisibility(View.INVISIBLE);
            alertDialogBuilder.setCancelable(true)
                    .setIcon(R.drawable.ic_launcher)
                    .setNegativeButton(comando,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, close
                                    // current activity
                                    dialog.cancel();
                                    // Opens the article in Pagina, which loads the url1 extra;
                                    // sito1 is sent empty.
                                    Intent i = new Intent(getApplicationContext(), Pagina.class);
                                    i.putExtra("url1", link);
                                    i.putExtra("sito1", "");
                                    startActivity(i);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Runs when the dialog is cancelled: both buttons call dialog.cancel(),
                        // and a back press also cancels because the dialog is cancelable, so each
                        // of these exits ends the activity.
                        public void onCancel(DialogInterface dialog) {

                            // remove_ads is loaded from preferences in onResume. When ads are
                            // allowed, an interstitial that has already loaded is shown and the
                            // next one is requested, so a later cancel has one to show.
                            if (!MyApplication.remove_ads) {
                                if (MyApplication.interstitial != null) {
                                    MyApplication.interstitial.show(NotificaInterna.this);
                                }
                                loadInterstitial();
                            }
                            finish();
                        }
                    })
                    .setPositiveButton(chiudi,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            }).setView(layout_no_url);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else {
            // MATCH_PARENT in both directions lets the image fill the layout.
            imgpush.setLayoutParams(params);
            Log.d("TEST IMG PICASSO", image);
            // NO_CACHE makes Picasso skip its memory cache; if the load fails, the large launcher
            // icon is shown instead.
            Picasso.get()
                    .load(image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.ic_launcherbig)
                    .into(imgpush);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setTitle(nomeApp);
            alertDialogBuilder.setCancelable(true)
                .setIcon(R.drawable.ic_launcher)
                .setNegativeButton(comando,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, close
                                // current activity
                                dialog.cancel();
                                Intent i = new Intent(getApplicationContext(), Pagina.class);
                                i.putExtra("url1", link);
                                i.putExtra("sito1", "");
                                startActivity(i);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                        if (!MyApplication.remove_ads) {
                            if (MyApplication.interstitial != null) {
                                MyApplication.interstitial.show(NotificaInterna.this);
                            }
                            loadInterstitial();
                        }
                        finish();
                    }
                })
                .setPositiveButton(chiudi,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();
                        }
                    }).setView(layout);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Set after show() so it applies to the displayed window: the width wraps the content
            // and the height is 90 percent of the display, e.g. 2000 px gives 1800 px.
            alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT ,(altezza*9)/10);
        }

    }

    /**
     * Requests a new interstitial with the shared ad unit id and stores the request in
     * MyApplication. The callback arrives later, so the ad shown on a cancel is one loaded
     * earlier.
     */
    private void loadInterstitial() {
        MyApplication.adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, MyApplication.interstitial_id, MyApplication.adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // L'annuncio è stato caricato con successo
                        MyApplication.interstitial = interstitialAd;

                    }

                    // Clearing the shared field makes the next cancel skip show() and only request
                    // another ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Il caricamento dell'annuncio è fallito
                        MyApplication.interstitial = null;

                    }
                });


    }


    /**
     * The three language getters read the Lingua preferences file and fall back to the defaults
     * when no value is stored.
     */
    private String getLinguaDone() {
        SharedPreferences prefs = getSharedPreferences("Lingua", MODE_PRIVATE);
        return prefs.getString("cond", "EN");
    }

    private String getSuffix(){
        SharedPreferences prefs = getSharedPreferences("Lingua", MODE_PRIVATE);
        return prefs.getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
    }

    private String getCode(){
        SharedPreferences prefs = getSharedPreferences("Lingua", MODE_PRIVATE);
        return prefs.getString("country_code", "GB");
    }

    /**
     * Reads isRemoved from the ads preferences; it is false when unset, so ads stay on by default.
     */
    public boolean getRemoveAds(){
        SharedPreferences prefs = getSharedPreferences("ads", MODE_PRIVATE);
        boolean remove = prefs.getBoolean("isRemoved", false);
        return remove;

    }

    /**
     * Copies the saved settings into MyApplication's static fields each time the activity resumes,
     * so the cancel listener sees the current remove-ads flag.
     */
    @Override
    public void onResume(){
        super.onResume();
        MyApplication.lingua=getLinguaDone();
        MyApplication.suffix=getSuffix();
        MyApplication.code_country=getCode();
        MyApplication.remove_ads=getRemoveAds();
    }
}
