/*
 * Lets the user pick a country, turns that pick into a language code and a query-string fragment,
 * saves both, then restarts the app flow at WelcomeActivity with the new locale. onCreate first
 * applies the current MyApplication.lingua to the resources, then loads localized language labels,
 * inflates the picker, and registers one listener that does all the routing. For five countries
 * (CH, BE, UA, IL, IN) the choice is deferred to a dialog, and the dialog callbacks finish the
 * job. For every other country the listener resolves language and suffix itself. Each path ends
 * the same way: write the static fields on MyApplication, persist them through storeLinguaDone,
 * switch the Resources locale, and launch WelcomeActivity in a fresh task. MyApplication's static
 * fields are the state shared with the rest of the app, and the dialog callbacks read country and
 * code_country that the listener set earlier.
 */
package gartarix.olmelli.appnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.hbb20.CountryCodePicker;

import java.util.Locale;

import gartarix.olmelli.appnews.fragment.WelcomeActivity;

/**
 * Single-screen activity. It holds no state that outlives it except what it writes into
 * MyApplication and the "Lingua" preferences.
 */
public class select_country extends Activity {
    /**
     * Bound in onCreate after setContentView. Read only inside the change listener, which queries
     * it again on each comparison rather than caching the code.
     */
    CountryCodePicker ccp;
    /**
     * Set to true when the country appears in the explicit country-to-language table, and to false
     * when the language falls back to the country code itself.
     */
    boolean mix=false;
    double latitude=0;
    double longitude=0;

    ProgressDialog progressDialog;

    /**
     * A field initializer runs during construction, so this is the activity instance itself. It
     * serves as the context for both AlertDialog builders.
     */
    Context ctx=this;
    /**
     * Shared scratch value, overwritten each time a locale is applied, in onCreate, the listener
     * and every dialog callback.
     */
    Locale tempLocale;


    /**
     * Filled in onCreate after the saved locale is applied, so these labels appear in the app's
     * current language. They become the dialog button and list item texts for UA, IL and IN.
     */
    String russo,ucraino,ebraico,marathi,hindi,malayalam,telugu;


    /**
     * Applies the language from the last choice first, then builds the screen. The language labels
     * and the inflated layout therefore both come from resources in that language.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it. That is
        // why the window setup comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locale lowercases the language part, so an uppercase code such as "DE" yields language
        // "de" and matches the usual resource qualifiers.
        tempLocale = new Locale(MyApplication.lingua);
        Configuration config = new Configuration();
        config.locale = tempLocale;
        // This must happen before the getString calls below and before setContentView. Otherwise
        // labels and layout text would be resolved in the previous configuration.
        getResources().updateConfiguration(config,null);

        russo = getResources().getString(R.string.russo);
        ucraino = getResources().getString(R.string.ucraino);
        ebraico = getResources().getString(R.string.ebraico);
        marathi = getResources().getString(R.string.marathi);
        hindi = getResources().getString(R.string.hindi);
        telugu = getResources().getString(R.string.telugu);
        malayalam = getResources().getString(R.string.malayalam);




        // Inflation happens only after the locale update, so any strings in the layout resolve in
        // the applied language.
        setContentView(R.layout.select_layout);
        ccp =  findViewById(R.id.ccp);

        // Fires on each new selection. Every branch except the five dialog countries navigates
        // away immediately, so one tap normally ends this screen.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                /** reset della prima posizione utilizzata per l' autoscroll */
                MyApplication.scrollX=0;
                // The timing counters are zeroed together with scrollX, so the next screen starts
                // its autoscroll state from scratch for the new country.
                MyApplication.timeleft=0;
                MyApplication.timeTot=0;
                // These five codes need a language choice from the user. Everything else is mapped
                // automatically in the else branch.
                if(ccp.getSelectedCountryNameCode().equals("CH") || ccp.getSelectedCountryNameCode().equals("BE") ||
                        ccp.getSelectedCountryNameCode().equals("UA") || ccp.getSelectedCountryNameCode().equals("IL") || ccp.getSelectedCountryNameCode().equals("IN")){

                    // Stored before the dialog opens because the dialog callbacks read
                    // MyApplication.country and code_country when they persist the choice. Nothing
                    // is saved or navigated until a button or item is tapped.
                    MyApplication.country=ccp.getSelectedCountryEnglishName();
                    MyApplication.code_country=ccp.getSelectedCountryNameCode();



                    if (ccp.getSelectedCountryNameCode().equals("CH")) {
                        // Example: for CH, tapping "Deutsch" (positive) stores suffix
                        // "hl=de&gl=CH&ceid=CH%3Ade" and lingua "DE". Tapping "Français"
                        // (negative) stores the fr fragment and "FR".
                        scegli_lingua("Deutsch", "Français", "hl=de&gl=CH&ceid=CH%3Ade", "hl=fr&gl=CH&ceid=CH%3Afr", "DE","FR");
                    } else if (ccp.getSelectedCountryNameCode().equals("BE")) {
                        scegli_lingua("Nederlands", "Français", "hl=nl&gl=BE&ceid=BE%3Anl", "hl=fr&gl=BE&ceid=BE%3Afr", "NL","FR");
                    } else if (ccp.getSelectedCountryNameCode().equals("UA")) {
                        // The labels come from the localized strings loaded in onCreate, with
                        // Russian on the positive button and Ukrainian on the negative.
                        scegli_lingua(russo, ucraino, "hl=ru&gl=UA&ceid=UA%3Aru", "hl=uk&gl=UA&ceid=UA%3Auk", "RU","UK");

                    } else if (ccp.getSelectedCountryNameCode().equals("IL")) {
                        // Hebrew pairs with the code "IW", which becomes Locale("IW") when the
                        // choice is applied.
                        scegli_lingua("English", ebraico, "hl=en-IL&gl=IL&ceid=IL:en", "hl=he&gl=IL&ceid=IL%3Ahe", "EN","IW");

                    } else if (ccp.getSelectedCountryNameCode().equals("IN")) {
                        // India offers more than two languages, so it uses a list dialog instead
                        // of the two-button helper.
                        scegli_lingua_india();
                    }
                }
                else {
                    /**
                     * IN SPECIFIC TERRITORY ONE LANGUAGE.
                     */

                    if (ccp.getSelectedCountryNameCode().equals("AU")) {
                        // Each branch stores a query fragment of the form
                        // hl=language&gl=country&ceid=country:language. Most entries write the
                        // colon as %3A (its URL encoding), while the en-XX, AE and CN entries use
                        // a literal colon. If no branch matches, MyApplication.suffix is not
                        // assigned here and keeps whatever value it held before.
                        MyApplication.suffix = "hl=en-AU&gl=AU&ceid=AU:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("BW")) {
                        MyApplication.suffix = "hl=en-BW&gl=BW&ceid=BW:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("CA")) {
                        MyApplication.suffix = "hl=en-CA&gl=CA&ceid=CA:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("ET")) {
                        MyApplication.suffix = "hl=en-ET&gl=ET&ceid=ET:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("GH")) {
                        MyApplication.suffix = "hl=en-GH&gl=GH&ceid=GH:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("IE")) {
                        MyApplication.suffix = "hl=en-IE&gl=IE&ceid=IE:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("KE")) {
                        MyApplication.suffix = "hl=en-KE&gl=KE&ceid=KE:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("MY")) {
                        MyApplication.suffix = "hl=en-MY&gl=MY&ceid=MY:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("NA")) {
                        MyApplication.suffix = "hl=en-NA&gl=NA&ceid=NA:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("NZ")) {
                        MyApplication.suffix = "hl=en-NZ&gl=NZ&ceid=NZ:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("NG")) {
                        MyApplication.suffix = "hl=en-NG&gl=NG&ceid=NG:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("PK")) {
                        MyApplication.suffix = "hl=en-PK&gl=PK&ceid=PK:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("PH")) {
                        MyApplication.suffix = "hl=en-PH&gl=PH&ceid=PH:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("SG")) {
                        MyApplication.suffix = "hl=en-SG&gl=SG&ceid=SG:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("ZA")) {
                        MyApplication.suffix = "hl=en-ZA&gl=ZA&ceid=ZA:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("TZ")) {
                        MyApplication.suffix = "hl=en-TZ&gl=TZ&ceid=TZ:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("UG")) {
                        MyApplication.suffix = "hl=en-UG&gl=UG&ceid=UG:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("GB")) {
                        MyApplication.suffix = "hl=en-GB&gl=GB&ceid=GB:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("US")) {
                        MyApplication.suffix = "hl=en-US&gl=US&ceid=US:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("ZW")) {
                        MyApplication.suffix = "hl=en-ZW&gl=ZW&ceid=ZW:en";
                    } else if (ccp.getSelectedCountryNameCode().equals("ID")) {
                        MyApplication.suffix = "hl=id&gl=ID&ceid=ID%3Aid";
                    } else if (ccp.getSelectedCountryNameCode().equals("CZ")) {
                        MyApplication.suffix = "hl=cs&gl=CZ&ceid=CZ%3Acs";
                    } else if (ccp.getSelectedCountryNameCode().equals("DE")) {
                        MyApplication.suffix = "hl=de&gl=DE&ceid=DE%3Ade";
                    } else if (ccp.getSelectedCountryNameCode().equals("AT")) {
                        MyApplication.suffix = "hl=de&gl=AT&ceid=AT%3Ade";
                    } else if (ccp.getSelectedCountryNameCode().equals("AR")) {
                        // All seven Latin American Spanish countries share the es-419 language tag
                        // and differ only in the gl and ceid country parts.
                        MyApplication.suffix = "hl=es-419&gl=AR&ceid=AR%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("CL")) {
                        MyApplication.suffix = "hl=es-419&gl=CL&ceid=CL%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("CO")) {
                        MyApplication.suffix = "hl=es-419&gl=CO&ceid=CO%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("CU")) {
                        MyApplication.suffix = "hl=es-419&gl=CU&ceid=CU%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("MX")) {
                        MyApplication.suffix = "hl=es-419&gl=MX&ceid=MX%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("PE")) {
                        MyApplication.suffix = "hl=es-419&gl=PE&ceid=PE%3Aes-419";

                    } else if (ccp.getSelectedCountryNameCode().equals("VE")) {
                        MyApplication.suffix = "hl=es-419&gl=VE&ceid=VE%3Aes-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("FR")) {
                        MyApplication.suffix = "hl=fr&gl=FR&ceid=FR%3Afr";
                    } else if (ccp.getSelectedCountryNameCode().equals("MA")) {
                        MyApplication.suffix = "hl=fr&gl=MA&ceid=MA%3Afr";
                    } else if (ccp.getSelectedCountryNameCode().equals("SN")) {
                        MyApplication.suffix = "hl=fr&gl=SN&ceid=SN%3Afr";
                    } else if (ccp.getSelectedCountryNameCode().equals("IT")) {
                        MyApplication.suffix = "hl=it&gl=IT&ceid=IT%3Ait";
                    } else if (ccp.getSelectedCountryNameCode().equals("LV")) {
                        MyApplication.suffix = "hl=lv&gl=LV&ceid=LV%3Alv";
                    } else if (ccp.getSelectedCountryNameCode().equals("LT")) {
                        MyApplication.suffix = "hl=lt&gl=LT&ceid=LT%3Alt";
                    } else if (ccp.getSelectedCountryNameCode().equals("HU")) {
                        MyApplication.suffix = "hl=hu&gl=HU&ceid=HU%3Ahu";
                    } else if (ccp.getSelectedCountryNameCode().equals("NL")) {
                        MyApplication.suffix = "hl=nl&gl=NL&ceid=NL%3Anl";
                    } else if (ccp.getSelectedCountryNameCode().equals("NO")) {
                        MyApplication.suffix = "hl=no&gl=NO&ceid=NO%3Ano";
                    } else if (ccp.getSelectedCountryNameCode().equals("PL")) {
                        MyApplication.suffix = "hl=pl&gl=PL&ceid=PL%3Apl";
                    } else if (ccp.getSelectedCountryNameCode().equals("BR")) {
                        // Brazil and Portugal get distinct hl values (pt-BR, pt-PT) and distinct
                        // ceid language tags.
                        MyApplication.suffix = "hl=pt-BR&gl=BR&ceid=BR%3Apt-419";
                    } else if (ccp.getSelectedCountryNameCode().equals("PT")) {
                        MyApplication.suffix = "hl=pt-PT&gl=PT&ceid=PT%3Apt-150";
                    } else if (ccp.getSelectedCountryNameCode().equals("RO")) {
                        MyApplication.suffix = "hl=ro&gl=RO&ceid=RO%3Aro";

                    } else if (ccp.getSelectedCountryNameCode().equals("SK")) {
                        MyApplication.suffix = "hl=sk&gl=SK&ceid=SK%3Ask";
                    } else if (ccp.getSelectedCountryNameCode().equals("SI")) {
                        MyApplication.suffix = "hl=sl&gl=SI&ceid=SI%3Asl";
                    } else if (ccp.getSelectedCountryNameCode().equals("SE")) {
                        MyApplication.suffix = "hl=sv&gl=SE&ceid=SE%3Asv";
                    } else if (ccp.getSelectedCountryNameCode().equals("VN")) {
                        MyApplication.suffix = "hl=vi&gl=VN&ceid=VN%3Avi";
                    }else if (ccp.getSelectedCountryNameCode().equals("TR")) {
                        MyApplication.suffix = "hl=tr&gl=TR&ceid=TR%3Atr";
                    } else if (ccp.getSelectedCountryNameCode().equals("GR")) {
                        MyApplication.suffix = "hl=el&gl=GR&ceid=GR%3Ael";
                    }  else if (ccp.getSelectedCountryNameCode().equals("BG")) {
                        MyApplication.suffix = "hl=bg&gl=BG&ceid=BG%3Abg";
                    } else if (ccp.getSelectedCountryNameCode().equals("RU")) {
                        MyApplication.suffix = "hl=ru&gl=RU&ceid=RU%3Aru";
                    } else if (ccp.getSelectedCountryNameCode().equals("RS")) {
                        MyApplication.suffix = "hl=sr&gl=RS&ceid=RS%3Asr";

                    }  else if (ccp.getSelectedCountryNameCode().equals("AE")) {
                        MyApplication.suffix = "hl=ar&gl=AE&ceid=AE:ar";
                    } else if (ccp.getSelectedCountryNameCode().equals("SA")) {
                        MyApplication.suffix = "hl=ar&gl=SA&ceid=SA%3Aar";
                    } else if (ccp.getSelectedCountryNameCode().equals("LB")) {
                        MyApplication.suffix = "hl=ar&gl=LB&ceid=LB%3Aar";
                    } else if (ccp.getSelectedCountryNameCode().equals("EG")) {
                        MyApplication.suffix = "hl=ar&gl=EG&ceid=EG%3Aar";

                    } else if (ccp.getSelectedCountryNameCode().equals("BD")) {
                        MyApplication.suffix = "hl=bn&gl=BD&ceid=BD%3Abn";

                    } else if (ccp.getSelectedCountryNameCode().equals("TH")) {
                        MyApplication.suffix = "hl=th&gl=TH&ceid=TH%3Ath";
                    } else if (ccp.getSelectedCountryNameCode().equals("CN")) {
                        MyApplication.suffix = "hl=zh-CN&gl=CN&ceid=CN:zh-Hans";
                    } else if (ccp.getSelectedCountryNameCode().equals("TW")) {
                        MyApplication.suffix = "hl=zh-TW&gl=TW&ceid=TW%3Azh-Hant";
                    } else if (ccp.getSelectedCountryNameCode().equals("HK")) {
                        MyApplication.suffix = "hl=zh-HK&gl=HK&ceid=HK%3Azh-Hant";
                    }else if (ccp.getSelectedCountryNameCode().equals("JP")) {
                        MyApplication.suffix = "hl=ja&gl=JP&ceid=JP%3Aja";

                    } else if (ccp.getSelectedCountryNameCode().equals("KR")) {
                        MyApplication.suffix = "hl=ko&gl=KR&ceid=KR%3Ako";

                    }
                    // Assigned after the suffix chain. The language table below reads code_country
                    // rather than calling the picker again.
                    MyApplication.country = ccp.getSelectedCountryEnglishName();
                    MyApplication.code_country = ccp.getSelectedCountryNameCode();

                    // A second table maps the country code to a language code, separate from the
                    // suffix table above. Example: MX takes the suffix branch "hl=es-419&gl=MX..."
                    // here and lingua "ES" below. A country listed in only one of the two tables
                    // gets a suffix but falls to the final else for its language.
                    if (MyApplication.code_country.equals("AU") || MyApplication.code_country.equals("BW") || MyApplication.code_country.equals("CA") ||
                            MyApplication.code_country.equals("ET") || MyApplication.code_country.equals("GH") || MyApplication.code_country.equals("IE") ||
                            MyApplication.code_country.equals("KE") || MyApplication.code_country.equals("MY") || MyApplication.code_country.equals("NA") ||
                            MyApplication.code_country.equals("NZ") || MyApplication.code_country.equals("NG") || MyApplication.code_country.equals("PK") ||
                            MyApplication.code_country.equals("PH") || MyApplication.code_country.equals("SG") || MyApplication.code_country.equals("ZA") ||
                            MyApplication.code_country.equals("TZ") || MyApplication.code_country.equals("UG") || MyApplication.code_country.equals("GB") ||
                            MyApplication.code_country.equals("US") || MyApplication.code_country.equals("ZW")) {
                        mix=true;
                        // All twenty English-suffix countries from the first table are grouped
                        // here, so they all get lingua "EN".
                        MyApplication.lingua = "EN";
                    } else if (MyApplication.code_country.equals("DE") || MyApplication.code_country.equals("AT")) {
                        mix=true;
                        MyApplication.lingua = "DE";
                    } else if (MyApplication.code_country.equals("AR") || MyApplication.code_country.equals("CL") || MyApplication.code_country.equals("CO") ||
                            MyApplication.code_country.equals("CU") || MyApplication.code_country.equals("MX") || MyApplication.code_country.equals("PE") ||
                            MyApplication.code_country.equals("VE")) {
                        mix=true;
                        MyApplication.lingua = "ES";
                    } else if (MyApplication.code_country.equals("FR") || MyApplication.code_country.equals("MA") || MyApplication.code_country.equals("SN")) {
                        mix=true;

                        MyApplication.lingua = "FR";
                    } else if (MyApplication.code_country.equals("BR") || MyApplication.code_country.equals("PT")) {
                        mix=true;

                        MyApplication.lingua = "PT";
                    } else if (MyApplication.code_country.equals("AE") || MyApplication.code_country.equals("SA") || MyApplication.code_country.equals("LB") ||
                            MyApplication.code_country.equals("EG")) {
                        mix=true;

                        MyApplication.lingua = "AR";
                    }
                    else if (MyApplication.code_country.equals("CN") || MyApplication.code_country.equals("TW") || MyApplication.code_country.equals("HK")) {
                        mix=true;
                        MyApplication.lingua = "ZH";
                    }
                    else if (MyApplication.code_country.equals("JP")) {
                        mix=true;
                        MyApplication.lingua = "JA";
                    }
                    else if (MyApplication.code_country.equals("CZ")) {
                        mix=true;
                        MyApplication.lingua = "CS";
                    }
                    else if (MyApplication.code_country.equals("SI")) {
                        mix=true;
                        MyApplication.lingua = "SL";
                    }
                    else if (MyApplication.code_country.equals("SE")) {
                        mix=true;
                        MyApplication.lingua = "SV";
                    }
                    else if (MyApplication.code_country.equals("VN")) {
                        mix=true;
                        MyApplication.lingua = "VI";
                    }
                    else if (MyApplication.code_country.equals("GR")) {
                        mix=true;
                        MyApplication.lingua = "EL";
                    }
                    else if (MyApplication.code_country.equals("RS")) {
                        mix=true;
                        MyApplication.lingua = "SR";
                    }
                    else if (MyApplication.code_country.equals("BD")) {
                        mix=true;
                        MyApplication.lingua = "BN";
                    }
                    else if (MyApplication.code_country.equals("KR")) {
                        mix=true;
                        MyApplication.lingua = "KO";
                    }
                    else {


                        mix=false;
                        // Fallback: the country code itself serves as the language code. Example:
                        // IT gives lingua "IT", and Locale("IT") gives language "it". RU, NL, PL,
                        // TR and the other countries with a suffix but no entry above also land
                        // here.
                        MyApplication.lingua = MyApplication.code_country;
                    }





                    // Persisted before navigating, so the saved values match the in-memory
                    // MyApplication fields that the next screen sees.
                    storeLinguaDone(MyApplication.lingua, MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                    tempLocale = new Locale(MyApplication.lingua);
                    Configuration config = new Configuration();
                    config.locale = tempLocale;
                    // Switches this activity's Resources to the new language, so resource lookups
                    // from here on use it.
                    getResources().updateConfiguration(config,null);
                    Intent intent = new Intent(select_country.this, WelcomeActivity.class);
                    // Combined with NEW_TASK on the next line, the current task is cleared.
                    // Pressing back from WelcomeActivity therefore does not return to this picker.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            });
        }



    /* CH,BE,UA,IL.. con due lingue da scegliere */
    public void scegli_lingua(final String label1, String label2, final String suffix1, final String suffix2, final String lingua1, final String lingua2) {
        // Two-button language choice: label1 goes with suffix1 and lingua1 on the positive button,
        // label2 with suffix2 and lingua2 on the negative one. The dialog cannot be cancelled, so
        // the user has to pick one. The caller must already have set MyApplication.country and
        // code_country.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Title, message and button wiring are fixed English text here. Only the button labels
        // passed in by the caller can be localized.
        builder.setTitle("LANGUAGE");

        // setCancelable(false) means back or an outside tap cannot dismiss the dialog, so one of
        // the two buttons has to be chosen before anything is saved.
        builder.setMessage("Select your language.").setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(label1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                // The dialog is closed before the activity switch, so it is not left attached to
                // the activity being replaced.
                dialog.cancel();


                MyApplication.suffix = suffix1;
                MyApplication.lingua=lingua1;

                // suffix1 is passed directly, but it equals MyApplication.suffix just assigned, so
                // the stored and in-memory values agree.
                storeLinguaDone(MyApplication.lingua,suffix1,MyApplication.code_country,MyApplication.country);

                tempLocale = new Locale(MyApplication.lingua);
                Configuration config = new Configuration();
                config.locale = tempLocale;
                // The same locale switch as the single-language path, done here because that path
                // returned early for the dialog countries.
                getResources().updateConfiguration(config,null);

                Intent intent = new Intent(select_country.this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Mirrors the positive button with the second label, suffix and language. Any change to
        // one button's flow has to be repeated here.
        builder.setNegativeButton(label2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                dialog.cancel();
                // Example: for BE this stores "hl=fr&gl=BE&ceid=BE%3Afr" and "FR".
                MyApplication.suffix = suffix2;
                MyApplication.lingua=lingua2;

                storeLinguaDone(MyApplication.lingua,suffix2,MyApplication.code_country,MyApplication.country);

                tempLocale = new Locale(MyApplication.lingua);
                Configuration config = new Configuration();
                config.locale = tempLocale;
                getResources().updateConfiguration(config,null);

                Intent intent = new Intent(select_country.this, WelcomeActivity.class);
                    /* CLEAR_TASK:
                    If set in conjunction with FLAG_ACTIVITY_NEW_TASK,
                    any task that is currently running will be finished, and a new task will be started with the new activity.
                     */
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // NEW_TASK is required for CLEAR_TASK to take effect.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // create() builds the dialog from the configured builder, and show() displays it. The
        // listener returns right away, and the rest of the flow continues only in the button
        // callbacks.
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * India's language choice is a five-item list. A tap on any item both selects and confirms, so
     * there is no OK button.
     */
    void scegli_lingua_india() {
        // Unlike scegli_lingua, this builder is not made non-cancelable. Dismissing the list
        // without a tap saves nothing and leaves the user on this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Select language");
        // The array order fixes the switch indices: 0 English, 1 Marathi, 2 Hindi, 3 Telugu, 4
        // Malayalam. Reordering the labels without reordering the cases would store the wrong
        // language.
        final CharSequence[] items = new CharSequence[]{"English", marathi,hindi,telugu,malayalam};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // Held on the listener object and reassigned in each case. Only one case runs per tap.
            Intent intent;

            // One Configuration is created with the listener and reused. Each case overwrites only
            // its locale before updateConfiguration.
            Configuration config = new Configuration();

            public void onClick(DialogInterface dialog, int item) {
                // item is the tapped row's index in items. Any index outside 0 to 4 matches no
                // case and does nothing.
                switch (item) {
                    case 0:
                        dialog.cancel();
                        // English for India uses the en-IN tag with a literal colon in ceid, while
                        // the other four Indian languages use %3A.
                        MyApplication.suffix = "hl=en-IN&gl=IN&ceid=IN:en";
                        MyApplication.lingua="EN";

                        // code_country and country were set by the listener before this dialog
                        // opened, so they hold IN and its English name here.
                        storeLinguaDone(MyApplication.lingua,MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                        tempLocale = new Locale(MyApplication.lingua);
                        config.locale = tempLocale;
                        getResources().updateConfiguration(config,null);

                        intent = new Intent(select_country.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case 1:
                        dialog.cancel();
                        MyApplication.suffix = "hl=mr&gl=IN&ceid=IN%3Amr";
                        // Example: tapping Marathi stores suffix "hl=mr&gl=IN&ceid=IN%3Amr" and
                        // lingua "MR", and then applies Locale("MR"), whose language is "mr".
                        MyApplication.lingua="MR";

                        storeLinguaDone(MyApplication.lingua,MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                        tempLocale = new Locale(MyApplication.lingua);
                        config.locale = tempLocale;
                        getResources().updateConfiguration(config,null);

                        intent = new Intent(select_country.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case 2:
                        dialog.cancel();
                        MyApplication.suffix = "hl=hi&gl=IN&ceid=IN%3Ahi";
                        // Hindi path: lingua "HI" becomes Locale language "hi".
                        MyApplication.lingua="HI";

                        storeLinguaDone(MyApplication.lingua,MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                        tempLocale = new Locale(MyApplication.lingua);
                        config.locale = tempLocale;
                        getResources().updateConfiguration(config,null);

                        intent = new Intent(select_country.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case 3:
                        dialog.cancel();
                        MyApplication.suffix = "hl=te&gl=IN&ceid=IN%3Ate";
                        // Telugu path: lingua "TE", suffix with te as both hl and ceid language.
                        MyApplication.lingua="TE";

                        storeLinguaDone(MyApplication.lingua,MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                        tempLocale = new Locale(MyApplication.lingua);
                        config.locale = tempLocale;
                        getResources().updateConfiguration(config,null);

                        intent = new Intent(select_country.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case 4:
                        dialog.cancel();
                        MyApplication.suffix = "hl=ml&gl=IN&ceid=IN%3Aml";
                        // Malayalam path: lingua "ML", the last index in items.
                        MyApplication.lingua="ML";

                        storeLinguaDone(MyApplication.lingua,MyApplication.suffix,MyApplication.code_country,MyApplication.country);

                        tempLocale = new Locale(MyApplication.lingua);
                        config.locale = tempLocale;
                        getResources().updateConfiguration(config,null);

                        intent = new Intent(select_country.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        });
        // show() returns right away. Persisting and navigating happen only inside onClick.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes the choice to the "Lingua" preferences. The language code goes under "cond",
     * alongside "suffix", "country_code" and "country". Each call overwrites all four keys.
     */
    private void storeLinguaDone(String lingua, String suffix,String country_code,String country ) {
        // MODE_PRIVATE keeps the file readable only by this app. The same "Lingua" name has to be
        // used by any code that reads these values back.
        SharedPreferences prefs = getSharedPreferences("Lingua", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cond", lingua);
        editor.putString("suffix", suffix);
        editor.putString("country_code",country_code);
        editor.putString("country",country);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new values.
        editor.apply();
    }





}
