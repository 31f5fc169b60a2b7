/*
 * A hand-drawn vertical scroll bar. position is the thumb's top in pixels, set by pressing or
 * dragging, and each move is passed to the owner's accept. toFirstLine turns such a pixel position
 * into the first visible line using total and visibleLines, which the owner must keep current.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class Scroller extends Component {
    Acceptor owner;
    int total;
    int visibleLines;
    int position;

    public Scroller() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void setOwner(Acceptor owner) {
        this.owner = owner;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVisibleLines(int visibleLines) {
        this.visibleLines = visibleLines;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int toFirstLine(int position) {
        int height = getSize().height;
        if (height < 1) {
            return 0;
        }
        // Example: height 200, total 100, visibleLines 20. Position 100 gives 100*100/200 = 50.
        // Position 200 gives 100, which is capped at 80 so the last page stays full.
        return Math.max(0, Math.min(position * total / height, total - visibleLines));
    }

    public Dimension getPreferredSize() {
        return new Dimension(15, 15);
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        if (total > visibleLines) {
            // Thumb height is proportional to the visible share, with a minimum of 4 px. 20 of 100
            // lines in 200 px gives 40.
            int thumb = Math.max(size.height * visibleLines / total, 4);
            // The thumb's top is clamped so the thumb never runs past the bottom.
            g.fill3DRect(0, Math.min(position, size.height - thumb), size.width, thumb, true);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            move(e.getY());
        }
        // Passing the event on keeps registered mouse listeners working.
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            move(e.getY());
        }
        super.processMouseMotionEvent(e);
    }

    private void move(int y) {
        // y is clamped to the bar's height, so a drag above or below it still yields a valid
        // position.
        position = Math.max(0, Math.min(y, getSize().height));
        owner.accept(position);
    }
}
