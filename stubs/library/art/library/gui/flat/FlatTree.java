// Stand-in for the maker's GUI toolkit (art.library.gui): a JTree that reports its events to FlatTreeListeners and can show tick boxes.
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatTreeListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Selection, double click, keys, right click and tooltips go to the listeners with the user objects of the nodes.
 * With tick boxes on, a click on a node's box ticks or unticks it with all its descendants and reports checked().
 */
public class FlatTree extends JTree {

    /** A tree node that can be ticked. */
    public static class DefaultMutableTreeCheckNode extends DefaultMutableTreeNode {
        public boolean checked;

        public DefaultMutableTreeCheckNode(Object userObject) {
            super(userObject);
        }
    }

    /** Draws a tick box before the usual icon and label of check nodes. */
    private class CheckRenderer extends DefaultTreeCellRenderer {
        private final JCheckBox box = new JCheckBox();
        private final Icon boxIcon = UIManager.getIcon("CheckBox.icon");

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            setFont(fontFor(value));
            if (value instanceof DefaultMutableTreeCheckNode && boxIcon != null) {
                box.setSelected(((DefaultMutableTreeCheckNode) value).checked);
                Icon icon = getIcon();
                setIcon(new Icon() {
                    @Override
                    public void paintIcon(Component c, Graphics g, int x, int y) {
                        boxIcon.paintIcon(box, g, x, y + (getIconHeight() - boxIcon.getIconHeight()) / 2);
                        if (icon != null) {
                            icon.paintIcon(c, g, x + boxIcon.getIconWidth() + 2, y + (getIconHeight() - icon.getIconHeight()) / 2);
                        }
                    }

                    @Override
                    public int getIconWidth() {
                        return boxIcon.getIconWidth() + (icon == null ? 0 : icon.getIconWidth() + 2);
                    }

                    @Override
                    public int getIconHeight() {
                        return Math.max(boxIcon.getIconHeight(), icon == null ? 0 : icon.getIconHeight());
                    }
                });
            }
            return this;
        }

        int boxWidth() {
            return boxIcon == null ? 0 : boxIcon.getIconWidth();
        }
    }

    /** The label renderer that only applies the bold folders option. */
    private class LabelRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            setFont(fontFor(value));
            return this;
        }
    }

    private final List<FlatTreeListener> listeners = new ArrayList<>();
    private JPopupMenu popupLeaf;
    private boolean bold;
    private boolean tooltips;
    private boolean quiet;

    public FlatTree(DefaultMutableTreeNode root, boolean checkBoxes) {
        super(new DefaultTreeModel(root));
        setFont(FlatGUI.lookDesign.getFont("label.font"));
        setRowHeight(22);
        setCellRenderer(checkBoxes ? new CheckRenderer() : new LabelRenderer());
        addTreeSelectionListener(e -> {
            if (!quiet) {
                List<Object> selected = getSelectedObjects();
                for (FlatTreeListener listener : getListeners()) {
                    try {
                        listener.selected(selected);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                for (FlatTreeListener listener : getListeners()) {
                    try {
                        listener.keyPressed(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null && SwingUtilities.isLeftMouseButton(e) && getCellRenderer() instanceof CheckRenderer
                        && path.getLastPathComponent() instanceof DefaultMutableTreeCheckNode) {
                    Rectangle bounds = getPathBounds(path);
                    if (bounds != null && e.getX() < bounds.x + ((CheckRenderer) getCellRenderer()).boxWidth()) {
                        DefaultMutableTreeCheckNode node = (DefaultMutableTreeCheckNode) path.getLastPathComponent();
                        check(node, !node.checked);
                        repaint();
                        for (FlatTreeListener listener : getListeners()) {
                            try {
                                listener.checked();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    TreePath path = getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        Object object = userObject(path.getLastPathComponent());
                        for (FlatTreeListener listener : getListeners()) {
                            try {
                                listener.doubleClick(object);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null && !isPathSelected(path)) {
            setSelectionPath(path);
        }
        List<Object> selected = getSelectedObjects();
        for (FlatTreeListener listener : getListeners()) {
            try {
                listener.popup(selected, this, e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private Font fontFor(Object value) {
        Font font = getFont();
        return bold && value instanceof TreeNode && !((TreeNode) value).isLeaf() ? font.deriveFont(Font.BOLD) : font;
    }

    private static Object userObject(Object node) {
        return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    }

    private static void check(DefaultMutableTreeCheckNode node, boolean checked) {
        node.checked = checked;
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof DefaultMutableTreeCheckNode) {
                check((DefaultMutableTreeCheckNode) node.getChildAt(i), checked);
            }
        }
    }

    /** The user objects of the selected nodes. */
    public List<Object> getSelectedObjects() {
        List<Object> selected = new ArrayList<>();
        TreePath[] paths = getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            selected.add(userObject(paths[i].getLastPathComponent()));
        }
        return selected;
    }

    /** The user objects of the ticked nodes that have no children. */
    public List<Object> getCheckedLeaves() {
        List<Object> checked = new ArrayList<>();
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node.isLeaf() && node.getParent() != null && node instanceof DefaultMutableTreeCheckNode && ((DefaultMutableTreeCheckNode) node).checked) {
                checked.add(((DefaultMutableTreeCheckNode) node).getUserObject());
            }
        }
        return checked;
    }

    public void addListener(FlatTreeListener listener) {
        listeners.add(listener);
    }

    /** A copy of the listeners. */
    public List<FlatTreeListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /** The menu the owner shows on right clicks over nodes holding objects of that type. */
    public void setPopupLeaf(JPopupMenu popup, Class<?> type) {
        popupLeaf = popup;
    }

    public JPopupMenu getPopupLeaf() {
        return popupLeaf;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        repaint();
    }

    /** Shows each node's text as its tooltip and reports tooltip() to the listeners. */
    public void enableTooltip(boolean enable) {
        tooltips = enable;
        if (enable) {
            ToolTipManager.sharedInstance().registerComponent(this);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path == null) {
            return null;
        }
        for (FlatTreeListener listener : getListeners()) {
            try {
                listener.tooltip(userObject(path.getLastPathComponent()), this, event);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tooltips ? String.valueOf(path.getLastPathComponent()) : null;
    }

    /** Takes in nodes added to the model without events, then expands every node. */
    public void expandAll() {
        ((DefaultTreeModel) getModel()).reload();
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    /** Replaces the root, keeping the expanded and selected nodes (matched by their user objects) without reporting. */
    void setRoot(DefaultMutableTreeNode root) {
        List<List<Object>> expanded = new ArrayList<>();
        for (int row = 0; row < getRowCount(); row++) {
            if (isExpanded(row)) {
                expanded.add(objects(getPathForRow(row)));
            }
        }
        List<List<Object>> selected = new ArrayList<>();
        TreePath[] paths = getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            selected.add(objects(paths[i]));
        }
        quiet = true;
        try {
            ((DefaultTreeModel) getModel()).setRoot(root);
            for (List<Object> objects : expanded) {
                TreePath path = find(root, objects);
                if (path != null) {
                    expandPath(path);
                }
            }
            for (List<Object> objects : selected) {
                TreePath path = find(root, objects);
                if (path != null) {
                    addSelectionPath(path);
                }
            }
        } finally {
            quiet = false;
        }
    }

    private static List<Object> objects(TreePath path) {
        List<Object> objects = new ArrayList<>();
        for (Object node : path.getPath()) {
            objects.add(userObject(node));
        }
        return objects;
    }

    private static TreePath find(DefaultMutableTreeNode root, List<Object> objects) {
        if (objects.isEmpty()) {
            return null;
        }
        DefaultMutableTreeNode node = root;
        TreePath path = new TreePath(root);
        for (int i = 1; i < objects.size(); i++) {
            DefaultMutableTreeNode next = null;
            for (int c = 0; next == null && c < node.getChildCount(); c++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(c);
                if (String.valueOf(child.getUserObject()).equals(String.valueOf(objects.get(i)))) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
            path = path.pathByAddingChild(node);
        }
        return path;
    }
}
