package com.gardarix.itech.pt.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class performs Unicode escape encoding on a UTF-8 string. The
 * isGraphicalCharacter() method can be used to determine whether the character
 * should be escaped or be included as is.
 */
class Encoder {
    private static final Pattern IS_LEADING_SPACE = Pattern.compile("^( +)");
    private static final Pattern IS_TRAILING_SPACE = Pattern.compile("( +)$");

    /**
     * Unicode escape encode a UTF-8 string.
     *
     * @param  s A UTF-8 string to encode.
     *
     * @return The encoded string.
     */
    public static String encode(String s) {
        int i;
        char c;
        StringBuffer buf = new StringBuffer();

        for (i = 0; i < s.length(); i++) {
            c = s.charAt(i);

            //special case the \ because we use it for escaping very strange characters
            //and it needs to be escaped itself
            if ((!Encoder.isGraphicalCharacter(c) && c != ' ') ||
                    (new Character(c).equals(new Character('\\')))) {
                int val = c & 0xff;

                buf.append('\\');
                buf.append('u');
                buf.append(Character.forDigit((c >> 12) & 0xf, 16));
                buf.append(Character.forDigit((c >> 8) & 0xf, 16));
                buf.append(Character.forDigit((c >> 4) & 0xf, 16));
                buf.append(Character.forDigit(c & 0xf, 16));
            } else {
                buf.append(c);
            }
        }

        //special case trailing & leading spaces
        Matcher leadingSpaceMatcher = Encoder.IS_LEADING_SPACE.matcher(buf);

        if (leadingSpaceMatcher.find()) {
            String grouping = leadingSpaceMatcher.group(1);

            StringBuffer replacementBuf = new StringBuffer();

            for (i = 0; i < grouping.length(); i++) {
                replacementBuf.append("\\u0020");
            }

            buf.replace(0, grouping.length(), replacementBuf.toString());
        }

        // This runs on the already rewritten buffer, so an all-space input is fully escaped by the
        // leading pass and nothing is left to match here.
        Matcher trailingSpaceMatcher = Encoder.IS_TRAILING_SPACE.matcher(buf);

        if (trailingSpaceMatcher.find()) {
            String grouping = trailingSpaceMatcher.group(1);

            StringBuffer replacementBuf = new StringBuffer();

            for (i = 0; i < grouping.length(); i++) {
                replacementBuf.append("\\u0020");
            }

            buf.replace(buf.length() - grouping.length(), buf.length(),
                    replacementBuf.toString());
        }

        return buf.toString();
    }    //end encode()

    /**
     * Determines if a character is considered printable. Will return true
     * for characters not visualized as a space.
     *
     * @param ch the character to check
     *
     * @return true if the character is considered printable (non-space)
     */
    public static boolean isGraphicalCharacter(char ch) {
        //char values over 0x00ff are different languages and should be escaped
        return ((ch > ' ') && (ch < '~') && !Character.isSpaceChar(ch));
    }    //end isGraphicalCharacter()
}
