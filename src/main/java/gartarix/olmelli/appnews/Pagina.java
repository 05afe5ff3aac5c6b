/*
 * Opens the page given in the url1 extra inside a WebView that fills the activity. onCreate
 * applies the saved language and enables JavaScript, DOM storage, zoom, a wide viewport and mixed
 * content. It also sets a fixed desktop user agent and accepts cookies, including third-party
 * ones. A WebViewClient shows the progress bar when each page starts and hides it when the page
 * finishes. onDestroy hides the bar and destroys the WebView.
 */
package gartarix.olmelli.appnews;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Pagina extends AppCompatActivity {

	WebView webview;
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.apri_sito);
		// The address is loaded only at the end of onCreate, after the settings and the client are
		// in place.
		final String sitelink = getIntent().getStringExtra("url1");
		getIntent().getStringExtra("sito1");

		String lingua = getLinguaDone();
		Locale locale = new Locale(lingua);
		Configuration config = new Configuration();
		config.setLocale(locale);
		// Applies the saved language, default EN, to this activity's resources.
		getResources().updateConfiguration(config,getResources().getDisplayMetrics());



		webview = findViewById(R.id.webView1);
		progressBar = findViewById(R.id.progressBar);

		WebSettings webSettings = webview.getSettings();
		// Compatibility mode lets an HTTPS page load some HTTP content.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);


		// A fixed desktop Chrome user agent replaces the WebView's default one.
		webview.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) " +
				"AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webview, true);
		cookieManager.removeSessionCookie();
		// Each page start, including a redirect, shows the bar again.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);



				progressBar.setVisibility(View.GONE);
				Log.d("Pagina", "Page loaded: " + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);


			}
		});

		webview.loadUrl(sitelink);


	}

	private String getLinguaDone(){
		SharedPreferences prefs = getSharedPreferences(
				"Lingua", MODE_PRIVATE);
		return prefs.getString("cond", "EN");

	}

	private String getSuffix(){
		SharedPreferences prefs = getSharedPreferences(
				"Lingua", MODE_PRIVATE);
		return prefs.getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
	}

	private String getCode(){
		SharedPreferences prefs = getSharedPreferences(
				"Lingua", MODE_PRIVATE);
		return prefs.getString("country_code", "GB");
	}


	@Override
	protected void onResume() {
		super.onResume();
		getLinguaDone();
		getSuffix();
		getCode();
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's bounds.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressBar.getVisibility()==View.VISIBLE){
			progressBar.setVisibility(View.GONE);
		}
		// Frees the WebView's resources; it can't be used after this call.
		webview.destroy();
	}

}
