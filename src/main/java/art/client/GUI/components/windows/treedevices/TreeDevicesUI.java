package art.client.GUI.components.windows.treedevices;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Look of the device tree: no connecting lines and no expand handles (the node icons show the
 * state), nodes indented a little less than the default.
 */
public class TreeDevicesUI extends BasicTreeUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		setLeftChildIndent(6);
		setRightChildIndent(10);
	}

	@Override
	protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
	}

	@Override
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
	}

	@Override
	protected void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
	}
}
