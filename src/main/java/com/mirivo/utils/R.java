package com.mirivo.utils;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int anim_direction = 2130968627;
        public static final int anim_duration = 2130968628;
        public static final int bg_color = 2130968683;
        public static final int border_width = 2130968942;
        public static final int btn_color = 2130968961;
        public static final int containerCornerRadius = 2130969126;
        public static final int containerDeltaLength = 2130969127;
        public static final int containerShadowColor = 2130969128;
        public static final int containerShadowRadius = 2130969129;
        public static final int deltaX = 2130969190;
        public static final int deltaY = 2130969191;
        public static final int enable = 2130969236;
        public static final int et_drawable = 2130969254;
        public static final int et_drawableColor = 2130969255;
        public static final int et_drawableHeight = 2130969256;
        public static final int et_drawableWidth = 2130969257;
        public static final int gap_width = 2130969337;
        public static final int hasProgress = 2130969343;
        public static final int loadingColor = 2130969553;
        public static final int space_padding = 2130969842;
        public static final int st_color = 2130969855;
        public static final int st_width = 2130969856;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int empty = 2131230847;
        public static final int ic_close = 2131230943;
        public static final int loading = 2131231019;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bg = 2131361907;
        public static final int negative = 2131362303;
        public static final int positive = 2131362353;
        public static final int tv_exit = 2131362623;
        public static final int tv_log = 2131362627;
        public static final int tv_restart = 2131362635;
        public static final int tv_sale = 2131362636;
        public static final int tv_show_log = 2131362640;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_crash = 2131558449;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] EditTextWithClear = new int[]{2130969254, 2130969255, 2130969256, 2130969257};
        public static final int EditTextWithClear_et_drawable = 0;
        public static final int EditTextWithClear_et_drawableColor = 1;
        public static final int EditTextWithClear_et_drawableHeight = 2;
        public static final int EditTextWithClear_et_drawableWidth = 3;
        public static final int[] PlayPauseView = new int[]{2130968627, 2130968628, 2130968683, 2130968942, 2130968961, 2130969337, 2130969343, 2130969553, 2130969842};
        public static final int PlayPauseView_anim_direction = 0;
        public static final int PlayPauseView_anim_duration = 1;
        public static final int PlayPauseView_bg_color = 2;
        public static final int PlayPauseView_border_width = 3;
        public static final int PlayPauseView_btn_color = 4;
        public static final int PlayPauseView_gap_width = 5;
        public static final int PlayPauseView_hasProgress = 6;
        public static final int PlayPauseView_loadingColor = 7;
        public static final int PlayPauseView_space_padding = 8;
        public static final int[] ShadowViewGroup = new int[]{2130969126, 2130969127, 2130969128, 2130969129, 2130969190, 2130969191, 2130969236};
        public static final int ShadowViewGroup_containerCornerRadius = 0;
        public static final int ShadowViewGroup_containerDeltaLength = 1;
        public static final int ShadowViewGroup_containerShadowColor = 2;
        public static final int ShadowViewGroup_containerShadowRadius = 3;
        public static final int ShadowViewGroup_deltaX = 4;
        public static final int ShadowViewGroup_deltaY = 5;
        public static final int ShadowViewGroup_enable = 6;
        public static final int[] StrokeTextView = new int[]{2130969855, 2130969856};
        public static final int StrokeTextView_st_color = 0;
        public static final int StrokeTextView_st_width = 1;

        private styleable() {
        }
    }
}
