package com.example.standardadapter;

public final class R {
    public static final class attr {
        public static final int layoutManager = 0x7f01012b;
        public static final int reverseLayout = 0x7f01012d;
        public static final int spanCount = 0x7f01012c;
        public static final int stackFromEnd = 0x7f01012e;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090084;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f090085;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f090086;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0e0005;
    }
    public static final class string {
        public static final int app_name = 0x7f080018;
    }
    public static final class styleable {
        public static final int[] RecyclerView = new int[] { 0x010100c4, 0x010100f1, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e };
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_layoutManager = 0x00000002;
        public static final int RecyclerView_reverseLayout = 0x00000004;
        public static final int RecyclerView_spanCount = 0x00000003;
        public static final int RecyclerView_stackFromEnd = 0x00000005;
    }
}
