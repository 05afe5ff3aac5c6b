package gartarix.olmelli.appnews;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Host stand-in for the part of a device's WebView engine that the app relies on. Robolectric's
 * WebView loads nothing; a device's follows the HTTP redirects of the page it loads and offers
 * each new address to the WebViewClient, which may stop there (WebRedirectHandler does). This one
 * does that much, on a thread of its own, and renders nothing. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class RedirectingWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url != null && url.startsWith("http")) {
            Thread engine = new Thread(() -> follow((WebView) realView, url), "webview-redirects");
            engine.setDaemon(true);
            engine.start();
        }
    }

    private void follow(WebView view, String address) {
        try {
            for (int hop = 0; hop < 20; hop++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setInstanceFollowRedirects(false);
                String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
                connection.disconnect();
                if (location == null) {
                    return;
                }
                String next = new URL(new URL(address), location).toString();
                FutureTask<Boolean> asked = new FutureTask<>(() -> {
                    WebViewClient client = getWebViewClient();
                    return client != null && client.shouldOverrideUrlLoading(view, next);
                });
                new Handler(Looper.getMainLooper()).post(asked);
                if (asked.get()) {
                    return;
                }
                address = next;
            }
        } catch (IOException | ExecutionException e) {
            // A page that can't be reached shows nothing here.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
