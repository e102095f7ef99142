/*
 * Orders FriUserGson entries by sort-letter group and then by full pinyin, delegating to
 * PinyinOrder as FriendsPinyinComparator does.
 */
package com.obleto.maji.widget.contacts.pinyin;

import com.obleto.maji.model.bean.FriUserGson;

import java.util.Comparator;

/**
 * 手机联系人按首字母排序，规则同 FriendsPinyinComparator
 */
public class FriUserPinyinComparator implements Comparator<FriUserGson> {

    @Override
    public int compare(FriUserGson o1, FriUserGson o2) {
        return PinyinOrder.compare(o1.getSortLetters(), o1.getPinyin(), o2.getSortLetters(), o2.getPinyin());
    }
}
