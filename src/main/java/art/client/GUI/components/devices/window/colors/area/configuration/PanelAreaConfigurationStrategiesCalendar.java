/*
 * Lists every date of one year with its weekday and the kind of day it runs as, in a read-only
 * table below a year combo box. getDays walks the year one day at a time and asks getDayType about
 * each date. getDayTypeName turns that kind into the shown text. Changing the year in the combo
 * rebuilds the rows, and so does becoming the selected panel, so special days edited elsewhere
 * show up.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSpecialDay;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar of the strategies for a year: the kind of day (working day, Saturday,
 * holiday/Sunday, holiday vigil) each date runs as, which chooses the strategy timetables of that
 * kind. A special day of the area overrides the weekday.
 */
public class PanelAreaConfigurationStrategiesCalendar extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private FlatTableInput tableYear = null;
	private FlatTableVerticalFilter table = null;
	/**
	 * The year being listed. It starts at the current year, the middle of the three combo entries.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private boolean selected = false;

	public PanelAreaConfigurationStrategiesCalendar(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		initialise();
		reload(areaConfiguration, editing);
	}

	public void selection(boolean selected) {
		this.selected = selected;
		// Rows are recomputed only when the panel becomes selected, not when it is deselected.
		if (selected) reload(areaConfiguration, false);
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		try {
			table.tableData.setData(getDays(areaConfiguration, year).toArray());
		} catch (Exception ex) {
		}
		repaint();
	}

	/** The kind of day a date runs as: its special day's kind if it has one, else by weekday. */
	public static int getDayType(AreaConfigurationArea areaConfiguration, Calendar date) {
		// A special day counts only when its dayType is above zero; otherwise the weekday decides.
		if (areaConfiguration != null && areaConfiguration.lspecialDay != null) {
			for (AreaConfigurationSpecialDay special : areaConfiguration.lspecialDay) {
				// Calendar.MONTH counts from 0, so one is added before comparing with the special
				// day's month. December, reported as 11, matches a month of 12.
				if (special.dayType > 0 && special.year == date.get(Calendar.YEAR) && special.month == date.get(Calendar.MONTH) + 1
						&& special.day == date.get(Calendar.DAY_OF_MONTH)) {
					return special.dayType;
				}
			}
		}
		// Without a matching special day, Saturday and Sunday get their own kinds and every other
		// weekday is a working day. A holiday vigil can only come from a special day.
		switch (date.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SATURDAY:
				return AreaConfigurationStrategy.DAY_SATURDAY;
			case Calendar.SUNDAY:
				return AreaConfigurationStrategy.DAY_HOLIDAY_SUNDAY;
			default:
				return AreaConfigurationStrategy.DAY_WORKING;
		}
	}

	public static String getDayTypeName(int dayType) {
		switch (dayType) {
			case AreaConfigurationStrategy.DAY_SATURDAY:
				return Shared.getMessage("Saturday");
			case AreaConfigurationStrategy.DAY_HOLIDAY_SUNDAY:
				return Shared.getMessage("Holiday / Sunday");
			case AreaConfigurationStrategy.DAY_HOLIDAY_VIGIL:
				return Shared.getMessage("Holiday vigil");
			// Any other value, including the working-day constant, shows as a working day.
			default:
				return Shared.getMessage("Working day");
		}
	}

	private static List<MyDay> getDays(AreaConfigurationArea areaConfiguration, int year) {
		List<MyDay> result = new ArrayList<MyDay>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat weekday = new SimpleDateFormat("EEEE");
		Calendar date = Calendar.getInstance();
		// clear() drops the current time of day, so the walk starts from midnight of the first
		// day.
		date.clear();
		date.set(year, Calendar.JANUARY, 1);
		// Stepping one day at a time until the year changes yields 365 or 366 rows, depending on
		// leap years.
		while (date.get(Calendar.YEAR) == year) {
			MyDay day = new MyDay();
			day.date = format.format(date.getTime());
			day.weekday = weekday.format(date.getTime());
			day.dayType = getDayTypeName(getDayType(areaConfiguration, date));
			result.add(day);
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return result;
	}

	private void initialise() {
		int current = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = { "" + (current - 1), "" + current, "" + (current + 1) };
		tableYear = new FlatTableInput(200);
		tableYear.addComboBox(Shared.getMessage("Year"), years, 22);
		tableYear.setValue(Shared.getMessage("Year"), "" + current);
		tableYear.setEditable(true);
		tableYear.revalidate();
		FlatComboBox combo = (FlatComboBox) tableYear.getComponentValue(Shared.getMessage("Year"));
		combo.addActionListener(e -> {
			try {
				// Reads the chosen year back from the combo. If it fails to parse, the year and
				// rows stay as they were.
				year = Integer.parseInt("" + tableYear.getValue(Shared.getMessage("Year")));
				reload(areaConfiguration, false);
			} catch (Exception ex) {
			}
		});
		FlatPanel panelYear = new FlatPanel();
		panelYear.setLayout(new BorderLayout());
		panelYear.add(tableYear.getScrollPane(), BorderLayout.CENTER);
		panelYear.setPreferredSize(new Dimension(0, tableYear.getDimensionHeight() + 1));
		panelYear.setRaisedBorder(0, 0, 1, 0);

		table = new FlatTableVerticalFilter("Table strategies calendar");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Date"), "date", .3f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Weekday"), "weekday", .3f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Day type"), "dayType", .4f, false, true, 2));
		table.initialise();
		table.setEditable(false);

		setLayout(new BorderLayout());
		add(panelYear, BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	/**
	 * One table row. Its field names are the property keys given to the table columns.
	 */
	public static class MyDay {
		public String date;
		public String weekday;
		public String dayType;
	}
}
