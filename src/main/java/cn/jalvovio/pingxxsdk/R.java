package cn.jalvovio.pingxxsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
    
        public static final int Theme=0x7f070004;
    
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int good_item_name=0x7f0500d4;
        public static final int hello_world=0x7f0500d5;
        public static final int pingpp_alipay=0x7f0500f3;
        public static final int pingpp_back_activity_pay=0x7f0500f4;
        public static final int pingpp_bfb=0x7f0500f5;
        public static final int pingpp_continue_buy=0x7f0500f6;
        public static final int pingpp_copyright=0x7f0500f7;
        public static final int pingpp_create_bill=0x7f0500f8;
        public static final int pingpp_label_amount=0x7f0500f9;
        public static final int pingpp_label_bill_name=0x7f0500fa;
        public static final int pingpp_pay_failed=0x7f0500fb;
        public static final int pingpp_prompt_pay_falied=0x7f0500fc;
        public static final int pingpp_title_activity_pay=0x7f0500fd;
        public static final int pingpp_title_activity_pay_failed=0x7f0500fe;
        public static final int pingpp_title_activity_pay_filed=0x7f0500ff;
        public static final int pingpp_title_activity_pay_sucessed=0x7f050100;
        public static final int pingpp_title_activity_success=0x7f050101;
        public static final int pingpp_upmp=0x7f050102;
        public static final int pingpp_wechar=0x7f050103;
        public static final int title_test_activity=0x7f050122;
    }
    public static final class layout {
        public static final int pingpp_activity_pay=0x7f030022;
        public static final int pingpp_activity_pay_failed=0x7f030023;
        public static final int pingpp_activity_pay_successed=0x7f030024;
        public static final int pingpp_bill_item=0x7f030025;
    
    }
    public static final class id {
        public static final int alipayButton=0x7f0a0084;
        public static final int bfbButton=0x7f0a0086;
        public static final int bill_layout=0x7f0a0089;
        public static final int bill_list=0x7f0a0083;
        public static final int button=0x7f0a008a;
        public static final int category_name=0x7f0a008c;
        public static final int count=0x7f0a0030;
        public static final int error_msg=0x7f0a008b;
        public static final int lable_order_number=0x7f0a007f;
        public static final int lable_order_total_money=0x7f0a0081;
        public static final int name=0x7f0a002d;
        public static final int textView8=0x7f0a0088;
        public static final int textview_order_number=0x7f0a0080;
        public static final int textview_total_money=0x7f0a0082;
        public static final int title=0x7f0a007e;
        public static final int upmpButton=0x7f0a0087;
        public static final int wechatButton=0x7f0a0085;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02003d;
        public static final int icon=0x7f02003e;
        public static final int icon2=0x7f02003f;
        public static final int icon3=0x7f020040;
        public static final int pingpp_alipay=0x7f02008d;
        public static final int pingpp_baidu=0x7f02008e;
        public static final int pingpp_common_pay_button_blue=0x7f02008f;
        public static final int pingpp_common_pay_button_green=0x7f020090;
        public static final int pingpp_common_pay_channel_btton=0x7f020091;
        public static final int pingpp_done=0x7f020092;
        public static final int pingpp_failed=0x7f020093;
        public static final int pingpp_shopping=0x7f020094;
        public static final int pingpp_success=0x7f020095;
        public static final int pingpp_unionpay=0x7f020096;
        public static final int pingpp_wechat=0x7f020097;
        public static final int pinus=0x7f020098;
        public static final int weixinzhifu=0x7f020134;
        public static final int xiadan=0x7f020139;
        public static final int zhifubao=0x7f020142;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
}
