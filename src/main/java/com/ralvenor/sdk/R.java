package com.ralvenor.sdk;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int tzpf_alpha_amina_in = 2130771993;

    public static final int tzpf_alpha_amina_out = 2130771994;

    public static final int tzpf_bottom_in_anim = 2130771995;

    public static final int tzpf_bottom_out_anim = 2130771996;

    public static final int tzpf_left_in_anim = 2130771997;

    public static final int tzpf_left_out_anim = 2130771998;

    public static final int tzpf_top_in_anim = 2130771999;

    public static final int tzpf_top_out_anim = 2130772000;

    public static final int tzpf_view_amina_out = 2130772001;

    public static final int tzsdk_fade_in = 2130772002;

    public static final int tzsdk_fade_out = 2130772003;

    private anim() {
    }
  }

  public static final class color {
    public static final int black = 2131034145;

    public static final int black_num_text = 2131034146;

    public static final int black_text = 2131034147;

    public static final int colorAccent = 2131034156;

    public static final int colorPrimary = 2131034157;

    public static final int colorPrimaryDark = 2131034158;

    public static final int purple_200 = 2131034191;

    public static final int purple_500 = 2131034192;

    public static final int purple_700 = 2131034193;

    public static final int teal_200 = 2131034206;

    public static final int teal_700 = 2131034207;

    public static final int ralvenor_bind_phone_background = 2131034208;

    public static final int ralvenor_black = 2131034209;

    public static final int ralvenor_blue_d = 2131034210;

    public static final int ralvenor_blue_s = 2131034211;

    public static final int ralvenor_btn_orange = 2131034212;

    public static final int ralvenor_btn_orange2 = 2131034213;

    public static final int ralvenor_context_grey = 2131034214;

    public static final int ralvenor_gray_939 = 2131034215;

    public static final int ralvenor_icon_gift_list_se_text = 2131034216;

    public static final int ralvenor_real_name_text_grey = 2131034217;

    public static final int ralvenor_record_txt_color = 2131034218;

    public static final int ralvenor_red = 2131034219;

    public static final int ralvenor_text_color_333 = 2131034220;

    public static final int ralvenor_text_color_666 = 2131034221;

    public static final int ralvenor_text_color_999 = 2131034222;

    public static final int ralvenor_text_title = 2131034223;

    public static final int ralvenor_translucent = 2131034224;

    public static final int ralvenor_transparent = 2131034225;

    public static final int ralvenor_update_title = 2131034226;

    public static final int ralvenor_white = 2131034227;

    public static final int white = 2131034230;

    public static final int white_bg = 2131034231;

    private color() {
    }
  }

  public static final class drawable {
    public static final int bg_bottomdelete = 2131165263;

    public static final int bg_sprint_agreen_commit = 2131165264;

    public static final int bg_sprint_border = 2131165265;

    public static final int btn_float_draghide_status = 2131165270;

    public static final int draghide_default = 2131165275;

    public static final int draghide_highligth = 2131165276;

    public static final int hemei_img_float = 2131165277;

    public static final int image_login_log = 2131165278;

    public static final int layout_bg = 2131165279;

    public static final int lebian_download_cancel = 2131165280;

    public static final int lebian_download_pause = 2131165281;

    public static final int lebian_download_resume = 2131165282;

    public static final int lebian_main_background_normal = 2131165283;

    public static final int tzpf_back_left_image = 2131165298;

    public static final int tzpf_bg_progress_load = 2131165299;

    public static final int tzpf_close_icon = 2131165300;

    public static final int tzpf_error_icon = 2131165301;

    public static final int tzpf_goback_icon = 2131165302;

    public static final int tzpf_gray_bg = 2131165303;

    public static final int tzpf_gray_btn_style = 2131165304;

    public static final int tzpf_loading_img = 2131165305;

    public static final int tzpf_main_view_bg = 2131165306;

    public static final int tzpf_main_view_bg_half = 2131165307;

    public static final int tzpf_orange_btn_style = 2131165308;

    public static final int tzpf_progress_dialog_bg = 2131165309;

    public static final int tzpf_progress_logo = 2131165310;

    public static final int tzpf_protect_guide_title = 2131165311;

    public static final int tzpf_refresh_icon = 2131165312;

    public static final int tzpf_remind_title = 2131165313;

    public static final int tzpf_right_icon = 2131165314;

    public static final int tzpf_web_loading_white = 2131165315;

    public static final int tzpf_web_net_error = 2131165316;

    public static final int tzpf_web_progress_logo = 2131165317;

    public static final int tzsdk_account_login_title = 2131165318;

    public static final int tzsdk_account_register_title = 2131165319;

    public static final int tzsdk_auto_login_view_bg = 2131165320;

    public static final int tzsdk_cb_circle_off = 2131165321;

    public static final int tzsdk_cb_circle_on = 2131165322;

    public static final int tzsdk_checkbox_circle = 2131165323;

    public static final int tzsdk_checkbox_off_img = 2131165324;

    public static final int tzsdk_checkbox_on_img = 2131165325;

    public static final int tzsdk_checkbox_white = 2131165326;

    public static final int tzsdk_custormer_service_icon = 2131165327;

    public static final int tzsdk_down_img = 2131165328;

    public static final int tzsdk_edit_delete_icon = 2131165329;

    public static final int tzsdk_edit_text_bg = 2131165330;

    public static final int tzsdk_edt_lock_icon = 2131165331;

    public static final int tzsdk_edt_phone_icon = 2131165332;

    public static final int tzsdk_edt_user_icon = 2131165333;

    public static final int tzsdk_edt_vcode_icon = 2131165334;

    public static final int tzsdk_float_menu_gift_icon = 2131165335;

    public static final int tzsdk_float_menu_info_icon = 2131165336;

    public static final int tzsdk_float_menu_kefu_icon = 2131165337;

    public static final int tzsdk_float_menu_message_icon = 2131165338;

    public static final int tzsdk_float_menu_quan_icon = 2131165339;

    public static final int tzsdk_float_menu_uc_icon = 2131165340;

    public static final int tzsdk_image_mutually = 2131165341;

    public static final int tzsdk_login_clock_img = 2131165342;

    public static final int tzsdk_login_m_edit_bg = 2131165343;

    public static final int tzsdk_login_m_edit_bg_no_border = 2131165344;

    public static final int tzsdk_login_m_edit_select = 2131165345;

    public static final int tzsdk_login_m_edit_sl = 2131165346;

    public static final int tzsdk_login_m_edit_sl_bold = 2131165347;

    public static final int tzsdk_login_pwd_hide = 2131165348;

    public static final int tzsdk_login_pwd_show = 2131165349;

    public static final int tzsdk_main_view_bg = 2131165350;

    public static final int tzsdk_orange_semicircle_bg = 2131165351;

    public static final int tzsdk_phone_icon_img = 2131165352;

    public static final int tzsdk_phone_sms_login_title = 2131165353;

    public static final int tzsdk_reset_pwd_title = 2131165354;

    public static final int tzsdk_tap_logo = 2131165355;

    public static final int tzsdk_text_underline = 2131165356;

    public static final int tzsdk_user_icon_img = 2131165357;

    public static final int tzsdk_wx_logo = 2131165358;

    private drawable() {
    }
  }

  public static final class id {
    public static final int account_id_tv = 2131230759;

    public static final int account_list_lv = 2131230760;

    public static final int account_login = 2131230761;

    public static final int account_name_tv = 2131230762;

    public static final int account_rb = 2131230763;

    public static final int account_tv = 2131230764;

    public static final int agre = 2131230785;

    public static final int bt_ly = 2131230792;

    public static final int btn_cfg = 2131230793;

    public static final int btn_kfsd = 2131230794;

    public static final int btn_log_out = 2131230795;

    public static final int btn_login = 2131230796;

    public static final int btn_pay = 2131230797;

    public static final int btn_sms = 2131230798;

    public static final int cancel_bt = 2131230800;

    public static final int channel_id_bt = 2131230802;

    public static final int clean_img = 2131230806;

    public static final int confirm_bt = 2131230808;

    public static final int content = 2131230809;

    public static final int copy_bt = 2131230811;

    public static final int dialog_bg = 2131230816;

    public static final int douyin_iv = 2131230819;

    public static final int edit_account = 2131230820;

    public static final int edit_phone = 2131230821;

    public static final int edit_pwd = 2131230822;

    public static final int edit_pwd_new = 2131230823;

    public static final int edit_text = 2131230825;

    public static final int edit_vcode = 2131230826;

    public static final int exit_bt = 2131230828;

    public static final int find_pwd = 2131230831;

    public static final int get_vcode_tv = 2131230834;

    public static final int go_back_iv = 2131230835;

    public static final int grid_state = 2131230836;

    public static final int icon_img = 2131230842;

    public static final int id_scrollView = 2131230843;

    public static final int iv_back = 2131230848;

    public static final int iv_content = 2131230849;

    public static final int iv_delete_icon = 2131230850;

    public static final int iv_delete_icon_layout = 2131230851;

    public static final int iv_pull_down = 2131230852;

    public static final int iv_status = 2131230853;

    public static final int iv_type_icon = 2131230854;

    public static final int kefu_tv = 2131230855;

    public static final int lebian_note_down_stop = 2131230856;

    public static final int lebian_note_down_tv = 2131230857;

    public static final int lebian_note_down_type = 2131230858;

    public static final int lebian_note_download_pb = 2131230859;

    public static final int lebian_note_image = 2131230860;

    public static final int lebian_note_progress_layout = 2131230861;

    public static final int lebian_note_progress_text = 2131230862;

    public static final int li_account = 2131230863;

    public static final int li_first_data = 2131230864;

    public static final int li_phone = 2131230865;

    public static final int li_pop = 2131230866;

    public static final int li_pwd = 2131230867;

    public static final int li_pwd_new = 2131230868;

    public static final int li_quanxian = 2131230869;

    public static final int li_remind = 2131230870;

    public static final int li_vcode = 2131230871;

    public static final int li_xieyi = 2131230872;

    public static final int line_v = 2131230875;

    public static final int linear = 2131230876;

    public static final int linely1 = 2131230877;

    public static final int list_drop = 2131230879;

    public static final int loading = 2131230881;

    public static final int login_bt = 2131230882;

    public static final int login_btn = 2131230883;

    public static final int logout_bt = 2131230884;

    public static final int ly_guide = 2131230885;

    public static final int ly_switch = 2131230886;

    public static final int ly_tips = 2131230887;

    public static final int ly_username_register = 2131230888;

    public static final int net_err_btn = 2131230892;

    public static final int next_bt = 2131230894;

    public static final int ok_bt = 2131230901;

    public static final int parent = 2131230903;

    public static final int pay_bt = 2131230905;

    public static final int pay_web = 2131230906;

    public static final int pay_webview = 2131230907;

    public static final int phone_tv = 2131230908;

    public static final int privacy_ck = 2131230909;

    public static final int progress = 2131230910;

    public static final int progressBar1 = 2131230911;

    public static final int protocol_activity_back = 2131230914;

    public static final int protocol_activity_back_layout = 2131230915;

    public static final int protocol_activity_title = 2131230916;

    public static final int protocol_activity_title_ly = 2131230917;

    public static final int protocol_activity_webview = 2131230918;

    public static final int pwd_hide = 2131230919;

    public static final int pwd_hide_new = 2131230920;

    public static final int recent_login_tv = 2131230922;

    public static final int reg_bt = 2131230923;

    public static final int rl_content = 2131230926;

    public static final int role_name_tv = 2131230927;

    public static final int round_msg_left = 2131230928;

    public static final int round_msg_right = 2131230929;

    public static final int sdkVersion = 2131230934;

    public static final int server_name_tv = 2131230946;

    public static final int taptap_iv = 2131230973;

    public static final int third_login_layout = 2131230978;

    public static final int tips_tv = 2131230980;

    public static final int title_ly = 2131230983;

    public static final int title_tv = 2131230985;

    public static final int ts_tv = 2131230988;

    public static final int tv_account_xieyi = 2131230989;

    public static final int tv_consent = 2131230990;

    public static final int tv_content = 2131230991;

    public static final int tv_cy = 2131230992;

    public static final int tv_exit = 2131230993;

    public static final int tv_kids_xieyi = 2131230994;

    public static final int tv_login_other = 2131230995;

    public static final int tv_pwd_login = 2131230996;

    public static final int tv_quanxian_title = 2131230997;

    public static final int tv_rollback = 2131230998;

    public static final int tv_status = 2131230999;

    public static final int tv_switch = 2131231000;

    public static final int tv_time = 2131231001;

    public static final int tv_title = 2131231002;

    public static final int tv_turn_down = 2131231003;

    public static final int tv_username = 2131231004;

    public static final int tv_username_register = 2131231005;

    public static final int tv_vcode_login = 2131231006;

    public static final int tv_yinsi_xieyi = 2131231007;

    public static final int tx_img = 2131231008;

    public static final int tx_tips = 2131231009;

    public static final int tx_tips_next = 2131231010;

    public static final int tx_tv = 2131231011;

    public static final int type_img = 2131231012;

    public static final int tz_load_fail_ly = 2131231013;

    public static final int tz_next = 2131231014;

    public static final int tz_notice_back_img = 2131231015;

    public static final int tz_notice_back_ly = 2131231016;

    public static final int tz_refresh_btn = 2131231017;

    public static final int tz_wifi_ero_bt = 2131231018;

    public static final int tz_wifi_ero_ly = 2131231019;

    public static final int tz_wifi_ero_tx = 2131231020;

    public static final int tz_wifi_img = 2131231021;

    public static final int tzsdk_account_et = 2131231022;

    public static final int tzsdk_float_view_rl_content = 2131231023;

    public static final int tzsdk_login_btn = 2131231024;

    public static final int tzsdk_password_et = 2131231025;

    public static final int tzsdk_register_btn = 2131231026;

    public static final int uc_id_bt = 2131231027;

    public static final int upLoad_bt = 2131231031;

    public static final int vcode_edt = 2131231033;

    public static final int vcode_ly = 2131231034;

    public static final int vcode_num0 = 2131231035;

    public static final int vcode_num1 = 2131231036;

    public static final int vcode_num2 = 2131231037;

    public static final int vcode_num3 = 2131231038;

    public static final int vcode_num4 = 2131231039;

    public static final int vcode_num5 = 2131231040;

    public static final int web_bt = 2131231045;

    public static final int web_ly = 2131231046;

    public static final int web_url = 2131231047;

    public static final int webview = 2131231048;

    public static final int webview_notice = 2131231049;

    public static final int wechat_iv = 2131231050;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_main = 2131427356;

    public static final int dialog_net_err = 2131427358;

    public static final int float_webview = 2131427359;

    public static final int float_webview_01 = 2131427360;

    public static final int lebian_dl_notification = 2131427361;

    public static final int protocol_activity = 2131427368;

    public static final int tzpf_common_dialog_view = 2131427373;

    public static final int tzpf_exit_view = 2131427374;

    public static final int tzpf_full_webview = 2131427375;

    public static final int tzpf_hide_float_view = 2131427376;

    public static final int tzpf_loading_dailog = 2131427377;

    public static final int tzpf_pay_view = 2131427378;

    public static final int tzpf_permission_tips = 2131427379;

    public static final int tzpf_toast_bg = 2131427380;

    public static final int tzpf_user_protect_guide = 2131427381;

    public static final int tzsdk_account_item_layout = 2131427382;

    public static final int tzsdk_account_list_layout = 2131427383;

    public static final int tzsdk_auto_login_view = 2131427384;

    public static final int tzsdk_customer_service_adapter = 2131427385;

    public static final int tzsdk_customer_service_view = 2131427386;

    public static final int tzsdk_demo_main = 2131427387;

    public static final int tzsdk_find_account_check_view = 2131427388;

    public static final int tzsdk_find_pwd_check_phone_view = 2131427389;

    public static final int tzsdk_float_adapter_view = 2131427390;

    public static final int tzsdk_float_menu_view = 2131427391;

    public static final int tzsdk_float_view = 2131427392;

    public static final int tzsdk_full_webview_layout = 2131427393;

    public static final int tzsdk_loading_layout = 2131427394;

    public static final int tzsdk_login_account_view = 2131427395;

    public static final int tzsdk_login_adapter_view = 2131427396;

    public static final int tzsdk_login_dialog = 2131427397;

    public static final int tzsdk_login_home_view = 2131427398;

    public static final int tzsdk_login_layout = 2131427399;

    public static final int tzsdk_login_phone_pwd_view = 2131427400;

    public static final int tzsdk_login_phone_sms_view = 2131427401;

    public static final int tzsdk_login_register_view = 2131427402;

    public static final int tzsdk_login_select_view = 2131427403;

    public static final int tzsdk_pay_layout = 2131427404;

    public static final int tzsdk_popup_container = 2131427405;

    public static final int tzsdk_register_layout = 2131427406;

    public static final int tzsdk_reset_pwd_view = 2131427407;

    public static final int view_bottom_delete = 2131427408;

    private layout() {
    }
  }

  public static final class string {
    public static final int is_debug = 2131492891;

    public static final int is_privacy_title = 2131492892;

    public static final int new_err_tips = 2131492893;

    public static final int show_splash = 2131492895;

    public static final int tips_ok = 2131492897;

    public static final int tz_app_id = 2131492898;

    public static final int tz_app_online = 2131492899;

    public static final int tz_channel_id = 2131492900;

    public static final int tz_platform_debug = 2131492901;

    public static final int tz_wx_app_id = 2131492902;

    private string() {
    }
  }

  public static final class style {
    public static final int ActivityFullScreen = 2131558400;

    public static final int AppTheme = 2131558406;

    public static final int CenterButton = 2131558563;

    public static final int Edt_style = 2131558564;

    public static final int MiddleView = 2131558565;

    public static final int MiddleView_real_name = 2131558566;

    public static final int PrivacyThemeDialog = 2131558577;

    public static final int ThemeSplash = 2131558682;

    public static final int TransparentDialog = 2131558683;

    public static final int TzDialogAnimation = 2131558684;

    public static final int tz_authsdk_activity_dialog = 2131558760;

    public static final int tz_checkBox = 2131558761;

    public static final int tz_checkBox_circle = 2131558762;

    public static final int tz_left_icon = 2131558763;

    public static final int tz_platform_CenterButton = 2131558764;

    public static final int tz_webview_activity = 2131558765;

    public static final int tzsdk_Cdialog_style = 2131558766;

    public static final int tzsdk_CustomProgressStyle = 2131558767;

    public static final int tzsdk_alpha_animstyle = 2131558768;

    public static final int tzsdk_bottom_animstyle = 2131558769;

    public static final int tzsdk_progressDialog = 2131558770;

    public static final int tzsdk_splash_animstyle = 2131558771;

    public static final int tzsdk_top_animstyle = 2131558772;

    public static final int tzsdk_tran_dialog_style = 2131558773;

    public static final int tzsdk_web_dialog_style = 2131558774;

    private style() {
    }
  }
}
