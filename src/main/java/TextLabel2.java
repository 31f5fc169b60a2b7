/*
 * Holds a piece of text, its screen rectangle and whether it is a link.
 */
import java.awt.Rectangle;

public class TextLabel2 {
    Rectangle bounds;
    String text;
    boolean link;

    public TextLabel2(Rectangle bounds, String text, boolean link) {
        this.bounds = bounds;
        this.text = text;
        this.link = link;
    }
}
