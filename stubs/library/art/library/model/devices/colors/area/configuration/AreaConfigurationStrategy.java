// Stand-in for the maker's model library (art.library.model): a strategy (daily timetables of subarea control modes) of an area.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationStrategy implements Serializable {
	public static final int DAY_WORKING = 1;
	public static final int DAY_SATURDAY = 2;
	public static final int DAY_HOLIDAY_SUNDAY = 3;
	public static final int DAY_HOLIDAY_VIGIL = 4;

	public int number;
	public String name;
	public String description;
	/** Area (group) name. */
	public String group;
	/** Colour of the strategy in calendars, RGB. */
	public int rgb = 0x4080C0;
	/** Timetables of working days. */
	public List<AreaConfigurationStrategyTimetable> lstrategyTimetable = new ArrayList<>();
	public List<AreaConfigurationStrategyTimetable> lstrategyTimetableSaturday = new ArrayList<>();
	public List<AreaConfigurationStrategyTimetable> lstrategyTimetableHolidaySunday = new ArrayList<>();
	public List<AreaConfigurationStrategyTimetable> lstrategyTimetableHolidayVigil = new ArrayList<>();

	public AreaConfigurationStrategy() {
	}

	/** Adds the timetable to the list of its day type (2 Saturday, 3 holiday/Sunday, 4 holiday vigil, otherwise working days). */
	public void addAreaConfigurationStrategyTimetable(AreaConfigurationStrategyTimetable timetable, int dayType) {
		timetable.dayType = dayType;
		switch (dayType) {
		case DAY_SATURDAY:
			if (lstrategyTimetableSaturday == null) lstrategyTimetableSaturday = new ArrayList<>();
			lstrategyTimetableSaturday.add(timetable);
			break;
		case DAY_HOLIDAY_SUNDAY:
			if (lstrategyTimetableHolidaySunday == null) lstrategyTimetableHolidaySunday = new ArrayList<>();
			lstrategyTimetableHolidaySunday.add(timetable);
			break;
		case DAY_HOLIDAY_VIGIL:
			if (lstrategyTimetableHolidayVigil == null) lstrategyTimetableHolidayVigil = new ArrayList<>();
			lstrategyTimetableHolidayVigil.add(timetable);
			break;
		default:
			if (lstrategyTimetable == null) lstrategyTimetable = new ArrayList<>();
			lstrategyTimetable.add(timetable);
		}
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(number);
	}
}
