package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a bundled HTML page for the town named in the "paese" extra. A progress dialog stays up
 * from page start to page finish, and it is cancelled if the activity is destroyed first.
 */
public class meteo extends Activity { 

 ProgressDialog myDialog;
  Context ctx = this;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.apri_sito_no_ads);
        //Recupero il nome del paese passato mediante l'Intent
        String pagina= "file:///android_asset/" + getIntent().getExtras().getString("paese") + ".html";

        

        //mi recupero la webview dal layout 
        WebView myWeb =  findViewById(R.id.webView1);
       myWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        myWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                myDialog.dismiss();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new dialog is stored on every page start, and onPageFinished dismisses
                // whichever one is current.
                myDialog = DialogsUtils.showProgressDialog(ctx, "Caricamento articolo . . .", false);
            }});
        //e la web view infine 
        myWeb.loadUrl(pagina);

    }

@Override
public void onDestroy() {
    super.onDestroy();
    // myDialog stays null until a page has started, so it is checked before cancelling.
    if (myDialog != null && myDialog.isShowing()) {
        myDialog.cancel();
    }}
  }
