package store.shenglong.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True when the text holds more than white space.
     */
    public static boolean isNotBlank(String text) {
        // Null, empty and all-white-space text give false.
        return null != text && !text.isBlank();
    }
}
