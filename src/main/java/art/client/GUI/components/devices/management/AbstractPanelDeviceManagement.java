package art.client.GUI.components.devices.management;

import art.client.GUI.components.PanelTreeFolderObjects;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * a general class to display a device configuration, on multiple pestalyas and
 * handle edition
 */
public abstract class AbstractPanelDeviceManagement extends FlatTabbedPane {

    private static final boolean SHOW_ONLY_EXISTING_DEVICES = true;

    private Class deviceClass;
    private URL deviceIcon;
    protected MapTileGeneral parentMap;
    protected FlatSplitPane parentSplit;

    private List<PanelTreeFolderObjects.MyTreePathObject> lCurrentDevices;
    private List<PanelTreeFolderObjects.MyTreePathObject> lNewDevices;
    private List<PanelTreeFolderObjects.MyTreePathObject> lRemoveDevices;
    private PanelTreeFolderObjects.MyTreePathObject selectedPath;
    private LinkedHashMap<String, JPanel> mInnerTabs;
    protected HashMap<JPanel, String[]> mMethodNames;
    private boolean isEditing;

    /**
     * a general class to display a device configuration, on multiple pestalyas
     * and handle edition
     *
     * @param deviceClass : class of the device to display these tabs
     * @param map : parent map to draw the device
     * @param parentSplitPane : spli pane to set a main view, and drawn this
     * tab when needed
     */
    public AbstractPanelDeviceManagement(Class deviceClass, MapTileGeneral map, FlatSplitPane parentSplitPane) {
        // reload reads parentMap and deviceClass, so both must be set before it runs.
        // getDeviceIcon is called from this constructor, so subclass overrides run before subclass
        // fields are initialised and must not depend on them.
        this.deviceClass = deviceClass;
        this.parentMap = map;
        this.parentSplit = parentSplitPane;
        this.deviceIcon = getDeviceIcon();
        this.reload();
    }

    /**
     * reladoes all the devices of the current device type, to update any new
     * modification
     *
     */
    public void reload() {
        // Pending additions and removals are dropped, which is what makes discardChanges work.
        lNewDevices = new ArrayList<>();
        lRemoveDevices = new ArrayList<>();
        lCurrentDevices = new ArrayList<>();
        // Devices are looked up by the binary class name.
        for (Device device : Shared.model.modelDevices.getDevices(deviceClass.getName())) {
            // The tree holds the result of Serialization.clone rather than the model instance. The
            // path is the localised class name plus "/group" when the group is non-empty, e.g.
            // "Controller/North".
            PanelTreeFolderObjects.MyTreePathObject pathObject = new PanelTreeFolderObjects.MyTreePathObject(Serialization.clone(device),
                    Shared.getMessage(device.getClass().getName()) + ((device.getGroup() != null && !device.getGroup().equals("")) ? "/" + device.getGroup() : ""),
                    tryGetNumber(device) + " " + device.toString());
            lCurrentDevices.add(pathObject);
        }
        // Sorted by device number, so the tree order follows numbering rather than model order.
        lCurrentDevices = lCurrentDevices.stream()
                .sorted(Comparator.comparingInt(dev -> Device.class.cast(dev.getObject())
                        .getDeviceInformation().number))
                .collect(Collectors.toList());
        if (lCurrentDevices.size() < 1) {
        }
        // check if the device type exist in the menu, to ad it
        if (!parentMap.data.visibleDevicesTypes.keySet().contains(deviceClass.getCanonicalName())) {
            // Registered under the canonical name, while the model lookups use getName; the two
            // differ for nested classes.
            parentMap.data.visibleDevicesTypes.put(deviceClass.getCanonicalName(), new FlatMenuItemCheck());
        }
    }

    private String tryGetNumber(Device device) {
        try {
            // Pads to four digits, e.g. 7 gives "0007" and 12345 stays "12345". Any failure gives
            // "", so the label starts with a space.
            return String.format("%1$04d", device.getDeviceInformation().number);
        } catch (Exception ex) {
            return "";
        }
    }

    public void removeDevice(PanelTreeFolderObjects.MyTreePathObject treePathObject) {
        lCurrentDevices.remove(treePathObject);
        // A device added and removed before saving was never stored, so it is dropped instead of
        // being queued for deletion.
        if (lNewDevices.contains(treePathObject)) {
            lNewDevices.remove(treePathObject);
        } else {
            lRemoveDevices.add(treePathObject);
        }
    }

    /**
     * @return True if has changes, false if not
     */
    public boolean hasChanges() {
        // A pending addition or removal counts as a change even when no field was edited.
        if (lNewDevices.size() > 0 || lRemoveDevices.size() > 0) {
            return true;
        }
        for (PanelTreeFolderObjects.MyTreePathObject pathObject : lCurrentDevices) {
            if (pathObject.hasChanges()) {
                return true;
            }
        }
        return false;
    }

    /**
     * this panel is common on all devices, to manage there general information
     *
     * @param device
     */
    protected void createGeneralInformationTable(Device device) {
        DeviceInformation information = device.getDeviceInformation();
        List<String> lsymbolName = new ArrayList<>();
        // A blank first entry lets the symbol be left empty.
        lsymbolName.add(" ");
        lsymbolName.addAll(Shared.model.modelDevices.getSymbolsNames(device.getClass().getName()));
        String[] lComponentNames = {
            Shared.getMessage("Number"), // 0
            Shared.getMessage("Name"), // 1
            Shared.getMessage("Group"), // 2
            Shared.getMessage("Location"), // 3
            Shared.getMessage("Direction"), // 4
            Shared.getMessage("Municipality"), // 5
            Shared.getMessage("Road"), // 6
            Shared.getMessage("Kilometric point"), // 7
            Shared.getMessage("Latitude"), // 8
            Shared.getMessage("Longitude"), // 9
            Shared.getMessage("Owner"), // 10
            Shared.getMessage("Maintainer"), // 11
            Shared.getMessage("Symbol") // 12
        };
        // pos is advanced only on the setField call, so each add/setValue/setField triple uses the
        // same index. The order of the triples must match the indexes in lComponentNames.
        byte pos = 0;
        FlatTableInput tableInputInformation = new FlatTableInput(200);
        tableInputInformation.setName(overrideDefaultInformationPanel());
        //number
        tableInputInformation.addNumericTextField(lComponentNames[pos], 0d, 0d);
        tableInputInformation.setValue(lComponentNames[pos], information.number);
        tableInputInformation.setField(lComponentNames[pos++], information, "number");
        //name
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.name);
        tableInputInformation.setField(lComponentNames[pos++], information, "name");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.group);
        tableInputInformation.setField(lComponentNames[pos++], information, "group");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.location);
        tableInputInformation.setField(lComponentNames[pos++], information, "location");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.direction);
        tableInputInformation.setField(lComponentNames[pos++], information, "direction");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.municipality);
        tableInputInformation.setField(lComponentNames[pos++], information, "municipality");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.road);
        tableInputInformation.setField(lComponentNames[pos++], information, "road");
        //kilometric point
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.kilometricPoint);
        tableInputInformation.setField(lComponentNames[pos++], information, "kilometricPoint");
        tableInputInformation.addNumericTextField(lComponentNames[pos], 0d, 0d);
        tableInputInformation.setValue(lComponentNames[pos], information.latitude);
        tableInputInformation.setField(lComponentNames[pos++], information, "latitude");
        tableInputInformation.addNumericTextField(lComponentNames[pos], 0d, 0d);
        tableInputInformation.setValue(lComponentNames[pos], information.longitude);
        tableInputInformation.setField(lComponentNames[pos++], information, "longitude");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.owner);
        tableInputInformation.setField(lComponentNames[pos++], information, "owner");
        tableInputInformation.addTextField(lComponentNames[pos]);
        tableInputInformation.setValue(lComponentNames[pos], information.maintainer);
        tableInputInformation.setField(lComponentNames[pos++], information, "maintainer");
        tableInputInformation.addComboBox(lComponentNames[pos], lsymbolName);
        tableInputInformation.setValue(lComponentNames[pos], information.symbol);
        tableInputInformation.setField(lComponentNames[pos++], information, "symbol");
        // mInnerTabs must already exist; selected creates it before calling this. Being put first,
        // this tab is shown first.
        mInnerTabs.put(tableInputInformation.getName(), tableInputInformation);
    }

    /**
     * get de class that manage thios device panel
     *
     * @return
     */
    public Class getDeviceClass() {
        return deviceClass;
    }

    private Device getNewDeviceInstance() {
        try {
            // Needs a public constructor taking one String. Any reflection failure gives null, and
            // getNewDevice then returns null.
            return (Device) deviceClass.getConstructor(new Class[]{String.class}).newInstance("");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * return all the device of the currern type on this tab
     *
     * @return
     */
    public Object[] getCurrentClassDevices() {
        return lCurrentDevices.toArray();
    }

    /**
     * create and add a new device of this type on the tab, the return the
     * reference of this to add it to the tree
     *
     * @return
     */
    public PanelTreeFolderObjects.MyTreePathObject getNewDevice() {
        Device newDevice = getNewDeviceInstance();
        if (newDevice != null) {
            newDevice.getDeviceInformation().setCreationTimestamp(System.currentTimeMillis());
            // selectedPath must be set. Segments after the first are joined with no separator,
            // e.g. "Controller/North/East" gives group "NorthEast".
            String[] pathFields = selectedPath.getPath().split("/");
            String group = "";
            if (pathFields.length > 1) {
                for (int i = 1; i < pathFields.length; i++) {
                    group += pathFields[i];
                }
            }
            PanelTreeFolderObjects.MyTreePathObject treePathObject = new PanelTreeFolderObjects.MyTreePathObject(newDevice,
                    Shared.getMessage(newDevice.getClass().getName()) + ((group != null && !group.equals("")) ? "/" + group : ""),
                    tryGetNumber(newDevice) + " " + Shared.getMessage(newDevice.getClass().getName()) + " - " + newDevice.getDeviceInformation().getCreationTimestamp());
            newDevice.getDeviceInformation().group = group;
            // The device name is the tree label built just above.
            newDevice.getDeviceInformation().name = treePathObject.getName();
            newDevice.getDeviceInformation().latitude = parentMap.data.latitude;
            // Both the identifier and the label use the creation time in milliseconds.
            newDevice.getDeviceInformation().setIdentifier(Shared.getMessage(newDevice.getClassName()) + "-" + System.currentTimeMillis());
            newDevice.getDeviceInformation().longitude = parentMap.data.longitude;
            // Added to both lists: the current list for display, the new list so saveChanges sends
            // it as a new device.
            lCurrentDevices.add(treePathObject);
            lNewDevices.add(treePathObject);
            return treePathObject;
        }
        return null;
    }

    /**
     * get button to add a ngew device on this tab
     *
     * @param listener listner that will react when clicked, the button if the
     * information is needed
     * @return
     */
    public FlatButton getNewDeviceButton(ActionListener listener) {
        FlatButton buttonNewDevice = new FlatButton(Shared.getMessage("New device")
                + " "
                + (this.overrideDeviceClassName().isPresent() ? this.overrideDeviceClassName().get() : Shared.getMessage(deviceClass.getName()).toLowerCase()));
        // The button is named after the device class, so a shared listener can tell which type was
        // requested.
        buttonNewDevice.setName(deviceClass.getName());
        buttonNewDevice.addActionListener(listener);
        if (deviceIcon != null) {
            buttonNewDevice.setIcon(deviceIcon);
        }
        // The width follows the caption text; a height of 0 leaves the height to the layout.
        buttonNewDevice.setPreferredSize(new Dimension(buttonNewDevice.getStringWidth(), 0));
        return buttonNewDevice;
    }

    /**
     * saves all the changes on the model the renoves all the changes state on
     * the tree
     */
    public void saveChanges() {
        // Nothing is sent and the lists are untouched when there are no pending changes.
        if (this.hasChanges()) {
            // check new devices
            for (PanelTreeFolderObjects.MyTreePathObject treePathObject : lNewDevices) {
                Device device = Device.class.cast(treePathObject.getObject());
                try {
                    Shared.model.modelDevices.setDevices(new Device[]{device});
                } catch (Exception e) {
                }
                Invokes.saveNewDevice(device);
            }
            // check updates devices
            for (PanelTreeFolderObjects.MyTreePathObject treePathObject : lCurrentDevices) {
                if (treePathObject.hasChanges()) {
                    // do save changes
                    Device device = Device.class.cast(treePathObject.getObject());
                    ((Device) Shared.model.modelDevices.getDevice(device.getIdentifier())).information = device.getDeviceInformation();
                    if (Invokes.saveDevice(device)) {
                        // Toast level 0 goes with success messages and level 2 with failure
                        // messages.
                        FlatToast.showToast(this.getParentWIndow(), Shared.getMessage("Device") + " " + device.toString() + " " + Shared.getMessage("succesfully saved"), (byte) 0);
                    } else {
                        FlatToast.showToast(this.getParentWIndow(), Shared.getMessage("Device") + " " + device.toString() + " " + Shared.getMessage("could not be saved"), (byte) 2);
                    }
                }
            }
            // check removed devices
            List<PanelTreeFolderObjects.MyTreePathObject> lKeptDevices = new ArrayList<>();
            for (PanelTreeFolderObjects.MyTreePathObject treePathObject : lRemoveDevices) {
                Device device = Device.class.cast(treePathObject.getObject());
                // Controllers need confirmation when area configuration refers to them; a declined
                // one is skipped.
                if (device instanceof RTZ32_Controller) {
                    if (!deleteJunction(device)) {
                        lKeptDevices.add(treePathObject);
                        continue;
                    }
                }
                // The model entry is removed before the server call and stays removed even if the
                // call fails.
                Shared.model.modelDevices.removeDevices(device.getIdentifier());
                if (Invokes.deleteDevice(device)) {
                    FlatToast.showToast(this.getParentWIndow(), Shared.getMessage("Succesfully removed device") + " " + device.toString(), (byte) 0);
                } else {
                    FlatToast.showToast(this.getParentWIndow(), Shared.getMessage("Device") + " " + device.toString() + " " + Shared.getMessage("could not be removed"), (byte) 2);
                }
            }
            lCurrentDevices.removeAll(lRemoveDevices);
            lCurrentDevices.addAll(lKeptDevices);
            lNewDevices.clear();
            lRemoveDevices.clear();
        }
    }

    /**
     * Looks only at the first RTZ32_Area in the model and lists every route, zone, trolley line
     * direction and itinerary whose configuration names this controller's identifier. Returns true
     * when nothing refers to it or the user answers 0 in the dialog; false skips the removal.
     */
    private boolean deleteJunction(Device device) {
        RTZ32_Controller controller = RTZ32_Controller.class.cast(device);
        List<String> lAffectedModules = new ArrayList<>();
        List<Device> lArea = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName());
        if (!lArea.isEmpty()) {
            RTZ32_Area area = RTZ32_Area.class.cast(lArea.get(0));
            // check routes
            for (RTZ32_AreaInformation_Route route : area.getDeviceConfiguration().routes) {
                Set<String> junctions = route.junctions.stream().map(val -> val.identifier).collect(Collectors.toSet());
                if (junctions.contains(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Route") + " " + String.format("%1$04d", route.number) + " " + route.name);
                }
            }
            // check zones
            for (RTZ32_AreaInformation_Zone zone : area.getDeviceConfiguration().zones) {
                Set<String> junctions = zone.junctions.stream().map(val -> val.identifier).collect(Collectors.toSet());
                if (junctions.contains(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Zone") + " " + String.format("%1$04d", zone.number) + " " + zone.name);
                }
            }
            // chech trolley lines
            for (RTZ32_AreaConfiguration_Trolley_Line line : area.getDeviceConfiguration().trolley.lines) {
                // A line may have only one direction, so null directions are skipped.
                if (line.direction1 != null) {
                    RTZ32_AreaConfiguration_Trolley_Line_Direction d1 = line.direction1;
                    Set<String> junctions = d1.controllers.stream().map(val -> val.controller).collect(Collectors.toSet());                    
                    if (junctions.contains(controller.getIdentifier())) {
                        lAffectedModules.add(Shared.getMessage("Line") + " " + String.format("%1$04d", line.number) + " " + line.name + " " + Shared.getMessage("direction") + " " + d1.name);
                    }
                }
                if (line.direction2 != null) {
                    RTZ32_AreaConfiguration_Trolley_Line_Direction d2 = line.direction2;
                    Set<String> junctions = d2.controllers.stream().map(val -> val.controller).collect(Collectors.toSet());                
                    if (junctions.contains(controller.getIdentifier())) {
                        lAffectedModules.add(Shared.getMessage("Line") + " " + String.format("%1$04d", line.number) + " " + line.name + " " + Shared.getMessage("direction") + " " + d2.name);
                    }
                }
            }
            // check trolley itinerarys
            for (RTZ32_AreaConfiguration_Trolley_Itinerary itinerary : area.getDeviceConfiguration().trolley.itineraries) {
                // An itinerary is listed once even when the controller is both its start and its
                // end.
                if (itinerary.controllerStart != null && itinerary.controllerStart.equals(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Itinerary") + " " + String.format("%1$04d", itinerary.number) + " " + itinerary.name);
                } else if (itinerary.controllerEnd != null && itinerary.controllerEnd.equals(controller.getIdentifier())) {
                    lAffectedModules.add(Shared.getMessage("Itinerary") + " " + String.format("%1$04d", itinerary.number) + " " + itinerary.name);
                }
            }
        }
        if (!lAffectedModules.isEmpty()) {
            // The first entry gets its "- " here and the reduce adds "\n- " before each later one,
            // e.g. [a, b] becomes "- a\n- b".
            lAffectedModules.set(0, "- " + lAffectedModules.get(0));
            String result = lAffectedModules.stream().reduce((acc, nxt) -> acc + "\n- " + nxt).get();
            // The window ancestor is cast to JFrame, so this must only run while the panel sits
            // inside a JFrame.
            int response = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Warning"),
                    Shared.getMessage("Removing controller") + " " + String.format("%1$04d", device.getDeviceInformation().number) + " " + device.toString() + " " + Shared.getMessage("will affect this elements configuration:") + "\n\n\n"
                    + result + "\n\n\n" + Shared.getMessage("Do you want to delete the device?"),
                    true, (byte) 1);
            return response == 0;
        }
        return true;
    }

    /**
     * gets parent window for error messages
     *
     * @return
     */
    public Window getParentWIndow() {
        // When this panel is not shown, the map's window is used, so toasts still have an owner.
        return SwingUtilities.getWindowAncestor(this) == null
                ? SwingUtilities.getWindowAncestor(this.parentMap)
                : SwingUtilities.getWindowAncestor(this);
    }
    
    /**
     * discards any change made on the devices
     */
    public void discardChanges() {
        reload();
    }

    /**
     * trigered when one of the values of the tree is selected,
     *
     * @param treePathObject
     */
    public void selected(PanelTreeFolderObjects.MyTreePathObject treePathObject) {
        // Read before the panels are rebuilt, because building them may alter the object.
        boolean previusChanges = treePathObject != null && treePathObject.hasChanges();
        // remove existing panel        
        if (parentSplit.getTopComponent() != null) {
            parentSplit.remove(parentSplit.getTopComponent());
        }
        parentSplit.setTopComponent(this);
        parentSplit.revalidate();
        parentSplit.repaint();
        if (treePathObject != null && treePathObject.getObject() instanceof Device) {
            // clean
            removeAll();
            revalidate();
            // prepare
            mInnerTabs = new LinkedHashMap<>();
            // add tabs
            this.createGeneralInformationTable(Device.class.cast(treePathObject.getObject()));
            for (JPanel panel : createDeviceTabs(Device.class.cast(treePathObject.getObject()))) {
                // Tabs are keyed by panel name, so a device tab with the same name as another tab
                // replaces it.
                mInnerTabs.put(panel.getName(), panel);
            }
            // add to the tab
            for (String key : mInnerTabs.keySet()) {
                // FlatTableInput panels go in through their scroll pane; other panels are added as
                // they are. Insertion order of mInnerTabs gives tab order, so Information comes
                // first.
                this.addTab(key, (mInnerTabs.get(key) instanceof FlatTableInput)
                        ? ((FlatTableInput) mInnerTabs.get(key)).getScrollPane()
                        : mInnerTabs.get(key));
            }
            // update map
            Device device = Device.class.cast(treePathObject.getObject());
            // Restricts the map to this single device and selects it.
            parentMap.setDevicesAllowed(Arrays.asList(new Device[]{device}));
            parentMap.selectDevices(Arrays.asList(new Device[]{device}));
        } else {
            deselected();
        }
        selectedPath = treePathObject;
        // Applies the stored edit state to the panels just created, so a new selection keeps the
        // current editing mode.
        edit(isEditing);
        parentMap.revalidate();
        parentMap.repaint();
        // previusChanges was taken before the tabs were built. Binding the fields can write into
        // the object, so a device that was clean before selection and dirty after gets its
        // baseline reset here; otherwise just clicking it would count as an edit.
        if (!previusChanges && treePathObject != null && treePathObject.hasChanges()) {
            // then something could change the object when was clicked
            treePathObject.equalizeObjects();
        }
    }

    /**
     * triggered when the tree value is deselected
     */
    public void deselected() {
        selectedPath = null;
        // Tears down only when this panel is the visible one, so a panel for another device type
        // is left in place.
        if (parentSplit.getTopComponent() == this) {// if this is the current view, remove it
            parentSplit.remove(this);
            parentSplit.revalidate();
            parentSplit.repaint();
            // update map
            parentMap.setDevicesAllowed(new ArrayList<>());
            parentMap.deselectDevices();
        }
    }

    /**
     * trigered when the edition state changes on the parent pannel The edit
     * state is passed to all the panels, using the function returned by
     * "getEditMethods" or if not existing, setting every component on the device
     * pannel enabled/disabled base on the state
     *
     * @param isEditing
     */
    public void edit(boolean isEditing) {
        // Stored even when nothing is selected, so the next call to selected applies it.
        this.isEditing = isEditing;
        if (selectedPath != null && mInnerTabs != null) {
            // The map is keyed by panel instance, so an override must use the same JPanel objects
            // returned by createDeviceTabs. Each named method must be a public method taking one
            // boolean.
            HashMap<JPanel, String[]> mMethodNames = getEditMethods();
            for (JPanel panel : mInnerTabs.values()) {
                boolean isApied = false;
                String[] lMethodName = (mMethodNames != null) ? mMethodNames.get(panel) : null;
                if (lMethodName != null && lMethodName.length > 0) {
                    try {
                        for (String methodName : lMethodName) {
                            panel.getClass().getMethod(methodName, new Class[]{boolean.class}).invoke(panel, isEditing);
                        }
                        isApied = true;
                    } catch (Exception e) {
                    }
                }
                // If any reflective call fails, the panel falls back to the recursive default,
                // even if earlier methods in the list already ran.
                if (!isApied) {
                    applyPanelStateRecursively(panel, isEditing);
                }
            }
        }
    }

    /*
        a recursive function to iterate inner components of a panel, 
        and set the edition state to them
     */
    private void applyPanelStateRecursively(JComponent com, boolean editable) {
        // FlatTableInput is made editable rather than enabled, but its children are still enabled
        // or disabled by the loop below.
        if (com instanceof FlatTableInput) {
            ((FlatTableInput) com).setEditable(editable);
        } else {
            com.setEnabled(editable);
        }
        for (Component innerCom : com.getComponents()) {
            if (innerCom instanceof JComponent) {
                applyPanelStateRecursively((JComponent) innerCom, editable);
            } else {
                // Plain AWT components are enabled or disabled but not descended into.
                innerCom.setEnabled(editable);
            }
        }

    }
    
    /**
     * name of the default pestalya with the general information of the device
     * @return pestalya name
     */
    protected final String overrideDefaultInformationPanel(){
        return Shared.getMessage("Information");
    }

    /**
     * used for especial cases where some funcionality of the pannel is disabled
     * if there is not edition state, but other funcitonalities needs to be to
     * trigered
     *
     * @return hashMap where is posible to set alternative function to set the
     * edit state, or null to set the edition state by default (see "edit"
     * function description)
     */
    protected HashMap<JPanel, String[]> getEditMethods() {
        return null;
    }
    
    /**
     * the selecte names is the class name, but this can be overriden when other name is needed
     * @return empty optional ot the custom name of the class
     */
    protected Optional<String> overrideDeviceClassName() {
        return Optional.empty();
    }

    /**
     * show that can be displayed on this tab base on the device entity passed
     * to it, it could be the same every time or could change depending the
     * devoice type
     *
     * @param device
     * @return all the pestalyas to be displayed
     */
    protected abstract JPanel[] createDeviceTabs(Device device);

    /**
     * icon that will be drawn on the "create new" button, on this tab
     *
     * @return url or null to display no icon
     */
    protected abstract URL getDeviceIcon();

}
