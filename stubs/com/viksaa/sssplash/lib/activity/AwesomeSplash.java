// Stand-in for the AwesomeSplash library's activity (not served by any registry here): it asks the
// subclass for a ConfigSplash, reveals the background colour, animates the logo with the given
// daimajia technique, then shows the title, each for its duration, and calls animationsFinished().
package com.viksaa.sssplash.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * Fades the whole screen in by alpha over the reveal duration, instead of the real library's
 * circular reveal, and ignores revealFlagX and revealFlagY; the logo, the title and
 * animationsFinished then follow on main-thread delays.
 */
public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(config.backgroundColor != 0
                ? ContextCompat.getColor(this, config.backgroundColor) : Color.BLACK);

        ImageView logo = new ImageView(this);
        if (config.logoSplash != 0) {
            logo.setImageResource(config.logoSplash);
        }
        logo.setVisibility(View.INVISIBLE);
        root.addView(logo);

        TextView title = new TextView(this);
        title.setText(config.titleSplash);
        title.setTextColor(config.titleTextColor != 0
                ? ContextCompat.getColor(this, config.titleTextColor) : Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize > 0 ? config.titleTextSize : 20f);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.INVISIBLE);
        root.addView(title);

        setContentView(root);
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(config.animCircularRevealDuration).start();

        long logoAt = config.animCircularRevealDuration;
        long titleAt = logoAt + config.animLogoSplashDuration;
        long endAt = titleAt + config.animTitleDuration;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            logo.setVisibility(View.VISIBLE);
            YoYo.with(config.animLogoSplashTechnique).duration(config.animLogoSplashDuration).playOn(logo);
        }, logoAt);
        handler.postDelayed(() -> {
            title.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(config.animTitleDuration).playOn(title);
        }, titleAt);
        handler.postDelayed(() -> {
            if (!isFinishing()) {
                animationsFinished();
            }
        }, endAt);
    }
}
