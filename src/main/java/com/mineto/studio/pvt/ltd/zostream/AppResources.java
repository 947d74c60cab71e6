/*
 * Groups fixed int constants into final nested classes, one per kind of resource, so a value is
 * read as AppResources.color.black. The other files use the same names through R, for example
 * R.layout.qr_dialog and R.id.qr_msg in QRDialog. Every field is static final with a literal
 * initializer, which makes it a compile-time constant that javac copies into each class that uses
 * it. After changing a value, every user must be recompiled or it keeps the old number. Nothing
 * here reads or checks the values.
 */
package com.mineto.studio.pvt.ltd.zostream;

public final class AppResources {
  /**
   * This private constructor, repeated in every nested class, stops these holder classes from
   * being instantiated, and because all of them are final they cannot be subclassed either.
   */
  private AppResources() { }

  /**
   * Holds a single animation entry. Within every group here, names appear in ASCII order and
   * values rise in that same order.
   */
  public static final class anim {
    private anim() { }

    /**
     * Grouping means this is written anim.slide_in_left, so it cannot be confused with an entry of
     * the same name in another group.
     */
    public static final int slide_in_left = 2130772014;
  }

  /**
   * The values in this group rise with gaps rather than by one: black is 2131099684 and blue is
   * 2131099685, but the next entry, default_background, jumps to 2131099715. No entry can be
   * computed from a neighbour by adding an offset.
   */
  public static final class color {
    private color() { }

    public static final int all_amount = 2131099675;
    public static final int background_gradient_end = 2131099680;
    public static final int background_gradient_start = 2131099681;
    public static final int black = 2131099684;
    public static final int blue = 2131099685;
    /**
     * The name default_background also appears in drawable with a different value, 2131230878.
     * Callers must qualify the group to get the intended entry.
     */
    public static final int default_background = 2131099715;
    public static final int dim_bg = 2131099754;
    public static final int fastlane_background = 2131099768;
    public static final int green = 2131099771;
    public static final int hello = 2131099772;
    public static final int history_head = 2131099775;
    public static final int history_list_amount = 2131099776;
    public static final int history_list_date = 2131099777;
    /**
     * layer1 to layer4 happen to run in steps of one (2131099778 to 2131099781), as do text1 to
     * text4. That is a result of the ordering, not a guarantee to compute with.
     */
    public static final int layer1 = 2131099778;
    public static final int layer2 = 2131099779;
    public static final int layer3 = 2131099780;
    public static final int layer4 = 2131099781;
    public static final int login_btn = 2131099834;
    public static final int login_edittext = 2131099835;
    public static final int login_head = 2131099836;
    public static final int menu_drawabl_tint = 2131100436;
    public static final int my_statusbar_color = 2131100492;
    public static final int name = 2131100493;
    public static final int profile_details = 2131100505;
    public static final int profile_top = 2131100506;
    /**
     * purple_200, purple_500 and purple_700 are consecutive values even though their suffixes are
     * not, so a suffix is never an offset from the first value.
     */
    public static final int purple_200 = 2131100507;
    public static final int purple_500 = 2131100508;
    public static final int purple_700 = 2131100509;
    public static final int red = 2131100510;
    public static final int search_opaque = 2131100513;
    public static final int selected_background = 2131100518;
    public static final int start_campaign_stroke_color = 2131100519;
    public static final int teal_200 = 2131100526;
    public static final int teal_700 = 2131100527;
    public static final int text1 = 2131100528;
    public static final int text2 = 2131100529;
    public static final int text3 = 2131100530;
    public static final int text4 = 2131100531;
    public static final int text_selector = 2131100532;
    public static final int transparent = 2131100535;
    public static final int white = 2131100536;
    public static final int yellow = 2131100537;
  }

  /**
   * Several names in this group also exist in other groups: email and id in string, playlist in
   * id, default_background in color, and banner and icon in mipmap. Static-importing two of those
   * groups and using a shared name unqualified is therefore a compile-time ambiguity.
   */
  public static final class drawable {
    private drawable() { }

    public static final int app_icon_your_company = 2131230839;
    public static final int banner = 2131230842;
    public static final int banner_gradient = 2131230843;
    public static final int baseline_account_circle_24 = 2131230844;
    public static final int baseline_home_24 = 2131230845;
    public static final int baseline_movie_24 = 2131230846;
    public static final int baseline_play_arrow_24 = 2131230847;
    public static final int bg = 2131230848;
    public static final int btn_selector = 2131230857;
    public static final int def = 2131230877;
    public static final int default_background = 2131230878;
    public static final int email = 2131230884;
    public static final int fast_forward = 2131230966;
    public static final int gradient_vertical = 2131230969;
    public static final int ic_settings = 2131230988;
    public static final int icon = 2131230989;
    /**
     * The field named id here, and the one in string, is separate from the nested class
     * AppResources.id. AppResources.drawable.id is this int, while AppResources.id is the class.
     */
    public static final int id = 2131230990;
    public static final int login_bg = 2131231042;
    public static final int login_btn_bg = 2131231043;
    public static final int login_selector = 2131231044;
    public static final int logout = 2131231045;
    public static final int maximize = 2131231067;
    public static final int movie = 2131231068;
    public static final int movie_list_selector = 2131231069;
    public static final int nav_bar_bg = 2131231107;
    public static final int play_btn_selected = 2131231122;
    public static final int play_btn_selector = 2131231123;
    public static final int player_gradient = 2131231124;
    public static final int playlist = 2131231125;
    public static final int profile_item_bg = 2131231126;
    public static final int profile_selector = 2131231127;
    public static final int search = 2131231128;
    public static final int search_edittext_bg = 2131231129;
    public static final int search_edittext_selector = 2131231130;
    public static final int select_menu = 2131231131;
    public static final int selected_btn = 2131231132;
    public static final int selected_edittex = 2131231133;
    public static final int selected_menu = 2131231134;
    public static final int selector_menu = 2131231135;
    public static final int warning = 2131231139;
  }

  /**
   * The names in this group match the ones the other files pass to findViewById through R.
   * QRDialog uses qr_msg, qr_ig, qr_bar and gr_close, both presenters use text_quality, and
   * PaymentActivity uses webview.
   */
  public static final class id {
    private id() { }

    public static final int ageRestrictSwitch = 2131427413;
    public static final int animationView = 2131427421;
    public static final int container = 2131427497;
    public static final int controller = 2131427508;
    public static final int description = 2131427530;
    public static final int dialog_close = 2131427549;
    public static final int dialog_msg = 2131427550;
    public static final int dialog_title = 2131427551;
    public static final int e_title = 2131427570;
    public static final int editText = 2131427576;
    public static final int ep_image = 2131427587;
    public static final int ep_title = 2131427588;
    public static final int episode_data = 2131427589;
    public static final int exo_duration = 2131427605;
    public static final int exo_play_pause = 2131427623;
    public static final int exo_position = 2131427625;
    public static final int exo_progress = 2131427627;
    public static final int feature_img = 2131427649;
    public static final int fragmentContainerView = 2131427667;
    /**
     * gr_close is the close control QRDialog looks up. It is spelled differently from the qr_
     * entries around it, so searches for the qr_ prefix miss it.
     */
    public static final int gr_close = 2131427675;
    public static final int gradient_horizontal = 2131427676;
    /**
     * guideline through guideline6 and the guideline_ variants occupy a solid run from 2131427708
     * to 2131427718, with no other entry between them.
     */
    public static final int guideline = 2131427708;
    public static final int guideline2 = 2131427709;
    public static final int guideline3 = 2131427710;
    public static final int guideline4 = 2131427711;
    public static final int guideline5 = 2131427712;
    public static final int guideline6 = 2131427713;
    public static final int guideline_bottom = 2131427714;
    public static final int guideline_center = 2131427715;
    public static final int guideline_end = 2131427716;
    public static final int guideline_start = 2131427717;
    public static final int guideline_top = 2131427718;
    public static final int home = 2131427723;
    public static final int home_movies = 2131427725;
    public static final int imageView = 2131427737;
    public static final int imageView2 = 2131427738;
    public static final int img_banner = 2131427739;
    public static final int linearLayout = 2131427798;
    public static final int linearLayout2 = 2131427799;
    public static final int linearLayout3 = 2131427800;
    public static final int listViewQuality = 2131427802;
    public static final int list_fragment = 2131427803;
    public static final int loading_txt = 2131427805;
    public static final int logout_btn = 2131427807;
    public static final int m_title = 2131427810;
    public static final int movie_suggest = 2131427862;
    public static final int movie_title = 2131427863;
    public static final int movies_container = 2131427864;
    public static final int nav_bar = 2131427889;
    public static final int play_btn = 2131427947;
    public static final int playlist = 2131427953;
    public static final int poster_image = 2131427957;
    public static final int profile = 2131427959;
    public static final int profile_btn = 2131427960;
    public static final int profile_email = 2131427961;
    public static final int profile_id = 2131427962;
    public static final int profile_image = 2131427963;
    public static final int profile_mail = 2131427964;
    public static final int profile_name = 2131427965;
    public static final int profile_thuruk = 2131427966;
    /**
     * qr_bar, qr_ig and qr_msg are the progress bar, image and message QRDialog fills in. Because
     * of the ordering they sit consecutively at 2131427969 to 2131427971.
     */
    public static final int qr_bar = 2131427969;
    public static final int qr_ig = 2131427970;
    public static final int qr_msg = 2131427971;
    public static final int quality_btn = 2131427972;
    public static final int quality_fragment = 2131427973;
    public static final int search_fragment = 2131428006;
    public static final int search_movies = 2131428009;
    public static final int sub_title = 2131428058;
    public static final int subtitle = 2131428061;
    public static final int textViewTitle = 2131428085;
    /**
     * Both QualityItemPresenter and SeasonPresenter look this id up inside the same row layout.
     * Renaming it means changing both.
     */
    public static final int text_quality = 2131428089;
    public static final int title = 2131428099;
    public static final int vid_loader = 2131428130;
    public static final int video_player = 2131428132;
    public static final int view = 2131428135;
    public static final int warning_dia_btn = 2131428144;
    public static final int warning_txt = 2131428145;
    public static final int webview = 2131428146;
  }

  /**
   * QRDialog uses qr_dialog, and PaymentActivity uses activity_payment. quality_list_item is
   * inflated by both QualityItemPresenter and SeasonPresenter, so a change to that one row layout
   * affects quality rows and season rows alike.
   */
  public static final class layout {
    private layout() { }

    public static final int activity_details = 2131623964;
    public static final int activity_login = 2131623965;
    public static final int activity_main = 2131623966;
    public static final int activity_payment = 2131623967;
    public static final int activity_video_player = 2131623968;
    public static final int custon_dialog = 2131623972;
    public static final int episode_item = 2131623988;
    public static final int fragment_home = 2131623999;
    public static final int fragment_list = 2131624000;
    public static final int fragment_movies = 2131624001;
    public static final int fragment_profile = 2131624002;
    public static final int fragment_search = 2131624003;
    public static final int item_view = 2131624006;
    public static final int loading_dialog = 2131624067;
    public static final int player_controller = 2131624134;
    public static final int qr_dialog = 2131624135;
    public static final int quality_dialog = 2131624136;
    /**
     * Shared row layout. It must keep a view with the id text_quality, because both presenters
     * write into it.
     */
    public static final int quality_list_item = 2131624137;
    public static final int video_player = 2131624142;
    public static final int warning_dialog = 2131624144;
  }

  /**
   * banner and icon here differ in value from the drawable entries with the same names (2131755008
   * against 2131230842 for banner), so the two groups name distinct entries.
   */
  public static final class mipmap {
    private mipmap() { }

    public static final int banner = 2131755008;
    public static final int icon = 2131755009;
  }

  /**
   * Holds a single raw entry.
   */
  public static final class raw {
    private raw() { }

    public static final int loading_animation = 2131886086;
  }

  /**
   * QRDialog resolves tv_plus through context.getString to get the top-level database key under
   * which it writes and watches each user's node.
   */
  public static final class string {
    private string() { }

    public static final int account_awmlo = 2131951644;
    public static final int account_not_active = 2131951645;
    public static final int app_name = 2131951647;
    public static final int browse_title = 2131951655;
    public static final int buy_1 = 2131951656;
    public static final int buy_2 = 2131951657;
    public static final int date_pattern = 2131951688;
    public static final int default_web_client_id = 2131951689;
    public static final int dismiss_error = 2131951690;
    public static final int email = 2131951691;
    public static final int error_fragment = 2131951693;
    public static final int error_fragment_message = 2131951694;
    public static final int firebase_database_url = 2131951754;
    public static final int gcm_defaultSenderId = 2131951755;
    public static final int google_api_key = 2131951756;
    public static final int google_app_id = 2131951757;
    public static final int google_crash_reporting_api_key = 2131951758;
    public static final int google_storage_bucket = 2131951759;
    public static final int grid_view = 2131951760;
    public static final int hello_blank_fragment = 2131951761;
    public static final int id = 2131951764;
    public static final int isACActive = 2131951765;
    public static final int kar_khat_sub_plan = 2131951767;
    public static final int kum_khat_sub_plan = 2131951768;
    public static final int login_tip = 2131951807;
    public static final int login_tum_subscription_awm_lo = 2131951808;
    public static final int movie = 2131951847;
    public static final int network_error_message = 2131951910;
    public static final int nghak_lawk_rawh = 2131951911;
    public static final int no_sub = 2131951912;
    public static final int personal_settings = 2131951919;
    public static final int pkg = 2131951920;
    public static final int ppv = 2131951921;
    public static final int ppv_buy = 2131951922;
    public static final int profile_desc = 2131951923;
    public static final int project_id = 2131951924;
    public static final int related_movies = 2131951925;
    public static final int rent_1 = 2131951926;
    public static final int rent_2 = 2131951927;
    public static final int security_error = 2131951932;
    public static final int server_key = 2131951933;
    public static final int sub_plan = 2131951937;
    public static final int subscription = 2131951938;
    public static final int thla_khat_sub_plan = 2131951939;
    public static final int thuruk = 2131951940;
    /**
     * Changing the text behind this entry moves the database location QRDialog reads and writes
     * for every user.
     */
    public static final int tv_plus = 2131951941;
    public static final int tv_update = 2131951942;
    public static final int watch_trailer_1 = 2131951943;
    public static final int watch_trailer_2 = 2131951944;
  }

  /**
   * QRDialog passes this theme when it builds its Dialog, so edits to the theme also change that
   * dialog's look.
   */
  public static final class style {
    private style() { }

    public static final int Theme_ZoStreamTV = 2132017864;
  }
}
