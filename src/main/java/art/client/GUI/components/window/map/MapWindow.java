package art.client.GUI.components.window.map;

import art.client.GUI.components.FlatTreeDeviceListener;
import art.client.GUI.components.MainMenu;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.PanelTreeRoutes;
import art.client.GUI.components.PanelTreeZones;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.view.maps.Map;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.models.Shared;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.model.transactions.client.ParametersWindow;
import art.library.model.transactions.client.WorkspaceState;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.WindowConstants;

/**
 * The main window: the main menu behind the Menu button and a status line with the number of
 * devices the model holds. The map and the device trees go in its content.
 */
public class MapWindow extends ArticWindow implements IWorkspaceComponent {

	private MainMenu mainMenu;
	/** The language the main menu's labels are in. */
	private String menuLanguage;
	private final FlatLabel labelStatus = new FlatLabel();

	/** The map of the window (the route and zone trees select their junctions on it). */
	public MapTileGeneral selectedMap = null;
	private PanelTreeDevices panelTreeDevices = null;
	private PanelTreeRoutes panelTreeRoutes = null;
	private PanelTreeZones panelTreeZones = null;
	private String devicesSignature = "";
	private boolean selecting = false;

	public MapWindow() {
		super();
		setTitle(Shared.getMessage("Map"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));

		mainMenu = new MainMenu(this);
		menuLanguage = Shared.configuration.general.language;
		FlatButton buttonMenu = new FlatButton(Shared.getMessage("Menu"));
		buttonMenu.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/menu.png"));
		// The recent workspaces are read again each time the menu opens (a workspace saved meanwhile shows)
		buttonMenu.addActionListener(evt -> {
			mainMenu.reload();
			mainMenu.show(buttonMenu, 0, buttonMenu.getHeight());
		});
		addButtonMenu(buttonMenu);

		getContentPane().add(labelStatus, BorderLayout.SOUTH);
		createContent();
		timer();
		grants();

		// Closing the last main window closes the application (after confirmation).
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				for (Window window : Window.getWindows()) {
					if (window != MapWindow.this && window instanceof MapWindow && window.isDisplayable()) {
						dispose();
						return;
					}
				}
				GuiManager.closeApplication(MapWindow.this);
			}
		});
	}

	/** Rebuilds the main menu for the current user's permissions, built anew when the language changed. */
	public void grants() {
		if (!Shared.configuration.general.language.equals(menuLanguage)) {
			mainMenu = new MainMenu(this);
			menuLanguage = Shared.configuration.general.language;
		}
		mainMenu.grants();
	}

	@Override
	public void timer() {
		labelStatus.setText(Shared.getMessage("Devices") + ": " + Shared.model.modelDevices.getAllDevices().size());
		timerContent();
	}

	/** The device, route and zone trees beside the map. */
	private void createContent() {
		selectedMap = new MapTileGeneral(this, new OSM());
		// the start view is the first one the view history (Undo) goes back to
		selectedMap.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude, Shared.configuration.gis.map.defaultLongitude, Shared.configuration.gis.map.defaultZoom);
		selectedMap.setLayoutMapListener(new Map.LayoutMapListener() {
			@Override
			public void newMapLayout(byte type) {
			}

			@Override
			public void selectedMap(MapTileGeneral map, boolean control) {
			}

			@Override
			public void selectedDevices(List<Object> lobject, byte source) {
				selecting = true;
				try {
					panelTreeDevices.selectDevices(lobject.stream().filter(o -> o instanceof Device).map(o -> (Device) o).collect(Collectors.toList()));
				} finally {
					selecting = false;
				}
			}

			@Override
			public void deselectDevices() {
			}
		});
		panelTreeDevices = new PanelTreeDevices(Shared.getMessage("Devices"));
		panelTreeDevices.treeFilter.addListener(new FlatTreeDeviceListener() {
			@Override
			public void selected(List<Object> listObjects) {
				if (!selecting) {
					selectedMap.selectDevices(listObjects.stream().filter(o -> o instanceof Device).map(o -> (Device) o).collect(Collectors.toList()));
				}
			}

			@Override
			public void doubleClick(Object object) {
				if (object instanceof Device) {
					GuiManager.openDeviceWindowProperties((Device) object);
				}
			}

			@Override
			public void center(List<Object> ldevices) {
				selectedMap.focusDevices(ldevices);
			}
		});
		panelTreeRoutes = new PanelTreeRoutes(this);
		panelTreeZones = new PanelTreeZones(this);
		FlatTabbedPane tabs = new FlatTabbedPane();
		tabs.addTab(Shared.getMessage("Devices"), panelTreeDevices);
		tabs.addTab(Shared.getMessage("Routes"), panelTreeRoutes);
		tabs.addTab(Shared.getMessage("Zones"), panelTreeZones);
		FlatSplitPane split = new FlatSplitPane();
		split.setLeftComponent(tabs);
		split.setRightComponent(selectedMap);
		split.setDividerLocation(300);
		setContent(split);
	}

	/** Keeps the map and the trees on the model's devices: rebuilt when devices come or go, else refreshed in place. */
	private void timerContent() {
		if (selectedMap == null) {
			return;
		}
		List<Device> ldevice = Shared.model.modelDevices.getAllDevices();
		selectedMap.setDevicesAllowed(ldevice);
		java.util.Map<String, Device> mdevice = new java.util.HashMap<String, Device>();
		StringBuilder signature = new StringBuilder();
		for (Device device : ldevice) {
			mdevice.put(device.getIdentifier(), device);
			signature.append(device.getIdentifier()).append(';');
		}
		if (!signature.toString().equals(devicesSignature)) {
			devicesSignature = signature.toString();
			List<Object> selected = panelTreeDevices.getSelectedObjects();
			selecting = true;
			try {
				panelTreeDevices.reload(new ArrayList<Object>(ldevice));
				panelTreeDevices.treeFilter.tree.expandAll();
				List<Device> lselected = ldevice.stream().filter(d -> selected.stream().anyMatch(o -> o instanceof Device && d.getIdentifier().equals(((Device) o).getIdentifier()))).collect(Collectors.toList());
				if (!lselected.isEmpty()) {
					panelTreeDevices.selectDevices(lselected);
				}
			} finally {
				selecting = false;
			}
			panelTreeRoutes.reload();
			panelTreeZones.reload();
			selectedMap.reload();
		} else {
			// The model replaces a device by its newer copy: the plain device nodes take it (the wrappers read the model)
			java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) panelTreeDevices.treeFilter.tree.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
				if (node.getUserObject() instanceof Device) {
					Device device = (Device) node.getUserObject();
					Device current = mdevice.get(device.getIdentifier());
					if (current != null && current != device && device.getClass() == current.getClass()) {
						node.setUserObject(current);
					}
				}
			}
		}
		// the devices marked on the map take the model's newer copies too (the map draws them and skips them by object)
		selectedMap.data.listMarkedDevices.replaceAll(o -> o instanceof Device ? mdevice.getOrDefault(((Device) o).getIdentifier(), (Device) o) : o);
		panelTreeDevices.timer();
		selectedMap.timer();
	}

	@Override
	public String getWorkspaceComponentIdentifier() {
		return MapWindow.class.getName() + ".map";
	}

	/** The map saved with a workspace: its configuration data (view, layers, device types, merge, dark map). */
	@Override
	public void fillWorkspaceCustomValues(WorkspaceState workspaceState) {
		try {
			workspaceState.values.put("configuration", Serialization.toString(selectedMap.getMapTileConfigurationData()));
		} catch (SerializationException e) {
		}
	}

	@Override
	public void loadWorkspaceCustomState(WorkspaceState workspaceState) {
		try {
			MapTileGeneralConfigurationData configuration = Serialization.deserialize(MapTileGeneralConfigurationData.class, workspaceState.values.get("configuration"));
			ParametersWindow parameters = new ParametersWindow();
			parameters.latitude = configuration.latitude;
			parameters.longitude = configuration.longitude;
			parameters.zoom = configuration.zoom;
			parameters.deviceLayers = configuration.visibleDevicesTypes;
			parameters.mapLayers = configuration.visibleLayersHash.keySet().toArray(new String[0]);
			selectedMap.setMapTileConfigurationData(configuration);
			// the popup's checks show the restored values; then the layers and device types are applied
			selectedMap.buttonReload();
			selectedMap.setConfiguration(parameters);
			selectedMap.reloadCache();
		} catch (Exception e) {
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
