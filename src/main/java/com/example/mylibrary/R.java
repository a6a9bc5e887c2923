package com.example.mylibrary;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int recorder_sdk_left_in_activity = 2130772073;
        public static final int recorder_sdk_left_out_activity = 2130772074;
        public static final int recorder_sdk_layout_fall_down = 2130772067;
        public static final int recorder_sdk_layout_fall_down_item = 2130772068;
        public static final int recorder_sdk_layout_from_bottom = 2130772069;
        public static final int recorder_sdk_layout_from_bottom_item = 2130772070;
        public static final int recorder_sdk_layout_from_right = 2130772071;
        public static final int recorder_sdk_layout_from_right_item = 2130772072;
        public static final int recorder_sdk_right_in_activity = 2130772075;
        public static final int recorder_sdk_right_out_activity = 2130772076;
        public static final int recorder_sdk_scale_animation = 2130772077;
        public static final int recorder_sdk_shake_anim = 2130772078;
        public static final int recorder_sdk_shake_interpolator = 2130772079;
        public static final int recorder_sdk_window_bottom_in = 2130772080;
        public static final int recorder_sdk_window_bottom_out = 2130772081;
        public static final int recorder_sdk_window_ios_in = 2130772082;
        public static final int recorder_sdk_window_ios_out = 2130772083;
        public static final int recorder_sdk_window_left_in = 2130772084;
        public static final int recorder_sdk_window_left_out = 2130772085;
        public static final int recorder_sdk_window_right_in = 2130772086;
        public static final int recorder_sdk_window_right_out = 2130772087;
        public static final int recorder_sdk_window_scale_in = 2130772088;
        public static final int recorder_sdk_window_scale_out = 2130772089;
        public static final int recorder_sdk_window_top_in = 2130772090;
        public static final int recorder_sdk_window_top_out = 2130772091;
    }
    public static final class attr {
        private attr() {}
        public static final int bar_leftDrawable = 2130968801;
        public static final int bar_leftDrawablePadding = 2130968802;
        public static final int bar_leftDrawableSize = 2130968803;
        public static final int bar_leftDrawableTint = 2130968804;
        public static final int bar_leftText = 2130968805;
        public static final int bar_leftTextColor = 2130968806;
        public static final int bar_leftTextHint = 2130968807;
        public static final int bar_leftTextSize = 2130968808;
        public static final int bar_lineDrawable = 2130968809;
        public static final int bar_lineMargin = 2130968810;
        public static final int bar_lineSize = 2130968811;
        public static final int bar_lineVisible = 2130968812;
        public static final int bar_rightDrawable = 2130968813;
        public static final int bar_rightDrawablePadding = 2130968814;
        public static final int bar_rightDrawableSize = 2130968815;
        public static final int bar_rightDrawableTint = 2130968816;
        public static final int bar_rightText = 2130968817;
        public static final int bar_rightTextColor = 2130968818;
        public static final int bar_rightTextHint = 2130968819;
        public static final int bar_rightTextSize = 2130968820;
        public static final int colorAccent = 2130969020;
        public static final int drawableHeight = 2130969216;
        public static final int drawableWidth = 2130969224;
        public static final int errorColor = 2130969259;
        public static final int fillDrawable = 2130969318;
        public static final int grade = 2130969375;
        public static final int gradeCount = 2130969376;
        public static final int gradeHeight = 2130969377;
        public static final int gradeSpace = 2130969378;
        public static final int gradeStep = 2130969379;
        public static final int gradeWidth = 2130969380;
        public static final int halfDrawable = 2130969398;
        public static final int inputRegex = 2130969461;
        public static final int normalDrawable = 2130969906;
        public static final int pb_animDuration = 2130969953;
        public static final int pb_lineColor = 2130969954;
        public static final int pb_lineSize = 2130969955;
        public static final int progressColor = 2130970014;
        public static final int progressStyle = 2130970019;
        public static final int recorderSdkArcColor = 2130970120;
        public static final int recorderSdkArcWidth = 2130970121;
        public static final int recorderSdkBackgroundColor = 2130970122;
        public static final int recorderSdkBarDarkFont = 2130970123;
        public static final int recorderSdkCircleColor = 2130970124;
        public static final int recorderSdkCircleWidth = 2130970125;
        public static final int recorderSdkFileTextColor = 2130970126;
        public static final int recorderSdkFileTextFalseColor = 2130970127;
        public static final int recorderSdkIconAdd = 2130970128;
        public static final int recorderSdkIconClose = 2130970129;
        public static final int recorderSdkIconFile = 2130970130;
        public static final int recorderSdkIconLeft = 2130970131;
        public static final int recorderSdkIconSetting = 2130970132;
        public static final int recorderSdkInitProgress = 2130970133;
        public static final int recorderSdkJt = 2130970134;
        public static final int recorderSdkLineColor = 2130970135;
        public static final int recorderSdkSc = 2130970136;
        public static final int recorderSdkSettingBack = 2130970137;
        public static final int recorderSdkTextColor = 2130970138;
        public static final int recorderSdkTextSize = 2130970139;
        public static final int recorderSdkXz = 2130970140;
        public static final int recorderSdkaddDeviceBotmBgColor = 2130970141;
        public static final int recorderSdkaddDeviceBotmTitleColor = 2130970142;
        public static final int recorderSdkaddDeviceColor = 2130970143;
        public static final int recorderSdkconnectRecorderBgColor = 2130970144;
        public static final int recorderSdkconnectRecorderTextColor = 2130970145;
        public static final int recorderSdkdialogBtnLayoutDefaultTextColor = 2130970146;
        public static final int recorderSdkdialogBtnLayoutNextBgColor = 2130970147;
        public static final int recorderSdkdialogBtnLayoutNextTextColor = 2130970148;
        public static final int recorderSdkdialogBtnLayoutTextColor = 2130970149;
        public static final int recorderSdkdialogSdkBg = 2130970150;
        public static final int recorderSdkdialogSdkEditTextBgColor = 2130970151;
        public static final int recorderSdkdialogSdkEditTextColor = 2130970152;
        public static final int recorderSdkdialogSdkEditTextHintColor = 2130970153;
        public static final int recorderSdkoccupationMap = 2130970154;
        public static final int recorderSdktheme_identifier = 2130970155;
        public static final int recorderSdktitleColor = 2130970156;
        public static final int regexType = 2130970159;
        public static final int scaleRatio = 2130970261;
        public static final int sizeRatio = 2130970403;
        public static final int succeedColor = 2130970548;
        public static final int triangle = 2130970758;
    }
    public static final class color {
        private color() {}
        public static final int recorder_sdk_app_color_f6 = 2131101636;
        public static final int recorder_sdk_black = 2131101637;
        public static final int recorder_sdk_black10 = 2131101638;
        public static final int recorder_sdk_black15 = 2131101639;
        public static final int recorder_sdk_black20 = 2131101640;
        public static final int recorder_sdk_black222222 = 2131101641;
        public static final int recorder_sdk_black25 = 2131101642;
        public static final int recorder_sdk_black30 = 2131101643;
        public static final int recorder_sdk_black333333 = 2131101644;
        public static final int recorder_sdk_black35 = 2131101645;
        public static final int recorder_sdk_black40 = 2131101646;
        public static final int recorder_sdk_black45 = 2131101647;
        public static final int recorder_sdk_black5 = 2131101648;
        public static final int recorder_sdk_black50 = 2131101649;
        public static final int recorder_sdk_black55 = 2131101650;
        public static final int recorder_sdk_black60 = 2131101651;
        public static final int recorder_sdk_black65 = 2131101652;
        public static final int recorder_sdk_black70 = 2131101653;
        public static final int recorder_sdk_black75 = 2131101654;
        public static final int recorder_sdk_black80 = 2131101655;
        public static final int recorder_sdk_black85 = 2131101656;
        public static final int recorder_sdk_black90 = 2131101657;
        public static final int recorder_sdk_black95 = 2131101658;
        public static final int recorder_sdk_blue = 2131101659;
        public static final int recorder_sdk_color_010101 = 2131101660;
        public static final int recorder_sdk_color_0C0C0D = 2131101661;
        public static final int recorder_sdk_color_0b0f18 = 2131101662;
        public static final int recorder_sdk_color_0d1321 = 2131101663;
        public static final int recorder_sdk_color_0e1321 = 2131101664;
        public static final int recorder_sdk_color_12FAFAFF = 2131101665;
        public static final int recorder_sdk_color_141414 = 2131101666;
        public static final int recorder_sdk_color_19B851 = 2131101667;
        public static final int recorder_sdk_color_1AFAFAFF = 2131101668;
        public static final int recorder_sdk_color_1AFCFCFF = 2131101669;
        public static final int recorder_sdk_color_20bb64 = 2131101670;
        public static final int recorder_sdk_color_242426 = 2131101671;
        public static final int recorder_sdk_color_242933 = 2131101672;
        public static final int recorder_sdk_color_2F6FEF = 2131101673;
        public static final int recorder_sdk_color_363840 = 2131101674;
        public static final int recorder_sdk_color_4EA3FF = 2131101675;
        public static final int recorder_sdk_color_58606b = 2131101676;
        public static final int recorder_sdk_color_666666 = 2131101677;
        public static final int recorder_sdk_color_7C3B05 = 2131101678;
        public static final int recorder_sdk_color_803F08 = 2131101679;
        public static final int recorder_sdk_color_999999 = 2131101680;
        public static final int recorder_sdk_color_A6f0f0f0 = 2131101681;
        public static final int recorder_sdk_color_B0B0B0 = 2131101682;
        public static final int recorder_sdk_color_CCCCCC = 2131101683;
        public static final int recorder_sdk_color_D2D4D9 = 2131101684;
        public static final int recorder_sdk_color_E0E0E0 = 2131101685;
        public static final int recorder_sdk_color_EAEAEB = 2131101686;
        public static final int recorder_sdk_color_F0F1F5 = 2131101687;
        public static final int recorder_sdk_color_F0F2F5 = 2131101688;
        public static final int recorder_sdk_color_F2F3F7 = 2131101689;
        public static final int recorder_sdk_color_F5F5F5 = 2131101690;
        public static final int recorder_sdk_color_F5F6FA = 2131101691;
        public static final int recorder_sdk_color_F93247 = 2131101692;
        public static final int recorder_sdk_color_FF6600 = 2131101693;
        public static final int recorder_sdk_color_FFB071 = 2131101694;
        public static final int recorder_sdk_color_FFBE4A = 2131101695;
        public static final int recorder_sdk_color_background = 2131101696;
        public static final int recorder_sdk_color_d8d8d8 = 2131101697;
        public static final int recorder_sdk_color_da1624 = 2131101698;
        public static final int recorder_sdk_color_f7f7f7 = 2131101699;
        public static final int recorder_sdk_color_oc1422 = 2131101700;
        public static final int recorder_sdk_common_accent_color = 2131101701;
        public static final int recorder_sdk_common_button_disable_color = 2131101702;
        public static final int recorder_sdk_common_button_pressed_color = 2131101703;
        public static final int recorder_sdk_common_cancel_text_color = 2131101704;
        public static final int recorder_sdk_common_confirm_text_color = 2131101705;
        public static final int recorder_sdk_common_icon_color = 2131101706;
        public static final int recorder_sdk_common_line_color = 2131101707;
        public static final int recorder_sdk_common_primary_color = 2131101708;
        public static final int recorder_sdk_common_primary_dark_color = 2131101709;
        public static final int recorder_sdk_common_text_color = 2131101710;
        public static final int recorder_sdk_common_text_hint_color = 2131101711;
        public static final int recorder_sdk_common_window_background_color = 2131101712;
        public static final int recorder_sdk_gold = 2131101713;
        public static final int recorder_sdk_gray = 2131101714;
        public static final int recorder_sdk_green = 2131101715;
        public static final int recorder_sdk_orange = 2131101716;
        public static final int recorder_sdk_panda = 2131101717;
        public static final int recorder_sdk_pink = 2131101718;
        public static final int recorder_sdk_purple = 2131101719;
        public static final int recorder_sdk_red = 2131101720;
        public static final int recorder_sdk_transparent = 2131101721;
        public static final int recorder_sdk_white = 2131101722;
        public static final int recorder_sdk_white10 = 2131101723;
        public static final int recorder_sdk_white15 = 2131101724;
        public static final int recorder_sdk_white20 = 2131101725;
        public static final int recorder_sdk_white25 = 2131101726;
        public static final int recorder_sdk_white30 = 2131101727;
        public static final int recorder_sdk_white35 = 2131101728;
        public static final int recorder_sdk_white40 = 2131101729;
        public static final int recorder_sdk_white45 = 2131101730;
        public static final int recorder_sdk_white5 = 2131101731;
        public static final int recorder_sdk_white50 = 2131101732;
        public static final int recorder_sdk_white55 = 2131101733;
        public static final int recorder_sdk_white60 = 2131101734;
        public static final int recorder_sdk_white65 = 2131101735;
        public static final int recorder_sdk_white70 = 2131101736;
        public static final int recorder_sdk_white75 = 2131101737;
        public static final int recorder_sdk_white80 = 2131101738;
        public static final int recorder_sdk_white85 = 2131101739;
        public static final int recorder_sdk_white88 = 2131101740;
        public static final int recorder_sdk_white90 = 2131101741;
        public static final int recorder_sdk_white95 = 2131101742;
        public static final int recorder_sdk_yellow = 2131101743;
    }
    public static final class dimen {
        private dimen() {}
        public static final int dp_0_1 = 2131165507;
        public static final int dp_0_5 = 2131165508;
        public static final int dp_1 = 2131165509;
        public static final int dp_10 = 2131165510;
        public static final int dp_100 = 2131165511;
        public static final int dp_101 = 2131165512;
        public static final int dp_102 = 2131165513;
        public static final int dp_103 = 2131165514;
        public static final int dp_104 = 2131165515;
        public static final int dp_105 = 2131165516;
        public static final int dp_106 = 2131165517;
        public static final int dp_107 = 2131165518;
        public static final int dp_108 = 2131165519;
        public static final int dp_109 = 2131165520;
        public static final int dp_11 = 2131165521;
        public static final int dp_110 = 2131165522;
        public static final int dp_111 = 2131165523;
        public static final int dp_112 = 2131165524;
        public static final int dp_113 = 2131165525;
        public static final int dp_114 = 2131165526;
        public static final int dp_115 = 2131165527;
        public static final int dp_116 = 2131165528;
        public static final int dp_117 = 2131165529;
        public static final int dp_118 = 2131165530;
        public static final int dp_119 = 2131165531;
        public static final int dp_12 = 2131165532;
        public static final int dp_120 = 2131165533;
        public static final int dp_121 = 2131165534;
        public static final int dp_122 = 2131165535;
        public static final int dp_123 = 2131165536;
        public static final int dp_124 = 2131165537;
        public static final int dp_125 = 2131165538;
        public static final int dp_126 = 2131165539;
        public static final int dp_127 = 2131165540;
        public static final int dp_128 = 2131165541;
        public static final int dp_129 = 2131165542;
        public static final int dp_13 = 2131165543;
        public static final int dp_130 = 2131165544;
        public static final int dp_131 = 2131165545;
        public static final int dp_132 = 2131165546;
        public static final int dp_133 = 2131165547;
        public static final int dp_134 = 2131165548;
        public static final int dp_135 = 2131165549;
        public static final int dp_136 = 2131165550;
        public static final int dp_137 = 2131165551;
        public static final int dp_138 = 2131165552;
        public static final int dp_139 = 2131165553;
        public static final int dp_14 = 2131165554;
        public static final int dp_140 = 2131165555;
        public static final int dp_141 = 2131165556;
        public static final int dp_142 = 2131165557;
        public static final int dp_143 = 2131165558;
        public static final int dp_144 = 2131165559;
        public static final int dp_145 = 2131165560;
        public static final int dp_146 = 2131165561;
        public static final int dp_147 = 2131165562;
        public static final int dp_148 = 2131165563;
        public static final int dp_149 = 2131165564;
        public static final int dp_15 = 2131165565;
        public static final int dp_150 = 2131165566;
        public static final int dp_151 = 2131165567;
        public static final int dp_152 = 2131165568;
        public static final int dp_153 = 2131165569;
        public static final int dp_154 = 2131165570;
        public static final int dp_155 = 2131165571;
        public static final int dp_156 = 2131165572;
        public static final int dp_157 = 2131165573;
        public static final int dp_158 = 2131165574;
        public static final int dp_159 = 2131165575;
        public static final int dp_16 = 2131165576;
        public static final int dp_160 = 2131165577;
        public static final int dp_161 = 2131165578;
        public static final int dp_162 = 2131165579;
        public static final int dp_163 = 2131165580;
        public static final int dp_164 = 2131165581;
        public static final int dp_165 = 2131165582;
        public static final int dp_166 = 2131165583;
        public static final int dp_167 = 2131165584;
        public static final int dp_168 = 2131165585;
        public static final int dp_169 = 2131165586;
        public static final int dp_17 = 2131165587;
        public static final int dp_170 = 2131165588;
        public static final int dp_171 = 2131165589;
        public static final int dp_172 = 2131165590;
        public static final int dp_173 = 2131165591;
        public static final int dp_174 = 2131165592;
        public static final int dp_175 = 2131165593;
        public static final int dp_176 = 2131165594;
        public static final int dp_177 = 2131165595;
        public static final int dp_178 = 2131165596;
        public static final int dp_179 = 2131165597;
        public static final int dp_18 = 2131165598;
        public static final int dp_180 = 2131165599;
        public static final int dp_181 = 2131165600;
        public static final int dp_182 = 2131165601;
        public static final int dp_183 = 2131165602;
        public static final int dp_184 = 2131165603;
        public static final int dp_185 = 2131165604;
        public static final int dp_186 = 2131165605;
        public static final int dp_187 = 2131165606;
        public static final int dp_188 = 2131165607;
        public static final int dp_189 = 2131165608;
        public static final int dp_19 = 2131165609;
        public static final int dp_190 = 2131165610;
        public static final int dp_191 = 2131165611;
        public static final int dp_192 = 2131165612;
        public static final int dp_193 = 2131165613;
        public static final int dp_194 = 2131165614;
        public static final int dp_195 = 2131165615;
        public static final int dp_196 = 2131165616;
        public static final int dp_197 = 2131165617;
        public static final int dp_198 = 2131165618;
        public static final int dp_199 = 2131165619;
        public static final int dp_1_5 = 2131165620;
        public static final int dp_2 = 2131165621;
        public static final int dp_20 = 2131165622;
        public static final int dp_200 = 2131165623;
        public static final int dp_201 = 2131165624;
        public static final int dp_202 = 2131165625;
        public static final int dp_203 = 2131165626;
        public static final int dp_204 = 2131165627;
        public static final int dp_205 = 2131165628;
        public static final int dp_206 = 2131165629;
        public static final int dp_207 = 2131165630;
        public static final int dp_208 = 2131165631;
        public static final int dp_209 = 2131165632;
        public static final int dp_21 = 2131165633;
        public static final int dp_210 = 2131165634;
        public static final int dp_211 = 2131165635;
        public static final int dp_212 = 2131165636;
        public static final int dp_213 = 2131165637;
        public static final int dp_214 = 2131165638;
        public static final int dp_215 = 2131165639;
        public static final int dp_216 = 2131165640;
        public static final int dp_217 = 2131165641;
        public static final int dp_218 = 2131165642;
        public static final int dp_219 = 2131165643;
        public static final int dp_22 = 2131165644;
        public static final int dp_220 = 2131165645;
        public static final int dp_221 = 2131165646;
        public static final int dp_222 = 2131165647;
        public static final int dp_223 = 2131165648;
        public static final int dp_224 = 2131165649;
        public static final int dp_225 = 2131165650;
        public static final int dp_226 = 2131165651;
        public static final int dp_227 = 2131165652;
        public static final int dp_228 = 2131165653;
        public static final int dp_229 = 2131165654;
        public static final int dp_23 = 2131165655;
        public static final int dp_230 = 2131165656;
        public static final int dp_231 = 2131165657;
        public static final int dp_232 = 2131165658;
        public static final int dp_233 = 2131165659;
        public static final int dp_234 = 2131165660;
        public static final int dp_235 = 2131165661;
        public static final int dp_236 = 2131165662;
        public static final int dp_237 = 2131165663;
        public static final int dp_238 = 2131165664;
        public static final int dp_239 = 2131165665;
        public static final int dp_24 = 2131165666;
        public static final int dp_240 = 2131165667;
        public static final int dp_241 = 2131165668;
        public static final int dp_242 = 2131165669;
        public static final int dp_243 = 2131165670;
        public static final int dp_244 = 2131165671;
        public static final int dp_245 = 2131165672;
        public static final int dp_246 = 2131165673;
        public static final int dp_247 = 2131165674;
        public static final int dp_248 = 2131165675;
        public static final int dp_249 = 2131165676;
        public static final int dp_25 = 2131165677;
        public static final int dp_250 = 2131165678;
        public static final int dp_251 = 2131165679;
        public static final int dp_252 = 2131165680;
        public static final int dp_253 = 2131165681;
        public static final int dp_254 = 2131165682;
        public static final int dp_255 = 2131165683;
        public static final int dp_256 = 2131165684;
        public static final int dp_257 = 2131165685;
        public static final int dp_258 = 2131165686;
        public static final int dp_259 = 2131165687;
        public static final int dp_26 = 2131165688;
        public static final int dp_260 = 2131165689;
        public static final int dp_261 = 2131165690;
        public static final int dp_262 = 2131165691;
        public static final int dp_263 = 2131165692;
        public static final int dp_264 = 2131165693;
        public static final int dp_265 = 2131165694;
        public static final int dp_266 = 2131165695;
        public static final int dp_267 = 2131165696;
        public static final int dp_268 = 2131165697;
        public static final int dp_269 = 2131165698;
        public static final int dp_27 = 2131165699;
        public static final int dp_270 = 2131165700;
        public static final int dp_271 = 2131165701;
        public static final int dp_272 = 2131165702;
        public static final int dp_273 = 2131165703;
        public static final int dp_274 = 2131165704;
        public static final int dp_275 = 2131165705;
        public static final int dp_276 = 2131165706;
        public static final int dp_277 = 2131165707;
        public static final int dp_278 = 2131165708;
        public static final int dp_279 = 2131165709;
        public static final int dp_28 = 2131165710;
        public static final int dp_280 = 2131165711;
        public static final int dp_281 = 2131165712;
        public static final int dp_282 = 2131165713;
        public static final int dp_283 = 2131165714;
        public static final int dp_284 = 2131165715;
        public static final int dp_285 = 2131165716;
        public static final int dp_286 = 2131165717;
        public static final int dp_287 = 2131165718;
        public static final int dp_288 = 2131165719;
        public static final int dp_289 = 2131165720;
        public static final int dp_29 = 2131165721;
        public static final int dp_290 = 2131165722;
        public static final int dp_291 = 2131165723;
        public static final int dp_292 = 2131165724;
        public static final int dp_293 = 2131165725;
        public static final int dp_294 = 2131165726;
        public static final int dp_295 = 2131165727;
        public static final int dp_296 = 2131165728;
        public static final int dp_297 = 2131165729;
        public static final int dp_298 = 2131165730;
        public static final int dp_299 = 2131165731;
        public static final int dp_2_5 = 2131165732;
        public static final int dp_3 = 2131165733;
        public static final int dp_30 = 2131165734;
        public static final int dp_300 = 2131165735;
        public static final int dp_301 = 2131165736;
        public static final int dp_302 = 2131165737;
        public static final int dp_303 = 2131165738;
        public static final int dp_304 = 2131165739;
        public static final int dp_305 = 2131165740;
        public static final int dp_306 = 2131165741;
        public static final int dp_307 = 2131165742;
        public static final int dp_308 = 2131165743;
        public static final int dp_309 = 2131165744;
        public static final int dp_31 = 2131165745;
        public static final int dp_310 = 2131165746;
        public static final int dp_311 = 2131165747;
        public static final int dp_312 = 2131165748;
        public static final int dp_313 = 2131165749;
        public static final int dp_314 = 2131165750;
        public static final int dp_315 = 2131165751;
        public static final int dp_316 = 2131165752;
        public static final int dp_317 = 2131165753;
        public static final int dp_318 = 2131165754;
        public static final int dp_319 = 2131165755;
        public static final int dp_32 = 2131165756;
        public static final int dp_320 = 2131165757;
        public static final int dp_321 = 2131165758;
        public static final int dp_322 = 2131165759;
        public static final int dp_323 = 2131165760;
        public static final int dp_324 = 2131165761;
        public static final int dp_325 = 2131165762;
        public static final int dp_326 = 2131165763;
        public static final int dp_327 = 2131165764;
        public static final int dp_328 = 2131165765;
        public static final int dp_329 = 2131165766;
        public static final int dp_33 = 2131165767;
        public static final int dp_330 = 2131165768;
        public static final int dp_331 = 2131165769;
        public static final int dp_332 = 2131165770;
        public static final int dp_333 = 2131165771;
        public static final int dp_334 = 2131165772;
        public static final int dp_335 = 2131165773;
        public static final int dp_336 = 2131165774;
        public static final int dp_337 = 2131165775;
        public static final int dp_338 = 2131165776;
        public static final int dp_339 = 2131165777;
        public static final int dp_34 = 2131165778;
        public static final int dp_340 = 2131165779;
        public static final int dp_341 = 2131165780;
        public static final int dp_342 = 2131165781;
        public static final int dp_343 = 2131165782;
        public static final int dp_344 = 2131165783;
        public static final int dp_345 = 2131165784;
        public static final int dp_346 = 2131165785;
        public static final int dp_347 = 2131165786;
        public static final int dp_348 = 2131165787;
        public static final int dp_349 = 2131165788;
        public static final int dp_35 = 2131165789;
        public static final int dp_350 = 2131165790;
        public static final int dp_351 = 2131165791;
        public static final int dp_352 = 2131165792;
        public static final int dp_353 = 2131165793;
        public static final int dp_354 = 2131165794;
        public static final int dp_355 = 2131165795;
        public static final int dp_356 = 2131165796;
        public static final int dp_357 = 2131165797;
        public static final int dp_358 = 2131165798;
        public static final int dp_359 = 2131165799;
        public static final int dp_36 = 2131165800;
        public static final int dp_360 = 2131165801;
        public static final int dp_365 = 2131165803;
        public static final int dp_37 = 2131165804;
        public static final int dp_370 = 2131165805;
        public static final int dp_38 = 2131165807;
        public static final int dp_39 = 2131165808;
        public static final int dp_3_5 = 2131165809;
        public static final int dp_4 = 2131165810;
        public static final int dp_40 = 2131165811;
        public static final int dp_400 = 2131165812;
        public static final int dp_41 = 2131165813;
        public static final int dp_410 = 2131165814;
        public static final int dp_42 = 2131165815;
        public static final int dp_422 = 2131165816;
        public static final int dp_43 = 2131165817;
        public static final int dp_44 = 2131165818;
        public static final int dp_45 = 2131165819;
        public static final int dp_46 = 2131165820;
        public static final int dp_47 = 2131165821;
        public static final int dp_472 = 2131165822;
        public static final int dp_48 = 2131165823;
        public static final int dp_49 = 2131165824;
        public static final int dp_4_5 = 2131165825;
        public static final int dp_5 = 2131165826;
        public static final int dp_50 = 2131165827;
        public static final int dp_500 = 2131165828;
        public static final int dp_51 = 2131165829;
        public static final int dp_52 = 2131165830;
        public static final int dp_53 = 2131165831;
        public static final int dp_54 = 2131165832;
        public static final int dp_55 = 2131165833;
        public static final int dp_56 = 2131165834;
        public static final int dp_57 = 2131165835;
        public static final int dp_58 = 2131165836;
        public static final int dp_59 = 2131165837;
        public static final int dp_6 = 2131165838;
        public static final int dp_60 = 2131165839;
        public static final int dp_600 = 2131165840;
        public static final int dp_61 = 2131165841;
        public static final int dp_62 = 2131165842;
        public static final int dp_63 = 2131165843;
        public static final int dp_64 = 2131165844;
        public static final int dp_640 = 2131165845;
        public static final int dp_65 = 2131165846;
        public static final int dp_66 = 2131165847;
        public static final int dp_67 = 2131165848;
        public static final int dp_68 = 2131165849;
        public static final int dp_69 = 2131165850;
        public static final int dp_7 = 2131165851;
        public static final int dp_70 = 2131165852;
        public static final int dp_71 = 2131165853;
        public static final int dp_72 = 2131165854;
        public static final int dp_720 = 2131165855;
        public static final int dp_73 = 2131165856;
        public static final int dp_74 = 2131165857;
        public static final int dp_75 = 2131165858;
        public static final int dp_76 = 2131165859;
        public static final int dp_77 = 2131165860;
        public static final int dp_78 = 2131165861;
        public static final int dp_79 = 2131165862;
        public static final int dp_8 = 2131165863;
        public static final int dp_80 = 2131165864;
        public static final int dp_81 = 2131165865;
        public static final int dp_82 = 2131165866;
        public static final int dp_83 = 2131165867;
        public static final int dp_84 = 2131165868;
        public static final int dp_85 = 2131165869;
        public static final int dp_86 = 2131165870;
        public static final int dp_87 = 2131165871;
        public static final int dp_88 = 2131165872;
        public static final int dp_89 = 2131165873;
        public static final int dp_9 = 2131165874;
        public static final int dp_90 = 2131165875;
        public static final int dp_91 = 2131165876;
        public static final int dp_92 = 2131165877;
        public static final int dp_93 = 2131165878;
        public static final int dp_94 = 2131165879;
        public static final int dp_95 = 2131165880;
        public static final int dp_96 = 2131165881;
        public static final int dp_97 = 2131165882;
        public static final int dp_98 = 2131165883;
        public static final int dp_99 = 2131165884;
        public static final int dp_m_1 = 2131165885;
        public static final int dp_m_10 = 2131165886;
        public static final int dp_m_12 = 2131165887;
        public static final int dp_m_2 = 2131165888;
        public static final int dp_m_20 = 2131165889;
        public static final int dp_m_30 = 2131165890;
        public static final int dp_m_5 = 2131165891;
        public static final int dp_m_60 = 2131165892;
        public static final int dp_m_8 = 2131165893;
        public static final int recorder_sdk_button_circle_size = 2131167678;
        public static final int recorder_sdk_dialog_ui_round_size = 2131167679;
        public static final int recorder_sdk_fab_margin = 2131167680;
        public static final int recorder_sdk_line_size = 2131167681;
        public static final int sp_10 = 2131167717;
        public static final int sp_11 = 2131167718;
        public static final int sp_12 = 2131167719;
        public static final int sp_13 = 2131167720;
        public static final int sp_14 = 2131167721;
        public static final int sp_15 = 2131167722;
        public static final int sp_16 = 2131167723;
        public static final int sp_17 = 2131167724;
        public static final int sp_18 = 2131167725;
        public static final int sp_19 = 2131167726;
        public static final int sp_20 = 2131167727;
        public static final int sp_21 = 2131167728;
        public static final int sp_22 = 2131167729;
        public static final int sp_23 = 2131167730;
        public static final int sp_24 = 2131167731;
        public static final int sp_25 = 2131167732;
        public static final int sp_28 = 2131167733;
        public static final int sp_30 = 2131167734;
        public static final int sp_32 = 2131167735;
        public static final int sp_34 = 2131167736;
        public static final int sp_36 = 2131167737;
        public static final int sp_38 = 2131167738;
        public static final int sp_40 = 2131167739;
        public static final int sp_42 = 2131167740;
        public static final int sp_48 = 2131167741;
        public static final int sp_6 = 2131167743;
        public static final int sp_7 = 2131167744;
        public static final int sp_8 = 2131167745;
        public static final int sp_9 = 2131167746;
    }
    public static final class drawable {
        private drawable() {}
        public static final int recorder_sdk_arrows_left_ic = 2131234926;
        public static final int recorder_sdk_bind_countdown_color_selector = 2131234927;
        public static final int recorder_sdk_button_circle_selector = 2131234928;
        public static final int recorder_sdk_button_rect_selector = 2131234929;
        public static final int recorder_sdk_compound_normal_ic = 2131234930;
        public static final int recorder_sdk_countdown_color_selector = 2131234931;
        public static final int recorder_sdk_dialog_input_bg = 2131234932;
        public static final int recorder_sdk_edit_text_bind = 2131234933;
        public static final int recorder_sdk_home_home_off_ic = 2131234934;
        public static final int recorder_sdk_home_home_on_ic = 2131234935;
        public static final int recorder_sdk_home_home_selector = 2131234936;
        public static final int recorder_sdk_ic_fail = 2131234937;
        public static final int recorder_sdk_ic_launcher_background = 2131234938;
        public static final int recorder_sdk_ic_launcher_foreground = 2131234939;
        public static final int recorder_sdk_icon_add = 2131234940;
        public static final int recorder_sdk_icon_add_dark = 2131234941;
        public static final int recorder_sdk_icon_blank_news = 2131234942;
        public static final int recorder_sdk_icon_close = 2131234943;
        public static final int recorder_sdk_icon_close_dark = 2131234944;
        public static final int recorder_sdk_icon_connect = 2131234945;
        public static final int recorder_sdk_icon_file = 2131234946;
        public static final int recorder_sdk_icon_file_dark = 2131234947;
        public static final int recorder_sdk_icon_left = 2131234948;
        public static final int recorder_sdk_icon_left_dark = 2131234949;
        public static final int recorder_sdk_icon_occupation_map = 2131234950;
        public static final int recorder_sdk_icon_occupation_map_dark = 2131234951;
        public static final int recorder_sdk_icon_pictures = 2131234952;
        public static final int recorder_sdk_icon_recorder_bg = 2131234953;
        public static final int recorder_sdk_icon_sc = 2131234954;
        public static final int recorder_sdk_icon_sc_dark = 2131234955;
        public static final int recorder_sdk_icon_sdk_dark = 2131234956;
        public static final int recorder_sdk_icon_setting = 2131234957;
        public static final int recorder_sdk_icon_setting_back = 2131234958;
        public static final int recorder_sdk_icon_setting_back_dark = 2131234959;
        public static final int recorder_sdk_icon_setting_dark = 2131234960;
        public static final int recorder_sdk_icon_spzt = 2131234961;
        public static final int recorder_sdk_icon_spzt_dark = 2131234962;
        public static final int recorder_sdk_icon_start = 2131234963;
        public static final int recorder_sdk_icon_stop = 2131234964;
        public static final int recorder_sdk_icon_xz = 2131234965;
        public static final int recorder_sdk_icon_xz_dark = 2131234966;
        public static final int recorder_sdk_image_error_ic = 2131234967;
        public static final int recorder_sdk_image_loading_ic = 2131234968;
        public static final int recorder_sdk_input_delete_ic = 2131234969;
        public static final int recorder_sdk_parallelogram = 2131234970;
        public static final int recorder_sdk_password_off_ic = 2131234971;
        public static final int recorder_sdk_password_on_ic = 2131234972;
        public static final int recorder_sdk_radiobutton_checked_ic = 2131234973;
        public static final int recorder_sdk_radiobutton_disable_ic = 2131234974;
        public static final int recorder_sdk_radiobutton_selector = 2131234975;
        public static final int recorder_sdk_rating_star_fill_ic = 2131234976;
        public static final int recorder_sdk_rating_star_half_ic = 2131234977;
        public static final int recorder_sdk_rating_star_off_ic = 2131234978;
        public static final int recorder_sdk_shape_rv_select = 2131234979;
        public static final int recorder_sdk_shape_unbind = 2131234980;
        public static final int recorder_sdk_status_error_ic = 2131234981;
        public static final int recorder_sdk_status_network_ic = 2131234982;
        public static final int recorder_sdk_tips_error_ic = 2131234983;
        public static final int recorder_sdk_tips_finish_ic = 2131234984;
        public static final int recorder_sdk_tips_warning_ic = 2131234985;
        public static final int recorder_sdk_transparent_selector = 2131234986;
        public static final int recorder_sdk_update_app_top_bg = 2131234987;
        public static final int recorder_sdk_video_brightness_high_ic = 2131234988;
        public static final int recorder_sdk_video_brightness_low_ic = 2131234989;
        public static final int recorder_sdk_video_brightness_medium_ic = 2131234990;
        public static final int recorder_sdk_video_lock_close_ic = 2131234991;
        public static final int recorder_sdk_video_lock_open_ic = 2131234992;
        public static final int recorder_sdk_video_progress_ball_bg = 2131234993;
        public static final int recorder_sdk_video_progress_bg = 2131234994;
        public static final int recorder_sdk_video_schedule_forward_ic = 2131234995;
        public static final int recorder_sdk_video_schedule_rewind_ic = 2131234996;
        public static final int recorder_sdk_video_volume_high_ic = 2131234997;
        public static final int recorder_sdk_video_volume_low_ic = 2131234998;
        public static final int recorder_sdk_video_volume_medium_ic = 2131234999;
        public static final int recorder_sdk_video_volume_mute_ic = 2131235000;
    }
    public static final class id {
        private id() {}
        public static final int back = 2131362627;
        public static final int back_tiny = 2131362634;
        public static final int battery_level = 2131362648;
        public static final int battery_time_layout = 2131362649;
        public static final int bottom_progress = 2131362692;
        public static final int bottom_seek_progress = 2131362694;
        public static final int chinese = 2131363013;
        public static final int circle_progress_bar = 2131363036;
        public static final int clarity = 2131363106;
        public static final int count = 2131363186;
        public static final int current = 2131363216;
        public static final int cv_player_view_message = 2131363230;
        public static final int ed_name = 2131363533;
        public static final int ed_pwd1 = 2131363534;
        public static final int ed_pwd2 = 2131363535;
        public static final int english = 2131363583;
        public static final int fileName = 2131363847;
        public static final int fullscreen = 2131364113;
        public static final int half = 2131364225;
        public static final int header_text = 2131364271;
        public static final int imgDark = 2131364415;
        public static final int img_bg = 2131364420;
        public static final int img_close = 2131364423;
        public static final int img_file = 2131364436;
        public static final int img_pictures = 2131364457;
        public static final int img_setting = 2131364474;
        public static final int img_switch = 2131364476;
        public static final int img_tx = 2131364482;
        public static final int img_xh = 2131364486;
        public static final int img_zp = 2131364488;
        public static final int iv_album_icon = 2131365044;
        public static final int iv_home_navigation_icon = 2131365239;
        public static final int iv_player_view_control = 2131365364;
        public static final int iv_player_view_left = 2131365365;
        public static final int iv_player_view_lock = 2131365366;
        public static final int iv_status_icon = 2131365465;
        public static final int iv_status_retry = 2131365466;
        public static final int iv_status_text = 2131365467;
        public static final int iv_tips_icon = 2131365505;
        public static final int jz_video = 2131365576;
        public static final int lav_player_view_lottie = 2131365596;
        public static final int layout_bottom = 2131365679;
        public static final int layout_top = 2131365716;
        public static final int ll_bottom = 2131365852;
        public static final int ll_close = 2131365874;
        public static final int ll_connect = 2131365884;
        public static final int ll_delete = 2131365897;
        public static final int ll_downloader = 2131365909;
        public static final int ll_factory_restoration = 2131365926;
        public static final int ll_file_time = 2131365931;
        public static final int ll_format = 2131365934;
        public static final int ll_name = 2131365994;
        public static final int ll_next = 2131366003;
        public static final int ll_page = 2131366015;
        public static final int ll_player_view_bottom = 2131366034;
        public static final int ll_player_view_top = 2131366035;
        public static final int ll_screenshot = 2131366073;
        public static final int ll_select = 2131366078;
        public static final int ll_top_title = 2131366114;
        public static final int ll_ui_container = 2131366123;
        public static final int ll_upd_pwd = 2131366124;
        public static final int ll_video = 2131366131;
        public static final int ll_video_frame_rate = 2131366132;
        public static final int ll_xh = 2131366146;
        public static final int ll_zp = 2131366148;
        public static final int loading = 2131366156;
        public static final int mobile = 2131366328;
        public static final int name = 2131366394;
        public static final int nonnull = 2131366719;
        public static final int number = 2131366737;
        public static final int one = 2131366748;
        public static final int pb_update_progress = 2131366809;
        public static final int player_view = 2131366865;
        public static final int poster = 2131366906;
        public static final int progress = 2131366916;
        public static final int rb_album_check = 2131366978;
        public static final int recyclerView = 2131367059;
        public static final int replay_text = 2131367092;
        public static final int retry_btn = 2131367109;
        public static final int retry_layout = 2131367111;
        public static final int rv_album_list = 2131367545;
        public static final int rv_list = 2131367550;
        public static final int rv_tab = 2131367559;
        public static final int rv_tab_pic = 2131367560;
        public static final int sb_player_view_progress = 2131367575;
        public static final int sl_bottom = 2131367719;
        public static final int sr_refresh_pic = 2131367777;
        public static final int sr_refresh_tab = 2131367778;
        public static final int st_connect = 2131367790;
        public static final int start = 2131367795;
        public static final int start_layout = 2131367802;
        public static final int surface_container = 2131367851;
        public static final int sw_osd = 2131367859;
        public static final int sw_rear_mirror = 2131367860;
        public static final int tb_title_bar = 2131367905;
        public static final int title = 2131368074;
        public static final int title_bar = 2131368081;
        public static final int total = 2131368118;
        public static final int tv_album_name = 2131368203;
        public static final int tv_album_remark = 2131368205;
        public static final int tv_connect = 2131368350;
        public static final int tv_home_navigation_title = 2131368572;
        public static final int tv_input_message = 2131368592;
        public static final int tv_message_message = 2131368675;
        public static final int tv_name = 2131368714;
        public static final int tv_next = 2131368736;
        public static final int tv_null = 2131368777;
        public static final int tv_player_view_message = 2131368851;
        public static final int tv_player_view_play_time = 2131368852;
        public static final int tv_player_view_title = 2131368853;
        public static final int tv_player_view_total_time = 2131368854;
        public static final int tv_rec_split_duration = 2131368897;
        public static final int tv_sdformat = 2131368961;
        public static final int tv_size = 2131369004;
        public static final int tv_softver = 2131369010;
        public static final int tv_status = 2131369029;
        public static final int tv_tab_design_title = 2131369058;
        public static final int tv_tab_sliding_title = 2131369059;
        public static final int tv_time = 2131369081;
        public static final int tv_timelapse_rate = 2131369084;
        public static final int tv_tips = 2131369088;
        public static final int tv_tips_message = 2131369089;
        public static final int tv_top_tips = 2131369111;
        public static final int tv_ui_cancel = 2131369129;
        public static final int tv_ui_confirm = 2131369130;
        public static final int tv_ui_title = 2131369131;
        public static final int tv_update_close = 2131369139;
        public static final int tv_update_content = 2131369140;
        public static final int tv_update_name = 2131369141;
        public static final int tv_update_update = 2131369142;
        public static final int tv_wait_message = 2131369170;
        public static final int tv_xh = 2131369198;
        public static final int tv_zp = 2131369204;
        public static final int v_tab_design_line = 2131369402;
        public static final int v_tab_sliding_line = 2131369403;
        public static final int v_ui_line = 2131369422;
        public static final int video_current_time = 2131369459;
        public static final int vp_pic = 2131369606;
        public static final int vp_video = 2131369608;
        public static final int vv_player_view_video = 2131369617;
        public static final int wv = 2131369706;
    }
    public static final class integer {
        private integer() {}
        public static final int recorder_sdk_activity_anim_duration = 2131427403;
        public static final int recorder_sdk_window_anim_duration = 2131427404;
    }
    public static final class layout {
        private layout() {}
        public static final int recorder_sdk_activity_details = 2131560143;
        public static final int recorder_sdk_activity_download = 2131560144;
        public static final int recorder_sdk_activity_file = 2131560145;
        public static final int recorder_sdk_activity_file_details = 2131560146;
        public static final int recorder_sdk_activity_image_preview_recorder = 2131560147;
        public static final int recorder_sdk_activity_main = 2131560148;
        public static final int recorder_sdk_activity_recorder = 2131560149;
        public static final int recorder_sdk_activity_recorder_setting = 2131560150;
        public static final int recorder_sdk_album_dialog = 2131560151;
        public static final int recorder_sdk_album_item = 2131560152;
        public static final int recorder_sdk_dialog_btn_layout = 2131560153;
        public static final int recorder_sdk_file_item = 2131560154;
        public static final int recorder_sdk_file_time_dialog = 2131560155;
        public static final int recorder_sdk_fragment_video = 2131560156;
        public static final int recorder_sdk_home_navigation_item = 2131560157;
        public static final int recorder_sdk_image_preview_item = 2131560158;
        public static final int recorder_sdk_input_dialog = 2131560159;
        public static final int recorder_sdk_item_download = 2131560160;
        public static final int recorder_sdk_item_header = 2131560161;
        public static final int recorder_sdk_layout_std = 2131560162;
        public static final int recorder_sdk_message_dialog = 2131560163;
        public static final int recorder_sdk_recycleview_null_layout = 2131560164;
        public static final int recorder_sdk_rv_bottom_item = 2131560165;
        public static final int recorder_sdk_rv_bottom_pic_item = 2131560166;
        public static final int recorder_sdk_tab_item_design = 2131560167;
        public static final int recorder_sdk_tab_item_sliding = 2131560168;
        public static final int recorder_sdk_tips_dialog = 2131560169;
        public static final int recorder_sdk_ui_dialog = 2131560170;
        public static final int recorder_sdk_update_dialog = 2131560171;
        public static final int recorder_sdk_wait_dialog = 2131560172;
        public static final int recorder_sdk_widget_player_view = 2131560173;
        public static final int recorder_sdk_widget_status_layout = 2131560174;
        public static final int recorder_sdk_wifi_name_dialog = 2131560175;
        public static final int recorder_sdk_wifi_pwd_dialog = 2131560176;
    }
    public static final class raw {
        private raw() {}
        public static final int recorder_sdk_loading = 2131886110;
        public static final int recorder_sdk_progress = 2131886111;
        public static final int recorder_sdk_welcome = 2131886112;
    }
    public static final class string {
        private string() {}
        public static final int recorder_Sdk_app_name = 2131954832;
        public static final int recorder_Sdk_common_cancel = 2131954833;
        public static final int recorder_Sdk_common_code_send = 2131954834;
        public static final int recorder_Sdk_common_confirm = 2131954835;
        public static final int recorder_Sdk_common_loading = 2131954836;
        public static final int recorder_Sdk_common_network_error = 2131954837;
        public static final int recorder_Sdk_common_network_hint = 2131954838;
        public static final int recorder_Sdk_common_no_more_data = 2131954839;
        public static final int recorder_Sdk_common_permission_activity_recognition = 2131954840;
        public static final int recorder_Sdk_common_permission_alert = 2131954841;
        public static final int recorder_Sdk_common_permission_calendar = 2131954842;
        public static final int recorder_Sdk_common_permission_call_log = 2131954843;
        public static final int recorder_Sdk_common_permission_camera = 2131954844;
        public static final int recorder_Sdk_common_permission_contacts = 2131954845;
        public static final int recorder_Sdk_common_permission_fail_1 = 2131954846;
        public static final int recorder_Sdk_common_permission_fail_2 = 2131954847;
        public static final int recorder_Sdk_common_permission_fail_4 = 2131954848;
        public static final int recorder_Sdk_common_permission_goto = 2131954849;
        public static final int recorder_Sdk_common_permission_install = 2131954850;
        public static final int recorder_Sdk_common_permission_location = 2131954851;
        public static final int recorder_Sdk_common_permission_location_background = 2131954852;
        public static final int recorder_Sdk_common_permission_microphone = 2131954853;
        public static final int recorder_Sdk_common_permission_notification = 2131954854;
        public static final int recorder_Sdk_common_permission_phone = 2131954855;
        public static final int recorder_Sdk_common_permission_sensors = 2131954856;
        public static final int recorder_Sdk_common_permission_setting = 2131954857;
        public static final int recorder_Sdk_common_permission_sms = 2131954858;
        public static final int recorder_Sdk_common_permission_storage = 2131954859;
        public static final int recorder_Sdk_common_permission_window = 2131954860;
        public static final int recorder_Sdk_common_unknown_error = 2131954861;
        public static final int recorder_Sdk_common_video_error_not_support = 2131954862;
        public static final int recorder_Sdk_common_video_error_unknown = 2131954863;
        public static final int recorder_Sdk_common_web_call_phone_allow = 2131954864;
        public static final int recorder_Sdk_common_web_call_phone_reject = 2131954865;
        public static final int recorder_Sdk_common_web_call_phone_title = 2131954866;
        public static final int recorder_Sdk_common_web_location_permission_allow = 2131954867;
        public static final int recorder_Sdk_common_web_location_permission_reject = 2131954868;
        public static final int recorder_Sdk_common_web_location_permission_title = 2131954869;
        public static final int recorder_Sdk_common_web_ssl_error_allow = 2131954870;
        public static final int recorder_Sdk_common_web_ssl_error_reject = 2131954871;
        public static final int recorder_Sdk_common_web_ssl_error_title = 2131954872;
        public static final int recorder_Sdk_http_data_explain_error = 2131954873;
        public static final int recorder_Sdk_http_loading = 2131954874;
        public static final int recorder_Sdk_http_network_error = 2131954875;
        public static final int recorder_Sdk_http_response_error = 2131954876;
        public static final int recorder_Sdk_http_server_error = 2131954877;
        public static final int recorder_Sdk_http_server_error_null = 2131954878;
        public static final int recorder_Sdk_http_server_out_time = 2131954879;
        public static final int recorder_Sdk_http_token_error = 2131954880;
        public static final int recorder_Sdk_http_unknown_error = 2131954881;
        public static final int recorder_Sdk_status_layout_error_network = 2131954882;
        public static final int recorder_Sdk_status_layout_error_request = 2131954883;
        public static final int recorder_Sdk_status_layout_no_data = 2131954884;
        public static final int recorder_Sdk_status_layout_retry = 2131954885;
        public static final int recorder_Sdk_update_content = 2131954886;
        public static final int recorder_Sdk_update_no = 2131954887;
        public static final int recorder_Sdk_update_notification_channel_id = 2131954888;
        public static final int recorder_Sdk_update_notification_channel_name = 2131954889;
        public static final int recorder_Sdk_update_status_failed = 2131954890;
        public static final int recorder_Sdk_update_status_running = 2131954891;
        public static final int recorder_Sdk_update_status_start = 2131954892;
        public static final int recorder_Sdk_update_status_successful = 2131954893;
        public static final int recorder_Sdk_update_yes = 2131954894;
    }
    public static final class style {
        private style() {}
        public static final int BaseDialogTheme = 2132017462;
        public static final int BottomAnimStyle = 2132017465;
        public static final int EditTextStyle = 2132017489;
        public static final int IOSAnimStyle = 2132017492;
        public static final int LeftAnimStyle = 2132017493;
        public static final int Recorder_Sdk_AppTheme_Dark = 2132017547;
        public static final int Recorder_Sdk_AppTheme_Light = 2132017548;
        public static final int RightAnimStyle = 2132017549;
        public static final int ScaleAnimStyle = 2132017567;
        public static final int TopAnimStyle = 2132017982;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] CustomViewStub = new int[] {
            0x010100f2
        };
        public static final int CustomViewStub_android_layout = 0;
        public static final int[] DrawableTextView = new int[] {
            2130969216,
            2130969224
        };
        public static final int DrawableTextView_drawableHeight = 0;
        public static final int DrawableTextView_drawableWidth = 1;
        public static final int[] PlayButton = new int[] {
            2130969953,
            2130969954,
            2130969955
        };
        public static final int PlayButton_pb_animDuration = 0;
        public static final int PlayButton_pb_lineColor = 1;
        public static final int PlayButton_pb_lineSize = 2;
        public static final int[] RatioFrameLayout = new int[] {
            2130970403
        };
        public static final int RatioFrameLayout_sizeRatio = 0;
        public static final int[] Recorder_Sdk_CircleProgressBar = new int[] {
            2130970120,
            2130970121,
            2130970124,
            2130970125,
            2130970133,
            2130970138,
            2130970139
        };
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkArcColor = 0;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkArcWidth = 1;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkCircleColor = 2;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkCircleWidth = 3;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkInitProgress = 4;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkTextColor = 5;
        public static final int Recorder_Sdk_CircleProgressBar_recorderSdkTextSize = 6;
        public static final int[] RegexEditText = new int[] {
            2130969461,
            2130970159
        };
        public static final int RegexEditText_inputRegex = 0;
        public static final int RegexEditText_regexType = 1;
        public static final int[] ScaleImageView = new int[] {
            2130970261
        };
        public static final int ScaleImageView_scaleRatio = 0;
        public static final int[] SettingBar = new int[] {
            2130968801,
            2130968802,
            2130968803,
            2130968804,
            2130968805,
            2130968806,
            2130968807,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968816,
            2130968817,
            2130968818,
            2130968819,
            2130968820
        };
        public static final int SettingBar_bar_leftDrawable = 0;
        public static final int SettingBar_bar_leftDrawablePadding = 1;
        public static final int SettingBar_bar_leftDrawableSize = 2;
        public static final int SettingBar_bar_leftDrawableTint = 3;
        public static final int SettingBar_bar_leftText = 4;
        public static final int SettingBar_bar_leftTextColor = 5;
        public static final int SettingBar_bar_leftTextHint = 6;
        public static final int SettingBar_bar_leftTextSize = 7;
        public static final int SettingBar_bar_lineDrawable = 8;
        public static final int SettingBar_bar_lineMargin = 9;
        public static final int SettingBar_bar_lineSize = 10;
        public static final int SettingBar_bar_lineVisible = 11;
        public static final int SettingBar_bar_rightDrawable = 12;
        public static final int SettingBar_bar_rightDrawablePadding = 13;
        public static final int SettingBar_bar_rightDrawableSize = 14;
        public static final int SettingBar_bar_rightDrawableTint = 15;
        public static final int SettingBar_bar_rightText = 16;
        public static final int SettingBar_bar_rightTextColor = 17;
        public static final int SettingBar_bar_rightTextHint = 18;
        public static final int SettingBar_bar_rightTextSize = 19;
        public static final int[] SimpleRatingBar = new int[] {
            2130969318,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969398,
            2130969906
        };
        public static final int SimpleRatingBar_fillDrawable = 0;
        public static final int SimpleRatingBar_grade = 1;
        public static final int SimpleRatingBar_gradeCount = 2;
        public static final int SimpleRatingBar_gradeHeight = 3;
        public static final int SimpleRatingBar_gradeSpace = 4;
        public static final int SimpleRatingBar_gradeStep = 5;
        public static final int SimpleRatingBar_gradeWidth = 6;
        public static final int SimpleRatingBar_halfDrawable = 7;
        public static final int SimpleRatingBar_normalDrawable = 8;
        public static final int[] SlantedTextView = new int[] {
            0x01010031,
            0x01010095,
            0x01010097,
            0x01010098,
            0x010100af,
            0x0101014f,
            0x0101053d,
            0x0101053e,
            0x7f040886
        };
        public static final int SlantedTextView_android_colorBackground = 0;
        public static final int SlantedTextView_android_gravity = 4;
        public static final int SlantedTextView_android_paddingHorizontal = 6;
        public static final int SlantedTextView_android_paddingVertical = 7;
        public static final int SlantedTextView_android_text = 5;
        public static final int SlantedTextView_android_textColor = 3;
        public static final int SlantedTextView_android_textSize = 1;
        public static final int SlantedTextView_android_textStyle = 2;
        public static final int SlantedTextView_triangle = 8;
        public static final int[] SubmitButton = new int[] {
            2130969259,
            2130970014,
            2130970019,
            2130970548
        };
        public static final int SubmitButton_errorColor = 0;
        public static final int SubmitButton_progressColor = 1;
        public static final int SubmitButton_progressStyle = 2;
        public static final int SubmitButton_succeedColor = 3;
        public static final int[] SwitchButton = new int[] {
            0x0101000e,
            0x01010106,
            2130968843,
            2130968844,
            2130969525,
            2130969526,
            2130969527,
            2130969528,
            2130969529,
            2130969530,
            2130969531,
            2130969532,
            2130969533,
            2130969534,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969539,
            2130969540,
            2130969541,
            2130969542,
            2130969543,
            2130969544,
            2130969545
        };
        public static final int SwitchButton_android_checked = 1;
        public static final int SwitchButton_android_enabled = 0;
        public static final int SwitchButton_bmHeight = 2;
        public static final int SwitchButton_bmWidth = 3;
        public static final int SwitchButton_kswAnimationDuration = 4;
        public static final int SwitchButton_kswAutoAdjustTextPosition = 5;
        public static final int SwitchButton_kswBackColor = 6;
        public static final int SwitchButton_kswBackDrawable = 7;
        public static final int SwitchButton_kswBackMeasureRatio = 8;
        public static final int SwitchButton_kswBackRadius = 9;
        public static final int SwitchButton_kswFadeBack = 10;
        public static final int SwitchButton_kswTextMarginH = 11;
        public static final int SwitchButton_kswTextOff = 12;
        public static final int SwitchButton_kswTextOn = 13;
        public static final int SwitchButton_kswThumbColor = 14;
        public static final int SwitchButton_kswThumbDrawable = 15;
        public static final int SwitchButton_kswThumbHeight = 16;
        public static final int SwitchButton_kswThumbMargin = 17;
        public static final int SwitchButton_kswThumbMarginBottom = 18;
        public static final int SwitchButton_kswThumbMarginLeft = 19;
        public static final int SwitchButton_kswThumbMarginRight = 20;
        public static final int SwitchButton_kswThumbMarginTop = 21;
        public static final int SwitchButton_kswThumbRadius = 22;
        public static final int SwitchButton_kswThumbWidth = 23;
        public static final int SwitchButton_kswTintColor = 24;
    }
    public static final class xml {
        private xml() {}
        public static final int recorder_sdk_file_paths = 2132148234;
        public static final int recorder_sdk_network_security_config = 2132148235;
    }
}
