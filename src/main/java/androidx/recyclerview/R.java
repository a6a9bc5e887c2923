package androidx.recyclerview;

public final class R {
    private R() {
    }

    /**
     * Automatically generated file. DO NOT MODIFY
     */
    public static final class attr {
        private attr() {
        }

        public static final int fastScrollEnabled = 2130969313;
        public static final int fastScrollHorizontalThumbDrawable = 2130969314;
        public static final int fastScrollHorizontalTrackDrawable = 2130969315;
        public static final int fastScrollVerticalThumbDrawable = 2130969316;
        public static final int fastScrollVerticalTrackDrawable = 2130969317;
        public static final int layoutManager = 2130969556;
        public static final int recyclerViewStyle = 2130970158;
        public static final int reverseLayout = 2130970166;
        public static final int spanCount = 2130970414;
        public static final int stackFromEnd = 2130970496;
    }

    /**
     * Automatically generated file. DO NOT MODIFY
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int fastscroll_default_thickness = 2131165968;
        public static final int fastscroll_margin = 2131165969;
        public static final int fastscroll_minimum_range = 2131165970;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166119;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166120;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166121;
    }


    public static final class id {
        private id() {
        }
        public static final int item_touch_helper_previous_elevation = 2131365002;
    }

    public static final class styleable {
        private styleable() {
        }
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969556, 2130970166, 2130970414, 2130970496};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }
}
