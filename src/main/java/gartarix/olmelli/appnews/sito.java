package gartarix.olmelli.appnews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Opens one fixed external site in a WebView scaled to the screen width, with pinch zoom and
 * on-screen zoom buttons.
 */
public class sito extends Activity { 

 Context ctx = this;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.apri_sito);




        //mi recupero la webview dal layout
        WebView myWeb =  findViewById(R.id.webView1);
        WebSettings settings = myWeb.getSettings();
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         settings.setLoadsImagesAutomatically(true);
         settings.setLoadWithOverviewMode(true);
         // A wide viewport together with overview mode lays pages out at their declared width and
         // zooms out until they fit the screen.
         settings.setUseWideViewPort(true);
         settings.setDisplayZoomControls(true);
         myWeb.getSettings().setBuiltInZoomControls(true);

         myWeb.loadUrl("https://www.pizza.it/");





    }


}
