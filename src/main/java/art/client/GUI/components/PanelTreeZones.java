/*
 * Shows the registered zones as a tree grouped by the area that owns them, with an optional filter
 * that keeps only zones having a junction on one chosen controller. The outer panel only hosts the
 * inner tree and asks it to rebuild on construction and whenever the panel is added to a parent.
 * The inner tree holds the chosen controller as its filter state and rebuilds every entry from the
 * shared device model on each reload. Selecting a zone highlights its junction devices on the
 * parent map window, and a double click opens a manager window for that zone.
 */
package art.client.GUI.components;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTreeObjects;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;

/**
 * Tree with the list of registered zones grouped by area.
 *
 */
@SuppressWarnings("serial")
public class PanelTreeZones extends ArticFlatPanel {

	/**
	 * Created during field initialisation, before the map window is stored; its listeners read the
	 * map window only when an event fires, after the constructor has set it.
	 */
	private final MyTreeZones treeZones = new MyTreeZones();
	
	private final MapWindow mapWindow;
	
	/**
	 * Constructor.
	 * @param window
	 * 		Parent map window.
	 */
	public PanelTreeZones(MapWindow window) {
		this.mapWindow = window;

		initialise();
				
		this.reload();
	}

	@Override
	public void reload() {
		this.treeZones.reloadZones();
	}
	
	/**
	 * Initialise panel.
	 */
	private void initialise() {
		this.setCenterComponent(getPanelWith(treeZones).withTopAndBottomBorders());
		
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The "ancestor" property changes when the panel is added to or removed from a
				// parent; a non-null new value means it was just added, so the tree is rebuilt
				// each time the panel is placed in a container.
				if (evt.getPropertyName().equals("ancestor") && evt.getNewValue() != null) {
					treeZones.reloadZones();
				}
			}
		});
	}
	
	/**
	 * Tree zones.
	 *
	 */
	@SuppressWarnings("serial")
	private class MyTreeZones extends FlatTreeObjects {
		
		/**
		 * Filter state: null shows the zones of every controller, otherwise only zones with a
		 * junction whose identifier matches this controller's.
		 */
		private RTZ32_Controller selectedController = null;
		
		/**
		 * Constructor.
		 */
		public MyTreeZones() {
			super(Shared.getMessage("Zones"), Shared::getMessage);
			
			this.initialise();
			this.events();
			this.reloadZones();
		}
		
		private void initialise() {
			this.setTreeType(FlatTreeObjects.TREE_TYPE.NORMAL);
			this.enableEditOptions(false);
			this.enableTooltip(true);
			this.setBold(true);
			
			// Reads the superclass's filter table through reflection on the field named table1;
			// when it is absent, no controller filter is built.
			var tableFilter = ArticSwingUtils.Reflection.<FlatTableInput>getValueOpt("table1", this);
			
			if (tableFilter.isPresent()) {
				tableFilter.get().removeComponent(Shared.getMessage("Zones"));
				
				var comboControllers = new FlatComboBox();
				comboControllers.setItems(Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()).toArray());
				comboControllers.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						// A change of item arrives as a deselect of the old item and a select of
						// the new one; only the select updates the filter, but both trigger a
						// reload.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							selectedController = RTZ32_Controller.class.cast(e.getItem());
						}
						reloadZones();
					}
				});
				comboControllers.setRenderer(new FlatComboBoxItemRenderer() {
					@Override
					public Component  getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						var controller = RTZ32_Controller.class.cast(value);
						// Shows the controller number padded to four digits before its text, e.g.
						// number 7 gives "0007 " followed by the controller's toString.
						return super.getListCellRendererComponent(list, String.format("%1$04d", ((RTZ32_ControllerInformation)controller.getDeviceInformation()).number) + " " + controller.toString(), index, isSelected, cellHasFocus);
					}
				});
				
				tableFilter.get().addCheckBoxComponent(Shared.getMessage("Controller"), comboControllers);

				var cbox = (FlatCheckBox)tableFilter.get().getComponentName(Shared.getMessage("Controller"));
				cbox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Ticking the box enables the combo and filters by its current item;
						// unticking disables it and clears the filter, so zones of every
						// controller show again.
						comboControllers.setEnabled(cbox.isSelected());
						selectedController = cbox.isSelected() ? RTZ32_Controller.class.cast(comboControllers.getSelectedItem()) : null;
						reloadZones();
					}
				});
			}	
			

			var panelContainer = ArticSwingUtils.Reflection.<FlatPanel>getValueOpt("panel1", this);
			panelContainer.ifPresent((panel) -> {
				// Sizes the container to the filter table's height plus one pixel.
				panel.setPreferredSize(new Dimension(0, tableFilter.get().getDimensionHeight()+1));
				revalidate();
			});
		}

		/**
		 * Reload zones.
		 */
    	public void reloadZones() {
			List<FlatTreeObjects.FlatTreeObject> lTreeObject = new ArrayList<>();
			
			// Each area adds its zones in ascending zone number, and the area's text becomes the
			// group label, which is what groups the tree by area.
			Shared.model.modelDevices.getDevicesListRead(RTZ32_Area.class.getName()).stream().map(RTZ32_Area.class::cast).forEach((area) -> {
				area.getDeviceConfiguration().zones.stream().sorted(Comparator.comparingInt(zone -> zone.number)).forEach((zone) -> {
					// A zone passes when no filter is set, or when any junction identifier equals
					// the selected controller's identifier; a zone with no junctions passes only
					// when there is no filter.
					if (selectedController == null || zone.junctions.stream().anyMatch(val -> val.identifier.equals(selectedController.getIdentifier()))) { 
						// The label is the zero-padded number and the name, e.g. zone 12 named
						// North gives "0012 North".
						lTreeObject.add(new FlatTreeObjects.FlatTreeObject(zone, area.toString(), String.format("%1$04d", zone.number) + " " + zone.name));
					}
				});
			});
			
			super.reload((Object) lTreeObject);
			
			this.tree.expandAll();
		}
    	
    	private void events() {
			this.addListener(ArticSwingUtils.getTreeListenerSelected((objects) -> {
				if (objects != null && objects.size() > 0) {
					// Earlier highlights are cleared first, so only the junctions of the new
					// selection stay selected on the map; only the first selected entry is used.
					mapWindow.selectedMap.deselectDevices();
					
					FlatTreeObjects.FlatTreeObject treeObject = FlatTreeObjects.FlatTreeObject.class.cast(objects.get(0));
						
					if (treeObject.getObject() instanceof RTZ32_AreaInformation_Zone) {
						RTZ32_AreaInformation_Zone route = (RTZ32_AreaInformation_Zone)treeObject.getObject();
						// Each junction identifier is looked up in the device model, and the
						// resulting devices are selected on the current map.
						mapWindow.selectedMap.selectDevices(route.junctions.stream().map(j -> Shared.model.modelDevices.getDevice(j.identifier)).collect(Collectors.toList()));
					}
				} else {
					mapWindow.selectedMap.deselectDevices();
				}
			}));

			this.addListener(ArticSwingUtils.getTreeListenerDoubleClick((object) -> {
				if (object != null) {
					FlatTreeObjects.FlatTreeObject flatTreeObject = FlatTreeObjects.FlatTreeObject.class.cast(object);
					
					if (flatTreeObject.getObject() instanceof RTZ32_AreaInformation_Zone) {
						// Only entries that wrap a zone open the zone manager; any other entry is
						// ignored.
						GuiManager.newZoneManagerWindow((RTZ32_AreaInformation_Zone)flatTreeObject.getObject());
					}
				}
			}));
		}
	}
}
