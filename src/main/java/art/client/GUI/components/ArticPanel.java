package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Base of the client's panels: a FlatPanel with the lifecycle hooks its window calls (reload on
 * demand, grants after a permission change, timer every tick, edit toggle, selection when its tab
 * is shown).
 */
public abstract class ArticPanel extends FlatPanel {

	/** The window holding this panel, set when the panel is added to one (null before). */
	protected Window window = null;

	public ArticPanel() {
		super();
	}

	public abstract void reload();

	public abstract void grants();

	public abstract void help();

	public abstract void timer();

	public abstract void print();

	public abstract void edit(boolean value);

	@Override
	public abstract void selection();

	@Override
	public abstract void deselection();

	@Override
	public void addNotify() {
		super.addNotify();
		window = SwingUtilities.getWindowAncestor(this);
	}

	/** The window holding the component (the component itself when it is a window), or null. */
	protected static Window getWindow(Component component) {
		if (component == null) {
			return null;
		}
		if (component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}
}
