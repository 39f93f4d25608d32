/*
 * Shows one trolley line's number, name and two direction names in a read-only form, with a
 * controller tree under it for choosing a junction. The rows of the form are defined by
 * TABLE_FIELD. Each constant creates its own row and reads and writes it through its localised
 * label. edit only shows or hides the controller panel. Double-clicking a device, or pressing the
 * button while a device is selected, reloads the current line into the form.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.PanelTreeDevices;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class RTZ32_Area_PanelConfigurationTrolleySelectedLine extends ArticFlatPanel {
	private ArticFlatPanel panelJunctionSelection;
	private FlatSyncButton buttonSet;
	private RTZ32_AreaConfiguration_Trolley_Line line;
	private FlatTableInput mainTableInput;
	private boolean isEditing;

	private enum DATA_TYPE {
		TEXT, NUMERIC
	}

	/**
	 * fieldName is a message key. toString returns the localised label, which is also the key of
	 * the row in FlatTableInput, so createField, setValue and clearValue all find the same row.
	 */
	private enum TABLE_FIELD {
		NUMBER(DATA_TYPE.TEXT, "Number"),
		NAME(DATA_TYPE.TEXT, "Name"),
		DIRECTION_1(DATA_TYPE.TEXT, "Direction 1"),
		DIRECTION_2(DATA_TYPE.TEXT, "Direction 2"),
		CONTROLLER(DATA_TYPE.TEXT, "Controller"),
		DETECTORS_NUMBER(DATA_TYPE.NUMERIC, "Number of detectors");

		private final DATA_TYPE dataType;
		private final String fieldName;

		TABLE_FIELD(DATA_TYPE dataType, String fieldName) {
			this.dataType = dataType;
			this.fieldName = fieldName;
		}

		@Override
		public String toString() {
			return Shared.getMessage(fieldName);
		}

		public void setValue(FlatTableInput table, String value) {
			table.setValue(toString(), value);
		}

		public void clearValue(FlatTableInput table) {
			table.setValue(toString(), "");
		}

		/**
		 * NUMERIC rows get a numeric text field and TEXT rows a plain one; any other type would
		 * add no row.
		 */
		public void createField(FlatTableInput table) {
			switch (dataType) {
				case NUMERIC:
					table.addNumericTextField(toString(), 0.0, 0.0, 24);
					break;
				case TEXT:
					table.addTextField(toString(), 24);
					break;
				default:
					break;
			}
		}
	}

	public RTZ32_Area_PanelConfigurationTrolleySelectedLine(RTZ32_AreaConfiguration_Trolley_Line line, boolean isEditing) {
		// initialise creates mainTableInput, so it has to run before reload writes into it; edit
		// then sets the panel's visibility.
		initialise();
		reload(line);
		edit(isEditing);
	}

	public RTZ32_Area_PanelConfigurationTrolleySelectedLine(boolean isEditing) {
		// With no line, reload clears all six rows.
		this(null, isEditing);
	}

	@Override
	public void edit(boolean value) {
		panelJunctionSelection.setVisible(value);
	}

	@Override
	public void reload() {
		if (line == null) {
			Stream.of(TABLE_FIELD.values()).forEach(value -> value.clearValue(mainTableInput));
		} else {
			TABLE_FIELD.NUMBER.setValue(mainTableInput, String.valueOf(line.number));
			TABLE_FIELD.NAME.setValue(mainTableInput, line.name);
			// Both directions must be non-null here, or this line throws.
			TABLE_FIELD.DIRECTION_1.setValue(mainTableInput, line.direction1.name);
			TABLE_FIELD.DIRECTION_2.setValue(mainTableInput, line.direction2.name);
		}
	}

	public void reload(RTZ32_AreaConfiguration_Trolley_Line line) {
		this.line = line;
		reload();
	}

	private void initialise() {
		mainTableInput = new FlatTableInput(200);
		Stream.of(TABLE_FIELD.values()).forEach(value -> value.createField(mainTableInput));
		// The form stays read-only whatever edit is called with.
		mainTableInput.setEditable(false);
		panelJunctionSelection = getPanelJunctionSelection();

		setLayout(new BorderLayout());
		add(ArticFlatPanel.getPanelWith(mainTableInput.getScrollPane()).withBottomBorder(), BorderLayout.CENTER);
		add(panelJunctionSelection.withTopBorder(), BorderLayout.SOUTH);

		// On resize, the controller panel takes the height left under the form. Example: a panel
		// 500 high with a 180-high form gives 319.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				panelJunctionSelection.setPreferredSize(
						new Dimension(0, RTZ32_Area_PanelConfigurationTrolleySelectedLine.this.getHeight() - mainTableInput.getDimensionHeight() - 1));

				RTZ32_Area_PanelConfigurationTrolleySelectedLine.this.revalidate();
				RTZ32_Area_PanelConfigurationTrolleySelectedLine.this.repaint();
			}
		});
	}

	public RTZ32_AreaConfiguration_Trolley_Line getLine() {
		return this.line;
	}

	private ArticFlatPanel getPanelJunctionSelection() {
		ArticFlatPanel panel = new ArticFlatPanel();
		PanelTreeDevices treeDevices = new PanelTreeDevices("", Shared.getMessage("Controllers"));
		// The tree is loaded once with all RTZ32 controllers, passed as a raw List.
		treeDevices.reload((List) Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()));
		treeDevices.treeFilter.tree.expandAll();
		// A double-click on a Device node reloads the current line; other nodes are ignored.
		treeDevices.treeFilter.addListener(ArticSwingUtils.getTreeListenerDoubleClick(object -> {
			if (object != null && object instanceof Device) {
				reload(getLine());
			}
		}));
		// The button is enabled only when the first selected tree object is a Device.
		treeDevices.treeFilter.addListener(ArticSwingUtils.getTreeListenerSelected(objects -> buttonSet.setEnabled(objects != null && objects.size() > 0 && objects.get(0) instanceof Device)));

		buttonSet = new FlatSyncButton(Shared.getMessage("Select controller"));
		buttonSet.setEnabled(false);
		buttonSet.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/downloading.png"));
		buttonSet.addActionListener(evt -> {
			// Acts on the tree's last selected node, which must hold a Device.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treeDevices.treeFilter.tree.getLastSelectedPathComponent();
			if (selectedNode != null && selectedNode.getUserObject() instanceof Device) {
				reload(getLine());
			}
		});
		buttonSet.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonSet.setPreferredSize(new Dimension(0, 35));
		buttonSet.revalidate();

		panel.setLayout(new BorderLayout());
		panel.add(ArticFlatPanel.getPanelWith(treeDevices).withBottomBorder(), BorderLayout.CENTER);
		panel.add(ArticFlatPanel.getPanelWith(buttonSet).withTopBorder(), BorderLayout.SOUTH);

		return ArticSwingUtils.getPanelWithTitle(panel, Shared.getMessage("Junction selection"));
	}
}
