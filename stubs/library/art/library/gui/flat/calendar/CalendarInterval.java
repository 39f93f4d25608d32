// Stand-in for the maker's GUI toolkit (art.library.gui): a run of days to mark on a FlatCalendarYear, from timestamp1 to timestamp2 (0: one day).
package art.library.gui.flat.calendar;

import java.awt.Color;

public class CalendarInterval {
    public long timestamp1;
    public long timestamp2;
    public String text = "";
    public Color background;
    public Color foreground;
}
