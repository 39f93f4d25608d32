/*
 * Shows folder paths as a tree in which every node holds a MyFolder that keeps a reference to its
 * own node, so a folder's path is not stored but read by walking up the live tree. reload builds
 * the nodes from path strings, the anonymous model applies renames typed into the tree, the mouse
 * listener opens the popup only while edit options are on, and addFolder inserts through the model
 * before opening the editor. Because paths are computed on demand, getSelectedPath reflects
 * renames and additions made since the last reload.
 */
package art.client.GUI.components;

import art.client.models.Shared;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.listeners.FlatTreeListener;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree of folders given as "a/b/c" paths under one root. While edit options are on, a folder
 * can be renamed in place (the model reports it as a changed node) and a subfolder added from the
 * popup menu (reported as an inserted node).
 */
public class PanelTreeFolders extends FlatPanel {

	public FlatTree tree = null;
	private final DefaultMutableTreeNode root;
	private boolean editOptions = false;

	public PanelTreeFolders(String rootName) {
		root = new DefaultMutableTreeNode();
		root.setUserObject(new MyFolder(rootName, root));
		tree = new FlatTree(root, false);
		// The edited value is trimmed and each "/" becomes "_" so a name cannot split into two
		// path levels, e.g. " a/b " is stored as "a_b"; the root, empty names and nodes without a
		// MyFolder keep their old name.
		tree.setModel(new DefaultTreeModel(root) {
			@Override
			public void valueForPathChanged(TreePath path, Object newValue) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				String name = newValue == null ? "" : newValue.toString().trim().replace("/", "_");
				if (node.getParent() != null && !name.isEmpty() && node.getUserObject() instanceof MyFolder) {
					((MyFolder) node.getUserObject()).name = name;
					nodeChanged(node);
				}
			}
		});
		// Editing stays off until enableEditOptions switches it on together with the popup.
		tree.setEditable(false);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Platforms differ on whether the popup trigger comes with the press or the
				// release, so both are passed on and popup checks isPopupTrigger itself.
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private void popup(MouseEvent e) {
		if (!editOptions || !e.isPopupTrigger()) {
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A right-click on a row selects it so addFolder puts the new folder under it; a click on
		// empty space keeps the current selection, or the root when there is none.
		if (path != null) {
			tree.setSelectionPath(path);
		}
		FlatPopupMenu popup = new FlatPopupMenu();
		FlatMenuItem itemNew = new FlatMenuItem(Shared.getMessage("New folder"));
		itemNew.addActionListener(evt -> addFolder());
		popup.add(itemNew);
		popup.show(tree, e.getX(), e.getY());
	}

	/** Adds a subfolder under the selected folder (or the root) and starts renaming it. */
	private void addFolder() {
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode parent = path == null ? root : (DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		// The name starts as the translated "New folder" text; siblings with equal names can
		// result, and a later reload of their paths merges them into one node.
		node.setUserObject(new MyFolder(Shared.getMessage("New folder"), node));
		((DefaultTreeModel) tree.getModel()).insertNodeInto(node, parent, parent.getChildCount());
		TreePath newPath = new TreePath(node.getPath());
		tree.setSelectionPath(newPath);
		tree.startEditingAtPath(newPath);
	}

	public void enableEditOptions(boolean value) {
		editOptions = value;
		tree.setEditable(value);
	}

	public void addListener(FlatTreeListener listener) {
		tree.addListener(listener);
	}

	public List<FlatTreeListener> getListeners() {
		return tree.getListeners();
	}

	/** Rebuilds the tree from the folder paths, keeping the root. */
	public void reload(String[] lfolder) {
		// Removing children directly sends no model events, which is why the model is reloaded
		// once all paths are rebuilt.
		root.removeAllChildren();
		if (lfolder != null) {
			for (String folder : lfolder) {
				if (folder == null || folder.trim().isEmpty()) {
					continue;
				}
				DefaultMutableTreeNode parent = root;
				// Empty segments from leading, trailing or doubled slashes are skipped, so
				// "/a//b/" yields the folders a and b.
				for (String name : folder.split("/")) {
					if (name.isEmpty()) {
						continue;
					}
					DefaultMutableTreeNode child = null;
					// Looking up an existing child by name lets paths share their parents: "a/b"
					// and "a/c" give one node a with two children.
					for (int i = 0; i < parent.getChildCount(); i++) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
						if (name.equals(((MyFolder) node.getUserObject()).name)) {
							child = node;
						}
					}
					if (child == null) {
						child = new DefaultMutableTreeNode();
						child.setUserObject(new MyFolder(name, child));
						parent.add(child);
					}
					parent = child;
				}
			}
		}
		((DefaultTreeModel) tree.getModel()).reload();
		tree.expandAll();
	}

	public MyFolder getSelected() {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return null;
		}
		Object object = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return object instanceof MyFolder ? (MyFolder) object : null;
	}

	/** The path of the selected folder ("" for the root), or null when none is selected. */
	public String getSelectedPath() {
		MyFolder folder = getSelected();
		return folder == null ? null : folder.getPath();
	}

	/** One folder: its name, and its path from the root's children ("a/b"). */
	public static class MyFolder {

		private String name;
		private final transient DefaultMutableTreeNode node;

		public MyFolder(String name, DefaultMutableTreeNode node) {
			this.name = name;
			this.node = node;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			List<String> names = new ArrayList<>();
			// The walk stops before the root, so the root's path is "" and a folder b under a
			// under the root gives "a/b".
			for (TreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
				names.add(0, ((MyFolder) ((DefaultMutableTreeNode) n).getUserObject()).name);
			}
			return String.join("/", names);
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
