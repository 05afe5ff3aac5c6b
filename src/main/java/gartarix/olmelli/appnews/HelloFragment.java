/*
 * Shows a news ticker: a TextView inside a CustomScrollView with touch scrolling disabled, moved
 * by a CountDownTimer. Each cycle lasts 85 ms per character and scrolls 2 px every 20 ms, to the
 * left for IW and AR. The text is replaced by local broadcasts with action "com.action.test" and a
 * "key" extra. Tapping it opens the RSS screen for the breaking-news feed. onPause saves the
 * remaining time and scroll offset, and onResume restores them and restarts the cycle. The
 * language and region preferences are copied into MyApplication's static fields for other screens.
 */
package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HelloFragment extends Fragment {


    /**
     * Milliseconds left in the running cycle, updated on every tick.
     */
    public long timeleft = 0;
    /**
     * Length in milliseconds of the next cycle that loopTemp starts.
     */
    public long timeTot = 0;
    public CountDownTimer countDownTimer;
    public CustomScrollView hsv;
    /**
     * Scroll offset saved by onPause and restored by onResume.
     */
    int scrollX = 0;
    public LinearLayout linearLayout;
    public TextView txt;


    Context ctx;
    Intent intent;
    int xToScroll;
    LocalBroadcastManager manager;
    MyBroadCastReceiver br;
    /**
     * Set by onPause so the next cycle continues from the restored offset instead of rewinding.
     */
    boolean pausa = false;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        linearLayout = getView().findViewById(R.id.LinearLayout);


        hsv = getView().findViewById(R.id.hsv);
        hsv.setEnableScrolling(false);
        txt = getView().findViewById(R.id.txt);
        // For example, 40 characters give 3400 ms, which is roughly 170 ticks of 2 px each.
        timeTot = txt.length() * 85;

        Log.d("TEMPO","CREO");
        MyApplication.lingua = getLinguaDone();
        MyApplication.suffix = getSuffix();
        MyApplication.code_country = getCode();
        MyApplication.country = getCountry();


        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ctx was set in onAttach, which runs before the view exists.
                intent = new Intent(ctx, RSS.class);
                String url = "https://news.google.com/rss?" + MyApplication.suffix;
                intent.putExtra("URL", url);
                intent.putExtra("SITO", "breaking");
                startActivity(intent);
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initBroadCastReceiver relies on this value, because onCreateView runs after onAttach.
        ctx = context;

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View fragmentView = inflater.inflate(R.layout.fragment, container, false);


        // Registered each time the view is created and unregistered in onDestroyView, so the two
        // calls stay paired.
        initBroadCastReceiver();
        return fragmentView;
    }


    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getStringExtra("key");
            // The cycle length is recomputed only when a cycle ends, so new text changes the
            // duration from the following cycle on.
            txt.setText(str);
        }
    }


    void loopTemp(long tempo) {

        if (MyApplication.lingua.equals("IW") || MyApplication.lingua.equals("AR")) xToScroll = -2;
        else xToScroll = 2;


        hsv.post(new Runnable() {
            public void run() {
                // A cycle posted just before a pause does not start; onResume starts the next one.
                if (!isResumed()) return;

                // A fresh cycle rewinds to its start: 0 for left-to-right text, txt.length()*85
                // for IW and AR. After a pause the restored offset is kept.
                if (!pausa) {
                    if (MyApplication.lingua.equals("IW") || MyApplication.lingua.equals("AR"))
                        hsv.scrollTo(txt.length() * 85, 0);
                    else hsv.scrollTo(0, 0);

                }
                pausa = false;
                // Cancelling any earlier timer ensures only one timer drives the scrolling.
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new CountDownTimer(tempo, 20) {

                    @Override
                    public void onTick(long v) {

                        timeleft = v;
                        hsv.scrollBy(xToScroll, 0);
                    }

                    @Override
                    public void onFinish() {

                        if (MyApplication.lingua.equals("IW") || MyApplication.lingua.equals("AR"))
                            hsv.scrollTo(txt.length() * 85, 0);
                        else hsv.scrollTo(scrollX, 0);
                        timeTot = txt.length() * 85;
                        loopTemp(timeTot);
                    }
                }.start();
            }
        });

    }


    private void initBroadCastReceiver() {
        // Uses the Context captured in onAttach.
        manager = LocalBroadcastManager.getInstance(ctx);
        br = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.test");
        manager.registerReceiver(br, intentFilter);
    }

    private String getLinguaDone() {
        return getActivity().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("cond", "EN");
    }

    private String getSuffix() {
        return getActivity().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("suffix", "hl=en-GB&gl=GB&ceid=GB:en");
    }

    private String getCode() {
        return getActivity().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("country_code", "GB");
    }

    private String getCountry() {
        return getActivity().getSharedPreferences("Lingua", Context.MODE_PRIVATE).getString("country", "United Kingdom");
    }

    public boolean getRemoveAds() {
        return getActivity().getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("isRemoved", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.lingua = getLinguaDone();
        MyApplication.suffix = getSuffix();
        MyApplication.code_country = getCode();
        MyApplication.remove_ads = getRemoveAds();
        // Restores the offset saved by onPause, or 0 on first start.
        hsv.scrollTo(scrollX, 0);

        // After a pause, timeTot holds the remaining time. A 3400 ms cycle paused with 1200 ms
        // left resumes for 1200 ms before the next full cycle.
        loopTemp(timeTot);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView.
        manager.unregisterReceiver(br);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausa = true;
        // Only the remaining time is kept, so the resumed cycle ends where the interrupted one
        // would have.
        timeTot = timeleft;
        scrollX = hsv.getScrollX();
        if (countDownTimer != null) countDownTimer.cancel();
    }

}
