package com.pelnelix.ventures.shldujsbde;

public final class R {
    private R() {}

    public static final class anim {
        public static final int activity_close_alpha_in = 0x7f01000c;
        public static final int activity_close_bottom_out = 0x7f01000d;
        public static final int activity_open_alpha_out = 0x7f01000e;
        public static final int activity_open_bottom_in = 0x7f01000f;

        private anim() {}
    }

    public static final class attr {
        public static final int si_isRound = 0x7f0404df;
        public static final int si_isShowDivide = 0x7f0404e0;
        public static final int si_isShowRightIcon = 0x7f0404e1;
        public static final int si_isShowRightIconBig = 0x7f0404e2;
        public static final int si_leftIcon = 0x7f0404e3;
        public static final int si_leftText = 0x7f0404e4;
        public static final int si_leftTextColor = 0x7f0404e5;
        public static final int si_rightText = 0x7f0404e6;
        public static final int si_rightTextColor = 0x7f0404e7;

        private attr() {}
    }

    public static final class color {
        public static final int bg1 = 0x7f060028;
        public static final int black = 0x7f060029;
        public static final int black_20 = 0x7f06002a;
        public static final int default_button_bg_color = 0x7f060052;
        public static final int default_cb_sw_rb_color = 0x7f060053;
        public static final int default_editText_color = 0x7f060054;
        public static final int default_ripple_color = 0x7f060055;
        public static final int default_text_color = 0x7f060056;
        public static final int m333333 = 0x7f060091;
        public static final int m666666 = 0x7f0601d0;
        public static final int m999999 = 0x7f0601d1;
        public static final int mainBg = 0x7f0601d2;
        public static final int mainColor = 0x7f0601d3;
        public static final int mededed = 0x7f06023c;
        public static final int purple_200 = 0x7f0602aa;
        public static final int purple_500 = 0x7f0602ab;
        public static final int purple_700 = 0x7f0602ac;
        public static final int red = 0x7f0602ae;
        public static final int shadow = 0x7f0602b6;
        public static final int teal_200 = 0x7f0602bd;
        public static final int teal_700 = 0x7f0602be;
        public static final int text_disabled_bg_color = 0x7f0602c2;
        public static final int white = 0x7f0602c5;

        private color() {}
    }

    public static final class dimen {
        public static final int common_margin = 0x7f070062;
        public static final int dp_0 = 0x7f0700a1;
        public static final int dp_0_1 = 0x7f0700a2;
        public static final int dp_0_5 = 0x7f0700a3;
        public static final int dp_1 = 0x7f0700a4;
        public static final int dp_10 = 0x7f0700a5;
        public static final int dp_100 = 0x7f0700a6;
        public static final int dp_101 = 0x7f0700a7;
        public static final int dp_102 = 0x7f0700a8;
        public static final int dp_103 = 0x7f0700a9;
        public static final int dp_104 = 0x7f0700aa;
        public static final int dp_105 = 0x7f0700ab;
        public static final int dp_106 = 0x7f0700ac;
        public static final int dp_107 = 0x7f0700ad;
        public static final int dp_108 = 0x7f0700ae;
        public static final int dp_109 = 0x7f0700af;
        public static final int dp_11 = 0x7f0700b0;
        public static final int dp_110 = 0x7f0700b1;
        public static final int dp_111 = 0x7f0700b2;
        public static final int dp_112 = 0x7f0700b3;
        public static final int dp_113 = 0x7f0700b4;
        public static final int dp_114 = 0x7f0700b5;
        public static final int dp_115 = 0x7f0700b6;
        public static final int dp_116 = 0x7f0700b7;
        public static final int dp_117 = 0x7f0700b8;
        public static final int dp_118 = 0x7f0700b9;
        public static final int dp_119 = 0x7f0700ba;
        public static final int dp_12 = 0x7f0700bb;
        public static final int dp_120 = 0x7f0700bc;
        public static final int dp_121 = 0x7f0700bd;
        public static final int dp_122 = 0x7f0700be;
        public static final int dp_123 = 0x7f0700bf;
        public static final int dp_124 = 0x7f0700c0;
        public static final int dp_125 = 0x7f0700c1;
        public static final int dp_126 = 0x7f0700c2;
        public static final int dp_127 = 0x7f0700c3;
        public static final int dp_128 = 0x7f0700c4;
        public static final int dp_129 = 0x7f0700c5;
        public static final int dp_13 = 0x7f0700c6;
        public static final int dp_130 = 0x7f0700c7;
        public static final int dp_131 = 0x7f0700c8;
        public static final int dp_132 = 0x7f0700c9;
        public static final int dp_133 = 0x7f0700ca;
        public static final int dp_134 = 0x7f0700cb;
        public static final int dp_135 = 0x7f0700cc;
        public static final int dp_136 = 0x7f0700cd;
        public static final int dp_137 = 0x7f0700ce;
        public static final int dp_138 = 0x7f0700cf;
        public static final int dp_139 = 0x7f0700d0;
        public static final int dp_14 = 0x7f0700d1;
        public static final int dp_140 = 0x7f0700d2;
        public static final int dp_141 = 0x7f0700d3;
        public static final int dp_142 = 0x7f0700d4;
        public static final int dp_143 = 0x7f0700d5;
        public static final int dp_144 = 0x7f0700d6;
        public static final int dp_145 = 0x7f0700d7;
        public static final int dp_146 = 0x7f0700d8;
        public static final int dp_147 = 0x7f0700d9;
        public static final int dp_148 = 0x7f0700da;
        public static final int dp_149 = 0x7f0700db;
        public static final int dp_15 = 0x7f0700dc;
        public static final int dp_150 = 0x7f0700dd;
        public static final int dp_151 = 0x7f0700de;
        public static final int dp_152 = 0x7f0700df;
        public static final int dp_153 = 0x7f0700e0;
        public static final int dp_154 = 0x7f0700e1;
        public static final int dp_155 = 0x7f0700e2;
        public static final int dp_156 = 0x7f0700e3;
        public static final int dp_157 = 0x7f0700e4;
        public static final int dp_158 = 0x7f0700e5;
        public static final int dp_159 = 0x7f0700e6;
        public static final int dp_16 = 0x7f0700e7;
        public static final int dp_160 = 0x7f0700e8;
        public static final int dp_161 = 0x7f0700e9;
        public static final int dp_162 = 0x7f0700ea;
        public static final int dp_163 = 0x7f0700eb;
        public static final int dp_164 = 0x7f0700ec;
        public static final int dp_165 = 0x7f0700ed;
        public static final int dp_166 = 0x7f0700ee;
        public static final int dp_167 = 0x7f0700ef;
        public static final int dp_168 = 0x7f0700f0;
        public static final int dp_169 = 0x7f0700f1;
        public static final int dp_17 = 0x7f0700f2;
        public static final int dp_170 = 0x7f0700f3;
        public static final int dp_171 = 0x7f0700f4;
        public static final int dp_172 = 0x7f0700f5;
        public static final int dp_173 = 0x7f0700f6;
        public static final int dp_174 = 0x7f0700f7;
        public static final int dp_175 = 0x7f0700f8;
        public static final int dp_176 = 0x7f0700f9;
        public static final int dp_177 = 0x7f0700fa;
        public static final int dp_178 = 0x7f0700fb;
        public static final int dp_179 = 0x7f0700fc;
        public static final int dp_18 = 0x7f0700fd;
        public static final int dp_180 = 0x7f0700fe;
        public static final int dp_181 = 0x7f0700ff;
        public static final int dp_182 = 0x7f070100;
        public static final int dp_183 = 0x7f070101;
        public static final int dp_184 = 0x7f070102;
        public static final int dp_185 = 0x7f070103;
        public static final int dp_186 = 0x7f070104;
        public static final int dp_187 = 0x7f070105;
        public static final int dp_188 = 0x7f070106;
        public static final int dp_189 = 0x7f070107;
        public static final int dp_19 = 0x7f070108;
        public static final int dp_190 = 0x7f070109;
        public static final int dp_191 = 0x7f07010a;
        public static final int dp_192 = 0x7f07010b;
        public static final int dp_193 = 0x7f07010c;
        public static final int dp_194 = 0x7f07010d;
        public static final int dp_195 = 0x7f07010e;
        public static final int dp_196 = 0x7f07010f;
        public static final int dp_197 = 0x7f070110;
        public static final int dp_198 = 0x7f070111;
        public static final int dp_199 = 0x7f070112;
        public static final int dp_1_5 = 0x7f070113;
        public static final int dp_2 = 0x7f070114;
        public static final int dp_20 = 0x7f070115;
        public static final int dp_200 = 0x7f070116;
        public static final int dp_201 = 0x7f070117;
        public static final int dp_202 = 0x7f070118;
        public static final int dp_203 = 0x7f070119;
        public static final int dp_204 = 0x7f07011a;
        public static final int dp_205 = 0x7f07011b;
        public static final int dp_206 = 0x7f07011c;
        public static final int dp_207 = 0x7f07011d;
        public static final int dp_208 = 0x7f07011e;
        public static final int dp_209 = 0x7f07011f;
        public static final int dp_21 = 0x7f070120;
        public static final int dp_210 = 0x7f070121;
        public static final int dp_211 = 0x7f070122;
        public static final int dp_212 = 0x7f070123;
        public static final int dp_213 = 0x7f070124;
        public static final int dp_214 = 0x7f070125;
        public static final int dp_215 = 0x7f070126;
        public static final int dp_216 = 0x7f070127;
        public static final int dp_217 = 0x7f070128;
        public static final int dp_218 = 0x7f070129;
        public static final int dp_219 = 0x7f07012a;
        public static final int dp_22 = 0x7f07012b;
        public static final int dp_220 = 0x7f07012c;
        public static final int dp_221 = 0x7f07012d;
        public static final int dp_222 = 0x7f07012e;
        public static final int dp_223 = 0x7f07012f;
        public static final int dp_224 = 0x7f070130;
        public static final int dp_225 = 0x7f070131;
        public static final int dp_226 = 0x7f070132;
        public static final int dp_227 = 0x7f070133;
        public static final int dp_228 = 0x7f070134;
        public static final int dp_229 = 0x7f070135;
        public static final int dp_23 = 0x7f070136;
        public static final int dp_230 = 0x7f070137;
        public static final int dp_231 = 0x7f070138;
        public static final int dp_232 = 0x7f070139;
        public static final int dp_233 = 0x7f07013a;
        public static final int dp_234 = 0x7f07013b;
        public static final int dp_235 = 0x7f07013c;
        public static final int dp_236 = 0x7f07013d;
        public static final int dp_237 = 0x7f07013e;
        public static final int dp_238 = 0x7f07013f;
        public static final int dp_239 = 0x7f070140;
        public static final int dp_24 = 0x7f070141;
        public static final int dp_240 = 0x7f070142;
        public static final int dp_241 = 0x7f070143;
        public static final int dp_242 = 0x7f070144;
        public static final int dp_243 = 0x7f070145;
        public static final int dp_244 = 0x7f070146;
        public static final int dp_245 = 0x7f070147;
        public static final int dp_246 = 0x7f070148;
        public static final int dp_247 = 0x7f070149;
        public static final int dp_248 = 0x7f07014a;
        public static final int dp_249 = 0x7f07014b;
        public static final int dp_25 = 0x7f07014c;
        public static final int dp_250 = 0x7f07014d;
        public static final int dp_251 = 0x7f07014e;
        public static final int dp_252 = 0x7f07014f;
        public static final int dp_253 = 0x7f070150;
        public static final int dp_254 = 0x7f070151;
        public static final int dp_255 = 0x7f070152;
        public static final int dp_256 = 0x7f070153;
        public static final int dp_257 = 0x7f070154;
        public static final int dp_258 = 0x7f070155;
        public static final int dp_259 = 0x7f070156;
        public static final int dp_26 = 0x7f070157;
        public static final int dp_260 = 0x7f070158;
        public static final int dp_261 = 0x7f070159;
        public static final int dp_262 = 0x7f07015a;
        public static final int dp_263 = 0x7f07015b;
        public static final int dp_264 = 0x7f07015c;
        public static final int dp_265 = 0x7f07015d;
        public static final int dp_266 = 0x7f07015e;
        public static final int dp_267 = 0x7f07015f;
        public static final int dp_268 = 0x7f070160;
        public static final int dp_269 = 0x7f070161;
        public static final int dp_27 = 0x7f070162;
        public static final int dp_270 = 0x7f070163;
        public static final int dp_271 = 0x7f070164;
        public static final int dp_272 = 0x7f070165;
        public static final int dp_273 = 0x7f070166;
        public static final int dp_274 = 0x7f070167;
        public static final int dp_275 = 0x7f070168;
        public static final int dp_276 = 0x7f070169;
        public static final int dp_277 = 0x7f07016a;
        public static final int dp_278 = 0x7f07016b;
        public static final int dp_279 = 0x7f07016c;
        public static final int dp_28 = 0x7f07016d;
        public static final int dp_280 = 0x7f07016e;
        public static final int dp_281 = 0x7f07016f;
        public static final int dp_282 = 0x7f070170;
        public static final int dp_283 = 0x7f070171;
        public static final int dp_284 = 0x7f070172;
        public static final int dp_285 = 0x7f070173;
        public static final int dp_286 = 0x7f070174;
        public static final int dp_287 = 0x7f070175;
        public static final int dp_288 = 0x7f070176;
        public static final int dp_289 = 0x7f070177;
        public static final int dp_29 = 0x7f070178;
        public static final int dp_290 = 0x7f070179;
        public static final int dp_291 = 0x7f07017a;
        public static final int dp_292 = 0x7f07017b;
        public static final int dp_293 = 0x7f07017c;
        public static final int dp_294 = 0x7f07017d;
        public static final int dp_295 = 0x7f07017e;
        public static final int dp_296 = 0x7f07017f;
        public static final int dp_297 = 0x7f070180;
        public static final int dp_298 = 0x7f070181;
        public static final int dp_299 = 0x7f070182;
        public static final int dp_2_5 = 0x7f070183;
        public static final int dp_3 = 0x7f070184;
        public static final int dp_30 = 0x7f070185;
        public static final int dp_300 = 0x7f070186;
        public static final int dp_301 = 0x7f070187;
        public static final int dp_302 = 0x7f070188;
        public static final int dp_303 = 0x7f070189;
        public static final int dp_304 = 0x7f07018a;
        public static final int dp_305 = 0x7f07018b;
        public static final int dp_306 = 0x7f07018c;
        public static final int dp_307 = 0x7f07018d;
        public static final int dp_308 = 0x7f07018e;
        public static final int dp_309 = 0x7f07018f;
        public static final int dp_31 = 0x7f070190;
        public static final int dp_310 = 0x7f070191;
        public static final int dp_311 = 0x7f070192;
        public static final int dp_312 = 0x7f070193;
        public static final int dp_313 = 0x7f070194;
        public static final int dp_314 = 0x7f070195;
        public static final int dp_315 = 0x7f070196;
        public static final int dp_316 = 0x7f070197;
        public static final int dp_317 = 0x7f070198;
        public static final int dp_318 = 0x7f070199;
        public static final int dp_319 = 0x7f07019a;
        public static final int dp_32 = 0x7f07019b;
        public static final int dp_320 = 0x7f07019c;
        public static final int dp_321 = 0x7f07019d;
        public static final int dp_322 = 0x7f07019e;
        public static final int dp_323 = 0x7f07019f;
        public static final int dp_324 = 0x7f0701a0;
        public static final int dp_325 = 0x7f0701a1;
        public static final int dp_326 = 0x7f0701a2;
        public static final int dp_327 = 0x7f0701a3;
        public static final int dp_328 = 0x7f0701a4;
        public static final int dp_329 = 0x7f0701a5;
        public static final int dp_33 = 0x7f0701a6;
        public static final int dp_330 = 0x7f0701a7;
        public static final int dp_331 = 0x7f0701a8;
        public static final int dp_332 = 0x7f0701a9;
        public static final int dp_333 = 0x7f0701aa;
        public static final int dp_334 = 0x7f0701ab;
        public static final int dp_335 = 0x7f0701ac;
        public static final int dp_336 = 0x7f0701ad;
        public static final int dp_337 = 0x7f0701ae;
        public static final int dp_338 = 0x7f0701af;
        public static final int dp_339 = 0x7f0701b0;
        public static final int dp_34 = 0x7f0701b1;
        public static final int dp_340 = 0x7f0701b2;
        public static final int dp_341 = 0x7f0701b3;
        public static final int dp_342 = 0x7f0701b4;
        public static final int dp_343 = 0x7f0701b5;
        public static final int dp_344 = 0x7f0701b6;
        public static final int dp_345 = 0x7f0701b7;
        public static final int dp_346 = 0x7f0701b8;
        public static final int dp_347 = 0x7f0701b9;
        public static final int dp_348 = 0x7f0701ba;
        public static final int dp_349 = 0x7f0701bb;
        public static final int dp_35 = 0x7f0701bc;
        public static final int dp_350 = 0x7f0701bd;
        public static final int dp_351 = 0x7f0701be;
        public static final int dp_352 = 0x7f0701bf;
        public static final int dp_353 = 0x7f0701c0;
        public static final int dp_354 = 0x7f0701c1;
        public static final int dp_355 = 0x7f0701c2;
        public static final int dp_356 = 0x7f0701c3;
        public static final int dp_357 = 0x7f0701c4;
        public static final int dp_358 = 0x7f0701c5;
        public static final int dp_359 = 0x7f0701c6;
        public static final int dp_36 = 0x7f0701c7;
        public static final int dp_360 = 0x7f0701c8;
        public static final int dp_365 = 0x7f0701c9;
        public static final int dp_37 = 0x7f0701ca;
        public static final int dp_370 = 0x7f0701cb;
        public static final int dp_38 = 0x7f0701cc;
        public static final int dp_39 = 0x7f0701cd;
        public static final int dp_3_5 = 0x7f0701ce;
        public static final int dp_4 = 0x7f0701cf;
        public static final int dp_40 = 0x7f0701d0;
        public static final int dp_400 = 0x7f0701d1;
        public static final int dp_41 = 0x7f0701d2;
        public static final int dp_410 = 0x7f0701d3;
        public static final int dp_42 = 0x7f0701d4;
        public static final int dp_422 = 0x7f0701d5;
        public static final int dp_43 = 0x7f0701d6;
        public static final int dp_44 = 0x7f0701d7;
        public static final int dp_45 = 0x7f0701d8;
        public static final int dp_46 = 0x7f0701d9;
        public static final int dp_47 = 0x7f0701da;
        public static final int dp_472 = 0x7f0701db;
        public static final int dp_48 = 0x7f0701dc;
        public static final int dp_49 = 0x7f0701dd;
        public static final int dp_4_5 = 0x7f0701de;
        public static final int dp_5 = 0x7f0701df;
        public static final int dp_50 = 0x7f0701e0;
        public static final int dp_500 = 0x7f0701e1;
        public static final int dp_51 = 0x7f0701e2;
        public static final int dp_52 = 0x7f0701e3;
        public static final int dp_53 = 0x7f0701e4;
        public static final int dp_54 = 0x7f0701e5;
        public static final int dp_55 = 0x7f0701e6;
        public static final int dp_56 = 0x7f0701e7;
        public static final int dp_57 = 0x7f0701e8;
        public static final int dp_58 = 0x7f0701e9;
        public static final int dp_59 = 0x7f0701ea;
        public static final int dp_6 = 0x7f0701eb;
        public static final int dp_60 = 0x7f0701ec;
        public static final int dp_600 = 0x7f0701ed;
        public static final int dp_61 = 0x7f0701ee;
        public static final int dp_62 = 0x7f0701ef;
        public static final int dp_63 = 0x7f0701f0;
        public static final int dp_64 = 0x7f0701f1;
        public static final int dp_640 = 0x7f0701f2;
        public static final int dp_65 = 0x7f0701f3;
        public static final int dp_66 = 0x7f0701f4;
        public static final int dp_67 = 0x7f0701f5;
        public static final int dp_68 = 0x7f0701f6;
        public static final int dp_69 = 0x7f0701f7;
        public static final int dp_7 = 0x7f0701f8;
        public static final int dp_70 = 0x7f0701f9;
        public static final int dp_71 = 0x7f0701fa;
        public static final int dp_72 = 0x7f0701fb;
        public static final int dp_720 = 0x7f0701fc;
        public static final int dp_73 = 0x7f0701fd;
        public static final int dp_74 = 0x7f0701fe;
        public static final int dp_75 = 0x7f0701ff;
        public static final int dp_76 = 0x7f070200;
        public static final int dp_77 = 0x7f070201;
        public static final int dp_78 = 0x7f070202;
        public static final int dp_79 = 0x7f070203;
        public static final int dp_8 = 0x7f070204;
        public static final int dp_80 = 0x7f070205;
        public static final int dp_81 = 0x7f070206;
        public static final int dp_82 = 0x7f070207;
        public static final int dp_83 = 0x7f070208;
        public static final int dp_84 = 0x7f070209;
        public static final int dp_85 = 0x7f07020a;
        public static final int dp_86 = 0x7f07020b;
        public static final int dp_87 = 0x7f07020c;
        public static final int dp_88 = 0x7f07020d;
        public static final int dp_89 = 0x7f07020e;
        public static final int dp_9 = 0x7f07020f;
        public static final int dp_90 = 0x7f070210;
        public static final int dp_91 = 0x7f070211;
        public static final int dp_92 = 0x7f070212;
        public static final int dp_93 = 0x7f070213;
        public static final int dp_94 = 0x7f070214;
        public static final int dp_95 = 0x7f070215;
        public static final int dp_96 = 0x7f070216;
        public static final int dp_97 = 0x7f070217;
        public static final int dp_98 = 0x7f070218;
        public static final int dp_99 = 0x7f070219;
        public static final int dp_m_1 = 0x7f07021a;
        public static final int dp_m_10 = 0x7f07021b;
        public static final int dp_m_12 = 0x7f07021c;
        public static final int dp_m_2 = 0x7f07021d;
        public static final int dp_m_20 = 0x7f07021e;
        public static final int dp_m_30 = 0x7f07021f;
        public static final int dp_m_5 = 0x7f070220;
        public static final int dp_m_60 = 0x7f070221;
        public static final int dp_m_8 = 0x7f070222;
        public static final int sp_10 = 0x7f0703ed;
        public static final int sp_11 = 0x7f0703ee;
        public static final int sp_12 = 0x7f0703ef;
        public static final int sp_13 = 0x7f0703f0;
        public static final int sp_14 = 0x7f0703f1;
        public static final int sp_15 = 0x7f0703f2;
        public static final int sp_16 = 0x7f0703f3;
        public static final int sp_17 = 0x7f0703f4;
        public static final int sp_18 = 0x7f0703f5;
        public static final int sp_19 = 0x7f0703f6;
        public static final int sp_20 = 0x7f0703f7;
        public static final int sp_21 = 0x7f0703f8;
        public static final int sp_22 = 0x7f0703f9;
        public static final int sp_23 = 0x7f0703fa;
        public static final int sp_24 = 0x7f0703fb;
        public static final int sp_25 = 0x7f0703fc;
        public static final int sp_28 = 0x7f0703fd;
        public static final int sp_30 = 0x7f0703fe;
        public static final int sp_32 = 0x7f0703ff;
        public static final int sp_34 = 0x7f070400;
        public static final int sp_36 = 0x7f070401;
        public static final int sp_38 = 0x7f070402;
        public static final int sp_40 = 0x7f070403;
        public static final int sp_42 = 0x7f070404;
        public static final int sp_48 = 0x7f070405;
        public static final int sp_6 = 0x7f070406;
        public static final int sp_7 = 0x7f070407;
        public static final int sp_8 = 0x7f070408;
        public static final int sp_9 = 0x7f070409;
        public static final int title_height = 0x7f07041b;

        private dimen() {}
    }

    public static final class drawable {
        public static final int baseline_fullscreen_24 = 0x7f08005a;
        public static final int baseline_search_24 = 0x7f08005b;
        public static final int baseline_search_24_whiite = 0x7f08005c;
        public static final int btn_login_weixin = 0x7f080061;
        public static final int btn_share_friend = 0x7f080066;
        public static final int btn_share_link = 0x7f080067;
        public static final int btn_share_weibo = 0x7f080068;
        public static final int btn_share_weixin = 0x7f080069;
        public static final int close = 0x7f080077;
        public static final int drop = 0x7f08007e;
        public static final int empty1 = 0x7f080080;
        public static final int emptys = 0x7f080081;
        public static final int heart = 0x7f0800d3;
        public static final int heart1 = 0x7f0800d4;
        public static final int heart2 = 0x7f0800d5;
        public static final int heart3 = 0x7f0800d6;
        public static final int heart4 = 0x7f0800d7;
        public static final int heart5 = 0x7f0800d8;
        public static final int ic_back = 0x7f0800d9;
        public static final int ic_baseline_close_24 = 0x7f0800da;
        public static final int ic_baseline_navigate_before_24 = 0x7f0800db;
        public static final int ic_baseline_share_24 = 0x7f0800dc;
        public static final int ic_checked = 0x7f0800dd;
        public static final int ic_launcher_background = 0x7f0800e1;
        public static final int ic_unchecked = 0x7f0800e9;
        public static final int icon_advice = 0x7f0800ea;
        public static final int icon_agree = 0x7f0800eb;
        public static final int icon_clear = 0x7f0800ec;
        public static final int icon_collect0 = 0x7f0800ed;
        public static final int icon_collect1 = 0x7f0800ee;
        public static final int icon_exit = 0x7f0800ef;
        public static final int icon_login_phone = 0x7f0800f0;
        public static final int icon_login_yanzheng = 0x7f0800f1;
        public static final int icon_mine0 = 0x7f0800f2;
        public static final int icon_mine1 = 0x7f0800f3;
        public static final int icon_shouye0 = 0x7f0800f4;
        public static final int icon_shouye1 = 0x7f0800f5;
        public static final int icon_statement = 0x7f0800f6;
        public static final int icon_update = 0x7f0800f7;
        public static final int icon_zan0 = 0x7f0800f8;
        public static final int icon_zan1 = 0x7f0800f9;
        public static final int img_myback = 0x7f0800fa;
        public static final int img_touxiang = 0x7f0800fb;
        public static final int line = 0x7f08012a;
        public static final int logo = 0x7f08012c;

        private drawable() {}
    }

    public static final class id {
        public static final int back = 0x7f0a0065;
        public static final int back_rl = 0x7f0a0068;
        public static final int back_tiny = 0x7f0a0066;
        public static final int banner = 0x7f0a0067;
        public static final int base_header_rl = 0x7f0a006d;
        public static final int battery_level = 0x7f0a006e;
        public static final int battery_time_layout = 0x7f0a006f;
        public static final int bottom_progress = 0x7f0a007c;
        public static final int bottom_seek_progress = 0x7f0a007d;
        public static final int btn = 0x7f0a0083;
        public static final int btn_ok = 0x7f0a0088;
        public static final int byRecyclerView = 0x7f0a008c;
        public static final int byRecyclerView1 = 0x7f0a008d;
        public static final int byRecyclerViewHistory = 0x7f0a008e;
        public static final int cardview = 0x7f0a0093;
        public static final int cardview1 = 0x7f0a0094;
        public static final int checkbox = 0x7f0a00a1;
        public static final int clarity = 0x7f0a00ae;
        public static final int close = 0x7f0a00b5;
        public static final int container = 0x7f0a00bf;
        public static final int countDownView = 0x7f0a00c6;
        public static final int current = 0x7f0a00c8;
        public static final int divergeView = 0x7f0a00e6;
        public static final int et = 0x7f0a0109;
        public static final int et1 = 0x7f0a010a;
        public static final int et2 = 0x7f0a010b;
        public static final int et_code = 0x7f0a010c;
        public static final int et_comment = 0x7f0a010d;
        public static final int et_input = 0x7f0a010e;
        public static final int et_phone = 0x7f0a010f;
        public static final int fragment_web = 0x7f0a015b;
        public static final int fullscreen = 0x7f0a015c;
        public static final int header_ic = 0x7f0a0f31;
        public static final int image = 0x7f0a0177;
        public static final int imageView = 0x7f0a0178;
        public static final int imageView2 = 0x7f0a0179;
        public static final int imageView3 = 0x7f0a017a;
        public static final int imageView4 = 0x7f0a017b;
        public static final int imageView5 = 0x7f0a017c;
        public static final int imageView6 = 0x7f0a017d;
        public static final int img = 0x7f0a017e;
        public static final int img_like = 0x7f0a017f;
        public static final int item = 0x7f0a0186;
        public static final int iv = 0x7f0a018c;
        public static final int iv_filter = 0x7f0a0192;
        public static final int iv_image = 0x7f0a0193;
        public static final int iv_right_icon = 0x7f0a0197;
        public static final int layout_bottom = 0x7f0a019d;
        public static final int layout_comment = 0x7f0a019e;
        public static final int layout_history = 0x7f0a019f;
        public static final int layout_top = 0x7f0a01a0;
        public static final int line = 0x7f0a01a5;
        public static final int ll_to = 0x7f0a01ae;
        public static final int loading = 0x7f0a01b0;
        public static final int lottie = 0x7f0a01b3;
        public static final int more = 0x7f0a01da;
        public static final int nickName = 0x7f0a0205;
        public static final int playerMp4 = 0x7f0a022d;
        public static final int player_view = 0x7f0a022e;
        public static final int poster = 0x7f0a0235;
        public static final int progressBar = 0x7f0a0238;
        public static final int rc = 0x7f0a024f;
        public static final int replay_text = 0x7f0a0254;
        public static final int retry_btn = 0x7f0a025f;
        public static final int retry_layout = 0x7f0a0260;
        public static final int scale = 0x7f0a0277;
        public static final int setting1 = 0x7f0a028d;
        public static final int setting2 = 0x7f0a028e;
        public static final int setting3 = 0x7f0a028f;
        public static final int setting4 = 0x7f0a0290;
        public static final int setting5 = 0x7f0a0291;
        public static final int setting6 = 0x7f0a0292;
        public static final int start = 0x7f0a02ba;
        public static final int start_layout = 0x7f0a02be;
        public static final int surface_container = 0x7f0a02c9;
        public static final int tab = 0x7f0a02cc;
        public static final int text = 0x7f0a02e1;
        public static final int textView = 0x7f0a02e8;
        public static final int textView10 = 0x7f0a02e9;
        public static final int textView11 = 0x7f0a02ea;
        public static final int textView12 = 0x7f0a02eb;
        public static final int textView13 = 0x7f0a02ec;
        public static final int textView14 = 0x7f0a02ed;
        public static final int textView144 = 0x7f0a02ee;
        public static final int textView15 = 0x7f0a02ef;
        public static final int textView16 = 0x7f0a02f0;
        public static final int textView17 = 0x7f0a02f1;
        public static final int textView18 = 0x7f0a02f2;
        public static final int textView19 = 0x7f0a02f3;
        public static final int textView2 = 0x7f0a02f4;
        public static final int textView20 = 0x7f0a02f5;
        public static final int textView22 = 0x7f0a02f6;
        public static final int textView23 = 0x7f0a02f7;
        public static final int textView3 = 0x7f0a02f8;
        public static final int textView4 = 0x7f0a02f9;
        public static final int textView5 = 0x7f0a02fa;
        public static final int textView6 = 0x7f0a02fb;
        public static final int textView7 = 0x7f0a02fc;
        public static final int textView8 = 0x7f0a02fd;
        public static final int textView9 = 0x7f0a02fe;
        public static final int title = 0x7f0a030d;
        public static final int titleBar = 0x7f0a030e;
        public static final int title_tv = 0x7f0a0312;
        public static final int toUserIcon = 0x7f0a0316;
        public static final int user_center_ll = 0x7f0a0f32;
        public static final int toUserName = 0x7f0a0317;
        public static final int total = 0x7f0a031f;
        public static final int tv_cancel = 0x7f0a0333;
        public static final int tv_collect = 0x7f0a0334;
        public static final int tv_comment = 0x7f0a0335;
        public static final int tv_confirm = 0x7f0a0336;
        public static final int tv_content = 0x7f0a0337;
        public static final int tv_copy = 0x7f0a0338;
        public static final int tv_count = 0x7f0a0339;
        public static final int tv_filter = 0x7f0a0340;
        public static final int tv_hint = 0x7f0a0342;
        public static final int tv_more = 0x7f0a0345;
        public static final int tv_pyq = 0x7f0a0349;
        public static final int tv_search = 0x7f0a034e;
        public static final int tv_spliter = 0x7f0a0351;
        public static final int tv_statu = 0x7f0a0352;
        public static final int tv_text = 0x7f0a0354;
        public static final int tv_time = 0x7f0a0355;
        public static final int tv_title = 0x7f0a0356;
        public static final int tv_weibo = 0x7f0a0359;
        public static final int tv_weixin = 0x7f0a035a;
        public static final int tv_zan = 0x7f0a035b;
        public static final int video_current_time = 0x7f0a0368;
        public static final int vp = 0x7f0a0379;
        public static final int webView = 0x7f0a037c;
        public static final int webViewContainer = 0x7f0a037d;
        public static final int web_container = 0x7f0a037e;
        public static final int wechatLogin = 0x7f0a0380;
        public static final int xpopup_divider1 = 0x7f0a038d;
        public static final int xpopup_divider2 = 0x7f0a038e;

        private id() {}
    }

    public static final class layout {
        public static final int _xpopup_center_impl_confirm = 0x7f0d0007;
        public static final int activity_article_details = 0x7f0d002d;
        public static final int activity_card = 0x7f0d002e;
        public static final int activity_collect = 0x7f0d002f;
        public static final int activity_comment = 0x7f0d0030;
        public static final int activity_demo = 0x7f0d0031;
        public static final int activity_find_three_fragment = 0x7f0d0f31;
        public static final int activity_feed_back = 0x7f0d0032;
        public static final int activity_filter = 0x7f0d0033;
        public static final int activity_grid = 0x7f0d0034;
        public static final int activity_login = 0x7f0d0035;
        public static final int activity_main = 0x7f0d0036;
        public static final int activity_play = 0x7f0d0037;
        public static final int activity_search = 0x7f0d0038;
        public static final int activity_splash = 0x7f0d0039;
        public static final int activity_splash_web = 0x7f0d003d;
        public static final int activity_topic_more = 0x7f0d003a;
        public static final int activity_user_info = 0x7f0d003b;
        public static final int activity_web = 0x7f0d003c;
        public static final int dialog_comment = 0x7f0d005c;
        public static final int dialog_share = 0x7f0d005d;
        public static final int fragment_card = 0x7f0d0068;
        public static final int fragment_index = 0x7f0d0069;
        public static final int fragment_mine = 0x7f0d006a;
        public static final int fragment_play_comment = 0x7f0d006b;
        public static final int fragment_play_des = 0x7f0d006c;
        public static final int fragment_play_show = 0x7f0d006d;
        public static final int fragment_simple = 0x7f0d006e;
        public static final int fragment_web = 0x7f0d006f;
        public static final int item_banner = 0x7f0d0070;
        public static final int item_card = 0x7f0d0071;
        public static final int item_card_plus = 0x7f0d0072;
        public static final int item_collect = 0x7f0d0073;
        public static final int item_comment = 0x7f0d0074;
        public static final int item_comment_child = 0x7f0d0075;
        public static final int item_comment_live = 0x7f0d0076;
        public static final int item_comment_mine = 0x7f0d0077;
        public static final int item_comment_more = 0x7f0d0078;
        public static final int item_filter = 0x7f0d0079;
        public static final int item_grid = 0x7f0d007a;
        public static final int item_index = 0x7f0d007b;
        public static final int item_play_show = 0x7f0d007c;
        public static final int item_text = 0x7f0d007d;
        public static final int item_text_history = 0x7f0d007e;
        public static final int item_topic = 0x7f0d007f;
        public static final int layout_empty = 0x7f0d0088;
        public static final int layout_empty_black = 0x7f0d0089;
        public static final int layout_jzstd_notitle = 0x7f0d008a;
        public static final int layout_sendcomment = 0x7f0d008b;
        public static final int recyclerview = 0x7f0d00e8;
        public static final int view_article_details = 0x7f0d0100;
        public static final int view_banner = 0x7f0d0101;
        public static final int view_card = 0x7f0d0102;
        public static final int view_card_banner = 0x7f0d0103;
        public static final int view_comment = 0x7f0d0104;
        public static final int view_grid = 0x7f0d0105;
        public static final int view_setting_item = 0x7f0d0106;
        public static final int view_topic = 0x7f0d0107;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_round = 0x7f0f0001;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f120037;
        public static final int app_name_debug = 0x7f120038;
        public static final int hello_blank_fragment = 0x7f1200ca;

        private string() {}
    }

    public static final class style {
        public static final int CustomCircularProgressBar = 0x7f130118;
        public static final int Theme_BpmpcApp = 0x7f130243;

        private style() {}
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a SettingItemView.
         *
         * @see #SettingItemView_si_isRound
         * @see #SettingItemView_si_isShowDivide
         * @see #SettingItemView_si_isShowRightIcon
         * @see #SettingItemView_si_isShowRightIconBig
         * @see #SettingItemView_si_leftIcon
         * @see #SettingItemView_si_leftText
         * @see #SettingItemView_si_leftTextColor
         * @see #SettingItemView_si_rightText
         * @see #SettingItemView_si_rightTextColor
         */
        public static final int[] SettingItemView = {
            0x7f0404df, 0x7f0404e0, 0x7f0404e1, 0x7f0404e2,
            0x7f0404e3, 0x7f0404e4, 0x7f0404e5, 0x7f0404e6,
            0x7f0404e7
        };
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_isRound}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_isRound = 0;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_isShowDivide}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_isShowDivide = 1;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_isShowRightIcon}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_isShowRightIcon = 2;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_isShowRightIconBig}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_isShowRightIconBig = 3;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_leftIcon}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_leftIcon = 4;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_leftText}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_leftText = 5;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_leftTextColor}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_leftTextColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_rightText}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_rightText = 7;
        /**
         * <p>This symbol is the offset where the {@link com.pelnelix.ventures.shldujsbde.R.attr#si_rightTextColor}
         * attribute's value can be found in the {@link #SettingItemView} array.
         */
        public static final int SettingItemView_si_rightTextColor = 8;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f150000;
        public static final int data_extraction_rules = 0x7f150002;

        private xml() {}
    }
}
