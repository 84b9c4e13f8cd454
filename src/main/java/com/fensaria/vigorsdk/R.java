package com.fensaria.vigorsdk;

public final class R {
    private R() {}

    public static final class attr {
        public static int zxing_framing_rect_height = 2130903362;
        public static int zxing_framing_rect_width = 2130903363;
        public static int zxing_possible_result_points = 2130903364;
        public static int zxing_preview_scaling_strategy = 2130903365;
        public static int zxing_result_view = 2130903366;
        public static int zxing_scanner_layout = 2130903367;
        public static int zxing_use_texture_view = 2130903368;
        public static int zxing_viewfinder_laser = 2130903369;
        public static int zxing_viewfinder_mask = 2130903370;

        private attr() {}
    }

    public static final class color {
        public static int zxing_custom_possible_result_points = 2131034236;
        public static int zxing_custom_result_view = 2131034237;
        public static int zxing_custom_viewfinder_laser = 2131034238;
        public static int zxing_custom_viewfinder_mask = 2131034239;
        public static int zxing_possible_result_points = 2131034240;
        public static int zxing_result_view = 2131034241;
        public static int zxing_status_text = 2131034242;
        public static int zxing_transparent = 2131034243;
        public static int zxing_viewfinder_laser = 2131034244;
        public static int zxing_viewfinder_mask = 2131034245;

        private color() {}
    }

    public static final class drawable {
        public static int muse_button_move = 2131165326;
        public static int muse_button_normal = 2131165327;
        public static int muse_button_selected = 2131165328;
        public static int muse_close_normal = 2131165329;
        public static int muse_close_selected = 2131165330;
        public static int muse_igs_logo = 2131165331;
        public static int muse_loading = 2131165332;
        public static int muse_please_wait = 2131165333;
        public static int vigor_close_normal = 2131165348;
        public static int vigor_close_selected = 2131165349;
        public static int vigorloading = 2131165350;

        private drawable() {}
    }

    public static final class id {
        public static int centerCrop = 2131230802;
        public static int fitCenter = 2131230840;
        public static int fitXY = 2131230841;
        public static int zxing_back_button = 2131230953;
        public static int zxing_barcode_scanner = 2131230954;
        public static int zxing_barcode_surface = 2131230955;
        public static int zxing_camera_closed = 2131230956;
        public static int zxing_camera_error = 2131230957;
        public static int zxing_decode = 2131230958;
        public static int zxing_decode_failed = 2131230959;
        public static int zxing_decode_succeeded = 2131230960;
        public static int zxing_possible_result_points = 2131230961;
        public static int zxing_preview_failed = 2131230962;
        public static int zxing_prewiew_size_ready = 2131230963;
        public static int zxing_status_view = 2131230964;
        public static int zxing_viewfinder_view = 2131230965;

        private id() {}
    }

    public static final class layout {
        public static int linesdk_activity_lineauthentication = 2131427364;
        public static int zxing_barcode_scanner = 2131427390;
        public static int zxing_capture = 2131427391;

        private layout() {}
    }

    public static final class raw {
        public static int zxing_beep = 2131492867;

        private raw() {}
    }

    public static final class string {
        public static int zxing_app_name = 2131558492;
        public static int zxing_button_ok = 2131558493;
        public static int zxing_msg_camera_framework_bug = 2131558494;
        public static int zxing_msg_default_status = 2131558495;

        private string() {}
    }

    public static final class style {
        public static int zxing_CaptureTheme = 2131624323;

        private style() {}
    }

    public static final class styleable {
        public static int[] zxing_camera_preview = {2130903362, 2130903363, 2130903365, 2130903368};
        public static int zxing_camera_preview_zxing_framing_rect_height = 0;
        public static int zxing_camera_preview_zxing_framing_rect_width = 1;
        public static int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
        public static int zxing_camera_preview_zxing_use_texture_view = 3;
        public static int[] zxing_finder = {2130903364, 2130903366, 2130903369, 2130903370};
        public static int zxing_finder_zxing_possible_result_points = 0;
        public static int zxing_finder_zxing_result_view = 1;
        public static int zxing_finder_zxing_viewfinder_laser = 2;
        public static int zxing_finder_zxing_viewfinder_mask = 3;
        public static int[] zxing_view = {2130903367};
        public static int zxing_view_zxing_scanner_layout = 0;

        private styleable() {}
    }
}
