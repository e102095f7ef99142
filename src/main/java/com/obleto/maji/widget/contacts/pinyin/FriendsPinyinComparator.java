/*
 * Orders Friends records through PinyinOrder, comparing the sort-letter group first and the full
 * pinyin within a group.
 */
package com.obleto.maji.widget.contacts.pinyin;

import com.obleto.maji.db.friends.Friends;

import java.util.Comparator;

/**
 * 好友按首字母排序："$"（官方好友）在最前，"#"（非字母开头）在最后，同一字母内按全拼排序
 */
public class FriendsPinyinComparator implements Comparator<Friends> {

    @Override
    public int compare(Friends o1, Friends o2) {
        return PinyinOrder.compare(o1.getSortLetters(), o1.getPinyin(), o2.getSortLetters(), o2.getPinyin());
    }
}
