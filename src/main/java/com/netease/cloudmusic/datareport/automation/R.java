package com.netease.cloudmusic.datareport.automation;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int key_automation_id = 2131362456;

        private id() {
        }
    }
}
