// Stand-in for the maker's GUI toolkit (art.library.gui): a tree of objects placed at "folder/subfolder" paths, with a filter row above it.
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatTreeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every node's user object is a FlatTreeObject (folders too, holding their path). 'panel1' holds 'table1', a
 * FlatTableInput whose row named after the title filters the leaves by their text; owners may replace that row.
 */
public class FlatTreeObjects extends FlatPanel {

    public enum TREE_TYPE {
        NORMAL
    }

    /** An object shown in the tree: at 'path' ("a/b", may be empty) under the label 'name'. */
    public static class FlatTreeObject {
        private final Object object;
        private final String path;
        private final String name;

        public FlatTreeObject(Object object, String name) {
            this(object, "", name);
        }

        public FlatTreeObject(Object object, String path, String name) {
            this.object = object;
            this.path = path == null ? "" : path;
            this.name = name;
        }

        public Object getObject() {
            return object;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public final FlatTree tree;
    private final String title;
    private final Function<String, String> translator;
    private final FlatPanel panel1 = new FlatPanel();
    private final FlatTableInput table1 = new FlatTableInput(100);
    private List<FlatTreeObject> objects = new ArrayList<>();
    private String filterText = "";

    public FlatTreeObjects(String title) {
        this(title, text -> text);
    }

    /** translator turns folder names into the text shown. */
    public FlatTreeObjects(String title, Function<String, String> translator) {
        this.title = title;
        this.translator = translator == null ? text -> text : translator;
        tree = new FlatTree(new DefaultMutableTreeNode(new FlatTreeObject(title, title)), false);

        table1.addTextField(title, 24);
        table1.setEditable(true);
        JTextComponent filter = table1.getComponentValue(title);
        FlatGUI.onChange(filter.getDocument(), () -> setFilter(filter.getText()));
        panel1.setLayout(new BorderLayout());
        panel1.add(table1.getScrollPane(), BorderLayout.CENTER);
        panel1.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
        panel1.setRaisedBorder(0, 0, 1, 0);

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        add(panel1, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void addListener(FlatTreeListener listener) {
        tree.addListener(listener);
    }

    /** Takes FlatTreeObject[] or a collection of FlatTreeObjects. */
    public void reload(Object objects) {
        List<FlatTreeObject> list = new ArrayList<>();
        Collection<?> items = objects instanceof Object[] ? Arrays.asList((Object[]) objects)
                : objects instanceof Collection ? (Collection<?>) objects : new ArrayList<>();
        for (Object item : items) {
            if (item instanceof FlatTreeObject) {
                list.add((FlatTreeObject) item);
            }
        }
        this.objects = list;
        rebuild();
    }

    private void setFilter(String text) {
        filterText = text == null ? "" : text.trim().toLowerCase();
        rebuild();
        if (!filterText.isEmpty()) {
            tree.expandAll();
        }
    }

    private void rebuild() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new FlatTreeObject(title, title));
        Map<String, DefaultMutableTreeNode> folders = new LinkedHashMap<>();
        for (FlatTreeObject object : objects) {
            if (!filterText.isEmpty() && !String.valueOf(object).toLowerCase().contains(filterText)) {
                continue;
            }
            DefaultMutableTreeNode parent = root;
            String path = "";
            for (String folder : object.getPath().split("/")) {
                if (folder.isEmpty()) {
                    continue;
                }
                path = path.isEmpty() ? folder : path + "/" + folder;
                DefaultMutableTreeNode node = folders.get(path);
                if (node == null) {
                    node = new DefaultMutableTreeNode(new FlatTreeObject(path, path, translator.apply(folder)));
                    folders.put(path, node);
                    parent.add(node);
                }
                parent = node;
            }
            parent.add(new DefaultMutableTreeNode(object));
        }
        tree.setRoot(root);
    }

    public void setTreeType(TREE_TYPE type) {
    }

    /** Renaming and moving nodes is not offered; kept for the owners that switch it off. */
    public void enableEditOptions(boolean enable) {
    }

    public void enableTooltip(boolean enable) {
        tree.enableTooltip(enable);
    }

    /** Folders in bold. */
    public void setBold(boolean bold) {
        tree.setBold(bold);
    }
}
