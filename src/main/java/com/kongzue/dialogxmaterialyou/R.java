package com.kongzue.dialogxmaterialyou;

public final class R {
   private R() {}

   public static final class color {
      public static final int dialogxMaterialYouBkgDark = 2131100577;
      public static final int dialogxMaterialYouBkgLight = 2131100578;

      private color() {}
   }

   public static final class drawable {
      public static final int button_dialogx_material_you_light;
      public static final int button_dialogx_material_you_night;
      public static final int rect_dialogx_low_api_material_you_button_press = 2131235004;
      public static final int rect_dialogx_low_api_material_you_button_press_night = 2131235005;
      public static final int rect_dialogx_material_you_bkg_light = 2131235021;
      public static final int rect_dialogx_material_you_bkg_night = 2131235022;
      public static final int rect_dialogx_material_you_bottom_bkg_light = 2131235023;
      public static final int rect_dialogx_material_you_bottom_bkg_night = 2131235024;
      public static final int rect_dialogx_material_you_button_light_forword = 2131235025;
      public static final int rect_dialogx_material_you_button_night_forword = 2131235026;
      public static final int rect_dialogx_material_you_dialogtap = 2131235027;
      public static final int rect_dialogx_material_you_dialogtap_night = 2131235028;
      public static final int rect_dialogx_material_you_popmenu_bkg = 2131235029;
      public static final int rect_dialogx_material_you_popmenu_bkg_night = 2131235030;
      public static final int rect_dialogx_material_you_popnotification_bkg = 2131235031;
      public static final int rect_dialogx_material_you_popnotification_bkg_night = 2131235032;
      public static final int rect_dialogx_material_you_poptip_bkg = 2131235033;
      public static final int rect_dialogx_material_you_poptip_bkg_night = 2131235034;

      static {
         button_dialogx_material_you_light = 2131231852;
         button_dialogx_material_you_night = 2131231853;
      }

      private drawable() {}
   }

   public static final class id {
      public static final int bkg = 2131362667;
      public static final int box_bkg = 2131362699;
      public static final int box_body = 2131362700;
      public static final int box_button = 2131362701;
      public static final int box_content = 2131362702;
      public static final int box_custom = 2131362703;
      public static final int box_list = 2131362706;
      public static final int box_root = 2131362708;
      public static final int btn_selectNegative = 2131362802;
      public static final int btn_selectOther = 2131362803;
      public static final int btn_selectPositive = 2131362804;
      public static final int img_dialogx_pop_icon = 2131364431;
      public static final int img_tab = 2131364481;
      public static final int img_zoom_activity = 2131364487;
      public static final int listMenu = 2131365813;
      public static final int scrollView = 2131367612;
      public static final int space_other_button = 2131367740;
      public static final int txt_dialog_tip = 2131369211;
      public static final int txt_dialog_title = 2131369212;
      public static final int txt_dialogx_button = 2131369213;
      public static final int txt_dialogx_pop_message = 2131369215;
      public static final int txt_dialogx_pop_text = 2131369216;
      public static final int txt_dialogx_pop_title = 2131369217;
      public static final int txt_input = 2131369219;

      private id() {}
   }

   public static final class layout {
      public static final int layout_dialogx_bottom_material_you;
      public static final int layout_dialogx_bottom_material_you_dark;
      public static final int layout_dialogx_fullscreen_material_you = 2131559811;
      public static final int layout_dialogx_fullscreen_material_you_dark = 2131559812;
      public static final int layout_dialogx_material_you;
      public static final int layout_dialogx_material_you_dark;
      public static final int layout_dialogx_popmenu_material_you;
      public static final int layout_dialogx_popmenu_material_you_dark;
      public static final int layout_dialogx_popnotification_material_you;
      public static final int layout_dialogx_popnotification_material_you_dark;
      public static final int layout_dialogx_poptip_material_you;
      public static final int layout_dialogx_poptip_material_you_dark;

      static {
         layout_dialogx_bottom_material_you = 2131559805;
         layout_dialogx_bottom_material_you_dark = 2131559806;
         layout_dialogx_material_you = 2131559815;
         layout_dialogx_material_you_dark = 2131559816;
         layout_dialogx_popmenu_material_you = 2131559819;
         layout_dialogx_popmenu_material_you_dark = 2131559820;
         layout_dialogx_popnotification_material_you = 2131559823;
         layout_dialogx_popnotification_material_you_dark = 2131559824;
         layout_dialogx_poptip_material_you = 2131559827;
         layout_dialogx_poptip_material_you_dark = 2131559828;
      }

      private layout() {}
   }

   public static final class style {
      public static final int DialogXCompatThemeLight = 2132017481;
      public static final int DialogXCompatThemeNight = 2132017482;

      private style() {}
   }
}
