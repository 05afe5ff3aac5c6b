// Stand-in for the news feed server that the app reads (https://news.google.com/rss...), which
// can't be had here: an HTTP server on 127.0.0.1 that answers the app's three feeds with RSS 2.0
// built from news.txt beside this file, and a URL handler that sends the app's fixed
// https://news.google.com address to it inside the JVM. Used by the start and by the tests.
//   /rss                                    top stories: every item
//   /rss/search?q=WORDS&...                 items whose title, places or topics hold every word
//   /rss/news/local/section/geo/PLACE?...   items about PLACE ("Viterbo VT" is about Viterbo)
//   /rss/articles/N                         301 to the article of item N (the items' feed links)
// Matching ignores case; items come newest first; no match gives a channel with no items; any
// other path answers 404.
package newsfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves fixed RSS for the app's news address from a local server instead of Google News; its
 * items carry no source element, and each description repeats the escaped title where Google News
 * gives an HTML list of links.
 */
public final class NewsFeedServer {
    public static final String NEWS_HOST = "news.google.com";
    private static final String GEO = "/rss/news/local/section/geo/";
    private static final String ARTICLES = "/rss/articles/";

    private final HttpServer server;
    private final List<Item> items = new ArrayList<>();
    private final Map<String, String> articles = new HashMap<>();   // feed link's path -> article

    private static final class Item {
        Date date;
        String pubDate, title, link, feedLink;
        List<String> places, topics;
    }

    /** Starts the server once per JVM, points the news address at it and returns its port. */
    public static synchronized int start() throws IOException {
        String started = System.getProperty("newsfeed.port");   // by an earlier start, in any class loader
        if (started != null) {
            return Integer.parseInt(started);
        }
        int port = new NewsFeedServer().server.getAddress().getPort();
        URLStreamHandler https = defaultHttpsHandler();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (NEWS_HOST.equalsIgnoreCase(u.getHost())) {
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
                return new URL(null, u.toExternalForm(), https).openConnection();
            }
        });
        System.setProperty("newsfeed.port", String.valueOf(port));
        return port;
    }

    private static URLStreamHandler defaultHttpsHandler() throws IOException {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("needs --add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED", e);
        }
    }

    private NewsFeedServer() throws IOException {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                NewsFeedServer.class.getResourceAsStream("news.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Item item = new Item();
                item.pubDate = f[0];
                item.date = rfc822.parse(f[0]);
                item.title = f[1];
                item.link = f[2];
                String articlePath = ARTICLES + articles.size();
                item.feedLink = "https://" + NEWS_HOST + articlePath;
                articles.put(articlePath, item.link);
                item.places = Arrays.asList(f[3].toLowerCase(Locale.ROOT).split(","));
                item.topics = Arrays.asList(f[4].toLowerCase(Locale.ROOT).split(","));
                items.add(item);
            }
        } catch (ParseException e) {
            throw new IOException("bad date in news.txt", e);
        }
        items.sort(Comparator.comparing((Item i) -> i.date).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Predicate<Item> match;
        if (articles.containsKey(path)) {
            exchange.getResponseHeaders().set("Location", articles.get(path));
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
            return;
        } else if (path.equals("/rss")) {
            match = item -> true;
        } else if (path.equals("/rss/search")) {
            String[] words = param(exchange.getRequestURI().getRawQuery(), "q").split("\\s+");
            match = item -> {
                // Each query word only has to occur as a substring of this joined text, so "rom"
                // matches an item about "roma", which Google News search, matching whole words,
                // would not.
                String text = (item.title + " " + item.places + " " + item.topics).toLowerCase(Locale.ROOT);
                return Arrays.stream(words).allMatch(text::contains);
            };
        } else if (path.startsWith(GEO)) {
            String place = decode(path.substring(GEO.length()));
            match = item -> item.places.stream().anyMatch(p -> place.equals(p) || place.startsWith(p + " "));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>News</title><link>https://" + NEWS_HOST + "/</link><description>Local news feed</description>\n");
        for (Item item : items) {
            if (match.test(item)) {
                rss.append("<item><title>").append(escape(item.title)).append("</title><link>").append(escape(item.feedLink))
                        .append("</link><guid>").append(escape(item.feedLink)).append("</guid><pubDate>").append(item.pubDate)
                        .append("</pubDate><description>").append(escape(item.title)).append("</description></item>\n");
            }
        }
        byte[] body = rss.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return decode(pair.substring(name.length() + 1));
                }
            }
        }
        return "";
    }

    private static String decode(String raw) {
        return URLDecoder.decode(raw, StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
