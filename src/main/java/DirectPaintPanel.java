/*
 * AWT panel whose update calls paint directly, skipping the default background clear.
 */
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

public class DirectPaintPanel extends Panel {
    public DirectPaintPanel() {
        super();
    }

    public DirectPaintPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Final, so no subclass can bring back the clear.
     */
    public final void update(Graphics g) {
        paint(g);
    }
}
