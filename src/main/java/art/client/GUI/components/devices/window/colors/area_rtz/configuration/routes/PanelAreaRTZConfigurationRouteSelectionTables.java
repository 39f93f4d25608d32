package art.client.GUI.components.devices.window.colors.area_rtz.configuration.routes;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AbstractPanelTableJunction;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Edits the junctions of one route with two tables: the junctions of the route with their groups
 * and distances (kept consistent and ordered by PanelRTZConfigurationJunctionCoordination), and
 * the RTZ32 controllers not yet in it. An added junction goes to the end of the route.
 */
public class PanelAreaRTZConfigurationRouteSelectionTables extends AbstractPanelTableJunction {

	/**
	 * The route being edited. While it is null the available table is empty, and Add and Remove
	 * return at once.
	 */
	private RTZ32_AreaInformation_Route currentRoute;

	private PanelRTZConfigurationJunctionCoordination tableCurrentJunctions;
	private FlatTableVerticalFilter tableAvailableJunctions;

	/**
	 * Built in initialise; it shows or hides the available side and the Remove button together,
	 * then resets the divider.
	 */
	private Consumer<Boolean> setRightPanelVisibility;

	public PanelAreaRTZConfigurationRouteSelectionTables() {
		this(null);
	}

	public PanelAreaRTZConfigurationRouteSelectionTables(RTZ32_AreaInformation_Route route) {
		initialise();
		setSelectedRoute(route);
	}

	public void setSelectedRoute(Object[] objects) {
		// Only the first selected object is used; an empty selection or a first object that is not
		// a route deselects the route.
		if (objects == null || objects.length < 1 || false == objects[0] instanceof RTZ32_AreaInformation_Route) {
			setSelectedRoute((RTZ32_AreaInformation_Route) null);
			return;
		}
		setSelectedRoute((RTZ32_AreaInformation_Route) objects[0]);
	}

	public void setSelectedRoute(RTZ32_AreaInformation_Route route) {
		currentRoute = route;
		updateTables();
	}

	@Override
	public void edit(boolean edit) {
		// The Add button needs no toggling of its own because it sits inside the panel this call
		// hides.
		setRightPanelVisibility.accept(edit);
		tableCurrentJunctions.edit(edit);
	}

	@Override
	public void timer() {
		tableCurrentJunctions.timer();
	}

	@Override
	public void updateTables() {
		tableCurrentJunctions.reload(currentRoute);
		if (currentRoute != null) {
			// Filtering on identifier keeps every controller already in the route out of the
			// available table.
			List<String> existingIdentifiers = currentRoute.junctions.stream().map(junction -> junction.identifier).collect(Collectors.toList());
			List<Device> lAvailableControllers = Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()).stream()
					.filter(controller -> !existingIdentifiers.contains(controller.getIdentifier()))
					.collect(Collectors.toList());
			tableAvailableJunctions.tableData.setData(lAvailableControllers.toArray());
		} else {
			tableAvailableJunctions.tableData.clearData();
		}
		tableAvailableJunctions.repaint();
		tableCurrentJunctions.repaint();
	}

	@Override
	protected void initialise() {
		FlatButton buttonAddJunction = new FlatButton();
		buttonAddJunction.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_junction.png"));
		buttonAddJunction.addActionListener(evt -> addJunction());
		// Both buttons start disabled; the selection listeners below enable each one while its
		// table has selected rows.
		buttonAddJunction.setEnabled(false);
		buttonAddJunction.setPreferredSize(new Dimension(0, 35));
		buttonAddJunction.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonAddJunction.revalidate();

		FlatButton buttonRemoveJunction = new FlatButton();
		buttonRemoveJunction.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_junction.png"));
		buttonRemoveJunction.addActionListener(evt -> removeJunction());
		buttonRemoveJunction.setEnabled(false);
		buttonRemoveJunction.setPreferredSize(new Dimension(0, 35));
		buttonRemoveJunction.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonRemoveJunction.revalidate();

		ArticFlatPanel panelTableJunctionLeft = new ArticFlatPanel();
		tableCurrentJunctions = new PanelRTZConfigurationJunctionCoordination();
		tableCurrentJunctions.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> buttonRemoveJunction.setEnabled(objects != null && objects.length > 0)));

		panelTableJunctionLeft.setLayout(new BorderLayout());
		panelTableJunctionLeft.add(ArticFlatPanel.getPanelWith(tableCurrentJunctions).withBottomBorder(), BorderLayout.CENTER);
		panelTableJunctionLeft.add(ArticFlatPanel.getPanelWith(buttonRemoveJunction).withTopBorder(), BorderLayout.SOUTH);

		ArticFlatPanel panelTableJunctionRight = new ArticFlatPanel();
		tableAvailableJunctions = getTableAvailableJunctions();
		tableAvailableJunctions.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> buttonAddJunction.setEnabled(objects != null && objects.length > 0)));

		panelTableJunctionRight.setLayout(new BorderLayout());
		panelTableJunctionRight.add(ArticFlatPanel.getPanelWith(tableAvailableJunctions).withBottomBorder(), BorderLayout.CENTER);
		panelTableJunctionRight.add(ArticFlatPanel.getPanelWith(buttonAddJunction).withTopBorder(), BorderLayout.SOUTH);

		JComponent panelAvailableJunctions = ArticSwingUtils.getPanelWithTitle(panelTableJunctionRight, Shared.getMessage("Available junctions"));

		FlatSplitPane splitPaneJunctions = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(
				ArticSwingUtils.getPanelWithTitle(panelTableJunctionLeft, Shared.getMessage("Selected junctions")), panelAvailableJunctions);
		// The divider sits at 60% of the width and is set again each time visibility changes,
		// because hiding the right side moves it.
		splitPaneJunctions.setDividerLocation(0.6);

		setRightPanelVisibility = visibility -> {
			panelAvailableJunctions.setVisible(visibility);
			splitPaneJunctions.setDividerLocation(0.6);
			buttonRemoveJunction.setVisible(visibility);
		};
		// The window opens outside edit mode, so the available side starts hidden.
		setRightPanelVisibility.accept(false);

		setLayout(new BorderLayout());
		add(splitPaneJunctions, BorderLayout.CENTER);
	}

	private void addJunction() {
		if (currentRoute == null) {
			return;
		}
		Stream.of(tableAvailableJunctions.getSelectedData()).forEach(object -> {
			RTZ32_Controller controller = RTZ32_Controller.class.cast(object);
			RTZ32_AreaInformation_Junction junction = new RTZ32_AreaInformation_Junction();
			junction.identifier = controller.getIdentifier();
			// After the last junction; the coordination table works out the relative distance
			junction.distancePosition = currentRoute.junctions.stream().mapToInt(j -> j.distancePosition).max().orElse(0);
			// The first group is the coordinated one
			if (controller.getDeviceConfiguration().rtz32.groups.length > 0) {
				junction.groupsNumbers.add(controller.getDeviceConfiguration().rtz32.groups[0].number);
			}
			currentRoute.junctions.add(junction);
		});
		// The selection is read a second time to drop the added rows from the available table, so
		// it must not be cleared before this step.
		Stream.of(tableAvailableJunctions.getSelectedData()).forEach(tableAvailableJunctions.tableData::removeData);
		tableAvailableJunctions.clearSelection();
		tableCurrentJunctions.reload(currentRoute);
		tableAvailableJunctions.repaint();
	}

	private void removeJunction() {
		if (currentRoute == null) {
			return;
		}
		Stream.of(tableCurrentJunctions.getSelectedData()).forEach(object -> {
			RTZ32_AreaInformation_Junction junction = RTZ32_AreaInformation_Junction.class.cast(object);
			currentRoute.junctions.remove(junction);
			// A junction whose identifier matches no device in the model leaves the route but does
			// not return to the available table.
			Device device = Shared.model.modelDevices.getDevice(junction.identifier);
			if (device != null) {
				tableAvailableJunctions.tableData.addData(device);
			}
		});
		tableCurrentJunctions.clearSelection();
		tableCurrentJunctions.reload(currentRoute);
		tableAvailableJunctions.repaint();
	}

	/**
	 * Empty when no route is selected; otherwise holds one entry per route junction in route
	 * order, with null wherever getDevice finds no device for an identifier.
	 */
	@Override
	public Optional<List<Device>> getSelecteJunctions() {
		if (currentRoute == null) {
			return Optional.empty();
		}
		return Optional.of(currentRoute.junctions.stream()
				.map(junction -> Shared.model.modelDevices.getDevice(junction.identifier))
				.collect(Collectors.toList()));
	}
}
