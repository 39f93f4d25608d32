// Stand-in for the maker's GUI toolkit (art.library.gui): a FlatTree of objects grouped by chosen criteria, with a text filter.
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatTreeListener;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Objects hang under group nodes made from the values of the chosen sort criterion (one level per method name, e.g.
 * getClassName then getGroup), sorted by text. Every node is a FlatTree.DefaultMutableTreeCheckNode and shows a tick
 * box. Typing in the filter keeps the objects whose text contains it and reports the text to the filter listeners.
 * Nodes the caller hung on the tree (e.g. groups beside or under an object) are kept over a filter or sort change,
 * under the node that now holds their neighbouring object (set aside while none is shown, until the objects change),
 * unless filter listeners are there to hang them again.
 */
public class FlatTreeFilter extends JPanel {

    public final FlatTree tree;
    private final String rootName;
    private final JTextField filter = new JTextField();
    private final JComboBox<String> criteria = new JComboBox<>();
    private final List<String[]> criteriaMethods = new ArrayList<>();
    private final List<Consumer<String>> filterListeners = new ArrayList<>();
    private List<Object> objects = new ArrayList<>();
    /** The nodes this tree made, with the object each was made for (none for a group); any other node was hung on by the caller. */
    private final Map<DefaultMutableTreeNode, Object> built = new IdentityHashMap<>();
    /** The caller nodes set aside because none of their neighbouring objects is shown, with those objects. */
    private final Map<DefaultMutableTreeNode, List<Object[]>> setAside = new LinkedHashMap<>();

    public FlatTreeFilter(String headerName, String rootName) {
        super(new BorderLayout());
        this.rootName = rootName;
        tree = new FlatTree(new FlatTree.DefaultMutableTreeCheckNode(rootName), true);

        JPanel north = new JPanel(new BorderLayout());
        north.setOpaque(false);
        if (headerName != null && !headerName.isEmpty()) {
            north.add(new FlatTitle(headerName, 24), BorderLayout.NORTH);
        }
        FlatGUI.filterField(filter, this::filterChanged);
        north.add(filter, BorderLayout.CENTER);
        criteria.setFont(FlatGUI.lookDesign.getFont("label.font"));
        criteria.setVisible(false);
        criteria.addActionListener(e -> reload());
        north.add(criteria, BorderLayout.SOUTH);

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(north, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /** One way of grouping: labels[i] names the level made by the no-argument method methods[i]. */
    public void addSortCriteria(String[] labels, String[] methods) {
        criteriaMethods.add(methods);
        criteria.addItem(String.join(" / ", labels));
        criteria.setVisible(criteriaMethods.size() > 1);
    }

    public void addListener(FlatTreeListener listener) {
        tree.addListener(listener);
    }

    /** Told the filter text after the tree was rebuilt for it. */
    public void addOnFilterListener(Consumer<String> listener) {
        filterListeners.add(listener);
    }

    /** The user objects of the ticked nodes that have no children. */
    public List<Object> getCheckedChildrens() {
        return tree.getCheckedLeaves();
    }

    public void reload(List<Object> objects) {
        this.objects = objects == null ? new ArrayList<>() : new ArrayList<>(objects);
        built.clear();
        setAside.clear();
        reload();
    }

    /** Rebuilds the tree from the last objects, criterion and filter text. */
    public void reload() {
        Map<DefaultMutableTreeNode, List<Object[]>> hung = new LinkedHashMap<>(setAside);
        if (filterListeners.isEmpty()) {
            findHung((DefaultMutableTreeNode) tree.getModel().getRoot(), hung);
        }
        built.clear();
        FlatTree.DefaultMutableTreeCheckNode root = new FlatTree.DefaultMutableTreeCheckNode(rootName);
        built.put(root, null);
        String[] methods = criteria.getSelectedIndex() >= 0 ? criteriaMethods.get(criteria.getSelectedIndex()) : new String[0];
        String text = filter.getText().trim().toLowerCase();
        List<Object> shown = new ArrayList<>();
        for (Object object : objects) {
            if (text.isEmpty() || String.valueOf(object).toLowerCase().contains(text)) {
                shown.add(object);
            }
        }
        shown.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a), String.valueOf(b)));
        fill(root, shown, methods, 0);
        rehang(root, hung);
        tree.setRoot(root);
        int nodes = count(root);
        // callers may hang more nodes on the new ones right after this call: take them in once they are done
        SwingUtilities.invokeLater(() -> {
            if (((DefaultTreeModel) tree.getModel()).getRoot() == root && count(root) != nodes) {
                tree.setRoot(root);
            }
        });
    }

    private void fill(DefaultMutableTreeNode parent, List<Object> objects, String[] methods, int level) {
        if (level >= methods.length) {
            for (Object object : objects) {
                parent.add(new FlatTree.DefaultMutableTreeCheckNode(object));
                built.put((DefaultMutableTreeNode) parent.getLastChild(), object);
            }
            return;
        }
        Map<String, List<Object>> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        List<Object> ungrouped = new ArrayList<>();
        for (Object object : objects) {
            String group = group(object, methods[level]);
            if (group == null || group.isEmpty()) {
                ungrouped.add(object);
            } else {
                groups.computeIfAbsent(group, key -> new ArrayList<>()).add(object);
            }
        }
        for (Map.Entry<String, List<Object>> entry : groups.entrySet()) {
            FlatTree.DefaultMutableTreeCheckNode node = new FlatTree.DefaultMutableTreeCheckNode(entry.getKey());
            parent.add(node);
            built.put(node, null);
            fill(node, entry.getValue(), methods, level + 1);
        }
        fill(parent, ungrouped, methods, methods.length);
    }

    /** Each caller node hung on a built node, with the objects below that node and how many levels below. */
    private void findHung(DefaultMutableTreeNode node, Map<DefaultMutableTreeNode, List<Object[]>> hung) {
        for (int i = 0; built.containsKey(node) && i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (!built.containsKey(child)) {
                List<Object[]> neighbours = new ArrayList<>();
                objectsBelow(node, 0, neighbours);
                hung.put(child, neighbours);
            }
            findHung(child, hung);
        }
    }

    private void objectsBelow(DefaultMutableTreeNode node, int depth, List<Object[]> found) {
        if (built.get(node) != null) {
            found.add(new Object[]{built.get(node), depth});
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (built.containsKey(node.getChildAt(i))) {
                objectsBelow((DefaultMutableTreeNode) node.getChildAt(i), depth + 1, found);
            }
        }
    }

    /** Hangs each caller node on the node as far above a neighbouring object as before (set aside when none is shown). */
    private void rehang(DefaultMutableTreeNode root, Map<DefaultMutableTreeNode, List<Object[]>> hung) {
        Map<Object, DefaultMutableTreeNode> nodes = new HashMap<>();
        for (Map.Entry<DefaultMutableTreeNode, Object> entry : built.entrySet()) {
            if (entry.getValue() != null) {
                nodes.putIfAbsent(entry.getValue(), entry.getKey());
            }
        }
        setAside.clear();
        for (Map.Entry<DefaultMutableTreeNode, List<Object[]>> entry : hung.entrySet()) {
            setAside.put(entry.getKey(), entry.getValue());
            for (Object[] neighbour : entry.getValue()) {
                DefaultMutableTreeNode parent = nodes.get(neighbour[0]);
                for (int up = (Integer) neighbour[1]; parent != null && up > 0; up--) {
                    parent = (DefaultMutableTreeNode) parent.getParent();
                }
                if (parent != null) {
                    parent.add(entry.getKey());
                    setAside.remove(entry.getKey());
                    break;
                }
            }
        }
    }

    private static String group(Object object, String methodName) {
        try {
            Method method = object.getClass().getMethod(methodName);
            Object value = method.invoke(object);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static int count(DefaultMutableTreeNode node) {
        int count = 1;
        for (int i = 0; i < node.getChildCount(); i++) {
            count += count((DefaultMutableTreeNode) node.getChildAt(i));
        }
        return count;
    }

    private void filterChanged() {
        reload();
        String text = filter.getText();
        for (Consumer<String> listener : new ArrayList<>(filterListeners)) {
            try {
                listener.accept(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!text.trim().isEmpty()) {
            tree.expandAll();
        }
    }
}
