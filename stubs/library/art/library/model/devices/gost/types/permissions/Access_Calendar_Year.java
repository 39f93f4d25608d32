// Stand-in for the maker's model library (art.library.model): one year of a calendar: the timetable of each day.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Calendar_Year implements Serializable {

    public Integer year;
    /** One per day of the year, from 1 January. */
    public Access_Calendar_Timetable[] timetables;

    public Access_Calendar_Year() {
    }
}
