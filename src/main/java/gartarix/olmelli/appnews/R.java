package gartarix.olmelli.appnews;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int bg1 = 2131034147;
        public static int bg2 = 2131034148;
        public static int bg3 = 2131034149;
        public static int bg_splash = 2131034150;
        public static int colorAccent = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int colorPrimaryDark = 2131034172;
        public static int colorWhite = 2131034173;
        public static int ic_launcher_background = 2131034240;
        public static int white = 2131034923;
    }
    public static final class dimen {
        private dimen() {}
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int fab_margin = 2131099797;
        public static int nav_header_height = 2131100450;
        public static int nav_header_vertical_spacing = 2131100451;
    }
    public static final class drawable {
        private drawable() {}
        public static int airplane = 2131165306;
        public static int amici = 2131165307;
        public static int banner = 2131165310;
        public static int brain = 2131165311;
        public static int breakingnews = 2131165312;
        public static int button_border = 2131165321;
        public static int button_selector_negative = 2131165322;
        public static int button_selector_positive = 2131165323;
        public static int calendario = 2131165324;
        public static int city = 2131165326;
        public static int contact = 2131165346;
        public static int default_dot = 2131165347;
        public static int find = 2131165356;
        public static int flag = 2131165357;
        public static int generic = 2131165605;
        public static int ic_error = 2131165619;
        public static int ic_launcher = 2131165621;
        public static int ic_launcher_background = 2131165622;
        public static int ic_launcherbig = 2131165623;
        public static int ic_menu_camera = 2131165627;
        public static int ic_menu_gallery = 2131165628;
        public static int ic_menu_manage = 2131165629;
        public static int ic_menu_send = 2131165630;
        public static int ic_menu_share = 2131165631;
        public static int ic_menu_slideshow = 2131165632;
        public static int ic_stub = 2131165641;
        public static int iconasplash = 2131165642;
        public static int localnews = 2131165644;
        public static int megafono = 2131165666;
        public static int menu_drawer = 2131165667;
        public static int menu_drawer_w = 2131165668;
        public static int meteo = 2131165669;
        public static int meteo_tuscia = 2131165670;
        public static int news = 2131165709;
        public static int news_big = 2131165710;
        public static int noads = 2131165711;
        public static int progress = 2131165727;
        public static int progress_image = 2131165728;
        public static int questionicon = 2131165729;
        public static int remove_favorites = 2131165730;
        public static int rounded_corner = 2131165731;
        public static int selected_dot = 2131165733;
        public static int sfondo = 2131165734;
        public static int share = 2131165735;
        public static int side_nav_bar = 2131165736;
        public static int star = 2131165737;
        public static int tab_selector = 2131165738;
        public static int touch = 2131165742;
    }
    public static final class id {
        private id() {}
        public static int LinearLayout = 2131230759;
        public static int action_settings = 2131230862;
        public static int adView = 2131230866;
        public static int amici = 2131230876;
        public static int araldo = 2131230881;
        public static int bottom_bar_layout = 2131230897;
        public static int bottone1 = 2131230898;
        public static int breaking = 2131230903;
        public static int button = 2131230909;
        public static int button_next = 2131230911;
        public static int button_skip = 2131230912;
        public static int ccp = 2131230919;
        public static int cerca = 2131230925;
        public static int cerca_arg = 2131230926;
        public static int change_country = 2131230930;
        public static int checkBox = 2131230931;
        public static int contact = 2131230945;
        public static int container = 2131230946;
        public static int contenutoFeed = 2131230949;
        public static int descr1 = 2131230969;
        public static int descr2 = 2131230970;
        public static int descr3 = 2131230971;
        public static int drawer_layout = 2131231004;
        public static int editText = 2131231011;
        public static int elencoFeed = 2131231016;
        public static int fab = 2131231027;
        public static int find = 2131231034;
        public static int hsv = 2131231063;
        public static int idLinearLayoutProductImage = 2131231067;
        public static int idTopLayout = 2131231068;
        public static int imageView = 2131231073;
        public static int image_break = 2131231075;
        public static int imgpush = 2131231080;
        public static int include = 2131231082;
        public static int innerLay = 2131231086;
        public static int link_img = 2131231105;
        public static int main_layout = 2131231109;
        public static int messaggi = 2131231138;
        public static int meteotuscia = 2131231139;
        public static int mypager = 2131231172;
        public static int nav_remove_ads = 2131231173;
        public static int nav_view = 2131231174;
        public static int nome = 2131231189;
        public static int notizia = 2131231196;
        public static int outer_linear_layout = 2131231217;
        public static int progressBar = 2131231239;
        public static int progressBar1 = 2131231240;
        public static int quinto = 2131231243;
        public static int relative_layout = 2131231248;
        public static int remove_favorites = 2131231249;
        public static int rssListView = 2131231264;
        public static int scrollview = 2131231275;
        public static int share = 2131231289;
        public static int switch_notifications = 2131231331;
        public static int tab_layout = 2131231333;
        public static int testo = 2131231347;
        public static int testo_alert = 2131231348;
        public static int textView = 2131231356;
        public static int text_view = 2131231365;
        public static int thumbnail = 2131231372;
        public static int toggle_item = 2131231378;
        public static int txt = 2131231393;
        public static int webView1 = 2131231410;
        public static int welcome = 2131231411;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
        public static int activity_main_find = 2131427357;
        public static int activity_main_find_inverso = 2131427358;
        public static int activity_main_inverso = 2131427359;
        public static int activity_welcome = 2131427361;
        public static int app_bar_main = 2131427363;
        public static int apri_sito = 2131427364;
        public static int apri_sito_no_ads = 2131427365;
        public static int content_main = 2131427368;
        public static int dialog_app_updates = 2131427385;
        public static int drawer = 2131427387;
        public static int drawer_find = 2131427388;
        public static int drawer_find_inverso = 2131427389;
        public static int drawer_find_it = 2131427390;
        public static int drawer_find_no_pub = 2131427391;
        public static int drawer_find_no_pub_inverso = 2131427392;
        public static int drawer_find_no_pub_it = 2131427393;
        public static int drawer_inverso = 2131427394;
        public static int drawer_it = 2131427395;
        public static int drawer_no_pub = 2131427396;
        public static int drawer_no_pub_inverso = 2131427397;
        public static int drawer_no_pub_it = 2131427398;
        public static int elencositi = 2131427399;
        public static int frag = 2131427401;
        public static int fragment = 2131427402;
        public static int home_find = 2131427403;
        public static int home_layout = 2131427404;
        public static int item_score = 2131427407;
        public static int layout_frg1 = 2131427409;
        public static int layout_frg2 = 2131427410;
        public static int layout_frg3 = 2131427411;
        public static int list_item = 2131427415;
        public static int list_item_cerca = 2131427416;
        public static int lista = 2131427417;
        public static int meteo = 2131427437;
        public static int meteo_elenco = 2131427438;
        public static int nav_header_main = 2131427471;
        public static int notifica = 2131427472;
        public static int notifica_interna = 2131427473;
        public static int notifica_no_url = 2131427474;
        public static int notificasfondo = 2131427475;
        public static int rssmain = 2131427492;
        public static int segnala = 2131427493;
        public static int select_layout = 2131427497;
        public static int toggle = 2131427499;
    }
    public static final class menu {
        private menu() {}
        public static int activity_main_drawer = 2131558400;
        public static int activity_main_drawer_it = 2131558401;
        public static int activity_main_drawer_no_pub = 2131558402;
        public static int activity_main_drawer_no_pub_it = 2131558403;
        public static int main = 2131558404;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }
    public static final class string {
        private string() {}
        public static int action_settings = 2131820571;
        public static int app_name = 2131820575;
        public static int cerca_argomento = 2131820590;
        public static int cerca_citta = 2131820591;
        public static int default_web_client_id = 2131820616;
        public static int ebraico = 2131820618;
        public static int edit_cerca = 2131820619;
        public static int firebase_database_url = 2131820629;
        public static int gcm_defaultSenderId = 2131820630;
        public static int google_api_key = 2131820631;
        public static int google_app_id = 2131820632;
        public static int google_crash_reporting_api_key = 2131820633;
        public static int google_storage_bucket = 2131820634;
        public static int hindi = 2131820637;
        public static int is_accessed = 2131820639;
        public static int malayalam = 2131820657;
        public static int marathi = 2131820658;
        public static int nav_header_desc = 2131820746;
        public static int nav_header_subtitle = 2131820747;
        public static int nav_header_title = 2131820748;
        public static int navigation_drawer_close = 2131820749;
        public static int navigation_drawer_open = 2131820750;
        public static int project_id = 2131820768;
        public static int russo = 2131820769;
        public static int telugu = 2131820786;
        public static int title_activity_main2 = 2131820787;
        public static int titolo_cerca = 2131820788;
        public static int ucraino = 2131820789;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 2131886091;
        public static int AppThemeBar = 2131886095;
        public static int AppThemeMaterial = 2131886096;
        public static int AppThemeNoBar = 2131886097;
        public static int AppTheme_AppBarOverlay = 2131886092;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int AppTheme_PopupOverlay = 2131886094;
        public static int checkBoxStyle = 2131887220;
    }
    public static final class xml {
        private xml() {}
        public static int network_security_config = 2132017156;
    }
}
