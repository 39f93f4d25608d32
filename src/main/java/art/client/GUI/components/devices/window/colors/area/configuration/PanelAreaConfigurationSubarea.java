/*
 * Builds the editor for one subarea of an area configuration. Its General tab holds property
 * tables and lists of junctions and routes, and its Plans and Plan timetable tabs are handed to
 * their own panels. The constructor stores the area, the subarea and the sibling components, then
 * initialise builds every widget and reload copies the subarea's values into them, so initialise
 * must run first. Edits to the General tables and Include/Exclude clicks write into the shared
 * subarea object, and identifier, name or group edits repaint the siblings. The Include and
 * Exclude buttons go on the enclosing FlatWindow menu only while the panel is selected, in edit
 * mode, with a row chosen.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//-----------------------------------------------------
public class PanelAreaConfigurationSubarea extends ArticPanel {
    
    // ******************************************************************************
    // Private attributes
    // ******************************************************************************
    
    private AreaConfigurationArea areaConfiguration = null;
    /**
     * The subarea being shown; the General tables and include/exclude write directly into this
     * object.
     */
    private AreaConfigurationSubarea subareaConfiguration = null;
    /**
     * Sibling components repainted after identifier, name or group edits; changeIdentifier also
     * renames tab titles in any FlatTabbedPane among them.
     */
    private Component[] components = null;
    /**
     * Split between the junction and route lists; the resize listener puts its divider back in the
     * middle.
     */
    private FlatSplitPane flatSplitPane1 = null;
    private FlatSplitPane flatSplitPane2 = null;
    private FlatTableInput table1 = null;
    private FlatTableInput table2 = null;
    private FlatTableInput table3 = null;
    private FlatPanel panel3 = null;
    private FlatPanel panel4 = null;
    /**
     * Junction list, whose rows are MyJunction objects built in reload.
     */
    private FlatTableVerticalFilter table4 = null;
    /**
     * Route list, whose rows are MyRoute objects built in reload.
     */
    private FlatTableVerticalFilter table5 = null;
    /**
     * Created once in initialise, then added to or removed from the window menu by
     * selectionInternal and deselectionInternal.
     */
    private FlatButton buttonAllow = null;
    private FlatButton buttonDeny = null;    
    /**
     * Set only by the constructor; decides whether the General tables are editable, whether
     * unassigned junctions and routes are listed, and whether Include/Exclude can appear.
     */
    private boolean editing = false;
    /**
     * Last value passed to selection(boolean); the list listeners pass it back in to refresh the
     * menu buttons after a row change.
     */
    private boolean selected = false;
    /**
     * Both listeners are kept in fields so each list's handler can detach the other list's
     * listener while clearing that list.
     */
    private MyFlatTableListener1 listener1 = null;
    private MyFlatTableListener2 listener2 = null;
    /**
     * Tab panel that gets selection and deselection forwarded; only the tab change listener
     * assigns it, so it is null until the tab changes.
     */
    private ArticFlatPanel selectedPanel = null;
    private PanelAreaConfigurationSubareaSplits panelSplits = null;
    /**
     * Set by edit(boolean) and forwarded only to the splits panel; it is separate from editing,
     * which the General tab uses.
     */
    private boolean isEditing;
    private PanelAreaConfigurationSubareaTimetable panelTimetable;
    
    // ******************************************************************************
    // Constructors & public methods
    // ******************************************************************************
    
    //------------------------------------------------
    public PanelAreaConfigurationSubarea(
            AreaConfigurationArea areaConfiguration,
            AreaConfigurationSubarea subareaConfiguration,                    
            Component[] components,
            boolean editing,   
            boolean selected) {

        this.areaConfiguration = areaConfiguration;
        this.subareaConfiguration = subareaConfiguration;     
        this.editing = editing;
        this.selected = selected;
        this.components = components;
        // initialise must come before reload, because reload fills the tables and lists that
        // initialise creates.
        initialise();        
        reload();        
    }      
        
    //------------------------------------------------
    public void selection(boolean value) {

        // Stored before the branch because selectionInternal reads this.selected; passing false
        // only removes the menu buttons.
        this.selected = value;
        
        if (value) {
            selectionInternal();
        } else {
            deselectionInternal();        
        }
    }   

    //------------------------------------------------
    @Override
    public void selection() {
        
        // Refreshes this panel's own menu buttons, then forwards to the active tab panel so it can
        // add its own menu items.
        selection(true);

        if (selectedPanel != null) {
            selectedPanel.selection();
        }        
    }
    
    //------------------------------------------------
    @Override
    public void deselection() {
              
        // Removes this panel's menu buttons, then lets the active tab panel remove its own items.
        selection(false);
        
        if (selectedPanel != null) {
            selectedPanel.deselection();
        }        
    }
    
    //------------------------------------------------
    private void selectionInternal() {

        // Clears the two buttons first, so each call starts from a menu without them, whatever
        // state earlier calls left behind.
        deselectionInternal();

        try {
            if (this.selected && this.editing) { 
                // The buttons need a row chosen in either list. In edit mode with two junctions
                // chosen they appear; with nothing chosen they stay off.
                if (table4.getSelectedData().length > 0 || table5.getSelectedData().length > 0) {
                    // If the panel is not yet inside a FlatWindow, the cast or the call throws,
                    // the catch ignores it, and nothing is added.
                    FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
                    window.addButtonSeparator();           
                    window.addButtonMenu(buttonAllow);
                    window.addButtonMenu(buttonDeny);
                    window.revalidate();         
                }    
            }            
        } catch (Exception e) {}        
    }
    
    //------------------------------------------------
    private void deselectionInternal() {

        try {
                
            // Same lookup as in selectionInternal; outside a FlatWindow the exception is ignored
            // and there is nothing to remove.
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            window.removeComponentMenu(buttonAllow);
            window.removeComponentMenu(buttonDeny);           
            window.revalidate();         
                
        } catch (Exception e) {}       
    }
    
    //------------------------------------------------
    @Override
    public void reload() {           

        // Drops the menu buttons first because both list selections are cleared below;
        // selectionInternal at the end decides them again.
        deselectionInternal();
                
        try {
            
            // General table 1
            
            table1.setValue(Shared.getMessage("Subarea"), subareaConfiguration.identifier);
            // Rows are found by the same localized labels used when getPanelGeneral added them, so
            // a label must change in both places together.
            table1.setValue(Shared.getMessage("Name"), subareaConfiguration.name);
            table1.setValue(Shared.getMessage("Description"), subareaConfiguration.description);  
            table1.setValue(Shared.getMessage("Area"), subareaConfiguration.group);            
            
            // General table 2
            
            table2.setValue(Shared.getMessage("Minimum cycle"), subareaConfiguration.minimumCycle);
            table2.setValue(Shared.getMessage("Maximum cycle"), subareaConfiguration.maximumCycle);  
            table2.setValue(Shared.getMessage("Maximum broken detectors"), subareaConfiguration.maximumNumberBrokenDetectors);                                                
            
            // General table 3

            table3.setValue(Shared.getMessage("Ascending brake"), subareaConfiguration.ascendingBrake);
            table3.setValue(Shared.getMessage("Descending brake"), subareaConfiguration.descendingBrake);
            table3.setValue(Shared.getMessage("Cycle calculation periods"), subareaConfiguration.cycleCalculationIntegrationPeriods); 
            table3.setValue(Shared.getMessage("Offset calculation periods"), subareaConfiguration.offsetCalculationIntegrationPeriods); 
            table3.setValue(Shared.getMessage("Split calculation periods"), subareaConfiguration.splitCalculationIntegrationPeriods); 

            // General table 1
                        
            table1.setField(Shared.getMessage("Subarea"), this, "changeIdentifier");            
            // The Subarea, Name and Area rows name methods of this panel, so their edits go
            // through changeIdentifier, changeName or changeGroup. Description names the subarea
            // field directly, so this panel repaints no siblings for it.
            table1.setField(Shared.getMessage("Name"), this, "changeName");      
            table1.setField(Shared.getMessage("Description"), subareaConfiguration, "description");
            table1.setField(Shared.getMessage("Area"), this, "changeGroup");            
        
            // General table 2

            table2.setField(Shared.getMessage("Minimum cycle"), subareaConfiguration, "minimumCycle");
            table2.setField(Shared.getMessage("Maximum cycle"), subareaConfiguration, "maximumCycle");
            table2.setField(Shared.getMessage("Maximum broken detectors"), subareaConfiguration, "maximumNumberBrokenDetectors");

            // General table 3
            
            table3.setField(Shared.getMessage("Ascending brake"), subareaConfiguration, "ascendingBrake");
            table3.setField(Shared.getMessage("Descending brake"), subareaConfiguration, "descendingBrake");
            table3.setField(Shared.getMessage("Cycle calculation periods"), subareaConfiguration, "cycleCalculationIntegrationPeriods");
            table3.setField(Shared.getMessage("Offset calculation periods"), subareaConfiguration, "offsetCalculationIntegrationPeriods");    
            table3.setField(Shared.getMessage("Split calculation periods"), subareaConfiguration, "splitCalculationIntegrationPeriods");    
        
            // General Tables properties
                        
            table1.setEditable(this.editing);
            table2.setEditable(this.editing);
            table3.setEditable(this.editing);

            // Junctions available table
            
            List<MyJunction> ljunction = new ArrayList<MyJunction>();

            // In edit mode every area junction is listed, with assigned showing membership;
            // otherwise only member junctions are. Example: area junctions A, B and C with only B
            // in the subarea give rows A, B and C with only B ticked when editing, and just B when
            // viewing.
            for (AreaConfigurationJunction junctionConfiguration : areaConfiguration.ljunction) {
                boolean exists = subareaConfiguration.existsJunction(junctionConfiguration.identifier);
                if (exists || this.editing) {
                    ljunction.add(new MyJunction(junctionConfiguration, exists));
                }
            } 
            
            // Cleared before the new rows go in, so no row object from an earlier load stays
            // selected.
            table4.table.clearSelection();
            table4.tableData.setData(ljunction.toArray());                  

            // Routes available table            
            
            List<MyRoute> lroute = new ArrayList<MyRoute>();
    
            // Routes follow the same rule as junctions: all area routes when editing, only member
            // routes otherwise.
            for (AreaConfigurationRoute route : areaConfiguration.lroute) {                
                boolean exists = subareaConfiguration.existsRoute(route.identifier);
                if (exists || this.editing) {
                    lroute.add(new MyRoute(route, exists));    
                }
            }
            
            table5.table.clearSelection();
            table5.tableData.setData(lroute.toArray());   
            
        } catch (Exception e) {}
        
        // Both selections were just cleared, so this normally leaves the buttons off until a row
        // is picked.
        selectionInternal();        
    }
        
    // ******************************************************************************
    // Private methods
    // ******************************************************************************
    
    //------------------------------------------------
    private void initialise() {
        
        // Events on menu
        
        buttonAllow = new FlatButton(Shared.getMessage("&Include"));
        // Icon loaded from the bundled resources; Exclude uses the matching down-hand icon.
        buttonAllow.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/up-hand.png"));
        buttonAllow.setPreferredSize(new Dimension(buttonAllow.getStringWidth(), 0));
        // Include and Exclude act on whichever list holds the current selection.
        buttonAllow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                include();
            }
        });          

        buttonDeny = new FlatButton(Shared.getMessage("&Exclude"));
        buttonDeny.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/down-hand.png"));
        buttonDeny.setPreferredSize(new Dimension(buttonDeny.getStringWidth(), 0));
        buttonDeny.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exclude();
            }
        });         
        
        // Tabbed panel
        
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        // Tab order is General, Plans, Plan timetable. Each tab component is an ArticFlatPanel,
        // which the change listener's cast relies on.
        tabbedPane.addTab(Shared.getMessage("General"), getPanelGeneral());
        tabbedPane.addTab(Shared.getMessage("Plans"), getPanelSplits());
        tabbedPane.addTab(Shared.getMessage("Plan timetable"), getPanelPlanTimetable());
        
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The old tab is deselected before the new one is selected, so its menu items are
                // removed before the new tab adds its own.
                if (selectedPanel != null) {
                    selectedPanel.deselection();
                }
                selectedPanel = (ArticFlatPanel) tabbedPane.getSelectedComponent();
                selectedPanel.selection();
            } 
        });
        
        // Events on main panel
        
        addComponentListener(new ComponentAdapter() {
            // On every resize the junction and route lists get equal width again, which also
            // overrides any divider drag the user made.
            public void componentResized(ComponentEvent e) {
                if (flatSplitPane1 != null) {
                    flatSplitPane1.setDividerLocation(0.5);   
                }    
            }
        });
        
        // Add main panel
        
        setLayout(new BorderLayout());
        // The tabbed pane fills the whole panel.
        add(tabbedPane, BorderLayout.CENTER);        
    }
    
    //------------------------------------------------
    public ArticFlatPanel getPanelGeneral() {
        
        // Create main panel
        
        ArticFlatPanel panelGeneral = new ArticFlatPanel();
        
        // General table panel1
                
        FlatPanel panel1 = new FlatPanel();
        
        // Four text rows whose labels must match the setValue and setField calls in reload.
        table1 = new FlatTableInput(200);
        table1.addTextField(Shared.getMessage("Subarea"), 24);  
        table1.addTextField(Shared.getMessage("Name"), 24);
        table1.addTextField(Shared.getMessage("Description"), 24);                
        table1.addTextField(Shared.getMessage("Area"), 24);        
        
        // General table panel2
        
        table2 = new FlatTableInput(200);
        table2.addNumericTextField(Shared.getMessage("Minimum cycle"), 0.0, 0.0, 24);
        table2.addNumericTextField(Shared.getMessage("Maximum cycle"), 0.0, 0.0, 24);   
        table2.addNumericTextField(Shared.getMessage("Maximum broken detectors"), 0.0, 0.0, 24);        
        // Only the two cycle rows get a seconds unit; Maximum broken detectors has none.
        table2.setMeasurementUnits(Shared.getMessage("Minimum cycle"), 
                Shared.getMessage("seconds"), 100, 0);
        table2.setMeasurementUnits(Shared.getMessage("Maximum cycle"), 
                Shared.getMessage("seconds"), 100, 0);
        
        // General table panel3
        
        table3 = new FlatTableInput(200);
        table3.addNumericTextField(Shared.getMessage("Ascending brake"), 0.0, 0.0, 24);
        table3.addNumericTextField(Shared.getMessage("Descending brake"), 0.0, 0.0, 24);        
        table3.addNumericTextField(Shared.getMessage("Cycle calculation periods"), 0.0, 0.0, 24);
        table3.addNumericTextField(Shared.getMessage("Offset calculation periods"), 0.0, 0.0, 24);  
        table3.addNumericTextField(Shared.getMessage("Split calculation periods"), 0.0, 0.0, 24);        
        // The two brake rows get seconds units; the three calculation-period rows have none.
        table3.setMeasurementUnits(Shared.getMessage("Ascending brake"), 
                Shared.getMessage("seconds"), 100, 0);
        table3.setMeasurementUnits(Shared.getMessage("Descending brake"), 
                Shared.getMessage("seconds"), 100, 0);
                
        // Prepare tables
        
        table1.setEditable(false);
        table2.setEditable(false);
        table3.setEditable(false);

        // Revalidated before getDimensionHeight is read below to size the wrapper panels.
        table1.revalidate();
        table2.revalidate();
        table3.revalidate();
        
        // Add tables to panel1
        
        FlatPanel panel3 = new FlatPanel();
        // Top band holding table1, sized to its height plus one.
        panel3.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
        panel3.setLayout(new BorderLayout());
        panel3.add(table1.getScrollPane(), BorderLayout.CENTER);
        
        FlatPanel panel4 = new FlatPanel();
        
        FlatPanel panel5 = new FlatPanel();
        // panel5 and panel6 take their height from table1, while panel4, which holds them, takes
        // its height from table2.
        panel5.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
        panel5.setLayout(new BorderLayout());
        panel5.add(table2.getScrollPane(), BorderLayout.CENTER);
        panel5.setRaisedBorder(0, 0, 0, 1);
        
        FlatPanel panel6 = new FlatPanel();
        panel6.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
        panel6.setLayout(new BorderLayout());
        panel6.add(table3.getScrollPane(), BorderLayout.CENTER);
        panel6.setRaisedBorder(0, 1, 0, 0);

        panel4.setPreferredSize(new Dimension(0, table2.getDimensionHeight() + 1));
        // One row, two equal cells: table2 on the left, table3 on the right, with raised borders
        // on the sides that face each other.
        panel4.setLayout(new GridLayout(1, 2));
        panel4.add(panel5);
        panel4.add(panel6);
        
        panel1.setLayout(new BorderLayout()); 
        panel1.add(panel3, BorderLayout.NORTH);
        panel1.add(panel4, BorderLayout.CENTER);
        // The property area sits above the lists, with a raised border on its bottom edge only.
        panel1.setRaisedBorder(0, 0, 0, 1);
                
        // Table junctions
        
        flatSplitPane1 = new FlatSplitPane();
                
        FlatPanel panel7 = new FlatPanel();

        // Column property names (assigned, group, identifier, name) match MyJunction's public
        // fields, which are the row objects set in reload.
        table4 = new FlatTableVerticalFilter("Table junctions");              
        
        table4.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(" ", 
                "assigned", 0.1f, false, true, SwingConstants.CENTER));
        table4.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), 
                "group", 0.3f, false, true, SwingConstants.LEFT));        
        table4.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), 
                "identifier", 0.2f, false, true, SwingConstants.CENTER));
        table4.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), 
                "name", 0.5f, false, true, SwingConstants.LEFT));
        
        // Registered before initialise and kept in listener1 so MyFlatTableListener2 can detach
        // it.
        table4.addFlatTableListener(listener1 = new MyFlatTableListener1());
        table4.initialise();
        // The sort column is named by its header text, so it must equal the Junction column's
        // localized title above.
        table4.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
        table4.tableData.properties.sortAscendent = true; 
        // Multiple selection lets one Include or Exclude click change several junctions.
        table4.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table4.setMinimumSize(new Dimension(0, 0));        
        table4.setEditable(true);
        table4.allowEditing(false);                         // No edition
        
        // Zero minimum and preferred sizes let the split pane divider move to either edge.
        panel7.setMinimumSize(new Dimension(0, 0));
        panel7.setPreferredSize(new Dimension(0, 0));
        panel7.setLayout(new BorderLayout());
        panel7.add(getPanelTitle(Shared.getMessage("Junctions")), BorderLayout.NORTH);    
        panel7.add(table4, BorderLayout.CENTER);
                
        // Table routes
        
        FlatPanel panel8 = new FlatPanel();

        // Three columns whose property names match MyRoute's public fields.
        table5 = new FlatTableVerticalFilter("Table routes");              
        
        table5.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(" ", 
                "assigned", 0.3f, false, true, SwingConstants.CENTER));
        table5.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Route"), 
                "identifier", 0.2f, false, true, SwingConstants.CENTER));
        table5.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), 
                "name", 0.5f, false, true, SwingConstants.LEFT)); 
        
        table5.addFlatTableListener(listener2 = new MyFlatTableListener2());
        table5.initialise();
        // As with junctions, the sort column must equal the Route header text.
        table5.tableData.properties.sortNameColumn = Shared.getMessage("Route");
        table5.tableData.properties.sortAscendent = true;     
        // Multiple selection lets one click include or exclude several routes.
        table5.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table5.setMinimumSize(new Dimension(0, 0));        
        table5.setEditable(false);
        table5.allowEditing(false);                         // No edition
        
        panel8.setMinimumSize(new Dimension(0, 0));
        panel8.setPreferredSize(new Dimension(0, 0));
        panel8.setLayout(new BorderLayout());
        panel8.add(getPanelTitle(Shared.getMessage("Routes")), BorderLayout.NORTH);    
        panel8.add(table5, BorderLayout.CENTER);
        
        // Junctions on the left and routes on the right, starting at half width each.
        flatSplitPane1.setLeftComponent(panel7);
        flatSplitPane1.setRightComponent(panel8);
        flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        flatSplitPane1.setOneTouchExpandable();
        flatSplitPane1.changeDividerSize(16);
        flatSplitPane1.setDividerLocation(0.5);
                
        // Main panel
        
        panelGeneral.setLayout(new BorderLayout());  
        // The property tables keep their preferred height at the top, and the split lists take the
        // remaining space.
        panelGeneral.add(panel1, BorderLayout.NORTH);
        panelGeneral.add(flatSplitPane1, BorderLayout.CENTER);
        
        return panelGeneral;
    }    
    
    //------------------------------------------------
    public ArticFlatPanel getPanelSplits() {
                
        // Create main panel
        
        panelSplits = new PanelAreaConfigurationSubareaSplits(
                areaConfiguration,
                subareaConfiguration);
        
        // initialise runs inside the constructor, so isEditing is still false here; the splits
        // panel becomes editable only through a later edit(true).
        panelSplits.edit(isEditing);
        
        return panelSplits;
    }        

    //------------------------------------------------
    public ArticFlatPanel getPanelPlanTimetable() {
                
        // Create main panel
        
        panelTimetable = new PanelAreaConfigurationSubareaTimetable(
                areaConfiguration, 
                subareaConfiguration);
        
        // Built without an edit flag, and edit(boolean) does not forward to it.
        return panelTimetable;
    }           
    
    //------------------------------------------------
    private void changeIdentifier(String value) {
        try {
            // The old identifier is kept so that sibling tab titles showing it can be found and
            // renamed.
            String previousIdentifier = subareaConfiguration.identifier;                     
            // Assigned before the loop, so an exception while touching siblings still leaves the
            // new identifier on the subarea.
            subareaConfiguration.identifier = value;
            for (Component component : components) {
                if (component instanceof FlatTabbedPane) {
                    FlatTabbedPane flatTabbedPane = (FlatTabbedPane)component;                
                    for (int i = 0; i < flatTabbedPane.getComponentCount(); i++) {
                        // Compared ignoring case. Example: going from "S1" to "S2" also renames a
                        // tab titled "s1" to "S2"; tabs with other titles are left alone.
                        if (flatTabbedPane.getTitleAt(i).equalsIgnoreCase(previousIdentifier)) {
                            flatTabbedPane.setTitleAt(i, value);
                        }
                    }
                }
                // Every sibling is repainted, tabbed or not, so views showing the identifier
                // refresh.
                component.repaint();                   
            }            
        } catch (Exception e) {}
    }
    
    //------------------------------------------------
    private void changeName(String value) {
        try {
            // The name is stored first, then every sibling is repainted to show it.
            subareaConfiguration.name = value;
            for (Component component : components) {
                component.repaint();                   
            }                        
        } catch (Exception e) {}
    }    
    
    //------------------------------------------------
    private void changeGroup(String value) {
        try {
            // The group is stored on the subarea, then every sibling is repainted.
            subareaConfiguration.group = value;
            for (Component component : components) {
                component.repaint();                   
            }                        
        } catch (Exception e) {}
    }   
    
    //------------------------------------------------
    private void include() {
        // The junction list is checked first. The list listeners clear the other list on each
        // selection, so normally only one list has rows selected.
        if (table4.getSelectedData().length > 0) {
            for (Object object : table4.getSelectedData()) {
                MyJunction junction = (MyJunction)object;
                subareaConfiguration.addJunction(junction.identifier);
                // The row's assigned flag is updated too, so the tick column shows the change on
                // repaint without a reload.
                junction.assigned = true;
            }    
            table4.repaint();             
        } else if (table5.getSelectedData().length > 0) {
            for (Object object : table5.getSelectedData()) {
                MyRoute route = (MyRoute)object;
                subareaConfiguration.addRoute(route.identifier);
                route.assigned = true;
            }                
            table5.repaint();            
        }
    }
    
    //------------------------------------------------
    private void exclude() {
        // Mirror of include: takes the selected rows out of the subarea and clears their ticks,
        // checking junctions before routes.
        if (table4.getSelectedData().length > 0) {
            for (Object object : table4.getSelectedData()) {
                MyJunction junction = (MyJunction)object;
                subareaConfiguration.removeJunction(junction.identifier);
                // The row's flag is cleared together with the subarea entry, so the list stays in
                // step without a reload.
                junction.assigned = false;
            }                
            table4.repaint();            
        } else if (table5.getSelectedData().length > 0) {
            for (Object object : table5.getSelectedData()) {
                MyRoute route = (MyRoute)object;
                subareaConfiguration.removeRoute(route.identifier);
                route.assigned = false;
            }                
            table5.repaint();
        }
    }     
    
    // ******************************************************************************
    // Interface methods
    // ******************************************************************************
    
    @Override
    public void grants() {        
    }
    
    /**
     * help, timer and print, like grants, do nothing for this panel.
     */
    @Override
    public void help() {        
    }           
    
    @Override
    public void timer() {
    }  
    
    @Override
    public void print() {
    }
    
    @Override
    public void edit(boolean value) {
        // Remembered so that a splits panel built later starts with this value.
        this.isEditing = value;
        
        // Only the Plans tab is switched; the General tables and the timetable panel keep their
        // current editability.
        if (this.panelSplits != null) {
            panelSplits.edit(value);
        }
    }   
        
    // ******************************************************************************
    // Internal classes
    // ******************************************************************************
    
    private class MyFlatTableListener1 extends FlatTableListener {
    
        /**
         * Runs when the junction selection changes and makes it the only list with a selection.
         */
        @Override
        public void selection(Object[] data) {
            // listener2 is detached while routes are cleared; otherwise its handler could react by
            // clearing the junction selection just made.
            table5.removeFlatTableListener(listener2);
            table5.clearSelection();
            // Re-applies the stored selected state, which rebuilds the Include and Exclude buttons
            // for the new selection.
            PanelAreaConfigurationSubarea.this.selection(selected);
            table5.addFlatTableListener(listener2);        
        }
        
        /**
         * Double click, modify, add, delete and button events are ignored on the junction list.
         */
        @Override
        public void doubleClick(Object[] data) {            
        }
        
        @Override
        public void modified(Object row) {
        }
        
        @Override
        public void add(int row) {
        }

        @Override
        public void delete(Object[] rows, KeyEvent keyEvent) {
        }
        
        @Override
        public void button(Object source, Object[] rows) {
        }        
    }   
    
    private class MyFlatTableListener2 extends FlatTableListener {
    
        @Override
        public void selection(Object[] data) {
            // Mirror of the junction handler: listener1 is detached while the junction selection
            // is cleared, then put back.
            table4.removeFlatTableListener(listener1);
            table4.clearSelection();
            PanelAreaConfigurationSubarea.this.selection(selected);
            table4.addFlatTableListener(listener1);        
        }
        
        /**
         * The route list ignores the same events as the junction list.
         */
        @Override
        public void doubleClick(Object[] data) {            
        }
        
        @Override
        public void modified(Object row) {
        }
        
        @Override
        public void add(int row) {
        }

        @Override
        public void delete(Object[] rows, KeyEvent keyEvent) {
        }
        
        @Override
        public void button(Object source, Object[] rows) {
        }        
    }        
    
    /**
     * Junction row for the list, built from an area junction together with its membership in the
     * subarea.
     */
    private class MyJunction {
                
        public String identifier;
        public String group;
        public String name;
        /**
         * Copy of the subarea membership; include and exclude update it together with the subarea.
         */
        public boolean assigned = false;

        public MyJunction(AreaConfigurationJunction junction, boolean assigned) {                        
            this.identifier = junction.identifier;
            this.assigned = assigned;
            this.group = junction.group;            
            this.name = junction.name;
        }
    }    
    
    /**
     * Route row for the list; assigned is kept in step with the subarea by include and exclude.
     */
    private class MyRoute {

        public String identifier = null;
        public String name = null;
        public boolean assigned = false;
        
        public MyRoute() {           
        }

        public MyRoute(AreaConfigurationRoute route, boolean assigned) {
            this.identifier = route.identifier;
            this.name = route.name;
            this.assigned = assigned;
        }
    }
    
    // ******************************************************************************
    // Auxiliary methods
    // ******************************************************************************
    
    //------------------------------------------------
    private FlatPanel getPanelTitle(String message) {
                
        // Builds a one-row title bar from a FlatTableInput, used above the junction and route
        // lists.
        FlatPanel panel = new FlatPanel();
        
        FlatTableInput table = new FlatTableInput(200);                
        table.addTitle(message, 24);
        table.revalidate();

        panel.setLayout(new BorderLayout());
        // Height follows the title table plus one; the raised border is on the bottom edge only.
        panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
        panel.add(table.getScrollPane(), BorderLayout.NORTH);
        panel.setRaisedBorder(0, 0, 1, 0);     
        
        return panel;
    }        
   
}
