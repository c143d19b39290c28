package eltatro.xianqi;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int demo_base_info = 2131034112;
        public static final int demo_btn_text = 2131034113;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int archivebg = 2130837504;
        public static final int archivenull = 2130837505;
        public static final int archivenum = 2130837506;
        public static final int archivenumk = 2130837507;
        public static final int archiveui0 = 2130837508;
        public static final int arrow = 2130837509;
        public static final int back = 2130837510;
        public static final int background = 2130837511;
        public static final int canjumode0 = 2130837512;
        public static final int canjumode1 = 2130837513;
        public static final int canjunum = 2130837514;
        public static final int canjuquan = 2130837515;
        public static final int chessblack = 2130837516;
        public static final int chessblackb = 2130837517;
        public static final int chessboard = 2130837518;
        public static final int chessk = 2130837519;
        public static final int chessred = 2130837520;
        public static final int chessredb = 2130837521;
        public static final int chickbegin = 2130837522;
        public static final int cjys = 2130837523;
        public static final int cputhink = 2130837524;
        public static final int delete0 = 2130837525;
        public static final int delete1 = 2130837526;
        public static final int djj0 = 2130837527;
        public static final int djj1 = 2130837528;
        public static final int djjx = 2130837529;
        public static final int dw0 = 2130837530;
        public static final int dw1 = 2130837531;
        public static final int eateffect = 2130837532;
        public static final int fu = 2130837533;
        public static final int fu1 = 2130837534;
        public static final int gamebg = 2130837535;
        public static final int gameuicd = 2130837536;
        public static final int gameuihq = 2130837537;
        public static final int gameuinum = 2130837538;
        public static final int gameuizi0 = 2130837539;
        public static final int gdyx = 2130837540;
        public static final int goumai = 2130837541;
        public static final int goumai2 = 2130837542;
        public static final int help = 2130837543;
        public static final int icon = 2130837544;
        public static final int isdelete = 2130837545;
        public static final int jiang0 = 2130837546;
        public static final int jiang1 = 2130837547;
        public static final int jiang10 = 2130837548;
        public static final int jiang11 = 2130837549;
        public static final int jiang12 = 2130837550;
        public static final int jiang2 = 2130837551;
        public static final int jiang3 = 2130837552;
        public static final int jiang4 = 2130837553;
        public static final int jiang5 = 2130837554;
        public static final int jiang6 = 2130837555;
        public static final int jiang7 = 2130837556;
        public static final int jiang8 = 2130837557;
        public static final int jiang9 = 2130837558;
        public static final int lastchessblack = 2130837559;
        public static final int lastchessred = 2130837560;
        public static final int layout_border = 2130837561;
        public static final int loading1 = 2130837562;
        public static final int loadline = 2130837563;
        public static final int loadline1 = 2130837564;
        public static final int loadline2 = 2130837565;
        public static final int logo0 = 2130837566;
        public static final int logo2 = 2130837567;
        public static final int lose0 = 2130837568;
        public static final int lose1 = 2130837569;
        public static final int lose2 = 2130837570;
        public static final int lose3 = 2130837571;
        public static final int lv = 2130837572;
        public static final int lvzi0 = 2130837573;
        public static final int lvzi1 = 2130837574;
        public static final int lvzi2 = 2130837575;
        public static final int lzlb = 2130837576;
        public static final int menuabout = 2130837577;
        public static final int menubg = 2130837578;
        public static final int menubg1 = 2130837579;
        public static final int menuexit0 = 2130837580;
        public static final int menuexit1 = 2130837581;
        public static final int menuhelp0 = 2130837582;
        public static final int menuhelp1 = 2130837583;
        public static final int menuksyx0 = 2130837584;
        public static final int menuksyx1 = 2130837585;
        public static final int menuset0 = 2130837586;
        public static final int menuset1 = 2130837587;
        public static final int num0 = 2130837588;
        public static final int pathpoint = 2130837589;
        public static final int pay_float_title = 2130837590;
        public static final int qjj0 = 2130837591;
        public static final int qjj1 = 2130837592;
        public static final int setui0 = 2130837593;
        public static final int setui2 = 2130837594;
        public static final int setziclose0 = 2130837595;
        public static final int setziclose1 = 2130837596;
        public static final int setziopen0 = 2130837597;
        public static final int setziopen1 = 2130837598;
        public static final int sexit = 2130837599;
        public static final int shelp = 2130837600;
        public static final int sheng = 2130837601;
        public static final int sheng1 = 2130837602;
        public static final int shop = 2130837603;
        public static final int shopbtn = 2130837604;
        public static final int shopbtn0 = 2130837605;
        public static final int smcg0 = 2130837606;
        public static final int smcg1 = 2130837607;
        public static final int smenubg = 2130837608;
        public static final int ssave = 2130837609;
        public static final int sset = 2130837610;
        public static final int stolose = 2130837611;
        public static final int tg0 = 2130837612;
        public static final int tg1 = 2130837613;
        public static final int tg2 = 2130837614;
        public static final int tg3 = 2130837615;
        public static final int tg4 = 2130837616;
        public static final int tishi = 2130837617;
        public static final int tishiui0 = 2130837618;
        public static final int tishiui1 = 2130837619;
        public static final int tishiui2 = 2130837620;
        public static final int title = 2130837621;
        public static final int vsmode0 = 2130837622;
        public static final int vsmode1 = 2130837623;
        public static final int win0 = 2130837624;
        public static final int win1 = 2130837625;
        public static final int win2 = 2130837626;
        public static final int win3 = 2130837627;
        public static final int wkq = 2130837628;
        public static final int xw0 = 2130837629;
        public static final int xw1 = 2130837630;
        public static final int xyb = 2130837631;
        public static final int zl0 = 2130837632;
        public static final int zl1 = 2130837633;
        public static final int zybg = 2130837634;
        public static final int zyxz0 = 2130837635;
        public static final int zyxz1 = 2130837636;
        public static final int zyxz2 = 2130837637;
        public static final int zyxz3 = 2130837638;
        public static final int zyxz4 = 2130837639;
    }

    public static final class id {
        public static final int button1 = 2131296259;
        public static final int button2 = 2131296260;
        public static final int demo_add_pay_record = 2131296266;
        public static final int demo_channel_info = 2131296261;
        public static final int demo_get_channel_info = 2131296265;
        public static final int demo_go_horizontal = 2131296269;
        public static final int demo_go_virtical = 2131296268;
        public static final int demo_infomation = 2131296262;
        public static final int demo_log_txt = 2131296270;
        public static final int demo_pay_by_sdk_fixed = 2131296263;
        public static final int demo_pay_by_sdk_unfixed = 2131296264;
        public static final int textView1 = 2131296258;
        public static final int txt_username = 2131296257;
        public static final int unicom_sms_pay_good_input_id = 2131296267;
        public static final int username = 2131296256;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int sdk_test_activity_horizontal = 2130903041;
        public static final int sdk_test_activity_virtical = 2130903042;
        public static final int sdk_welcome_activity = 2130903043;
    }

    public static final class raw {
        public static final int check = 2130968576;
        public static final int chessmove = 2130968577;
        public static final int chioce = 2130968578;
        public static final int eatchess = 2130968579;
        public static final int gamebg = 2130968580;
        public static final int gamebg1 = 2130968581;
        public static final int jiangjun = 2130968582;
        public static final int lose = 2130968583;
        public static final int start = 2130968584;
        public static final int win = 2130968585;
    }

    public static final class string {
        public static final int amount = 2131165206;
        public static final int app_channel = 2131165205;
        public static final int app_ext_1 = 2131165213;
        public static final int app_ext_2 = 2131165214;
        public static final int app_key = 2131165203;
        public static final int app_name = 2131165184;
        public static final int app_user_id = 2131165210;
        public static final int app_user_name = 2131165209;
        public static final int data_format_error = 2131165221;
        public static final int demo_add_pay_record = 2131165191;
        public static final int demo_current_user_info = 2131165189;
        public static final int demo_footer_right = 2131165192;
        public static final int demo_get_channel_info = 2131165190;
        public static final int demo_go_horizontal = 2131165186;
        public static final int demo_go_virtical = 2131165185;
        public static final int demo_pay_app_ext1 = 2131165219;
        public static final int demo_pay_app_ext2 = 2131165220;
        public static final int demo_pay_app_name = 2131165216;
        public static final int demo_pay_app_user_name = 2131165217;
        public static final int demo_pay_by_sdk_fixed = 2131165187;
        public static final int demo_pay_by_sdk_unfixed = 2131165188;
        public static final int demo_pay_product_name = 2131165218;
        public static final int exchange_rate = 2131165207;
        public static final int fixed_pay = 2131165197;
        public static final int fixed_pay_bg_transparent = 2131165196;
        public static final int fixed_pay_bg_visible = 2131165195;
        public static final int fixed_pay_portrait = 2131165201;
        public static final int not_fixed_pay = 2131165200;
        public static final int not_fixed_pay_bg_transparent = 2131165199;
        public static final int not_fixed_pay_bg_visible = 2131165198;
        public static final int not_unicom_sim_card_error = 2131165222;
        public static final int pay = 2131165215;
        public static final int pay_callback_toast = 2131165202;
        public static final int private_key = 2131165204;
        public static final int product_id = 2131165212;
        public static final int product_name = 2131165211;
        public static final int test_app_name = 2131165208;
        public static final int unicom_pay = 2131165194;
        public static final int unicom_pay_good_input_id = 2131165193;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
