/*
 * Builds the two read-only, multi-select junction tables that subclasses place in an area
 * configuration panel. One table lists the junctions already configured in the area, and the other
 * lists the controllers that can be added. Several columns are bound to this panel together with
 * an accessor name given as a string, so that string must match the private accessor below. The
 * status columns of the second table read from a status bean cached per controller in a map shared
 * by every instance of the class. Subclasses fill the tables in updateTables, which reload calls,
 * and report the chosen rows through getSelecteJunctions.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.common;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.models.ModelGUI;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public abstract class AbstractPanelTableJunction extends ArticFlatPanel {

	/**
	 * Table that shows the junctions configured in an area
	 *
	 */
	protected FlatTableVerticalFilter getTableConfigurationJunctions() {
		FlatTableVerticalFilter table = new FlatTableVerticalFilter();

		// Rows are junction entries. Both columns go through the accessors below, which look up
		// the device by the entry's identifier.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), this,
				"getControllerNumber", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"),
				this, "getControllerName", 0.33f, false, true, 2));

		table.initialise();

		table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A zero minimum size lets the enclosing layout shrink the table below its preferred size
		// instead of reserving space for it.
		table.setMinimumSize(new Dimension(0, 0));
		table.setEditable(false);
		table.allowEditing(false);

		return table;
	}

	// UI ------------------------------------------------------------------

	private String getControllerName(Object obj) {
		// An identifier with no matching device gives an empty name rather than failing, so a
		// junction whose device is not in the model still shows a row.
		Device dev = Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(obj).identifier);
		return dev != null ? dev.toString() : "";
	}

	private int getControllerNumber(Object obj) {
		Device dev = Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(obj).identifier);
		// Returns -1 when no device matches the identifier. Otherwise the number comes from the
		// device's information, so a controller numbered 12 shows 12.
		return dev != null ? DeviceInformation.class.cast(dev.getDeviceInformation()).number : -1;
	}

	protected FlatTableVerticalFilter getTableAvailableJunctions() {

		FlatTableVerticalFilter table = new FlatTableVerticalFilter();

		// Rows of this table are RTZ32_Controller devices. The first three columns read properties
		// of the row by path, while the status columns go through this panel's accessors, which
		// cast the row to RTZ32_Controller.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Alarms"),
				"getIdentifier", 0.25f, false, false, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"),
				"getDeviceInformation.number", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn
				.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), "toString", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller status"),
				this, "getControllerState", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller type"),
				this, "getControllerType", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Synchronism type"),
				this, "getSynchroType", 0.25f, false, true, 2));

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Synchronism mode"),
				this, "getSynchroMode", 0.25f, false, true, 2));

		// FlatTable init
		table.initialise();

		// We set the cellRenders - normal
		FlatLabel flatLabel = new FlatLabel();
		// The two labels are built once per table and reused for every alarm cell. They copy the
		// table's own cell look, so the alarm column matches the other columns in both normal and
		// selected state.
		flatLabel.getLook().font = table.getLook().cellFont;
		flatLabel.getLook().opaque = table.getLook().cellOpaque;
		flatLabel.getLook().colorBackground = table.getLook().cellColorBackground;
		flatLabel.getLook().colorForeground = table.getLook().cellColorForeground;
		flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

		// We set the cellRenders - selected
		FlatLabel flatLabelSelected = new FlatLabel();
		flatLabelSelected.getLook().font = table.getLook().cellFontSelected;
		flatLabelSelected.getLook().opaque = table.getLook().cellOpaqueSelected;
		flatLabelSelected.getLook().colorBackground = table.getLook().cellColorBackgroundSelected;
		flatLabelSelected.getLook().colorForeground = table.getLook().cellColorForegroundSelected;
		flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		// We get a cell render for Alarms
		table.setFlatCellRender(Shared.getMessage("Alarms"),	 ArticSwingUtils.getFlatCellRender(table, (object, selected) -> {
		
			// The cell value is the controller identifier from the getIdentifier path. The device
			// is looked up on every render, so the severity shown follows the model.
			int serverityAlarm = ((RTZ32_Controller) Shared.model.modelDevices.getDevice((String) object)).getServerityAlarm();

			// We update the corresponding label
			FlatLabel outputLabel = selected ? flatLabelSelected : flatLabel;

			outputLabel.setIcon(ModelGUI.getIconDeviceAlarms(serverityAlarm));

			// A severity of 0 shows only the icon with no text, while a severity of 2 shows the
			// icon with the text 2.
			outputLabel.setText(serverityAlarm > 0 ? serverityAlarm + "" : "");

			return outputLabel;

		}));

		// Set properties
		table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setMinimumSize(new Dimension(0, 0));
		table.setEditable(false);
		table.allowEditing(false);

		return table;
	}

	/**
	 * The map is static, so status beans are shared by all panels of this class. The accessors
	 * below create entries on demand, and none of them removes one.
	 */
	private static final Map<RTZ32_Controller, RTZ32_Status_Bean> mapBeans = new HashMap<>();

	private String getControllerState(Object obj) {

		RTZ32_Controller controller = (RTZ32_Controller) obj;

		// The bean is created on the first lookup of a controller. Whichever of the four status
		// columns renders first creates it, and the others reuse the same bean.
		if (!mapBeans.containsKey(controller)) {
			mapBeans.put(controller, new RTZ32_Status_Bean(controller));
		}

		return mapBeans.get(obj).getState();
	}

	private String getControllerType(Object obj) {

		RTZ32_Controller controller = (RTZ32_Controller) obj;

		if (!mapBeans.containsKey(controller)) {
			mapBeans.put(controller, new RTZ32_Status_Bean(controller));
		}

		return mapBeans.get(obj).getControllerType();
	}

	private String getSynchroType(Object obj) {

		RTZ32_Controller controller = (RTZ32_Controller) obj;

		if (!mapBeans.containsKey(controller)) {
			mapBeans.put(controller, new RTZ32_Status_Bean(controller));
		}

		return mapBeans.get(obj).getSynchroType();
	}

	private String getSynchroMode(Object obj) {

		RTZ32_Controller controller = (RTZ32_Controller) obj;

		if (!mapBeans.containsKey(controller)) {
			mapBeans.put(controller, new RTZ32_Status_Bean(controller));
		}

		return mapBeans.get(obj).getSynchroMode();
	}
	// Class stuff --------------------------------------------------------------

	public abstract Optional<List<Device>> getSelecteJunctions();

	/**
	 * reload delegates here, so a subclass's table refresh runs on every reload.
	 */
	public abstract void updateTables();

	@Override
	public void reload() {
		updateTables();
	}

	protected abstract void initialise();

}
