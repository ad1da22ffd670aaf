package com.valmezo.rhtx.wpzs;

public final class R {
	/**
	 * 
	 * 动画定义
	 */
	public static final class anim {
		public static final int disappear=0x7f040000;
		public static final int group_edit_dialog_enter=0x7f040001;
		public static final int group_edit_dialog_exit=0x7f040002;
		public static final int grow_from_bottom=0x7f040003;
		public static final int grow_from_bottomleft_to_topright=0x7f040004;
		public static final int grow_from_bottomright_to_topleft=0x7f040005;
		public static final int grow_from_top=0x7f040006;
		public static final int grow_from_topleft_to_bottomright=0x7f040007;
		public static final int grow_from_topright_to_bottomleft=0x7f040008;
		public static final int move_in=0x7f040009;
		public static final int move_in_back=0x7f04000a;
		public static final int move_out=0x7f04000b;
		public static final int move_out_back=0x7f04000c;
		public static final int play_screen_off_animation=0x7f04000d;
		public static final int play_screen_on_animation=0x7f04000e;
		public static final int pump_bottom=0x7f04000f;
		public static final int pump_top=0x7f040010;
		public static final int rail=0x7f040011;
		public static final int shrink_from_bottom=0x7f040012;
		public static final int shrink_from_bottomleft_to_topright=0x7f040013;
		public static final int shrink_from_bottomright_to_topleft=0x7f040014;
		public static final int shrink_from_top=0x7f040015;
		public static final int shrink_from_topleft_to_bottomright=0x7f040016;
		public static final int shrink_from_topright_to_bottomleft=0x7f040017;
	}
	public static final class array {
		public static final int call_types=0x7f090000;
		public static final int hang_up_sms_policy_list=0x7f090001;
		public static final int picture_select_mode=0x7f090005;
		public static final int sms_content_common_use_sms_not_wing_value=0x7f090003;
		public static final int sms_content_common_use_sms_value=0x7f090002;
		public static final int sms_content_variable_sms_value=0x7f090004;
	
	}
	public static final class attr {
		public static final int activeColor=0x7f010002;
		public static final int activeType=0x7f010008;
		public static final int centered=0x7f010005;
		public static final int clipPadding=0x7f01000a;
		public static final int customTypeface=0x7f010013;
		public static final int fadeOut=0x7f010006;
		public static final int footerColor=0x7f010011;
		public static final int footerLineHeight=0x7f010010;
		public static final int footerTriangleHeight=0x7f010012;
		public static final int inactiveColor=0x7f010003;
		public static final int inactiveType=0x7f010007;
		public static final int progress_color=0x7f010000;
		public static final int radius=0x7f010004;
		public static final int selectedBold=0x7f01000c;
		public static final int selectedColor=0x7f01000b;
		public static final int selectedSize=0x7f01000d;
		public static final int textColor=0x7f01000e;
		public static final int textSize=0x7f01000f;
		public static final int sidebuffer=0x7f010001;
		public static final int titlePadding=0x7f010009;
	}
	public static final class color {
		public static final int page_background=0x7f060000;
		public static final int color_black=0x7f060002;
		public static final int color_white=0x7f060001;
		public static final int color_spr_line=0x7f060003;
		public static final int color_red=0x7f060004;
		public static final int color_blue=0x7f060005;
		public static final int color_blue_cell_number=0x7f060006;
		public static final int color_gray=0x7f060007;
		public static final int transparent_background=0x7f06001b;
		public static final int light_black=0x7f06001c;
		public static final int color_green=0x7f06001d;
		public static final int contact_detail_tab_color=0x7f06001e;
		public static final int home_tab_color=0x7f06001f;
		public static final int rg_tab_color=0x7f060020;
		public static final int title_gray=0x7f06001a;
		public static final int color_sales_title=0x7f060015;
		public static final int color_sales_title_sinager=0x7f060016;
		public static final int common_use_sms_bg=0x7f060017;
		public static final int mywp_setting_left_text_color=0x7f060018;
		public static final int mywp_info_right_color=0x7f060019;
		public static final int color_edit_text_tv=0x7f060008;
		public static final int color_edit_text_background=0x7f060009;
		public static final int color_list_divider=0x7f06000e;
		public static final int color_sms_manager_bg_font=0x7f06000d;
		public static final int color_group_desc_text=0x7f06000f;
		public static final int color_sms_template_title=0x7f060010;
		public static final int color_sms_template_1=0x7f060011;
		public static final int color_sms_template_2=0x7f060012;
		public static final int color_sms_template_3=0x7f060013;
		public static final int color_sms_template_4=0x7f060014;
		public static final int color_contact_tab=0x7f06000a;
		public static final int color_contact_group_add=0x7f06000b;
		public static final int color_sortable_button_unselected=0x7f06000c;
		
	}
	/**
	 *
	 * 间距、大小定义
	 */
	public static final class dimen {
		public static final int top_title_padding=0x7f070000;
		public static final int list_item_height=0x7f070001;
		public static final int bottom_tab_padding_up=0x7f070003;
		public static final int bottom_tab_padding_down=0x7f070004;
		public static final int bottom_tab_font_size=0x7f070002;
		public static final int top_single_title_font_size=0x7f070005;
		public static final int top_two_title_font_size=0x7f070006;
		public static final int top_multi_title_font_size=0x7f070007;
		public static final int top_btn_font_size=0x7f070008;
		public static final int top_btn_left_padding_left=0x7f070009;
		public static final int top_btn_left_padding_right=0x7f07000a;
		public static final int group_select_item_height=0x7f07000b;
		public static final int bottom_tab_padding_drawable=0x7f07000c;
		public static final int setting_list_item_height=0x7f07000d;
		public static final int setting_hang_up_sms_item_height=0x7f07000e;
		public static final int shape_layout_item_height=0x7f07000f;
		public static final int assignment_content_height=0x7f070010;
		public static final int left_edit_text_font_size=0x7f070011;
		public static final int right_edit_text_font_size=0x7f070012;
		public static final int sales_info_item_height=0x7f070013;
		public static final int sms_main_margin=0x7f070014;
		public static final int hangup_sms_strategy_span=0x7f070015;
		public static final int mywp_phone_textsize=0x7f070016;
		public static final int mywp_setting_margin=0x7f070017;
		public static final int mywp_setting_left_text_size=0x7f070018;
		public static final int mywp_setting_item_left_textsize=0x7f070019;
		public static final int mywp_hangupsms_textsize=0x7f07001a;
	}
	/**
	 * 图片定义
	 */
	public static final class drawable {
		public static final int about_soft_bg=0x7f020000;
		public static final int about_sorft_btn_bg=0x7f020001;
		public static final int about_sorft_btn_bg_pressed=0x7f020002;
		public static final int action_item_btn=0x7f020003;
		public static final int action_item_selected=0x7f020004;
		public static final int activity_icon=0x7f020005;
		public static final int activity_icon_pressed=0x7f020006;
		public static final int activity_image_view=0x7f020007;
		public static final int add=0x7f020008;
		public static final int add_address=0x7f020009;
		public static final int add_assignment=0x7f02000a;
		public static final int add_assignment_press=0x7f02000b;
		public static final int add_btn=0x7f02000c;
		public static final int add_contact_normal=0x7f02000d;
		public static final int add_contact_trigger=0x7f02000e;
		public static final int add_date=0x7f02000f;
		public static final int add_gender=0x7f020010;
		public static final int add_hang_up=0x7f020011;
		public static final int add_hang_up_pressed=0x7f020012;
		public static final int add_message=0x7f020013;
		public static final int add_message_pressed=0x7f020014;
		public static final int add_name=0x7f020015;
		public static final int add_phone=0x7f020016;
		public static final int add_pressed=0x7f020017;
		public static final int add_sales_pro_send=0x7f020018;
		public static final int add_send_tactics=0x7f020019;
		public static final int alert_icon=0x7f02001a;
		public static final int alert_not_ok=0x7f02001b;
		public static final int alert_ok=0x7f02001c;
		public static final int arrow_down=0x7f02001d;
		public static final int arrow_up=0x7f02001e;
		public static final int assigenment_icon=0x7f02001f;
		public static final int assigenment_icon_pressed=0x7f020020;
		public static final int assignment_for_simple=0x7f020021;
		public static final int assignment_for_simple_pressed=0x7f020022;
		public static final int assignment_icon_for_simple=0x7f020023;
		public static final int assignment_image_view=0x7f020024;
		public static final int assignment_make_done=0x7f020025;
		public static final int assignment_send_button_bg=0x7f020026;
		public static final int assignment_send_sms=0x7f020027;
		public static final int assignment_send_weixin=0x7f020028;
		public static final int assignment_send_win_bg=0x7f020029;
		public static final int baiku_community_interact=0x7f02002a;
		public static final int ban_send_mywp=0x7f02002b;
		public static final int ban_send_title=0x7f02002c;
		public static final int bg_add_message=0x7f02002d;
		public static final int bg_baiku_info=0x7f02002e;
		public static final int bg_btn_add_customer=0x7f02002f;
		public static final int bg_btn_add_linkman=0x7f020030;
		public static final int bg_btn_dayinfo_last_day=0x7f020031;
		public static final int bg_btn_dayinfo_next_day=0x7f020032;
		public static final int bg_btn_edit=0x7f020033;
		public static final int bg_btn_ewap_send=0x7f020034;
		public static final int bg_btn_ewap_share=0x7f020035;
		public static final int bg_btn_item_cust=0x7f020036;
		public static final int bg_btn_locate=0x7f020037;
		public static final int bg_btn_logout=0x7f020038;
		public static final int bg_btn_photograph_by_baiku=0x7f020039;
		public static final int bg_btn_search=0x7f02003a;
		public static final int bg_btn_select_linkman=0x7f02003b;
		public static final int bg_btn_show_key=0x7f02003c;
		public static final int bg_btn_title_more=0x7f02003d;
		public static final int bg_btn_top_left=0x7f02003e;
		public static final int bg_btn_top_right=0x7f02003f;
		public static final int bg_comm_use_sms=0x7f020040;
		public static final int bg_custom_msg=0x7f020041;
		public static final int bg_date_time_picker=0x7f020042;
		public static final int bg_hot_sms_template=0x7f020043;
		public static final int bg_invite_record_empty=0x7f020044;
		public static final int bg_my_wp_msg=0x7f020045;
		public static final int bg_sales_pro=0x7f020046;
		public static final int bg_show_sample=0x7f020047;
		public static final int bg_show_sample_send=0x7f020048;
		public static final int bg_sysnbtn_refresh=0x7f020049;
		public static final int big_letter_bg=0x7f02004a;
		public static final int blue_btn=0x7f02004b;
		public static final int blue_btn_normal=0x7f02004c;
		public static final int blue_btn_normal_new=0x7f02004d;
		public static final int blue_btn_selected=0x7f02004e;
		public static final int blue_btn_selected_new=0x7f02004f;
		public static final int blue_line=0x7f020050;
		public static final int boder=0x7f020051;
		public static final int bottom_bar_bg=0x7f020052;
		public static final int btn_edit=0x7f020053;
		public static final int btn_edit_pressed=0x7f020054;
		public static final int btn_import_user_normal=0x7f020055;
		public static final int btn_import_user_pressed=0x7f020056;
		public static final int btn_new=0x7f020057;
		public static final int btn_search_icon=0x7f020058;
		public static final int btn_share_photo=0x7f020059;
		public static final int btn_share_photo_pressed=0x7f02005a;
		public static final int btn_soft_key=0x7f02005b;
		public static final int btn_soft_key_pressed=0x7f02005c;
		public static final int btn_sync_data=0x7f02005d;
		public static final int btn_sync_disable=0x7f02005e;
		public static final int btn_top_left_normal=0x7f02005f;
		public static final int btn_top_left_selected=0x7f020060;
		public static final int btn_top_right_normal=0x7f020061;
		public static final int btn_top_right_selected=0x7f020062;
		public static final int call=0x7f020063;
		public static final int call_in=0x7f020064;
		public static final int call_management_icon=0x7f020065;
		public static final int call_miss=0x7f020066;
		public static final int call_out=0x7f020067;
		public static final int call_state=0x7f020068;
		public static final int call_state_in=0x7f020069;
		public static final int call_state_miss=0x7f02006a;
		public static final int call_wait_bg=0x7f02006b;
		public static final int call_wait_content_bg=0x7f02006c;
		public static final int call_wait_div=0x7f02006d;
		public static final int call_wait_head_man=0x7f02006e;
		public static final int call_wait_head_unknow=0x7f02006f;
		public static final int call_wait_head_woman=0x7f020070;
		public static final int call_wait_title=0x7f020071;
		public static final int calllog_mgr_icon=0x7f020072;
		public static final int cd_bottom_assignment_btn=0x7f020073;
		public static final int cd_bottom_call_blue=0x7f020074;
		public static final int cd_bottom_call_btn=0x7f020075;
		public static final int cd_bottom_call_white=0x7f020076;
		public static final int cd_bottom_consume_blue=0x7f020077;
		public static final int cd_bottom_consume_btn=0x7f020078;
		public static final int cd_bottom_consume_white=0x7f020079;
		public static final int cd_bottom_edit_blue=0x7f02007a;
		public static final int cd_bottom_edit_btn=0x7f02007b;
		public static final int cd_bottom_edit_white=0x7f02007c;
		public static final int cd_bottom_menu_center_bg=0x7f02007d;
		public static final int cd_bottom_menu_center_blue=0x7f02007e;
		public static final int cd_bottom_menu_center_white=0x7f02007f;
		public static final int cd_bottom_menu_left_bg=0x7f020080;
		public static final int cd_bottom_menu_left_blue=0x7f020081;
		public static final int cd_bottom_menu_left_white=0x7f020082;
		public static final int cd_bottom_menu_right_bg=0x7f020083;
		public static final int cd_bottom_menu_right_blue=0x7f020084;
		public static final int cd_bottom_menu_right_white=0x7f020085;
		public static final int cd_bottom_sms_blue=0x7f020086;
		public static final int cd_bottom_sms_btn=0x7f020087;
		public static final int cd_bottom_sms_white=0x7f020088;
		public static final int cd_top_menu_bg=0x7f020089;
		public static final int cd_top_menu_radio_bg=0x7f02008a;
		public static final int cellnumber_radius=0x7f02008b;
		public static final int center_button=0x7f02008c;
		public static final int center_button_pressed=0x7f02008d;
		public static final int cg_add_contact_blue=0x7f02008e;
		public static final int cg_add_contact_btn=0x7f02008f;
		public static final int cg_add_contact_white=0x7f020090;
		public static final int cg_delete_contact_blue=0x7f020091;
		public static final int cg_delete_contact_btn=0x7f020092;
		public static final int cg_delete_contact_white=0x7f020093;
		public static final int cg_delete_group_blue=0x7f020094;
		public static final int cg_delete_group_btn=0x7f020095;
		public static final int cg_delete_group_white=0x7f020096;
		public static final int cg_edit_group_blue=0x7f020097;
		public static final int cg_edit_group_btn=0x7f020098;
		public static final int cg_edit_group_white=0x7f020099;
		public static final int cg_send_sms_blue=0x7f02009a;
		public static final int cg_send_sms_btn=0x7f02009b;
		public static final int cg_send_sms_white=0x7f02009c;
		public static final int checkbox_select=0x7f02009d;
		public static final int checkbox_unselect=0x7f02009e;
		public static final int cl_list_add_contact=0x7f02009f;
		public static final int cl_list_add_contact_pressed=0x7f0200a0;
		public static final int cl_list_no_contact=0x7f0200a1;
		public static final int cl_menu_delete=0x7f0200a2;
		public static final int cl_menu_import=0x7f0200a3;
		public static final int cl_menu_search=0x7f0200a4;
		public static final int cl_menu_sms=0x7f0200a5;
		public static final int cl_search_bar=0x7f0200a6;
		public static final int common_bottom_left_layout_format=0x7f0200a7;
		public static final int common_bottom_right_layout_format=0x7f0200a8;
		public static final int common_center_left_layout_format=0x7f0200a9;
		public static final int common_center_right_layout_format=0x7f0200aa;
		public static final int common_left_layout_format=0x7f0200ab;
		public static final int common_radius_layout_format=0x7f0200ac;
		public static final int common_radius_left_layout_format=0x7f0200ad;
		public static final int common_radius_right_layout_format=0x7f0200ae;
		public static final int common_right_layout_format=0x7f0200af;
		public static final int common_title_bg=0x7f0200b0;
		public static final int common_top_left_layout_format=0x7f0200b1;
		public static final int common_top_right_layout_format=0x7f0200b2;
		public static final int company_host=0x7f0200b3;
		public static final int company_host_pressed=0x7f0200b4;
		public static final int consume_management_icon=0x7f0200b5;
		public static final int contact_add_member_boder=0x7f0200b6;
		public static final int contact_add_member_boder_pressed=0x7f0200b7;
		public static final int contact_call_radio_bg=0x7f0200b8;
		public static final int contact_cancel_member_boder=0x7f0200b9;
		public static final int contact_cancel_member_boder_pressed=0x7f0200ba;
		public static final int contact_consume=0x7f0200bb;
		public static final int contact_detail_add_consume=0x7f0200bc;
		public static final int contact_detail_btn=0x7f0200bd;
		public static final int contact_detail_call=0x7f0200be;
		public static final int contact_detail_edit_button=0x7f0200bf;
		public static final int contact_detail_menu_bg=0x7f0200c0;
		public static final int contact_detail_send_sms=0x7f0200c1;
		public static final int contact_detail_top_button_center=0x7f0200c2;
		public static final int contact_detail_top_button_left=0x7f0200c3;
		public static final int contact_detail_top_button_right=0x7f0200c4;
		public static final int contact_empty_add_btn=0x7f0200c5;
		public static final int contact_for_simple=0x7f0200c6;
		public static final int contact_for_simple_pressed=0x7f0200c7;
		public static final int contact_group_boder=0x7f0200c8;
		public static final int contact_group_boder_pressed=0x7f0200c9;
		public static final int contact_group_icon_focused=0x7f0200ca;
		public static final int contact_group_icon_nor=0x7f0200cb;
		public static final int contact_group_item_bg=0x7f0200cc;
		public static final int contact_group_item_boder=0x7f0200cd;
		public static final int contact_group_list_right=0x7f0200ce;
		public static final int contact_group_manager_bg=0x7f0200cf;
		public static final int contact_group_no_group=0x7f0200d0;
		public static final int contact_icon=0x7f0200d1;
		public static final int contact_icon_focused=0x7f0200d2;
		public static final int contact_icon_for_simple=0x7f0200d3;
		public static final int contact_icon_nor=0x7f0200d4;
		public static final int contact_icon_pressed=0x7f0200d5;
		public static final int contact_image_view=0x7f0200d6;
		public static final int contact_list_add_bg=0x7f0200d7;
		public static final int contact_list_note_layout=0x7f0200d8;
		public static final int contact_more_btn=0x7f0200d9;
		public static final int contact_more_btn_bg=0x7f0200da;
		public static final int contact_more_btn_pressed=0x7f0200db;
		public static final int contact_radio_boder=0x7f0200dc;
		public static final int contact_underline=0x7f0200dd;
		public static final int contacts_group_list_item_selector=0x7f0200de;
		public static final int content_bg=0x7f0200df;
		public static final int content_frame=0x7f0200e0;
		public static final int custom_dialog_bg=0x7f0200e1;
		public static final int dash_line=0x7f0200e2;
		public static final int date2=0x7f0200e3;
		public static final int day_stats_top_layout_format=0x7f0200e4;
		public static final int dayinfo_last_day=0x7f0200e5;
		public static final int dayinfo_last_day_press=0x7f0200e6;
		public static final int dayinfo_management_icon=0x7f0200e7;
		public static final int dayinfo_next_day=0x7f0200e8;
		public static final int dayinfo_next_day_press=0x7f0200e9;
		public static final int dayinfo_secend_bg=0x7f0200ea;
		public static final int defaultmap=0x7f0200eb;
		public static final int del=0x7f0200ec;
		public static final int download_icon=0x7f0200ed;
		public static final int drawable_sample=0x7f0202c8;
		public static final int e_promote_icon=0x7f0200ee;
		public static final int e_promote_icon_pressed=0x7f0200ef;
		public static final int e_promote_image_view=0x7f0200f0;
		public static final int e_promote_none=0x7f0200f1;
		public static final int e_promote_none_image_view=0x7f0200f2;
		public static final int e_promote_none_pressed=0x7f0200f3;
		public static final int ebank_management_icon=0x7f0200f4;
		public static final int ent_icon=0x7f0200f5;
		public static final int ent_website_wap_buttom_bg=0x7f0200f6;
		public static final int ewap_copy=0x7f0200f7;
		public static final int ewap_send_normal=0x7f0200f8;
		public static final int ewap_send_pressed=0x7f0200f9;
		public static final int ewap_sendmsg_active=0x7f0200fa;
		public static final int ewap_share_normal=0x7f0200fb;
		public static final int ewap_share_pressed=0x7f0200fc;
		public static final int ewap_sina_weibo=0x7f0200fd;
		public static final int ewap_tencent_weibo=0x7f0200fe;
		public static final int ewap_weixin_friends=0x7f0200ff;
		public static final int green_btn=0x7f020100;
		public static final int green_btn_common=0x7f020101;
		public static final int green_btn_pressed=0x7f020102;
		public static final int grid_item_bg=0x7f020103;
		public static final int grid_item_bg_pressed=0x7f020104;
		public static final int grid_item_selector=0x7f020105;
		public static final int group=0x7f020106;
		public static final int group_add_member_button_select=0x7f020107;
		public static final int group_bg_center=0x7f020108;
		public static final int group_bg_left=0x7f020109;
		public static final int group_bg_right=0x7f02010a;
		public static final int group_cancel_button_select=0x7f02010b;
		public static final int group_cancel_member_button_select=0x7f02010c;
		public static final int group_closed_white_icon=0x7f02010d;
		public static final int group_dialog_button_select=0x7f02010e;
		public static final int group_divider=0x7f02010f;
		public static final int group_expansion_white_icon=0x7f020110;
		public static final int group_list_item_selector=0x7f020111;
		public static final int group_man=0x7f020112;
		public static final int group_member_del=0x7f020113;
		public static final int grouplist_item_bg=0x7f020114;
		public static final int grouplist_item_bg_sel=0x7f020115;
		public static final int grouplist_title_arrow_down=0x7f020116;
		public static final int grouplist_title_arrow_up=0x7f020117;
		public static final int grouplist_title_bg_sel=0x7f020118;
		public static final int hang_up_for_simple=0x7f020119;
		public static final int hang_up_for_simple_pressed=0x7f02011a;
		public static final int hang_up_icon=0x7f02011b;
		public static final int hang_up_icon_for_simple=0x7f02011c;
		public static final int hang_up_icon_pressed=0x7f02011d;
		public static final int hang_up_image_view=0x7f02011e;
		public static final int hang_up_sms_add_bg=0x7f02011f;
		public static final int hang_up_yixin=0x7f020120;
		public static final int head_man=0x7f020121;
		public static final int head_man_big=0x7f020122;
		public static final int head_unknown=0x7f020123;
		public static final int head_unknown_big=0x7f020124;
		public static final int head_woman=0x7f020125;
		public static final int head_woman_big=0x7f020126;
		public static final int hot_sms_birthday=0x7f020127;
		public static final int hot_sms_concern=0x7f020128;
		public static final int hot_sms_festival=0x7f020129;
	}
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
