package com.gartavio.rokuremote;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_down = 0x7f010030;

    public static final int slide_up = 0x7f010031;
  }

  public static final class array {
    private array() {}

    public static final int com_google_android_gms_fonts_certs = 0x7f030002;

    public static final int com_google_android_gms_fonts_certs_dev = 0x7f030003;

    public static final int com_google_android_gms_fonts_certs_prod = 0x7f030004;

    public static final int preloaded_fonts = 0x7f030006;
  }

  public static final class color {
    private color() {}

    public static final int blue_interaction = 0x7f060021;

    public static final int colorAccent = 0x7f060049;

    public static final int colorPrimary = 0x7f06004a;

    public static final int colorPrimaryDark = 0x7f06004b;

    public static final int colorSplash = 0x7f06004c;

    public static final int color_title_tutorial = 0x7f06004d;

    public static final int color_try_now = 0x7f06004e;

    public static final int gray = 0x7f0600a0;

    public static final int green_connect = 0x7f0600a1;

    public static final int green_indicator = 0x7f0600a2;

    public static final int md_black = 0x7f0602fc;

    public static final int md_blue_100 = 0x7f0602fd;

    public static final int md_grey_900 = 0x7f0602fe;

    public static final int md_white_1000 = 0x7f0602ff;

    public static final int purple = 0x7f060354;

    public static final int purple_controller = 0x7f060355;

    public static final int red_indicator = 0x7f060356;

    public static final int white_70 = 0x7f060367;

    public static final int yellow_channels = 0x7f060368;

    public static final int yellow_pro = 0x7f060369;
  }

  public static final class dimen {
    private dimen() {}

    public static final int back_start_margin = 0x7f0702e6;

    public static final int design_bottom_navigation_height = 0x7f07032e;

    public static final int heading_text_size = 0x7f070381;

    public static final int heading_top_margin = 0x7f070382;

    public static final int icon_splash_height = 0x7f07038a;

    public static final int icon_splash_width = 0x7f07038b;

    public static final int progress_bar_height = 0x7f070625;

    public static final int text_loading_title = 0x7f070627;

    public static final int text_loading_top = 0x7f070628;

    public static final int text_splash_title = 0x7f070629;

    public static final int text_splash_top = 0x7f07062a;

    public static final int text_version_bottom = 0x7f07062b;

    public static final int text_version_title = 0x7f07062c;
  }

  public static final class drawable {
    private drawable() {}

    public static final int arrow_forward = 0x7f080097;

    public static final int b_arrow = 0x7f08009a;

    public static final int b_close = 0x7f08009b;

    public static final int b_close_02 = 0x7f08009c;

    public static final int b_connect = 0x7f08009d;

    public static final int b_send = 0x7f08009e;

    public static final int back_btn_gray = 0x7f08009f;

    public static final int back_btn_pad_down = 0x7f0800a0;

    public static final int back_btn_pad_left = 0x7f0800a1;

    public static final int back_btn_pad_ok = 0x7f0800a2;

    public static final int back_btn_pad_right = 0x7f0800a3;

    public static final int back_btn_pad_up = 0x7f0800a4;

    public static final int back_btn_purple = 0x7f0800a5;

    public static final int back_image = 0x7f0800a6;

    public static final int back_placeholder_btn = 0x7f0800a7;

    public static final int back_placeholder_btn_pad_down = 0x7f0800a8;

    public static final int back_placeholder_btn_pad_left = 0x7f0800a9;

    public static final int back_placeholder_btn_pad_ok = 0x7f0800aa;

    public static final int back_placeholder_btn_pad_right = 0x7f0800ab;

    public static final int back_placeholder_btn_pad_up = 0x7f0800ac;

    public static final int back_settings_selected = 0x7f0800ad;

    public static final int back_swipe_view_gray = 0x7f0800ae;

    public static final int bg_btn = 0x7f0800af;

    public static final int bg_channel_cell = 0x7f0800b0;

    public static final int bg_connect_cell = 0x7f0800b1;

    public static final int bg_device_selected = 0x7f0800b2;

    public static final int bg_device_unselected = 0x7f0800b3;

    public static final int bg_interaction_cell = 0x7f0800b4;

    public static final int bg_next_tutorial = 0x7f0800b5;

    public static final int bg_on_boarding = 0x7f0800b6;

    public static final int bg_payment_description_gradient = 0x7f0800b7;

    public static final int bg_payment_gradient = 0x7f0800b8;

    public static final int bg_premium = 0x7f0800b9;

    public static final int bg_pro = 0x7f0800ba;

    public static final int bg_remote_cell = 0x7f0800bb;

    public static final int bg_remote_options_gray = 0x7f0800bc;

    public static final int bg_subscription = 0x7f0800bd;

    public static final int bg_try_now = 0x7f0800be;

    public static final int bg_tutorial_description = 0x7f0800bf;

    public static final int bg_tutorial_title = 0x7f0800c0;

    public static final int bg_tutorial_unselect = 0x7f0800c1;

    public static final int bg_unconnect_cell = 0x7f0800c2;

    public static final int bottom_gradient = 0x7f0800c3;

    public static final int bottom_navigation_item_colors = 0x7f0800c4;

    public static final int btn_continue = 0x7f0800c9;

    public static final int btn_continue_normal = 0x7f0800ca;

    public static final int btn_continue_pressed = 0x7f0800cb;

    public static final int btn_continue_selector = 0x7f0800cc;

    public static final int connect_cell = 0x7f080133;

    public static final int corners_bg = 0x7f080134;

    public static final int footer_b_channels = 0x7f08018b;

    public static final int footer_b_interaction = 0x7f08018c;

    public static final int footer_b_remote = 0x7f08018d;

    public static final int footer_b_settings = 0x7f08018e;

    public static final int forward_arrow = 0x7f08018f;

    public static final int gradiant_progress = 0x7f080192;

    public static final int i_device = 0x7f080193;

    public static final int ic_check = 0x7f08019e;

    public static final int ic_diamond = 0x7f0801a4;

    public static final int ic_get_premium = 0x7f0801a5;

    public static final int ic_interaction = 0x7f0801c6;

    public static final int ic_launcher_background = 0x7f0801c9;

    public static final int ic_launcher_foreground = 0x7f0801ca;

    public static final int ic_remove_ads = 0x7f080259;

    public static final int ic_settings = 0x7f08025b;

    public static final int ic_smart_remote = 0x7f08025c;

    public static final int ic_tick_with_background = 0x7f08025d;

    public static final int ic_tv = 0x7f08025e;

    public static final int ic_tv_channels = 0x7f08025f;

    public static final int ic_tv_white_bg = 0x7f080260;

    public static final int ic_unlock_all_feature = 0x7f080262;

    public static final int ic_x = 0x7f08026b;

    public static final int indicator_1 = 0x7f08026d;

    public static final int indicator_2 = 0x7f08026e;

    public static final int indicator_3 = 0x7f08026f;

    public static final int interaction_b_help = 0x7f080270;

    public static final int interaction_b_keyboard = 0x7f080271;

    public static final int interaction_pad_point = 0x7f080272;

    public static final int load = 0x7f080275;

    public static final int onboard1 = 0x7f0802e3;

    public static final int onboard2 = 0x7f0802e4;

    public static final int onboard3 = 0x7f0802e5;

    public static final int onboarding_bottom_gradient = 0x7f0802e6;

    public static final int onboarding_selected_dot_white = 0x7f0802e7;

    public static final int onboarding_unselected_dot_white = 0x7f0802e8;

    public static final int onboarding_viewpager_selector_white = 0x7f0802e9;

    public static final int power_btn = 0x7f0802ea;

    public static final int prem_bg = 0x7f0802ec;

    public static final int premium_bg_photo = 0x7f0802ed;

    public static final int premium_bg_purple = 0x7f0802ee;

    public static final int premium_i_features = 0x7f0802ef;

    public static final int premium_i_star = 0x7f0802f0;

    public static final int rectangle_9 = 0x7f08031a;

    public static final int rectangle_950 = 0x7f08031b;

    public static final int rectangle_951 = 0x7f08031c;

    public static final int remote_b_back = 0x7f08031d;

    public static final int remote_b_backward = 0x7f08031e;

    public static final int remote_b_forward = 0x7f08031f;

    public static final int remote_b_home = 0x7f080320;

    public static final int remote_b_mute = 0x7f080321;

    public static final int remote_b_pad = 0x7f080322;

    public static final int remote_b_pad_01 = 0x7f080323;

    public static final int remote_b_pad_02 = 0x7f080324;

    public static final int remote_b_pad_03 = 0x7f080325;

    public static final int remote_b_pad_04 = 0x7f080326;

    public static final int remote_b_pad_down_active = 0x7f080327;

    public static final int remote_b_pad_left_active = 0x7f080328;

    public static final int remote_b_pad_middle_active = 0x7f080329;

    public static final int remote_b_pad_ok = 0x7f08032a;

    public static final int remote_b_pad_right_active = 0x7f08032b;

    public static final int remote_b_pad_up_active = 0x7f08032c;

    public static final int remote_b_play_paused = 0x7f08032d;

    public static final int remote_b_record = 0x7f08032e;

    public static final int remote_b_refresh = 0x7f08032f;

    public static final int remote_b_star = 0x7f080330;

    public static final int remote_b_vip = 0x7f080331;

    public static final int remote_b_volume_down = 0x7f080332;

    public static final int remote_b_volume_up = 0x7f080333;

    public static final int round_bg = 0x7f080334;

    public static final int settings_i_connect = 0x7f080335;

    public static final int settings_i_contact = 0x7f080336;

    public static final int settings_i_premium = 0x7f080337;

    public static final int settings_i_rate_us = 0x7f080338;

    public static final int settings_i_restor = 0x7f080339;

    public static final int settings_i_share = 0x7f08033a;

    public static final int smart_remote = 0x7f08033b;

    public static final int spinner_png = 0x7f08033c;

    public static final int splash_icon = 0x7f08033d;

    public static final int statusbar_bg = 0x7f08033e;

    public static final int swipe_view_gray = 0x7f08033f;

    public static final int tutorial_1 = 0x7f080343;

    public static final int tutorial_2 = 0x7f080344;

    public static final int tutorial_3 = 0x7f080345;

    public static final int vip_bg = 0x7f080346;
  }

  public static final class font {
    private font() {}

    public static final int arial_bold = 0x7f090000;

    public static final int inter = 0x7f090001;

    public static final int inter_bold = 0x7f090002;

    public static final int lato_bold = 0x7f090003;

    public static final int lato_regular = 0x7f090004;

    public static final int mavenprobold = 0x7f090005;

    public static final int mavenpromedium = 0x7f090006;

    public static final int sf_compact_rounded = 0x7f090008;

    public static final int sf_compact_rounded_bold = 0x7f090009;

    public static final int sf_pro_rounded_bold = 0x7f09000a;

    public static final int sf_pro_rounded_regular = 0x7f09000b;

    public static final int sourcesanspro_bold = 0x7f09000c;

    public static final int sourcesanspro_regular = 0x7f09000d;

    public static final int sourcesanspro_semibold = 0x7f09000e;

    public static final int sourcesanspro_semibolditalic = 0x7f09000f;
  }

  public static final class id {
    private id() {}

    public static final int adTV = 0x7f0a0048;

    public static final int adView_container = 0x7f0a0049;

    public static final int ad_advertiser = 0x7f0a004a;

    public static final int ad_app_icon = 0x7f0a004b;

    public static final int ad_body = 0x7f0a004d;

    public static final int ad_call_to_action = 0x7f0a004e;

    public static final int ad_headline = 0x7f0a0050;

    public static final int ad_media = 0x7f0a0054;

    public static final int ad_price = 0x7f0a0055;

    public static final int ad_store = 0x7f0a0058;

    public static final int animationView = 0x7f0a0065;

    public static final int arrow = 0x7f0a0069;

    public static final int backText = 0x7f0a0073;

    public static final int back_ads = 0x7f0a0074;

    public static final int back_btn = 0x7f0a0075;

    public static final int banner_container = 0x7f0a0078;

    public static final int bg_vip = 0x7f0a007f;

    public static final int body = 0x7f0a0082;

    public static final int bottom_view = 0x7f0a0084;

    public static final int btn_back = 0x7f0a0090;

    public static final int btn_backward = 0x7f0a0091;

    public static final int btn_close = 0x7f0a0092;

    public static final int btn_continue = 0x7f0a0093;

    public static final int btn_down = 0x7f0a0094;

    public static final int btn_fallback_ok = 0x7f0a0095;

    public static final int btn_forward = 0x7f0a0096;

    public static final int btn_help = 0x7f0a0097;

    public static final int btn_home = 0x7f0a0098;

    public static final int btn_keyboard = 0x7f0a0099;

    public static final int btn_left = 0x7f0a009a;

    public static final int btn_ok = 0x7f0a009b;

    public static final int btn_on_off = 0x7f0a009c;

    public static final int btn_pay = 0x7f0a00a8;

    public static final int btn_play = 0x7f0a009d;

    public static final int btn_record = 0x7f0a009e;

    public static final int btn_refresh = 0x7f0a009f;

    public static final int btn_right = 0x7f0a00a0;

    public static final int btn_send = 0x7f0a00a1;

    public static final int btn_star = 0x7f0a00a2;

    public static final int btn_text = 0x7f0a00a3;

    public static final int btn_up = 0x7f0a00a4;

    public static final int btn_vip = 0x7f0a00a5;

    public static final int btn_voldown = 0x7f0a00a6;

    public static final int btn_volup = 0x7f0a00a7;

    public static final int card_pay = 0x7f0a00b0;

    public static final int channels = 0x7f0a00d2;

    public static final int check = 0x7f0a00d3;

    public static final int cl_channels = 0x7f0a00d8;

    public static final int cl_connect = 0x7f0a00d9;

    public static final int cl_interaction = 0x7f0a00da;

    public static final int cl_remote = 0x7f0a00db;

    public static final int connect_btn = 0x7f0a00f0;

    public static final int container = 0x7f0a00f3;

    public static final int control_you = 0x7f0a00fa;

    public static final int divider = 0x7f0a011b;

    public static final int empty_view_firebase = 0x7f0a012e;

    public static final int et_text = 0x7f0a0138;

    public static final int guideline2 = 0x7f0a0190;

    public static final int host_fragment = 0x7f0a019c;

    public static final int image = 0x7f0a01a5;

    public static final int imageView = 0x7f0a01a6;

    public static final int imageView1 = 0x7f0a01a7;

    public static final int imageView2 = 0x7f0a01a8;

    public static final int imageView4 = 0x7f0a01a9;

    public static final int image_onBoarding1 = 0x7f0a01aa;

    public static final int image_preview = 0x7f0a01ab;

    public static final int indicator_view = 0x7f0a01af;

    public static final int interaction = 0x7f0a01b3;

    public static final int item_click_support = 0x7f0a01b8;

    public static final int iv_diamond = 0x7f0a01ba;

    public static final int iv_first = 0x7f0a01bb;

    public static final int iv_fourth = 0x7f0a01bc;

    public static final int iv_interaction = 0x7f0a01bd;

    public static final int iv_second = 0x7f0a01be;

    public static final int iv_settings = 0x7f0a01bf;

    public static final int iv_smart_remote = 0x7f0a01c0;

    public static final int iv_splash = 0x7f0a01c1;

    public static final int iv_third = 0x7f0a01c2;

    public static final int iv_tv_channels = 0x7f0a01c3;

    public static final int layout_progress = 0x7f0a01c9;

    public static final int lin_bottom_action = 0x7f0a01ce;

    public static final int lin_bottom_action_1 = 0x7f0a01cf;

    public static final int lin_bottom_action_2 = 0x7f0a01d0;

    public static final int lin_bottom_action_3 = 0x7f0a01d1;

    public static final int lin_top_action = 0x7f0a01d2;

    public static final int ll_container = 0x7f0a01db;

    public static final int ll_first_row = 0x7f0a01dc;

    public static final int ll_heading = 0x7f0a01dd;

    public static final int ll_second_row = 0x7f0a01de;

    public static final int loading_animation = 0x7f0a01df;

    public static final int lottie_animation = 0x7f0a01e2;

    public static final int main = 0x7f0a01e6;

    public static final int native_ad_container = 0x7f0a025a;

    public static final int next_btn = 0x7f0a0268;

    public static final int policy = 0x7f0a0280;

    public static final int pricing = 0x7f0a0290;

    public static final int progress = 0x7f0a0298;

    public static final int recycler_channels = 0x7f0a02a0;

    public static final int recycler_devices = 0x7f0a02a1;

    public static final int recycler_settings = 0x7f0a02a2;

    public static final int remote = 0x7f0a02a4;

    public static final int rl_first = 0x7f0a02ad;

    public static final int rl_fourth = 0x7f0a02ae;

    public static final int rl_heading = 0x7f0a02af;

    public static final int rl_second = 0x7f0a02b0;

    public static final int rl_third = 0x7f0a02b1;

    public static final int search_animation = 0x7f0a02bf;

    public static final int settings = 0x7f0a02d1;

    public static final int terms = 0x7f0a0300;

    public static final int textView = 0x7f0a031e;

    public static final int textView2 = 0x7f0a031f;

    public static final int textView3 = 0x7f0a0320;

    public static final int textView4 = 0x7f0a0321;

    public static final int textView5 = 0x7f0a0322;

    public static final int top_view = 0x7f0a0339;

    public static final int tv_blocked_message = 0x7f0a0346;

    public static final int tv_channels = 0x7f0a0347;

    public static final int tv_connect = 0x7f0a0348;

    public static final int tv_description = 0x7f0a0349;

    public static final int tv_device = 0x7f0a034a;

    public static final int tv_device_name = 0x7f0a034b;

    public static final int tv_devices = 0x7f0a034c;

    public static final int tv_fallback_message = 0x7f0a034d;

    public static final int tv_heading = 0x7f0a034e;

    public static final int tv_interaction_controller = 0x7f0a034f;

    public static final int tv_name = 0x7f0a0350;

    public static final int tv_progress_percent = 0x7f0a0351;

    public static final int tv_remote_controller = 0x7f0a0352;

    public static final int tv_smart_remote = 0x7f0a0353;

    public static final int tv_swipe_check = 0x7f0a0354;

    public static final int tv_title = 0x7f0a0355;

    public static final int tv_version_name = 0x7f0a0356;

    public static final int videoLayout = 0x7f0a035a;

    public static final int view_pager_tutorial = 0x7f0a0361;

    public static final int view_swipe = 0x7f0a0362;

    public static final int viewpager = 0x7f0a0369;
  }

  public static final class integer {
    private integer() {}

    public static final int transition_duration = 0x7f0b004f;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_devices = 0x7f0d001c;

    public static final int activity_keyboard = 0x7f0d001d;

    public static final int activity_main = 0x7f0d001e;

    public static final int activity_on_boarding = 0x7f0d001f;

    public static final int activity_on_boarding4 = 0x7f0d0020;

    public static final int activity_pick_device = 0x7f0d0021;

    public static final int activity_prem = 0x7f0d001b;

    public static final int activity_splash = 0x7f0d0022;

    public static final int activity_tutorial = 0x7f0d0023;

    public static final int ad_unified = 0x7f0d0024;

    public static final int back_dialog = 0x7f0d0025;

    public static final int channels_item = 0x7f0d002f;

    public static final int devices_item = 0x7f0d0046;

    public static final int dialog_blocked_mode = 0x7f0d0047;

    public static final int dialog_fallback_minor = 0x7f0d0048;

    public static final int fragment_channels = 0x7f0d0055;

    public static final int fragment_interaction = 0x7f0d0056;

    public static final int fragment_main_paid = 0x7f0d0057;

    public static final int fragment_main_paywal = 0x7f0d0058;

    public static final int fragment_main_unpaid = 0x7f0d0059;

    public static final int fragment_main_unpaid_connected = 0x7f0d005a;

    public static final int fragment_payment = 0x7f0d005b;

    public static final int fragment_paywall_ui = 0x7f0d005c;

    public static final int fragment_remote = 0x7f0d005d;

    public static final int fragment_remote_2 = 0x7f0d005e;

    public static final int fragment_settings = 0x7f0d005f;

    public static final int fragment_tutorial1 = 0x7f0d0060;

    public static final int fragment_tutorial2 = 0x7f0d0061;

    public static final int fragment_tutorial3 = 0x7f0d0062;

    public static final int fragment_tutorial4 = 0x7f0d0063;

    public static final int item_tutorial = 0x7f0d0067;

    public static final int onboarding_fragment = 0x7f0d00bf;

    public static final int settings_item = 0x7f0d00d4;

    public static final int settings_section_item = 0x7f0d00d5;
  }

  public static final class menu {
    private menu() {}

    public static final int bottom_nav_menu = 0x7f0f0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f100000;

    public static final int ic_launcher_foreground = 0x7f100001;

    public static final int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static final int app_dependencies = 0x7f120000;

    public static final int button = 0x7f120001;

    public static final int loading = 0x7f120007;

    public static final int on_borading_1 = 0x7f120008;

    public static final int on_borading_2 = 0x7f120009;

    public static final int on_borading_3 = 0x7f12000a;

    public static final int on_borading_4 = 0x7f12000b;

    public static final int onboarding1 = 0x7f12000c;

    public static final int onboarding1_tall = 0x7f12000d;

    public static final int onboarding2 = 0x7f12000e;

    public static final int onboarding2_tall = 0x7f12000f;

    public static final int onboarding3 = 0x7f120010;

    public static final int onboarding3_tall = 0x7f120011;

    public static final int payment = 0x7f120012;

    public static final int search_device = 0x7f120013;

    public static final int splash = 0x7f120014;

    public static final int test = 0x7f120015;
  }

  public static final class string {
    private string() {}

    public static final int access_is_currently_blocked = 0x7f13001b;

    public static final int ad_will_display_here = 0x7f13001c;

    public static final int adapty_sdk_key = 0x7f13001d;

    public static final int adjust_id = 0x7f13001e;

    public static final int age_control_blocked_approval_denied = 0x7f13001f;

    public static final int age_control_blocked_default = 0x7f130020;

    public static final int age_control_blocked_unknown = 0x7f130021;

    public static final int age_control_error_api_not_available = 0x7f130022;

    public static final int age_control_error_app_not_owned = 0x7f130023;

    public static final int age_control_error_cannot_bind = 0x7f130024;

    public static final int age_control_error_default = 0x7f130025;

    public static final int age_control_error_internal = 0x7f130026;

    public static final int age_control_error_network = 0x7f130027;

    public static final int age_control_error_play_services_not_found = 0x7f130028;

    public static final int age_control_error_play_services_outdated = 0x7f130029;

    public static final int age_control_error_play_store_not_found = 0x7f13002a;

    public static final int age_control_error_play_store_outdated = 0x7f13002b;

    public static final int age_control_error_title = 0x7f13002c;

    public static final int age_control_error_transient = 0x7f13002d;

    public static final int age_control_fallback_minor = 0x7f13002e;

    public static final int age_control_testing_indicator = 0x7f13002f;

    public static final int age_control_unknown_message = 0x7f130030;

    public static final int age_control_unknown_title = 0x7f130031;

    public static final int app_name = 0x7f130033;

    public static final int body1 = 0x7f130035;

    public static final int body2 = 0x7f130036;

    public static final int body3 = 0x7f130037;

    public static final int browseall = 0x7f13003e;

    public static final int btn_subsribe = 0x7f13003f;

    public static final int channels = 0x7f130078;

    public static final int children_s_content = 0x7f13007c;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f130080;

    public static final int connect = 0x7f1300aa;

    public static final int connectroku = 0x7f1300b0;

    public static final int contactus = 0x7f1300b1;

    public static final int continue_ = 0x7f1300b2;

    public static final int control_you = 0x7f1300b3;

    public static final int default_web_client_id = 0x7f1300b7;

    public static final int device = 0x7f1300b9;

    public static final int dismiss = 0x7f1300ba;

    public static final int enjoytrial = 0x7f1300bc;

    public static final int enjoytrial1 = 0x7f1300bd;

    public static final int facebook_app_id = 0x7f1300f8;

    public static final int facebook_client_token = 0x7f1300f9;

    public static final int facebook_secret_token = 0x7f1300fa;

    public static final int fb_login_protocol_scheme = 0x7f1300fb;

    public static final int firebase_id = 0x7f1300fc;

    public static final int from_1h_2h_per_day = 0x7f1300fd;

    public static final int from_2h_3h_per_day = 0x7f1300fe;

    public static final int from_3h_5h_per_day = 0x7f1300ff;

    public static final int gcm_defaultSenderId = 0x7f130100;

    public static final int get_started = 0x7f130101;

    public static final int google_api_key = 0x7f130102;

    public static final int google_app_id = 0x7f130103;

    public static final int google_crash_reporting_api_key = 0x7f130104;

    public static final int google_storage_bucket = 0x7f130105;

    public static final int how_long = 0x7f130107;

    public static final int how_many_inches_is_your_television = 0x7f130108;

    public static final int interaction = 0x7f13010c;

    public static final int interaction_controller = 0x7f13010d;

    public static final int interaction_controller_ = 0x7f13010e;

    public static final int internet_not_connected = 0x7f13010f;

    public static final int make_sure_that_your_android_device_and_roku = 0x7f13015a;

    public static final int more_than_5h_per_day = 0x7f130173;

    public static final int movies_and_series = 0x7f130174;

    public static final int next = 0x7f1301cf;

    public static final int nodevice = 0x7f1301d0;

    public static final int nodeviceconnected = 0x7f1301d1;

    public static final int ok = 0x7f1301d9;

    public static final int onboarding_4 = 0x7f1301da;

    public static final int onboarding_description_4 = 0x7f1301db;

    public static final int one_tap_to_ = 0x7f1301dc;

    public static final int other_content = 0x7f1301dd;

    public static final int payment_title = 0x7f1301e3;

    public static final int pick_a_roku_device = 0x7f1301e4;

    public static final int premium = 0x7f1301e6;

    public static final int premium_1 = 0x7f1301e7;

    public static final int premium_2 = 0x7f1301e8;

    public static final int premium_subtitle = 0x7f1301e9;

    public static final int premium_title = 0x7f1301ea;

    public static final int privacypolicy = 0x7f1301eb;

    public static final int project_id = 0x7f1301ec;

    public static final int rateus = 0x7f1301f4;

    public static final int remote = 0x7f1301f5;

    public static final int remote_controller = 0x7f1301f6;

    public static final int removeads = 0x7f1301f7;

    public static final int restore = 0x7f1301f8;

    public static final int select_your_device = 0x7f1301fd;

    public static final int settings = 0x7f1301ff;

    public static final int shareapp = 0x7f130200;

    public static final int skip = 0x7f130203;

    public static final int smart_remote = 0x7f130204;

    public static final int sports = 0x7f130205;

    public static final int startnow = 0x7f130206;

    public static final int swipedirection = 0x7f13020c;

    public static final int terms = 0x7f130210;

    public static final int the_best_channels_for_your_roku = 0x7f130211;

    public static final int try_now_for_free = 0x7f130214;

    public static final int tutorial_description_page_1 = 0x7f130215;

    public static final int tutorial_description_page_2 = 0x7f130216;

    public static final int tutorial_description_page_3 = 0x7f130217;

    public static final int tutorial_title_page_1 = 0x7f130218;

    public static final int tutorial_title_page_2 = 0x7f130219;

    public static final int tutorial_title_page_3 = 0x7f13021a;

    public static final int tv_channels = 0x7f13021b;

    public static final int tv_channels_ = 0x7f13021c;

    public static final int tv_from_30_quot_40_quot = 0x7f13021d;

    public static final int tv_from_41_quot_50_quot = 0x7f13021e;

    public static final int tv_from_51_quot_60_quot = 0x7f13021f;

    public static final int tv_from_61_quot_100_quot = 0x7f130220;

    public static final int unlimited_a = 0x7f130221;

    public static final int unlockall = 0x7f130222;

    public static final int use_to_control_your_roku_tv = 0x7f130223;

    public static final int use_your_finger_keyboard = 0x7f130224;

    public static final int we_will_improve = 0x7f130227;

    public static final int what_do_you_prefer = 0x7f130228;
  }

  public static final class style {
    private style() {}

    public static final int Adapty_Theme_Transparent = 0x7f140000;

    public static final int AlertDialogTheme = 0x7f140003;

    public static final int AppTheme = 0x7f14000e;

    public static final int AppTheme_AdAttribution = 0x7f14000f;

    public static final int BottomTheme = 0x7f140124;

    public static final int Theme_Transparent = 0x7f1402ef;

    public static final int body = 0x7f1404e6;

    public static final int control_you = 0x7f1404ef;

    public static final int one_tap_to_ = 0x7f1404f0;

    public static final int unlimited_a = 0x7f1404f2;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 0x7f160003;

    public static final int remote_config_defaults = 0x7f160004;
  }
}
