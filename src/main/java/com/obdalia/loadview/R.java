package com.obdalia.loadview;

public final class R {

    public static final class attr {

        public static final int bGradient = 0x7f040031;
        public static final int bg_alpha = 0x7f04003d;
        public static final int bg_transparent = 0x7f04003e;
        public static final int circleColor = 0x7f040061;
        public static final int circleWidth = 0x7f040062;
        public static final int circleradius = 0x7f040063;
    }

    public static final class color {

        public static final int defaulttext = 0x7f060034;
        public static final int transparent = 0x7f060095;
    }

    public static final class drawable {

        public static final int shape_progress_bg = 0x7f080152;
    }

    public static final class id {

        public static final int loadingView = 0x7f09014e;
    }

    public static final class layout {

        public static final int loadview = 0x7f0b009a;
    }

    public static final class string {

        public static final int app_name = 0x7f0f0025;
    }

    public static final class style {

        public static final int Dialog_loadview = 0x7f1000ab;
    }

    public static final class styleable {

        public static final int[] MaterialCircleView = {
            0x7f040031, 0x7f040061, 0x7f040062, 0x7f040063
        };
        public static final int MaterialCircleView_bGradient = 0;
        public static final int MaterialCircleView_circleColor = 1;
        public static final int MaterialCircleView_circleWidth = 2;
        public static final int MaterialCircleView_circleradius = 3;
        public static final int[] UniversalLoadingView = {
            0x7f04003d, 0x7f04003e
        };
        public static final int UniversalLoadingView_bg_alpha = 0;
        public static final int UniversalLoadingView_bg_transparent = 1;
    }
}
