/*
 * Builds a device-management screen with a device tree on the left and, on the right, a split pane
 * whose lower half shows a map. One management panel per device type is created by reflection and
 * kept in a map keyed by the device class it handles. Tree events route through that map:
 * selection finds the panel for the chosen class and shows its lazily created "new device" button,
 * Delete removes a device after confirmation, and save or reload fan out to every panel before the
 * tree is rebuilt. A background thread started by startDeviceChangesMonitor polls the panels once
 * per second to enable the Save button and refresh the map. The window passed in must be a
 * DeviceManagerWindow, because its edit button and menu methods are used throughout.
 */
package art.client.GUI.components.devices.management;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.PanelTreeFolderObjects;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PanelDeviceMainManagement extends ArticPanel
{
	private ArticWindow				window;
	private PanelTreeFolderObjects	treeObjects;
	private MapTileGeneral			map;
	private FlatSplitPane			splitPaneRight;
	private FlatButton				buttonSave;
	/**
	 * Keyed by device class, not by panel class; filled through the reflective put of
	 * MyCustomHashMap.
	 */
	private MyCustomHashMap			mDevicePanel;
	/**
	 * Caches the "new device" button per device class so each is built and added to the menu only
	 * once, on first selection of that class.
	 */
	private HashMap<Class, FlatButton>	mButtonCreateDevices;
	/**
	 * Shared by all "new device" buttons; it relies on each button's name being the fully
	 * qualified device class name.
	 */
	private ActionListener				buttonNewDeviceListener;

	public PanelDeviceMainManagement(ArticWindow window)
	{
	    this.window = window;
	    initialise();
	    events();
	}

	/**
	 * The map and splitPaneRight must exist before the device panels are registered, because each
	 * panel constructor receives both.
	 */
	private void initialise()
	{
		mDevicePanel = new MyCustomHashMap();
		mButtonCreateDevices = new HashMap<>();
	    FlatSplitPane mainSplitPane = new FlatSplitPane();

	    FlatPanel panelLeft = new FlatPanel();
	    treeObjects = new PanelTreeFolderObjects(Shared.getMessage("Devices"));
	    treeObjects.enableDynamicLabelResize(false);
	    treeObjects.enablePulseOnChanges(true);
	    treeObjects.enableEditOptions(false);
	    treeObjects.enableTooltip(true);
		panelLeft.setLayout(new BorderLayout());
	    panelLeft.add(treeObjects, BorderLayout.CENTER);

	    splitPaneRight = new FlatSplitPane();
	    FlatPanel panel_right_bottom = new FlatPanel();

        // The empty overrides switch off double-click, device menu and context menu handling on
        // this map.
        map = new MapTileGeneral(window, new OSM())
            {
				@Override
				protected void doubleClick(MouseEvent e) {}

				@Override
				protected void showMenuDevice(int x, int y) {}

				@Override
				protected void showMenu(MouseEvent e)
						{

						}

				};
        
        //Map layout configuration
        map.setOperation((byte) 1);
        // View limits come from the shared GIS configuration: default centre and zoom, latitude
        // and longitude bounds, and zoom range.
        map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude, Shared.configuration.gis.map.defaultLongitude, Shared.configuration.gis.map.defaultZoom);
        map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(Shared.configuration.gis.map.zoomTime);
        map.setMinimumSize(new Dimension(0,0));
	    
        //Assign the components to the panel
	    panel_right_bottom.setLayout(new BorderLayout());
	    panel_right_bottom.add(map, BorderLayout.CENTER);

	    splitPaneRight.setBorder(new EmptyBorder(0, 0, 0, 0));
	    splitPaneRight.setOrientation(0);
	    // Only the bottom side is filled here; the same split pane is handed to every device panel
	    // constructor.
	    splitPaneRight.setLeftComponent(null);
	    splitPaneRight.setBottomComponent(panel_right_bottom);

	    splitPaneRight.setDividerLocation(0.5);
	    splitPaneRight.setOneTouchExpandable();

	    mainSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
	    mainSplitPane.setOrientation(1);
	    mainSplitPane.setLeftComponent(panelLeft);
	    mainSplitPane.setRightComponent(splitPaneRight);
	    mainSplitPane.setDividerLocation(0.35f);
	    mainSplitPane.setOneTouchExpandable();

	    buttonSave = new FlatButton(Shared.getMessage("Save"));
	    // Hidden until edit(true) makes it visible; its enabled state is driven by the change
	    // monitor thread.
	    buttonSave.setVisible(false);
	    buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
	    buttonSave.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { save(); } });
	    
	    //Initialise device panel
		mDevicePanel = new MyCustomHashMap();
		// Each entry is constructed and stored under the device class that panel reports, so the
		// order here only decides insertion order.
		mDevicePanel.put(PanelDeviceManagementVms.class);
		mDevicePanel.put(PanelDeviceManagementEru.class);
		mDevicePanel.put(PanelDeviceManagementEtd.class);
		mDevicePanel.put(PanelDeviceManagementPoi.class);
		mDevicePanel.put(PanelDeviceManagementUps.class);
		mDevicePanel.put(PanelDeviceManagementLpr.class);
		mDevicePanel.put(PanelDeviceManagementMura.class);
		mDevicePanel.put(PanelDeviceManagementMeteo.class);
		mDevicePanel.put(PanelDeviceManagementJetFan.class);
		mDevicePanel.put(PanelDeviceManagementCamera.class);
		mDevicePanel.put(PanelDeviceManagementBarrier.class);
		mDevicePanel.put(PanelDeviceManagementParking.class);
		mDevicePanel.put(PanelDeviceManagementVehicle.class);
		mDevicePanel.put(PanelDeviceManagementGeographicArea.class);
		mDevicePanel.put(PanelDeviceManagementVideoTranscoder.class);
		mDevicePanel.put(PanelDeviceManagementVentilationZone.class);
		mDevicePanel.put(PanelDeviceManagementSegment.class);
		mDevicePanel.put(PanelDeviceManagementSemaphore.class);
		mDevicePanel.put(PanelDeviceManagementAsf.class);
		mDevicePanel.put(PanelDeviceManagementPvv.class);
		mDevicePanel.put(PanelDeviceManagementSos.class);
		mDevicePanel.put(PanelDeviceManagementPa.class);
		mDevicePanel.put(PanelDeviceManagementApplication.class);
		mDevicePanel.put(PanelDeviceManagementAnemometer.class);
		mDevicePanel.put(PanelDeviceManagementNo.class);
		mDevicePanel.put(PanelDeviceManagementCo.class);
		mDevicePanel.put(PanelDeviceManagementOpacimeter.class);
		mDevicePanel.put(PanelDeviceManagementRoute.class);
		mDevicePanel.put(PanelDeviceManagementLightStud.class);
		mDevicePanel.put(PanelDeviceManagementSignalsBoard.class);
		mDevicePanel.put(PanelDeviceManagementRedEnforcement.class);
		mDevicePanel.put(PanelDeviceManagementBollard.class);
		mDevicePanel.put(PanelDeviceManagementCustoms.class);
		mDevicePanel.put(PanelDeviceManagementRTZ32.class);
		mDevicePanel.put(PanelDeviceManagementAreaRTZ32.class);
		mDevicePanel.put(PanelDeviceManagementChronos.class);
		
	    //Adds separator to the menu
		window.addButtonSeparator();
	    
	    
	    //Add buttons to the menu
	    ((DeviceManagerWindow)window).addButtonMenu(true, new AbstractButton[]{buttonSave});
	    
	    
	    // This panel becomes the only child, so the split panes fill the whole area.
	    setLayout(new BorderLayout());
	    add(mainSplitPane, BorderLayout.CENTER);
	    revalidate();
	    repaint();
	}

	@Override
	public void reload()
	{
	    // Reloads every device panel first, then rebuilds the tree from the devices each panel now
	    // reports, so the tree matches the refreshed data.
	    if(mDevicePanel != null)
	    {
		    for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
		    {
			    abstractPanelDeviceManagement.reload();
		    }
		    
		    List<Object> lTreePathObject = new ArrayList<>();
		    for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
		    {
			    lTreePathObject.addAll(Arrays.asList(abstractPanelDeviceManagement.getCurrentClassDevices()));
		    }
		    
		    treeObjects.reload(lTreePathObject);
		    treeObjects.tree.expandAll();
	    }
	}

	/**
	 * Every panel saves its own pending changes; the reload afterwards rebuilds the tree so it
	 * matches the saved state.
	 */
	private void save()
	{
	    for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
	    {
		    abstractPanelDeviceManagement.saveChanges();
	    }
	    reload();
	}

	/**
	 * Removes every toolbar component the window does not treat as a default, such as new-device
	 * buttons added on selection, and revalidates only if something was removed.
	 */
	private void restoreMenuState()
	{
	    JToolBar menuButtons = window.getMenuButtons();
	    List<Component> lRemoveComponents = new ArrayList<>();
	    
	    for(Component com : menuButtons.getComponents())
	    {
	        if(!((DeviceManagerWindow)window).isDefaultComponent(com))
	        {
	            lRemoveComponents.add(com);
	        }
	    }
	    
	    for(Component com : lRemoveComponents)
	    {
	        menuButtons.remove(com);
	    }
	    
	    if(lRemoveComponents.size() > 0)
	    {
	        menuButtons.revalidate();
	        menuButtons.repaint();
	    }
	}

	private void events()
	{
	    // The listener registered here is the first one on the tree; edit() reads it back at index
	    // 0 to replay a selection.
	    treeObjects.addListener(new FlatTreeListener()
	    {
	        @SuppressWarnings("unchecked")
	        @Override
	        public void checked() {}

	        @SuppressWarnings("unchecked")
	        @Override
	        public void keyPressed(KeyEvent event)
	        {
	            // Deletion is active only while the edit toggle is selected and the key is Delete;
	            // folder nodes that are not devices are ignored.
	            if(((DeviceManagerWindow)window).getEditButton().isSelected() && event.getKeyCode() == KeyEvent.VK_DELETE)
	            {
	                PanelTreeFolderObjects.MyTreePathObject selectedObject = treeObjects.getSelected();	//Get selected object
	                
	                if(selectedObject != null && selectedObject.getObject() instanceof Device) {
	                    // Controllers get an extra dependency check first; if the user declines
	                    // that warning, the ordinary confirmation is never shown.
	                    if (selectedObject.getObject() instanceof RTZ32_Controller) {
	                        boolean continueDeletion = deleteJunction((Device)selectedObject.getObject());
	                        if (!continueDeletion) {
	                            return;
	                        }
	                    }

	                    int answer = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(PanelDeviceMainManagement.this), Shared.getMessage("Delete device"), Shared.getMessage("Are you sure you want to delete") + " " + selectedObject.getObject().toString(), true, (byte) 1);
	                    // An answer of 0 is taken as confirmation here and in the other dialogs;
	                    // the node is removed from the tree and from the panel that owns that
	                    // device class.
	                    if (answer == 0) {
	                        treeObjects.remove(selectedObject);
	                        mDevicePanel.get(selectedObject.getObject().getClass()).removeDevice(selectedObject);
	                        treeObjects.tree.clearSelection();
	                    }
	                }
            }
        }

	        @Override
	        public void selected(List<Object> listObjects)
	        {
	            // Menu buttons and new-device buttons are reset on every selection so only the
	            // button for the current class can reappear.
	            PanelDeviceMainManagement.this.restoreMenuState();												//Restore menu state
	            
	            //Hide all the new device buttons
	            for(FlatButton button : mButtonCreateDevices.values())
	            {
	                button.setVisible(false);
	            }
	            
	            
	            if(listObjects != null && listObjects.size() > 0 && listObjects.get(0) != null)		//If there are selected objects
	            {
	                PanelTreeFolderObjects.MyTreePathObject selectedObject = (PanelTreeFolderObjects.MyTreePathObject)listObjects.get(0);
	                Class currentClass = null;
	                
	                // Folder nodes hold no device, so the class is found by comparing the first
	                // path segment with each class's translated name; for a path "Cameras/North",
	                // the key whose message equals "Cameras" wins.
	                if(!(selectedObject.getObject() instanceof Device))
	                {
	                    String classFromPath = selectedObject.getPath().split("/")[0];
	                    
	                    for(Class deviceClass : mDevicePanel.keySet())
	                    {
	                        if(Shared.getMessage(deviceClass.getName()).equals(classFromPath))
	                        {
	                            currentClass = deviceClass;
	                            break;
	                        }
	                    }
	                }
	                else
	                {
	                    currentClass = ((Device)selectedObject.getObject()).getClass();
	                }
	                
	                if(currentClass != null)
	                {
	                    
	                    AbstractPanelDeviceManagement abstractPanelDeviceManagement = mDevicePanel.get(currentClass);
	                    if(abstractPanelDeviceManagement != null)
	                    {
	                        FlatButton newDeviceButton = mButtonCreateDevices.get(currentClass);				    
	                        
	                        
	                        // First selection of this class builds its button with the shared
	                        // listener and adds it to the menu; later selections reuse the cached
	                        // button.
	                        if(newDeviceButton == null)
	                        {
	                            newDeviceButton = abstractPanelDeviceManagement.getNewDeviceButton(buttonNewDeviceListener);
	                            mButtonCreateDevices.put(currentClass, newDeviceButton);
	                            ((DeviceManagerWindow)window).addButtonMenu(true, mButtonCreateDevices.get(currentClass));
	                        }
	                        
	                        // The button is shown only in edit mode.
	                        newDeviceButton.setVisible(((DeviceManagerWindow)window).getEditButton().isSelected());
	                        
	                        abstractPanelDeviceManagement.selected(selectedObject);
	                    }
	                    
	                    // The divider moves whenever a class is resolved, even if no panel is
	                    // registered for it.
	                    splitPaneRight.setDividerLocation(0.6);
	                }
	            }
	            else
	            {
	                // An empty or null selection deselects all panels.
	                for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
                    {
	                    abstractPanelDeviceManagement.deselected();
                    }
	            }
	        }

	        @Override
	        public void doubleClick(Object object)
	        {
	            // Only device nodes open the properties window; folder nodes are ignored.
	            if(((PanelTreeFolderObjects.MyTreePathObject)object).getObject() instanceof Device)
	            {
	        	    GuiManager.openDeviceWindowProperties((Device)((PanelTreeFolderObjects.MyTreePathObject)object).getObject());
	            }
	        }

	        @Override public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {}
	        @Override public void tooltip(Object object, Component component, MouseEvent event) {}
			@Override public void dragDrop(Object object) {}
			@Override public void dragging(Object object) {}
	    });
	    
	    buttonNewDeviceListener = new ActionListener()
	    {
	        @Override
	        public void actionPerformed(ActionEvent e)
	        {
	            try
	            {
	                // The clicked button's name is resolved with Class.forName to the device class
	                // key; a name that is not a loadable class throws and nothing is created.
	                String className = ((FlatButton) e.getSource()).getName();
	                
	                AbstractPanelDeviceManagement abstractPanelDeviceManagement = 	mDevicePanel.get(Class.forName(className));
	                if(abstractPanelDeviceManagement != null)
	                {
	                    // A null result means no device was created; otherwise the tree is
	                    // reloaded with the new node and it is selected, which runs the selected
	                    // callback above.
	                    PanelTreeFolderObjects.MyTreePathObject treePathObject = abstractPanelDeviceManagement.getNewDevice();
	                    if(treePathObject != null)
	                    {
	                        treeObjects.reload(treePathObject);
	                        treeObjects.selectObjects(Arrays.asList(treePathObject.getObject()));
	                    }
	                }
	            }
	            catch (Exception ex)
	            {
	                
	            }
	        }
	    };
	    
	}
	
	public void startDeviceChangesMonitor()
	{
	    new Thread( () -> {
	    	// The loop ends once this panel is no longer inside a window, so the thread should be
	    	// started after the panel has been shown.
	    	while (SwingUtilities.getWindowAncestor(this) != null)		//Run while the panel is still shown in a window
	    	{
	    		try
	    		{
	    			// The change scan and button update run on the event thread; invokeAndWait
	    			// blocks this thread until they finish.
	    			SwingUtilities.invokeAndWait(() -> {
	    			boolean changes = false;
	    			for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
		    		{
		    			if(abstractPanelDeviceManagement.hasChanges())
		    			{
		    				changes = true;
		    				break;
		    			}
		    		}
	    			
	    			buttonSave.setEnabled(changes);					//Change save button enable
	    			});
	    			
	    			//Refresh map
	    			map.timer();
	    			
	    			// Gives a polling period of roughly one second plus the time spent on the
	    			// event thread.
	    			Thread.sleep(1000);
					    
	    		} catch (Exception e) {}
	    	}
	    }).start();
	}

	@Override public void grants() {}
	@Override public void help() {}
	@Override public void timer() {}
	@Override public void print() {}
	@Override public void selection() {}
	@Override public void deselection() {}

	/**
	 * Leaving edit mode with unsaved changes asks once, whichever panel has them; declining
	 * re-selects the edit toggle and returns before any panel's edit state changes.
	 */
	@Override
	public void edit(boolean value)
	{
	    for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
	    {
	        if(!value && abstractPanelDeviceManagement.hasChanges())
	        {
	            if(FlatDialog.showDialog(window, Shared.getMessage("Confirm"), Shared.getMessage("There are pending changes, do you want to discard them?"), true, (byte) 1) != 0)
	            {
	                ((DeviceManagerWindow)window).getEditButton().setSelected(true);
	                return;
	            }
	            
	            // Accepting discards the changes by reloading every panel, and the break stops
	            // further prompts.
	            reload();
	            break;
	        }
	    }
	    
	    for(AbstractPanelDeviceManagement abstractPanelDeviceManagement : mDevicePanel.values())
	    {
		    abstractPanelDeviceManagement.edit(value);
	    }
	    
	    // The selection is replayed through the first tree listener so new-device button
	    // visibility follows the new edit state.
	    buttonSave.setVisible(value);
	    ((FlatTreeListener)treeObjects.getListeners().get(0)).selected(Arrays.asList(new Object[]{treeObjects.getSelected()}));
	}

    /**
     * Returns true when deletion may go ahead: always when no area exists or nothing references
     * the controller, otherwise only if the user confirms the warning.
     */
    private boolean deleteJunction(Device device) {
        RTZ32_Controller controller = (RTZ32_Controller) RTZ32_Controller.class.cast(device);

        List<String> lAffectedModules = new ArrayList<>();
        // Only the first RTZ32_Area returned is checked for references.
        List<Device> lArea = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName());
        if(!lArea.isEmpty()) {
            RTZ32_Area area = (RTZ32_Area)RTZ32_Area.class.cast(lArea.get(0));
            for (RTZ32_AreaInformation_Route route : area.getDeviceConfiguration().routes) {
                Set<String> junctions = route.junctions.stream().map(val -> val.identifier).collect(Collectors.toSet());
                if (junctions.contains(controller.getIdentifier())) {
                    // Numbers are zero-padded to four digits, so route 7 named "Main" gives "Route
                    // 0007 Main" (labels are translated).
                    lAffectedModules.add(Shared.getMessage("Route") + " " + String.format("%1$04d", route.number) + " " + route.name);
                }
            }

            for (RTZ32_AreaInformation_Zone zone : area.getDeviceConfiguration().zones) {
                Set<String> junctions = zone.junctions.stream().map(val -> val.identifier).collect(Collectors.toSet());
                if (junctions.contains(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Zone") + " " + String.format("%1$04d", zone.number) + " " + zone.name);
                }
            }

            // Each line has up to two directions; each direction that lists the controller is
            // reported as its own entry.
            for (RTZ32_AreaConfiguration_Trolley_Line line : area.getDeviceConfiguration().trolley.lines) {
                if (line.direction1 != null) {
                    RTZ32_AreaConfiguration_Trolley_Line_Direction  d1 = line.direction1;
                    Set<String> junctions = d1.controllers.stream().map((val) -> val.controller).collect(Collectors.toSet());
                    if (junctions.contains(controller.getIdentifier())) {
                        lAffectedModules.add(Shared.getMessage("Line") + " " + String.format("%1$04d", line.number) + " " + line.name + " " + Shared.getMessage("direction") + " " + d1.name);
                    }
                }
                if (line.direction2 != null) {
                    RTZ32_AreaConfiguration_Trolley_Line_Direction d2 = line.direction2;
                    Set<String> junctions = d2.controllers.stream().map((val) -> val.controller).collect(Collectors.toSet());
                    if (junctions.contains(controller.getIdentifier())) {
                        lAffectedModules.add(Shared.getMessage("Line") + " " + String.format("%1$04d", line.number) + " " + line.name + " " + Shared.getMessage("direction") + " " + d2.name);
                    }
                }
            }

            for (RTZ32_AreaConfiguration_Trolley_Itinerary itinerary : area.getDeviceConfiguration().trolley.itineraries) {
                // The else-if adds an itinerary once even when the controller is both its start
                // and its end.
                if (itinerary.controllerStart != null && itinerary.controllerStart.equals(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Itinerary") + " " + String.format("%1$04d", itinerary.number) + " " + itinerary.name);
                } else if (itinerary.controllerEnd != null && itinerary.controllerEnd.equals(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Itinerary") + " " + String.format("%1$04d", itinerary.number) + " " + itinerary.name);
                }
            }
        }

        //Warn about the affected configuration and ask for confirmation
        if(!lAffectedModules.isEmpty())
        {
            // Prefixing the first item and joining the rest with "\n- " makes every entry a bullet
            // line: ["Route 0001 A", "Zone 0002 B"] becomes "- Route 0001 A\n- Zone 0002 B".
            lAffectedModules.set(0, "- " + lAffectedModules.get(0));

            // get() cannot fail here because the list is known to be non-empty.
            String result = lAffectedModules.stream().reduce((acc, nxt) -> acc + "\n- " + nxt).get();
            int response = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Warning"), Shared.getMessage("Removing controller") + " " + String.format("%1$04d", (((DeviceInformation)device.getDeviceInformation()).number)) + " " + device.toString() + " " + Shared.getMessage("will affect this elements configuration:") + "\n\n\n" + result + "\n\n\n" + Shared.getMessage("Do you want to delete the device?"), true, (byte) 1);
            return response == 0;
        }

        return true;
    }

    private class MyCustomHashMap extends HashMap<Class, AbstractPanelDeviceManagement>	//Maps each device class to its management panel
    {
		/**
		 * Looks up the public constructor taking (MapTileGeneral, FlatSplitPane) and calls it with
		 * this screen's map and right split pane; if any step throws, nothing is stored for that
		 * class.
		 */
		public void put(Class panelDeviceClass)
		{
			try
			{
				Constructor abstractPanelCtor = panelDeviceClass.getConstructor(MapTileGeneral.class, FlatSplitPane.class);
				AbstractPanelDeviceManagement abstractPanel = (AbstractPanelDeviceManagement)abstractPanelCtor.newInstance(map, splitPaneRight);
				
				if(abstractPanel != null)
				{
					// The key is the device class the panel handles, so two panels reporting the
					// same class leave only the later one.
					super.put(abstractPanel.getDeviceClass(), abstractPanel);
				}
					
			} catch (Exception e)
			{
				
			}
		}
	}

}
