/*
 * Converts Chinese text to pinyin with pinyin4j, either as full lowercase toneless syllables or as
 * one letter per character, passing other characters through lowercased. Both public methods go
 * through pinyinOf, which uses the output format set up in the constructor. getInstance returns
 * one shared instance, though the constructor is also public.
 */
package com.obleto.maji.widget.contacts.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文转拼音解析类：全拼用于排序和搜索，首字母用于按字母搜索
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    public CharacterParser() {
        // Lowercase, no tone marks and ü written as "v", so syllables are plain letters that order
        // predictably with String.compareTo.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，如 "张三" 得到 "zhangsan"；非汉字的字符转成小写后原样保留，如 "Tom张" 得到 "tomzhang"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs != null) {
            for (char c : chs.toCharArray()) {
                String pinyin = pinyinOf(c);
                sb.append(pinyin != null ? pinyin : String.valueOf(c).toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * 每个字的首字母，如 "张三" 得到 "zs"；非汉字的字符转成小写后原样保留
     */
    public String getFirstLetter(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs != null) {
            for (char c : chs.toCharArray()) {
                String pinyin = pinyinOf(c);
                // For "Tom张" this gives "tomz": each non-Chinese char contributes itself, and a
                // Chinese one only the first letter of its first reading.
                sb.append(pinyin != null ? pinyin.charAt(0) : Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 一个汉字的拼音（多音字取第一个读音），不是汉字时为 null
     */
    private String pinyinOf(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A null or empty array means pinyin4j has no reading for c; a format error is treated
            // the same way.
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
