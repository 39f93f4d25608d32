// Stand-in for the maker's GUI toolkit (art.library.gui): a JTabbedPane whose tab headers are FlatTabs (label, optional close).
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FlatTabbedPane extends JTabbedPane {

    /** The header of one tab: its label, the tab's component and, for closable tabs, a close button. */
    public class FlatTab extends JPanel {

        public FlatLabel label;
        public Component componente;
        public JButton buttonClose;

        FlatTab(String title, Component component, boolean closable) {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);
            componente = component;
            label = new FlatLabel(title);
            add(label);
            if (closable) {
                buttonClose = new JButton("\u00d7");
                buttonClose.setBorderPainted(false);
                buttonClose.setContentAreaFilled(false);
                buttonClose.setFocusable(false);
                buttonClose.setMargin(new java.awt.Insets(0, 2, 0, 2));
                buttonClose.addActionListener(e -> close(this));
                add(buttonClose);
            }
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    int index = indexOfComponent(componente);
                    if (index >= 0) {
                        setSelectedIndex(index);
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && titleChange) {
                        rename(FlatTab.this);
                    }
                }
            };
            addMouseListener(mouse);
            label.addMouseListener(mouse);
        }
    }

    private FlatTabbedPaneListener listener;
    private boolean titleChange = true;
    private boolean closable = false;

    public FlatTabbedPane() {
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    public void setFlatTabbedPaneListener(FlatTabbedPaneListener listener) {
        this.listener = listener;
    }

    /** Whether a double click on a tab's title lets the user rename it. */
    public void allowTitleChange(boolean allow) {
        titleChange = allow;
    }

    /** Adds a tab with a close button and selects it. */
    public void addTabClose(String title, Component component) {
        closable = true;
        try {
            addTab(title, component);
        } finally {
            closable = false;
        }
        int index = indexOfComponent(component);
        setSelectedIndex(index);
        if (listener != null) {
            listener.open(this, index, component);
        }
    }

    public FlatTab getTab(int index) {
        Component header = getTabComponentAt(index);
        return header instanceof FlatTab ? (FlatTab) header : null;
    }

    public void removeTab(int index) {
        removeTabAt(index);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        setTabComponentAt(index, new FlatTab(title, component, closable));
    }

    @Override
    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        FlatTab tab = getTab(index);
        if (tab != null) {
            tab.label.setText(title);
        }
    }

    private void close(FlatTab tab) {
        int index = indexOfComponent(tab.componente);
        if (index < 0) {
            return;
        }
        if (listener != null) {
            listener.close(this, index, tab.componente);
        } else {
            removeTabAt(index);
        }
    }

    private void rename(FlatTab tab) {
        int index = indexOfComponent(tab.componente);
        String name = JOptionPane.showInputDialog(this, null, getTitleAt(index));
        if (index >= 0 && name != null && !name.trim().isEmpty()) {
            setTitleAt(index, name);
            if (listener != null) {
                listener.name(this, index, tab.componente, name);
            }
        }
    }
}
