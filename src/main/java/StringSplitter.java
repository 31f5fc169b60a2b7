/**
 * Hands out the pieces between occurrences of delimiter one at a time. hasMore turns false once
 * position passes the text's end, or at once for an empty delimiter. A trailing delimiter yields
 * one last empty piece.
 */
public class StringSplitter {
    String text;
    String delimiter;
    int position = 0;

    public StringSplitter(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public boolean hasMore() {
        return delimiter.length() > 0 && position <= text.length();
    }

    public String next() {
        int end = text.indexOf(delimiter, position);
        if (end == -1) {
            end = text.length();
        }
        String piece = text.substring(position, end);
        position = end + delimiter.length();
        return piece;
    }
}
