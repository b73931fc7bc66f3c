package com.netease.cloudmusic.datareport;

public final class R {
    private R() {}

    public static final class id {
        public static final int key_data_callback = 2131362457;
        public static final int key_data_dynamic = 2131362458;
        public static final int key_data_event_params = 2131362459;
        public static final int key_data_package = 2131362460;
        public static final int key_scroll_id = 2131362461;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131886233;
        public static final int lifecycle_not_matched = 2131886629;

        private string() {}
    }
}
