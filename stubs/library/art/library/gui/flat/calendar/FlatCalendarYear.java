// Stand-in for the maker's GUI toolkit (art.library.gui): the twelve months of a year in a grid, whose days can be marked and clicked.
package art.library.gui.flat.calendar;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatCalendarListener;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FlatCalendarYear extends JPanel {

    /** January to December. */
    public final List<FlatCalendarMonth> lFlatCalendarMonth = new ArrayList<>();
    private final List<FlatCalendarListener> listeners = new ArrayList<>();
    private final int year;

    /** The months laid out in rows x columns. */
    public FlatCalendarYear(int year, int rows, int columns) {
        super(new GridLayout(rows, columns, 6, 6));
        this.year = year;
        setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        for (int month = 0; month < 12; month++) {
            FlatCalendarMonth calendarMonth = new FlatCalendarMonth(year, month, listeners);
            lFlatCalendarMonth.add(calendarMonth);
            add(calendarMonth);
        }
    }

    public void addListener(FlatCalendarListener listener) {
        listeners.add(listener);
    }

    /** Marks every day from timestamp1 to timestamp2 (just timestamp1 when timestamp2 is earlier) that falls in this year. */
    public void addSelectionInterval(CalendarInterval interval) {
        mark(interval, true);
    }

    public void removeSelectionInterval(CalendarInterval interval) {
        mark(interval, false);
    }

    private void mark(CalendarInterval interval, boolean add) {
        Calendar day = midnight(interval.timestamp1);
        Calendar last = midnight(Math.max(interval.timestamp1, interval.timestamp2));
        while (!day.after(last)) {
            if (day.get(Calendar.YEAR) == year) {
                FlatCalendarMonth month = lFlatCalendarMonth.get(day.get(Calendar.MONTH));
                if (add) {
                    CalendarDay calendarDay = new CalendarDay();
                    calendarDay.day = day.get(Calendar.DAY_OF_MONTH);
                    calendarDay.text = interval.text == null ? "" : interval.text;
                    calendarDay.background = interval.background;
                    calendarDay.foreground = interval.foreground;
                    month.mselection.put(calendarDay.day, calendarDay);
                } else {
                    month.mselection.remove(day.get(Calendar.DAY_OF_MONTH));
                }
                month.repaint();
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static Calendar midnight(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
