/*
 * Lets the user choose which RTZ32 controllers belong to one area zone, using two tables side by
 * side: the zone's current junctions on the left, and every RTZ32 controller not yet in the zone
 * on the right. A zone arrives through setSelectedZone, which rebuilds both tables via
 * updateTables. The add and remove buttons move the selected rows from one table to the other.
 * After each move, the zone's junction list is rewritten from the left table's rows, so the table
 * and the zone stay in step. Edit mode shows or hides the right side and makes the left table
 * editable.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.zones;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AbstractPanelTableJunction;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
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

public class PanelAreaRTZConfigurationZoneSelectionTables extends AbstractPanelTableJunction
{

	// Model variables----------------------------------------------------------------

	private RTZ32_AreaInformation_Zone currentZone;

	// Properties---------------------------------------------------------------------

	private FlatTableVerticalFilter tableCurrentJunctions;
	private FlatTableVerticalFilter tableAvailableJunctions;

	/**
	 * Shows or hides the available side and the remove button, then recentres the divider. It is
	 * assigned in initialise, so edit must not run before initialise.
	 */
	private Consumer<Boolean> setRightPanelVisibility;

	public PanelAreaRTZConfigurationZoneSelectionTables()
	{
		this(null);
	}

	public PanelAreaRTZConfigurationZoneSelectionTables( RTZ32_AreaInformation_Zone zone )
	{
		// initialise must run first because setSelectedZone fills the tables it creates.
		initialise();
		setSelectedZone(zone);
	}

	public void setSelectedZone( Object[] objects )
	{
		// Selection listeners pass an array and only its first element is used, so with several
		// zones selected the first one drives the tables. A null array, an empty array or a first
		// element that is not a zone clears the tables instead.
		if (objects == null || objects.length < 1 || false == objects[0] instanceof RTZ32_AreaInformation_Zone)
		{
			currentZone = null;
			setSelectedZone(currentZone);
			return;
		}

		setSelectedZone((RTZ32_AreaInformation_Zone) objects[0]);
	}

	public void setSelectedZone( RTZ32_AreaInformation_Zone zone )
	{
		currentZone = zone;

		updateTables();
	}

	@Override
	public void edit( boolean edit )
	{
		// With editing off, the available list and the remove button are hidden and the current
		// table is read-only, leaving only a view of the zone's junctions.
		setRightPanelVisibility.accept(edit);
		tableCurrentJunctions.setEditable(edit);
	}

	@Override
	public void updateTables()
	{
		if (currentZone != null)
		{
			// Controllers are matched to junctions by identifier: if the zone holds A and B and
			// the controllers are A, B and C, only C is offered as available.
			List<String> existingIdentifiers = currentZone.junctions.stream()
					.map(junction -> junction.identifier)
					.collect(Collectors.toList());

			List<Device> lAvailableControllers = Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()).stream()
					.filter(controller -> !existingIdentifiers.contains(controller.getIdentifier()))
					.collect(Collectors.toList());

			tableCurrentJunctions.tableData.setData(currentZone.junctions.toArray());
			tableAvailableJunctions.tableData.setData(lAvailableControllers.toArray());
		}
		else
		{
			// With no zone, both tables are emptied so no junctions from an earlier zone stay
			// visible.
			tableAvailableJunctions.tableData.clearData();
			tableCurrentJunctions.tableData.clearData();
		}

		tableAvailableJunctions.repaint();
		tableCurrentJunctions.repaint();
	}

	@Override
	protected void initialise()
	{
		FlatButton buttonAddJunction = new FlatButton();
		buttonAddJunction.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_junction.png"));
		buttonAddJunction.addActionListener(evt -> addJunction());
		// Both buttons start disabled and are enabled only by the selection listeners below, while
		// their table has at least one selected row.
		buttonAddJunction.setEnabled(false);

		// A zero preferred width lets the BorderLayout stretch the button across the panel while
		// its height stays at 35.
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
		tableCurrentJunctions = getTableConfigurationJunctions();
		// The remove button follows the left table's selection; the add button follows the right
		// table's selection.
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

		FlatSplitPane splitPaneJunctions = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(ArticSwingUtils.getPanelWithTitle(panelTableJunctionLeft, Shared.getMessage("Selected junctions")), panelAvailableJunctions);
		splitPaneJunctions.setDividerLocation(0.5);

		// The divider is reset to half after each visibility change, so showing the right side
		// again restores an even split.
		setRightPanelVisibility = visibility -> {
			panelAvailableJunctions.setVisible(visibility);
			splitPaneJunctions.setDividerLocation(0.5);
			buttonRemoveJunction.setVisible(visibility);
		};

		setLayout(new BorderLayout());
		add(splitPaneJunctions, BorderLayout.CENTER);
	}

	private void addJunction()
	{
		// Each selected controller becomes a new junction carrying the controller and its
		// identifier. The zone's junction list is replaced from the table after every addition, so
		// a zone must be set when this runs.
		Stream.of(tableAvailableJunctions.getSelectedData()).forEach(object -> {
			RTZ32_Controller controller = RTZ32_Controller.class.cast(object);

			RTZ32_AreaInformation_Junction junction = new RTZ32_AreaInformation_Junction();
			junction.controller = controller;
			junction.identifier = controller.getIdentifier();

			tableCurrentJunctions.tableData.addData(junction);
			currentZone.junctions = Stream.of(tableCurrentJunctions.getData()).map(RTZ32_AreaInformation_Junction.class::cast).collect(Collectors.toList());
		});

		// The right table's selection is read again after the additions, to drop the moved
		// controllers from the available list before the selection is cleared.
		Stream.of(tableAvailableJunctions.getSelectedData()).forEach(tableAvailableJunctions.tableData::removeData);

		tableAvailableJunctions.clearSelection();

		tableCurrentJunctions.repaint();
		tableAvailableJunctions.repaint();
	}

	private void removeJunction()
	{
		Stream.of(tableCurrentJunctions.getSelectedData()).forEach(object -> {
			RTZ32_AreaInformation_Junction junction = RTZ32_AreaInformation_Junction.class.cast(object);

			// The device is looked up by the junction's identifier, so the available table gets
			// device objects back, the same kind updateTables puts there.
			tableAvailableJunctions.tableData.addData(Shared.model.modelDevices.getDevice(junction.identifier));
		});

		Stream.of(tableCurrentJunctions.getSelectedData()).forEach(tableCurrentJunctions.tableData::removeData);
		// The zone's list is rebuilt once, after all selected rows have been removed.
		currentZone.junctions = Stream.of(tableCurrentJunctions.getData()).map(RTZ32_AreaInformation_Junction.class::cast).collect(Collectors.toList());

		tableCurrentJunctions.clearSelection();

		tableCurrentJunctions.repaint();
		tableAvailableJunctions.repaint();
	}

	@Override
	public Optional<List<Device>> getSelecteJunctions()
	{
		// Returns devices for every row of the current table, not only the selected rows, and the
		// Optional is always present.
		return Optional.of(Stream.of(tableCurrentJunctions.getData())
				.map(RTZ32_AreaInformation_Junction.class::cast)
				.map(junction -> Shared.model.modelDevices.getDevice(junction.identifier))
				.collect(Collectors.toList())
		);
	}

}
