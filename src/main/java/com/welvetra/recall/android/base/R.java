package com.welvetra.recall.android.base;

public final class R {
    private R() {
    }

    public static final class anim {
            public static final int anim_slide_in_bottom = 2130771981;

            public static final int anim_slide_out_bottom = 2130771982;

            public static final int no_anim = 2130772006;

        private anim() {
        }
    }

    public static final class attr {
            public static final int cover_color = 2130968925;

            public static final int etv_EllipsisHint = 2130969033;

            public static final int etv_EnableToggle = 2130969034;

            public static final int etv_GapToExpandHint = 2130969035;

            public static final int etv_GapToShrinkHint = 2130969036;

            public static final int etv_InitState = 2130969037;

            public static final int etv_MaxLinesOnShrink = 2130969038;

            public static final int etv_ToExpandHint = 2130969039;

            public static final int etv_ToExpandHintColor = 2130969040;

            public static final int etv_ToExpandHintColorBgPressed = 2130969041;

            public static final int etv_ToExpandHintShow = 2130969042;

            public static final int etv_ToShrinkHint = 2130969043;

            public static final int etv_ToShrinkHintColor = 2130969044;

            public static final int etv_ToShrinkHintColorBgPressed = 2130969045;

            public static final int etv_ToShrinkHintShow = 2130969046;

            public static final int header_type = 2130969135;

            public static final int icv_et_bg_focus = 2130969170;

            public static final int icv_et_bg_normal = 2130969171;

            public static final int icv_et_divider_drawable = 2130969172;

            public static final int icv_et_height = 2130969173;

            public static final int icv_et_number = 2130969174;

            public static final int icv_et_pwd = 2130969175;

            public static final int icv_et_pwd_radius = 2130969176;

            public static final int icv_et_text_color = 2130969177;

            public static final int icv_et_text_size = 2130969178;

            public static final int icv_et_width = 2130969179;

            public static final int left_bottom_radius = 2130969370;

            public static final int left_top_radius = 2130969373;

            public static final int right_bottom_radius = 2130969640;

            public static final int right_top_radius = 2130969644;

            public static final int scroll_content_view = 2130969662;

            public static final int trv_color = 2130970012;

            public static final int trv_direction = 2130970013;

            public static final int tspv_color = 2130970014;

            public static final int tspv_percent = 2130970015;

        private attr() {
        }
    }

    public static final class color {
            public static final int bg_gray = 2131099695;

            public static final int bg_white = 2131099696;

            public static final int black = 2131099697;

            public static final int colorPrimaryDark = 2131099717;

            public static final int divider = 2131099811;

            public static final int gray = 2131099842;

            public static final int gray_9298A1 = 2131099843;

            public static final int grey13 = 2131099848;

            public static final int orange1 = 2131100368;

            public static final int orange_30 = 2131100369;

            public static final int positive_text_selector = 2131100404;

            public static final int titile_bar_right_text_state = 2131100559;

            public static final int white = 2131100594;

            public static final int yellow1 = 2131100603;

        private color() {
        }
    }

    public static final class drawable {
            public static final int app_dialog_bg = 2131230827;

            public static final int app_dialog_bg_bottom2 = 2131230828;

            public static final int app_dialog_bg_top = 2131230829;

            public static final int app_dialog_bg_top2 = 2131230830;

            public static final int app_dialog_bg_top3 = 2131230831;

            public static final int app_dialog_bg_top4 = 2131230832;

            public static final int app_dialog_bg_top5 = 2131230833;

            public static final int arrow_back = 2131230835;

            public static final int arrow_right = 2131230840;

            public static final int bg_edittext = 2131230863;

            public static final int cancel_button_selector = 2131230880;

            public static final int ic_arrow_back_white_child_photo = 2131231109;

            public static final int input_bg = 2131231131;

            public static final int input_bg2 = 2131231132;

            public static final int input_bg3 = 2131231133;

            public static final int logo_transparent = 2131231168;

            public static final int my_item_common_selector = 2131231210;

            public static final int player_pause = 2131231242;

            public static final int player_play = 2131231243;

            public static final int player_seekbar_bg = 2131231244;

            public static final int player_thumb = 2131231245;

            public static final int refresh_icon = 2131231669;

            public static final int submit_button_selector = 2131231699;

            public static final int submit_button_selector2 = 2131231700;

            public static final int submit_button_selector3 = 2131231701;

            public static final int submit_button_selector4 = 2131231702;

            public static final int submit_button_selector5 = 2131231703;

            public static final int submit_button_selector6 = 2131231704;

            public static final int submit_button_selector7 = 2131231705;

            public static final int sure_button_selector = 2131231708;

            public static final int toast_bg = 2131231723;

        private drawable() {
        }
    }

    public static final class id {
            public static final int bottom = 2131361963;

            public static final int common_loadmore_tv_all = 2131362037;

            public static final int common_loadmore_tv_fail = 2131362038;

            public static final int common_loadmore_tv_loading = 2131362039;

            public static final int content = 2131362050;

            public static final int describe = 2131362109;

            public static final int editText = 2131362145;

            public static final int expand = 2131362224;

            public static final int iv_back = 2131362386;

            public static final int left = 2131362471;

            public static final int left_text = 2131362474;

            public static final int negative_button = 2131362606;

            public static final int negative_button1 = 2131362607;

            public static final int negative_button2 = 2131362608;

            public static final int positive_button = 2131362685;

            public static final int progress_circular = 2131362696;

            public static final int refresh_icon = 2131362973;

            public static final int right = 2131362983;

            public static final int right_button = 2131362985;

            public static final int right_icon = 2131362986;

            public static final int right_text = 2131362989;

            public static final int root_layout = 2131363005;

            public static final int shrink = 2131363079;

            public static final int title = 2131363197;

            public static final int title_bar = 2131363199;

            public static final int top = 2131363218;

            public static final int tv_title = 2131363328;

            public static final int tv_toast_message = 2131363329;

            public static final int webView = 2131363409;

        private id() {
        }
    }

    public static final class layout {
            public static final int activity_webview = 2131558510;

            public static final int app_circle_progress_dialog = 2131558515;

            public static final int app_dialog1 = 2131558516;

            public static final int app_dialog2 = 2131558517;

            public static final int app_dialog3 = 2131558518;

            public static final int app_dialog4 = 2131558519;

            public static final int app_dialog5 = 2131558520;

            public static final int app_dialog6 = 2131558521;

            public static final int app_dialog7 = 2131558522;

            public static final int app_dialog8 = 2131558523;

            public static final int common_loadmore_layout = 2131558529;

            public static final int login_user_tip_dialog = 2131558672;

            public static final int login_user_tip_dialog_long_tip = 2131558673;

            public static final int pull_refresh_header = 2131558768;

            public static final int title_bar = 2131558916;

            public static final int toast = 2131558917;

        private layout() {
        }
    }

    public static final class string {
            public static final int agree_and_continue = 2131886198;

            public static final int all_right = 2131886219;

            public static final int cancel = 2131886268;

            public static final int disagree = 2131886389;

            public static final int get_play_credential_failed = 2131886545;

            public static final int loadmore_state_fail = 2131886633;

            public static final int loadmore_state_loading = 2131886634;

            public static final int loadmore_state_no_more = 2131886635;

            public static final int member_exited = 2131886704;

            public static final int msg_time_yesterday = 2131886723;

            public static final int privacy_policy = 2131886850;

            public static final int read_and_agree = 2131887414;

            public static final int save = 2131887437;

            public static final int sure = 2131887508;

            public static final int tip = 2131887521;

            public static final int to_expand_hint = 2131887527;

            public static final int to_shrink_hint = 2131887530;

            public static final int user_protocol = 2131887560;

            public static final int welcome_to_use = 2131887580;

        private string() {
        }
    }

    public static final class style {
            public static final int AppDialog = 2131951625;

            public static final int bottom_activity_bg_style = 2131952716;

        private style() {
        }
    }

    public static final class styleable {
            public static final int CircularCoverView_cover_color = 0;

            public static final int CircularCoverView_left_bottom_radius = 1;

            public static final int CircularCoverView_left_top_radius = 2;

            public static final int CircularCoverView_right_bottom_radius = 3;

            public static final int CircularCoverView_right_top_radius = 4;

            public static final int ExpandableTextView_etv_EllipsisHint = 0;

            public static final int ExpandableTextView_etv_EnableToggle = 1;

            public static final int ExpandableTextView_etv_GapToExpandHint = 2;

            public static final int ExpandableTextView_etv_GapToShrinkHint = 3;

            public static final int ExpandableTextView_etv_InitState = 4;

            public static final int ExpandableTextView_etv_MaxLinesOnShrink = 5;

            public static final int ExpandableTextView_etv_ToExpandHint = 6;

            public static final int ExpandableTextView_etv_ToExpandHintColor = 7;

            public static final int ExpandableTextView_etv_ToExpandHintColorBgPressed = 8;

            public static final int ExpandableTextView_etv_ToExpandHintShow = 9;

            public static final int ExpandableTextView_etv_ToShrinkHint = 10;

            public static final int ExpandableTextView_etv_ToShrinkHintColor = 11;

            public static final int ExpandableTextView_etv_ToShrinkHintColorBgPressed = 12;

            public static final int ExpandableTextView_etv_ToShrinkHintShow = 13;

            public static final int PullRefreshView_header_type = 0;

            public static final int PullRefreshView_scroll_content_view = 1;

            public static final int TriangleView_trv_color = 0;

            public static final int TriangleView_trv_direction = 1;

            public static final int Tspv_tspv_color = 0;

            public static final int Tspv_tspv_percent = 1;

            public static final int[] CircularCoverView = new int[] {
                2130968925,
        2130969370,
        2130969373,
        2130969640,
        2130969644,
    };

            public static final int[] ExpandableTextView = new int[] {
                2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969046,
    };

            public static final int[] PullRefreshView = new int[] {
                2130969135,
        2130969662,
    };

            public static final int[] TriangleView = new int[] {
                2130970012,
        2130970013,
    };

            public static final int[] Tspv = new int[] {
                2130970014,
        2130970015,
    };

            public static final int[] VerificationCodeView = new int[] {
                2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
    };

            public static final int VerificationCodeView_icv_et_bg_focus = 0;

            public static final int VerificationCodeView_icv_et_bg_normal = 1;

            public static final int VerificationCodeView_icv_et_divider_drawable = 2;

            public static final int VerificationCodeView_icv_et_height = 3;

            public static final int VerificationCodeView_icv_et_number = 4;

            public static final int VerificationCodeView_icv_et_pwd = 5;

            public static final int VerificationCodeView_icv_et_pwd_radius = 6;

            public static final int VerificationCodeView_icv_et_text_color = 7;

            public static final int VerificationCodeView_icv_et_text_size = 8;

            public static final int VerificationCodeView_icv_et_width = 9;

        private styleable() {
        }
    }
}
