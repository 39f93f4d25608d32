/*
 * Builds the Swing panel that shows and edits one area timetable strategy. A header table holds
 * its number, name, description, area and colour. Below it sits either an editing view or a
 * read-only list. In editing mode a daily schedule shows one task per strategy timetable, and
 * picking a task loads it into a task table and a subarea table. Buttons placed in the enclosing
 * FlatWindow then stamp control modes on the selected subarea rows, and the result is written back
 * into the timetable. In read-only mode every timetable subarea becomes one list row. All edits
 * write straight into the AreaConfigurationStrategy passed in.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatColorChooser;
import art.library.gui.flat.FlatColorPicker;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.colorpicker.model.ColorModel;
import art.library.gui.flat.schedule.PanelSchedule;
import art.library.gui.flat.schedule.ScheduleListener;
import art.library.gui.flat.schedule.ScheduleTask;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetable;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetableSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

/**
 * Components that configure a timetable strategy
 *
 */
public class PanelAreaConfigurationStrategy_2_bkp extends ArticFlatPanel {

    // configuration
    private AreaConfigurationArea areaConfiguration = null;
    /**
     * Model being edited. The header bindings, the colour picker, the schedule listener and the
     * subarea buttons all write into it or its timetables directly, with no separate save step.
     */
    private AreaConfigurationStrategy strategyConfiguration = null;
    // other components
    private FlatColorChooser flatColorChooser = null;
    // buttons
    private FlatButton buttonNothing = null;
    /**
     * Each subarea button stamps one control mode on the selected rows: nothing 0, macro 1,
     * timetable 2, plan selection 3, smart generation 4, local control 5.
     */
    private FlatButton buttonMacro = null;
    private FlatButton buttonSmartGeneration = null;
    private FlatButton buttonPlanSelection = null;
    private FlatButton buttonLocalControl;
    private FlatButton buttonTimetable;
    // gui
    private FlatTableInput tableGeneral = null;
    /**
     * Daily schedule holding one ScheduleTask per strategy timetable. Each task's object field
     * carries its AreaConfigurationStrategyTimetable.
     */
    private PanelSchedule panelSchedule = null;
    /**
     * Editing view of the subareas of the selected timetable. Its rows are
     * MyAreaConfigurationStrategyTimetableSubarea objects.
     */
    private FlatTableVerticalFilter tableSubareaEditing = null;
    /**
     * Shows the description, start time, end time and day type of the selected schedule task.
     */
    private FlatTableInput tableTask = null;
    /**
     * Read-only list whose rows are MyAreaConfigurationStrategyTimetableSubarea2 objects, one per
     * timetable and subarea pair.
     */
    private FlatTableVerticalFilter tableSubareaList = null;
    // panels
    private FlatPanel panelContent = null;

    // editing panel
    private FlatPanel panelEditing = null;
    // readonly panel
    private FlatPanel panelReadOnly = null;
    // others
    private Component[] components = null;
    /**
     * Chooses between the editing and read-only views in reload() and gates whether selection adds
     * window buttons. Only the constructor sets it.
     */
    private boolean editing = false;
    /**
     * Whether this panel is the active one. It is toggled through selection(boolean), and together
     * with editing it must be true before menu buttons are added.
     */
    private boolean selected = false;
    /**
     * Task last passed to selectionTask. setTaskName and
     * reloadAreaConfigurationStrategyTimetableSubarea both dereference it to reach its timetable,
     * so they need a task selected first.
     */
    private ScheduleTask scheduleTaskSelected = null;

    /**
     * Creates the strategy panel
     *
     * @param areaConfiguration
     * @param strategyConfiguration
     * @param components
     * @param editing
     * @param selected
     */
    public PanelAreaConfigurationStrategy_2_bkp(AreaConfigurationArea areaConfiguration, AreaConfigurationStrategy strategyConfiguration, Component[] components, boolean editing, boolean selected ) {
        // configuration
        this.areaConfiguration = areaConfiguration;
        this.strategyConfiguration = strategyConfiguration;
        this.components = components;
        this.editing = editing;
        // All fields are stored before initialise() and reload() run, because reload() reads
        // editing and strategyConfiguration. initialise() must come first, since reload()
        // dereferences the tables and the schedule that it creates.
        this.selected = selected;
        // initialise components
        initialise();
        // reload components
        reload();
    }

    /**
     * Sets the selection
     *
     * @param value
     */
    public void selection(boolean value) {
        // Stored before branching so that selectionInternal, which checks selected, sees the new
        // value.
        selected = value;
        // selected
        if (value) {
            selectionInternal();
        }        // unselected
        else {
            deselectionInternal();
        }
    }

    @Override
    public void selection() {
        // The ArticFlatPanel hooks route to the boolean form, so the flag and the window buttons
        // change together.
        selection(true);
    }

    @Override
    public void deselection() {
        selection(false);
    }

    /**
     * Adds or removes the window menu buttons depending on the subarea selection
     */
    private void selectionInternal() {
        // Any failure is swallowed and the rest of the menu update is skipped, for example a
        // ClassCastException when the root component is not a FlatWindow.
        try {
            // Buttons are offered only in editing mode while this panel is selected. Otherwise the
            // menu is left untouched.
            if (selected && editing) {
                // update window buttons
                FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
                // get selected rows
                Object[] objects = tableSubareaEditing.getSelectedData();
                // check for some selection
                if (objects.length > 0) {
                    // add options
                    window.addButtonSeparator();
                    // Runs whenever the subarea table selection changes, so the buttons show as
                    // soon as at least one row is picked.
                    window.addButtonMenu(buttonNothing);
                    window.addButtonMenu(buttonSmartGeneration);
                    window.addButtonMenu(buttonPlanSelection);
                    window.addButtonMenu(buttonLocalControl);
                    window.addButtonMenu(buttonTimetable);
                }                // remove buttons
                else {
                    // With no rows selected the buttons are taken away, since each of them acts
                    // only on getSelectedData().
                    window.removeComponentMenu(buttonNothing);
                    window.removeComponentMenu(buttonSmartGeneration);
                    window.removeComponentMenu(buttonPlanSelection);
                    window.removeComponentMenu(buttonLocalControl);
                    window.removeComponentMenu(buttonTimetable);
                }

                // revalidate menu
                window.addButtonSeparator();
                // Revalidation makes the window lay out its changed menu row.
                window.revalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the window menu buttons
     */
    private void deselectionInternal() {
        // Unlike selectionInternal, this runs regardless of editing and selected. That lets
        // reload() clear any buttons left from an earlier state. Failures are swallowed.
        try {
            // update window buttons
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            // remove from main menu
            window.removeComponentMenu(buttonNothing);
            window.removeComponentMenu(buttonSmartGeneration);
            window.removeComponentMenu(buttonPlanSelection);
            window.removeComponentMenu(buttonLocalControl);
            window.removeComponentMenu(buttonTimetable);

            // revalidate menu
            window.revalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Refills every component from strategyConfiguration. Buttons are removed first and re-offered
     * at the end by selectionInternal, so the menu matches the current mode and row selection.
     */
    @Override
    public void reload() {

        // remove buttons
        deselectionInternal();
        // set editable
        panelSchedule.setEditable(editing);

        // Header values and bindings. An exception here skips the rest of this block but not the
        // timetable block below.
        try {
            // set values
            tableGeneral.setEditable(editing);
            // The number goes into its field as text, so 12 becomes "12".
            tableGeneral.setValue(Shared.getMessage("Number"), strategyConfiguration.number + "");
            tableGeneral.setValue(Shared.getMessage("Name"), strategyConfiguration.name);
            tableGeneral.setValue(Shared.getMessage("Description"), strategyConfiguration.description);
            tableGeneral.setValue(Shared.getMessage("Area"), strategyConfiguration.group);

            // color button
            FlatButton buttonColor = (FlatButton) tableGeneral.getComponentValue(Shared.getMessage("Color"));
            // new Color(int) reads the low 24 bits as RGB and makes the colour fully opaque. Both
            // the normal and the disabled background are set, so the swatch looks the same whether
            // or not the button is enabled.
            buttonColor.getLook().colorBackground = new Color(strategyConfiguration.rgb);
            buttonColor.getLook().colorBackgroundDisabled = new Color(strategyConfiguration.rgb);
            buttonColor.revalidate();

            // set binds
            tableGeneral.setField(Shared.getMessage("Number"), this, "changeNumber");
            tableGeneral.setField(Shared.getMessage("Name"), this, "changeName");
            tableGeneral.setField(Shared.getMessage("Description"), strategyConfiguration, "description");
            tableGeneral.setField(Shared.getMessage("Area"), this, "changeGroup");

            // subareas table
            tableSubareaEditing.setEditable(editing);
        } catch (Exception e) {
        }

        // Builds the content of whichever view the mode selects. Failures are swallowed and leave
        // that view as it was.
        try {
            // editing mode
            if (editing) {
                // create tasks
                ArrayList<ScheduleTask> ltask = new ArrayList<ScheduleTask>();

                // find timetable
                for (AreaConfigurationStrategyTimetable strategyTimetable : strategyConfiguration.lstrategyTimetable) {
                    // obtener inicio y fin
                    Calendar calendar1 = Calendar.getInstance();
                    // Minutes since midnight are split into hour and minute on today's date. For
                    // example, minutesStart 570 gives hour 570/60 = 9 and minute 570 − 9·60 = 30,
                    // so 09:30 today. Seconds are zeroed, while milliseconds keep the current
                    // clock value.
                    calendar1.set(Calendar.HOUR_OF_DAY, (int) Math.floor(strategyTimetable.minutesStart / 60));
                    calendar1.set(Calendar.MINUTE, strategyTimetable.minutesStart - (calendar1.get(Calendar.HOUR_OF_DAY) * 60));
                    calendar1.set(Calendar.SECOND, 0);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(Calendar.HOUR_OF_DAY, (int) Math.floor(strategyTimetable.minutesEnd / 60));
                    calendar2.set(Calendar.MINUTE, strategyTimetable.minutesEnd - (calendar2.get(Calendar.HOUR_OF_DAY) * 60));
                    calendar2.set(Calendar.SECOND, 0);
                    // construir tarea de calendario
                    ScheduleTask task = new ScheduleTask(calendar1.getTimeInMillis(), calendar2.getTimeInMillis());
                    task.name = strategyTimetable.name;
                    task.object = strategyTimetable;
                    // agregar
                    ltask.add(task);
                }
                // editing mode
                // update table
                panelSchedule.clearScheduleListener();
                // Listeners are cleared before the new task list is set, and one fresh
                // MyScheduleListener is added afterwards. That way repeated reloads do not stack
                // listeners.
                panelSchedule.setScheduleTask(ltask);
                panelSchedule.addScheduleListener(new MyScheduleListener());
            } // read only mode
            else {
                // subarea list
                List<MyAreaConfigurationStrategyTimetableSubarea2> lsubarea = new ArrayList<MyAreaConfigurationStrategyTimetableSubarea2>();
                // Flattens timetables into rows, one per subarea entry. Two timetables with 3 and
                // 2 subareas give 5 rows, and a timetable with no subareas adds none.
                for (AreaConfigurationStrategyTimetable strategyTimetable : strategyConfiguration.lstrategyTimetable) {
                    for (AreaConfigurationStrategyTimetableSubarea subareaTimetable : strategyTimetable.lstrategySubareas) {
                        MyAreaConfigurationStrategyTimetableSubarea2 subarea = new MyAreaConfigurationStrategyTimetableSubarea2(strategyTimetable.minutesStart, strategyTimetable.minutesEnd, strategyTimetable.dayType, subareaTimetable);
                        lsubarea.add(subarea);
                    }
                }
                // update table
                tableSubareaList.table.clearSelection();
                tableSubareaList.tableData.setData(lsubarea.toArray());
            }

        } catch (Exception e) {
        }

        // editing content?
        if (editing) {
            // Adding at CENTER of a BorderLayout makes this the panel laid out there, in place of
            // the read-only panel that initialise() put there.
            panelContent.add(panelEditing, BorderLayout.CENTER);
        } // read only mode
        else {
            panelContent.add(panelReadOnly, BorderLayout.CENTER);
        }

        // update buttons
        selectionInternal();
    }

    /**
     * Initialise components
     */
    private void initialise() {

        // clear button
        buttonNothing = new FlatButton(Shared.getMessage("&None"));
        // Each menu button gets a preferred width equal to its text width and a preferred height
        // of zero.
        buttonNothing.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/eraser.png"));
        buttonNothing.setPreferredSize(new Dimension(buttonNothing.getStringWidth(), 0));
        buttonNothing.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.none();
            }
        });

        // macro buton
        buttonMacro = new FlatButton(Shared.getMessage("&Custom macro"));
        buttonMacro.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-scheme.png"));
        buttonMacro.setPreferredSize(new Dimension(buttonMacro.getStringWidth(), 0));
        buttonMacro.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.macro();
            }
        });
        // smart generation button
        buttonSmartGeneration = new FlatButton(Shared.getMessage("&Smart generation"));
        buttonSmartGeneration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-intelligence.png"));
        buttonSmartGeneration.setPreferredSize(new Dimension(buttonSmartGeneration.getStringWidth(), 0));
        buttonSmartGeneration.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.generation();
            }
        });
        // plan selection button
        buttonPlanSelection = new FlatButton(Shared.getMessage("&Plan selection"));
        buttonPlanSelection.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_junction.png"));
        buttonPlanSelection.setPreferredSize(new Dimension(buttonPlanSelection.getStringWidth(), 0));
        buttonPlanSelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.planSelection();
            }
        });

        buttonLocalControl = new FlatButton(Shared.getMessage("&Local control"));
        buttonLocalControl.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/control-local.png"));
        buttonLocalControl.setPreferredSize(new Dimension(buttonLocalControl.getStringWidth(), 0));
        buttonLocalControl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.localControl();
            }
        });

        buttonTimetable = new FlatButton(Shared.getMessage("&Timetable"));
        buttonTimetable.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/timetable.png"));
        buttonTimetable.setPreferredSize(new Dimension(buttonTimetable.getStringWidth(), 0));
        buttonTimetable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // save values
                PanelAreaConfigurationStrategy_2_bkp.this.timetable();
            }
        });

        // header
        FlatPanel panelHeader = new FlatPanel();

        // general data
        tableGeneral = new FlatTableInput(200);
        // add components
        tableGeneral.addNumericTextField(Shared.getMessage("Number"), 0d, 9999d, 24);
        tableGeneral.addTextField(Shared.getMessage("Name"), 24);
        tableGeneral.addTextField(Shared.getMessage("Description"), 24);
        tableGeneral.addTextField(Shared.getMessage("Area"), 24);
        // Colour is a button rather than a text field. Its look is flattened below so that the
        // background fill acts as a swatch, and clicking it opens the picker.
        tableGeneral.addButton(Shared.getMessage("Color"), "", 24);

        // configurar color por defecto
        FlatButton buttonColor = (FlatButton) tableGeneral.getComponentValue(Shared.getMessage("Color"));
        buttonColor.getLook().opaque = true;
        buttonColor.getLook().border = false;
        buttonColor.getLook().borderRollover = false;
        buttonColor.getLook().borderSelected = false;
        buttonColor.getLook().borderThickness = 0;
        buttonColor.revalidate();
        // agregar listener
        buttonColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PanelAreaConfigurationStrategy_2_bkp.this.colorSelection(e);
            }
        });
        tableGeneral.revalidate();

        // header
        panelHeader.setLayout(new BorderLayout());
        panelHeader.add(tableGeneral.getScrollPane());
        // Header height is fixed to the table's own height plus one pixel. Width is left to the
        // layout.
        panelHeader.setPreferredSize(new Dimension(0, tableGeneral.getDimensionHeight() + 1));

        // panel 
        panelContent = new FlatPanel();

        // create editing panel
        panelEditing = new FlatPanel();

        // schedule
        // background
        FlatPanel panelScheduleContainer = new FlatPanel();
        // schedule editor
        panelSchedule = new PanelSchedule((byte) 1, 5);
        // Starts non-editable. reload() enables it only in editing mode.
        panelSchedule.setEditable(false);
        // layout
        panelScheduleContainer.setLayout(new BorderLayout());
        panelScheduleContainer.add(panelSchedule, BorderLayout.CENTER);
        // separators
        panelScheduleContainer.setRaisedBorder(0, 0, 0, 1);
        // The schedule column is fixed at 400 pixels wide on the west side of the editing view.
        panelScheduleContainer.setPreferredSize(new Dimension(400, 0));

        // day type
        String[] daysType = {Shared.getMessage("Working day"),
            Shared.getMessage("Holiday"), Shared.getMessage("Previous to holiday")};

        // subareas
        FlatPanel panelTaskDetails = new FlatPanel();

        // task header
        FlatPanel panelTaskHeader = new FlatPanel();

        // task info
        tableTask = new FlatTableInput(200);
        // The MaskFormatter constructor throws ParseException, hence the guard. A failure leaves
        // the task table partly built.
        try {
            // horas del dia
            MaskFormatter formatHour = new MaskFormatter("##:##");
            // The mask takes exactly four digits around the colon, such as 09:30.
            formatHour.setValidCharacters("0123456789");
            // agregar campos
            tableTask.addTitle(Shared.getMessage("Schedule"), 22);
            tableTask.addTextField(Shared.getMessage("Description"), 22);
            tableTask.addFormatedText(Shared.getMessage("Start time"), formatHour, 22);
            tableTask.addFormatedText(Shared.getMessage("End time"), formatHour, 22);
            // Combo indices 0, 1 and 2 are working day, holiday and previous to holiday.
            // setTaskName stores the chosen index as the timetable dayType, and selectionTask
            // shows the stored one.
            tableTask.addComboBox(Shared.getMessage("Day type"), daysType, 24);
            tableTask.addTitle(Shared.getMessage("Subareas"), 22);
            // set field to the table
            tableTask.setField(Shared.getMessage("Description"), this, "setTaskName");
            tableTask.revalidate();
        } catch (Exception e) {
        }
        // header info
        panelTaskHeader.setLayout(new BorderLayout());
        panelTaskHeader.add(tableTask.getScrollPane());
        panelTaskHeader.setPreferredSize(new Dimension(0, tableTask.getDimensionHeight() + 1));

        // data model    
        tableSubareaEditing = new FlatTableVerticalFilter("Table subareas");
        // add columns for filters
        tableSubareaEditing.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage(" "), "getAssigned", 0.1f, false, true, 0));
        tableSubareaEditing.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", 0.2f, false, true, 0));
        tableSubareaEditing.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control mode"), "getControlMode", 0.2f, false, true, 2));
        tableSubareaEditing.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Day type"), "dayType", 0.2f, true, true, 2));
        // initialise table
        tableSubareaEditing.initialise();
        // new and delete options
        tableSubareaEditing.allowEditing(false);
        tableSubareaEditing.setNewable(false);
        tableSubareaEditing.setDeletable(false);
        // default column to sort
        tableSubareaEditing.tableData.properties.sortNameColumn = Shared.getMessage("Subarea");
        tableSubareaEditing.tableData.properties.sortAscendent = true;
        // Multiple-interval selection lets one button press set many subareas at once.
        tableSubareaEditing.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableSubareaEditing.setMinimumSize(new Dimension(0, 0));
        // Row selection changes show or hide the menu buttons through MyFlatTableListener1.
        tableSubareaEditing.addFlatTableListener(new MyFlatTableListener1());

        // subareas panel
        panelTaskDetails.setLayout(new BorderLayout());
        panelTaskDetails.setRaisedBorder(0, 1, 0, 0);
        panelTaskDetails.add(panelTaskHeader, BorderLayout.NORTH);
        panelTaskDetails.add(tableSubareaEditing, BorderLayout.CENTER);

        // editing panel
        panelEditing.setLayout(new BorderLayout());
        panelEditing.add(getPanelTitle(Shared.getMessage("Daily timetable")), BorderLayout.NORTH);
        panelEditing.add(panelScheduleContainer, BorderLayout.WEST);
        panelEditing.add(panelTaskDetails, BorderLayout.CENTER);

        // read only panel
        panelReadOnly = new FlatPanel();

        // data model    
        tableSubareaList = new FlatTableVerticalFilter("Table subareas");
        // add columns for filters
        tableSubareaList.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Start"), "startTime", 0.1f, false, true, 0));
        tableSubareaList.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("End"), "endTime", 0.1f, false, true, 0));
        tableSubareaList.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", 0.2f, false, true, 0));
        tableSubareaList.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control mode"), "controlMode", 0.25f, false, true, 2));
        tableSubareaList.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Day type"), "dayType", 0.25f, true, true, 2));
        // initialise table
        tableSubareaList.initialise();
        // new and delete options
        tableSubareaList.allowEditing(false);
        tableSubareaList.setNewable(false);
        tableSubareaList.setDeletable(false);
        // default column to sort
        tableSubareaList.tableData.properties.sortNameColumn = Shared.getMessage("Start");
        tableSubareaList.tableData.properties.sortAscendent = true;
        tableSubareaList.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        tableSubareaList.setMinimumSize(new Dimension(0, 0));
        // Shares the listener type. In read-only mode selectionInternal does nothing, so selecting
        // rows here adds no buttons.
        tableSubareaList.addFlatTableListener(new MyFlatTableListener1());

        // read only panel
        panelReadOnly.setLayout(new BorderLayout());
        panelReadOnly.add(tableSubareaList, BorderLayout.CENTER);

        // content
        panelContent.setLayout(new BorderLayout());
        // The read-only view is the initial centre. reload() swaps in the editing view when
        // editing is true.
        panelContent.add(panelReadOnly, BorderLayout.CENTER);

        // proceso
        setLayout(new BorderLayout());
        add(panelHeader, BorderLayout.NORTH);
        add(panelContent, BorderLayout.CENTER);
    }

    /**
     * Bound to the task Description field. It writes the text to the task name and description and
     * to its timetable name. It also copies the current Day type combo index into the timetable,
     * so the day type is stored at description edits. Any failure, such as no task selected yet,
     * is swallowed.
     */
    private void setTaskName(String value) {
        try {
            scheduleTaskSelected.name = value;
            scheduleTaskSelected.description = value;
            AreaConfigurationStrategyTimetable strategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTaskSelected.object;
            strategyTimetable.name = value;
            strategyTimetable.dayType = tableTask.getValueIndex(Shared.getMessage("Day type"));
            // update gui
            panelSchedule.repaint();
        } catch (Exception e) {
        }
    }

    /**
     * Listener de cuando se seleccionan las subareas
     *
     */
    private class MyFlatTableListener1 extends FlatTableListener {

        /**
         * Any change in row selection re-applies the current selected state. That adds or removes
         * the menu buttons depending on whether rows are now selected.
         */
        @Override
        public void selection(Object[] objects) {
            // update buttons
            PanelAreaConfigurationStrategy_2_bkp.this.selection(selected);
        }

        /**
         * Double clicks, edits, additions, deletions and cell buttons are ignored. Rows change
         * only through the menu buttons.
         */
        @Override
        public void doubleClick(Object[] objects) {

        }

        @Override
        public void modified(Object object) {
        }

        @Override
        public void add(int rows) {
        }

        @Override
        public void delete(Object[] data, KeyEvent evt) {
        }

        @Override
        public void button(Object value, Object[] data) {
        }
    }

    /**
     * Clears the selected rows by setting assigned to false and the mode to 0, so the rebuild
     * below drops them from the timetable.
     */
    private void none() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            // Rows are cast to MyAreaConfigurationStrategyTimetableSubarea, the only type that
            // selectionTask puts in this table.
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = false;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 0;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();

    }

    /**
     * Marks the selected rows assigned with mode 1. The stamping methods below differ only in the
     * mode they set: generation 4, local control 5, timetable 2, plan selection 3.
     */
    private void macro() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 1;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    private void generation() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 4;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    private void localControl() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 5;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    private void timetable() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 2;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    private void planSelection() {
        // seleccionaddos
        for (Object object : tableSubareaEditing.getSelectedData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 3;
        }
        // update table
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Opens a colour picker popup under the clicked colour button. Each colour change immediately
     * writes the RGB into the strategy and recolours the button. There is no cancel, so closing
     * the popup keeps the last colour picked.
     */
    private void colorSelection(ActionEvent event) {
        try {
            // create color picker
            final FlatButton buttonColor = (FlatButton) event.getSource();
            final FlatColorPicker colorPicker = new FlatColorPicker(true, true);
            // update strategy and button color on change
            colorPicker.addColorListener((ColorModel coloModel) -> {
                // save color
                strategyConfiguration.rgb = coloModel.getColor().getRGB();
                buttonColor.getLook().colorBackground = coloModel.getColor();
                buttonColor.getLook().colorBackgroundDisabled = coloModel.getColor();
                buttonColor.revalidate();
            });
            // The picker starts from the button's current background, which reload() set from
            // strategyConfiguration.rgb.
            colorPicker.setColor(buttonColor.getLook().colorBackground);

            // show popup with box
            FlatPopupMenu popupColor = new FlatPopupMenu();
            popupColor.setPreferredSize(new Dimension(564, 248));
            popupColor.add(colorPicker);
            // Setting x to the button width minus 564 lines the popup's right edge up with the
            // button's. A 200 px button gives x = −364. Setting y to the button height places the
            // popup just below the button.
            popupColor.show(buttonColor, buttonColor.getWidth() - 564, buttonColor.getHeight());
        } catch (Exception e) {
        }
    }

    /**
     * Update subareas timetable configuration
     */
    private void reloadAreaConfigurationStrategyTimetableSubarea() {
        // subareas strategy
        List<AreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<AreaConfigurationStrategyTimetableSubarea>();
        // for every table cell
        for (Object object : tableSubareaEditing.getData()) {
            // get object
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            // A fresh model object is built for every table row, not only the selected ones, but
            // it is kept only when assigned. Unassigned rows, such as those cleared by none(),
            // drop out. The new list replaces the one on scheduleTaskSelected's timetable.
            AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = new AreaConfigurationStrategyTimetableSubarea();
            // agregar solo seleccionadas
            if (myAreaConfigurationStrategyTimetableSubarea.assigned) {
                // save values
                areaConfigurationStrategyTimetableSubarea.controlMode = myAreaConfigurationStrategyTimetableSubarea.controlMode;
                areaConfigurationStrategyTimetableSubarea.macro = myAreaConfigurationStrategyTimetableSubarea.macro;
                areaConfigurationStrategyTimetableSubarea.subarea = myAreaConfigurationStrategyTimetableSubarea.subarea;
                // agregar
                lstrategySubareas.add(areaConfigurationStrategyTimetableSubarea);
            }
        }
        // obtener strategy seleccionado
        AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTaskSelected.object;
        // update selected timetable subareas
        areaConfigurationStrategyTimetable.lstrategySubareas = lstrategySubareas;
        // update gui
        tableSubareaEditing.repaint();
    }

    /**
     * Selection task
     *
     * @param scheduleTask
     */
    private void selectionTask(ScheduleTask scheduleTask) {
        // editing mode selection
        // task update
        scheduleTaskSelected = scheduleTask;
        // fix task
        fixTask(scheduleTask);
        // recovery configuration area strategy timetable
        if (scheduleTask.object == null) {
            // pedir espacio en memoria
            scheduleTask.object = new AreaConfigurationStrategyTimetable();
            // default week day type
            strategyConfiguration.addAreaConfigurationStrategyTimetable((AreaConfigurationStrategyTimetable) scheduleTask.object, 1);
        }
        // Here object is never null: a task without one was just given a fresh timetable, also
        // registered in strategyConfiguration with argument 1. Start and end minutes are then
        // recomputed from the calendars after fixTask has ordered them and kept them on today. For
        // example, 09:30 to 11:00 gives minutesStart 570 and minutesEnd 660.
        AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTask.object;

        // time start
        areaConfigurationStrategyTimetable.minutesStart = (scheduleTask.calendarBegin.get(Calendar.HOUR_OF_DAY) * 60) + scheduleTask.calendarBegin.get(Calendar.MINUTE);
        // time end
        areaConfigurationStrategyTimetable.minutesEnd = (scheduleTask.calendarEnd.get(Calendar.HOUR_OF_DAY) * 60) + scheduleTask.calendarEnd.get(Calendar.MINUTE);

        // list to show
        List<MyAreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<MyAreaConfigurationStrategyTimetableSubarea>();
        // find subareas in previous configuration
        for (AreaConfigurationSubarea subareaConfiguration : areaConfiguration.lsubarea) {
            // find subarea in previous strategy
            AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = areaConfigurationStrategyTimetable.getSubarea(subareaConfiguration.identifier);
            // editing mode
            if (editing && areaConfigurationStrategyTimetableSubarea == null) {
                // agregar
                lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(subareaConfiguration, false));
            }
            // editing mode
            if (editing && areaConfigurationStrategyTimetableSubarea != null) {
                // agregar
                lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(areaConfigurationStrategyTimetableSubarea));
            }
        }
        // agregar configuracion de area a objeto
        scheduleTask.object = areaConfigurationStrategyTimetable;
        // formatting
        DecimalFormat format1 = new DecimalFormat("00");
        // write values
        tableTask.setValue(Shared.getMessage("Description"), scheduleTask.name);
        // Times are shown zero-padded, so 9 h 5 min becomes 09:05.
        tableTask.setValue(Shared.getMessage("Start time"), format1.format(scheduleTask.calendarBegin.get(Calendar.HOUR_OF_DAY)) + ":" + format1.format(scheduleTask.calendarBegin.get(Calendar.MINUTE)));
        tableTask.setValue(Shared.getMessage("End time"), format1.format(scheduleTask.calendarEnd.get(Calendar.HOUR_OF_DAY)) + ":" + format1.format(scheduleTask.calendarEnd.get(Calendar.MINUTE)));
        // load day type of the selected timetable into the combo
        String[] daysType = {Shared.getMessage("Working day"),
            Shared.getMessage("Holiday"), Shared.getMessage("Previous to holiday")};
        // The day type is shown only when it is a valid combo index from 0 to 2. Otherwise the
        // combo keeps its previous value.
        if (areaConfigurationStrategyTimetable.dayType >= 0 && areaConfigurationStrategyTimetable.dayType < daysType.length) {
            tableTask.setValue(Shared.getMessage("Day type"), daysType[areaConfigurationStrategyTimetable.dayType]);
        }
        // enable components
        tableTask.setEditable(editing);
        // disable start and end time
        tableTask.setEditable(Shared.getMessage("Start time"), false);
        // setEditable(editing) above enables every field, so start and end time are switched back
        // to read-only afterwards.
        tableTask.setEditable(Shared.getMessage("End time"), false);
        // update table
        tableSubareaEditing.table.clearSelection();
        // Rows follow the order of areaConfiguration.lsubarea. Subareas missing from the timetable
        // appear unassigned with mode 0, while present ones copy mode and macro and count as
        // assigned. Outside editing mode the list stays empty.
        tableSubareaEditing.tableData.setData(lstrategySubareas.toArray());
        // update gui
        tableSubareaEditing.repaint();
    }

    /**
     * Private class for adding subareas information
     *
     */
    private class MyAreaConfigurationStrategyTimetableSubarea {

        /**
         * Mutable row for the editing table. macro defaults to empty text and controlMode to 0.
         */
        public String subarea = null;
        public String macro = "";
        public boolean assigned = false;
        public int controlMode = 0;

        /**
         * Row for a subarea absent from the timetable. Only the identifier is copied, and the mode
         * stays 0.
         */
        public MyAreaConfigurationStrategyTimetableSubarea(AreaConfigurationSubarea subarea, boolean assigned) {
            this.subarea = subarea.identifier;
            this.assigned = assigned;
        }

        /**
         * Row for a subarea already in the timetable. It copies that entry's values and is marked
         * assigned.
         */
        public MyAreaConfigurationStrategyTimetableSubarea(AreaConfigurationStrategyTimetableSubarea subareaStrategy) {
            this.subarea = subareaStrategy.subarea;
            this.macro = subareaStrategy.macro;
            this.controlMode = subareaStrategy.controlMode;
            this.assigned = true;
        }

        /**
         * The checkbox value follows controlMode, not the assigned field. none() keeps the two
         * together by setting false and 0 at once.
         */
        public boolean getAssigned() {
            return controlMode != 0;
        }

        /**
         * Turns the mode number into a display name through the model's name lookup and then the
         * message lookup.
         */
        public String getControlMode() {
            return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(controlMode));
        }
    }

    /**
     * Task schedule model
     *
     */
    private class MyAreaConfigurationStrategyTimetableSubarea2 {

        /**
         * Display-only row for the read-only list. Times are stored already formatted and the
         * control mode as its display name.
         */
        public int dayType;
        public String startTime;
        public String endTime;
        public String subarea;
        public String controlMode;
        public String macro;

        public MyAreaConfigurationStrategyTimetableSubarea2(int minutesStart, int minutesEnd, int daytype, AreaConfigurationStrategyTimetableSubarea subareaTimetable) {
            // format
            startTime = getTime(minutesStart);
            endTime = getTime(minutesEnd);
            // save values
            dayType = daytype;
            subarea = subareaTimetable.subarea;
            controlMode = getControlMode(subareaTimetable.controlMode);
            macro = subareaTimetable.macro;
        }

        /**
         * Splits minutes since midnight into hours and minutes. For example, 1439 gives 1439/60 =
         * 23 and 1439 − 1380 = 59, shown as 23:59, while 1440 would show as 24:00.
         */
        private String getTime(int minutes) {
            // get hours
            int hours = (int) Math.floor(minutes / 60);
            // get remaining minutes
            int mins = minutes - (hours * 60);
            // formatting
            DecimalFormat formato1 = new DecimalFormat("00");
            return formato1.format(hours) + ":" + formato1.format(mins);
        }

        public String getControlMode(int controlMode) {
            return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(controlMode));
        }
    }

    /**
     * Fix task hour
     *
     * @param scheduleTask
     */
    private void fixTask(ScheduleTask scheduleTask) {
        // fixes
        try {
            // obtener fecha actual
            Calendar calendar = Calendar.getInstance();
            // change hours
            if (scheduleTask.calendarBegin.getTimeInMillis() > scheduleTask.calendarEnd.getTimeInMillis()) {
                // switch values
                Calendar aux = scheduleTask.calendarBegin;
                // Begin and end swap when begin is later, so 11:00 to 09:00 becomes 09:00 to
                // 11:00.
                scheduleTask.calendarBegin = scheduleTask.calendarEnd;
                scheduleTask.calendarEnd = aux;
            }
            // compare start day with today
            if (calendar.get(Calendar.DAY_OF_MONTH) != scheduleTask.calendarBegin.get(Calendar.DAY_OF_MONTH)) {
                // set day
                scheduleTask.calendarBegin.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                // minimum hours
                scheduleTask.calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
                // A begin whose day of month differs from today's is moved to today at 00:00. Only
                // the day of month is compared and set.
                scheduleTask.calendarBegin.set(Calendar.MINUTE, 0);
            }
            // compare end day with today
            if (calendar.get(Calendar.DAY_OF_MONTH) != scheduleTask.calendarEnd.get(Calendar.DAY_OF_MONTH)) {
                // set day
                scheduleTask.calendarEnd.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                // maximum hours
                scheduleTask.calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                // Likewise, an end on another day of month is moved to today at 23:59. An end that
                // spilled past midnight is therefore cut to 23:59 today.
                scheduleTask.calendarEnd.set(Calendar.MINUTE, 59);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Listener of schedule task changes
     *
     */
    private class MyScheduleListener extends ScheduleListener {

        @Override
        public void visibleDates(long millisDateStart, long millisDateEnd) {
            int count = 0;
        }

        /**
         * Selection, change and addition all go through selectionTask. It reloads the task table
         * and the subarea table and rewrites the timetable's start and end minutes.
         */
        @Override
        public void scheduleTaskSelected(ScheduleTask scheduleTask) {
            selectionTask(scheduleTask);
        }

        @Override
        public void scheduleTaskSelected() {
        }

        @Override
        public void scheduleTaskChanged(ScheduleTask scheduleTask) {
            selectionTask(scheduleTask);
        }

        @Override
        public void scheduleTaskAdded(ScheduleTask scheduleTask) {
            selectionTask(scheduleTask);
        }

        /**
         * Removes the task's timetable from the strategy by equality on task.object. It then
         * blanks and disables the task fields and empties the subarea table.
         */
        @Override
        public void scheduleTaskRemoved(ScheduleTask scheduleTask) {
            // quitar de la configuracion
            strategyConfiguration.lstrategyTimetable.remove(scheduleTask.object);
            // clear windows details and table details
            tableTask.setValue(Shared.getMessage("Start time"), "");
            tableTask.setValue(Shared.getMessage("End time"), "");
            tableTask.setValue(Shared.getMessage("Description"), "");
            // disable components
            tableTask.setEditable(false);
            // clear table of subareas
            tableSubareaEditing.table.clearSelection();
            tableSubareaEditing.tableData.clearData();
        }

        /**
         * Clearing the schedule drops every timetable of the strategy.
         */
        @Override
        public void scheduleTaskCleared() {
            // remove all timetables
            strategyConfiguration.lstrategyTimetable.clear();
        }
    }

    /**
     * Change the strategy name
     *
     * @param value
     */
    private void changeName(String value) {
        // try
        try {
            // keep previous name
            String previousName = strategyConfiguration.name;
            // save value
            strategyConfiguration.name = value;
            // update window tabbedPane
            for (Component component : components) {
                // window component
                if (component instanceof FlatTabbedPane) {
                    // make cast
                    FlatTabbedPane flatTabbedPane = (FlatTabbedPane) component;
                    // update all childrens tab names
                    for (int i = 0; i < flatTabbedPane.getComponentCount(); i++) {
                        // update name
                        if (flatTabbedPane.getTitleAt(i).equalsIgnoreCase(previousName)) {
                            // Tabs in any FlatTabbedPane among components whose title matches the
                            // old name, ignoring case, take the new name. Every component is then
                            // repainted. With a null previous name no tab matches.
                            flatTabbedPane.setTitleAt(i, value);
                        }
                    }
                }
                // update gui
                component.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Change the strategy number
     *
     * @param value
     */
    private void changeNumber(Integer value) {
        // try
        try {
            // save value
            strategyConfiguration.number = value;
            // repaint components
            for (Component component : components) {
                // update gui
                component.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Change the strategy group
     *
     * @param value
     */
    private void changeGroup(String value) {
        // try
        try {
            // save value
            strategyConfiguration.group = value;
            // repaint components
            for (Component component : components) {
                // update gui
                component.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a title strip: a one-row FlatTableInput whose height plus one pixel fixes the panel
     * height, with a raised line along its bottom edge.
     */
    private FlatPanel getPanelTitle(String title) {
        FlatPanel panel = new FlatPanel();
        FlatTableInput table = new FlatTableInput(200);
        table.addTitle(title, 24);
        table.revalidate();
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
        panel.add(table.getScrollPane(), BorderLayout.NORTH);
        panel.setRaisedBorder(0, 0, 1, 0);
        return panel;
    }
}
