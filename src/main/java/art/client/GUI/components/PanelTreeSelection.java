package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTreeFilter;

import java.awt.BorderLayout;
import java.util.List;

/**
 * A filterable tree whose nodes carry tick boxes, for choosing objects (e.g. detectors, lanes,
 * measurement points): subclasses load it and hang children on its nodes; callers read the ticked
 * objects through treeFilter.getCheckedChildrens().
 */
public class PanelTreeSelection extends FlatPanel {

	public FlatTreeFilter treeFilter = null;

	public PanelTreeSelection() {
		this(null, "");
	}

	public PanelTreeSelection(String headerName, String rootName) {
		setLayout(new BorderLayout());
		treeFilter = new FlatTreeFilter(headerName, rootName);
		add(treeFilter, BorderLayout.CENTER);
	}

	/** Rebuilds the tree from the objects last loaded. */
	public void reload() {
		treeFilter.reload();
	}

	/** Loads these objects into the tree. */
	public void reload(List<Object> objects) {
		treeFilter.reload(objects);
	}
}
