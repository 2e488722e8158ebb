package com.selvolor.widget;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int prhh_widget_enter_alpha= 0x7f040000;
        /**
         * 反向渐显动画
         */
        public static final int prhh_widget_enter_alpha_return= 0x7f040001;
        public static final int prhh_widget_out_alpha= 0x7f040005;
        /** 
         * 反向渐隐动画 
         */
        public static final int prhh_widget_out_alpha_return= 0x7f040006;
        public static final int prhh_widget_grow_fade_in_from_center=0x7f040002;
        public static final int prhh_widget_grow_fade_in_from_top=0x7f040003;
        public static final int prhh_widget_loading_progress_dialog=0x7f040004;
        public static final int prhh_widget_shrink_fade_out_from_center=0x7f040007;
        public static final int prhh_widget_shrink_fade_out_from_top=0x7f040008;
    }
    public static final class array {
        public static final int prhh_widget_qr_code_country_codes=0x7f0c0000;
        public static final int prhh_widget_qr_code_preferences_front_light_values=0x7f0c0001;
        public static final int prhh_widget_qr_code_preferences_front_light_options=0x7f0c0002;
    }
    public static final class attr {
        public static final int cacheColorHint=0x7f010024;
        public static final int drawSelectorOnTop=0x7f010020;
        public static final int scrollingCache=0x7f010022;
        public static final int stackFromBottom=0x7f010021;
        public static final int transcriptMode=0x7f010023;
        public static final int smoothScrollbar=0x7f010025;
        public static final int scrollDirectionPortrait=0x7f010026;
        public static final int scrollDirectionLandscape=0x7f010027;
        public static final int columnWidth=0x7f01002b;
        public static final int numRows=0x7f01002e;
        public static final int numColumns=0x7f01002d;
        public static final int gridViewStyle=0x7f01001e;
        public static final int listSelector=0x7f01001f;
        public static final int rowHeight=0x7f01002c;
        public static final int horizontalSpacing=0x7f010028;
        public static final int verticalSpacing=0x7f010029;
        public static final int stretchMode=0x7f01002a;
        public static final int gravity=0x7f01001d;
        public static final int fades=0x7f01004b;
        public static final int fadeDelay=0x7f01004c;
        public static final int fadeLength=0x7f01004d;
        public static final int selectedColor=0x7f010036;
        public static final int footerLineHeight=0x7f010042;
        public static final int footerColor=0x7f010041;
        public static final int footerIndicatorHeight=0x7f010044;
        public static final int footerIndicatorStyle=0x7f010043;
        public static final int footerIndicatorUnderlinePadding=0x7f010045;
        public static final int footerPadding=0x7f010046;
        public static final int linePosition=0x7f010047;
        public static final int selectedBold=0x7f010048;
        public static final int titlePadding=0x7f010049;
        public static final int topPadding=0x7f01004a;
        public static final int clipPadding=0x7f010040;
        public static final int vpiCirclePageIndicatorStyle=0x7f01002f;
        public static final int vpiIconPageIndicatorStyle=0x7f010030;
        public static final int vpiLinePageIndicatorStyle=0x7f010031;
        public static final int vpiTitlePageIndicatorStyle=0x7f010032;
        public static final int vpiTabPageIndicatorStyle=0x7f010033;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010034;
        public static final int centered=0x7f010035;
        public static final int strokeWidth=0x7f010037;
        public static final int fillColor=0x7f010039;
        public static final int pageColor=0x7f01003a;
        public static final int radius=0x7f01003b;
        public static final int snap=0x7f01003c;
        public static final int strokeColor=0x7f01003d;
        public static final int unselectedColor=0x7f010038;
        public static final int lineWidth=0x7f01003e;
        public static final int gapWidth=0x7f01003f;
        public static final int my_background=0x7f010000;
        public static final int my_slide_btn=0x7f010001;
        public static final int curr_state=0x7f010002;
        public static final int enable_background=0x7f010003;
        public static final int disable_background=0x7f010004;
        public static final int slide_background=0x7f010005;
        public static final int enable_status=0x7f010006;
        public static final int background=0x7f010007;
        public static final int left_iv=0x7f010008;
        public static final int left_btn_bg=0x7f010009;
        public static final int left_btn_text=0x7f01000a;
        public static final int left_tv=0x7f01000b;
        public static final int center_tv=0x7f01000c;
        public static final int right_iv=0x7f01000d;
        public static final int right_btn_bg=0x7f01000e;
        public static final int right_btn_text=0x7f01000f;
        public static final int right_tv=0x7f010010;
        public static final int type=0x7f010011;
        public static final int custom_progress_unreached_color=0x7f010014;
        public static final int custom_progress_reached_color=0x7f010015;
        public static final int custom_progress=0x7f010012;
        public static final int custom_max=0x7f010013;
        public static final int custom_progress_text_size=0x7f010018;
        public static final int custom_progress_text_color=0x7f010019;
        public static final int custom_progress_text_offset=0x7f01001a;
        public static final int custom_progress_text_visibility=0x7f01001b;
        public static final int custom_progress_reached_bar_height=0x7f010016;
        public static final int custom_progress_unreached_bar_height=0x7f010017;
        public static final int CustomNumberProgressBarStyle=0x7f01001c;
    }
    public static final class bool {
       public static final int prhh_widget_default_circle_indicator_centered = 0x7f0a0000;
       public static final int prhh_widget_default_circle_indicator_snap = 0x7f0a0001;
       public static final int prhh_widget_default_line_indicator_centered = 0x7f0a0002;
       public static final int prhh_widget_default_title_indicator_selected_bold = 0x7f0a0003;
       public static final int prhh_widget_default_underline_indicator_fades = 0x7f0a0004;
    }
    public static final class color {
        public static final int prhh_widget_screenshot_background=0x7f070000;
        /** 用于各种手机黑色主题*/
        public static final int prhh_widget_background_holo_dark=0x7f07000e;
        /** 用于各种手机白色主题 */
        public static final int prhh_widget_background_holo_light=0x7f07000f;
        /** 用于各种手机黑色主题*/
        public static final int prhh_widget_bright_foreground_holo_dark=0x7f070010;
        /** 用于各种手机白色主题 */
        public static final int prhh_widget_bright_foreground_holo_light=0x7f070011;
        /** 用于各种手机黑色主题*/
        public static final int prhh_widget_bright_foreground_disabled_holo_dark=0x7f070012;
        /** 用于各种手机白色主题 */
        public static final int prhh_widget_bright_foreground_disabled_holo_light=0x7f070013;
        /** 用于各种手机黑色主题*/
        public static final int prhh_widget_bright_foreground_inverse_holo_dark=0x7f070014;
        /** 用于各种手机白色主题 */
        public static final int prhh_widget_bright_foreground_inverse_holo_light=0x7f070015;
        /** 公共按钮和对话框--正常状态下的文字颜色*/
        public static final int prhh_widget_common_normal_textcolor=0x7f070006;
        /** 公共按钮和对话框--按下时的文字颜色*/
        public static final int prhh_widget_common_pressed_textcolor=0x7f070007;
        /** 下拉列表框顶部背景色*/
        public static final int prhh_widget_pull_down_head_bg=0x7f070008;
        public static final int prhh_widget_top_nav_title_blue_bg=0x7f070002;
        public static final int prhh_widget_notification_gray=0x7f070001;
        public static final int prhh_widget_white_dialog_normal_color=0x7f070003;
        /** 白色对话框,按下后的背景色*/
        public static final int prhh_widget_white_dialog_pressed_color=0x7f070004;
        public static final int prhh_widget_white_dialog_ok_cancel_text_color=0x7f070005;
        public static final int prhh_widget_custom_navigation_bg=0x7f070009;
        public static final int prhh_widget_custom_navigation_text_color=0x7f07000a;
        public static final int prhh_widget_custom_navigation_heygoing_blue_bg=0x7f07000b;
        public static final int prhh_widget_custom_navigation_ousandaiv_red_bg=0x7f07000c;
        public static final int prhh_widget_custom_navigation_ousandaiv_blue_bg=0x7f07000d;
        public static final int prhh_widget_default_line_indicator_unselected_color=0x7f07001a;
        public static final int prhh_widget_default_line_indicator_selected_color=0x7f070019;
        public static final int prhh_widget_default_title_indicator_footer_color=0x7f07001b;
        public static final int prhh_widget_default_title_indicator_selected_color=0x7f07001c;
        public static final int prhh_widget_default_title_indicator_text_color=0x7f07001d;
        public static final int prhh_widget_default_underline_indicator_selected_color=0x7f07001e;
        public static final int prhh_widget_default_circle_indicator_fill_color=0x7f070016;
        public static final int prhh_widget_default_circle_indicator_page_color=0x7f070017;
        public static final int prhh_widget_default_circle_indicator_stroke_color=0x7f070018;
        public static final int prhh_widget_qr_code_status_text=0x7f070026;
        public static final int prhh_widget_qr_code_viewfinder_mask=0x7f070029;
        public static final int prhh_widget_qr_code_result_view=0x7f070025;
        public static final int prhh_widget_qr_code_possible_result_points=0x7f070021;
        public static final int prhh_widget_qr_code_viewfinder_laser=0x7f070028;
        public static final int prhh_widget_qr_code_result_points=0x7f070023;
        public static final int prhh_widget_qr_code_contents_text=0x7f07001f;
        public static final int prhh_widget_qr_code_encode_view=0x7f070020;
        public static final int prhh_widget_qr_code_transparent=0x7f070027;
        public static final int prhh_widget_qr_code_result_minor_text=0x7f070022;
        public static final int prhh_widget_qr_code_result_text=0x7f070024;
    }
    public static final class dimen {
       public static final int prhh_widget_custom_navigation_layout_height=0x7f080000;
       public static final int prhh_widget_custom_navigation_text_size=0x7f080001;
       public static final int prhh_widget_custom_navigation_imageview_width=0x7f080002;
       public static final int prhh_widget_custom_navigation_button_width=0x7f080003;
       public static final int prhh_widget_text_size_22sp=0x7f080004;
       public static final int prhh_widget_text_size_21sp=0x7f080005;
       public static final int prhh_widget_text_size_20sp=0x7f080006;
       public static final int prhh_widget_text_size_19sp=0x7f080007;
       public static final int prhh_widget_text_size_18sp=0x7f080008;
       public static final int prhh_widget_text_size_17sp=0x7f080009;
       public static final int prhh_widget_text_size_16sp=0x7f08000a;
       public static final int prhh_widget_text_size_15sp=0x7f08000b;
       public static final int prhh_widget_text_size_14sp=0x7f08000c;
       public static final int prhh_widget_text_size_13sp=0x7f08000d;
       public static final int prhh_widget_text_size_12sp=0x7f08000e;
       public static final int prhh_widget_text_size_11sp=0x7f08000f;
       public static final int prhh_widget_text_size_10sp=0x7f080010;
       public static final int prhh_widget_top_nav_title_layout_height=0x7f080011;
       public static final int prhh_widget_top_nav_title_text_size=0x7f080012;
       public static final int prhh_widget_back_button_width=0x7f080013;
       public static final int prhh_widget_common_button_width=0x7f080014;
       public static final int prhh_widget_common_button_height=0x7f080015;
       public static final int prhh_widget_alert_white_dialog_circle_size=0x7f080016;
       public static final int prhh_widget_default_circle_indicator_radius=0x7f080017;
       public static final int prhh_widget_default_circle_indicator_stroke_width=0x7f080018;
       public static final int prhh_widget_default_line_indicator_line_width=0x7f080019;
       public static final int prhh_widget_default_line_indicator_gap_width=0x7f08001a;
       public static final int prhh_widget_default_line_indicator_stroke_width=0x7f08001b;
       public static final int prhh_widget_default_title_indicator_clip_padding=0x7f08001c;
       public static final int prhh_widget_default_title_indicator_footer_line_height=0x7f08001d;
       public static final int prhh_widget_default_title_indicator_footer_indicator_height=0x7f08001e;
       public static final int prhh_widget_default_title_indicator_footer_indicator_underline_padding=0x7f08001f;
       public static final int prhh_widget_default_title_indicator_footer_padding=0x7f080020;
       public static final int prhh_widget_default_title_indicator_text_size=0x7f080021;
       public static final int prhh_widget_default_title_indicator_title_padding=0x7f080022;
       public static final int prhh_widget_default_title_indicator_top_padding=0x7f080023;
       public static final int prhh_widget_qr_code_standard_padding=0x7f080024;
       public static final int prhh_widget_qr_code_half_padding=0x7f080025;
       public static final int prhh_widget_qr_code_setting_icon_height = 0x7f080026;
    }
    public static final class drawable {
       public static final int prhh_widget_top_back_button_normal=0x7f02008f;
       public static final int prhh_widget_top_back_button_pressed=0x7f020090;
       public static final int prhh_widget_selector_top_back_button_bg=0x7f020077;
       public static final int prhh_widget_selector_common_normal_focuse_to_pressed_bg=0x7f020074;
       public static final int prhh_widget_selector_common_listitems_bg=0x7f020073;
       public static final int prhh_widget_selector_white_dialog_ok_cancel_button_bg=0x7f02007a;
       public static final int prhh_widget_selector_dialog_button_yellow_white_bg=0x7f020076;
       public static final int prhh_widget_selector_custom_letters_listview_bg=0x7f020075;
       public static final int prhh_widget_custom_letters_listview_normal_bg=0x7f020039;
       public static final int prhh_widget_custom_letters_listview_pressed_bg=0x7f02003a;
       public static final int prhh_widget_selector_white_dialog_cancel_button_bg=0x7f020078;
       public static final int prhh_widget_shape_ok_cancel_button_pressed_bg=0x7f020086;
       public static final int prhh_widget_selector_white_dialog_ok_button_bg=0x7f020079;
       public static final int prhh_widget_shape_ok_button_normal_bg=0x7f020083;
       public static final int prhh_widget_shape_ok_button_pressed_bg=0x7f020084;
       public static final int prhh_widget_title_btn_back = 0x7f02008b;
       public static final int prhh_widget_title_btn_go = 0x7f02008c;
       public static final int prhh_widget_dialog_body = 0x7f02003c;
       public static final int prhh_widget_dialog_title = 0x7f02003e;
       public static final int prhh_widget_dialog_footer = 0x7f02003d;
       public static final int prhh_widget_little_loading_progress_bar = 0x7f020045;
       public static final int prhh_widget_loading_01 = 0x7f020046;
       public static final int prhh_widget_loading_02 = 0x7f020047;
       public static final int prhh_widget_loading_03 = 0x7f020048;
       public static final int prhh_widget_loading_04 = 0x7f020049;
       public static final int prhh_widget_loading_05 = 0x7f02004a;
       public static final int prhh_widget_loading_06 = 0x7f02004b;
       public static final int prhh_widget_loading_07 = 0x7f02004c;
       public static final int prhh_widget_loading_08 = 0x7f02004d;
       public static final int prhh_widget_loading_09 = 0x7f02004e;
       public static final int prhh_widget_loading_10 = 0x7f02004f;
       public static final int prhh_widget_loading_11 = 0x7f020050;
       public static final int prhh_widget_loading_12 = 0x7f020051;
       public static final int prhh_widget_loading_13 = 0x7f020052;
       public static final int prhh_widget_loading_14 = 0x7f020053;
       public static final int prhh_widget_loading_15 = 0x7f020054;
       public static final int prhh_widget_loading_16 = 0x7f020055;
       public static final int prhh_widget_loading_17 = 0x7f020056;
       public static final int prhh_widget_loading_18 = 0x7f020057;
       public static final int prhh_widget_loading_19 = 0x7f020058;
       public static final int prhh_widget_loading_20 = 0x7f020059;
       public static final int prhh_widget_loading_21 = 0x7f02005a;
       public static final int prhh_widget_loading_22 = 0x7f02005b;
       public static final int prhh_widget_loading_23 = 0x7f02005c;
       public static final int prhh_widget_loading_24 = 0x7f02005d;
       public static final int prhh_widget_loading_25 = 0x7f02005e;
       public static final int prhh_widget_loading_26 = 0x7f02005f;
       public static final int prhh_widget_loading_27 = 0x7f020060;
       public static final int prhh_widget_loading_28 = 0x7f020061;
       public static final int prhh_widget_loading_29 = 0x7f020062;
       public static final int prhh_widget_loading_30 = 0x7f020063;
       public static final int prhh_widget_loading_31 = 0x7f020064;
       public static final int prhh_widget_loading_32 = 0x7f020065;
       public static final int prhh_widget_loading_33 = 0x7f020066;
       public static final int prhh_widget_loading_34 = 0x7f020067;
       public static final int prhh_widget_loading_35 = 0x7f020068;
       public static final int prhh_widget_loading_36 = 0x7f020069;
       public static final int prhh_widget_loading_37 = 0x7f02006a;
       public static final int prhh_widget_loading_38 = 0x7f02006b;
       public static final int prhh_widget_loading_39 = 0x7f02006c;
       public static final int prhh_widget_loading_40 = 0x7f02006d;
       public static final int prhh_widget_small_loading_progress_bar = 0x7f02008a;
       public static final int prhh_widget_shape_ok_cancel_button_normal_bg=0x7f020085;
       public static final int prhh_widget_shape_cancel_button_normal_bg=0x7f02007b;
       public static final int prhh_widget_shape_cancel_button_pressed_bg=0x7f02007c;
       public static final int prhh_widget_shape_common_normal_bg=0x7f02007d;
       public static final int prhh_widget_shape_common_pressed_bg=0x7f02007e;
       public static final int prhh_widget_shape_dialog_button_normal_bg=0x7f020080;
       public static final int prhh_widget_shape_dialog_button_pressed_bg=0x7f020081;
       public static final int prhh_widget_shape_dialog_style_bg=0x7f020082;
       public static final int prhh_widget_shape_white_dialog_style_bg=0x7f020089;
       public static final int prhh_widget_logo_bg = 0x7f02006e;
       public static final int prhh_widget_shape_custom_navigation_bg=0x7f02007f;
       public static final int prhh_widget_default_user_icon_bg=0x7f02003b;
       public static final int prhh_widget_shape_wheel_bg = 0x7f020087;
       public static final int prhh_widget_shape_wheel_val = 0x7f020088;
       //QRCode
       public static final int prhh_widget_qr_code_icon = 0x7f020070;
       public static final int prhh_widget_toast_frame_holo=0x7f02008d;
       public static final int prhh_widget_toast_frame_light_black=0x7f02008e;
       //pullRefresh  File Screenshot使用的图片  
       public static final int prhh_widget_folder=0x7f020044;
       public static final int prhh_widget_file=0x7f020043;
       public static final int prhh_widget_pull_down_arrow=0x7f02006f;
       public static final int prhh_widget_qr_code_launcher_icon=0x7f020071;
       public static final int prhh_widget_screenshot=0x7f020072;
       public static final int prhh_widget_emoticon_page_indicator=0x7f020040;
       public static final int prhh_widget_emoticon_page_indicator_focused=0x7f020041;
       public static final int prhh_widget_emoticon_left_direction_pic=0x7f02003f;
       public static final int prhh_widget_emoticon_right_direction_pic=0x7f020042;
       
    }
    public static final class id {
        public static final int nav_root_view = 0x7f0f0110;
        public static final int nav_left_button = 0x7f0f0112;
        public static final int nav_left_iv = 0x7f0f0111;
        public static final int nav_left_tv = 0x7f0f0113;
        public static final int nav_center_title_tv = 0x7f0f0114;
        public static final int nav_right_button = 0x7f0f0118;
        public static final int nav_right_iv = 0x7f0f0117;
        public static final int nav_right_tv = 0x7f0f0119;
        public static final int left_little_progress_layout = 0x7f0f0115;
        public static final int right_little_progress_layout = 0x7f0f0116;

        public static final int positive_button = 0x7f0f010e;
        public static final int negative_button = 0x7f0f010f;
        public static final int dialog_root_view = 0x7f0f010a;
        public static final int message = 0x7f0f010d;
        public static final int content = 0x7f0f010c;

        public static final int progress_layout = 0x7f0f0106;
        public static final int loading_imageView = 0x7f0f011a;
        public static final int title = 0x7f0f010b;
        
        public static final int base_user_emp_name = 0x7f0f0108;
        public static final int base_user_image = 0x7f0f0107;
        //pulldown
        public static final int pulldown_footer_loading = 0x7f0f012a;
        public static final int pulldown_footer_text = 0x7f0f0129;
        public static final int head_contentLayout=0x7f0f012c;
        public static final int head_content_expand_layout=0x7f0f012b;
        public static final int head_arrowImageView=0x7f0f012d;
        public static final int head_progressBar=0x7f0f012e;
        public static final int head_tipsTextView=0x7f0f012f;
        public static final int head_lastUpdatedTextView=0x7f0f0130;
        
        public static final int relativeLayout01=0x7f0f011b;
        public static final int line1=0x7f0f0125;
        public static final int text=0x7f0f0128;
        public static final int time=0x7f0f0126;
        public static final int line3=0x7f0f0127;
        
        //basetarget
        public static final int layout=0x7f0f0142;
        public static final int iv=0x7f0f0143;
        public static final int text_view=0x7f0f0144;
        //content
        public static final int qr_code_contents_supplement_text_view = 0x7f0f013f;
        // 二维码扫描的二维码图片
        public static final int product_icon = 0x7f0f0140;
        // 二维码扫描结果的名称
        public static final int product_name = 0x7f0f0141;
        
        public static final int divider_view = 0x7f0f0148;
        public static final int content_layout =0x7f0f0147;
        public static final int title_layout =0x7f0f0146;
        public static final int check_box = 0x7f0f0145;
        public static final int bottom_layout = 0x7f0f0149;
        public static final int diliver_view = 0x7f0f014a;
        public static final int listview = 0x7f0f014c;
        public static final int divider_one = 0x7f0f014b;
        public static final int divider_two = 0x7f0f014d;
        
        public static final int qr_code_preview_view = 0x7f0f0131;
        public static final int qr_code_viewfinder_view = 0x7f0f0132;
        public static final int qr_code_result_view = 0x7f0f0133;
        public static final int qr_code_barcode_image_view = 0x7f0f0134;
        public static final int qr_code_format_text_view = 0x7f0f0135;
        public static final int qr_code_type_text_view = 0x7f0f0136;
        public static final int qr_code_time_text_view = 0x7f0f0137;
        public static final int qr_code_meta_text_view_label = 0x7f0f0138;
        public static final int qr_code_meta_text_view = 0x7f0f0139;
        public static final int qr_code_contents_text_view = 0x7f0f013a;
        public static final int qr_code_result_button_view = 0x7f0f013b;
        public static final int qr_code_status_layout = 0x7f0f013c;
        public static final int qr_code_status_view = 0x7f0f013d;
        public static final int qr_code_menu_settings = 0x7f0f0289;
        
        //QRCode Demo
        public static final int qrcode_more_button=0x7f0f0100;
        public static final int qrcode_nav_title_tv=0x7f0f00ff;
        public static final int qrcode_no_data_layout=0x7f0f0104;
        public static final int qrcode_image=0x7f0f0103;
        public static final int title_back=0x7f0f0101;
        public static final int qrcode_image_layout=0x7f0f0102;
        public static final int qrcode_refresh_textview = 0x7f0f0105;
        public static final int qrcode_bottom_scan_tip_message_textview = 0x7f0f0109;
        
        //filedialog
        public static final int fdLinearLayoutSelect=0x7f0f011d;
        public static final int fdLinearLayoutList=0x7f0f011c;
        public static final int buttonPrevious=0x7f0f011e;
        public static final int buttonRoot=0x7f0f011f;
        public static final int buttonDissmissDialog=0x7f0f0120;
        public static final int fdrowimage=0x7f0f0122;
        public static final int fdrowtext=0x7f0f0123;
        public static final int icon=0x7f0f0124;
        public static final int path=0x7f0f0121;
        
        
        public static final int visible = 0x7f0f0001;
        public static final int invisible = 0x7f0f0000;
        public static final int top = 0x7f0f000d;
        public static final int bottom = 0x7f0f0002;
        public static final int left = 0x7f0f000b;
        public static final int right = 0x7f0f000c;
        public static final int center = 0x7f0f0003;
        public static final int center_vertical = 0x7f0f0005;
        public static final int center_horizontal = 0x7f0f0004;
        public static final int fill_vertical = 0x7f0f000a;
        public static final int fill_horizontal = 0x7f0f0009;
        public static final int fill = 0x7f0f0008;
        public static final int clip_horizontal = 0x7f0f0006;
        public static final int clip_vertical = 0x7f0f0007;
        public static final int horizontal = 0x7f0f0011;
        public static final int vertical = 0x7f0f0012;
        public static final int normal = 0x7f0f0010;
        public static final int disabled = 0x7f0f000f;
        public static final int top_nav_layout = 0x7f0f00fe;
        public static final int chat_emoticon_textview = 0x7f0f013e;
        public static final int alwaysScroll = 0x7f0f000e;
        public static final int spacingWidthUniform = 0x7f0f0016;
        public static final int spacingWidth = 0x7f0f0015;
        public static final int none = 0x7f0f0014;
        public static final int columnWidth = 0x7f0f0013;
        public static final int auto_fit = 0x7f0f0017;
        public static final int triangle = 0x7f0f0018;
        public static final int underline = 0x7f0f0019;
    }
    public static final class integer {
        public static final int prhh_widget_default_circle_indicator_orientation = 0x7f0b0000;
        public static final int prhh_widget_default_underline_indicator_fade_delay = 0x7f0b0003; 
        public static final int prhh_widget_default_underline_indicator_fade_length = 0x7f0b0004;
        public static final int prhh_widget_default_title_indicator_footer_indicator_style=0x7f0b0001;
        public static final int prhh_widget_default_title_indicator_line_position=0x7f0b0002;
    }
    public static final class layout {
       /**我的二维码*/
       public static final int prhh_widget_base_target_qr_code_layout=0x7f030018;
       public static final int prhh_widget_custom_dialog=0x7f030019;
       public static final int prhh_widget_custom_navigation_layout=0x7f03001a;
       public static final int prhh_widget_custom_progressdialog=0x7f03001b;
       public static final int prhh_widget_file_dialog=0x7f03001c;
       public static final int prhh_widget_file_dialog_row=0x7f03001d;
       public static final int prhh_widget_notification=0x7f03001e;
       public static final int prhh_widget_picture=0x7f03001f;
       public static final int prhh_widget_pull_down_footer=0x7f030020;
       public static final int prhh_widget_pull_down_head=0x7f030021;
       public static final int prhh_widget_qr_code_capture=0x7f030022;
       public static final int prhh_widget_qr_code_product_item=0x7f030023;
       public static final int prhh_widget_screenshot=0x7f030024;
       public static final int prhh_widget_single_choice_adapter_layout=0x7f030025;
       public static final int prhh_widget_single_text_layout=0x7f030026;
       public static final int prhh_widget_white_custom_dialog=0x7f030027;
       public static final int prhh_widget_white_list_custom_dialog=0x7f030028;
    }
    public static final class menu {
        public static final int prhh_widget_qr_code_capture = 0x7f0e0000;
    }
    public static final class raw {
        public static final int prhh_widget_qr_code_beep = 0x7f060000;
    }
    public static final class string {
        public static final int prhh_widget_qr_code_name=0x7f0d0000;
        public static final int prhh_widget_qr_code_button_custom_product_search=0x7f0d0001;
        public static final int prhh_widget_qr_code_button_ok=0x7f0d0002;
        public static final int prhh_widget_qr_code_button_open_browser=0x7f0d0003;
        /** 扫一扫产品*/
        public static final int prhh_widget_qr_code_button_product_search=0x7f0d0004;
        public static final int prhh_widget_qr_code_button_web_search=0x7f0d0005;
        /** 扫描二维码菜单-添加设置*/
        public static final int prhh_widget_qr_code_menu_settings=0x7f0d0006;
        public static final int prhh_widget_qr_code_msg_bulk_mode_scanned=0x7f0d0007;
        public static final int prhh_widget_qr_code_msg_camera_framework_bug=0x7f0d0008;
        public static final int prhh_widget_qr_code_msg_default_format=0x7f0d0009;
        public static final int prhh_widget_qr_code_msg_default_meta=0x7f0d000a;
        public static final int prhh_widget_qr_code_msg_default_status=0x7f0d000b;
        public static final int prhh_widget_qr_code_msg_default_time=0x7f0d000c;
        public static final int prhh_widget_qr_code_msg_default_type=0x7f0d000d;
        public static final int prhh_widget_qr_code_msg_intent_failed=0x7f0d000e;
        public static final int prhh_widget_qr_code_preferences_actions_title=0x7f0d000f;
        public static final int prhh_widget_qr_code_preferences_auto_focus_title=0x7f0d0010;
        public static final int prhh_widget_qr_code_preferences_bulk_mode_summary=0x7f0d0011;
        public static final int prhh_widget_qr_code_preferences_bulk_mode_title=0x7f0d0012;
        public static final int prhh_widget_qr_code_preferences_copy_to_clipboard_title=0x7f0d0013;
        public static final int prhh_widget_qr_code_preferences_custom_product_search_summary=0x7f0d0014;
        public static final int prhh_widget_qr_code_preferences_custom_product_search_title=0x7f0d0015;
        public static final int prhh_widget_qr_code_preferences_decode_1D_title=0x7f0d0016;
        public static final int prhh_widget_qr_code_preferences_decode_Data_Matrix_title=0x7f0d0017;
        public static final int prhh_widget_qr_code_preferences_decode_QR_title=0x7f0d0018;
        public static final int prhh_widget_qr_code_preferences_device_bug_workarounds_title=0x7f0d0019;
        public static final int prhh_widget_qr_code_preferences_disable_continuous_focus_summary=0x7f0d001a;
        public static final int prhh_widget_qr_code_preferences_disable_continuous_focus_title=0x7f0d001b;
        public static final int prhh_widget_qr_code_preferences_disable_exposure_title=0x7f0d001c;
        public static final int prhh_widget_qr_code_preferences_front_light_auto=0x7f0d001d;
        public static final int prhh_widget_qr_code_preferences_front_light_off=0x7f0d001e;
        public static final int prhh_widget_qr_code_preferences_front_light_on=0x7f0d001f;
        public static final int prhh_widget_qr_code_preferences_front_light_summary=0x7f0d0020;
        public static final int prhh_widget_qr_code_preferences_front_light_title=0x7f0d0021;
        public static final int prhh_widget_qr_code_preferences_general_title=0x7f0d0022;
        public static final int prhh_widget_qr_code_preferences_invert_scan_summary=0x7f0d0023;
        public static final int prhh_widget_qr_code_preferences_invert_scan_title=0x7f0d0024;
        public static final int prhh_widget_qr_code_preferences_name=0x7f0d0025;
        public static final int prhh_widget_qr_code_preferences_play_beep_title=0x7f0d0026;
        public static final int prhh_widget_qr_code_preferences_remember_duplicates_summary=0x7f0d0027;
        public static final int prhh_widget_qr_code_preferences_remember_duplicates_title=0x7f0d0028;
        public static final int prhh_widget_qr_code_preferences_result_title=0x7f0d0029;
        public static final int prhh_widget_qr_code_preferences_scanning_title=0x7f0d002a;
        public static final int prhh_widget_qr_code_preferences_search_country=0x7f0d002b;
        public static final int prhh_widget_qr_code_preferences_supplemental_summary=0x7f0d002c;
        public static final int prhh_widget_qr_code_preferences_supplemental_title=0x7f0d002d;
        public static final int prhh_widget_qr_code_preferences_try_bsplus=0x7f0d002e;
        public static final int prhh_widget_qr_code_preferences_try_bsplus_summary=0x7f0d002f;
        public static final int prhh_widget_qr_code_preferences_vibrate_title=0x7f0d0030;
        public static final int prhh_widget_qr_code_result_product=0x7f0d0031;
        public static final int prhh_widget_qr_code_result_text=0x7f0d0032;
        public static final int prhh_widget_qr_code_result_uri=0x7f0d0033;
        public static final int prhh_widget_qr_code=0x7f0d0035;
        public static final int prhh_widget_qr_code_cc_product=0x7f0d0036;
        public static final int prhh_widget_qr_code_mp_product=0x7f0d0037;
        public static final int prhh_widget_qr_code_search=0x7f0d0034;
        public static final int prhh_widget_screenshot_all_area=0x7f0d0039;
        public static final int prhh_widget_screenshot_draw_area=0x7f0d0038;
        public static final int prhh_widget_screenshot_forbid=0x7f0d003a;
        public static final int prhh_widget_screenshot_ok=0x7f0d003b;
        public static final int prhh_widget_screenshot_cancel=0x7f0d003c;
        public static final int prhh_widget_screenshot_save_msg=0x7f0d003d;
        public static final int prhh_widget_screenshot_save_picture_failed_no_sdcard=0x7f0d003e;
        public static final int prhh_widget_file_prev_btn_tv=0x7f0d003f;
        public static final int prhh_widget_file_root_btn_tv=0x7f0d0040;
        public static final int prhh_widget_file_cancel_btn_tv=0x7f0d0041;
        public static final int prhh_widget_pullrefresh_click_to_load_more=0x7f0d0042;
        public static final int prhh_widget_pullrefresh_loading_more=0x7f0d0043;
        public static final int prhh_widget_pullrefresh_release_refresh=0x7f0d0044;
        public static final int prhh_widget_pullrefresh_refreshing=0x7f0d0045;
        public static final int prhh_widget_pullrefresh_recently_updated=0x7f0d0046;
        public static final int prhh_widget_pullrefresh_last_updated=0x7f0d0048;
        public static final int prhh_widget_pullrefresh_pull_to_refresh=0x7f0d0047;
        public static final int prhh_widget_save_qrcode_image=0x7f0d004a;
        public static final int prhh_widget_qrcode_image=0x7f0d0049;
        public static final int prhh_widget_save_qrcode_image_success=0x7f0d004b;
        public static final int prhh_widget_my_qrcode=0x7f0d004c;
        //QRCode
        public static final int prhh_widget_my_qrcode_click_me_to_refresh=0x7f0d004d;
        public static final int prhh_widget_my_qrcode_failed_to_get_qrcode_info=0x7f0d004e;
    }
    public static final class style {
        public static final int CustomNumberProgressBar_Default = 0x7f090000;
        public static final int CustomNumberProgressBar_Passing_Green = 0x7f090001;
        public static final int CustomNumberProgressBar_Beauty_Red = 0x7f090002;
        public static final int CustomNumberProgressBar_Warning_Red = 0x7f090003;
        public static final int CustomNumberProgressBar_Relax_Blue = 0x7f090004;
        public static final int CustomNumberProgressBar_Grace_Yellow = 0x7f090005;
        public static final int CustomNumberProgressBar_Funny_Orange = 0x7f090006;
        public static final int CustomNumberProgressBar_Twinkle_Night = 0x7f090007;
        public static final int prhh_widget_dialog = 0x7f090008;
        public static final int prhh_widget_white_dialog = 0x7f090009;
        public static final int prhh_widget_custom_dialog=0x7f09000b;
        public static final int prhh_widget_custom_dialog_bg=0x7f09000a;
        public static final int prhh_widget_custom_progressdialog=0x7f09000c;
        /**  淡入淡出的上下显示隐藏的效果 */
        public static final int prhh_widget_top_fade_in_and_top_shrink_out_style = 0x7f09000d;
        /** 淡入淡出居中并从中间缩放显示隐藏的效果*/
        public static final int prhh_widget_center_fade_in_and_center_shrink_out_style = 0x7f09000e;
    }
    public static final class xml {
        public static final int prhh_widget_qr_code_preferences = 0x7f050000;
    }
    
    public static final class styleable {
        public static final int[] CirclePageIndicator= new int[] {
            0x010100c4,
            0x010100d4,
            0x7f010035,
            0x7f010037,
        	0x7f010039,
        	0x7f01003a,
        	0x7f01003b,
        	0x7f01003c,
        	0x7f01003d
        };	
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        
        public static final int[] LinePageIndicator = new int[] {
            0x010100d4,
            0x7f010035,
            0x7f010036,
            0x7f010037,
            0x7f010038,
            0x7f01003e,
            0x7f01003f
        };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        
        public static final int[] TitlePageIndicator = new int[] {
            0x01010095,
            0x01010098,
            0x010100d4,
            0x7f010036,
            0x7f010040,
            0x7f010041,
            0x7f010042,
            0x7f010043,
            0x7f010044,
            0x7f010045,
            0x7f010046,
            0x7f010047,
            0x7f010048,
            0x7f010049,
            0x7f01004a
        };
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        
        public static final int[] UnderlinePageIndicator= new int[] {
            0x010100d4,
            0x7f010036,
            0x7f01004b,
            0x7f01004c,
            0x7f01004d
            
        };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        
        public static final int[] ViewPagerIndicator = new int[] {
            0x7f01002f,
            0x7f010030,
            0x7f010031,
            0x7f010032,
            0x7f010033,
            0x7f010034
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        
        /** 可滑动的表格控件 */
        public static final int[] TwoWayAbsListView = new int[] {
            0x7f01001f,
            0x7f010020,
            0x7f010021,
            0x7f010022,
            0x7f010023,
            0x7f010024,
            0x7f010025,
            0x7f010026,
            0x7f010027

        };
        public static final int TwoWayAbsListView_cacheColorHint = 5;
        public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
        public static final int TwoWayAbsListView_listSelector = 0;
        public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;
        public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public static final int TwoWayAbsListView_scrollingCache = 3;
        public static final int TwoWayAbsListView_smoothScrollbar = 6;
        public static final int TwoWayAbsListView_stackFromBottom = 2;
        public static final int TwoWayAbsListView_transcriptMode = 4;
        
        
        public static final int[] TwoWayGridView = new int[] {
            0x7f01001d,
            0x7f010028,
            0x7f010029,
            0x7f01002a,
            0x7f01002b,
            0x7f01002c,
            0x7f01002d,
            0x7f01002e

        };
        public static final int TwoWayGridView_columnWidth = 4;
        public static final int TwoWayGridView_gravity = 0;
        public static final int TwoWayGridView_horizontalSpacing = 1;
        public static final int TwoWayGridView_numColumns = 6;
        public static final int TwoWayGridView_numRows = 7;
        public static final int TwoWayGridView_rowHeight = 5;
        public static final int TwoWayGridView_stretchMode = 3;
        public static final int TwoWayGridView_verticalSpacing = 2;
        
        public static final int[] Themes = new int[] {
            0x7f01001c
        };
        public static final int Themes_CustomNumberProgressBarStyle = 0;
        
        
        public static final int[] CustomNumberProgressBar = new int[] {
            0x7f010012,
            0x7f010013,
            0x7f010014,
            0x7f010015,
            0x7f010016,
            0x7f010017,
            0x7f010018,
            0x7f010019,
            0x7f01001a,
            0x7f01001b

        };
        public static final int CustomNumberProgressBar_custom_max = 1;
        public static final int CustomNumberProgressBar_custom_progress = 0;
        public static final int CustomNumberProgressBar_custom_progress_reached_bar_height = 4;
        public static final int CustomNumberProgressBar_custom_progress_reached_color = 3;
        public static final int CustomNumberProgressBar_custom_progress_text_color = 7;
        public static final int CustomNumberProgressBar_custom_progress_text_offset = 8;
        public static final int CustomNumberProgressBar_custom_progress_text_size = 6;
        public static final int CustomNumberProgressBar_custom_progress_text_visibility = 9;
        public static final int CustomNumberProgressBar_custom_progress_unreached_bar_height = 5;
        public static final int CustomNumberProgressBar_custom_progress_unreached_color = 2;
        
        public static final int[] custom_navigation_view_style = new int[] {
        	0x7f010007,
        	0x7f010008,
        	0x7f010009,
        	0x7f01000a,
        	0x7f01000b,
        	0x7f01000c,
        	0x7f01000d,
        	0x7f01000e,
        	0x7f01000f,
        	0x7f010010,
        	0x7f010011
        };
        public static final int custom_navigation_view_style_background = 0;
        public static final int custom_navigation_view_style_left_iv = 1;
        public static final int custom_navigation_view_style_left_btn_bg = 2;
        public static final int custom_navigation_view_style_left_btn_text = 3;
        public static final int custom_navigation_view_style_left_tv = 4;
        public static final int custom_navigation_view_style_center_tv = 5;
        public static final int custom_navigation_view_style_right_iv = 6;
        public static final int custom_navigation_view_style_right_btn_bg = 7;
        public static final int custom_navigation_view_style_right_btn_text = 8;
        public static final int custom_navigation_view_style_right_tv = 9;
        public static final int custom_navigation_view_style_type = 10;
        
        public static final int[] custom_button = new int[] {
        	0x7f010000,
        	0x7f010001,
        	0x7f010002,
        	0x7f010003,
        	0x7f010004,
        	0x7f010005,
        	0x7f010006
        };
        public static final int custom_button_my_background = 0;
        public static final int custom_button_my_slide_btn = 1;
        public static final int custom_button_curr_state = 2;
        public static final int custom_button_enable_background = 3;
        public static final int custom_button_disable_background = 4;
        public static final int custom_button_slide_background = 5;
        public static final int custom_button_enable_status = 6;
    }
}
