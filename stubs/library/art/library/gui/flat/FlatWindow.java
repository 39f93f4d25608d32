// Stand-in for the maker's GUI toolkit (art.library.gui): the JFrame every window extends (tool bar on top, content below).
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.concurrent.CompletableFuture;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class FlatWindow extends JFrame {

    /** Buttons sized (width, 0) take the tool bar's height: once it holds any, it is at least a button tall. */
    private JToolBar menuButtons = new JToolBar() {
        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if (getComponentCount() > 0) {
                size.height = Math.max(size.height, 32);
            }
            return size;
        }
    };
    private Component content = null;

    public FlatWindow() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(FlatGUI.lookDesign.getColor("window.color.background"));
        menuButtons.setFloatable(false);
        getContentPane().add(menuButtons, BorderLayout.NORTH);
        setSize(800, 600);
    }

    /** True while this window is the active (focused) one. */
    public boolean isWindowActive() {
        return isActive();
    }

    /** Puts the component in the body of the window (below the tool bar). */
    public void setContent(Component component) {
        if (content != null) {
            getContentPane().remove(content);
        }
        content = component;
        if (component != null) {
            getContentPane().add(component, BorderLayout.CENTER);
        }
        getContentPane().revalidate();
        getContentPane().repaint();
    }

    /** The content built by buildContentAsync; windows that build that way override it. */
    public Component getPanelContent() {
        return null;
    }

    /**
     * Builds getPanelContent() on the event thread after the current constructor chain has ended and makes it the
     * window's content; the future completes (on the event thread) once the content is in place.
     */
    public CompletableFuture<Void> buildContentAsync() {
        CompletableFuture<Void> future = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                Component component = getPanelContent();
                if (component != null) {
                    setContent(component);
                }
                future.complete(null);
            } catch (Throwable e) {
                e.printStackTrace();
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    public JToolBar getMenuButtons() {
        return menuButtons;
    }

    /** Replaces the tool bar. */
    public void setMenuButtons(JToolBar toolbar) {
        getContentPane().remove(menuButtons);
        menuButtons = toolbar;
        menuButtons.setFloatable(false);
        getContentPane().add(menuButtons, BorderLayout.NORTH);
        getContentPane().revalidate();
    }

    /** Hides the tool bar. */
    public void hideMenuWindow() {
        menuButtons.setVisible(false);
    }

    public void addButtonMenu(Component... components) {
        for (Component component : components) {
            menuButtons.add(component);
        }
        keepOneSeparator();
        menuButtons.revalidate();
        menuButtons.repaint();
    }

    public void addComponent(Component component) {
        addButtonMenu(component);
    }

    public void addButtonSeparator() {
        menuButtons.addSeparator();
        keepOneSeparator();
        menuButtons.revalidate();
    }

    public void addTransparentSeparator(int width) {
        menuButtons.add(Box.createRigidArea(new Dimension(width, 1)));
        keepOneSeparator();
        menuButtons.revalidate();
    }

    public void removeComponentMenu(Component... components) {
        for (Component component : components) {
            if (component != null) {
                menuButtons.remove(component);
            }
        }
        keepOneSeparator();
        menuButtons.revalidate();
        menuButtons.repaint();
    }

    /** Separators (and spaces) that adds and removals leave side by side go: the first is kept. */
    private void keepOneSeparator() {
        for (int i = menuButtons.getComponentCount() - 1; i > 0; i--) {
            if (isSeparator(menuButtons.getComponent(i)) && isSeparator(menuButtons.getComponent(i - 1))) {
                menuButtons.remove(i);
            }
        }
    }

    private static boolean isSeparator(Component component) {
        return component instanceof JSeparator || component instanceof Box.Filler;
    }

    /** Swing menu bar (the toolkit's menu bars are JMenuBars). */
    public void setMenuBar(JMenuBar menuBar) {
        setJMenuBar(menuBar);
        revalidate();
    }

    public void setIcon(URL url) {
        setIcon(FlatGUI.getIcon(url));
    }

    public void setIcon(Icon icon) {
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }
    }
}
