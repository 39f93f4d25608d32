/*
 * Lists the reconstruction data records of the first ETD in the shared device model between two
 * chosen dates, lets the user revert a selected record, and drills down from a record to its
 * destination ETDs and from a destination to its lanes. initialise builds every component, and Get
 * data calls reload to refill the main table through InvokesSPIReconstruction. Selecting a record
 * fills the destination ETD table, and selecting a destination fills the lane table. The revert
 * button sits in the parent window's menu, not in this panel. selection() adds it there,
 * deselection() removes it, and edit() shows or hides it.
 */
package art.client.SPI.reconstruction;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.ArticWindow;
import art.client.SPI.invokes.InvokesSPIReconstruction;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.Etd;
import art.library.model.transactions.gmao.spi.reconstruction.EtdDestination;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel to revert reconstruction data
 *
 */
public class SPIRevertReconstructionPanel extends ArticFlatPanel {

    /**
     * Created hidden and placed only in the parent window's menu, so it appears only after
     * edit(true) while the panel is selected.
     */
    private FlatSyncButton buttonRevert ;

    /**
     * Sits next to the date pickers and refreshes the main table with the current date range.
     */
    private FlatSyncButton buttonGetData ;

    /**
     * Holds the ReconstructionData rows; its selection listener feeds tableDestinationEtds.
     */
    private FlatTableVerticalFilter table ;
    /**
     * Start and end of the query range, passed to the query as millisecond timestamps.
     */
    private FlatDatePicker datePickerFrom ;
    private FlatDatePicker datePickerTo ;

    /**
     * Holds the EtdDestination entries of the selected record; its selection listener feeds
     * tableDestinationLanes.
     */
    private FlatTableVerticalFilter tableDestinationEtds;
    /**
     * Holds the detectors of the selected destination ETD, shown through their toString.
     */
    private FlatTableVerticalFilter tableDestinationLanes;

    //********************************************************************
    // Constructor
    //********************************************************************
    public SPIRevertReconstructionPanel() {
        // Every field stays null until this runs, and the other methods rely on it having run.
        initialise() ;
    }

    //********************************************************************
    // Inherited methods
    //********************************************************************
    @Override
    public void selection() {
        // add the revert button to the window menu
        Optional<ArticWindow> window = getParentWindow();
        // With no parent window the button is placed nowhere, so the user cannot revert.
        if (window.isPresent()) {
            window.get().addButtonSeparator();
            // The separator keeps the revert button apart from the window's own menu buttons.
            window.get().addButtonMenu(buttonRevert);
        }
    }

    /**
     * Takes the revert button back out of the window menu when another panel takes over.
     */
    @Override
    public void deselection() {
        Optional<ArticWindow> window = getParentWindow();
        if (window.isPresent()) {
            window.get().removeComponentMenu(buttonRevert);
        }
    }

    @Override
    public void edit(boolean value) {
        // The button is only shown when editing is allowed, so the user cannot revert in read-only
        // mode.
        buttonRevert.setVisible(value);
    }

    @Override
    public void reload() {
        try {
            // Clearing first means an empty result from the query leaves an empty table, not the
            // previous rows.
            table.tableData.clearData();

            InvokesSPIReconstruction.listReconstructionDataNoException(getEtd(), datePickerFrom.getTimestamp(), datePickerTo.getTimestamp())
                    .ifPresent(table.tableData::setData);
            // The old selection would otherwise point at rows that have just been replaced.
            table.clearSelection();
            table.repaint();
        }
        catch (Exception ex) {
            // Any failure, including a missing ETD from getEtd, ends in an error dialog instead of
            // reaching the caller.
            FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
        }
    }

    //********************************************************************
    // Public methods
    //********************************************************************
    /**
     * Retrieves ETD to get reconstruction data from
     * @return  ETD
     */
    public static Etd getEtd() {
        // Takes the first device registered under the Etd class name; both reload and revert query
        // this device.
        return (Etd) Shared.model.modelDevices.getDevices(Etd.class.getName()).get(0);
    }

    //********************************************************************
    // Callback methods: Actions
    //********************************************************************
    private void revert(ActionEvent evt) {
        // The table allows only one selected row, but each selected object gets its own
        // confirmation and its own revert call.
        for (Object obj : table.getSelectedData()) {
            // confirmation
            try {
                String message = Shared.getMessage("Etd reconstruction data will be reverted") + "\n" ;
                message += Shared.getMessage("Do you want to continue?");

                // show dialog
                int response = FlatDialog.showDialog((JFrame) SwingUtilities.getRoot(this), Shared.getMessage("Data modification"), message, true, (byte) 1);
                // check response
                if (response != 0) {
                    // Any answer other than 0 skips this record without sending anything.
                    continue;
                }

                // send data
                try {
                    // The rows come from the reconstruction query, so every selected object is a
                    // ReconstructionData.
                    ReconstructionData data = (ReconstructionData) obj;
                    Optional<Boolean> result = InvokesSPIReconstruction.revertReconstructionData(getEtd(), data);
                    // Success needs a present and true result; an empty Optional or false both
                    // lead to the failure dialog.
                    if (result.isPresent() && result.get()) {
                        FlatDialog.showDialog(
                                (JFrame) SwingUtilities.getRoot(this),
                                Shared.getMessage("Data revertion"),
                                Shared.getMessage("Data succesfully reverted"),
                                true, (byte) 0 ) ;
                    }
                    else {
                        FlatDialog.showDialog(
                                (JFrame) SwingUtilities.getRoot(this),
                                Shared.getMessage("Data revertion"),
                                Shared.getMessage("Data could not be reverted"),
                                true, (byte) 3 ) ;
                    }
                }
                catch (Exception ex) {
                    // The exception object itself is passed to the dialog rather than just its
                    // message.
                    FlatDialog.showDialog( (JFrame) SwingUtilities.getRoot(this), Shared.getMessage("Error reverting data"), ex, true, (byte) 3) ;
                }
            }
            catch (Exception ex) {
                // Catches failures while building or showing the confirmation.
                FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3) ;
            }
        }
        // Runs after the loop whatever the outcome, even when every record was skipped, so the
        // table shows the server's current state.
        reload();

    }

    //********************************************************************
    // Private auxiliar functions
    //********************************************************************

    private void initialise() {
        // date pickers
        datePickerFrom  = new FlatDatePicker((byte) 0, 2, false, false) ;
        // Both pickers use the same settings, so the two ends of the range look and behave alike.
        datePickerTo    = new FlatDatePicker((byte) 0, 2, false, false) ;

        // set timestamps
        Calendar cal = Calendar.getInstance() ;
        // The month is moved back before the day is set to 1, so the date cannot overflow. For
        // example, on 31 March this gives 28 or 29 February, and then 1 February at 00:00:00.000.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        datePickerFrom.setTimestamp(cal.getTimeInMillis());

        // The same Calendar is reused for the end of the range, so it is first reset to the
        // current time.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        // The end is today at 23:59:59.999, so records from the rest of today fall inside the
        // range.
        datePickerTo.setTimestamp(cal.getTimeInMillis());

        // buttonRevert
        buttonRevert = new FlatSyncButton( Shared.getMessage("&Revert data") ) ;
        buttonRevert.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRevert.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/revert-traffic-data.png"));
        // The revert callback confirms, sends and reports each selected record, then reloads.
        buttonRevert.addActionListener(this::revert);
        // Stays hidden until edit(true) is called.
        buttonRevert.setVisible(false);

        // buttonGetData
        buttonGetData = new FlatSyncButton( Shared.getMessage("&Get data") ) ;
        buttonGetData.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonGetData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        // The Get data button calls the same reload used after a revert.
        buttonGetData.addActionListener(evt -> reload());

        // Main panel
        ArticFlatPanel main_panel = new ArticFlatPanel() ;

        // Top panel
        ArticFlatPanel panel_top = new ArticFlatPanel() ;

        ArticFlatPanel panelCalendars = new ArticFlatPanel();
        // One row with two cells, so the two pickers share the width equally.
        panelCalendars.setLayout(new GridLayout(1,2));
        panelCalendars.add(ArticFlatPanel.getPanelWith(datePickerFrom).withRightBorder());
        panelCalendars.add(ArticFlatPanel.getPanelWith(datePickerTo).withLeftBorder());
        ArticFlatPanel panel_button = new ArticFlatPanel();
        panel_button.setCenterComponent(buttonGetData);
        // A preferred width of 250 sets the width of the button column; a height of 0 leaves the
        // height to the layout.
        panel_button.setPreferredSize(new Dimension(250,0));
        panel_top.setCenterComponent(panelCalendars.withRightBorder());
        panel_top.setEastComponent(panel_button.withLeftBorder());

        // Center panel
        ArticFlatPanel panel_center = new ArticFlatPanel() ;
        // The table's listener reads tableDestinationEtds only when a selection event fires. By
        // then the call on the next line has created that field, so this order works.
        ArticFlatPanel panelReconstruction = getPanelTableReconstruction();
        ArticFlatPanel panelSelectedReconstruction = getPanelSelectedReconstruction();

        FlatSplitPane splitPane = (FlatSplitPane)ArticSwingUtils.getHorizontalSplitPane(panelReconstruction, panelSelectedReconstruction);
        // The proportional divider gives the reconstruction table three quarters of the width and
        // the detail tables one quarter.
        splitPane.setDividerLocation(0.75);
        panel_center.setCenterComponent(splitPane);

        main_panel.setNorthComponent(panel_top.withBottomBorder());
        main_panel.setCenterComponent(panel_center.withTopBorder());
        // The assembled layout becomes the panel's centre, then is laid out and repainted.
        setCenterComponent(main_panel);
        revalidate();
        repaint();
    }

    /**
     * Retrieves a panel no include the table with all the reconstruction data
     * @return  panel
     */
    public ArticFlatPanel getPanelTableReconstruction() {
        ArticFlatPanel panelLeft = new ArticFlatPanel() ;

        // Builds the main table and also stores it in the table field, which reload and revert
        // use.
        table = new FlatTableVerticalFilter() ;
        // Each date column reads the ReconstructionData field given by name; each column takes 0.2
        // of the width, so five columns fill it.
        table.tableData.addTableColumn( TableDataColumn.newTableDataColumnDateTime     ( Shared.getMessage("Timestamp"), "timestamp", 0.2f, false, true, 2) ) ;
        // This column gets its text by calling this panel's getEtdSource by name, so renaming that
        // method would break the column.
        table.tableData.addTableColumn( TableDataColumn.newTableDataColumnAlphanumeric ( Shared.getMessage("Etd source"), this, "getEtdSource", 0.2f, false, true, 2) ) ;
        table.tableData.addTableColumn( TableDataColumn.newTableDataColumnDateTime     ( Shared.getMessage("Source start time"), "sourceReconstructionDatetime", 0.2f, false, true, 2) ) ;
        table.tableData.addTableColumn( TableDataColumn.newTableDataColumnDateTime     ( Shared.getMessage("Reconstruct start time"), "reconstructStarttime", 0.2f, false, true, 2) ) ;
        table.tableData.addTableColumn( TableDataColumn.newTableDataColumnDateTime     ( Shared.getMessage("Reconstruct end time"), "reconstructEndtime", 0.2f, false, true, 2) ) ;

        // initialise
        table.initialise();
        // sort by timestamp
        table.tableData.properties.sortNameColumn  = Shared.getMessage("Timestamp") ;
        // The sort column is matched by its translated header text, and descending order puts the
        // newest timestamp first.
        table.tableData.properties.sortAscendent   = false ;
        // selection
        table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection means revert and the detail tables only deal with one record at a time.
        table.setEditable(false);
        table.allowEditing(false);

        // selection listener
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection((objects) -> {
            // no data
            if (objects.length < 1) {
                // no selection, clear lists
                tableDestinationEtds.tableData.clearData();
                // An empty selection clears both detail tables; a new selection replaces only the
                // destination ETD table, and the lane table changes only when a destination is
                // picked.
                tableDestinationLanes.tableData.clearData();
            }
            else {
                // let's set the new data
                tableDestinationEtds.tableData.setData((ReconstructionData.class.cast(objects[0])).lEtdDestination.toArray());
            }
            // Repainting shows the new or cleared destination list straight away.
            tableDestinationEtds.repaint();
        }));
        panelLeft.setCenterComponent(table);

        return panelLeft;
    }

    /**
     * Retrieves a panel no include the table with all the selected reconstruction data
     * @return panel
     */
    public ArticFlatPanel getPanelSelectedReconstruction() {
        ArticFlatPanel panel = new ArticFlatPanel() ;

        // panel north (list of ETDS)
        ArticFlatPanel panel_north = new ArticFlatPanel() ;
        // Builds the destination ETD table in the upper part of the detail panel.
        tableDestinationEtds = new FlatTableVerticalFilter() ;
        // columns
        tableDestinationEtds.tableData.addTableColumn( TableDataColumn.newTableDataColumnAlphanumeric     ( Shared.getMessage("Etd"), this, "getEtdName", 1.0f, false, true, 2) ) ;
        // initialise
        tableDestinationEtds.initialise();
        // sort by name
        tableDestinationEtds.tableData.properties.sortNameColumn   = Shared.getMessage("Etd") ;
        // Destinations are listed by name in ascending order, matching the translated "Etd"
        // header.
        tableDestinationEtds.tableData.properties.sortAscendent    = true ;
        // selection
        tableDestinationEtds.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableDestinationEtds.setEditable(false);
        // The detail tables only show data; they cannot be edited.
        tableDestinationEtds.allowEditing(false);

        // selection listener
        tableDestinationEtds.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection( objects -> {
            // no data
            if (objects.length < 1) {
                // no selection, clear list of detectors
                tableDestinationLanes.tableData.clearData();
            }
            else {
                // let's set the new data
                tableDestinationLanes.tableData.setData((EtdDestination.class.cast(objects[0])).ldetectors.toArray());
            }
            // Repainting shows the new or cleared lane list straight away.
            tableDestinationLanes.repaint();
        }));

        panel_north.setCenterComponent(tableDestinationEtds);

        // panel south (detector list)
        ArticFlatPanel panel_south = new ArticFlatPanel() ;
        // Builds the lane table in the lower part of the detail panel.
        tableDestinationLanes = new FlatTableVerticalFilter() ;

        // columns
        tableDestinationLanes.tableData.addTableColumn( TableDataColumn.newTableDataColumnAlphanumeric     ( Shared.getMessage("Lane"), "toString", 1.0f, false, true, 2) ) ;
        // initialise
        tableDestinationLanes.initialise();
        // sort by name
        tableDestinationLanes.tableData.properties.sortNameColumn   = Shared.getMessage("Lane") ;
        // Lanes are sorted ascending by their toString text.
        tableDestinationLanes.tableData.properties.sortAscendent    = true ;
        // selection
        tableDestinationLanes.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableDestinationLanes.setEditable(false);
        tableDestinationLanes.allowEditing(false);

        panel_south.setCenterComponent(tableDestinationLanes);
        // Sets a preferred height of 300 for the lane area; the destination ETD table takes the
        // rest of the height.
        panel_south.setPreferredSize(new Dimension( 0, 300));

        panel.setCenterComponent(panel_north.withBottomBorder());
        panel.setSouthComponent(panel_south.withTopBorder());

        return panel ;
    }

    //********************************************************************
    // Callback panels
    //********************************************************************
    /**
     * Retrieves the name of the destination ETD
     * @param obj   {@link EtdDestination} object
     * @return      ETD name
     */
    private String getEtdName(Object obj) {
        // Used by the Etd column: finds the device by the destination's identifier and shows its
        // toString.
        EtdDestination destination = (EtdDestination.class.cast(obj));
        return Shared.model.modelDevices.getDevice(destination.identifier).toString();
    }

    /**
     * Retrieves the name of the ETD source of the reconstruction data
     * @param obj   {@link ReconstructionData} object
     * @return      ETD name
     */
    private String getEtdSource(Object obj) {
        // Used by the Etd source column: finds the device with the record's etdSource identifier
        // and shows its toString.
        ReconstructionData reconstructionData = (ReconstructionData.class.cast(obj));
        return Shared.model.modelDevices.getDevice(reconstructionData.etdSource).toString();
    }

    /**
     * Retrieves the names of the destination ETDs of the reconstruction data, comma separated
     * @param obj   {@link ReconstructionData} object
     * @return      ETD names
     */
    private String getEtdDestination(Object obj) {
        // Joins the destination device names with commas and no spaces, for example "A,B". With an
        // empty destination list, reduce returns an empty Optional and get() throws
        // NoSuchElementException.
        ReconstructionData reconstructionData = (ReconstructionData.class.cast(obj));
        return reconstructionData.lEtdDestination
                .stream()
                .map((etd) -> Shared.model.modelDevices.getDevice(etd.identifier).toString())
                .reduce((acc, nxt) -> acc + "," + nxt)
                .get();
    }
}
