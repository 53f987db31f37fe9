package com.dalmeza.radio021;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131034163;
        public static int colorPrimary = 2131034164;
        public static int colorPrimaryDark = 2131034165;
        public static int header_bg = 2131034212;
        public static int ic_launcher_background = 2131034215;
        public static int nav_bg = 2131034870;
    }

    public static final class id {
        private id() {
        }

        public static int fab = 2131230888;
        public static int webview = 2131231181;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689500;
        public static int cancel_button = 2131689519;
        public static int no_network_connection = 2131689679;
        public static int try_again_button = 2131689718;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Radio021 = 2131755639;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
