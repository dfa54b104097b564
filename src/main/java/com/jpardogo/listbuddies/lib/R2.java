/*
 * Holds integer resource identifiers for the library's dimensions, view ids, layouts and styleable
 * attributes, grouped into nested classes the way an Android R class groups them so other code can
 * refer to them as constants.
 */
package com.jpardogo.listbuddies.lib;

public final class R2 {

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f08001b;
        public static final int activity_vertical_margin = 0x7f08001c;

        public static final int default_margin_between_lists = 0x7f08014f;
    }

    public static final class id {

        public static final int left = 0x7f0e0018;
        public static final int right = 0x7f0e0019;

        public static final int gap = 0x7f0e0136;
        public static final int list_left = 0x7f0e0135;
        public static final int list_right = 0x7f0e0137;
    }

    public static final class layout {

        public static final int gap = 0x7f030065;

        public static final int listbuddies = 0x7f03006a;
    }

    public static final class styleable {

        /**
         * Attribute ids in the order that the ListBuddiesOptions_ indexes below address; a
         * TypedArray obtained with this array is read at those positions.
         */
        public static final int[] ListBuddiesOptions = {0x7f0101d0, 0x7f0101d1, 0x7f0101d2, 0x7f0101d3, 0x7f0101d4, 0x7f0101d5, 0x7f0101d6};

        public static final int ListBuddiesOptions_gap = 0;

        public static final int ListBuddiesOptions_gapColor = 1;

        public static final int ListBuddiesOptions_listsDivider = 3;

        public static final int ListBuddiesOptions_listsDividerHeight = 4;

        /**
         * Speed is index 2 even though it is declared after listsDivider, so each index must match
         * its slot in the array, not its declaration order.
         */
        public static final int ListBuddiesOptions_speed = 2;

        public static final int ListBuddiesOptions_autoScrollFaster = 5;

        public static final int ListBuddiesOptions_scrollFaster = 6;

        /**
         * Holds one attribute, so its only valid index is 0.
         */
        public static final int[] SelectorOptions = {0x7f010210};

        public static final int SelectorOptions_selectorColor = 0;
    }
}
