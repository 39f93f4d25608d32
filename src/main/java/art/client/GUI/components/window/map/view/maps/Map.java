package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the map views: a panel that belongs to a window and tells the window that holds several
 * maps (layout, selected map, selected devices) through its LayoutMapListener.
 */
public abstract class Map extends JPanel {

	/** What a window holding maps hears from them. */
	public interface LayoutMapListener {

		/** Layout asked from the map menu: 0 = 1x1, 1 = 2x1, 2 = 1x2, 3 = 2x2. */
		void newMapLayout(byte type);

		/** The user pressed on this map (control held: add it to the selected maps). */
		void selectedMap(MapTileGeneral map, boolean control);

		/** Devices selected on the map; source tells how (0 click, 1 control, 2 shift, 3 alt, 4 press). */
		void selectedDevices(List<Object> lobject, byte source);

		void deselectDevices();
	}

	protected ArticWindow window = null;
	protected LayoutMapListener layoutMapListener = null;

	public Map(ArticWindow window) {
		super();
		this.window = window;
	}

	public ArticWindow getWindow() {
		return window;
	}

	/** The window holding the component: the map's own window, else the Swing ancestor. */
	protected Window getWindow(Component component) {
		Window ancestor = component != null ? SwingUtilities.getWindowAncestor(component) : null;
		return ancestor != null ? ancestor : window;
	}

	public void setLayoutMapListener(LayoutMapListener layoutMapListener) {
		this.layoutMapListener = layoutMapListener;
	}

	public void newMapLayout(byte type) {
	}

	public void setUserSelected(boolean value) {
	}

	public void reload() {
	}

	public void grants() {
	}

	public void help() {
	}

	public void timer() {
	}

	public void edit(boolean value) {
	}
}
