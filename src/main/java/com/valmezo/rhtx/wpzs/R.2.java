package com.valmezo.rhtx.wpzs;

public final class R {

  public static final class string {
    public static final int tab_call_log=0x7f08005e;      //通话记录
    public static final int tab_statistics=0x7f08005f;      //我的统计
    
    public static final int statistics_title=0x7f080108;
    public static final int statisics_dayinfo=0x7f080109;      //当日统计
    public static final int statistics_consume=0x7f08010a;
    public static final int statistics_call=0x7f08010b;
    
    public static final int statistics_way=0x7f08010c;
    public static final int statistics_start_date=0x7f08010d;
    public static final int statistics_end_date=0x7f08010e;
    public static final int statistics_way_day=0x7f08010f;
    public static final int statistics_way_month=0x7f080110;
    public static final int statistics_choice_way=0x7f080111;
    public static final int statistics_date_error=0x7f080112;
    public static final int statistics_start_time_large=0x7f080113;
    
    public static final int statistics_load_webpage=0x7f080114;
    public static final int statistics_search=0x7f080115;
    public static final int statistics_date_empty=0x7f080116;
    public static final int statistics_pro_sale=0x7f080117;
    public static final int statistics_linkman_consume=0x7f080118;
    public static final int statistics_daytime_limit = 0x7f080119;
    public static final int statistics_daytime_remind = 0x7f08011a;
    
    public static final int searchlist_norecord=0x7f08002d;
    public static final int searchlist_for_refresh=0x7f08002e;
    public static final int syn_all_data = 0x7f080030;
    public static final int zcb_common_notify = 0x7f08002f;
    
    public static final int welcome_visiting_mywp_host=0x7f080046;
    public static final int update_mywp_address_fail=0x7f080047;
    public static final int upload_all_data=0x7f080036;
    public static final int zcb_login_order_biz=0x7f08004f;
    public static final int tab_contact=0x7f080059;
    public static final int tab_dayinfo=0x7f080058;
    public static final int waiting=0x7f080023;
    public static final int saveing=0x7f080025;
    public static final int sending=0x7f080026;
    public static final int sms_export_title=0x7f080005;
    public static final int sms_send_by_phone=0x7f080006;
    public static final int sms_export_tip=0x7f08000d;
    public static final int title_netfax=0x7f08000e;
    public static final int use_call_play_continue=0x7f08003e;
    public static final int zcb_crash_msg=0x7f08003f;
    public static final int take_picture_romstore_confirm=0x7f08002a;
    public static final int take_picture_SD_card_out_confirm=0x7f08002b;
    public static final int select_all_text=0x7f08003a;
    public static final int syn_all_data_confirm=0x7f080033;
    
    public static final int sms_content_title=0x7f080183;
    public static final int send_sms=0x7f08018c;
    public static final int tranmit_sms=0x7f08018d;
    public static final int sms_btn_send=0x7f080187;
    public static final int sms_btn_new=0x7f080188;
    public static final int sms_btn_edit=0x7f080189;
    public static final int sms_delete=0x7f080185;
    public static final int sms_tranmit=0x7f080186;
    public static final int sms_detail=0x7f080180;
    public static final int sms_btn_top_new=0x7f080181;
    public static final int select_wpnumber=0x7f080178;
    public static final int send_time=0x7f08017f;

    public static final int sms_content_name=0x7f0801b3;
    public static final int sms_content_count_name=0x7f0801b4;
    public static final int sms_content_common_use_sms=0x7f0801b5;
    public static final int sms_content_hot_sms=0x7f0801b6;
    public static final int sms_content_wing_letter_sms=0x7f0801b7;
    public static final int sms_content_variable_sms=0x7f0801b8;
    public static final int sms_content_wp_message_sms=0x7f0801b9;
    public static final int sms_content_variable_sms_dialog_title=0x7f0801ba;
    public static final int sms_content_wp_message_sms_dialog_title=0x7f0801bb;
    
    public static final int sms_reject_send_linkman_phone=0x7f0801a0;
    public static final int sms_msg_content_hint=0x7f0801a1;
    public static final int sms_msg_receiver_hint=0x7f0801a2;
    public static final int sms_send_success=0x7f08019e;
    public static final int sms_send_tips=0x7f08019f;
    public static final int sms_receiver_defout_name=0x7f0801a3;
    public static final int sms_receiver_defout_count=0x7f0801a4;

    public static final int sms_add_linkman_title=0x7f08019d;
    public static final int sms_company_address=0x7f0801aa;
    public static final int sms_customer_name=0x7f0801a9;
    public static final int sms_customer_date=0x7f0801ad;
    public static final int sms_customer_gender=0x7f0801ac;
    public static final int sms_customer_phone=0x7f0801ab;
    
    public static final int sms_sales_extend_msg=0x7f0801ae;
    public static final int sms_template_select=0x7f0801af;
    public static final int sms_select_template_dialog_message=0x7f0801b0;
    public static final int sms_send_by_assignment = 0x7f0801b1;
    public static final int sms_send_no_send_is_return = 0x7f0801b2;
    public static final int sms_select_template_title=0x7f0801a8;
    public static final int sms_invalid_receiver_dialog_title=0x7f0801a7;
    public static final int sms_batch_delete=0x7f08018e;
    public static final int sms_look_local_sms=0x7f08018f;
    
    public static final int sms_longclick_viewsms=0x7f080190;
    public static final int sms_longclick_viewcontact=0x7f080194;
    public static final int sms_longclick_dail=0x7f080191;
    public static final int sms_longclick_sendsms=0x7f080192;
    
    public static final int sms_sign_name=0x7f080040;
    
    public static final int sms_delete_hang_up_sms_confirm=0x7f080165;
    public static final int setting_hangup_sms = 0x7f08012b;
    public static final int setting_about = 0x7f08012e;
    public static final int setting_linkman_set = 0x7f08012f;
    public static final int setting_contact_us = 0x7f08012d;
    public static final int setting_advice = 0x7f08012c;
    public static final int setting_phonenum_manage = 0x7f080132;
    public static final int setting_logout = 0x7f080133;
    public static final int sms_one_key_setting_hang_up_sms_title = 0x7f0801bc;
    public static final int sms_one_key_setting_hang_up_sms_ok = 0x7f0801bd;
    public static final int sms_one_key_setting_hang_up_sms_cancel = 0x7f0801be;
    public static final int sms_one_key_setting_fail_message = 0x7f0801bf;
    public static final int sms_one_key_setting_exist_message = 0x7f0801c0;
    public static final int setting_phonenum_change = 0x7f080130;
    public static final int setting_search_error = 0x7f080134;
    public static final int setting_change = 0x7f080135;
    public static final int setting_select_wp_number = 0x7f080136;
    public static final int setting_data_hangupsms = 0x7f080137;
    public static final int setting_about_title=0x7f080138;
    public static final int setting_about_client_type=0x7f080139;
    public static final int setting_about_download_new=0x7f08013a;
    public static final int setting_about_message_tile = 0x7f08013b; //关于瓦片
    public static final int setting_syn_alert=0x7f080120;
    public static final int setting_syn_error=0x7f080124;
    
    public static final int setting_about_siteQQ = 0x7f08013d; //瓦片助手网站
    public static final int setting_about_sitetel = 0x7f08013c;//瓦片助手热线
    public static final int setting_about_QQ_stary_EC = 0x7f08013e;//咨询QQ，答疑QQ群
    public static final int setting_advice_tile = 0x7f08013f; //意见反馈
    public static final int setting_hang_up_sms_tile = 0x7f080141; //挂机短信
    public static final int yixin_tile = 0x7f080142; //易信
    public static final int setting_hang_up_sms_tactics_tile = 0x7f080144; //限制策略
    public static final int setting_hang_up_sms_black_list_tile = 0x7f080145;
    public static final int setting_hang_up_sms_setting_edit_tile = 0x7f080146;
    public static final int setting_hang_up_sms_setting_add_tile = 0x7f080147;
    public static final int setting_hang_up_sms_start_time = 0x7f080149;
    public static final int setting_hang_up_sms_end_time = 0x7f08014a;
    public static final int setting_hang_up_sms_content = 0x7f08014d;
    public static final int setting_retry_astrict = 0x7f08014c;
    public static final int setting_cell_type = 0x7f08014b;
    public static final int setting_hang_up_sms_detail_tile = 0x7f08014f;
    public static final int setting_hang_up_delete_setting = 0x7f080150;
    public static final int setting_hang_up_sms_astrict_title = 0x7f080151;
    public static final int setting_btn_add_sms = 0x7f080153;   // 批量短信的+按钮
    
    public static final int setting_hang_up_sms_send_title = 0x7f080152;   // 发送设置
    
    public static final int setting_hang_up_sms_send_count_max = 0x7f080156;       // 发送最大短信数
    public static final int setting_hang_up_sms_valid_start_time = 0x7f080158;     // 短信生效起始日期
    public static final int setting_hang_up_sms_valid_end_time = 0x7f080159; //短信生效截止日期
    public static final int setting_hang_up_sms_valid_frame = 0x7f08015a;    //短信生效时间段
    public static final int setting_hang_up_sms_no_limit = 0x7f08015b;      //无限制
    public static final int setting_hang_up_sms_limit = 0x7f08015c;        //限制
    public static final int setting_hang_up_sms_list_empty = 0x7f08015d;   //空
    
    public static final int setting_hang_up_sms_switch = 0x7f080154;    //开关
    public static final int setting_hang_up_sms_validity = 0x7f080155;  //有效期
    
    public static final int setting_hang_up_sms_exception = 0x7f080157;  //挂机短信发送异常
    
    public static final int service_acceptance_ing_dialog_message=0x7f0801a5;
    public static final int sms_deletesms_confirm=0x7f080199;
    public static final int sms_cancelsms_confirm=0x7f08019a;
    public static final int sms_select_linkman=0x7f08019b;
    public static final int sms_select_product=0x7f08019c;
    public static final int sms_longclick_add_linkman=0x7f080198;
    public static final int sms_longclick_addconsume=0x7f080195;
    public static final int sms_longclick_tranmitsms=0x7f080193;
    public static final int sms_longclick_cancelsmssume=0x7f080197;
    public static final int sms_longclick_deletesmssume=0x7f080196;
    
    public static final int setting_play_screen_set_default_error=0x7f080129;
    public static final int setting_play_screen_set_error=0x7f08012a;
    public static final int setting_new_mess=0x7f080128;
    public static final int setting_play_screen=0x7f080126;
    public static final int setting_get_syn_error=0x7f080125;
    
    public static final int setting_syn_auto_display=0x7f080121;
    public static final int setting_syn_alert_display=0x7f080122;
    public static final int setting_syn_start=0x7f080123;
    public static final int setting_syn_auto=0x7f08011f;
    public static final int setting_data_syn_open=0x7f08011d;
    public static final int setting_title=0x7f08011b;
    public static final int setting_syn_man=0x7f08011e;
    public static final int setting_data_syn_way=0x7f08011c;
    
    public static final int setting_sms_signature = 0x7f080127;
    public static final int setting_sms_tip = 0x7f080008;
    public static final int setting_sms_auto = 0x7f080007;
    public static final int setting_sms_export = 0x7f080009;
    public static final int sms_export_auto=0x7f08000c;
    
    public static final int sms_export_off=0x7f08000a;
    public static final int sms_export_on=0x7f08000b;
    public static final int sales_record=0x7f0801ef;
    public static final int sales_warn=0x7f0801ed;
    public static final int sales_totMoney=0x7f0801ec;
    public static final int sales_product_new=0x7f0801ee;
    
    public static final int sales_select_product=0x7f0801e9;
    public static final int sales_select_consume=0x7f0801e8;
    public static final int sales_should_fail_money=0x7f0801e6;
    public static final int sales_should_allow_number=0x7f0801e4;
    public static final int sales_type_list_title=0x7f0801c5;
    public static final int sales_type_list_sales=0x7f0801c6;
    public static final int sales_type_list_revok=0x7f0801c7;
    public static final int sales_type_list_name=0x7f0801c8;
    public static final int sales_type_list_date=0x7f0801ca;
    public static final int sales_type_list_money=0x7f0801c9;
    
    public static final int sales_new_time=0x7f0801d7;
    public static final int sales_new_username=0x7f0801d6;
    public static final int sales_new_product_name=0x7f0801d8;
    public static final int sales_new_product_money=0x7f0801d9;
    public static final int sales_new_pay_money=0x7f0801dc;
    public static final int sales_new_real_money=0x7f0801db;
    public static final int sales_updata_cc_bt=0x7f0801de;
    

    public static final int sales_promotion_date_time=0x7f080072;
    public static final int sales_promotion_image=0x7f080073;
    public static final int sales_promotion_theme=0x7f080070;
    public static final int sales_promotion_content=0x7f080071;
    
    public static final int sales_promotion_add_theme_hit=0x7f080074;
    public static final int sales_promotion_add_content=0x7f080075;
    public static final int sales_promotion_add_content_hit=0x7f080076;
    public static final int sales_promotion_add_more=0x7f080077;
    public static final int sales_promotion_add_start_time=0x7f080078;
    public static final int sales_promotion_add_end_time=0x7f080079;
    public static final int sales_promotion_add_start_time_hit=0x7f08007a;
    public static final int sales_promotion_add_end_time_hit=0x7f08007b;

    public static final int sms_hang_up_sms_select_start_message = 0x7f080166;
    public static final int sms_hang_up_sms_end_message = 0x7f080167;
    public static final int sms_hang_up_sms_select_max_count = 0x7f080168;
    public static final int sms_hang_up_sms_begin_larger_than_end = 0x7f080169;
    public static final int sms_hang_up_sms_edt_content = 0x7f08016b;
    public static final int sms_hang_up_sms_end_larger_than_this = 0x7f08016a;
    public static final int sms_save_hang_up_sms_status = 0x7f08016c;
    public static final int sms_save_hang_up_sms_black_list_dialog_title = 0x7f08016d;
    public static final int sms_save_hang_up_sms_status_on = 0x7f08016e;
    public static final int sms_save_hang_up_sms_status_off = 0x7f08016f;

    public static final int sms_policy_sms_type_timerange_repeat = 0x7f08015e;
    public static final int sms_policy_sms_begin_larger_than_end = 0x7f08015f;
    public static final int sms_policy_sms_content_too_large = 0x7f080160;
    public static final int sms_policy_sms_content_empty = 0x7f080161;
    public static final int sms_policy_sms_content_hit_alert_message = 0x7f080162;
    public static final int sms_policy_stop_time_slot = 0x7f080163;
    public static final int sms_policy_sms_content_not_pass_210 = 0x7f080164;
    
    public static final int sales_promotion_modle_add_title=0x7f08021f;
    public static final int sales_promotion_modle_select_title=0x7f080220;
    public static final int sales_promotion_modle_detail_title=0x7f080222;
    
            public static final int sales_promotion_modle_preview_title=0x7f080221;
    
            public static final int sales_promotion_modle_title=0x7f08021e;
    
            public static final int sales_promotion_send_sms=0x7f080223;
    
            public static final int time_base=0x7f080290;
    
            public static final int toast_msg_downing=0x7f08021c;
            public static final int sd_unprepare_msg=0x7f08021b;
            
    public static final int sms_signature_title=0x7f08026a;
    public static final int sms_signature_switch_name=0x7f08026b;
    public static final int sms_signature_name=0x7f08026c;
    public static final int sms_signature_commpany_name=0x7f08026d;
    public static final int sms_signature_user_defined_name=0x7f08026e;
    
    public static final int sms_signature_user_defined_check_null=0x7f08026f;
    public static final int sms_signature_commpany_check_null=0x7f080270;
    public static final int sms_signature_save_status_on=0x7f080271;
    public static final int sms_signature_save_status_off=0x7f080272;
    public static final int sms_signature_send_sms_not_null=0x7f080273;
    
    public static final int sms_signature_hang_up_sms_not_null=0x7f080274;
    public static final int subuser_delete_confirm=0x7f08027e;
    public static final int subuser_remove_button=0x7f08027d;
    public static final int subuser_pwd_detail=0x7f08027f;
    
            public static final int subuser_detail_title=0x7f080275;
            public static final int subuser_add_title=0x7f080276;
            public static final int subuser_edit_title=0x7f080277;
            public static final int subuser_cellNo=0x7f080278;
            public static final int subuser_name=0x7f080279;
            public static final int subuser_createtime=0x7f08027a;
            public static final int subuser_pwd=0x7f08027b;
            public static final int subuser_repeat_pwd=0x7f08027c;
    
    public static final int theme=0x7f080240;
    public static final int theme_modify=0x7f080241;
    public static final int website_modify=0x7f080244;
    public static final int web_site=0x7f080243;
                    
            public static final int shop_data=0x7f080287;
            public static final int shop_introduce=0x7f080288;
            public static final int shop_address=0x7f080289;
            public static final int shop_home=0x7f08028a;
            
            public static final int	update_app_confirm=0x7f080215;
            public static final int	update_new_version_confirm=0x7f080216;
    
            public static final int send_auth_code=0x7f080238;
            
    public static final int tab_company_host=0x7f08005c;
    public static final int tab_mywp=0x7f08005a;
    public static final int tab_hangupsms=0x7f08005d;
    public static final int wp_set_hangupsms_warn_title=0x7f08024f;
    public static final int wp_set_hangupsms_warn_msg=0x7f080250;
    public static final int wp_set_hangupsms_conflict_msg=0x7f080251;
    public static final int wp_set_hangupsms_btn=0x7f080252;
    public static final int wp_set_hangupsms_conflict_btn=0x7f080253;
    public static final int wp_set_hangupsms_content=0x7f080254;
    
    public static final int weibo_oauth_regiseter=0x7f0802b8;
  }

  public static final class style {
    public static final int Animations=0x7f0a003e;
    public static final int Animations_PopDownMenu=0x7f0a003f;
    public static final int Animations_PopDownMenu_Center=0x7f0a0040;
    public static final int Animations_PopDownMenu_Left=0x7f0a0041;
    public static final int Animations_PopDownMenu_Reflect=0x7f0a0043;
    public static final int Animations_PopDownMenu_Right=0x7f0a0042;
    public static final int Animations_PopUpMenu=0x7f0a0044;
    public static final int Animations_PopUpMenu_Center=0x7f0a0045;
    public static final int Animations_PopUpMenu_Left=0x7f0a0046;
    public static final int Animations_PopUpMenu_Reflect=0x7f0a0048;
    public static final int Animations_PopUpMenu_Right=0x7f0a0047;
    public static final int MyCheckBox=0x7f0a003b;
    public static final int MyCheckBoxStart=0x7f0a003c;
    public static final int MySingleCheckBox=0x7f0a003d;
    public static final int Theme_AppTheme=0x7f0a0000;
    public static final int Theme_IOSched=0x7f0a0001;
    public static final int Transparent=0x7f0a004f;
    public static final int activityAnimation=0x7f0a0002;
    public static final int basic_list_style=0x7f0a002a;
    public static final int basic_list_style2=0x7f0a002b;
    public static final int basic_list_style3=0x7f0a002c;
    public static final int buttom_wap_title=0x7f0a0005;
    public static final int cd_bottom_menu_radio=0x7f0a0026;
    public static final int cd_bottom_menu_radio_l=0x7f0a0028;
    public static final int cd_bottom_menu_radio_new=0x7f0a0027;
    public static final int cd_top_menu_radio=0x7f0a0024;
    public static final int cd_top_menu_radio_mdpi=0x7f0a0025;
    public static final int contact_call_radio_button=0x7f0a0019;
    public static final int contact_detail_main_contnt=0x7f0a000b;
    public static final int contact_detail_main_contnt_note=0x7f0a000c;
    public static final int contact_detail_main_layout=0x7f0a000e;
    public static final int contact_detail_main_layout_mdpi=0x7f0a0010;
    public static final int contact_detail_main_layout_note=0x7f0a0011;
    public static final int contact_detail_main_layout_xhdpi=0x7f0a000f;
    public static final int contact_detail_main_title=0x7f0a000a;
    public static final int contact_group_list_style=0x7f0a002d;
    public static final int contact_update_main_contnt=0x7f0a000d;
    public static final int cu_layout_bottom=0x7f0a001c;
    public static final int cu_layout_center=0x7f0a001b;
    public static final int cu_layout_top=0x7f0a001a;
    public static final int cu_main_text=0x7f0a0017;
    public static final int cu_text=0x7f0a001d;
    public static final int cu_text_close=0x7f0a001e;
    public static final int cu_text_for_product=0x7f0a001f;
    public static final int group_edit_dialog_style=0x7f0a004e;
    public static final int left_textview_style=0x7f0a002e;
    public static final int line_space_for_birthday=0x7f0a0014;
    public static final int line_space_horizontal=0x7f0a0012;
    public static final int line_space_horizontal_for_search=0x7f0a0013;
    public static final int line_space_horizontal_hang_up=0x7f0a0015;
    public static final int line_space_vertical=0x7f0a0016;
    public static final int main_tab_bottom=0x7f0a0003;
    public static final int my_alert_btn_style=0x7f0a0034;
    public static final int my_black_textview_style=0x7f0a0039;
    public static final int my_bluetext_style=0x7f0a0038;
    public static final int my_left_linearlayout_style=0x7f0a0035;
    public static final int my_right_linearlayout_style=0x7f0a0036;
    public static final int my_single_center_btn_style=0x7f0a0031;
    public static final int my_single_right_btn_style=0x7f0a0030;
    public static final int my_tips_style=0x7f0a003a;
    public static final int my_vcode_center_btn_style=0x7f0a0033;
    public static final int my_vcode_style=0x7f0a0037;
    public static final int mywp_edit_left_style=0x7f0a004d;
    public static final int mywp_setting_item=0x7f0a004c;
    public static final int mywp_setting_left_style=0x7f0a004a;
    public static final int mywp_setting_list_another=0x7f0a0049;
    public static final int mywp_settting_list_style=0x7f0a004b;
    public static final int normal_radio_button=0x7f0a0018;
    public static final int reset_psd_submit_style=0x7f0a0032;
    public static final int right_cu_text=0x7f0a0021;
    public static final int right_edittext_style=0x7f0a002f;
    public static final int right_view_text=0x7f0a0022;
    public static final int row_title=0x7f0a0023;
    public static final int setting_data_sync_text=0x7f0a0029;
    public static final int top_btn_center=0x7f0a0007;
    public static final int top_btn_left=0x7f0a0006;
    public static final int top_btn_right=0x7f0a0009;
    public static final int top_btn_two_center=0x7f0a0008;
    public static final int top_title=0x7f0a0004;
    public static final int view_text=0x7f0a0020;
  }

  public static final class styleable {
    public static final int[] CircleFlowIndicator={
      0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
      0x7f010006, 0x7f010007, 0x7f010008
    };
    public static final int CircleFlowIndicator_activeColor=0;
    public static final int CircleFlowIndicator_activeType=6;
    public static final int CircleFlowIndicator_centered=3;
    public static final int CircleFlowIndicator_fadeOut=4;
    public static final int CircleFlowIndicator_inactiveColor=1;
    public static final int CircleFlowIndicator_inactiveType=5;
    public static final int CircleFlowIndicator_radius=2;
    public static final int[] TitleFlowIndicator={
      0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
      0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
      0x7f010011, 0x7f010012, 0x7f010013
    };
    public static final int TitleFlowIndicator_clipPadding=1;
    public static final int TitleFlowIndicator_customTypeface=10;
    public static final int TitleFlowIndicator_footerColor=8;
    public static final int TitleFlowIndicator_footerLineHeight=7;
    public static final int TitleFlowIndicator_footerTriangleHeight=9;
    public static final int TitleFlowIndicator_selectedBold=3;
    public static final int TitleFlowIndicator_selectedColor=2;
    public static final int TitleFlowIndicator_selectedSize=4;
    public static final int TitleFlowIndicator_textColor=5;
    public static final int TitleFlowIndicator_textSize=6;
    public static final int TitleFlowIndicator_titlePadding=0;
    public static final int[] ViewFlow={
      0x7f010001
    };
    public static final int ViewFlow_sidebuffer=0;
  }
}
