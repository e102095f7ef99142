/*
 * Stand-in for the MaterialRefreshLayout library's R class: the two resource names of it that
 * this project reads.
 */
package com.cjj;

public final class R {
    public static final class layout {
        public static int abc_list_menu_item_radio = 0x7f040011;
    }

    public static final class dimen {
        public static int abc_action_bar_overflow_padding_start_material = 0x7f08000d;
    }
}
