package com.jalnovik.Maruay99;

/** Wrapper class for Android resources. */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_notification = 0x7f070083;
        public static int icon = 0x7f070084;
        private drawable() {}
    }

    public static final class integer {
        public static int google_play_services_version = 0x7f090004;
        private integer() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d001b;
        public static int apps_flyer_dev_key = 0x7f0d001c;
        public static int default_web_client_id = 0x7f0d0047;
        public static int facebook_app_id = 0x7f0d0048;
        public static int fb_login_protocol_scheme = 0x7f0d004c;
        public static int firebase_database_url = 0x7f0d004e;
        public static int gcm_defaultSenderId = 0x7f0d004f;
        public static int google_api_key = 0x7f0d0051;
        public static int google_app_id = 0x7f0d0052;
        public static int google_crash_reporting_api_key = 0x7f0d0053;
        public static int google_storage_bucket = 0x7f0d0054;
        public static int line_channel_id = 0x7f0d0055;
        public static int notification_description = 0x7f0d0057;
        public static int project_id = 0x7f0d0058;
        public static int update_app_url = 0x7f0d005b;
        private string() {}
    }
    public static final class style {
        public static int ClubToolbar = 0x7f0e00a5;
        public static int MyAppTheme = 0x7f0e00b6;
        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f100003;
        public static int provider_paths = 0x7f100004;
        private xml() {}
    }
}
