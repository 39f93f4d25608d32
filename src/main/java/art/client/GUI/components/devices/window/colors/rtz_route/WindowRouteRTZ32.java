/*
 * Opens the coordination editor for one route of an RTZ32 area, working on a serialized clone of
 * the route it is given. The content is built asynchronously. Once it is built, selected adds the
 * Edit toggle and selects the editor, but only if the editor could be created; otherwise an
 * exception panel is shown and no Edit button is added. Edit and timer calls reach the editor only
 * when it exists.
 */
package art.client.GUI.components.devices.window.colors.rtz_route;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.devices.window.colors.rtz.coordination.RTZ32_PanelCoordination;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatToggleButton;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.utils.resources.Resources;

import java.awt.Component;

import javax.swing.SwingConstants;

/**
 * The route manager: the coordination (green-wave) editor of one route of an RTZ32 area. Edit
 * lets the offsets be changed and saved to the working copies.
 */
public class WindowRouteRTZ32 extends ArticWindow {

	private final RTZ32_AreaInformation_Route route;
	private RTZ32_PanelCoordination panelCoordination = null;
	private FlatToggleButton buttonEdit = null;

	public WindowRouteRTZ32(RTZ32_AreaInformation_Route route) {
		// The editor works on its own copy, so the area configuration changes only when saved there
		this.route = Serialization.clone(route);
		// The number is zero-padded to four digits, e.g. route 7 named North gives "Route 0007
		// North"; a null name leaves only the padded number.
		setTitle(Shared.getMessage("Route") + " " + String.format("%1$04d", route.number) + " " + (route.name != null ? route.name : ""));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/route.png"));
		buildContentAsync().thenRun(this::selected);
	}

	public RTZ32_AreaInformation_Route getRoute() {
		// Returns the clone until the editor exists or if it failed to build, and the editor's
		// current route afterwards.
		return panelCoordination != null ? panelCoordination.getCurrent() : route;
	}

	@Override
	public Component getPanelContent() {
		buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
		buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonEdit.addActionListener(evt -> edit(buttonEdit.isSelected()));

		try {
			panelCoordination = new RTZ32_PanelCoordination(route, this);
			return panelCoordination;
		} catch (Exception e) {
			// When the editor cannot be built, panelCoordination stays null, so selected, edit and
			// timer do nothing.
			return new ArticExceptionPanel(Shared.getMessage("Route cannot be loaded"), e);
		}
	}

	private void selected() {
		if (panelCoordination != null) {
			addButtonMenu(buttonEdit);
			panelCoordination.selection();
		}
	}

	@Override
	public void edit(boolean value) {
		if (panelCoordination != null) {
			panelCoordination.edit(value);
		}
	}

	@Override
	public void timer() {
		if (panelCoordination != null) {
			panelCoordination.timer();
		}
	}

	@Override
	public void help() {
	}
}
