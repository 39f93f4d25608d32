/*
 * Shows and edits the route list of an RTZ32 area in a split panel. The left table lists the
 * routes in the configuration manager's working configuration, and selecting rows there feeds the
 * selected-route form and the junction selection tables on the right. The add and remove buttons
 * sit in the parent window's menu only while editing, and they change the working list in place.
 * Saving goes through the manager, and change notices from the manager reload the table. The class
 * also supplies the devices of the selected routes' junctions, and it can replace all routes with
 * the contents of a semicolon-separated file.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.routes;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.AbstractGenericDevicePanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IJunctionSupplier;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class PanelAreaRTZConfigurationRoutes extends AbstractGenericDevicePanel<RTZ32_Area> implements IJunctionSupplier, IConfigurationManagementSubscriber {

    /**
     * Editing mode flag, read by the inner form when it is built and by selection to decide
     * whether the menu buttons appear.
     */
    private boolean isEditing;
    /**
     * Manager for this device. Its working configuration holds the routes list that every action
     * in this panel edits directly.
     */
    private AreaRTZConfigurationManager configurationManager;
    private FlatButton buttonAddRoute;
    private FlatButton buttonRemoveRoute;
    private FlatTableVerticalFilter tableCurrentRoutes;
    /**
     * Refills the table from the working routes and clears the selection. It is built in
     * getPanelLeft and run by reload, addNewRoute and removeRoute.
     */
    private Runnable reloadTableCurrentRoutes;
    private PanelAreaRTZConfigurationRouteSelectionTables panelAreaConfigurationRouteJunctions;
    private PanelSelectedRoute panelSelectedRoute;

    /**
     * True while this panel is the window's active selection, so edit can run selection again and
     * refresh the menu buttons.
     */
    private boolean selected;

    public PanelAreaRTZConfigurationRoutes(RTZ32_Area device) {
        super(device);
        isEditing = false;
    }

    @Override
    protected void initialise() {
        // Registers this panel as a subscriber, so configurationChanged reloads the table when the
        // manager reports a change.
        configurationManager = AreaRTZConfigurationManager.getConfigurationManagerInstance(device, this);
        // Created before getPanelLeft runs, because the method reference passed to the table
        // listener takes this instance when it is evaluated, and a null receiver would throw
        // there.
        panelAreaConfigurationRouteJunctions = new PanelAreaRTZConfigurationRouteSelectionTables();
        
        createButtons();

        // Arguments are evaluated left to right, so getPanelLeft creates the table before
        // getPanelRight calls edit, which needs that table.
        FlatSplitPane mainSplitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(getPanelLeft(), getPanelRight());
        mainSplitPane.setDividerLocation(0.5);

        setLayout(new BorderLayout());
        add(mainSplitPane, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private JComponent getPanelLeft() {

        tableCurrentRoutes = getTableConfigurationRoutes();
        reloadTableCurrentRoutes = () -> {
            tableCurrentRoutes.tableData.setData(configurationManager.getWorkingConfiguration().routes.toArray());
            tableCurrentRoutes.clearSelection();
            tableCurrentRoutes.repaint();
        };

        // Only the first selected row is shown in the form. An empty selection passes null, which
        // blanks the form.
        tableCurrentRoutes.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> panelSelectedRoute.setSelectedRoute(objects != null && objects.length > 0 ? (RTZ32_AreaInformation_Route) objects[0] : null)));
        tableCurrentRoutes.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(panelAreaConfigurationRouteJunctions::setSelectedRoute));
        // Remove is enabled only while at least one row is selected.
        tableCurrentRoutes.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> buttonRemoveRoute.setEnabled(objects != null && objects.length > 0)));

        return tableCurrentRoutes;
    }
    private JComponent getPanelRight() {

        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);

        FlatPanel selectedRoutePanel = new FlatPanel();
        
        // Runs before panelSelectedRoute exists, which is why edit checks that field for null. The
        // form reads isEditing itself when it is built.
        this.edit(isEditing);
        
        panelSelectedRoute = new PanelSelectedRoute();

        selectedRoutePanel.setLayout(new BorderLayout());
        selectedRoutePanel.add(panelSelectedRoute.withBottomBorder(), BorderLayout.NORTH);
        selectedRoutePanel.add(ArticSwingUtils.getPanelWithBorders(panelAreaConfigurationRouteJunctions, ArticSwingUtils.Border.TOP), BorderLayout.CENTER);

        tabbedPane.addTab(Shared.getMessage("Information"), selectedRoutePanel);

        return tabbedPane;
    }
    
    
    
    public void createButtons(){
        buttonAddRoute = new FlatButton(Shared.getMessage("Add route"));
        buttonAddRoute.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_route.png"));
        buttonAddRoute.addActionListener(evt -> this.addNewRoute());

        buttonRemoveRoute = new FlatButton(Shared.getMessage("Remove route"));
        buttonRemoveRoute.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_route.png"));
        buttonRemoveRoute.addActionListener(evt -> this.removeRoute());
        buttonRemoveRoute.setEnabled(false);        
    }
    
    @Override
    public void saveChanges() {
        // Nothing is sent to the manager when there are no pending changes.
        if (!configurationManager.hasChanges()) return;

        if(configurationManager.saveChanges()){
            FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
            // After a successful save the table is refilled from the working configuration.
            this.reload();
        } else FlatToast.showToast((Window) this.getParentWindow().get(), Shared.getMessage("Changes could not be saved"), (byte) 2);
    }
    
    
    private void addNewRoute() {
        RTZ32_AreaInformation_Route route = new RTZ32_AreaInformation_Route();
        // Takes the lowest positive number not in use. For example, routes numbered 1, 2 and 4
        // give 3 and the name New route (3).
        route.number = getFirstAvailableNumber();
        route.name = Shared.getMessage("New route") + " (" + route.number  + ")";
        route.description = "";

        configurationManager.getWorkingConfiguration().routes.add(route);

        // Reloading clears the selection, so the new route is selected afterwards. Each listener
        // is then called by hand with that selection, so the form, the junction tables and the
        // remove button follow it.
        reloadTableCurrentRoutes.run();
        tableCurrentRoutes.setSelectedObjects(new Object[]{route});
        tableCurrentRoutes.listFlatTableListener.forEach(listener -> listener.selection(tableCurrentRoutes.getSelectedData()));
    }

    
    private void removeRoute() {
        // Removes every selected route from the working list, matching by equals, one occurrence
        // per selected object. Nothing is saved until saveChanges runs.
        for (Object obj : tableCurrentRoutes.getSelectedData()) {
            configurationManager.getWorkingConfiguration().routes.remove(obj);
        }
        tableCurrentRoutes.clearSelection();
        reloadTableCurrentRoutes.run();
    }
    
    private FlatTableVerticalFilter getTableConfigurationRoutes() {

        FlatTableVerticalFilter table = new FlatTableVerticalFilter();

        // Each column reads a route field by the property name given here.
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Number"), "number", 0.33F, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.33F, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", 0.33F, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Time") + " (" + Shared.getMessage("seconds") + ")", "time", 0.33F, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Speed") + " (km/h)", "speed", 0.33F, false, true, 2));
        // This column is given the panel and a method name, so getControllersNumber supplies the
        // value for each row.
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controllers number"), this, "getControllersNumber", 0.33F, false, true, 2));

        table.initialise();

        // Double-clicking exactly one row opens a route manager window for that route. Any other
        // selection size does nothing.
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerDoubleClick(objects -> {
            if (objects != null && objects.length == 1) {
                RTZ32_AreaInformation_Route route = RTZ32_AreaInformation_Route.class.cast(objects[0]);
                GuiManager.newRouteManagerWindow(route);
            }
        }));

        table.tableData.properties.sortNameColumn = Shared.getMessage("Number");
        table.tableData.properties.sortAscendent = true;
        // Multiple selection is allowed, and removeRoute and getSelectedJunctions handle every
        // selected row.
        table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setMinimumSize(new Dimension(0, 0));
        table.setEditable(false);
        table.allowEditing(false);

        return table;

    }

    /**
     * Counts the junction entries of the route, so a route with three junctions shows 3.
     */
    private int getControllersNumber(Object obj) {
        RTZ32_AreaInformation_Route route = RTZ32_AreaInformation_Route.class.cast(obj);
        return route.junctions.size();
    }

    @Override
    public void selection() {
        getParentWindow().ifPresent(window -> {
            // Removing the buttons first keeps repeated calls from adding them a second time.
            deselection();
            selected = true;
            // The add and remove buttons go into the window menu only in editing mode.
            if(isEditing){
                ArticWindow.class.cast(window).addButtonSeparator();
                ArticWindow.class.cast(window).addButtonMenu(buttonAddRoute, buttonRemoveRoute);
                ArticWindow.class.cast(window).addButtonSeparator();
            }

        });
    }

    @Override
    public void deselection() {
        // When the panel has no parent window nothing happens, and selected keeps its value.
        getParentWindow().ifPresent(window -> {
            selected = false;
            ArticWindow articWindow = (ArticWindow) window;
            articWindow.removeComponentMenu(buttonAddRoute, buttonRemoveRoute);
        });
    }

    @Override
    public void reload() {
        reloadTableCurrentRoutes.run();
    }

    @Override
    public void timer() {
        if(panelAreaConfigurationRouteJunctions != null) panelAreaConfigurationRouteJunctions.timer();
        if(tableCurrentRoutes != null) this.tableCurrentRoutes.repaint();
    }

    @Override
    public void edit(boolean value) {
        this.isEditing = value;
        if(panelSelectedRoute != null) this.panelSelectedRoute.edit(value);
        // Both of these children must already exist here. Only panelSelectedRoute may still be
        // null during initialise.
        this.tableCurrentRoutes.setEditable(value);
        this.panelAreaConfigurationRouteJunctions.edit(value);
        // Running selection again adds or drops the menu buttons to match the new mode.
        if(selected) selection();
    }

    private int getFirstAvailableNumber() {
        // Counts up from 1 and returns the first unused number. A finite route list cannot hold
        // every integer, so findFirst always yields a value.
        return Stream.iterate(1, (val -> val + 1)).filter(this::nonExistingNumber).findFirst().get();
    }

    private boolean nonExistingNumber(Integer val) {
        // Builds the list of route numbers again for each candidate and compares the values with
        // Integer equals.
        return !configurationManager.getWorkingConfiguration().routes.stream().map(route -> route.number).collect(Collectors.toList()).contains(val);
    }

    @Override
    public void configurationChanged(AreaRTZConfigurationManager configurationManager) {
        // A manager notice only refreshes the table, and that reload clears the current selection.
        this.reload();
    }

    
    /**
     * Form for the selected route. Its fields are bound to setters that write straight into the
     * route object, which is the same object held in the working route list.
     */
    private class PanelSelectedRoute extends ArticFlatPanel{

        private RTZ32_AreaInformation_Route currentRoute;
        private FlatTableInput tableData;

        
        public PanelSelectedRoute() {
            this(null);
        }
        
        public PanelSelectedRoute(RTZ32_AreaInformation_Route currentRoute) {
            initialise();
            setSelectedRoute(currentRoute);
        }

        @Override
        public void edit(boolean edit) {
            tableData.setEditable(edit);
        }
        
        private void initialise(){
            tableData = new FlatTableInput(150);
            tableData.addTitle(Shared.getMessage("Selected route"));
            tableData.addNumericTextField(Shared.getMessage("Number"), 0.0, 0.0, 24);
            tableData.addTextField(Shared.getMessage("Name"), 24);
            tableData.addTextField(Shared.getMessage("Description"), 24);
            tableData.addNumericTextField(Shared.getMessage("Time"), 0.0, 0.0, 24);
            tableData.addNumericTextField(Shared.getMessage("Speed"), 0.0, 0.0, 24);
            
            tableData.setMeasurementUnits(Shared.getMessage("Time"),   Shared.getMessage("seconds"), 75, 0);
            tableData.setMeasurementUnits(Shared.getMessage("Speed"), Shared.getMessage("km/h"), 75, 0);
            
            // Reads the outer isEditing because edit may already have run before this form was
            // created.
            tableData.setEditable(isEditing);
            
            setLayout(new BorderLayout());
            add(tableData.getScrollPane(), BorderLayout.CENTER);
            this.setPreferredSize(new Dimension(0, tableData.getDimensionHeight() + 1));
        }

        public void setSelectedRoute(RTZ32_AreaInformation_Route route) {
            currentRoute = route;
            reload();
        }

        @Override
        public void reload() {
            
            // Each refill writes the route's values and binds every field to a setter by method
            // name, so edits go into the route now shown. With no route, every field is set to
            // empty text.
            if(currentRoute != null){
                
                tableData.setValue(Shared.getMessage("Number"), currentRoute.number);
                tableData.setValue(Shared.getMessage("Name"), currentRoute.name);
                tableData.setValue(Shared.getMessage("Description"), currentRoute.description);
                tableData.setValue(Shared.getMessage("Time"), currentRoute.time);
                tableData.setValue(Shared.getMessage("Speed"), currentRoute.speed);
                
                tableData.setField(Shared.getMessage("Number"), this, "setRouteNumber");
                tableData.setField(Shared.getMessage("Name"), this, "setRouteName");
                tableData.setField(Shared.getMessage("Description"), this, "setRouteDescription");
                tableData.setField(Shared.getMessage("Time"), this, "setRouteTime");
                tableData.setField(Shared.getMessage("Speed"), this, "setRouteSpeed");
                
            } else
                tableData.getComponentsNames().forEach(name -> tableData.setValue(name, ""));
        }
        
        
        /**
         * Integer.valueOf throws NumberFormatException on text that is not a whole number, such as
         * 12.5 or an empty field. The time and speed setters parse the same way.
         */
        private void setRouteNumber(String str){
            currentRoute.number = Integer.valueOf(str);
        }
        private void setRouteName(String str){
            currentRoute.name = str;
        }
        private void setRouteDescription(String str){
            currentRoute.description = str;
        }
        private void setRouteTime(String str){
            currentRoute.time = Integer.valueOf(str);
        }
        private void setRouteSpeed(String str){
            currentRoute.speed = Integer.valueOf(str);
        }
    }

    @Override
    public Optional<List<Device>> getSelectedJunctions() {
        // Always returns a present Optional, holding an empty list when nothing is selected.
        // Routes whose junction list is null and identifiers that match no device are dropped.
        // Distinct keeps one entry per device, so a junction shared by two selected routes appears
        // once.
        return Optional.of(Stream.of(tableCurrentRoutes.getSelectedData()).map(RTZ32_AreaInformation_Route.class::cast)
                .filter(route -> route.junctions != null)
                .flatMap(route -> route.junctions.stream())
                .map(junction -> Shared.model.modelDevices.getDevice(junction.identifier))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList())
        );
    }




    /**
     * Replaces all routes with rows read from a chosen file, then saves and reloads. Cancelling
     * the chooser leaves everything unchanged.
     */
    private void importRoutes() {

        int index = 0;

        try {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            // ISO-8859-1 decoding maps every byte to a character, so reading does not fail on the
            // file's encoding. The first line is dropped as a header, and an empty file throws
            // there and ends in the import failure toast.
            List<String> lines = Files.readAllLines(chooser.getSelectedFile().toPath(), StandardCharsets.ISO_8859_1);
            // DELETE THE FIRST ONE
            lines.remove(0);
            
            
            Map<String, List<MyImportedRoute>> mapRoutes = new HashMap<>();
            
            for (String line : lines) {
                // String.split drops trailing empty fields, so a line whose last column is blank
                // has fewer than seven parts and is skipped.
                String[]columns = line.split(";");
                
                
                // A row needs exactly seven columns: route number, name, order, controller number,
                // controller name, main group and distance. The number and the name must also be
                // non-empty.
                if(columns.length != 7 || columns[0] == null || columns[0].isEmpty() || columns[1] == null || columns[1].isEmpty())
                    continue;

                
                try {
                    // Any of these columns that is not an integer throws, and the empty catch
                    // skips that row silently.
                    int routeNumber = Integer.valueOf(columns[0]);
                    String name = columns[1];
                    int order = Integer.valueOf(columns[2]);
                    int controllerNumber = Integer.valueOf(columns[3]);
                    String controllerName = columns[4];
                    int mainGroup = Integer.valueOf(columns[5]);
                    int distance = Integer.valueOf(columns[6]);

                    // Rows are grouped by route number as text. For example, the row
                    // 5;Main;1;12;X;3;250 goes into the group for 5.
                    if(mapRoutes.get(String.valueOf(routeNumber)) == null) mapRoutes.put(String.valueOf(routeNumber), new ArrayList<>());
                    mapRoutes.get(String.valueOf(routeNumber)).add(new MyImportedRoute(routeNumber, name, order, controllerNumber, controllerName, mainGroup, distance));

                    index++;
                } catch(Exception e) { }
                

            }


            // make routes
            this.configurationManager.getWorkingConfiguration().routes.clear();
            // HashMap key order is unspecified, so routes are added in no set order, and the table
            // sorts them by number. Every earlier route was removed just before, so the file
            // replaces the whole list.
            for (String rNum : mapRoutes.keySet()) {
                
                List<MyImportedRoute> importedRoutes = mapRoutes.get(rNum);
                
                RTZ32_AreaInformation_Route route = new RTZ32_AreaInformation_Route();
                // Number and name come from the group's first row. Later rows in the group only
                // add junctions.
                route.number = importedRoutes.get(0).routeNumber;
                route.name = importedRoutes.get(0).name;
                
                for (MyImportedRoute impRoute : importedRoutes) {
                    try {

                        RTZ32_AreaInformation_Junction junction = new RTZ32_AreaInformation_Junction();
                        // Finds the RTZ32 controller whose information number equals the row's
                        // controller number. If none matches, get throws and the empty catch drops
                        // that junction, while the route is still kept.
                        junction.identifier = ((Device) Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).stream().filter((val -> ((DeviceInformation) val.getDeviceInformation()).number == impRoute.controllerNumber)).findAny().get()).getIdentifier();
                        junction.distancePosition = impRoute.distance;
                        junction.groupsNumbers = new ArrayList<>();
                        // Each row gives its junction one group, taken from the main group column.
                        junction.groupsNumbers.add(impRoute.mainGroup);
                        route.junctions.add(junction);
                    } catch(Exception e){}

                }
                
                this.configurationManager.getWorkingConfiguration().routes.add(route);
            }
            
            
            // The imported list is saved at once, without waiting for saveChanges.
            if (this.configurationManager.saveChanges()) {
                FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
            } else FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes could not be saved"), (byte) 2);
            this.reload();
            
            
        } catch (Exception e) {
            FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Routes could not be imported"), (byte) 2);
        }
    }

    /**
     * Holds one parsed file row until the rows are grouped into routes.
     */
    private class MyImportedRoute{
        
        
        public final int routeNumber;
        public final String name;
        public final int order;
        public final int controllerNumber;
        public final String controllerName;
        public final int mainGroup;
        public final int distance;
        
        public MyImportedRoute(int routeNumber, String name, int order, int controllerNumber, String controllerName, int mainGroup, int distance) {
            this.routeNumber = routeNumber;
            this.name = name;
            this.order = order;
            this.controllerNumber = controllerNumber;
            this.controllerName = controllerName;
            this.mainGroup = mainGroup;
            this.distance = distance;
        }
    }
    
    
    
}
