package gartarix.olmelli.appnews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashScreen  extends AwesomeSplash {
    @Override
    public void initSplash(ConfigSplash configSplash) {

        // Loads the saved language, news query suffix and country into the shared MyApplication
        // fields before any screen reads them. With nothing saved, English and Great Britain are
        // the defaults.
        MyApplication.lingua=getLinguaDone();
        MyApplication.suffix=getSuffix();
        MyApplication.code_country=getCode();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Immagine_cerca.FullScreencall(SplashScreen.this);


        //Customize Circular Reveal


        configSplash.setBackgroundColor(R.color.bg_splash); //any color you want form colors.xml
        // Durations are in milliseconds, and colours and logo are passed as resource ids.
        configSplash.setAnimCircularRevealDuration(800); //int ms
        // direzioni del reveal (valori dei flag della libreria)
        configSplash.setRevealFlagX(3);
        configSplash.setRevealFlagY(2);

        //Customize Logo

        configSplash.setLogoSplash(R.drawable.iconasplash); //or any other drawable
        configSplash.setAnimLogoSplashDuration(700); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.BounceInDown); //choose one form Techniques




        //Customize Title
        configSplash.setTitleSplash(getString(R.string.app_name));
        configSplash.setTitleTextColor(R.color.colorWhite);
        configSplash.setTitleTextSize(20f); //float value
        configSplash.setAnimTitleDuration(700);



    }

    /**
     * Until true is stored under "first" in the "Prima" preferences, every launch goes to country
     * selection instead of the main screen.
     */
    @Override
    public void animationsFinished() {


        if(!isNotFirst()){
            startActivity(new Intent(SplashScreen.this, select_country.class));
        }
        else{
            startActivity(new Intent(SplashScreen.this, Immagine_cerca.class));
        }


    }

    /**
     * All three getters read the same "Lingua" file, so their keys must match whatever writes it.
     */
    private String getLinguaDone() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("cond","EN");

    }
    private String getSuffix() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("suffix","hl=en-GB&gl=GB&ceid=GB:en");

    }
    private String getCode() {
        SharedPreferences settings=getSharedPreferences("Lingua", MODE_PRIVATE);
        return settings.getString("country_code","GB");

    }

    private Boolean isNotFirst() {
        SharedPreferences settings = getSharedPreferences("Prima", MODE_PRIVATE);
        return settings.getBoolean("first", false);
    }
    }
