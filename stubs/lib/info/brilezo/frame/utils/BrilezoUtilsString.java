// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.utils;

/**
 * String helpers.
 */
public final class BrilezoUtilsString {

    private BrilezoUtilsString() {
    }

    /**
     * Upper-cases the first character and keeps the rest, e.g. "name" gives "Name" and "_id"
     * stays "_id". Null and "" are returned as they are.
     */
    public static String upperCaseFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        int first = text.codePointAt(0);
        int upper = Character.toUpperCase(first);
        if (upper == first) {
            return text;
        }
        return new StringBuilder(text.length())
                .appendCodePoint(upper)
                .append(text, Character.charCount(first), text.length())
                .toString();
    }
}
