/*
 * Edits or summarises the timetable of an area strategy for one day type, using the dayType value
 * to pick one of four timetable lists on the strategy. In editing mode a schedule widget shows one
 * task per timetable entry. Selecting, adding or moving a task copies its times into that entry
 * and lists every subarea of the area. Toolbar buttons placed in the enclosing window then give
 * the selected subarea rows a control mode and write the assigned rows back to the entry. Outside
 * editing mode a read-only table lists every subarea of every entry with its start and end time.
 * The constructor builds all widgets before the first reload, and subarea edits always go to the
 * task last passed to selectionTask.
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
 * Swing panel that owns the schedule, details and subarea tables; reload decides which of its two
 * content panels is shown, according to editing.
 */
@SuppressWarnings("serial")
public class PanelAreaConfigurationStrategyTimetable extends ArticFlatPanel {
	
	/**
	 * Area whose subarea list supplies one row per subarea whenever a task is selected.
	 */
	private AreaConfigurationArea areaConfiguration = null;
	/**
	 * Strategy whose timetable lists, name, number, group and colour this panel changes in place.
	 */
	private AreaConfigurationStrategy strategyConfiguration = null;
	
	
	private FlatColorChooser flatColorChooser = null;
	private FlatButton buttonNothing = null;
	private FlatButton buttonMacro = null;
	private FlatButton buttonSmartGeneration = null;
	private FlatButton buttonPlanSelection = null;
	private PanelSchedule panelSchedule = null;
	private FlatTableVerticalFilter tableSubareas = null;
	private FlatTableInput tableTaskDetails = null;
	private FlatTableVerticalFilter tableSubareaSummary = null;
	private FlatPanel panelContent = null;
	private FlatPanel panelDailyTimetable = null;
	private FlatPanel panelSummary = null;
	
	/**
	 * Components that are repainted after name, number or group changes; any tabbed panes among
	 * them also get matching tab titles renamed.
	 */
	private Component[] components = null;
	
	/**
	 * true shows the daily schedule editor, false the read-only summary table; it is read on every
	 * reload and on every selection.
	 */
	private boolean editing = false;
	/**
	 * Whether this panel is the active one, so that its action buttons may be put in the window
	 * menu.
	 */
	private boolean selected = false;
	/**
	 * Task last passed to selectionTask; its object is the timetable entry that the subarea
	 * actions and the description field write to.
	 */
	private ScheduleTask scheduleTaskSelected = null;
	private FlatButton buttonLocalControl;
	private FlatButton buttonTimetable;
	/**
	 * 2, 3 and 4 pick the Saturday, holiday-Sunday and holiday-vigil lists; any other value,
	 * including the default 1, picks lstrategyTimetable.
	 */
	private int dayType = 1;
	
	public PanelAreaConfigurationStrategyTimetable(AreaConfigurationArea areaConfiguration, AreaConfigurationStrategy strategyConfiguration, Component[] components, boolean editing, boolean selected, int dayType) {
		this.areaConfiguration = areaConfiguration;
		this.strategyConfiguration = strategyConfiguration;
		this.components = components;
		this.editing = editing;
		this.selected = selected;
		this.dayType = dayType;
		// initialise must run first, since reload uses the widgets it creates.
		initialise();
		reload();
	}
	
	/**
	 * Stores the flag, then adds or removes the action buttons; the table listener calls this with
	 * the current flag to refresh the buttons after a row selection changes.
	 */
	public void selection(boolean value) {
		selected = value;
		if(value) selectionInternal();
		else deselectionInternal();
	}
	
	
	public void selection() {
		selection(true);
	}
	
	public void deselection() {
		selection(false);
	}
	
	/**
	 * The window menu changes only when both selected and editing are true. With at least one
	 * subarea row selected, the five action buttons are added; with none, they are removed; a
	 * separator is added in either case. The root is cast to FlatWindow, so any exception, such as
	 * the panel not being in a window yet, is caught and leaves the menu as it was.
	 */
	private void selectionInternal() {
		try {
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@1.SELECTIONINTERNAL: "+ editing);
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@2.SELECTIONINTERNAL: "+ tableSubareas.getSelectedData().length);
			if(selected && editing) {
				FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@3.SELECTIONINTERNAL: "+ window);
				if(tableSubareas.getSelectedData().length > 0) {
					window.addButtonSeparator();
					window.addButtonMenu(buttonNothing);
					window.addButtonMenu(buttonSmartGeneration);
					window.addButtonMenu(buttonPlanSelection);
					window.addButtonMenu(buttonLocalControl);
					window.addButtonMenu(buttonTimetable);
				} else {
					window.removeComponentMenu(buttonNothing);
					window.removeComponentMenu(buttonSmartGeneration);
					window.removeComponentMenu(buttonPlanSelection);
					window.removeComponentMenu(buttonLocalControl);
					window.removeComponentMenu(buttonTimetable);
				}
				window.addButtonSeparator();
				window.revalidate();
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Removes the five action buttons from the root window unconditionally; reload calls this
	 * first so that a reload never keeps buttons from an earlier state.
	 */
	private void deselectionInternal() {
		try {
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@1.DEEEEEEEEEEEEEEEEEEESELECTIONINTERNAL: "+ window);
			window.removeComponentMenu(buttonNothing);
			window.removeComponentMenu(buttonSmartGeneration);
			window.removeComponentMenu(buttonPlanSelection);
			window.removeComponentMenu(buttonLocalControl);
			window.removeComponentMenu(buttonTimetable);
			window.revalidate();
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Rebuilds the content from the strategy for the current editing flag and dayType, then shows
	 * the matching panel and restores the buttons through selectionInternal.
	 */
	public void reload() {
		deselectionInternal();
		
		panelSchedule.setEditable(editing);
		
		try {
			tableSubareas.setEditable(editing);
		}
		catch(Exception e) {
		}
		
		try {
			// In editing mode each entry becomes a schedule task on today's date. For example,
			// minutesStart 570 gives hour 570/60 = 9 and minute 570 - 9*60 = 30, so 09:30:00. The
			// entry itself is kept as task.object for later write-back.
			if(editing) {
				ArrayList<ScheduleTask> ltask = new ArrayList<>();
				List<AreaConfigurationStrategyTimetable> ltimetable = strategyConfiguration.lstrategyTimetable;
				if(dayType == 2){
					ltimetable = strategyConfiguration.lstrategyTimetableSaturday;
				}
				else if(dayType == 3){
					ltimetable = strategyConfiguration.lstrategyTimetableHolidaySunday;
				}
				else if(dayType == 4){
					ltimetable = strategyConfiguration.lstrategyTimetableHolidayVigil;
				}
				for(AreaConfigurationStrategyTimetable strategyTimetable : ltimetable) {
					Calendar calendar1 = Calendar.getInstance();
					calendar1.set(Calendar.HOUR_OF_DAY, (int)Math.floor(strategyTimetable.minutesStart / 60));
					calendar1.set(Calendar.MINUTE, strategyTimetable.minutesStart - (calendar1.get(Calendar.HOUR_OF_DAY)*60));
					calendar1.set(Calendar.SECOND, 0);
					
					Calendar calendar2 = Calendar.getInstance();
					calendar2.set(Calendar.HOUR_OF_DAY, (int)Math.floor(strategyTimetable.minutesEnd / 60));
					calendar2.set(Calendar.MINUTE, strategyTimetable.minutesEnd - (calendar2.get(Calendar.HOUR_OF_DAY)*60));
					calendar2.set(Calendar.SECOND, 0);

					
					ScheduleTask task = new ScheduleTask(calendar1.getTimeInMillis(), calendar2.getTimeInMillis());
					task.name = strategyTimetable.name;
					task.object = strategyTimetable;
					ltask.add(task);
				}
				// Listeners are cleared before the new tasks are set and exactly one is added
				// afterwards, so repeated reloads keep a single listener registered.
				panelSchedule.clearScheduleListener();
				panelSchedule.setScheduleTask(ltask);
				panelSchedule.addScheduleListener(new MyScheduleListener());
			}
			else {
				// Outside editing mode each entry contributes one row per subarea it holds. An
				// entry with three subareas yields three rows sharing its start and end; an entry
				// with no subareas yields no rows.
				List<MyAreaConfigurationStrategyTimetableSubarea2> lsubarea = new ArrayList<>();
				List<AreaConfigurationStrategyTimetable> ltimetable = strategyConfiguration.lstrategyTimetable;
				if(dayType == 2){
					ltimetable = strategyConfiguration.lstrategyTimetableSaturday;
				}
				else if(dayType == 3){
					ltimetable = strategyConfiguration.lstrategyTimetableHolidaySunday;
				}
				else if(dayType == 4){
					ltimetable = strategyConfiguration.lstrategyTimetableHolidayVigil;
				}
				for(AreaConfigurationStrategyTimetable strategyTimetable : ltimetable) {
					for(AreaConfigurationStrategyTimetableSubarea subareaTimetable : strategyTimetable.lstrategySubareas) {
						MyAreaConfigurationStrategyTimetableSubarea2 subarea = new MyAreaConfigurationStrategyTimetableSubarea2(strategyTimetable.minutesStart, strategyTimetable.minutesEnd, strategyTimetable.dayType, subareaTimetable);
						lsubarea.add(subarea);
					}
				}
				tableSubareaSummary.table.clearSelection();
				tableSubareaSummary.tableData.setData(lsubarea.toArray());
			}
		}
		catch(Exception e) {
		}
		
		// BorderLayout holds one component per region, so this add puts the chosen panel in the
		// centre slot in place of the one placed there earlier.
		if(editing) panelContent.add(panelDailyTimetable, BorderLayout.CENTER);
		else panelContent.add(panelSummary, BorderLayout.CENTER);
		
		selectionInternal();
	}
	
	/**
	 * Builds the action buttons and both content panels once; reload later decides which panel is
	 * in view. Each button's handler calls one of the control-mode setters below.
	 */
	private void initialise() {
		buttonNothing = new FlatButton(Shared.getMessage("&None"));
		buttonNothing.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/eraser.png"));
		buttonNothing.setPreferredSize(new Dimension(buttonNothing.getStringWidth(), 0));
		buttonNothing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				none();
			}
		});
		
		buttonMacro = new FlatButton(Shared.getMessage("&Custom macro"));
		buttonMacro.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-scheme.png"));
		buttonMacro.setPreferredSize(new Dimension(buttonMacro.getStringWidth(), 0));
		buttonMacro.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				macro();
			}
		});
		
		buttonSmartGeneration = new FlatButton(Shared.getMessage("&Smart generation"));
		buttonSmartGeneration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-intelligence.png"));
		buttonSmartGeneration.setPreferredSize(new Dimension(buttonSmartGeneration.getStringWidth(), 0));
		buttonSmartGeneration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generation();
			}
		});
		
		buttonPlanSelection = new FlatButton(Shared.getMessage("&Plan selection"));
		buttonPlanSelection.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_junction.png"));
		buttonPlanSelection.setPreferredSize(new Dimension(buttonPlanSelection.getStringWidth(), 0));
		buttonPlanSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				planSelection();
			}
		});
		
		buttonLocalControl = new FlatButton(Shared.getMessage("&Local control"));
		buttonLocalControl.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/control-local.png"));
		buttonLocalControl.setPreferredSize(new Dimension(buttonLocalControl.getStringWidth(), 0));
		buttonLocalControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				localControl();
			}
		});
		
		buttonTimetable = new FlatButton(Shared.getMessage("&Timetable"));
		buttonTimetable.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/timetable.png"));
		buttonTimetable.setPreferredSize(new Dimension(buttonTimetable.getStringWidth(), 0));
		buttonTimetable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				timetable();
			}
		});
		
		panelContent = new FlatPanel();
		
		panelDailyTimetable = new FlatPanel();
		
		FlatPanel panelScheduleHolder = new FlatPanel();
		
		panelSchedule = new PanelSchedule((byte) 1, 5);
		panelSchedule.setEditable(false);
		panelScheduleHolder.setLayout(new BorderLayout());
		panelScheduleHolder.add(panelSchedule, BorderLayout.CENTER);
		panelScheduleHolder.setRaisedBorder(0, 0, 0, 1);
		panelScheduleHolder.setPreferredSize(new Dimension(400, 0));
	
		String[] daysType = new String[]{Shared.getMessage("Working day"), Shared.getMessage("Holiday"), Shared.getMessage("Previous to holiday")};
		
		FlatPanel panelSubareasHolder = new FlatPanel();
		
		FlatPanel panelTaskDetailsHolder = new FlatPanel();
		
		tableTaskDetails = new FlatTableInput(200);
		try {
			// The ##:## mask with digits only limits start and end entry to four digits around a
			// colon; selectionTask also makes both fields read-only, so only Description is
			// editable.
			MaskFormatter formatter = new MaskFormatter("##:##");
			formatter.setValidCharacters("0123456789");
			tableTaskDetails.addTitle(Shared.getMessage("Schedule"), 22);
			tableTaskDetails.addTextField(Shared.getMessage("Description"), 22);
			tableTaskDetails.addFormatedText(Shared.getMessage("Start time"), formatter, 22);
			tableTaskDetails.addFormatedText(Shared.getMessage("End time"), formatter, 22);
			tableTaskDetails.addTitle(Shared.getMessage("Subareas"), 22);
			// Binds the Description field to setTaskName by its method name string, so the two
			// names must stay in step.
			tableTaskDetails.setField(Shared.getMessage("Description"), this, "setTaskName");
			tableTaskDetails.revalidate();
		}
		catch(Exception e) {
		}
		
		panelTaskDetailsHolder.setLayout(new BorderLayout());
		panelTaskDetailsHolder.add(tableTaskDetails.getScrollPane());
		panelTaskDetailsHolder.setPreferredSize(new Dimension(0, tableTaskDetails.getDimensionHeight()+1));

		tableSubareas = new FlatTableVerticalFilter("Table subareas");
		// The column keys name members of MyAreaConfigurationStrategyTimetableSubarea
		// (getAssigned, subarea, getControlMode), so they must change together with that class.
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage(" "), "getAssigned", 0.1f, false, true, 0));
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", 0.2f, false, true, 0));
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control mode"), "getControlMode", 0.2f, false, true, 2));
		tableSubareas.initialise();
		tableSubareas.allowEditing(false);
		tableSubareas.setNewable(false);
		tableSubareas.setDeletable(false);
		tableSubareas.tableData.properties.sortNameColumn = Shared.getMessage("Subarea");
		tableSubareas.tableData.properties.sortAscendent = true;
		// Multiple selection lets one button press set the control mode of several subareas at
		// once.
		tableSubareas.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableSubareas.setMinimumSize(new Dimension(0, 0));
		// Row selection re-runs selection, so the action buttons are present only while some
		// subarea row is selected.
		tableSubareas.addFlatTableListener(new MyFlatTableListener1());

		panelSubareasHolder.setLayout(new BorderLayout());
		panelSubareasHolder.setRaisedBorder(0, 1, 0, 0);
		panelSubareasHolder.add(panelTaskDetailsHolder, BorderLayout.NORTH);
		panelSubareasHolder.add(tableSubareas, BorderLayout.CENTER);
		
		panelDailyTimetable.setLayout(new BorderLayout());
		panelDailyTimetable.add(getPanelTitle(Shared.getMessage("Daily timetable")), BorderLayout.NORTH);
		panelDailyTimetable.add(panelScheduleHolder, BorderLayout.WEST);
		panelDailyTimetable.add(panelSubareasHolder, BorderLayout.CENTER);
		
		panelSummary = new FlatPanel();

		tableSubareaSummary = new FlatTableVerticalFilter("Table subareas");
		// These keys name the fields of MyAreaConfigurationStrategyTimetableSubarea2 and must
		// change together with it.
		tableSubareaSummary.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Start"), "startTime", 0.1f, false, true, 0));
		tableSubareaSummary.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("End"), "endTime", 0.1f, false, true, 0));
		tableSubareaSummary.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", 0.2f, false, true, 0));
		tableSubareaSummary.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control mode"), "controlMode", 0.25f, false, true, 2));
		tableSubareaSummary.initialise();
		tableSubareaSummary.allowEditing(false);
		tableSubareaSummary.setNewable(false);
		tableSubareaSummary.setDeletable(false);
		// Sorting on the Start column orders rows by their zero-padded HH:MM text, which matches
		// time order, since "09:30" sorts before "10:00".
		tableSubareaSummary.tableData.properties.sortNameColumn = Shared.getMessage("Start");
		tableSubareaSummary.tableData.properties.sortAscendent = true;
		tableSubareaSummary.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		tableSubareaSummary.setMinimumSize(new Dimension(0, 0));
		tableSubareaSummary.addFlatTableListener(new MyFlatTableListener1());
		
		panelSummary.setLayout(new BorderLayout());
		panelSummary.add(tableSubareaSummary, BorderLayout.CENTER);
		
		panelContent.setLayout(new BorderLayout());
		// The summary panel is the initial centre content; reload swaps in the daily timetable
		// when editing.
		panelContent.add(panelSummary, BorderLayout.CENTER);

		
		setLayout(new BorderLayout());
		add(panelContent, BorderLayout.NORTH);
	}
	


	/**
	 * Called by tableTaskDetails when Description changes. It writes the text to the task's name
	 * and description and to the timetable entry, then repaints so the schedule shows the new
	 * name. With no task selected, the exception is caught and nothing changes.
	 */
	private void setTaskName(String value) {
		try {
			scheduleTaskSelected.name = value;
			scheduleTaskSelected.description = value;
			AreaConfigurationStrategyTimetable strategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTaskSelected.object;
			strategyTimetable.name = value;
			panelSchedule.repaint();
		}
		catch(Exception e) {
		}
	}

	
	/**
	 * Unassigns the selected rows and resets their control mode to 0, so the write-back drops them
	 * from the entry.
	 */
	private void none() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = false;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 0;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}
	
	/**
	 * The actions below share one pattern: each marks the selected rows as assigned and sets a
	 * fixed controlMode, then writes all rows back. The values are 1 here, 4 in generation, 5 in
	 * localControl, 2 in timetable and 3 in planSelection.
	 */
	private void macro() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = true;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 1;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}
	
	private void generation() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = true;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 4;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}
	
	private void localControl() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = true;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 5;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}
	
	private void timetable() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = true;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 2;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}
	
	private void planSelection() {
		for(Object object : tableSubareas.getSelectedData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			myAreaConfigurationStrategyTimetableSubarea.assigned = true;
			myAreaConfigurationStrategyTimetableSubarea.controlMode = 3;
		}
		reloadAreaConfigurationStrategyTimetableSubarea();
	}

	
	/**
	 * Opens a colour picker under the pressed button; each picked colour is stored as
	 * strategyConfiguration.rgb and shown as the button background in both enabled and disabled
	 * looks. The popup is 564 wide and shown at x = width - 564, so for a 100-pixel button it
	 * starts at -464 and its right edge lines up with the button's right edge.
	 */
	private void colorSelection(ActionEvent event) {
		try {
			FlatButton buttonColor = (FlatButton)event.getSource();
			FlatColorPicker colorPicker = new FlatColorPicker(true, true);
			colorPicker.addColorListener((ColorModel colorModel) -> {
				strategyConfiguration.rgb = colorModel.getColor().getRGB();
				buttonColor.getLook().colorBackground = colorModel.getColor();
				buttonColor.getLook().colorBackgroundDisabled = colorModel.getColor();
				buttonColor.revalidate();
			});
			colorPicker.setColor(buttonColor.getLook().colorBackground);
			FlatPopupMenu popupColor = new FlatPopupMenu();
			popupColor.setPreferredSize(new Dimension(564, 248));
			popupColor.add(colorPicker);
			popupColor.show(buttonColor, buttonColor.getWidth()-564, buttonColor.getHeight());
		} catch(Exception e) {
		}
	}
	
	/**
	 * Rebuilds the selected entry's subarea list from all rows, not just the selected ones. Only
	 * rows whose assigned flag is set are kept, and their subarea, control mode and macro are
	 * copied into new objects. The entry's old list is replaced wholesale. A task must have been
	 * selected first, since scheduleTaskSelected is dereferenced outside any catch.
	 */
	private void reloadAreaConfigurationStrategyTimetableSubarea() {
		List<AreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<>();
		for(Object object : tableSubareas.getData()) {
			MyAreaConfigurationStrategyTimetableSubarea myAreaConfigurationStrategyTimetableSubarea = (MyAreaConfigurationStrategyTimetableSubarea) object;
			AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = new AreaConfigurationStrategyTimetableSubarea();
			if(myAreaConfigurationStrategyTimetableSubarea.assigned) {
				areaConfigurationStrategyTimetableSubarea.controlMode = myAreaConfigurationStrategyTimetableSubarea.controlMode;
				areaConfigurationStrategyTimetableSubarea.macro = myAreaConfigurationStrategyTimetableSubarea.macro;
				areaConfigurationStrategyTimetableSubarea.subarea = myAreaConfigurationStrategyTimetableSubarea.subarea;
				lstrategySubareas.add(areaConfigurationStrategyTimetableSubarea);
			}
		}
		AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable) scheduleTaskSelected.object;
		areaConfigurationStrategyTimetable.lstrategySubareas = lstrategySubareas;
		// Repainting refreshes the checkbox and mode columns, both of which are derived from each
		// row's controlMode.
		tableSubareas.repaint();
	}
	
	/**
	 * Selecting, changing and adding a task all go through selectionTask, which recomputes the
	 * entry's minutes, so moving a task on the schedule updates the stored times.
	 */
	private class MyScheduleListener extends ScheduleListener {
		
		public MyScheduleListener() {
		}
		
		public void visibleDates(long timestampBegin, long timestampEnd) {
			int foo = 0;
		}
		
		public void scheduleTaskSelected(ScheduleTask scheduleTask) {
			selectionTask(scheduleTask);
		}
		
		public void scheduleTaskSelected() {
		}
		
		public void scheduleTaskChanged(ScheduleTask scheduleTask) {
			selectionTask(scheduleTask);
		}
		
		public void scheduleTaskAdded(ScheduleTask scheduleTask) {
			selectionTask(scheduleTask);
		}
		
		/**
		 * Removes the task's entry from the list for the current dayType and empties the details
		 * and subarea tables. It also disables details editing until another task is selected.
		 */
		public void scheduleTaskRemoved(ScheduleTask scheduleTask) {
			List<AreaConfigurationStrategyTimetable> ltimetable = strategyConfiguration.lstrategyTimetable;
			if(dayType == 2){
				ltimetable = strategyConfiguration.lstrategyTimetableSaturday;
			}
			else if(dayType == 3){
				ltimetable = strategyConfiguration.lstrategyTimetableHolidaySunday;
			}
			else if(dayType == 4){
				ltimetable = strategyConfiguration.lstrategyTimetableHolidayVigil;
			}
			ltimetable.remove(scheduleTask.object);
			tableTaskDetails.setValue(Shared.getMessage("Start time"), "");
			tableTaskDetails.setValue(Shared.getMessage("End time"), "");
			tableTaskDetails.setValue(Shared.getMessage("Description"), "");
			tableTaskDetails.setEditable(false);
			tableSubareas.table.clearSelection();
			tableSubareas.tableData.clearData();
		}
		
		/**
		 * Empties the whole timetable list for the current dayType when the schedule is cleared.
		 */
		public void scheduleTaskCleared() {
			List<AreaConfigurationStrategyTimetable> ltimetable = strategyConfiguration.lstrategyTimetable;
			if(dayType == 2){
				ltimetable = strategyConfiguration.lstrategyTimetableSaturday;
			}
			else if(dayType == 3){
				ltimetable = strategyConfiguration.lstrategyTimetableHolidaySunday;
			}
			else if(dayType == 4){
				ltimetable = strategyConfiguration.lstrategyTimetableHolidayVigil;
			}
			ltimetable.clear();
		}
	}
	
	/**
	 * Shared by both tables; only selection reacts, and the other callbacks do nothing.
	 */
	private class MyFlatTableListener1 extends FlatTableListener {
		public void selection(Object[] objects) {
			PanelAreaConfigurationStrategyTimetable.this.selection(selected);
		}
		public void doubleClick(Object[] objects) {
		}
		public void modified(Object object) {
		}
		public void add(int filter) {
		}
		public void delete(Object[] objects, KeyEvent evt) {
		}
		public void button(Object source, Object[] objects) {
		}
	}
	
	/**
	 * Normalises the task, then creates and registers a new entry through
	 * addAreaConfigurationStrategyTimetable when the task has none, as with a freshly added task.
	 * It then stores the times as hour*60+minute, so 14:05 gives 845.
	 */
	private void selectionTask(ScheduleTask scheduleTask) {
		scheduleTaskSelected = scheduleTask;
		fixTask(scheduleTask);

		if(scheduleTask.object == null) {
			scheduleTask.object = new AreaConfigurationStrategyTimetable();
			strategyConfiguration.addAreaConfigurationStrategyTimetable((AreaConfigurationStrategyTimetable)scheduleTask.object, dayType);
		}
		
		AreaConfigurationStrategyTimetable areaConfigurationStrategyTimetable = (AreaConfigurationStrategyTimetable)scheduleTask.object;

		areaConfigurationStrategyTimetable.minutesStart = scheduleTask.calendarBegin.get(Calendar.HOUR_OF_DAY) * 60 + scheduleTask.calendarBegin.get(Calendar.MINUTE);
		areaConfigurationStrategyTimetable.minutesEnd = scheduleTask.calendarEnd.get(Calendar.HOUR_OF_DAY) * 60 + scheduleTask.calendarEnd.get(Calendar.MINUTE);
		List<MyAreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<>();
		// Builds one row per area subarea. Subareas already in the entry keep their control mode
		// and macro and are marked assigned; the others get an unassigned row with control mode 0.
		// Rows are built only when editing; otherwise the table is left empty.
		for(AreaConfigurationSubarea subareaConfiguration : areaConfiguration.lsubarea) {
			
			AreaConfigurationStrategyTimetableSubarea areaConfigurationStrategyTimetableSubarea = areaConfigurationStrategyTimetable.getSubarea(subareaConfiguration.identifier);
			if(editing && areaConfigurationStrategyTimetableSubarea == null) lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(subareaConfiguration, false));
			if(editing && areaConfigurationStrategyTimetableSubarea != null) lstrategySubareas.add(new MyAreaConfigurationStrategyTimetableSubarea(areaConfigurationStrategyTimetableSubarea));
		}
		scheduleTask.object = areaConfigurationStrategyTimetable;

		// The "00" pattern pads to two digits, so 9:05 shows as 09:05.
		DecimalFormat timeFormat = new DecimalFormat("00");
		
		tableTaskDetails.setValue(Shared.getMessage("Description"), scheduleTask.name);
		tableTaskDetails.setValue(Shared.getMessage("Start time"), timeFormat.format(scheduleTask.calendarBegin.get(Calendar.HOUR_OF_DAY)) + ":" + timeFormat.format(scheduleTask.calendarBegin.get(Calendar.MINUTE)));
		tableTaskDetails.setValue(Shared.getMessage("End time"), timeFormat.format(scheduleTask.calendarEnd.get(Calendar.HOUR_OF_DAY)) + ":" + timeFormat.format(scheduleTask.calendarEnd.get(Calendar.MINUTE)));
		// Order matters: the table-wide editable flag is set first, then start and end are locked
		// again.
		tableTaskDetails.setEditable(editing);
		tableTaskDetails.setEditable(Shared.getMessage("Start time"), false);
		tableTaskDetails.setEditable(Shared.getMessage("End time"), false);
		tableSubareas.table.clearSelection();
		tableSubareas.tableData.setData(lstrategySubareas.toArray());
		tableSubareas.repaint();
	}

	/**
	 * Keeps the task within today. Begin and end are swapped if reversed; a begin on another day
	 * of the month moves to 00:00 today, and an end on another day moves to 23:59 today. For
	 * example, a task from 22:00 to 01:00 the next day ends at 23:59. Only the day of month is
	 * compared, and an exception leaves the task as far as it got.
	 */
	private void fixTask(ScheduleTask scheduleTask) {
		try {
			Calendar calendar = Calendar.getInstance();
			if(scheduleTask.calendarBegin.getTimeInMillis() > scheduleTask.calendarEnd.getTimeInMillis()) {
				Calendar aux = scheduleTask.calendarBegin;
				scheduleTask.calendarBegin = scheduleTask.calendarEnd;
				scheduleTask.calendarEnd = aux;
			}
			if(calendar.get(Calendar.DAY_OF_MONTH) != scheduleTask.calendarBegin.get(Calendar.DAY_OF_MONTH)) {
				scheduleTask.calendarBegin.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				scheduleTask.calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
				scheduleTask.calendarBegin.set(Calendar.MINUTE, 0);
			}
			if(calendar.get(Calendar.DAY_OF_MONTH) != scheduleTask.calendarEnd.get(Calendar.DAY_OF_MONTH)) {
				scheduleTask.calendarEnd.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				scheduleTask.calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
				scheduleTask.calendarEnd.set(Calendar.MINUTE, 59);
				
			}
		}
		catch(Exception e) {
		}
	}
	
	
	/**
	 * Renames the strategy and every tab, in any tabbed pane among components, whose title equals
	 * the old name ignoring case, then repaints each component. Only titles are compared, so any
	 * other tab with that title is renamed too.
	 */
	private void changeName(String value) {
		try {
			String previousName = strategyConfiguration.name;
			strategyConfiguration.name = value;
			for(Component component : components) {
				if(component instanceof FlatTabbedPane) {
					FlatTabbedPane flatTabbedPane = (FlatTabbedPane)component;
					for(int i = 0; i < flatTabbedPane.getComponentCount(); i++) {
						if(flatTabbedPane.getTitleAt(i).equalsIgnoreCase(previousName)){
							flatTabbedPane.setTitleAt(i, value);
						}
					}
				}
				component.repaint();
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Stores the new number and repaints the components so they show it; changeGroup does the same
	 * for the group.
	 */
	private void changeNumber(Integer value) {
		try {
			strategyConfiguration.number = value;
			for(Component component : components) {
				component.repaint();
			}
		}
		catch(Exception e) {
		}
	}
	
	private void changeGroup(String value) {
		try {
			strategyConfiguration.group = value;
			for(Component component : components) {
				component.repaint();
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Editable row of the subarea table. The assigned field decides write-back, while getAssigned,
	 * shown in the checkbox column, is derived from controlMode being non-zero.
	 */
	private class MyAreaConfigurationStrategyTimetableSubarea {
		
		public String subarea = null;
		public String macro = "";
		public boolean assigned = false;
		public int controlMode = 0;
		
		
		/**
		 * Unassigned row for a subarea that has no entry yet; macro stays "" and controlMode stays
		 * 0.
		 */
		public MyAreaConfigurationStrategyTimetableSubarea(AreaConfigurationSubarea subarea, boolean assigned) {
			this.subarea = subarea.identifier;
			this.assigned = assigned;
		}
		
		/**
		 * Row for a subarea already in the entry; it is always assigned and copies the entry's
		 * mode and macro.
		 */
		public MyAreaConfigurationStrategyTimetableSubarea(AreaConfigurationStrategyTimetableSubarea subareaStrategy) {
			this.subarea = subareaStrategy.subarea;
			this.macro = subareaStrategy.macro;
			this.controlMode = subareaStrategy.controlMode;
			this.assigned = true;
		}
		
		public boolean getAssigned() {
			return controlMode != 0;
		}
		

		public String getControlMode() {
			// The mode number is turned into a name by the model class, and that name is passed
			// through Shared.getMessage for display.
			return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(controlMode));
		}
	}
	
	/**
	 * Read-only summary row; all of its values are formatted once, at construction.
	 */
	private class MyAreaConfigurationStrategyTimetableSubarea2 {

		public int dayType;
		public String startTime;
		public String endTime;
		public String subarea;
		public String controlMode;
		public String macro;
		
		public MyAreaConfigurationStrategyTimetableSubarea2(int minutesStart, int minutesEnd, int daytype, AreaConfigurationStrategyTimetableSubarea subareaTimetable) {
			startTime = getTime(minutesStart);
			endTime = getTime(minutesEnd);
			dayType = daytype;
			subarea = subareaTimetable.subarea;
			controlMode = getControlMode(subareaTimetable.controlMode);
			macro = subareaTimetable.macro;
		}
		
		/**
		 * Splits minutes into zero-padded hours and minutes: 570 gives "09:30" and 5 gives
		 * "00:05".
		 */
		private String getTime(int minutes) {
			int hours = (int)Math.floor( minutes/60);
			int mins = minutes - hours*60;
		    DecimalFormat formato1 = new DecimalFormat("00");
		    return formato1.format(hours) + ":" + formato1.format(mins);
		}
		
		public String getControlMode(int controlMode) {
			return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(controlMode));
		}
	}
	
	/**
	 * Builds a one-row title bar whose preferred height is the title table's height plus one
	 * pixel, with a raised bottom border.
	 */
	private FlatPanel getPanelTitle(String message) {
		FlatPanel panel = new FlatPanel();
		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(message, 24);
		table.revalidate();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, table.getDimensionHeight()+1));
		panel.add(table.getScrollPane(), BorderLayout.NORTH);
		panel.setRaisedBorder(0, 0, 1, 0);
		return panel;
	}

}
