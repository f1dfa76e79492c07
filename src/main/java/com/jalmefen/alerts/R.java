package com.jalmefen.alerts;

/**
 * Resource IDs.
 */
public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034712;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165308;
        public static int ic_launcher_foreground = 2131165309;

        private drawable() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int gcm_defaultSenderId = 2131689532;
        public static int google_api_key = 2131689533;
        public static int google_app_id = 2131689534;
        public static int google_crash_reporting_api_key = 2131689535;
        public static int google_storage_bucket = 2131689536;
        public static int project_id = 2131689626;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_Alerts = 2131755084;
        public static int Theme_Alerts = 2131755481;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {}
    }
}
