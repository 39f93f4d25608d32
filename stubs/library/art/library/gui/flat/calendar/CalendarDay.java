// Stand-in for the maker's GUI toolkit (art.library.gui): a marked day of a FlatCalendarMonth (day of month, colours, short text).
package art.library.gui.flat.calendar;

import java.awt.Color;

public class CalendarDay {
    public int day;
    public String text = "";
    public Color background;
    public Color foreground;
}
