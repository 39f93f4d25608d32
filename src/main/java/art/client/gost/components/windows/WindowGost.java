/*
 * Shows a browser of enforcement devices. Two trees on the left, one by device and one by device
 * class, feed a detections table beneath them. The table in turn puts a chosen detection panel
 * into the right-hand canvas. Several fields are filled in late: getPanelContent creates the
 * trees, each of which stores its reload consumer, and it calls setMenu, which stores
 * updatePanelEditingState. reload and the listeners depend on those fields, so they must run after
 * the content is built. The Edit toggle state is pushed to the canvas panel whenever a tree
 * selection changes, the toggle is clicked, or a component is added to the canvas.
 */
package art.client.gost.components.windows;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.components.panels.PanelTableDetections;
import art.client.permissions.Components.FlatToggleButtonPermissions;
import art.client.permissions.CustomPermission;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuBar;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatTreeObjects;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.icons.FlatIcons;
import art.library.interfaces.IFlatAsyncInit;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class WindowGost extends FlatWindow implements IFlatAsyncInit {

	private final List<Device> lAllowedDevices;
	/**
	 * Right-hand area holding at most one detection panel, always at index 0, which
	 * loadDetectionPanel replaces.
	 */
	private final FlatPanel canvas_panel;
	private FlatTreeObjects treeDevices = null;
	private FlatTreeObjects treeDeviceTypes = null;
	private FlatSplitPane splitPaneLeft;
	/**
	 * These consumers are null until getTreeDevices, getTreeTypes and getPanelContent assign them,
	 * and reload calls them without a null check.
	 */
	private Consumer<List<Device>> reloadTreeDevices;
	private Consumer<List<Device>> reloadTreeTypes;
	private Consumer<Boolean> setTableDetectionsVisible;
	/**
	 * Assigned in setMenu; it copies the Edit toggle's selected state into the current canvas
	 * panel.
	 */
	private Runnable updatePanelEditingState; 

	public WindowGost(List<Device> lAllowedDevices, Function<String, String> getMessage) {
		// Set default message
		Gost.setMessage(getMessage); 

		// Assign devices
		this.lAllowedDevices = lAllowedDevices;
		
		// Assign devices panel
		this.canvas_panel = new FlatPanel(); 
		// Add listener to canvas panel detection
		this.canvas_panel.addContainerListener(new ContainerAdapter() {
			// Runs on each panel added to the canvas, so a newly shown detection panel takes on
			// the current Edit toggle state. It requires setMenu to have run first.
			@Override
			public void componentAdded(ContainerEvent e) {updatePanelEditingState.run();}
		});

		// Build content
		buildContentAsync().thenRun(this::reload);

		try {
			// Order devices
			Collections.sort(lAllowedDevices, new MyComparatorDevices());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WindowGost(List<Device> lAllowedDevices) {
		this(lAllowedDevices, (str) -> str);
	}

	/**
	 * Resets the view: it clears the canvas, rebuilds both trees from the same device list and
	 * hides the detections table until a new selection is made.
	 */
	private void reload() {
		// Empty canvas panel
		canvas_panel.removeAll();
		canvas_panel.revalidate();
		// Notify trees for device reloading
		reloadTreeDevices.accept(lAllowedDevices);		
		reloadTreeTypes.accept(lAllowedDevices);
		// Set invisible detections table
		setTableDetectionsVisible.accept(false);
	}

	/**
	 * Creates the device tree and stores in reloadTreeDevices the closure that refills it. Its
	 * selection listener loads the chosen device's detections into the shared table.
	 */
	private FlatTreeObjects getTreeDevices(PanelTableDetections tableDetections) {
		FlatTreeObjects treeObjects = new FlatTreeObjects(Gost.getMessage("Enforcement devices"));
		reloadTreeDevices = (devices) -> {
			// Read devices and set as tree objects
			FlatTreeObjects.FlatTreeObject[] treePathObjects = devices.stream()
					.map(WindowGost::mapDeviceToTreeNode)
					.toArray(FlatTreeObjects.FlatTreeObject[]::new);

			// Update tree with devices
			treeObjects.reload(treePathObjects);
			treeObjects.tree.expandAll();
			treeObjects.tree.clearSelection();
		};
		// Add listener
		treeObjects.addListener(new FlatTreeListener() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent event) {
			}
			@Override
			public void selected(List<Object> listObjects) {
				// Try get device
				Optional<Device> deviceOpt = tryGetDevice(listObjects);
				// Clearing the other tree's selection keeps only one source for the table's
				// contents. If the table reload fails, the Optional is emptied so the table is
				// hidden below.
				if(deviceOpt.isPresent()) {
					// Clear device types tree selection
					treeDeviceTypes.tree.clearSelection();

					// Load device detections in a table
					try {
						tableDetections.reload(deviceOpt.get());
					} catch (Exception ex) {
						ex.printStackTrace();
						deviceOpt = Optional.empty();
					} 
				} else {
					// Remove all components in canvas panel
					canvas_panel.removeAll();
					canvas_panel.revalidate();
					canvas_panel.repaint();
				}
				// Visible only when a device was found and loaded successfully. A selection that
				// is not a device, such as an empty one, also clears the canvas.
				tableDetections.setVisible(deviceOpt.isPresent());
				// Set reasonable divider's location
				splitPaneLeft.setDividerLocation(0.5);
				// Update detection edition state
				updatePanelEditingState.run();
			}

			@Override
			public void doubleClick(Object object) {}

			@Override
			public void tooltip(Object object, Component component, MouseEvent event) {}

			@Override
			public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {}

			@Override
			public void dragDrop(Object object) {}

			@Override
			public void dragging(Object object) {}

			@Override
			public void checked() {}
		});
		return treeObjects;
	}

	/**
	 * Creates the device-type tree. The reload closure reduces the devices to their distinct
	 * runtime classes, so three devices of two classes give two nodes. Selecting a class shows the
	 * detections of every device of exactly that class.
	 */
	private FlatTreeObjects getTreeTypes(PanelTableDetections tableDetections) {
		FlatTreeObjects treeObjects = new FlatTreeObjects(Gost.getMessage("Enforcement device types"));
		reloadTreeTypes = (devices) -> {
			// Read device classes and set as tree objects
			FlatTreeObjects.FlatTreeObject[] treePathObjects = devices.stream()
					.map(Object::getClass)
					.distinct()
					.map(WindowGost::mapClassToTreeNode)
					.toArray(FlatTreeObjects.FlatTreeObject[]::new);

			// Update tree with device types
			treeObjects.reload(treePathObjects);
			treeObjects.tree.expandAll();
			treeObjects.tree.clearSelection();
		};
		// Add listener
		treeObjects.addListener(new FlatTreeListener() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent event) {
			}
			@Override
			public void selected(List<Object> listObjects) {
				// Try get device class
				Optional<Class> deviceClassOpt = tryGetClass(listObjects);
				boolean loaded = deviceClassOpt.isPresent();
				if(deviceClassOpt.isPresent()) {
					// Clear device tree selection
					treeDevices.tree.clearSelection();

					// The filter uses class equality, not instanceof, so subclass devices are not
					// included. This matches the tree, which has one node per concrete class.
					try {
						// Get class devices
						List<Device> lClassDevices = lAllowedDevices.stream()
								.filter(d -> d.getClass().equals(deviceClassOpt.get()))
								.collect(Collectors.toList());

						// Load type of devices detections in a table
						tableDetections.reload(lClassDevices);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed table reload hides the table through the loaded flag, just as a
						// missing class does.
						loaded = false;
					}
				} else {
					// Remove all components in canvas panel
					canvas_panel.removeAll();
					canvas_panel.revalidate();
					canvas_panel.repaint();
				}
				tableDetections.setVisible(loaded);
				// Set reasonable divider's location
				splitPaneLeft.setDividerLocation(0.5);
				// Update detection edition state
				updatePanelEditingState.run();
			}

			@Override
			public void doubleClick(Object object) {}

			@Override
			public void tooltip(Object object, Component component, MouseEvent event) {}

			@Override
			public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {}

			@Override
			public void dragDrop(Object object) {}

			@Override
			public void dragging(Object object) {}

			@Override
			public void checked() {}
		});
		return treeObjects;
	}

	/**
	 * Callback given to the detections table. It replaces the canvas content only when a different
	 * component is passed, comparing by reference. Passing the current panel again only
	 * revalidates and repaints, so no componentAdded event fires.
	 */
	private void loadDetectionPanel(Component com) {
		// Remove all components in canvas panel if a new object has been assigned
		if(canvas_panel.getComponentCount() == 0 || canvas_panel.getComponent(0) != com) {
			canvas_panel.removeAll();
			canvas_panel.add(com, BorderLayout.CENTER);
			
		}
		canvas_panel.revalidate();
		canvas_panel.repaint();
	}


	/**
	 * Looks only at the first selected object and returns empty for a null or empty list or a node
	 * that does not hold a Class. An element that is not a FlatTreeObject makes Class.cast throw.
	 */
	@SuppressWarnings("unchecked")
	private Optional<Class> tryGetClass(List<Object> listObjects) {
		Optional<Class> output = Optional.empty();
		if(listObjects != null && !listObjects.isEmpty()) {
			FlatTreeObjects.FlatTreeObject treePathObject = FlatTreeObjects.FlatTreeObject.class.cast(listObjects.get(0));
			if(treePathObject.getObject() instanceof Class) {
				output = Optional.of((Class)treePathObject.getObject());
			} 
		}
		return output;
	}

	/**
	 * Same rule as tryGetClass, but for a node holding a Device.
	 */
	private static Optional<Device> tryGetDevice(List<Object> listObjects) {
		Optional<Device> output = Optional.empty();
		if(listObjects != null && !listObjects.isEmpty()) {
			FlatTreeObjects.FlatTreeObject treePathObject = FlatTreeObjects.FlatTreeObject.class.cast(listObjects.get(0));
			if(treePathObject.getObject() instanceof Device) {
				output = Optional.of((Device)treePathObject.getObject());
			} 
		}
		return output;
	}

	/**
	 * The node keeps the Device itself so tryGetDevice can recover it. The second argument joins
	 * the device group and translated class name with a slash, e.g. group G and translated name T
	 * give G/T, and the label is the device's toString.
	 */
	private static FlatTreeObjects.FlatTreeObject mapDeviceToTreeNode(Device device) {
		return new FlatTreeObjects.FlatTreeObject(
				device,
				device.getGroup() + "/" + Gost.getMessage(device.getClassName()),
				device.toString());
	}

	/**
	 * The node keeps the Class object for tryGetClass and is labelled with the translated fully
	 * qualified class name.
	 */
	private static FlatTreeObjects.FlatTreeObject mapClassToTreeNode(Class clazz) {
		return new FlatTreeObjects.FlatTreeObject(
				clazz,
				Gost.getMessage(clazz.getName()));
	}

	private void menuBar() {
		// Update menu bar
		FlatMenuBar menuBar = new FlatMenuBar();
		// File menu
		FlatMenu menu = new FlatMenu();
		menu.setText(Gost.getMessage("&File"));
		// Exit
		FlatMenuItem menuExit = new FlatMenuItem();
		menuExit.setText(Gost.getMessage("E&xit"));
		menuExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Sends the close through the window's close handling, which getPanelContent sets
				// to DISPOSE_ON_CLOSE.
				dispatchEvent(new WindowEvent(WindowGost.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		menu.add(menuExit);
		menuBar.add(menu);
		this.setMenuBar(menuBar);
	}

	private void setMenu() {
		// Menu bar (above)
		menuBar(); 

		// Tool bar
		JToolBar toolbar = new JToolBar(); 

		// Adds toolbar
		setMenuButtons(toolbar);

		// Buttons
		// Exit
		FlatButton buttonExit = new FlatButton(Gost.getMessage("E&xit"));
		buttonExit.setIcon(FlatIcons.x24.EXIT.getURL());
		buttonExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
		// Reload
		FlatButton buttonReload = new FlatButton(Gost.getMessage("&Reload"));
		buttonReload.setIcon(FlatIcons.x24.RELOAD.getURL());
		buttonReload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reload();
			}
		});
		// Button edit
		FlatToggleButton buttonEdit = new FlatToggleButtonPermissions(
				Gost.getMessage("&Edit"), 
				CustomPermission.PERMISSION.GOST_EDIT_DETECTIONS.get());
		// The toggle is built with the GOST_EDIT_DETECTIONS permission; each click pushes its new
		// selected state to the shown panel.
		buttonEdit.setIcon(FlatIcons.x24.EDIT.getURL());
		buttonEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updatePanelEditingState.run();
			}
		});

		// Update detection edition state
		updatePanelEditingState = () -> {
			// Applies only when the canvas holds an AbstractPanelDetection at index 0; an empty
			// canvas or other content is left alone.
			if(canvas_panel.getComponentCount() > 0 && canvas_panel.getComponent(0) instanceof AbstractPanelDetection)
				((AbstractPanelDetection) AbstractPanelDetection.class.cast(canvas_panel.getComponent(0)))
				.setEditing(buttonEdit.isSelected());
		};

		// Adds buttons
		addButtonMenu(buttonExit);
		addButtonMenu(buttonReload);
		addButtonSeparator();
		addButtonMenu(buttonEdit);
	}

	@Override
	public Component getPanelContent() {

		// Split pane
		FlatSplitPane splitPane = new FlatSplitPane();

		// Left panel
		FlatPanel panel_left = new FlatPanel();

		// Table for displaying detections assigned to devices
		PanelTableDetections tableDetections = new PanelTableDetections(this, this::loadDetectionPanel);
		tableDetections.setRaisedBorder(1, 0, 0, 0);
		tableDetections.setVisible(false);
		// Hidden at start; reload also hides it through this setter.
		setTableDetectionsVisible = tableDetections::setVisible;
		
		// Tabbed pane tree
		FlatTabbedPane tabbedPaneTree = new FlatTabbedPane();
		// Tree devices
		treeDevices = getTreeDevices(tableDetections);
		// Both trees must exist before the chained reload runs, since each call here stores its
		// tree's reload consumer.
		treeDeviceTypes = getTreeTypes(tableDetections);
		tabbedPaneTree.allowTitleChange(false);
		tabbedPaneTree.addTab(Gost.getMessage("Devices"), treeDevices);
		tabbedPaneTree.addTab(Gost.getMessage("Device types"), treeDeviceTypes);

		// Set reasonable size for table detections
		panel_left.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent e) {
            	// Keeps the table's preferred height at half the left panel, e.g. 800 px gives 400
            	// px.
            	tableDetections.setPreferredSize(new Dimension(0, panel_left.getHeight() / 2));
            }
        });
		
		// Tree and table detection in a splitPane
		splitPaneLeft = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
		// The tree listeners reset this divider to 0.5 after each selection.
		splitPaneLeft.setDividerLocation(0.5);
		splitPaneLeft.setOneTouchExpandable();
		splitPaneLeft.setTopComponent(tabbedPaneTree);
		splitPaneLeft.setBottomComponent(tableDetections);

		// Panel tree config
		panel_left.setRaisedBorder(0, 0, 0, 1);
		// Zero minimum sizes let the outer split pane shrink either side completely.
		panel_left.setPreferredSize(new Dimension(400, 0)); //Width 400px
		panel_left.setMinimumSize(new Dimension(0, 0));
		panel_left.setLayout(new BorderLayout());
		panel_left.add(splitPaneLeft, BorderLayout.CENTER);

		// Panel canvas config
		canvas_panel.setRaisedBorder(0, 1, 0, 0);
		canvas_panel.setPreferredSize(new Dimension(500, 0)); //Width 500px
		canvas_panel.setMinimumSize(new Dimension(0, 0));
		canvas_panel.setLayout(new BorderLayout());

		// Split pane config
		splitPane.setDividerLocation(0.35);
		splitPane.setOneTouchExpandable();
		splitPane.setLeftComponent(panel_left);
		splitPane.setRightComponent(canvas_panel);
		
		// Set reasonable size for canvas panel
		canvas_panel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent e) {
            	// Keeps the canvas preferred width at three quarters of the split pane, e.g. 1000
            	// px gives 750 px.
            	canvas_panel.setPreferredSize(new Dimension((int) (splitPane.getWidth() * 0.75), 0));
            }
        });

		// Main panel
		FlatPanel panel_main = new FlatPanel();
		panel_main.setLayout(new BorderLayout());
		panel_main.add(splitPane, BorderLayout.CENTER);

		// Set menu
		setMenu();

		// Window configuration
		setDefaultCloseOperation(FlatWindow.DISPOSE_ON_CLOSE); 
		// setMenu has just assigned updatePanelEditingState, which the tree listeners and the
		// canvas container listener call.
		revalidate();
		setSize(1000, 800);
		// Center window on screen
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a 1920x1080 screen the 1000x800 window goes to x 460, y 140.
		int x = (int) ((dimension.getWidth() - this.getWidth()) / 2);
		int y = (int) ((dimension.getHeight() - this.getHeight()) / 2);
		setLocation(x, y);
		setTitle(Gost.getMessage("Gost"));
		setIcon(FlatIcons.x24.POLICE.getURL());
		repaint();
		return panel_main;
	}

	/**
	 * Orders devices by their toString text, the same text used as the device tree labels.
	 */
	private class MyComparatorDevices implements Comparator<Device> {
		public int compare(Device d1, Device d2) {
			try {
				// Any exception, such as a null device, makes the pair compare as equal instead of
				// stopping the sort.
				return d1.toString().compareTo(d2.toString());
			} catch (Exception e) {return 0;}
		}
	}

}
