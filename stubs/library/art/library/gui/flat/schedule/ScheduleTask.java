// Stand-in for the maker's GUI toolkit (art.library.gui): a time band of a PanelSchedule, from calendarBegin to calendarEnd.
package art.library.gui.flat.schedule;

import java.util.Calendar;

public class ScheduleTask {
    public Calendar calendarBegin;
    public Calendar calendarEnd;
    public String name = "";
    public String description = "";
    /** The owner's object behind this band. */
    public Object object;

    public ScheduleTask(long timestampBegin, long timestampEnd) {
        calendarBegin = Calendar.getInstance();
        calendarBegin.setTimeInMillis(timestampBegin);
        calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(timestampEnd);
    }

    public long getTimestampBegin() {
        return calendarBegin.getTimeInMillis();
    }

    public long getTimestampEnd() {
        return calendarEnd.getTimeInMillis();
    }
}
