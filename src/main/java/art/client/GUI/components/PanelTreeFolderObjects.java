package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of objects placed in folders by their "folder/subfolder" path. Every node holds a
 * MyTreePathObject: folders hold no object and their whole path; leaves hold the object and the
 * path of their folder. Leaves whose object changed since it was put in the tree pulse when
 * enablePulseOnChanges is on.
 */
public class PanelTreeFolderObjects extends FlatPanel
{
	/** An object in the tree: its folder path, its label, and a copy to tell whether it changed. */
	public static class MyTreePathObject
	{
		private final Object object;
		private final String path;
		private final String name;
		private Object original;

		public MyTreePathObject(Object object, String path, String name)
		{
			this.object = object;
			this.path = path == null ? "" : path;
			this.name = name;
			equalizeObjects();
		}

		public Object getObject()
		{
			return object;
		}

		public String getPath()
		{
			return path;
		}

		public String getName()
		{
			return name;
		}

		/** True when the object no longer equals (as JSON) the copy taken at the last equalize. */
		public boolean hasChanges()
		{
			try {
				return object != null && !Serialization.equals(original, object);
			} catch (Exception e) {
				return true;
			}
		}

		/** Takes the current state of the object as the unchanged one. */
		public void equalizeObjects()
		{
			original = object == null ? null : Serialization.clone(object);
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	public final FlatTree tree;
	private final DefaultMutableTreeNode root;
	private boolean pulseOnChanges = false;
	private boolean pulse = false;
	private final Timer timerPulse;

	public PanelTreeFolderObjects(String title)
	{
		root = new DefaultMutableTreeNode(new MyTreePathObject(null, "", title));
		tree = new FlatTree(root, false);
		tree.setCellRenderer(new Renderer());
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		timerPulse = new Timer(600, evt -> {
			pulse = !pulse;
			tree.repaint();
		});
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		if (pulseOnChanges)
		{
			timerPulse.start();
		}
	}

	@Override
	public void removeNotify()
	{
		timerPulse.stop();
		super.removeNotify();
	}

	public void addListener(FlatTreeListener listener)
	{
		tree.addListener(listener);
	}

	public List<FlatTreeListener> getListeners()
	{
		return tree.getListeners();
	}

	/** Labels keep their width; kept for the owners that switch it off. */
	public void enableDynamicLabelResize(boolean value) {}

	/** Renaming and moving nodes is not offered; kept for the owners that switch it off. */
	public void enableEditOptions(boolean value) {}

	public void enablePulseOnChanges(boolean value)
	{
		pulseOnChanges = value;
		if (value && isDisplayable())
		{
			timerPulse.start();
		}
		else if (!value)
		{
			timerPulse.stop();
		}
	}

	public void enableTooltip(boolean value)
	{
		tree.enableTooltip(value);
	}

	/** The first selected node's object (a folder's or a leaf's), or null. */
	public MyTreePathObject getSelected()
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
		{
			return null;
		}
		Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return userObject instanceof MyTreePathObject ? (MyTreePathObject) userObject : null;
	}

	/**
	 * Rebuilds the tree from these MyTreePathObjects (sorted by folder, keeping their order
	 * inside a folder). The node selected before, matched by its device identifier or folder path,
	 * is selected again.
	 */
	public void reload(List<Object> lobject)
	{
		String selectedKey = key(getSelected());
		List<MyTreePathObject> lpathObject = new ArrayList<>();
		for (Object object : lobject)
		{
			if (object instanceof MyTreePathObject)
			{
				lpathObject.add((MyTreePathObject) object);
			}
		}
		lpathObject.sort(Comparator.comparing(pathObject -> getLabel(pathObject.getPath())));
		root.removeAllChildren();
		for (MyTreePathObject pathObject : lpathObject)
		{
			getFolder(pathObject.getPath(), false).add(new DefaultMutableTreeNode(pathObject));
		}
		((DefaultTreeModel) tree.getModel()).reload();
		if (selectedKey != null)
		{
			DefaultMutableTreeNode node = find(n -> selectedKey.equals(key(n)));
			if (node != null)
			{
				select(new TreePath(node.getPath()));
			}
		}
	}

	/** Adds one object to its folder, leaving the rest of the tree as it is. */
	public void reload(MyTreePathObject pathObject)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(pathObject);
		DefaultMutableTreeNode folder = getFolder(pathObject.getPath(), true);
		((DefaultTreeModel) tree.getModel()).insertNodeInto(node, folder, folder.getChildCount());
		tree.scrollPathToVisible(new TreePath(node.getPath()));
	}

	/** Removes the node holding this object. */
	public void remove(MyTreePathObject pathObject)
	{
		DefaultMutableTreeNode node = find(n -> n == pathObject);
		if (node != null && node.getParent() != null)
		{
			((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
		}
	}

	/** Selects the leaves holding these objects (or these MyTreePathObjects). */
	public void selectObjects(List<Object> lobject)
	{
		List<TreePath> lpath = new ArrayList<>();
		java.util.Enumeration<javax.swing.tree.TreeNode> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			MyTreePathObject pathObject = (MyTreePathObject) node.getUserObject();
			for (Object object : lobject)
			{
				if (object != null && (object == pathObject || object == pathObject.getObject()))
				{
					lpath.add(new TreePath(node.getPath()));
				}
			}
		}
		tree.setSelectionPaths(lpath.toArray(new TreePath[0]));
		if (!lpath.isEmpty())
		{
			tree.scrollPathToVisible(lpath.get(0));
		}
	}

	private void select(TreePath path)
	{
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/** The folder node for this path, made (with its parents) when missing; events tell the tree. */
	private DefaultMutableTreeNode getFolder(String path, boolean events)
	{
		DefaultMutableTreeNode parent = root;
		String current = "";
		for (String folder : path.split("/"))
		{
			if (folder.isEmpty())
			{
				continue;
			}
			current = current.isEmpty() ? folder : current + "/" + folder;
			DefaultMutableTreeNode node = null;
			for (int i = 0; node == null && i < parent.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
				MyTreePathObject childObject = (MyTreePathObject) child.getUserObject();
				if (childObject.getObject() == null && childObject.getPath().equals(current))
				{
					node = child;
				}
			}
			if (node == null)
			{
				node = new DefaultMutableTreeNode(new MyTreePathObject(null, current, folder));
				if (events)
				{
					((DefaultTreeModel) tree.getModel()).insertNodeInto(node, parent, parent.getChildCount());
				}
				else
				{
					parent.add(node);
				}
			}
			parent = node;
		}
		return parent;
	}

	private DefaultMutableTreeNode find(java.util.function.Predicate<MyTreePathObject> predicate)
	{
		java.util.Enumeration<javax.swing.tree.TreeNode> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (predicate.test((MyTreePathObject) node.getUserObject()))
			{
				return node;
			}
		}
		return null;
	}

	/** A device's identifier, or a folder's path: what stays the same across reloads. */
	private static String key(MyTreePathObject pathObject)
	{
		if (pathObject == null)
		{
			return null;
		}
		if (pathObject.getObject() instanceof Device)
		{
			return "device:" + ((Device) pathObject.getObject()).getIdentifier();
		}
		return pathObject.getObject() == null ? "folder:" + pathObject.getPath() : null;
	}

	/** An untranslated class name ("art.library....Camera") as its simple name; other texts as they are. */
	private static String getLabel(String text)
	{
		if (text == null || !text.startsWith("art."))
		{
			return String.valueOf(text);
		}
		int end = text.indexOf('/') < 0 ? text.length() : text.indexOf('/');
		return text.substring(text.lastIndexOf('.', end) + 1);
	}

	/** Folders named after an untranslated class name show its simple name; changed leaves blink. */
	private class Renderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
			setFont(tree.getFont());
			if (userObject instanceof MyTreePathObject)
			{
				MyTreePathObject pathObject = (MyTreePathObject) userObject;
				setText(pathObject.getObject() == null ? getLabel(pathObject.getName()) : String.valueOf(pathObject.getName()));
				if (pulseOnChanges && pathObject.hasChanges())
				{
					setFont(tree.getFont().deriveFont(Font.BOLD));
					if (pulse && !selected)
					{
						setForeground(new Color(230, 120, 0));
					}
				}
			}
			return this;
		}
	}
}
