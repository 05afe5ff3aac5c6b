// Stand-in for the AwesomeSplash library's ConfigSplash (not served by any registry here): holds
// what a splash screen sets in initSplash.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

/**
 * revealFlagX and revealFlagY are only stored here: the stub AwesomeSplash never reads them, while
 * the real library starts its circular reveal from them.
 */
public class ConfigSplash {
    public int backgroundColor;
    public int animCircularRevealDuration;
    public int revealFlagX;
    public int revealFlagY;
    public int logoSplash;
    public int animLogoSplashDuration;
    public Techniques animLogoSplashTechnique = Techniques.FadeIn;
    public String titleSplash = "";
    public int titleTextColor;
    public float titleTextSize;
    public int animTitleDuration;

    public void setBackgroundColor(int colorRes) { backgroundColor = colorRes; }

    public void setAnimCircularRevealDuration(int ms) { animCircularRevealDuration = ms; }

    public void setRevealFlagX(int flag) { revealFlagX = flag; }

    public void setRevealFlagY(int flag) { revealFlagY = flag; }

    public void setLogoSplash(int drawableRes) { logoSplash = drawableRes; }

    public void setAnimLogoSplashDuration(int ms) { animLogoSplashDuration = ms; }

    public void setAnimLogoSplashTechnique(Techniques technique) { animLogoSplashTechnique = technique; }

    public void setTitleSplash(String title) { titleSplash = title; }

    public void setTitleTextColor(int colorRes) { titleTextColor = colorRes; }

    public void setTitleTextSize(float sp) { titleTextSize = sp; }

    public void setAnimTitleDuration(int ms) { animTitleDuration = ms; }
}
