package store.shenglong.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names without tones, taking the first reading of each character; other
 * characters are kept as they are.
 */
public final class PinYinUtil {

    private PinYinUtil() {
    }

    /**
     * The full pinyin, e.g. 北京 gives beijing, or BEIJING when lowerCase is false.
     */
    public static String getPinYinString(String name, boolean lowerCase) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(lowerCase ? HanyuPinyinCaseType.LOWERCASE : HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        // A null name throws NullPointerException here.
        for (char c : name.toCharArray()) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // A character with no pinyin, such as a digit, Latin letter or punctuation, gives
                // null and is kept as it is. For a character with several readings only the first
                // is used, whatever the context.
                pinyin.append(null == readings ? String.valueOf(c) : readings[0]);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set above is a valid combination, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
        return pinyin.toString();
    }

    /**
     * The first letter of each character's pinyin, e.g. 北京 gives bj.
     */
    public static String getPinYinHeader(String name) {
        StringBuilder header = new StringBuilder();
        for (char c : name.toCharArray()) {
            // Each character is converted alone, so each gives one letter. A non-Chinese character
            // gives itself.
            header.append(getPinYinString(String.valueOf(c), true).charAt(0));
        }
        return header.toString();
    }

    /**
     * The upper-case first letter of the pinyin, e.g. 北京 gives B.
     */
    public static String getInitialChar(String name) {
        // An empty name makes substring throw StringIndexOutOfBoundsException.
        return getPinYinHeader(name).substring(0, 1).toUpperCase();
    }
}
