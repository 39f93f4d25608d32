/*
 * Swing panel that edits the weekly timetables of a subarea's plans. A table lists the subarea's
 * plan timetables, and selecting a row loads that timetable's weekly intervals into a schedule
 * widget. Tasks added, moved or removed in the schedule are written back into the timetable's
 * interval list. Intervals are stored as millisecond offsets from Monday 00:00 and are converted
 * to and from absolute times in the current week for display. The add and remove buttons sit in
 * the parent window's menu while the panel is selected, and the editing flag is passed to the
 * table and schedule through registered callbacks.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.schedule.PanelSchedule;
import art.library.gui.flat.schedule.ScheduleListener;
import art.library.gui.flat.schedule.ScheduleTask;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplit;
import art.library.model.devices.colors.area.configuration.calendar.AreaConfigurationSubareaPlanTimetable;
import art.library.model.devices.colors.area.configuration.calendar.AreaConfigurationSubareaPlanTimetableInterval;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PanelAreaConfigurationSubareaTimetable extends ArticFlatPanel {

	AreaConfigurationArea areaConfiguration;
	/**
	 * Model edited in place: timetables are added to and removed from its lplanTimetable list, and
	 * its lsplit numbers are the plans offered when adding.
	 */
	AreaConfigurationSubarea subAreaConfiguration;

	private final List<Consumer<AreaConfigurationSubareaPlanTimetable>> reloadTimetable = new ArrayList<>();
	/**
	 * Callbacks run by edit(boolean) with the new flag; initialise and getPanelTimetable register
	 * the table and schedule setters here.
	 */
	private final List<Consumer<Boolean>> edit = new ArrayList<>();

	private FlatButton buttonAddTimetable;
	/**
	 * Timetable whose intervals the schedule shows; while it is null, tasks added or removed in
	 * the schedule are not stored anywhere.
	 */
	private AreaConfigurationSubareaPlanTimetable selectedTimetable = null;
	private FlatTableVerticalFilter tableTimetables;
	private boolean isEditing = false;
	private PanelSchedule panelSchedule;
	/**
	 * Links each schedule task to the interval object it was built from, so moves and removals in
	 * the schedule reach that interval; refilled on every change of timetable.
	 */
	private final Map<ScheduleTask, AreaConfigurationSubareaPlanTimetableInterval> mapIntervals = new HashMap<>();
	private FlatButton buttonRemoveTimetable;

	public PanelAreaConfigurationSubareaTimetable(AreaConfigurationArea areaConfiguration, AreaConfigurationSubarea subareaConfiguration) {
		this.areaConfiguration = areaConfiguration;
		this.subAreaConfiguration = subareaConfiguration;

		// Must run before edit below, which uses the buttons and the callbacks that initialise
		// creates.
		this.initialise();
		this.edit(false);

		// Waits on a pool thread until a parent window exists, then copies on the event thread the
		// editing state of the enclosing PanelAreaConfiguration. Until then the panel stays read-only from the call
		// above, and the lookup assumes such an ancestor exists.
		CompletableFuture.runAsync(() -> {
			ArticSwingUtils.waitTo(() -> this.getParentWindow().isPresent());
			SwingUtilities.invokeLater(() -> {
				PanelAreaConfiguration parent = (PanelAreaConfiguration) ArticSwingUtils.getParentComponents(this).stream().filter(PanelAreaConfiguration.class::isInstance).findAny().get();
				this.edit(parent.isEditing());
			});
		});

		// Runs at once, before the asynchronous editing-state lookup above completes.
		this.reload();
	}

	@Override
	public void reload() {
		// data
		this.tableTimetables.tableData.setData(this.subAreaConfiguration.lplanTimetable.toArray());
		this.tableTimetables.clearSelection();
		this.tableTimetables.repaint();

		this.reload(this.selectedTimetable);
	}

	private void reload(AreaConfigurationSubareaPlanTimetable timetable) {
		// selected intervals
		this.mapIntervals.clear();

		this.selectedTimetable = timetable;
		this.reloadTimetable.forEach(consumer -> ArticSwingUtils.doTry(true, () -> consumer.accept(timetable)));
		this.setIntervals();
	}

	private void setIntervals() {
		// clear
		this.panelSchedule.getScheduleTaskList().forEach(this.panelSchedule::deleteObject);

		// selected intervals
		if (this.selectedTimetable == null) {
			this.panelSchedule.setScheduleTask(new ArrayList<>());
			return;
		}

		ArrayList<ScheduleTask> arrayTask = new ArrayList<>();
		// Each stored interval becomes a task in the current week; for example, from = 90,000,000
		// ms (one day plus one hour, Tuesday 01:00) is placed at this week's Monday 00:00 plus 25
		// hours.
		for (AreaConfigurationSubareaPlanTimetableInterval interval : this.selectedTimetable.weekly) {
			ScheduleTask task = new ScheduleTask(getUnixTimestamp(interval.from), getUnixTimestamp(interval.to));
			this.mapIntervals.put(task, interval);
			arrayTask.add(task);
		}
		this.panelSchedule.setScheduleTask(arrayTask);
	}

	@Override
	public void edit(boolean value) {
		// Kept so selection() can reapply the same state later.
		this.isEditing = value;
		this.buttonAddTimetable.setVisible(value);
		this.buttonRemoveTimetable.setVisible(value);
		this.edit.forEach(consumer -> consumer.accept(value));
	}

	@Override
	public void selection() {
		// Reapplies the stored flag so buttons and views match it after reselection.
		this.edit(this.isEditing);

		Optional<ArticWindow> window = this.getParentWindow();
		// The buttons are added to the window menu on each selection and taken off again in
		// deselection().
		if (window.isPresent()) {
			window.get().addButtonSeparator();
			window.get().addButtonMenu(this.buttonAddTimetable);
			window.get().addButtonMenu(this.buttonRemoveTimetable);
		}

		// With no timetable selected, the reload below leaves the schedule empty.
		this.selectedTimetable = null;
		this.reload();
	}

	@Override
	public void deselection() {
		Optional<ArticWindow> window = this.getParentWindow();
		if (window.isPresent()) {
			window.get().removeComponentMenu(this.buttonAddTimetable);
			window.get().removeComponentMenu(this.buttonRemoveTimetable);
		}
	}

	private void initialise() {
		this.buttonAddTimetable = new FlatButton(Shared.getMessage("Add timetable"));
		this.buttonAddTimetable.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_hour.png"));
		this.buttonAddTimetable.getLook().horizontalAlignment = 0;
		this.buttonAddTimetable.revalidate();
		this.buttonAddTimetable.addActionListener(this::addTimeTable);

		this.buttonRemoveTimetable = new FlatButton(Shared.getMessage("Remove timetable"));
		this.buttonRemoveTimetable.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_hour.png"));
		this.buttonRemoveTimetable.getLook().horizontalAlignment = 0;
		this.buttonRemoveTimetable.revalidate();
		this.buttonRemoveTimetable.addActionListener(this::removeTimetable);

		ArticFlatPanel main_panel = new ArticFlatPanel();

		// tableTimetables
		this.tableTimetables = new FlatTableVerticalFilter();
		// Columns read the timetable's plan and enabled fields by these names.
		this.tableTimetables.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Plan"), "plan", 0.5f, false, true, 2));
		this.tableTimetables.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Enabled"), "enabled", 0.5f, true, true, 2));
		this.tableTimetables.initialise();
		// Rows are sorted ascending by the Plan column.
		this.tableTimetables.tableData.properties.sortAscendent = true;
		this.tableTimetables.tableData.properties.sortNameColumn = Shared.getMessage("Plan");
		this.tableTimetables.setPreferredSize(new Dimension(0, 0));
		this.tableTimetables.allowEditing(false);
		this.edit.add(value -> {
			this.tableTimetables.setEditable(value);
		});
		// The first selected row becomes the schedule's timetable; an empty selection clears the
		// schedule.
		this.tableTimetables.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
			if (objects.length > 0) {
				this.reload((AreaConfigurationSubareaPlanTimetable) objects[0]);
			} else {
				this.reload(null);
			}
		}));

		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getVerticalSplitPane(this.tableTimetables, this.getPanelTimetable());
		// Gives the table 30% of the split height and the schedule the rest.
		splitPane.setDividerLocation(0.3);
		main_panel.setCenterComponent(splitPane);

		this.setCenterComponent(main_panel);
	}

	private ArticFlatPanel getPanelTimetable() {
		ArticFlatPanel panel = new ArticFlatPanel();

		this.panelSchedule = new PanelSchedule((byte) 2, 15);
		this.edit.add(this.panelSchedule::setEditable);
		this.panelSchedule.addScheduleListener(new ScheduleListener() {
			@Override
			public void visibleDates(long timestampBegin, long timestampEnd) {
				// not used
			}

			@Override
			public void scheduleTaskSelected(ScheduleTask scheduleTask) {
				// not used
			}

			@Override
			public void scheduleTaskSelected() {
				// not used
			}

			@Override
			public void scheduleTaskChanged(ScheduleTask scheduleTask) {
				// Moving or resizing a task rewrites its interval's offsets in place; the mapping
				// comes from setIntervals or scheduleTaskAdded.
				AreaConfigurationSubareaPlanTimetableInterval interval = mapIntervals.get(scheduleTask);
				interval.from = getWeeklyTimestamp(scheduleTask.getTimestampBegin());
				interval.to = getWeeklyTimestamp(scheduleTask.getTimestampEnd());
			}

			@Override
			public void scheduleTaskAdded(ScheduleTask scheduleTask) {
				// With no timetable selected, the task stays on screen but gets no interval.
				if (selectedTimetable == null) return;
				AreaConfigurationSubareaPlanTimetableInterval interval = new AreaConfigurationSubareaPlanTimetableInterval();
				interval.from = getWeeklyTimestamp(scheduleTask.getTimestampBegin());
				interval.to = getWeeklyTimestamp(scheduleTask.getTimestampEnd());
				mapIntervals.put(scheduleTask, interval);
				// Creates the interval list when the timetable has none yet.
				if (selectedTimetable.weekly == null) selectedTimetable.weekly = new ArrayList<>();
				selectedTimetable.weekly.add(interval);
			}

			@Override
			public void scheduleTaskRemoved(ScheduleTask scheduleTask) {
				if (selectedTimetable == null) return;
				// Removes by the mapped interval object, then drops the mapping.
				selectedTimetable.weekly.remove(mapIntervals.get(scheduleTask));
				mapIntervals.remove(scheduleTask);
			}

			@Override
			public void scheduleTaskCleared() {
				// not used
			}
		});
		panel.setCenterComponent(this.panelSchedule);

		return panel.getPanelWithTitle(Shared.getMessage("Selected timetable"));
	}

	/**
	 * Turns an absolute time into an offset from Monday 00:00 in the default Calendar's time zone,
	 * keeping weekday, hour, minute and second and dropping the date and milliseconds. For
	 * example, Wednesday 14:30:15 gives 2·86,400,000 + 14·3,600,000 + 30·60,000 + 15·1,000 =
	 * 225,015,000.
	 */
	private static long getWeeklyTimestamp(long unixTimestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(unixTimestamp);

		// Obtener el día de la semana (1 = Domingo, 2 = Lunes, ..., 7 = Sábado)
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		// Ajustar para que el lunes sea 0 y el domingo sea 6 (formato personalizado)
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			dayOfWeek = 6;
			break; // Domingo -> 6
		case Calendar.MONDAY:
			dayOfWeek = 0;
			break; // Lunes -> 0
		case Calendar.TUESDAY:
			dayOfWeek = 1;
			break; // Martes -> 1
		case Calendar.WEDNESDAY:
			dayOfWeek = 2;
			break; // Miércoles -> 2
		case Calendar.THURSDAY:
			dayOfWeek = 3;
			break; // Jueves -> 3
		case Calendar.FRIDAY:
			dayOfWeek = 4;
			break; // Viernes -> 4
		case Calendar.SATURDAY:
			dayOfWeek = 5;
			break; // Sábado -> 5
		}

		// Obtener la hora, minutos y segundos
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		// Convertir todo a milisegundos: día + tiempo restante
		long secondValue = 1000;
		long minuteValue = 60 * secondValue;
		long hourValue = 60 * minuteValue;
		long dayValue = 24 * hourValue;
		long timestamp = dayOfWeek * dayValue;
		timestamp += hour * hourValue;
		timestamp += minute * minuteValue;
		timestamp += second * secondValue;


		return timestamp;
	}

	/**
	 * Converts a weekly offset back to an absolute time. It adds the offset to Monday 00:00:00.000
	 * of the current week, where the week is the one defined by the default Calendar's
	 * first-day-of-week setting.
	 */
	private static long getUnixTimestamp(long weeklyTimestamp) {
		Calendar cal = Calendar.getInstance();

		// Ignorar el año, mes y día actuales. Solo usamos el lunes de esta semana.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // Ir al lunes de esta semana
		cal.set(Calendar.HOUR_OF_DAY, 0);  // Reiniciar a las 00:00:00
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// Sumar los milisegundos desde el lunes para llegar a la fecha exacta
		return cal.getTimeInMillis() + weeklyTimestamp;
	}

	/**
	 * Opens a menu listing the subarea's splits, in ascending number, that have no timetable yet;
	 * choosing one creates that timetable.
	 */
	private void addTimeTable(ActionEvent evt) {
		FlatPopupMenu menu = new FlatPopupMenu();

		for (AreaConfigurationSubareaSplit split : this.subAreaConfiguration.lsplit.stream().sorted(Comparator.comparingInt(val -> val.number)).collect(Collectors.toList())) {
			boolean exists = false;
			// A split is left out if any existing timetable's plan equals its number, so this menu
			// never offers a second timetable for the same plan.
			for (AreaConfigurationSubareaPlanTimetable timetable : this.subAreaConfiguration.lplanTimetable) {
				if (timetable.plan.intValue() == split.number) exists = true;
			}
			if (exists) continue;
			FlatMenuItem menuItem = new FlatMenuItem();
			menuItem.setText(Shared.getMessage("Slit") + " " + split.number);
			menuItem.addActionListener(event -> {
				this.addTimeTable(split.number);
			});
			menu.add(menuItem);
		}

		// The menu is shown in root-window coordinates just below the clicked button, which
		// assumes the root is a FlatWindow.
		FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
		Point p = SwingUtilities.convertPoint(FlatButton.class.cast(evt.getSource()), 0, 0, window);

		menu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// not used
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Repaints the window when the popup closes, whether by choice or by cancel.
				window.repaint();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				window.repaint();
			}
		});

		menu.show(window, p.x, p.y + FlatButton.class.cast(evt.getSource()).getHeight() - 4);
	}

	/**
	 * Appends a new timetable for the given plan number to both the model list and the table,
	 * selects it, and shows its (empty) schedule.
	 */
	private void addTimeTable(int timetable) {
		AreaConfigurationSubareaPlanTimetable timeTable = new AreaConfigurationSubareaPlanTimetable();
		timeTable.plan = timetable;
		this.subAreaConfiguration.lplanTimetable.add(timeTable);
		this.tableTimetables.tableData.addData(timeTable);
		this.tableTimetables.setSelectedObjects(new Object[]{timeTable});
		this.tableTimetables.repaint();
		// Loads the new timetable into the schedule directly, whatever the selection change above
		// triggers.
		this.reload(timeTable);
	}

	private void removeTimetable(ActionEvent evt) {
		// Removes every selected row from both the model list and the table. The schedule is then
		// emptied, since nothing stays selected.
		for (Object obj : this.tableTimetables.getSelectedData()) {
			this.subAreaConfiguration.lplanTimetable.remove(obj);
			this.tableTimetables.tableData.removeData(obj);
		}
		this.tableTimetables.clearSelection();
		this.tableTimetables.repaint();
		this.reload(null);
	}
}
