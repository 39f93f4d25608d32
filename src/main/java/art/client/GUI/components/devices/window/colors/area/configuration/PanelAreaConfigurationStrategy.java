/*
 * Builds a panel for viewing or editing one colour strategy of an area: a property table (number,
 * name, description, area, colour) on top and four day-type timetable tabs below. reload copies
 * the strategy's fields into the property table and binds rows to members by name. In editing mode
 * it turns each timetable's minute range into a schedule task dated today; otherwise it flattens
 * every timetable's subareas into read-only rows. Schedule callbacks pass through selectionTask,
 * which fixes the task's times, writes its minutes back into the timetable and fills the subarea
 * table that the control-mode actions then edit. Name, number and area changes repaint the
 * components passed in, so the views that show the strategy stay current.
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
import art.library.gui.flat.schedule.ScheduleListener;
import art.library.gui.flat.schedule.ScheduleTask;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetable;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetableSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;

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

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds one strategy of one area; the same area and strategy references are handed to each of the
 * four timetable tab panels built in initialise.
 */
public class PanelAreaConfigurationStrategy extends FlatPanel {

    private AreaConfigurationArea areaConfiguration = null;
    private AreaConfigurationStrategy strategyConfiguration = null;
    private FlatColorChooser flatColorChooser = null;
    private FlatTableInput tableConfiguration = null;
    private FlatTableVerticalFilter tableSubareas = null;
    private FlatTableInput tableTask = null;
    private FlatTableVerticalFilter tableSubareasTimetable = null;
    private FlatPanel panelTabs = null;

    private FlatPanel panelThird = null;
    private FlatPanel panelSeventh = null;

    /**
     * Components that display this strategy elsewhere; they are repainted after a name, number or
     * area change, and any FlatTabbedPane among them has the matching tab title renamed.
     */
    private Component components[] = null;
    /**
     * Chooses between the schedule-task branch and the flattened read-only branch of reload, and
     * sets whether the property and task tables can be edited.
     */
    private boolean editing = false;
    private boolean selected = false;

    /**
     * Task last passed to selectionTask; setTaskName and
     * reloadAreaConfigurationStrategyTimetableSubarea treat its object as the timetable being
     * edited, so selectionTask has to run before either of them.
     */
    private ScheduleTask scheduleTaskSelected = null;
    /**
     * Tab panel now shown, set by the tab change listener; it is null until that listener has run
     * at least once.
     */
    private ArticFlatPanel selectedPanel = null;

    /**
     * initialise has to run before reload, because reload writes into the tables that initialise
     * creates.
     */
    public PanelAreaConfigurationStrategy (AreaConfigurationArea _area, AreaConfigurationStrategy _strategy, Component components[], boolean _editing, boolean _selected) {
        super();
    	this.areaConfiguration = _area;
    	this.strategyConfiguration = _strategy;
        this.components = components;
    	this.editing = _editing;
        this.selected = _selected;
        initialise();
        reload();
    }

    /**
     * Stores the flag before dispatching, because selectionInternal only acts when selected is
     * already true.
     */
    public void selection (boolean _selected) {
        this.selected = _selected;
        if (_selected) selectionInternal();
        else deselectionInternal();
    }

    /**
     * Sets this panel's own state first, then forwards the selection to the visible tab panel so
     * that both agree.
     */
    @Override
    public void selection() {
        selection(true);
        if (this.selectedPanel != null) this.selectedPanel.selection();
    }

    @Override
    public void deselection() {
        selection(false);
        if (this.selectedPanel != null) this.selectedPanel.deselection();
    }

    /**
     * Acts only when the panel is both selected and editable; any exception from the root lookup
     * or the FlatWindow cast is caught and ignored.
     */
    private void selectionInternal() {
        try {
            if (this.selected && this.editing) {
                FlatWindow root = (FlatWindow) SwingUtilities.getRoot(this);
            }
        }
        catch (Exception e) {}
    }
    
    private void deselectionInternal() {}

    /**
     * The property section and the timetable section sit in separate try blocks, so an exception
     * while filling one still lets the other run.
     */
    public void reload() {
        deselectionInternal();
        
        // configuration
        try {
            this.tableConfiguration.setEditable(this.editing);
            // The number is turned into text by string concatenation, since the table takes string
            // values.
            this.tableConfiguration.setValue(Shared.getMessage("Number"), "" + this.strategyConfiguration.number);
            this.tableConfiguration.setValue(Shared.getMessage("Name"), this.strategyConfiguration.name);
            this.tableConfiguration.setValue(Shared.getMessage("Description"), this.strategyConfiguration.description);
            this.tableConfiguration.setValue(Shared.getMessage("Area"), this.strategyConfiguration.group);
            // Both the enabled and the disabled background get the strategy colour, so the swatch
            // shows the same colour when the table is read-only.
            FlatButton buttonColor = (FlatButton) this.tableConfiguration.getComponentValue(Shared.getMessage("Color"));
            buttonColor.getLook().colorBackground = new Color(this.strategyConfiguration.rgb);
            buttonColor.getLook().colorBackgroundDisabled = new Color(this.strategyConfiguration.rgb);
            buttonColor.revalidate();

            // The string names a member of the target object: changeNumber, changeName and
            // changeGroup are private methods of this class, while description is a field of the
            // strategy itself, so renaming any of them means changing these strings too.
            this.tableConfiguration.setField(Shared.getMessage("Number"), this, "changeNumber");
            this.tableConfiguration.setField(Shared.getMessage("Name"), this, "changeName");
            this.tableConfiguration.setField(Shared.getMessage("Description"), this.strategyConfiguration, "description");
            this.tableConfiguration.setField(Shared.getMessage("Area"), this, "changeGroup");

            this.tableSubareas.setEditable(this.editing);
        }
        catch (Exception e) {}
    
        // timetables
        try {
            if (this.editing) {
                ArrayList<ScheduleTask> tasks = new ArrayList<>();
                for (AreaConfigurationStrategyTimetable strategyTimetable : this.strategyConfiguration.lstrategyTimetable) {
                    // Puts the start on today's date. For minutesStart 615, the hour is 615 / 60 =
                    // 10 and the minute is 615 - 10*60 = 15, which gives 10:15:00.
                    Calendar begin = Calendar.getInstance();
                    begin.set(Calendar.HOUR_OF_DAY, (int) Math.floor(strategyTimetable.minutesStart / 60));
                    begin.set(Calendar.MINUTE, strategyTimetable.minutesStart - begin.get(Calendar.HOUR_OF_DAY)*60);
                    begin.set(Calendar.SECOND, 0);

                    // Same conversion for the end; for minutesEnd 1439 this gives 23:59:00.
                    Calendar end = Calendar.getInstance();
                    end.set(Calendar.HOUR_OF_DAY, (int) Math.floor(strategyTimetable.minutesEnd / 60));
                    end.set(Calendar.MINUTE, strategyTimetable.minutesEnd - end.get(Calendar.HOUR_OF_DAY)*60);
                    end.set(Calendar.SECOND, 0);

                    // The task keeps the timetable in its object field, so later schedule
                    // callbacks can reach the model entry from the task alone.
                    ScheduleTask task = new ScheduleTask(begin.getTimeInMillis(), end.getTimeInMillis());
                    task.name = strategyTimetable.name;
                    task.object = strategyTimetable;
                    tasks.add(task);
                }
            }
            else {
                // Builds one row per pair of timetable and subarea, each carrying that timetable's
                // start, end and day type. Two timetables with 3 and 2 subareas give 5 rows; a
                // timetable with no subareas gives none.
                List<MyAreaConfigurationStrategyTimetableSubarea2> subareas = new ArrayList<>();
                for (AreaConfigurationStrategyTimetable strategyTimetable : this.strategyConfiguration.lstrategyTimetable) {
                    for (AreaConfigurationStrategyTimetableSubarea subareaTimetable : strategyTimetable.lstrategySubareas) {
                        MyAreaConfigurationStrategyTimetableSubarea2 subarea = new MyAreaConfigurationStrategyTimetableSubarea2(strategyTimetable.minutesStart, strategyTimetable.minutesEnd, strategyTimetable.dayType, subareaTimetable);
                        subareas.add(subarea);
                    }
                }

                // The selection is cleared before the data is swapped, so no row selection from
                // the old data is kept over the new rows.
                this.tableSubareasTimetable.table.clearSelection();
                this.tableSubareasTimetable.tableData.setData(subareas.toArray());
            }
        }
        catch (Exception e) {}
        
        if (this.editing) {
        }
        // Pairs with the deselectionInternal call at the start of reload, so the selected state is
        // applied again once the data is refreshed.
        selectionInternal();
    }
    
    /**
     * Creates the property table, styles the colour button and builds the tab pane of day-type
     * timetables.
     */
    private void initialise() {
		FlatPanel panelTable = new FlatPanel();
        this.tableConfiguration = new FlatTableInput(200);
        
        // Rows are keyed by their translated labels; reload, getComponentValue and setField look
        // them up with the same Shared.getMessage calls, so a label here must match the label used
        // there.
        this.tableConfiguration.addNumericTextField(Shared.getMessage("Number"), 0.0, 9999.0, 24);
	    this.tableConfiguration.addTextField(Shared.getMessage("Name"), 24);
	    this.tableConfiguration.addTextField(Shared.getMessage("Description"), 24);
	    this.tableConfiguration.addTextField(Shared.getMessage("Area"), 24);
	    this.tableConfiguration.addButton(Shared.getMessage("Color"), "", 24);
        // The colour button is styled with no border and an opaque background so that its
        // background acts as a colour swatch; clicking it opens the picker through colorSelection.
        FlatButton buttonColor = (FlatButton) this.tableConfiguration.getComponentValue(Shared.getMessage("Color"));
        buttonColor.getLook().opaque = true;
        buttonColor.getLook().border = false;
        buttonColor.getLook().borderRollover = false;
        buttonColor.getLook().borderSelected = false;
        buttonColor.getLook().borderThickness = 0;
        buttonColor.revalidate();
        buttonColor.addActionListener(new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent e) {
                colorSelection (e);
            }
        });
    
        this.tableConfiguration.revalidate();
        
        panelTable.setLayout(new BorderLayout());
        panelTable.add(this.tableConfiguration.getScrollPane());
        // Only the height matters under BorderLayout.NORTH; the width of 0 is stretched to the
        // panel's width, and the extra pixel is added to the table's own height.
        panelTable.setPreferredSize(new Dimension(0, this.tableConfiguration.getDimensionHeight() + 1));

        this.panelTabs = new FlatPanel();
        try {
            // Tabs follow the day-type codes 1 to 4 given by the getPanel methods, so tab index i
            // holds day type i + 1.
            FlatTabbedPane tabbedPane = new FlatTabbedPane();
            tabbedPane.allowTitleChange(false);
            tabbedPane.addTab(Shared.getMessage("Working days"), getPanelWorkingDays());
            tabbedPane.addTab(Shared.getMessage("Saturdays"), getPanelSaturdays());
            tabbedPane.addTab(Shared.getMessage("Holidays/Sundays"), getPanelHolidays());
            tabbedPane.addTab(Shared.getMessage("Holidays vigil"), getPanelHolidaysVigil());
            tabbedPane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Deselects the previous tab panel before selecting the new one, so only the
                    // visible timetable panel stays in the selected state. The cast holds because
                    // each of the four getters returns an ArticFlatPanel.
                    if (PanelAreaConfigurationStrategy.this.selectedPanel != null) PanelAreaConfigurationStrategy.this.selectedPanel.deselection();
                    PanelAreaConfigurationStrategy.this.selectedPanel = (ArticFlatPanel) tabbedPane.getSelectedComponent();
                    PanelAreaConfigurationStrategy.this.selectedPanel.selection();
                }
            });
            // The listener is attached before this call, so a change event raised by selecting
            // index 1 (Saturdays) already fills selectedPanel.
            tabbedPane.setSelectedIndex(1);

            this.panelTabs.setLayout(new BorderLayout());
            this.panelTabs.add(tabbedPane, BorderLayout.CENTER);
		}
        catch (Exception e) { 
            System.out.println("###################################################");
            e.printStackTrace(); 
        }

        setLayout(new BorderLayout());
        add(panelTable, BorderLayout.NORTH);
        add(this.panelTabs, BorderLayout.CENTER);
    }

    /**
     * Each getter builds a new panel with the same model references and flags; the last argument
     * is the day type (1 working days, 2 Saturdays, 3 holidays and Sundays, 4 holiday vigils).
     */
    public ArticFlatPanel getPanelWorkingDays () {
        return new PanelAreaConfigurationStrategyTimetable(this.areaConfiguration, this.strategyConfiguration, this.components, this.editing, this.selected, 1);
    }

    public ArticFlatPanel getPanelSaturdays () {
        return new PanelAreaConfigurationStrategyTimetable(this.areaConfiguration, this.strategyConfiguration, this.components, this.editing, this.selected, 2);
    }

    public ArticFlatPanel getPanelHolidays () {
        return new PanelAreaConfigurationStrategyTimetable(this.areaConfiguration, this.strategyConfiguration, this.components, this.editing, this.selected, 3);
    }

    public ArticFlatPanel getPanelHolidaysVigil () {
        return new PanelAreaConfigurationStrategyTimetable(this.areaConfiguration, this.strategyConfiguration, this.components, this.editing, this.selected, 4);
    }

    /**
     * Writes the name into the task's name and description and into its timetable, and takes the
     * day type from the selected index of the Day type row. With no selected task, the exception
     * is caught and nothing changes.
     */
    private void setTaskName (String _name) {
        try {
            this.scheduleTaskSelected.name = _name;
            this.scheduleTaskSelected.description = _name;
            
            AreaConfigurationStrategyTimetable strategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTaskSelected.object;
            strategyTimetable.name = _name;
            strategyTimetable.dayType = tableTask.getValueIndex(Shared.getMessage("Day type"));
        }
        catch (Exception e) {}
    }

    /**
     * Each action sets the same mode on every selected row and then rebuilds the timetable's
     * subarea list: none gives mode 0 and unassigned, macro 1, timetable 2, plan selection 3,
     * generation 4 and local control 5. With no rows selected the loop does nothing, but the
     * rebuild still runs.
     */
    private void none () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = false;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 0;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Mode 1, assigned.
     */
    private void macro () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 1;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Mode 4, assigned.
     */
    private void generation () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 4;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Mode 5, assigned.
     */
    private void localControl () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 5;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Mode 2, assigned.
     */
    private void timetable () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 2;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * Mode 3, assigned.
     */
    private void planSelection () {
        Object selectedObjects[] = this.tableSubareas.getSelectedData();
        for (Object object : selectedObjects) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            myAreaConfigurationStrategyTimetableSubarea.assigned = true;
            myAreaConfigurationStrategyTimetableSubarea.controlMode = 3;
        }
        reloadAreaConfigurationStrategyTimetableSubarea();
    }

    /**
     * A new picker is created on each click and starts from the button's current background.
     */
    private void colorSelection (ActionEvent event) {
        try {
            FlatButton buttonColor = (FlatButton) event.getSource();
            FlatColorPicker colorPicker = new FlatColorPicker(true, true);
            // Each colour picked is written straight into the strategy's rgb and the swatch, with
            // no confirm step.
            colorPicker.addColorListener((ColorModel _color) -> {
                PanelAreaConfigurationStrategy.this.strategyConfiguration.rgb = _color.getColor().getRGB();
                buttonColor.getLook().colorBackground = _color.getColor();
                buttonColor.getLook().colorBackgroundDisabled = _color.getColor();
                buttonColor.revalidate();
	        });

            colorPicker.setColor(buttonColor.getLook().colorBackground);
            FlatPopupMenu popupColor = new FlatPopupMenu();
            popupColor.setPreferredSize(new Dimension(564, 248));
            popupColor.add(colorPicker);
            // The x offset of width minus 564 lines the popup's right edge up with the button's
            // right edge, just below the button; for a button 200 pixels wide the popup opens at x
            // = -364.
            popupColor.show(buttonColor, buttonColor.getWidth() - 564, buttonColor.getHeight());
        }
        catch (Exception e) {}
    }

    /**
     * Rebuilds the list from every row in the table, not just the selected ones, keeping table
     * order and only the rows whose assigned field is true, as new model objects. Four rows with
     * two assigned give a list of two, which replaces the selected timetable's list. This method
     * has no try block, so a missing selected task raises to the caller.
     */
    private void reloadAreaConfigurationStrategyTimetableSubarea () {
        List<AreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<>();
        for (Object object : this.tableSubareas.getData()) {
            MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
            AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = new AreaConfigurationStrategyTimetableSubarea();
            if (myAreaConfigurationStrategyTimetableSubarea.assigned) {
                areaConfigurationStrategyTimetableSubarea.controlMode = myAreaConfigurationStrategyTimetableSubarea.controlMode;
                areaConfigurationStrategyTimetableSubarea.macro = myAreaConfigurationStrategyTimetableSubarea.macro;
                areaConfigurationStrategyTimetableSubarea.subarea = myAreaConfigurationStrategyTimetableSubarea.subarea;
                lstrategySubareas.add(areaConfigurationStrategyTimetableSubarea);
            }
        }
        AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable) this.scheduleTaskSelected.object;
        areaConfigurationStrategyTimetable.lstrategySubareas = lstrategySubareas;
        this.tableSubareas.repaint();
    }

    /**
     * Of all the table events, only selection reacts: it reapplies the panel's current selected
     * flag.
     */
    private class MyFlatTableListener1 extends FlatTableListener {
        @Override
        public void modified (Object _data) {}
        @Override
        public void add (int _row) {}
        @Override
        public void delete (Object[] _selectedData, KeyEvent _event) {}
        @Override
        public void doubleClick (Object[] _selectedData) {}
        @Override
        public void selection (Object[] _selectedData) {
            PanelAreaConfigurationStrategy.this.selection(PanelAreaConfigurationStrategy.this.selected);
        }
        @Override
        public void button (Object _source, Object[] _selectedData) {}
    }

    /**
     * Adding, changing or selecting a task all go through selectionTask, so each such task is
     * fixed and synced to its timetable before it is shown.
     */
    private class MyScheduleListener extends ScheduleListener {
        @Override
        public void visibleDates (long _stampBegin, long _stampEnd) {
            int a = 0;
        }
        @Override
        public void scheduleTaskSelected (ScheduleTask _task) {
            PanelAreaConfigurationStrategy.this.selectionTask(_task);
        }
        @Override
        public void scheduleTaskSelected () {}
        @Override
        public void scheduleTaskChanged (ScheduleTask _task) {
            PanelAreaConfigurationStrategy.this.selectionTask(_task);
        }
        @Override
        public void scheduleTaskAdded (ScheduleTask _task) {
            PanelAreaConfigurationStrategy.this.selectionTask(_task);
        }
        /**
         * Drops the task's timetable from the strategy, empties the task fields, makes the task
         * table read-only and clears the subarea table, so nothing is left pointing at the removed
         * timetable.
         */
        @Override
        public void scheduleTaskRemoved (ScheduleTask _task) {
            // List.remove(Object) removes the first element equal to the task's object; if there
            // is none, the list is unchanged.
            PanelAreaConfigurationStrategy.this.strategyConfiguration.lstrategyTimetable.remove(_task.object);
            
            PanelAreaConfigurationStrategy.this.tableTask.setValue(Shared.getMessage("Start time"), "");
            PanelAreaConfigurationStrategy.this.tableTask.setValue(Shared.getMessage("End time"), "");
            PanelAreaConfigurationStrategy.this.tableTask.setValue(Shared.getMessage("Description"), "");
            PanelAreaConfigurationStrategy.this.tableTask.setEditable(false);
            
            PanelAreaConfigurationStrategy.this.tableSubareas.table.clearSelection();
            PanelAreaConfigurationStrategy.this.tableSubareas.tableData.clearData();
        }
        /**
         * Empties the strategy's timetable list to match an emptied schedule.
         */
        @Override
        public void scheduleTaskCleared () {
            PanelAreaConfigurationStrategy.this.strategyConfiguration.lstrategyTimetable.clear();
        }
    }

    /**
     * fixTask runs first so that the calendars are in order and on today's date before minutes are
     * taken from them.
     */
    private void selectionTask (ScheduleTask _task) {
        this.scheduleTaskSelected = _task;
        fixTask(_task);

        // A task with no timetable gets a new, empty one here; the timetable is not added to the
        // strategy's list in this method.
        if (_task.object == null) {
            _task.object = new AreaConfigurationStrategyTimetable(); 
        }
        AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable) _task.object;
        // Minutes since midnight: a start of 08:30 gives 8*60 + 30 = 510, and an end of 23:59
        // gives 1439.
        areaConfigurationStrategyTimetable.minutesStart = _task.calendarBegin.get(Calendar.HOUR_OF_DAY)*60 + _task.calendarBegin.get(Calendar.MINUTE);
        areaConfigurationStrategyTimetable.minutesEnd = _task.calendarEnd.get(Calendar.HOUR_OF_DAY)*60 + _task.calendarEnd.get(Calendar.MINUTE);

        List<MyAreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<>();
        // One row per subarea configured for the area, in the area's order: an existing entry is
        // copied as assigned, and a subarea with no entry gets an unassigned row. Rows are built
        // only in editing mode; otherwise the table is emptied.
        for (AreaConfigurationSubarea subareaConfiguration : this.areaConfiguration.lsubarea) {
            AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = areaConfigurationStrategyTimetable.getSubarea(subareaConfiguration.identifier);
            if (this.editing && areaConfigurationStrategyTimetableSubarea == null) lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(subareaConfiguration, false));
            if (this.editing && areaConfigurationStrategyTimetableSubarea != null) lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(areaConfigurationStrategyTimetableSubarea));
        }

        _task.object = areaConfigurationStrategyTimetable;

        // Pads each part to two digits, so 8 hours and 5 minutes show as 08:05.
        DecimalFormat format = new DecimalFormat("00");
        this.tableTask.setValue(Shared.getMessage("Description"), _task.name);
        this.tableTask.setValue(Shared.getMessage("Start time"), format.format(_task.calendarBegin.get(Calendar.HOUR_OF_DAY)) + ":" + format.format(_task.calendarBegin.get(Calendar.MINUTE)));
        this.tableTask.setValue(Shared.getMessage("End time"), format.format(_task.calendarEnd.get(Calendar.HOUR_OF_DAY)) + ":" + format.format(_task.calendarEnd.get(Calendar.MINUTE)));

        // The whole task table follows the editing flag, then start and end are locked again
        // because they come only from the schedule.
        this.tableTask.setEditable(this.editing);
        this.tableTask.setEditable(Shared.getMessage("Start time"), false);
        this.tableTask.setEditable(Shared.getMessage("End time"), false);

        this.tableSubareas.table.clearSelection();
        this.tableSubareas.tableData.setData(lstrategySubareas.toArray());

        this.tableSubareas.repaint();
    }

    /**
     * Puts begin and end back in order, then pulls any endpoint whose day of month is not today's
     * back to today: begin to 00:00 and end to 23:59. For a task from 02:00 tomorrow to 22:00
     * today, the swap gives 22:00 today to 02:00 tomorrow, and the end then becomes 23:59 today.
     */
    private void fixTask (ScheduleTask _task) {
        try {
            Calendar now = Calendar.getInstance();
            if (_task.calendarBegin.getTimeInMillis() > _task.calendarEnd.getTimeInMillis()) {
                Calendar aux = _task.calendarBegin;
                _task.calendarBegin = _task.calendarEnd;
                _task.calendarEnd = aux;
            }
            if (now.get(Calendar.DAY_OF_MONTH) != _task.calendarBegin.get(Calendar.DAY_OF_MONTH)) {
                _task.calendarBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                _task.calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
                _task.calendarBegin.set(Calendar.MINUTE, 0);
            }
            if (now.get(Calendar.DAY_OF_MONTH) != _task.calendarEnd.get(Calendar.DAY_OF_MONTH)) {
                _task.calendarEnd.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                _task.calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                _task.calendarEnd.set(Calendar.MINUTE, 59);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Renames every tab whose title matches the old name, ignoring case, and repaints each
     * component. A null old name matches no tab, since equalsIgnoreCase returns false for null.
     */
    private void changeName (String _name) {
        try {
            String previousName = this.strategyConfiguration.name;
            this.strategyConfiguration.name = _name;
            for (Component component : this.components) {
                if (component instanceof FlatTabbedPane) {
                    FlatTabbedPane flatTabbedPane = (FlatTabbedPane) component;
                    // getComponentCount is used as the tab count.
                    for (int i=0; i<flatTabbedPane.getComponentCount(); i++) {
                        if (flatTabbedPane.getTitleAt(i).equalsIgnoreCase(previousName)) flatTabbedPane.setTitleAt(i, _name);
                    }
                }
                component.repaint();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Stores the number and repaints the components that show the strategy; any exception is
     * caught, leaving the previous number.
     */
    private void changeNumber (Integer _number) {
        try {
            this.strategyConfiguration.number = _number;
            for (Component component : this.components) component.repaint();
        }
        catch (Exception e) {}
    }

    /**
     * Same pattern for the area group.
     */
    private void changeGroup (String _group) {
        try {
            this.strategyConfiguration.group = _group;
            for (Component component : this.components) component.repaint();
        }
        catch (Exception e) {}
    }

    /**
     * Editable row for one subarea of the selected timetable; public fields plus getters feed the
     * table. The first constructor makes a row for a subarea with no entry (empty macro, mode 0);
     * the second copies an existing entry and marks it assigned.
     */
    private class MyAreaConfigurationStrategyTimetableSubarea {
		public String subarea;
		public String macro = "";
		public boolean assigned = false;
		public int controlMode = 0;

        public MyAreaConfigurationStrategyTimetableSubarea (AreaConfigurationSubarea _subarea, boolean _assigned) {
            this.subarea = _subarea.identifier;
            this.assigned = _assigned;
        }

        public MyAreaConfigurationStrategyTimetableSubarea (AreaConfigurationStrategyTimetableSubarea _subareaStrategy) {
            this.subarea = _subareaStrategy.subarea;
            this.macro = _subareaStrategy.macro;
            this.controlMode = _subareaStrategy.controlMode;
            this.assigned = true;
        }

        /**
         * Derived from controlMode and not from the assigned field; the rebuild in
         * reloadAreaConfigurationStrategyTimetableSubarea reads the field.
         */
        public boolean getAssigned () {
            return (this.controlMode != 0);
        }

        /**
         * The control mode's name, translated through Shared.getMessage.
         */
        public String getControlMode () {
            return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(this.controlMode));
        }
    }

    /**
     * Read-only row used when not editing; it stores its times as preformatted HH:mm text, along
     * with the day type and the translated control mode.
     */
    private class MyAreaConfigurationStrategyTimetableSubarea2 {
		public String startTime;
		public String endTime;
		public String subarea;
		public String controlMode;
		public String macro;
		public int daytype;

        public MyAreaConfigurationStrategyTimetableSubarea2 (int _minutesStart, int _minutesEnd, int _dayType, AreaConfigurationStrategyTimetableSubarea _subareaTimetable) {
            this.startTime = getTime(_minutesStart);
            this.endTime = getTime(_minutesEnd);
            this.daytype = _dayType;
            this.subarea = _subareaTimetable.subarea;
            this.controlMode = getControlMode(_subareaTimetable.controlMode);
            this.macro = _subareaTimetable.macro;
        }

        /**
         * Splits minutes into hours and the remainder: 75 gives 01:15 and 1439 gives 23:59.
         */
        private String getTime (int _minutes) {
            int minutes = _minutes;
            int hours = (int) Math.floor(minutes / 60);
            minutes = minutes - hours*60;
            DecimalFormat format = new DecimalFormat("00");
            return format.format(hours) + ":" + format.format(minutes);
            
        }

        public String getControlMode (int _controlMode) {
            return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(_controlMode));
        }
    }

    /**
     * Builds a one-row title table in a panel sized to the table's height plus one pixel, with a
     * raised border along its bottom edge only.
     */
    private FlatPanel getPanelTitle (String _name) {
        FlatPanel panel = new FlatPanel();

        FlatTableInput table = new FlatTableInput(200);
        
        table.addTitle(_name, 24);

        table.revalidate();

        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(0, table.getDimensionHeight()+1));
        panel.add(table.getScrollPane(), BorderLayout.NORTH);
        panel.setRaisedBorder(0, 0, 1, 0);
        
        return panel;
    }

}
