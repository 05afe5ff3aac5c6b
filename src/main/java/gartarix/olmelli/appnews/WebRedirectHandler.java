/*
 * Follows the redirects of a Google News RSS link in an off-screen WebView and reports the first
 * URL outside that feed prefix. All work is posted to the main thread, where the WebView is
 * created and where the callback runs. A redirect out of the prefix reports success, and a
 * main-frame error reports failure; both cancel the 20-second timeout and destroy the view. If the
 * timeout fires first, it reports an error and destroys the view.
 */
package gartarix.olmelli.appnews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebRedirectHandler {

    public interface WebViewCallback {
        void onUrlResolved(String resolvedUrl);
        void onError(String error);
    }

    public static void getFinalUrl(Context context, String pageUrl, WebViewCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // A WebView must be built and driven on the UI thread, so posting here lets callers invoke
        // this method from any thread.
        mainHandler.post(() -> {
            final WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            // Session cookies from earlier loads are cleared first, while new cookies, third-party
            // ones included, are still accepted.
            cookieManager.removeSessionCookie();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // This handler is created inside the posted runnable, so it is bound to the main
            // looper as well.
            Handler timeoutHandler = new Handler();
            Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs only if neither the redirect check nor a main-frame error has removed
                    // it within the 20 seconds.
                    callback.onError("Timeout: La pagina non è stata caricata entro il tempo limite.");
                    webView.destroy();
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, 20000); // 20 secondi di timeout

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("RedirectHandler", "Redirecting to: " + url);
                    // Navigations that still start with the feed prefix are let through by
                    // returning false. The first one outside it is taken as the resolved URL: it
                    // is reported and, by returning true, never loaded.
                    if (!url.startsWith("https://news.google.com/rss")) {
                        callback.onUrlResolved(url);
                        timeoutHandler.removeCallbacks(timeoutRunnable); // Rimuovi il timeout
                        webView.destroy();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("RedirectHandler", "Page finished loading: " + url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // An image or script of the page failing does not stop the redirects.
                    if (!request.isForMainFrame()) return;
                    callback.onError(error.getDescription().toString());
                    webView.destroy();
                    timeoutHandler.removeCallbacks(timeoutRunnable); // Rimuovi il timeout
                }
            });

            webView.loadUrl(pageUrl);
        });
    }
}
