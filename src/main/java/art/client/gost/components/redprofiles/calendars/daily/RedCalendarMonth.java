/*
 * Draws one month as a title bar, a row of weekday initials and a grid of 7 columns by 6 rows with
 * Monday first. Cell sizes come from the current panel size. Painting and click hit-testing both
 * find a day's cell from firstColumn() plus the day number. A day's colours come from the year's
 * timetable for that day of the year, overridden by any CalendarDay mark. A click becomes the
 * local midnight of that day and goes to each listener in its own try, so one failing listener
 * does not stop the others.
 */
package art.client.gost.components.redprofiles.calendars.daily;

import art.library.gui.FlatGUI;
import art.library.gui.flat.calendar.CalendarDay;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * One month (Monday first). A day is painted in the colour of its timetable in the calendar year,
 * or in the colour it was marked with; a click on a day tells the listeners its midnight (only
 * while editable).
 */
public class RedCalendarMonth extends JPanel {

    /**
     * Heights in pixels of the title bar and of the weekday header above the grid.
     */
    private static final int TITLE = 20;
    private static final int HEADER = 16;

    private final int year;
    private final int month;
    /**
     * Marks are kept by day of the month, so a second mark for the same day replaces the first.
     */
    private final Map<Integer, CalendarDay> mselection = new TreeMap<>();
    private final List<FlatCalendarListener> listeners = new ArrayList<>();
    private Access_Calendar_Year calendarYear = null;
    private boolean editable = true;

    /** Any timestamp of the month. */
    public RedCalendarMonth(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
        // Seven 30-pixel columns and six 22-pixel rows, enough for a month that touches six weeks.
        setPreferredSize(new Dimension(7 * 30, TITLE + HEADER + 6 * 22));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int day = dayAt(e.getX(), e.getY());
                // Clicks on the title, the header or an empty cell, or any click while not
                // editable, are ignored.
                if (!editable || day <= 0) {
                    return;
                }
                long midnight = midnight(day).getTimeInMillis();
                for (FlatCalendarListener listener : new ArrayList<>(listeners)) {
                    try {
                        listener.selected(midnight);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                repaint();
            }
        });
    }

    public void setCalendarYear(Access_Calendar_Year calendarYear) {
        this.calendarYear = calendarYear;
        repaint();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void addListener(FlatCalendarListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FlatCalendarListener listener) {
        listeners.remove(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    public void addSelectionInterval(CalendarDay day) {
        mselection.put(day.day, day);
        repaint();
    }

    public void removeSelectionInterval(CalendarDay day) {
        mselection.remove(day.day);
        repaint();
    }

    private Calendar midnight(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() also zeroes the milliseconds, so the result is exactly local midnight.
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /** Column (0 = Monday) of the 1st. */
    private int firstColumn() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (value + 5) % 7 maps Monday to 0
        // and Sunday to 6. For example, a month starting on Wednesday (4) gives column 2.
        return (midnight(1).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private int days() {
        return midnight(1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int dayAt(int x, int y) {
        int cellWidth = Math.max(1, getWidth() / 7);
        int cellHeight = Math.max(1, (getHeight() - TITLE - HEADER) / 6);
        if (y < TITLE + HEADER) {
            return -1;
        }
        // Rows are counted below the header, and x past the seventh column is clamped to column 6.
        // Example: with the 1st in column 2, row 1 column 0 is cell 7, which is day 7 - 2 + 1 = 6.
        int cell = ((y - TITLE - HEADER) / cellHeight) * 7 + Math.min(6, x / cellWidth);
        int day = cell - firstColumn() + 1;
        return day >= 1 && day <= days() ? day : -1;
    }

    /** The timetable of this day in the calendar year (timetables[day of year - 1]). */
    private Access_Calendar_Timetable getTimetable(int day) {
        if (calendarYear == null || calendarYear.timetables == null) {
            return null;
        }
        int index = midnight(day).get(Calendar.DAY_OF_YEAR) - 1;
        // The array is indexed by day of the year minus one; a shorter array leaves the later days
        // without a timetable.
        return index < calendarYear.timetables.length ? calendarYear.timetables[index] : null;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color foreground = FlatGUI.lookDesign.getColor("label.color.foreground");
        int cellWidth = Math.max(1, getWidth() / 7);
        int cellHeight = Math.max(1, (getHeight() - TITLE - HEADER) / 6);

        g.setColor(FlatGUI.lookDesign.getColor("title.color.background"));
        g.fillRect(0, 0, getWidth(), TITLE);
        g.setColor(foreground);
        g.setFont(FlatGUI.lookDesign.getFont("label.font"));
        FontMetrics metrics = g.getFontMetrics();
        String title = new DateFormatSymbols().getMonths()[month] + " " + year;
        // The baseline is placed so the text sits vertically centred in the bar: half of the bar
        // height plus the ascent minus the descent.
        g.drawString(title, (getWidth() - metrics.stringWidth(title)) / 2, (TITLE + metrics.getAscent() - metrics.getDescent()) / 2);

        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            // getShortWeekdays is indexed by the Calendar constants, so columns 0 to 5 read Monday
            // to Saturday and column 6 reads Sunday. Only the upper-cased first letter is drawn.
            String name = weekdays[column == 6 ? Calendar.SUNDAY : Calendar.MONDAY + column];
            name = name.isEmpty() ? name : name.substring(0, 1).toUpperCase();
            g.drawString(name, column * cellWidth + (cellWidth - metrics.stringWidth(name)) / 2, TITLE + (HEADER + metrics.getAscent() - metrics.getDescent()) / 2);
        }

        int first = firstColumn();
        for (int day = 1; day <= days(); day++) {
            int cell = first + day - 1;
            int x = (cell % 7) * cellWidth;
            int y = TITLE + HEADER + (cell / 7) * cellHeight;
            Color background = null;
            Color text = foreground;
            Access_Calendar_Timetable timetable = getTimetable(day);
            // A timetable without a background leaves the day unfilled and in the default text
            // colour.
            if (timetable != null && timetable.background != null) {
                background = new Color(timetable.background.intValue());
                text = new Color(timetable.foreground);
            }
            CalendarDay mark = mselection.get(day);
            if (mark != null) {
                // A mark overrides only the colours it sets; its null fields keep the timetable's
                // colours.
                background = mark.background != null ? mark.background : background;
                text = mark.foreground != null ? mark.foreground : text;
            }
            if (background != null) {
                g.setColor(background);
                g.fillRect(x + 1, y + 1, cellWidth - 2, cellHeight - 2);
            }
            g.setColor(text);
            String number = String.valueOf(day);
            g.drawString(number, x + (cellWidth - metrics.stringWidth(number)) / 2, y + (cellHeight + metrics.getAscent() - metrics.getDescent()) / 2);
        }
        g.dispose();
    }
}
