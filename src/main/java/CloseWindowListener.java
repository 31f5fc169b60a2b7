/*
 * Closing the watched window calls restoreToMain on the BufferedFrame given at construction, and
 * does nothing more.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseWindowListener extends WindowAdapter {
    BufferedFrame frame;

    public CloseWindowListener(BufferedFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
        frame.restoreToMain();
    }
}
