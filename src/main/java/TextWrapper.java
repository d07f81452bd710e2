import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The TextWrapper class is used to wrap text displayed in J2ME applications.
 * It takes a String to wrap and a wrap length in pixels and returns a String
 * containing the original text broken into lines which do not exceed the 
 * length specified.
 **/
public final class TextWrapper {

    /**
     * Returns a wrapped version of the supplied String of lines not exceeding length.
     * The method used the default J2ME font for finding the length of each line.
     * 
     * @param str the String to break into multiple lines.
     * @param length the maximum length of a line of text in pixels.
     * 
     * @return a String containing text broken up into lines not exceeding length in size.
     **/
    public static String wrapText(String str, int length) {
        // Widths are measured in the default font, so text drawn in another font may overrun
        // length.
        return wrapLines(str, length, Font.getDefaultFont());
    }



    /**
     * Returns a wrapped version of the supplied String of lines not exceeding length.
     * This private method is used to do the actual text wrapping.
     * 
     * @param str the String to break into multiple lines.
     * @param length the maximum length of a line of text in pixels.
     * @param font The font being used when rendering the text
     * 
     * @return a String containing text broken up into lines not exceeding length in size.
     **/
    private static String wrapLines(String str, int length, Font font) {

        // A null str throws NullPointerException at length().
        String s = str;
        int newlineIdx;
        int idx;
        String newLineChar = "\n";
        String spaceChar = " ";

        // Upper bound for the number of words in the string
        int estWords = s.length();

        // Create vector to hold each word in the string
        Vector vector = new Vector();
        // Parse string breaking into words and adding to vector
        for (int i = 0; i < estWords; i++) {
            // Each pass consumes one delimiter or breaks, so the string length bounds the loop. An
            // empty str skips the loop and returns "". Consecutive spaces yield empty tokens.
            idx = s.indexOf(spaceChar);
            newlineIdx = s.indexOf(newLineChar);

            if (idx < 0 && newlineIdx < 0) {
                vector.addElement(s.substring(0));
                break;
            }
            // The newline wins when it comes before the next space or there is no space. It
            // becomes its own token, so the output always breaks there.
            if (newlineIdx >= 0 && (newlineIdx < idx || idx < 0)) {
                vector.addElement(s.substring(0, newlineIdx));
                vector.addElement(newLineChar);
                s = s.substring(newlineIdx + 1, s.length());
            } else {
                vector.addElement(s.substring(0, idx));
                s = s.substring(idx + 1, s.length());
            }

        }

        // Create an enumeration of the vector
        Enumeration enu = vector.elements();

        // Buffers for the wrapped text and the current line
        StringBuffer returnStr = new StringBuffer();
        StringBuffer tempStr = new StringBuffer();

        // Check line of text does not exceed length.
        // If it does create a new line with word otherwise append
        while (enu.hasMoreElements()) {
            // get the next word
            String nextToken = (String) enu.nextElement();

            if (nextToken.equals(newLineChar)) {
                // trim drops the space appended after each word.
                returnStr.append(tempStr.toString().trim());
                returnStr.append('\n');
                tempStr.delete(0, tempStr.length());
            // If adding the word would exceed the length append a \n and leftover line + word to lines
            } else if (tempStr.length() > 0 && font.stringWidth(tempStr.toString() + nextToken) > length) {
                returnStr.append(tempStr.toString().trim());
                returnStr.append('\n');
                tempStr.delete(0, tempStr.length());
                tempStr.append(nextToken);
                tempStr.append(' ');
            } // Otherwise just append the next token
            else {
                tempStr.append(nextToken);
                tempStr.append(' ');
            }
        }
        // Append leftover string lines
        returnStr.append(tempStr.toString().trim());

        // return the string buffer as a string
        return returnStr.toString();
    }
}
