package com.baijiayun.module_umeng;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099832;
        public static final int purple_200 = 2131100230;
        public static final int purple_500 = 2131100231;
        public static final int purple_700 = 2131100232;
        public static final int teal_200 = 2131100257;
        public static final int teal_700 = 2131100258;
        public static final int white = 2131100289;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_push_notification_default_large_icon = 2131232369;
        public static final int umeng_push_notification_default_small_icon = 2131232370;
        public static final int umeng_socialize_back_icon = 2131232371;
        public static final int umeng_socialize_btn_bg = 2131232372;
        public static final int umeng_socialize_copy = 2131232373;
        public static final int umeng_socialize_copyurl = 2131232374;
        public static final int umeng_socialize_delete = 2131232375;
        public static final int umeng_socialize_edit_bg = 2131232376;
        public static final int umeng_socialize_fav = 2131232377;
        public static final int umeng_socialize_menu_default = 2131232378;
        public static final int umeng_socialize_more = 2131232379;
        public static final int umeng_socialize_qq = 2131232380;
        public static final int umeng_socialize_qzone = 2131232381;
        public static final int umeng_socialize_share_music = 2131232382;
        public static final int umeng_socialize_share_video = 2131232383;
        public static final int umeng_socialize_share_web = 2131232384;
        public static final int umeng_socialize_wechat = 2131232385;
        public static final int umeng_socialize_wxcircle = 2131232386;
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 2131297742;
        public static final int root = 2131297888;
        public static final int socialize_image_view = 2131297999;
        public static final int socialize_text_view = 2131298000;
        public static final int tv = 2131298112;
        public static final int umeng_back = 2131298325;
        public static final int umeng_del = 2131298326;
        public static final int umeng_image_edge = 2131298327;
        public static final int umeng_share_btn = 2131298328;
        public static final int umeng_share_icon = 2131298329;
        public static final int umeng_socialize_follow = 2131298330;
        public static final int umeng_socialize_follow_check = 2131298331;
        public static final int umeng_socialize_share_bottom_area = 2131298332;
        public static final int umeng_socialize_share_edittext = 2131298333;
        public static final int umeng_socialize_share_titlebar = 2131298334;
        public static final int umeng_socialize_share_word_num = 2131298335;
        public static final int umeng_socialize_titlebar = 2131298336;
        public static final int umeng_title = 2131298337;
        public static final int umeng_web_title = 2131298338;
        public static final int webView = 2131298395;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_mipush = 2131492897;
        public static final int socialize_share_menu_item = 2131493303;
        public static final int umeng_socialize_oauth_dialog = 2131493385;
        public static final int umeng_socialize_share = 2131493386;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {
        }

        public static final int agreement_cancel = 2131820573;
        public static final int agreement_msg = 2131820574;
        public static final int agreement_ok = 2131820575;
        public static final int agreement_title = 2131820576;
        public static final int app_name = 2131820582;
        public static final int umeng_socialize_sharetodouban = 2131822018;
        public static final int umeng_socialize_sharetolinkin = 2131822019;
        public static final int umeng_socialize_sharetorenren = 2131822020;
        public static final int umeng_socialize_sharetosina = 2131822021;
        public static final int umeng_socialize_sharetotencent = 2131822022;
        public static final int umeng_socialize_sharetotwitter = 2131822023;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 2131886670;
        public static final int umeng_socialize_popup_dialog = 2131886953;
    }

    public static final class xml {
        private xml() {
        }

        public static final int filepaths = 2132017155;
    }
}
