package art.client.GUI.components;

import art.library.gui.flat.listeners.FlatTreeListener;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * A tree listener that also hears "Center" on the device tree (menu item or space key) with the
 * selected devices. The tree events it does not need are left empty.
 */
public abstract class FlatTreeDeviceListener extends FlatTreeListener {

	/** Centre the view on these devices. */
	public abstract void center(List<Object> ldevices);

	@Override
	public void selected(List<Object> listObjects) {
	}

	@Override
	public void doubleClick(Object object) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void tooltip(Object object, Component component, MouseEvent event) {
	}

	@Override
	public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {
	}

	@Override
	public void dragDrop(Object object) {
	}

	@Override
	public void dragging(Object object) {
	}

	@Override
	public void checked() {
	}
}
