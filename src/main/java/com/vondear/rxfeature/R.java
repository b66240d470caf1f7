package com.vondear.rxfeature;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int capture=0x7f070064;
    public static final int circle_bar_code_tool=0x7f070065;
    public static final int circle_capture_code_tool=0x7f070066;
    public static final int circle_qr_code_tool=0x7f070067;
    public static final int code_icon=0x7f070069;
    public static final int linecode_icon=0x7f0700b2;
    public static final int next_code_tool=0x7f0700b9;
    public static final int rxtool_scan_ray=0x7f0700c8;
    public static final int s_img=0x7f0700c9;
    public static final int s_left_jiantou=0x7f0700ca;
    public static final int s_light=0x7f0700cb;
    public static final int scan_mask=0x7f0700cc;
    public static final int shape_small_round_blue1_code_tool=0x7f0700d3;
    public static final int shape_small_round_blue_code_tool=0x7f0700d4;
    public static final int transparent_bg_code_tool=0x7f07012c;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_code_tool=0x7f0a001c;
    public static final int activity_scaner_code=0x7f0a0022;
  }

  public static final class id {
    private id() {}

    public static final int about_version_code=0x7f08000e;
    public static final int activity_code_tool=0x7f080023;
    public static final int auto_focus=0x7f08002b;
    public static final int bottom_mask=0x7f080033;
    public static final int capture_containter=0x7f080040;
    public static final int capture_crop_layout=0x7f080041;
    public static final int capture_preview=0x7f080042;
    public static final int capture_scan_line=0x7f080043;
    public static final int complete_password=0x7f080055;
    public static final int complete_qrpaword=0x7f080056;
    public static final int complete_zhuce=0x7f080057;
    public static final int decode=0x7f080063;
    public static final int decode_failed=0x7f080064;
    public static final int decode_succeeded=0x7f080065;
    public static final int encode_failed=0x7f080071;
    public static final int encode_succeeded=0x7f080072;
    public static final int et_bar_code=0x7f080074;
    public static final int et_qr_code=0x7f080075;
    public static final int gridview=0x7f080084;
    public static final int imageView1=0x7f08008f;
    public static final int imageView2=0x7f080090;
    public static final int iv_bar_code=0x7f080099;
    public static final int iv_create_bar_code=0x7f08009b;
    public static final int iv_create_qr_code=0x7f08009c;
    public static final int iv_qr_code=0x7f0800a0;
    public static final int launch_product_query=0x7f0800a5;
    public static final int left_mask=0x7f0800ab;
    public static final int ll_bar=0x7f0800c3;
    public static final int ll_bar_code=0x7f0800c4;
    public static final int ll_bar_root=0x7f0800c5;
    public static final int ll_code=0x7f0800c6;
    public static final int ll_qr=0x7f0800c7;
    public static final int ll_qr_root=0x7f0800c8;
    public static final int ll_scan_help=0x7f0800c9;
    public static final int ll_scaner=0x7f0800ca;
    public static final int nestedScrollView=0x7f0800d8;
    public static final int quit=0x7f080100;
    public static final int register_phone_edittext=0x7f080105;
    public static final int restart_preview=0x7f08010a;
    public static final int return_scan_result=0x7f08010b;
    public static final int right_mask=0x7f080110;
    public static final int rl_title=0x7f080113;
    public static final int rx_title=0x7f080116;
    public static final int search_book_contents_failed=0x7f08011f;
    public static final int search_book_contents_succeeded=0x7f080120;
    public static final int split=0x7f080135;
    public static final int ticker_made_count=0x7f08015f;
    public static final int ticker_scan_count=0x7f080160;
    public static final int top_back=0x7f08016d;
    public static final int top_mask=0x7f08016e;
    public static final int top_openpicture=0x7f08016f;
    public static final int webview=0x7f080195;
    public static final int zhuce_title=0x7f08019a;
  }

  public static final class string {
    private string() {}

    public static final int app_name=0x7f0d0027;
  }

  public static final class style {
    private style() {}

    public static final int TickerTextAppearanceCodeTool=0x7f0e011f;
  }
}
