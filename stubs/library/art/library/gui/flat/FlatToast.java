// Stand-in for the maker's GUI toolkit (art.library.gui): a short non-modal notice near the bottom of a window.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class FlatToast {

    private static final int DURATION = 3500;

    public FlatToast() {
    }

    /** Type 0 success, 1 warning, 2 error. */
    public static void showToast(Window parent, String message, byte type) {
        new FlatToast().show(parent, message, type, true);
    }

    public void show(Window parent, String message, byte type) {
        show(parent, message, type, true);
    }

    /** With autoHide false the notice stays until it is clicked. */
    public void show(Window parent, String message, byte type, boolean autoHide) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(message);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow(parent);
            JLabel label = new JLabel("<html>" + escape(message).replace("\n", "<br>") + "</html>");
            label.setOpaque(true);
            label.setBackground(type == 0 ? new Color(46, 125, 50) : type == 1 ? new Color(200, 130, 0) : new Color(190, 40, 40));
            label.setForeground(FlatGUI.lookDesign.getColor("toast.color.foreground"));
            label.setFont(FlatGUI.lookDesign.getFont("label.font.bold"));
            label.setBorder(BorderFactory.createEmptyBorder(10, 16, 10, 16));
            window.getContentPane().add(label, BorderLayout.CENTER);
            window.pack();
            Dimension size = window.getSize();
            if (size.width > 600) {
                label.setText("<html><div style='width:560px'>" + escape(message).replace("\n", "<br>") + "</div></html>");
                window.pack();
                size = window.getSize();
            }
            Rectangle area = parent != null && parent.isShowing() ? parent.getBounds()
                    : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            window.setLocation(new Point(area.x + (area.width - size.width) / 2, area.y + area.height - size.height - 40));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    window.dispose();
                }
            });
            window.setVisible(true);
            if (autoHide) {
                Timer timer = new Timer(DURATION, e -> window.dispose());
                timer.setRepeats(false);
                timer.start();
            }
        });
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
