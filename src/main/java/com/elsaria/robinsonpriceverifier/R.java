package com.elsaria.robinsonpriceverifier;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int Green = 2131034112;
        public static final int Red = 2131034113;
        public static final int black = 2131034147;
        public static final int colorBack = 2131034160;
        public static final int purple_200 = 2131034739;
        public static final int purple_500 = 2131034740;
        public static final int purple_700 = 2131034741;
        public static final int teal_200 = 2131034754;
        public static final int teal_700 = 2131034755;
        public static final int white = 2131034758;

        private color() {
        }
    }

    public static final class drawable {
        public static final int apple = 2131165304;
        public static final int buttonbackground = 2131165315;
        public static final int ee = 2131165321;
        public static final int ic_launch_background = 2131165326;
        public static final int ic_launcher_background = 2131165327;
        public static final int ic_launcher_foreground = 2131165328;
        public static final int robinson_bg = 2131165408;
        public static final int txtbackground = 2131165412;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_main_vv_player = 2131230790;
        public static final int add = 2131230791;
        public static final int addimage = 2131230792;
        public static final int btnCancel = 2131230820;
        public static final int btnOkay = 2131230821;
        public static final int btnsave = 2131230822;
        public static final int constraintLayout = 2131230849;
        public static final int constraintLayout2 = 2131230850;
        public static final int edtBarcode = 2131230898;
        public static final int edtaddbarcode = 2131230899;
        public static final int edtadddescription = 2131230900;
        public static final int edtaddprice = 2131230901;
        public static final int imageView = 2131230948;
        public static final int image_flipper = 2131230949;
        public static final int passwordText = 2131231060;
        public static final int screenSaver = 2131231087;
        public static final int textView = 2131231179;
        public static final int textView3 = 2131231180;
        public static final int txtDescription = 2131231206;
        public static final int txtNotFount = 2131231207;
        public static final int txtPrice = 2131231208;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_close_program = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_splash_screen_password = 2131427358;
        public static final int add = 2131427359;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launch = 2131623936;
        public static final int ic_launch_foreground = 2131623937;
        public static final int ic_launch_round = 2131623938;
        public static final int ic_launcher = 2131623939;
        public static final int ic_launcher_round = 2131623940;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_RobinsonPriceVerifier = 2131821154;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
