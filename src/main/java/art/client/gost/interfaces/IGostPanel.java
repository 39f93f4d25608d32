package art.client.gost.interfaces;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToast;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.SwingUtilities;

/**
 * A GOST panel that is told when its tab is selected or left, and when to reload.
 */
public interface IGostPanel {

    void selected();

    void deselected();

    void reload();

    /** A toast over the panel's window: ok when done, else error. */
    static void showResult(Component panel, boolean done, String ok, String error) {
        FlatToast.showToast(SwingUtilities.getWindowAncestor(panel), done ? ok : error, done ? (byte) 0 : (byte) 2);
    }

    /** The content under a bar of these components (left-aligned). */
    static FlatPanel panelWithBar(Component content, Component... bar) {
        FlatPanel panelBar = new FlatPanel();
        panelBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        for (Component component : bar) {
            panelBar.add(component);
        }
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(panelBar, BorderLayout.NORTH);
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }
}
