/*
 * Three ChatPanel columns that behave as one table. addEntry appends a row across them, and the
 * group is each column's listener and the owner of its scroller. apply and accept push a selected
 * index or a scroll position to every column, so the columns select and scroll together.
 * addColumns must run before addEntry, which indexes columns 0 to 2 directly.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.util.Vector;

public class ItemGroup extends Container implements Applier, Acceptor {
    IRC irc;
    Vector panes = new Vector(3);
    /**
     * Width share per column. A value of 0 or less means the column splits what is left equally,
     * so the default zeros give equal thirds.
     */
    float[] columnRatios = new float[3];

    public ItemGroup(IRC irc) {
        this.irc = irc;
    }

    public void addColumn(String target) {
        ChatPanel pane = new ChatPanel(target, new NameList(false), true);
        pane.irc = irc;
        pane.setListener(this);
        // Dragging any column's scroller calls this group's accept, which then moves all columns.
        pane.scroller.setOwner(this);
        panes.addElement(pane);
        add(pane);
    }

    public void addColumns(String first, String second, String third) {
        addColumn(first);
        addColumn(second);
        addColumn(third);
    }

    public void addEntry(String first, String second, String third) {
        ((ChatPanel)panes.elementAt(0)).document.add(first);
        ((ChatPanel)panes.elementAt(1)).document.add(second);
        ((ChatPanel)panes.elementAt(2)).document.add(third);
    }

    public void reset() {
        for (int i = 0; i < panes.size(); i++) {
            ChatPanel pane = (ChatPanel)panes.elementAt(i);
            pane.document.reset();
            pane.repaint();
        }
    }

    public void apply(int index) {
        for (int i = 0; i < panes.size(); i++) {
            ChatPanel pane = (ChatPanel)panes.elementAt(i);
            // Every column gets the same selected index and is marked dirty before repainting, so
            // the whole row shows as selected.
            pane.document.selectedIndex = index;
            pane.document.dirty = true;
            pane.repaint();
        }
    }

    public void accept(int position) {
        for (int i = 0; i < panes.size(); i++) {
            ChatPanel pane = (ChatPanel)panes.elementAt(i);
            // Each scroller's thumb is moved to the shared position before the panel itself
            // scrolls.
            pane.scroller.setPosition(position);
            pane.accept(position);
        }
    }

    public void doLayout() {
        Dimension size = getSize();
        int total = panes.size();
        float set = 0;
        int unset = 0;
        for (int i = 0; i < total; i++) {
            if (i < columnRatios.length && columnRatios[i] > 0) {
                set += columnRatios[i];
            }
            else {
                unset++;
            }
        }
        int x = 0;
        for (int i = 0; i < total; i++) {
            // Example: width 600 with ratios {0.5, 0, 0} gives set 0.5 and unset 2. The first
            // column is 300 wide, the second 150, and the last takes the remaining 150. If fixed
            // ratios exceed 1, unset columns get 0.
            float ratio = Math.max(1 - set, 0) / unset;
            if (i < columnRatios.length && columnRatios[i] > 0) {
                ratio = columnRatios[i];
            }
            int width = (int)(size.width * ratio);
            // The last column takes the leftover width, so truncation never leaves a gap at the
            // right edge.
            if (i == total - 1) {
                width = size.width - x;
            }
            ((ChatPanel)panes.elementAt(i)).setBounds(x, 0, width, size.height);
            x += width;
        }
    }
}
