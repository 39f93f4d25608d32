/*
 * Shows trolley events of RTZ32 controllers in a paged, sortable table for a chosen time range.
 * The table also has paging buttons, arrow-key paging, a one-second auto refresh over the last 24
 * hours and a printable report. Each query creates a ControllerTrolleyEvents, fetches page
 * currentPage and pushes the list into the table through reloadTableEvent, then updates the page
 * label through reloadLabelPages. Those callbacks and enableButtons are lambdas assigned while
 * getPanelCenter and getPanelPages build the UI, so any query or paging path needs the content to
 * exist first. The public getters turn numeric EventTrolley codes into translated text for the
 * table columns and drive the renderer's row colours.
 */
package art.client.GUI.components.devices.window.colors.rtz_trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.reports.IReportColumn;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolley;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowRTZTrolleyEvents extends ArticWindow implements IAsyncInit {
    /**
     * Query for the last Get data or auto-refresh run, replaced on each query and read by paging
     * and the page label; null until the first query runs.
     */
    private ControllerTrolleyEvents controllerEvent = null;
    /**
     * Replaces the table data with a page of events and repaints; assigned in getPanelCenter, so
     * null until the content is built.
     */
    private Consumer<List<EventTrolley>> reloadTableEvent = null;
    /**
     * Rewrites the page label from currentPage and controllerEvent; assigned in getPanelPages and
     * needs controllerEvent to be non-null when run.
     */
    private Runnable reloadLabelPages = null;
    /**
     * Enables or disables the four paging buttons together; assigned in getPanelPages.
     */
    private Consumer<Boolean> enableButtons;
    /**
     * Zero-based page shown, kept from 0 up to controllerEvent.getTotalPages(), which this class
     * treats as the index of the last page, not a count.
     */
    private int currentPage = 0;
    private FlatLabel         labelCurrentPage;
    /**
     * Tab panel chosen by the tab change listener; the Reload button forwards to it when set.
     */
    private ArticPanel        panelSelected = null;
    private FlatSyncButton    buttonTraces;
    private FlatToggleButton  buttonAutoUpdate;
    private FlatSyncButton    buttonPrint = null;
    private FlatTableVerticalFilter tableInputTraces;
    // Report data
    enum COLUMN_DATA implements IReportColumn {
        /**
         * Maps report fields to table column indexes 3 to 23 and formats values read from the
         * table's model. For ACTIVATION and DEACTIVATION the cell is turned into text, parsed as a
         * long timestamp and formatted as a date. For VARIABLE_PHASE and WAITING_PHASE, the text
         * "false" gives the translated No and any other text gives Yes. Other columns return the
         * cell's text. Any exception, such as a non-numeric timestamp or a row out of range, makes
         * getColumnValue return an empty string.
         */
        ACTIVATION(3),
        DEACTIVATION(4),
        DETECTOR_TYPE(5),
        TA_COUNTER(6),
        DEMAND_TYPE(7),
        STATUS_TROLLEY_GROUP(8),
        CONTROLLER_NUMBER(9),
        LINE_DIRECTION(10),
        TROLLEY_DIRECTION(11),
        TROLLEY_PHASE_TYPE(12),
        PHASE_NUMBER(13),
        VARIABLE_PHASE(14),
        WAITING_PHASE(15),
        PLAN(16),
        REAL_CYCLE_COUNTER(17),
        INHIBITION_DEMAND(18),
        BACKTRACKING(19),
        CYCLE_COUNTER(20),
        DETECTOR_NUMBER(21),
        APPROACHING_TIME(22),
        APPROACHING_DIFFERENCE_TIME(23)
        ;

        private final int column;
        COLUMN_DATA(int    column) {
            this.column = column;
        }

        @Override
        public int getColumn() {
            return column;
        }

        @Override
        public String getColumnValue(int row, FlatTable table) {
            try {
                switch (this) {
                    case ACTIVATION:
                    case DEACTIVATION:
                        return ArticSwingUtils.DataMapping.getDateString(Long.valueOf(String.valueOf(table.table.getValueAt(row, column))).longValue());
                    case VARIABLE_PHASE:
                    case WAITING_PHASE:
                        return String.valueOf(table.table.getValueAt(row, column)) == "false" ?
                               Shared.getMessage("No") : Shared.getMessage("Yes");
                    default:
                        return String.valueOf(table.table.getValueAt(row, column));
                }
            }
            catch (Exception ex) {
            }
            return "";
        }
    }
    /**
     * The auto-refresh toggle and print button are added only after buildContentAsync completes;
     * both fields stay null until getPanelContent has created them.
     */
    public WindowRTZTrolleyEvents() {
        setTitle(Shared.getMessage("Trolley events window"));
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/trolley_event.png"));
        menuButtons();
        buildContentAsync().thenRun(()->addButtonMenu(buttonAutoUpdate))
                .thenRun(this::selection);
    }

    private void selection() {
        // The print button goes on the top-level window found through SwingUtilities.getRoot, so
        // this needs the window to already sit inside a FlatWindow.
        FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
        window.addButtonMenu(buttonPrint);
    }

    private void menuButtons() {
        FlatButton buttonReload;
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));

        buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                // The Events tab's panel forwards reload to this window, which empties the table
                // and the page label.
                if(panelSelected != null) {
                    panelSelected.reload();
                } else {
                    reload();
                }
            }
        });

        addButtonMenu(buttonReload);
    }

    /**
     * Paging is disabled during the query, and the query always starts at page 0. The buttons are
     * re-enabled only when getTotalPages() is above 0, meaning there is more than one page. A
     * result with getTotalPages() 0 (one page) leaves them disabled.
     */
    private void prepareQuery(long from, long to) {
        enableButtons.accept(false);
        currentPage = 0;
        controllerEvent = new ControllerTrolleyEvents(from, to);
        reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
        reloadLabelPages.run();
        enableButtons.accept(controllerEvent.getTotalPages() > 0);
    }

    /**
     * Auto-refresh query: the last 24 hours (86400000 ms) up to now, always showing page 0. Button
     * states are left alone because the toggle keeps them disabled while it is on.
     */
    private void prepareQueryNoEnable() {
        currentPage = 0;
        controllerEvent = new ControllerTrolleyEvents(System.currentTimeMillis() - 86400000, System.currentTimeMillis());
        reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
        reloadLabelPages.run();
    }

    //
    //
    // Panels
    //
    //
    private Component getPanelTop() {
        // Builds the From and To date pickers and the Get data button in three equal cells.
        FlatPanel     panel = new FlatPanel();
        FlatDatePicker       datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
        FlatDatePicker       datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);
        Calendar            cal;
        // datePicker
        cal = Calendar.getInstance ();
        // Default range is today 00:00 to tomorrow 00:00 in local time. Only hour and minute are
        // zeroed, so the seconds and milliseconds of the current time stay; opened at 14:35:20,
        // the range is 00:00:20 today to 00:00:20 tomorrow.
        cal.add (Calendar.DAY_OF_YEAR , 1);
        cal.set (Calendar.HOUR_OF_DAY , 0);
        cal.set (Calendar.MINUTE      , 0);
        datePickerTo.setTimestamp(cal.getTimeInMillis ());
        // The same calendar is reused, so To must be set before stepping back one day for From.
        cal.add (Calendar.DAY_OF_YEAR , -1);
        datePickerFrom.setTimestamp(cal.getTimeInMillis ());
        // getTraces
        buttonTraces = new FlatSyncButton(Shared.getMessage("Get data"));
        buttonTraces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonTraces.getLook().horizontalAlignment = JButton.CENTER;
        buttonTraces.revalidate();
        // Both timestamps are read when the button is clicked, so the user's edits to the pickers
        // apply.
        buttonTraces.addActionListener(evt -> prepareQuery(datePickerFrom.getTimestamp(), datePickerTo.getTimestamp()));
        // panel
        panel.setLayout(new GridLayout(1, 3));
        panel.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(datePickerTo  , ArticSwingUtils.Border.LEF_RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonTraces  , ArticSwingUtils.Border.LEFT));
        return panel;
    }
    //
    // get panel page
    //
    private FlatPanel getPanelPages() {
        // Builds the paging row in the order first, previous, page label, next, last. It also
        // assigns enableButtons and reloadLabelPages, which capture these local buttons and the
        // label. The buttons start disabled until a query returns more than one page.
        FlatPanel panel = new FlatPanel();
        //
        // button first
        //
        FlatSyncButton buttonFirst = new FlatSyncButton();
        buttonFirst.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-backward-arrows.png"));
        buttonFirst.getLook().horizontalAlignment = JButton.CENTER;
        buttonFirst.revalidate();
        buttonFirst.addActionListener(this::gotoFirstPage);
        buttonFirst.setPreferredSize(new Dimension(0, 40));
        //
        // button next page
        //
        FlatSyncButton buttonNext = new FlatSyncButton();
        buttonNext.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));
        buttonNext.getLook().horizontalAlignment = JButton.CENTER;
        buttonNext.revalidate();
        buttonNext.addActionListener(this::goToNextPage);
        buttonNext.setPreferredSize(new Dimension(0, 40));
        //
        // button previous page
        //
        FlatSyncButton buttonPrevious = new FlatSyncButton();
        buttonPrevious.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));
        buttonPrevious.getLook().horizontalAlignment = JButton.CENTER;
        buttonPrevious.revalidate();
        buttonPrevious.addActionListener(this::gotoPreviousPage);
        buttonPrevious.setPreferredSize(new Dimension(0, 40));
        //
        // button go to last
        //
        FlatSyncButton buttonLast = new FlatSyncButton();
        buttonLast.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-forward-arrows.png"));
        buttonLast.getLook().horizontalAlignment = JButton.CENTER;
        buttonLast.revalidate();
        buttonLast.addActionListener(this::goToLastPage);
        buttonLast.setPreferredSize(new Dimension(0, 40));
        //
        // enable buttons
        //
        enableButtons = enable -> {
            buttonFirst.setEnabled(enable);
            buttonNext.setEnabled(enable);
            buttonPrevious.setEnabled(enable);
            buttonLast.setEnabled(enable);
        };
        enableButtons.accept(false);
        //
        // text page number
        //
        labelCurrentPage = new FlatLabel();
        labelCurrentPage.getLook().horizontalAlignment = JLabel.CENTER;
        labelCurrentPage.revalidate();
        //
        // reloadLabelPages
        reloadLabelPages = () -> {
            // The page label is one-based and shows getTotalPages()+1 as the total. For example,
            // currentPage 2 with getTotalPages() 4 shows "3/5". With a single page
            // (getTotalPages() 0) the label is blank.
            if(controllerEvent.getTotalPages() > 0)
                labelCurrentPage.setText(String.valueOf(currentPage + 1) + "/" + String.valueOf(controllerEvent.getTotalPages() + 1));
            else
                labelCurrentPage.setText("");
        };
        //
        // panel
        //
        panel.setLayout(new GridLayout(1, 5));
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonFirst   , ArticSwingUtils.Border.RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonPrevious, ArticSwingUtils.Border.LEF_RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(labelCurrentPage , ArticSwingUtils.Border.LEF_RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonNext    , ArticSwingUtils.Border.LEF_RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonLast    , ArticSwingUtils.Border.LEFT));
        //
        return panel;
    }
    //
    // Go to last page
    //
    private void goToLastPage(ActionEvent event) {
        // Jumps to index getTotalPages(), the last page. Nothing loads when no query has run or
        // there is a single page. The buttons are re-enabled in every case.
        enableButtons.accept(false);
        if(controllerEvent != null && controllerEvent.getTotalPages() > 0) {
            currentPage = controllerEvent.getTotalPages ();
            reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
            reloadLabelPages.run();
        }
        enableButtons.accept(true);
    }
    //
    // Go to first page
    //
    private void gotoFirstPage(ActionEvent event) {
        // Returns to page 0 under the same conditions as goToLastPage, then re-enables the
        // buttons.
        enableButtons.accept(false);
        if(controllerEvent != null && controllerEvent.getTotalPages() > 0) {
            currentPage = 0;
            reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
            reloadLabelPages.run();
        }
        enableButtons.accept(true);
    }
    //
    // Go to next page
    //
    private void goToNextPage(ActionEvent event) {
        enableButtons.accept(false);
        // Moves forward only while the next index stays within the last page index. For example,
        // getTotalPages() 3 with currentPage 3 gives 4 <= 3, which is false, so the page stays.
        if(controllerEvent != null && currentPage+1 <= controllerEvent.getTotalPages()) {
            currentPage += 1;
            reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
            reloadLabelPages.run();
        }
        enableButtons.accept(true);
    }
    //
    // Go to previous page
    //
    private void gotoPreviousPage(ActionEvent event) {
        enableButtons.accept(false);
        // Stops at page 0: with currentPage 0 the check -1 >= 0 fails and nothing reloads.
        if(controllerEvent != null && currentPage-1 >= 0) {
            currentPage -= 1;
            reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
            reloadLabelPages.run();
        }
        enableButtons.accept(true);
    }
    //
    // Table
    //
    private JComponent getPanelCenter() {
        // Builds the read-only, single-selection event table with twenty columns and a fixed
        // column order, sorted newest Activation first, and installs the colour renderer.
        FlatPanel    panel    = new FlatPanel();
        tableInputTraces        = new FlatTableVerticalFilter();
        // tableInputTraces
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Activation") , "activation", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Deactivation") , "deactivation", (float) 0.10, false, true, 2));
        // Alphanumeric and numeric columns name a getter of this window as a string, so renaming
        // one of the public getters below needs the matching string changed here. Date and boolean
        // columns give a property name instead.
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector type") , this, "getDetectorType", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Demand type") , this, "getDemandType", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Status trolley group") , this, "getStatusTrolleyGroup", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Approaching difference time") , this, "getApproachingDifferenceTime", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Trolley phase type") , this, "getTrolleyPhaseType", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("TA Counter tables relation") , this, "getTaRelation", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Approaching time") , this, "getApproachingTime", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Phase number") , this, "getPhaseNumber", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Cycle counter") , this, "getCycleCounter", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Trolley double") , "trolleyDouble", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Trolley direction") , this, "getTrolleyDirectionTW", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Line direction") , this, "getTrolleyDirection", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Trolley status backtracking") , this, "getTrolleyGroupStatusBackTracking", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller number") , this, "getControllerNumber", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller name") , this, "getControllerName", (float) 0.10, false, true, 2));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Variable phase") , "variablePhase", (float) 0.10, false, true, 0));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Waiting phase") , "waitingPhase", (float) 0.10, false, true, 0));
        tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Plan number event") , this, "getPlanNumber", (float) 0.10, false, true, 2));
        tableInputTraces.initialise();
        // The sort column is named by its translated header text, so it must match the message
        // used for the Activation column above.
        tableInputTraces.tableData.properties.sortNameColumn = Shared.getMessage("Activation");
        tableInputTraces.tableData.properties.sortAscendent  = false;
        tableInputTraces.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableInputTraces.setEditable(false);
        tableInputTraces.allowEditing(false);
        tableInputTraces.setFlatCellRender(new MyTableCellRenderColors(tableInputTraces));
        tableInputTraces.table.getTableHeader().setReorderingAllowed(false);
        // add listener
        tableInputTraces.table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if(controllerEvent == null || controllerEvent.getTotalPages() < 1) return;
                switch(e.getKeyCode()) {
                    case KeyEvent.VK_LEFT:   gotoPreviousPage(null);
                        break;
                    case KeyEvent.VK_RIGHT:  goToNextPage(null);
                        break;

                }
            }
        });
        reloadTableEvent = traces -> {
            // The cast through the raw List lets the List<EventTrolley> pass as List<Object>
            // without copying.
            tableInputTraces.tableData.setData((List<Object>)(List)traces);
            tableInputTraces.repaint();
        };
        // panel
        panel.setLayout(new BorderLayout());
        panel.add(ArticFlatPanel.getPanelWith(tableInputTraces).withBottomBorder(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Maps detectorType codes 0 to 9 to translated detector abbreviations; any other code gives
     * the translated empty message.
     */
    public String getDetectorType(Object obj) {
        switch(EventTrolley.class.cast(obj).detectorType) {
            case 0: return Shared.getMessage("DA");
            case 1: return Shared.getMessage("DP1");
            case 2: return Shared.getMessage("DP2");
            case 3: return Shared.getMessage("DP3");
            case 4: return Shared.getMessage("DP4");
            case 5: return Shared.getMessage("DS");
            case 6: return Shared.getMessage("DC");
            case 7: return Shared.getMessage("DE");
            case 8: return Shared.getMessage("DEC");
            case 9: return Shared.getMessage("DF");
        }
        return Shared.getMessage("");
    }
    /**
     * A non-negative demandType takes priority: codes 0 to 3 map to Normal, Degraded, Contrary or
     * Final, and code 4 or above gives the empty message without looking at inhibition. Only a
     * negative demandType lets a non-negative inhibitionDemandType go to getInhibitionDemandType.
     * The renderer uses this text to pick gray.
     */
    public String getDemandType(Object obj) {
        if(EventTrolley.class.cast(obj).demandType >= 0) {
            switch(EventTrolley.class.cast(obj).demandType) {
                case 0: return Shared.getMessage("Normal");
                case 1: return Shared.getMessage("Degraded");
                case 2: return Shared.getMessage("Contrary");
                case 3: return Shared.getMessage("Final");
            }
        }
        else if(EventTrolley.class.cast(obj).inhibitionDemandType >= 0) {
            return getInhibitionDemandType(obj);
        }
        return Shared.getMessage("");
    }

    /**
     * Maps trolleyGroupStatus codes 0 to 4 to signal aspects. The renderer turns the row blue when
     * this result is not an empty string, and checks it before the demand type.
     */
    public String getStatusTrolleyGroup(Object obj) {
        switch(EventTrolley.class.cast(obj).trolleyGroupStatus) {
            case 0: return Shared.getMessage("Horizontal");
            case 1: return Shared.getMessage("Horizontal blinking triangle");
            case 2: return Shared.getMessage("Horizontal fixed triangle");
            case 3: return Shared.getMessage("Vertical");
            case 4: return Shared.getMessage("Blinking vertical");
        }
        return Shared.getMessage("");
    }
    /**
     * Maps trolleyPhaseType codes 0 to 2; other codes give the translated empty message.
     */
    public String getTrolleyPhaseType(Object obj) {
        switch(EventTrolley.class.cast(obj).trolleyPhaseType) {
            case 0: return Shared.getMessage("Trolley");
            case 1: return Shared.getMessage("No trolley");
            case 2: return Shared.getMessage("Retractable");
        }
        return Shared.getMessage("");
    }
    /**
     * Looks the event's controller up in the shared device model. A null reference or an unknown
     * device gives an empty string; otherwise the result is the number from its DeviceInformation.
     */
    public String getControllerNumber(Object obj) {
        if(EventTrolley.class.cast(obj).controller == null) return "";
        Device d = Shared.model.modelDevices.getDevice(EventTrolley.class.cast(obj).controller);
        if(d == null) return "";
        return String.valueOf(((DeviceInformation) d.getDeviceInformation()).number);
    }
    /**
     * Same lookup as getControllerNumber, but returns the device's toString text.
     */
    public String getControllerName(Object obj) {
        if(EventTrolley.class.cast(obj).controller == null) return "";
        Device d = Shared.model.modelDevices.getDevice(EventTrolley.class.cast(obj).controller);
        if(d == null) return "";
        return d.toString();
    }
    /**
     * Maps taRelation codes 0 to 2 to on time, advanced or delayed.
     */
    public String getTaRelation(Object obj) {
        switch(EventTrolley.class.cast(obj).taRelation) {
            case 0: return Shared.getMessage("On time");
            case 1: return Shared.getMessage("Advanced");
            case 2: return Shared.getMessage("Delayed");
        }
        return Shared.getMessage("");
    }
    /**
     * Treats directionTw as a one-based index into the controller's linesDirection array, and
     * returns that entry's name when the entry exists. When the entry is null, the one at index
     * directionTw is used instead, and its name is matched case-insensitively against both
     * directions of each line in the first RTZ32_Area configuration; the opposite direction's name
     * is returned. For example, directionTw 2 with entry 1 null reads entry 2; if that matches
     * line.direction1, line.direction2's name comes back. Any exception inside the try, such as an
     * out-of-range index or no area device, gives the empty message.
     */
    public String getTrolleyDirection(Object obj) {
        Device d = Shared.model.modelDevices.getDevice(EventTrolley.class.cast(obj).controller);
        RTZ32_Controller controller = null;
        RTZ32_Area       area = null;
        if(d != null) {
            // Every device referenced by an event is expected to be an RTZ32_Controller; this cast
            // sits outside the try block.
            controller = (RTZ32_Controller)d;
            try {
                RTZ32_AreaConfiguration_Trolley_Line_Direction direction = controller.getDeviceInformation().linesDirection[EventTrolley.class.cast(obj).directionTw - 1];
                boolean isNull = false;
                if(direction == null) {
                    isNull = true;
                    direction = controller.getDeviceInformation().linesDirection[EventTrolley.class.cast(obj).directionTw];
                }
                String directionName = direction.name;
                if(!isNull) return directionName;
                d = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getCanonicalName()).get(0);
                area = (RTZ32_Area)d;
                for(RTZ32_AreaConfiguration_Trolley_Line line : area.getDeviceConfiguration().trolley.lines) {
                    if(line.direction1.name.equalsIgnoreCase(directionName)) {
                        if(isNull) return line.direction2.name;
                        else return line.direction1.name;
                    }
                    if(line.direction2.name.equalsIgnoreCase(directionName)) {
                        if(isNull) return line.direction1.name;
                        return line.direction2.name;
                    }
                }
            }
            catch(Exception ex) {}
        }
        return Shared.getMessage("");
    }
    /**
     * Uses the same index lookup as getTrolleyDirection but always searches the area lines. It
     * returns "Direction 1" or "Direction 2" for the side whose name matches. That side is swapped
     * when the one-based entry was null and the next index was used. For example, a present entry
     * matching line.direction2 gives "Direction 2". No match in any line gives the empty message.
     */
    public String getTrolleyDirectionTW(Object obj) {
        Device d = Shared.model.modelDevices.getDevice(EventTrolley.class.cast(obj).controller);
        RTZ32_Controller controller = null;
        RTZ32_Area   area = null;
        if(d != null) {
            controller = (RTZ32_Controller)d;
            try {
                RTZ32_AreaConfiguration_Trolley_Line_Direction direction = controller.getDeviceInformation().linesDirection[EventTrolley.class.cast(obj).directionTw - 1];
                boolean isNull = false;
                if(direction == null) {
                    isNull = true;
                    direction = controller.getDeviceInformation().linesDirection[EventTrolley.class.cast(obj).directionTw];
                }
                String directionName = direction.name;
                d = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getCanonicalName()).get(0);
                area = (RTZ32_Area)d;
                for(RTZ32_AreaConfiguration_Trolley_Line line : area.getDeviceConfiguration().trolley.lines) {
                    if(line.direction1.name.equalsIgnoreCase(directionName)) {
                        if(isNull) return Shared.getMessage("Direction 2");
                        else return Shared.getMessage("Direction 1");
                    }
                    if(line.direction2.name.equalsIgnoreCase(directionName)) {
                        if(isNull) return Shared.getMessage("Direction 1");
                        return Shared.getMessage("Direction 2");
                    }
                }
            }
            catch(Exception ex) {}
        }
        return Shared.getMessage("");
    }
    /**
     * Maps inhibitionDemandType codes 0 to 3 to the start or end of a time or entry inhibition.
     */
    public String getInhibitionDemandType(Object obj) {
        switch(EventTrolley.class.cast(obj).inhibitionDemandType) {
            case 0: return Shared.getMessage("Start demand inhibition time");
            case 1: return Shared.getMessage("End demand inhibition time");
            case 2: return Shared.getMessage("Start demand inhibition entry");
            case 3: return Shared.getMessage("End demand inhibition entry");
        }
        return Shared.getMessage("");
    }
    /**
     * Codes 0 to 4 of trolleyGroupStatusContravia are aspects, and codes 5 to 7 append the digits
     * 1 to 3 to the "Trolley group off" text. Any other code returns a plain empty string that is
     * not passed through getMessage.
     */
    public String getTrolleyGroupStatusBackTracking (Object obj) {
        switch(EventTrolley.class.cast(obj).trolleyGroupStatusContravia) {
            case 0: return Shared.getMessage("Horizontal");
            case 1: return Shared.getMessage("Blinking triangle");
            case 2: return Shared.getMessage("Fixed triangle");
            case 3: return Shared.getMessage("Vertical");
            case 4: return Shared.getMessage("Blinking vertical");
            case 5: return Shared.getMessage("Trolley group off") + "1";
            case 6: return Shared.getMessage("Trolley group off") + "2";
            case 7: return Shared.getMessage("Trolley group off") + "3";
        }
        return "";
    }

    /**
     * Maps the event type codes 0 to 4 to translated category names; other codes give the empty
     * message.
     */
    public String getEventType(Object obj) {
        switch (EventTrolley.class.cast(obj).type) {
            case 0:
                return Shared.getMessage("Detectors");
            case 1:
                return Shared.getMessage("Inhibitions");
            case 2:
                return Shared.getMessage("Demands");
            case 3:
                return Shared.getMessage("Groups state");
            case 4:
                return Shared.getMessage("Trolley state");
        }
        return Shared.getMessage("");
    }

    public String getPhaseNumber(Object obj) {
        // A negative phase number shows as a blank cell; the numeric getters below follow the same
        // rule for their fields.
        return EventTrolley.class.cast(obj).phaseNumber < 0   ? "" : String.valueOf(EventTrolley.class.cast(obj).phaseNumber);
    }
    public String getPlanNumber(Object obj) {
        return EventTrolley.class.cast(obj).plan < 0   ? "" : String.valueOf(EventTrolley.class.cast(obj).plan);
    }
    public String getCycleCounter(Object obj) {
        return EventTrolley.class.cast(obj).cycleCounter < 0 ? "" : String.valueOf(EventTrolley.class.cast(obj).cycleCounter);
    }
    public String getRealCycleCounter(Object obj) {
        return EventTrolley.class.cast(obj).realCycleCounter < 0 ? "" : String.valueOf(EventTrolley.class.cast(obj).realCycleCounter);
    }
    public String getApproachingTime(Object obj) {
        return EventTrolley.class.cast(obj).approachingTime < 0 ? "" : String.valueOf(EventTrolley.class.cast(obj).approachingTime);
    }
    public String getApproachingDifferenceTime(Object obj) {
        return EventTrolley.class.cast(obj).approachingDifferenceTime < 0 ? "" : String.valueOf(EventTrolley.class.cast(obj).approachingDifferenceTime);
    }
    public String getDetectorNumber(Object obj) {
        return EventTrolley.class.cast(obj).detectorNumber < 0 ? "" : String.valueOf(EventTrolley.class.cast(obj).detectorNumber);
    }
    //
    // Color Table Render
    //
    private class MyTableCellRenderColors extends FlatCellRender {
        /**
         * The renderer colours unselected cells by event kind: blue when getStatusTrolleyGroup has
         * text, gray when getDemandType has text, dark green otherwise.
         */
        private FlatLabel flatLabel         = new FlatLabel();
        private FlatLabel flatLabelSelected = new FlatLabel();

        public MyTableCellRenderColors(FlatTable flatTable) {
            super(flatTable);
            // flatLabel
            flatLabel.getLook().font                    = flatTable.getLook().cellFont;
            flatLabel.getLook().opaque                  = flatTable.getLook().cellOpaque;
            flatLabel.getLook().colorBackground         = flatTable.getLook().cellColorBackground;
            flatLabel.getLook().colorForeground         = flatTable.getLook().cellColorForeground;
            // flatLabelSelected
            flatLabelSelected.getLook().font            = flatTable.getLook().cellFontSelected;
            flatLabelSelected.getLook().opaque          = flatTable.getLook().cellOpaqueSelected;
            flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
            flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The base renderer builds the cell first, and a selected cell returns that component
            // unchanged, so selection styling wins over the event colours.
            Component       labelRetrieve = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The event is fetched from the table data at the row index passed to the renderer.
            EventTrolley eventTrolley = (EventTrolley) tableInputTraces.tableData.getData(row);
            // default colors
            if(labelRetrieve instanceof  FlatLabel) {
                // A fresh FlatLabel per call copies only the text and then takes the table's cell
                // look, so colour changes never touch the component the base renderer returned.
                FlatLabel label = new FlatLabel();
                label.setText(FlatLabel.class.cast(labelRetrieve).getText());
                if(isSelected) {
                    return labelRetrieve;
                }
                // table
                label.getLook().font                    = flatTable.getLook().cellFont;
                label.getLook().opaque                  = flatTable.getLook().cellOpaque;
                label.getLook().colorBackground         = flatTable.getLook().cellColorBackground;
                label.getLook().colorForeground         = flatTable.getLook().cellColorForeground;

                // The status check comes before the demand check, so an event that carries both
                // shows blue.
                if(!getStatusTrolleyGroup(eventTrolley).equals("")) {
                    FlatLabel.class.cast(label).getLook().colorForeground  = Color.blue;
                }
                else if(!getDemandType(eventTrolley).equals("")) {
                    FlatLabel.class.cast(label).getLook().colorForeground  = Color.GRAY;
                }
                else {
                    FlatLabel.class.cast(label).getLook().colorForeground  = Color.green.darker();
                }
                return label;
            }
            return labelRetrieve;
        }
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
        // no timer
    }

    @Override
    public void edit(boolean value) {
        // no edit
    }

    @Override
    public void reload() {
        // Only the table and the label are cleared; controllerEvent and currentPage are kept, so
        // any paging action that is still enabled reloads pages of the previous query.
        reloadTableEvent.accept(new ArrayList<>());
        labelCurrentPage.setText("");
    }

    private void getTableReport() {
        // The report is built from the table as it is now, so it holds the page currently loaded,
        // with timestamps in the long date format.
        ArticCustomReport customReport = new ArticCustomReport(Shared.getMessage("Trolley events"), tableInputTraces);
        customReport.setLongDateFormat();
        customReport.generateReport(this);
    }

    //
    // Return panel content
    //
    @Override
    public Component getPanelContent() {
        buttonPrint = new FlatSyncButton(Shared.getMessage("&Print table"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        // The button's preferred width is set from the width of its text.
        buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
        buttonPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                getTableReport();
            }
        });

        buttonAutoUpdate = new FlatToggleButton(Shared.getMessage("&Auto refresh"));
        buttonAutoUpdate.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/auto-download.png"));
        buttonAutoUpdate.addActionListener(evt -> {
            // While the toggle is on, the paging buttons and Get data are disabled; turning it off
            // re-enables both. Each click starts a doWhileAsync loop that keeps to the condition
            // given here.
            enableButtons.accept(!buttonAutoUpdate.isSelected());
            buttonTraces.setEnabled(!buttonAutoUpdate.isSelected());
            // refresh every second while the toggle is on and the window is visible
            ArticSwingUtils.doWhileAsync(()->prepareQueryNoEnable(), ()->buttonAutoUpdate.isSelected() && isVisible(), 1000);
        });

        FlatTabbedPane tabbedPane   = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        // Deselects the previous tab panel before selecting the new one. Every tab must be an
        // ArticPanel because of the cast.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if(panelSelected != null) panelSelected.deselection();
                panelSelected = (ArticPanel)tabbedPane.getSelectedComponent();
                panelSelected.selection();
            }
        });
        // Events tab panel: on selection it adds a separator and the auto-refresh toggle to the
        // window menu. On deselection it removes the toggle, and reload goes to the window's
        // reload.
        ArticFlatPanel panel = new ArticFlatPanel() {
            @Override
            public void selection() {
                WindowRTZTrolleyEvents.this.addButtonSeparator();
                WindowRTZTrolleyEvents.this.addButtonMenu(buttonAutoUpdate);
            }
            @Override
            public void deselection() {
                WindowRTZTrolleyEvents.this.removeComponentMenu(buttonAutoUpdate);
            }
            @Override
            public void reload() {
                WindowRTZTrolleyEvents.this.reload();
            }
        };
        // getPanelTop creates buttonTraces, getPanelCenter sets tableInputTraces and
        // reloadTableEvent, and getPanelPages sets enableButtons, labelCurrentPage and
        // reloadLabelPages. All three must have run before any query, paging or reload path is
        // used.
        panel.setNorthComponent(ArticFlatPanel.getPanelWith(getPanelTop()).withBottomBorder());
        panel.setCenterComponent(ArticFlatPanel.getPanelWith(getPanelCenter()).withTopAndBottomBorders());
        panel.setSouthComponent(ArticFlatPanel.getPanelWith(getPanelPages()).withTopBorder());
        tabbedPane.addTab(Shared.getMessage("Events"), panel);
        return ArticSwingUtils.getPanelWithBorders(tabbedPane, ArticSwingUtils.Border.BOTTOM);
    }
}
