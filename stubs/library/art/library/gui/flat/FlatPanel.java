// Stand-in for the maker's GUI toolkit (art.library.gui): a JPanel with the toolkit's look.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

public class FlatPanel extends JPanel {

    public static class Look {
        public Color background = FlatGUI.lookDesign.getColor("panel.color.background");
        public boolean opaque = true;
    }

    private Look look;

    public FlatPanel() {
        look = new Look();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public Color getBackground() {
        return look == null || look.background == null ? super.getBackground() : look.background;
    }

    @Override
    public void setBackground(Color color) {
        if (look != null && !(color instanceof UIResource)) {
            look.background = color;
        }
        super.setBackground(color);
    }

    @Override
    public boolean isOpaque() {
        return look == null ? super.isOpaque() : look.opaque;
    }

    @Override
    public void setOpaque(boolean opaque) {
        if (look != null) {
            look.opaque = opaque;
        }
        super.setOpaque(opaque);
    }

    /** A line border of the given widths in the border colour. */
    public void setRaisedBorder(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, FlatGUI.lookDesign.getColor("panel.color.border")));
    }

    /** A line border of the given widths in a darker border colour. */
    public void setMatteBorder(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, FlatGUI.lookDesign.getColor("panel.color.border").darker()));
    }

    /** Called when the panel becomes the one shown (e.g. its tab is chosen). */
    public void selection() {
    }

    /** Called when the panel stops being the one shown. */
    public void deselection() {
    }

    /** The content of a panel that builds asynchronously: its public no-argument getPanelContent() returning a Component. */
    private Component buildPanelContent() throws ReflectiveOperationException {
        Method method;
        try {
            method = getClass().getMethod("getPanelContent");
        } catch (NoSuchMethodException e) {
            return null;
        }
        if (!Component.class.isAssignableFrom(method.getReturnType())) {
            return null;
        }
        method.setAccessible(true);
        try {
            return (Component) method.invoke(this);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Builds getPanelContent() (the panel's asynchronous-build interface) on the event thread after the current
     * constructor chain has ended and puts it in the centre of this panel; the future completes (on the event
     * thread) once the content is in place.
     */
    public CompletableFuture<Void> buildContentAsync() {
        CompletableFuture<Void> future = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                Component content = buildPanelContent();
                if (content != null) {
                    removeAll();
                    setLayout(new BorderLayout());
                    add(content, BorderLayout.CENTER);
                    revalidate();
                    repaint();
                }
                future.complete(null);
            } catch (Throwable e) {
                e.printStackTrace();
                future.completeExceptionally(e);
            }
        });
        return future;
    }
}
