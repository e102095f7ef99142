/*
 * Shared comparison behind both contact comparators, ranking group letters before comparing
 * pinyin.
 */
package com.obleto.maji.widget.contacts.pinyin;

/**
 * 联系人的排序规则：先按分组字母（"$" 最前，"#" 最后，其余按字母），再按全拼
 */
class PinyinOrder {

    static int compare(String letters1, String pinyin1, String letters2, String pinyin2) {
        if (!letters1.equals(letters2)) {
            // "$" vs "A" gives 0 - 1 = -1; "B" vs "A" share rank 1 and fall back to string order.
            return rank(letters1) != rank(letters2) ? rank(letters1) - rank(letters2) : letters1.compareTo(letters2);
        }
        return pinyin1.compareTo(pinyin2);
    }

    private static int rank(String letters) {
        if ("$".equals(letters)) {
            return 0;
        }
        return "#".equals(letters) ? 2 : 1;
    }
}
