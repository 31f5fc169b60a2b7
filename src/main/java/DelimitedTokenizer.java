/*
 * Splits text at any of several delimiters and keeps each delimiter at the front of the piece it
 * opens. The whole split runs in the constructor, and hasMoreTokens and nextToken then walk the
 * stored list.
 */
import java.util.Vector;

public class DelimitedTokenizer {
    Vector tokens = new Vector();
    int count;
    int next = 0;

    public DelimitedTokenizer(String text, String delimiter) {
        this(text, new String[] {delimiter});
    }

    public DelimitedTokenizer(String text, String[] delimiters) {
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            int length = 0;
            for (int j = 0; j < delimiters.length; j++) {
                String delimiter = delimiters[j];
                // When several delimiters match at this index, the longest one wins. Null and
                // empty delimiters are skipped.
                if (delimiter != null && delimiter.length() > length && text.startsWith(delimiter, i)) {
                    length = delimiter.length();
                }
            }
            if (length == 0) {
                i++;
                continue;
            }
            // Two delimiters in a row yield a delimiter-only piece. For example, two spaces give "
            // ", and a delimiter at index 0 emits no empty leading piece.
            if (i > start) {
                tokens.addElement(text.substring(start, i));
            }
            start = i;
            // Jumping past the whole delimiter keeps a shorter delimiter from matching inside it.
            i += length;
        }
        if (start < text.length()) {
            tokens.addElement(text.substring(start));
        }
        count = tokens.size();
    }

    public boolean hasMoreTokens() {
        return next < count;
    }

    /**
     * Call this only while hasMoreTokens is true, because there is no bounds check past count.
     */
    public String nextToken() {
        return (String)tokens.elementAt(next++);
    }
}
