package com.quabebex.dw;

public final class R {
    public static final class style {
        public static final int AppTheme = 0x7f050001;
        public static final int AppBaseTheme = 0x7f050000;
        public static final int NormalDialogStyle = 0x7f050002;
        public static final int qk_game_style_loading = 0x7f050003;

    }

    public static final class string {
        public static final int app_name = 0x7f040000;

        public static final int privacy_btn_sure = 0x7f040001;
        public static final int privacy_btn_cancel = 0x7f040002;
    }
    
    public static final class layout {

        public static final int dialog_normal_layout = 0x7f030000;
        public static final int dialog_web_layout = 0x7f030001;

        public static final int qk_game_view_loading = 0x7f030002;
    }

    public static final class id {

        public static final int qk_img_loading = 0x7f06000a;


        public static final int dialog_normal_message = 0x7f060003;
        public static final int dialog_normal_negativeTextView = 0x7f060004;
        public static final int dialog_normal_positiveTextView = 0x7f060006;
        public static final int common_dialog_vertical_line = 0x7f060005;
        public static final int dialog_normal_title = 0x7f060001;
        public static final int common_dialog_top_rl = 0x7f060000;
        public static final int content = 0x7f060002;


        public static final int dialog_web_message = 0x7f060007;
        public static final int dialog_web_negativeTextView = 0x7f060008;
        public static final int dialog_web_positiveTextView = 0x7f060009;
    }
    
    public static final class drawable {
        
        public static final int qk_game_loadbg = 0x7f02000b;
        public static final int qk_game_loading = 0x7f02000c;
        public static final int qk_game_load01  = 0x7f020003;
        public static final int qk_game_load02  = 0x7f020004;
        public static final int qk_game_load03  = 0x7f020005;
        public static final int qk_game_load04  = 0x7f020006;
        public static final int qk_game_load05  = 0x7f020007;
        public static final int qk_game_load06  = 0x7f020008;
        public static final int qk_game_load07  = 0x7f020009;
        public static final int qk_game_load08  = 0x7f02000a;



        public static final int white = 0x7f02000e;
        public static final int darkgray = 0x7f02000d;
        public static final int blue = 0x7f02000f;    
        public static final int lightred = 0x7f020010;
        public static final int lightgray = 0x7f020011;
        public static final int text_click_yellow = 0x7f020012;
        public static final int ic_launcher = 0x7f020001;
        public static final int dialog_privacy_bg = 0x7f020000;
        public static final int background_allow_solid = 0x7f020013;
        public static final int colorGray = 0x7f020014;
        public static final int colorBlack = 0x7f020015;
        public static final int icon = 0x7f020002;
    }
    public static final class attr {
    }
}
