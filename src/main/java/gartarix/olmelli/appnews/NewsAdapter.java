package gartarix.olmelli.appnews;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

    /**
     * Adapter for the news grid. Each row shows an item's text and a thumbnail found by scraping
     * the article page in the background.
     */
    public class NewsAdapter extends  BaseAdapter {
    private final Context context;
    private final ArrayList<RSSItem> listNews;
    /**
     * Maps an article link to the image URL found for it. An empty string means the lookup already
     * ran and found no image. Either way, a present key means the page is never fetched again.
     * Pool threads write it while getView reads it, so it is synchronized.
     */
    private final Map<String, String> listAlreadyDownload;
    private final String userAgent= "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";

    /**
     * Every task started in getView is appended here and never removed, so the list grows with
     * each cache miss.
     */
    private final ArrayList<AsyncTask<Void, Void, String>> asyncList;
    //Constructor
     public NewsAdapter(Context context,  ArrayList<RSSItem> listNews) {
        this.context = context;
        this.listNews = listNews;
         listAlreadyDownload = Collections.synchronizedMap(new HashMap<>());
        asyncList = new ArrayList<>();

     }
    
    @Override
    public int getCount() {
    	return listNews.size();   
    }

    @Override
    public Object getItem(int pos) {
        return listNews.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    
    public static class GridHolder {
        TextView notizia;
        ImageView link_img;
        ProgressBar progressBar;
        /**
         * The last task started for this row. It is cancelled when the view is recycled for
         * another position.
         */
        AsyncTask<Void, Void, String> asyncTask; // Store the AsyncTask for this item

        public GridHolder(View v) {
            link_img = v.findViewById(R.id.link_img);
            notizia = v.findViewById(R.id.notizia);
            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        GridHolder holder;        

        if (v == null) {
           LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           v = inflater.inflate(R.layout.item_score, parent, false);
            // well set up the ViewHolder
           holder=new GridHolder(v);

            // store the holder with the view.
           v.setTag(holder);
        }
        else{
      	  
      	  holder = (GridHolder) v.getTag();      	  
        	
          }
     

        // To Clear the recycled unwanted images
        holder.link_img.setImageResource(R.drawable.ic_launcher);
        // A recycled view still shows the previous row's image, so reset it before binding the new
        // position.
        holder.progressBar.setVisibility(View.GONE);
         // Cancel the current AsyncTask if it exists
        if(holder.asyncTask!=null) {
            // For a cancelled task onPostExecute is skipped and onCancelled puts the placeholder
            // back.
            holder.asyncTask.cancel(true);
        }
        // Start a new AsyncTask

        String linkSite = listNews.get(position).getLink();

        // On a cache hit no task is started. holder.asyncTask keeps the old, already-cancelled
        // reference.
        if (listAlreadyDownload.containsKey(linkSite)) {
             Log.d("ALREADY", "POS :" + position + listAlreadyDownload.get(linkSite));
            String imgUrl = listAlreadyDownload.get(linkSite);

            // An empty value means an earlier scrape found no og:image or image_src on the page.
            if (!imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.link_img);
            } else {
                holder.link_img.setImageResource(R.drawable.ic_launcher);
            }
        } else {
             Log.d("ALREADY NOT", "POS :" + position + listAlreadyDownload.get(linkSite));

            holder.link_img.setImageResource(R.drawable.ic_launcher);
            // For each DownloadImgTask, store the AsyncTask in the gridHoder object

            holder.asyncTask = new DownloadImgTask(position, holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            asyncList.add(holder.asyncTask);
        }
        String text=listNews.get(position).toString();
        holder.notizia.setText(text);
        return v;
        
        
    }
    /**
     * Resolves the article link through redirects, stores the final URL as the item's share link,
     * then scrapes that page for an image URL.
     */
    private class DownloadImgTask extends AsyncTask<Void, Void, String> {
        private final GridHolder gridHolder;
        private final int position;

        private String linkSite;

        public DownloadImgTask(int position, GridHolder gridHolder) {
            super();
            // The ImageView's tag marks which task owns it. A newer task for the recycled view
            // overwrites it, so stale results can be told apart.
            gridHolder.link_img.setTag(this);
            this.position = position;
            this.gridHolder = gridHolder;
            linkSite = listNews.get(position).getLink();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Blocks this pool thread until the redirect callback fires. On error the final
                // URL is the item's own link.
                String finalUrl = extractUrlImage(context, linkSite);
                listNews.get(position).setLinkToShare(finalUrl);

                return fastExtractImageUrl(finalUrl, linkSite);
             }  catch (Exception ex) {
                ex.printStackTrace();
            }
            // Null on any exception. onPostExecute then does nothing and the placeholder stays.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
           if (result != null) {
                Log.d("FOUND IMG:", result);


               // A result is drawn only if this task still owns the ImageView. Otherwise the row
               // now belongs to another position.
               if (result != null && !result.isEmpty() && gridHolder.link_img.getTag() == this) {
                   Picasso.get().load(result).memoryPolicy(MemoryPolicy.NO_CACHE).into(gridHolder.link_img);

               } else {
                   gridHolder.link_img.setImageResource(R.drawable.ic_launcher);
               }

            }
        }

        @Override
        protected void onCancelled() {
            gridHolder.link_img.setImageResource(R.drawable.ic_launcher);

        }

    }

    /**
     * Reads the page line by line and stops at the first line with either marker, so the rest of
     * the page is not downloaded. Returns "" when nothing is found and null on an exception. Both
     * paths record the link in listAlreadyDownload.
     */
    public String fastExtractImageUrl(String url, String link) {
        String imageUrl = "";
        HttpURLConnection connection = null;
        try {
            URL website = new URL(url);
            connection = (HttpURLConnection) website.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                if (line.contains("<meta property=\"og:image\"") || line.contains("<link rel='image_src'")) break;
            }
            reader.close();

            String html = content.toString();
            int metaIndex = html.indexOf("<meta property=\"og:image\"");
            if (metaIndex != -1 && html.indexOf("content=\"", metaIndex) != -1) {
                // `content="` is 9 characters, so start is the first character of the URL. The
                // attribute must be double-quoted and on the same line as the marker, because
                // reading stopped after that line; otherwise the image_src form is tried.
                int start = html.indexOf("content=\"", metaIndex) + 9;
                int end = html.indexOf("\"", start);
                imageUrl = html.substring(start, end);
            }

            if (imageUrl.isEmpty()) {
                int linkIndex = html.indexOf("<link rel='image_src' href='");
                if (linkIndex != -1) {
                    // `href='` is 6 characters. Only this exact single-quoted form is matched.
                    int start = html.indexOf("href='", linkIndex) + 6;
                    int end = html.indexOf("'", start);
                    imageUrl = html.substring(start, end);
                }
            }

            listAlreadyDownload.put(link, imageUrl);
            return imageUrl;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        // On failure whatever imageUrl held, usually "", is cached, so this link is not retried.
        listAlreadyDownload.put(link, imageUrl);

        return null;
    }


    /**
     * Turns the WebRedirectHandler callback into a blocking call. await has no timeout, so the
     * calling thread waits until one of the two callbacks counts down.
     */
    private String extractUrlImage(final Context context, String url) throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // A one-element array lets the anonymous callback write the result. It stays the given
        // link when onError fires.
        final String[] finalUrlHolder = {url};

        WebRedirectHandler.getFinalUrl(context, url, new WebRedirectHandler.WebViewCallback() {
            @Override
            public void onUrlResolved(String finalUrl) {
                finalUrlHolder[0] = finalUrl;
                countDownLatch.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                countDownLatch.countDown();
            }
        });

        countDownLatch.await(); // Aspetta che l'URL venga risolto
        return finalUrlHolder[0];
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AsyncTask<Void, Void, String>> getAsyncList() {
        return asyncList;
    }

}
