/*
 * Runs a three-page first-launch tour, then hands off to the Immagine_cerca screen. onCreate
 * checks a flag in the "Prima" preferences, builds the pager with MyPagerAdapter, links it to the
 * tab strip and wires the Skip and Next buttons. Skip and Next leave the tour through
 * launchHomeScreen, which records the flag so later launches go straight to the home screen. The
 * back key steps backward through the pages until the first one.
 */
package gartarix.olmelli.appnews.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import gartarix.olmelli.appnews.Immagine_cerca;
import gartarix.olmelli.appnews.MyApplication;
import gartarix.olmelli.appnews.R;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Shared by the Next-button check and getItemCount; createFragment has cases for indices 0
     * through 2 only.
     */
    private static final int NUM_PAGES = 3;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    private FragmentStateAdapter pagerAdapter;
    public Button btnNEXT;
    public Button btnSKIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNotFirst is true only after launchHomeScreen has stored the flag, so a fresh install
        // shows the tour.
        if(isNotFirst()) {
            launchHomeScreen();
            finish();
        }

        setContentView(R.layout.activity_welcome);

        btnSKIP = findViewById(R.id.button_skip);
        btnNEXT = findViewById(R.id.button_next);

        if(MyApplication.code_country.equals("IT")) {
            btnSKIP.setText("Salta");
            btnNEXT.setText("Avanti");
        }
        else
        {
            btnSKIP.setText("Skip");
            btnNEXT.setText("Next");
        }

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = findViewById(R.id.mypager);
        pagerAdapter = new WelcomeActivity.MyPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tab_layout);

        // The mediator is attached after the adapter is set, because it needs the adapter to
        // create one tab per page; the empty callback leaves each tab without text or icon.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                }
        );
        tabLayoutMediator.attach();


        btnSKIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });


        // button next click event
        btnNEXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = viewPager.getCurrentItem() + 1;
                // Example: on the middle page getCurrentItem() is 1, so current is 2 and the pager
                // moves to the last page; on the last page current is 3, not below NUM_PAGES, so
                // the home screen opens.
                if (current < NUM_PAGES) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    /**
     * The flag is saved before Immagine_cerca starts and this activity finishes, so the tour is
     * not shown again on later launches.
     */
    private void launchHomeScreen() {
        storeFirst(true);
        Intent i = new Intent(this, Immagine_cerca.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the first page the default back action runs and closes the activity without storing
        // the flag, so the tour appears again on the next launch.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            // otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Memorizza la primo ingresso
     */
    private void storeFirst(Boolean first) {
        SharedPreferences prefs = getSharedPreferences("Prima", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first", first);
        editor.apply();
    }

    private Boolean isNotFirst(){
        SharedPreferences prefs = getSharedPreferences("Prima", MODE_PRIVATE);
        // Returns false when the key is absent, which holds until storeFirst has run once.
        return prefs.getBoolean("first", false);
    }


    public class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            switch (position) {
                case 0:
                    return FirstFragment.newInstance("fragment 1");
                case 1:
                    return SecondFragment.newInstance("fragment 2");

                case 2:
                    return ThirdFragment.newInstance("fragment 3");

                // With getItemCount returning NUM_PAGES this branch is not reached; it falls back
                // to the first page.
                default: return FirstFragment.newInstance("fragment 1, Default");
            }
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }
}
