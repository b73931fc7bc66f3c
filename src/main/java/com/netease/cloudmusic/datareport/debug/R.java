package com.netease.cloudmusic.datareport.debug;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int data_report_dashboard_bg = 2131099750;
        public static final int data_report_dashboard_item_text_color = 2131099751;
        public static final int data_report_debug_mask = 2131099752;
        public static final int data_report_error_num_bg = 2131099753;
        public static final int data_report_event_text_bg = 2131099754;
        public static final int data_report_float_button_text1 = 2131099755;
        public static final int data_report_float_button_text2 = 2131099756;
        public static final int data_report_float_item_first = 2131099757;
        public static final int data_report_float_item_fourth = 2131099758;
        public static final int data_report_float_item_second = 2131099759;
        public static final int data_report_float_item_third = 2131099760;
        public static final int data_report_float_text_first = 2131099761;
        public static final int data_report_float_text_fourth = 2131099762;
        public static final int data_report_float_text_second = 2131099763;
        public static final int data_report_float_text_third = 2131099764;
        public static final int data_report_line_bg = 2131099765;
        public static final int error_info_checked_text_color = 2131099830;

        private color() {
        }
    }

    public static final class dimen {
        public static final int datareport_error_layout_height = 2131165297;
        public static final int datareport_event_margin = 2131165298;
        public static final int datareport_event_text_bg_radius = 2131165299;
        public static final int datareport_event_text_padding_horizontal = 2131165300;
        public static final int datareport_event_text_padding_vertical = 2131165301;
        public static final int datareport_float_bg_radius = 2131165302;
        public static final int datareport_float_height = 2131165303;
        public static final int datareport_float_item_margin = 2131165304;
        public static final int datareport_float_margin = 2131165305;
        public static final int datareport_float_width = 2131165306;
        public static final int datareport_icon_size = 2131165307;
        public static final int datareport_icon_text_size = 2131165308;
        public static final int datareport_line_width = 2131165309;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int data_report_dashboard_bg = 2131230923;
        public static final int datareport_click_pv_close = 2131230924;
        public static final int datareport_click_pv_open = 2131230925;
        public static final int datareport_click_uv_close = 2131230926;
        public static final int datareport_click_uv_open = 2131230927;
        public static final int datareport_copy = 2131230928;
        public static final int datareport_dashboard_item_icon_bg = 2131230929;
        public static final int datareport_export_pv_close = 2131230930;
        public static final int datareport_export_pv_open = 2131230931;
        public static final int datareport_export_uv_close = 2131230932;
        public static final int datareport_export_uv_open = 2131230933;
        public static final int datareport_float_bg = 2131230934;
        public static final int datareport_float_button_bg = 2131230935;
        public static final int datareport_float_close = 2131230936;
        public static final int datareport_float_item_1 = 2131230937;
        public static final int datareport_float_item_2 = 2131230938;
        public static final int datareport_float_item_first_bg = 2131230939;
        public static final int datareport_float_item_fourth_bg = 2131230940;
        public static final int datareport_float_item_second_bg = 2131230941;
        public static final int datareport_float_item_third_bg = 2131230942;
        public static final int datareport_mark_view = 2131230943;
        public static final int datareport_slide_pv_close = 2131230944;
        public static final int datareport_slide_pv_open = 2131230945;
        public static final int datareport_slide_uv_close = 2131230946;
        public static final int datareport_slide_uv_open = 2131230947;
        public static final int error_num_bg = 2131230993;

        private drawable() {
        }
    }

    public static final class id {
        public static final int EventKeyConflictWithEmbedded = 2131361802;
        public static final int EventKeyInvalid = 2131361803;
        public static final int LogicalMountEndlessLoop = 2131361808;
        public static final int NodeNotUnique = 2131361812;
        public static final int NodeSPMNotUnique = 2131361813;
        public static final int ParamConflictWithEmbedded = 2131361814;
        public static final int PublicParamInvalid = 2131361815;
        public static final int UserParamInvalid = 2131361832;
        public static final int close = 2131362032;
        public static final int content_layout = 2131362054;
        public static final int contextInfo = 2131362055;
        public static final int copyBtn = 2131362063;
        public static final int dashboard_list = 2131362081;
        public static final int dashboard_list_item_icon = 2131362082;
        public static final int dashboard_list_item_text = 2131362083;
        public static final int debug_button = 2131362091;
        public static final int detail_txt = 2131362116;
        public static final int errorTab = 2131362162;
        public static final int error_button = 2131362163;
        public static final int error_close = 2131362164;
        public static final int error_copy = 2131362165;
        public static final int error_list = 2131362166;
        public static final int error_num = 2131362167;
        public static final int expand_icon = 2131362226;
        public static final int expand_layout = 2131362227;
        public static final int info_key = 2131362349;
        public static final int info_layout = 2131362350;
        public static final int info_txt = 2131362351;
        public static final int info_value = 2131362352;
        public static final int mark_checkbox = 2131362531;
        public static final int num_txt = 2131362633;
        public static final int number_drawable = 2131362634;
        public static final int spm_text = 2131363103;
        public static final int total = 2131363224;

        private id() {
        }
    }

    public static final class layout {
        public static final int datareport_dashboard = 2131558532;
        public static final int datareport_dashboard_item = 2131558533;
        public static final int datareport_error_layout = 2131558534;
        public static final int datareport_float_button = 2131558535;
        public static final int datareport_float_item = 2131558536;
        public static final int datareport_float_layout = 2131558537;
        public static final int info_item = 2131558606;

        private layout() {
        }
    }

    public static final class string {
        public static final int data_copy_success = 2131886343;
        public static final int data_float_error_text = 2131886344;
        public static final int data_report_click_pv = 2131886345;
        public static final int data_report_click_uv = 2131886346;
        public static final int data_report_context_info = 2131886347;
        public static final int data_report_copy = 2131886348;
        public static final int data_report_dashboard_close = 2131886349;
        public static final int data_report_error_title = 2131886350;
        public static final int data_report_export_pv = 2131886351;
        public static final int data_report_export_uv = 2131886352;
        public static final int data_report_function = 2131886353;
        public static final int data_report_local_data = 2131886354;
        public static final int data_report_mark_view = 2131886355;
        public static final int data_report_mark_view_debug_text = 2131886356;
        public static final int data_report_mark_view_tool = 2131886357;
        public static final int data_report_slide_pv = 2131886358;
        public static final int data_report_slide_uv = 2131886359;

        private string() {
        }
    }
}
