/*
 * Wraps a RedCalendarYear grid of four rows by three months and rebuilds it whenever the year
 * changes. setCalendarYear switches to the model's year and hands the model to the grid. If the
 * model holds a different year or has no timetables, setYear gives it one empty timetable slot per
 * day. The listener from setFlatCalendarListener is kept so each rebuilt grid gets it again.
 * Special days are marked as green single-day selections.
 */
package art.client.gost.components.redprofiles.calendars.daily;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.calendar.CalendarInterval;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RedPanelYear extends FlatPanel {

    //////////////////////////////
    // Objects.

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private RedCalendarYear accessCalendarYear = null;



    /**
     * The month is 1-based, unlike Calendar.MONTH.
     */
    public class M_SpecialDay {

        public int    month = 0;
        public int    day   = 0;
        public String text  = "";

        /**
         * Only the month and day are set, so the year and the time of day are the current ones:
         * month 3, day 15 gives 15 March of the current year.
         */
        public long getTimestamp() {
            Calendar calendar = Calendar.getInstance();
            calendar.set( Calendar.MONTH        , month-1 );
            calendar.set( Calendar.DAY_OF_MONTH , day );
            return calendar.getTimeInMillis();
        }
    }

    /**
     * reload replays this list; it is empty when the panel is built.
     */
    private List<M_SpecialDay> ldays = new ArrayList<>();


    private int year = Calendar.getInstance().get( Calendar.YEAR ) ;


    public RedPanelYear() {this(Calendar.getInstance().get( Calendar.YEAR )); }

    /**
     * initialise must run before reload, because reload marks days on the grid that initialise
     * creates.
     */
    public RedPanelYear(int year) {
        super();

        this.year = year;
        initialise();
        reload();

    }

    /**
     * A null model is only stored; otherwise the grid is rebuilt for the model's year before the
     * model is handed to it.
     */
    public void setCalendarYear(Access_Calendar_Year calendarYear) {
        this.calendarYear = calendarYear;
        if (calendarYear!=null) {
            setYear(calendarYear.year);
            accessCalendarYear.setCalendarYear(calendarYear);
        }
    }
    private Access_Calendar_Year calendarYear;


    /// //////////////////////////////////////////////////////////////////////////////////////////////
    private void reload() {
        try{ for ( M_SpecialDay specialDay : ldays ) selection (specialDay);
        } catch ( Exception e ) {}

        revalidate();
        repaint();

    }
    private FlatPanel panelCalendar;

    private void initialise() {

        panelCalendar = new FlatPanel();
        // The grid is built here and replaced by each call to setYear.
        accessCalendarYear = new RedCalendarYear( year, 4, 3 );
        panelCalendar.setLayout(new BorderLayout());
        panelCalendar.add (accessCalendarYear, BorderLayout.CENTER );

        setLayout(new BorderLayout());
        add( panelCalendar, BorderLayout.CENTER);


    }

    /**
     * The old grid is dropped, so the new one starts without earlier selections and must get the
     * stored listener again.
     */
    public void setYear( int year ) {
        this.year = year;
        accessCalendarYear = new RedCalendarYear( year, 4, 3 );
        accessCalendarYear.addListener( flatCalendarListener1 );
        panelCalendar.removeAll();

        panelCalendar.setLayout(new BorderLayout());
        panelCalendar.add (accessCalendarYear, BorderLayout.CENTER );
        panelCalendar.revalidate();
        panelCalendar.repaint();

        removeAll();
        setLayout(new BorderLayout());
        add( panelCalendar, BorderLayout.CENTER);

        revalidate();
        repaint();

        // Year changed or no timetables yet: start with one empty timetable slot per day of the year
        if (
                (calendarYear  != null && calendarYear.year.intValue() != year) || (calendarYear != null && calendarYear.timetables==null)
        ) {
            // For the chosen year, getActualMaximum(DAY_OF_YEAR) gives 365, or 366 in a leap year.
            Calendar cal = Calendar.getInstance();
            cal.set( Calendar.YEAR, year);

            calendarYear.year = year;
            // Every slot starts as null, meaning no timetable is assigned to that day.
            calendarYear.timetables = new Access_Calendar_Timetable[cal.getActualMaximum(Calendar.DAY_OF_YEAR)];
            accessCalendarYear.setCalendarYear(calendarYear);
        }

    }

    public int getYear() { return year; }

    public RedCalendarYear getRedCalendarYear() { return accessCalendarYear; }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private FlatCalendarListener flatCalendarListener1;

    private void selection( Calendar calendar ) {

        CalendarInterval interval = new CalendarInterval();
        interval.timestamp1 = calendar.getTimeInMillis();
        // A zero end is before any real start, so addSelectionInterval shrinks the interval to
        // that single day.
        interval.timestamp2 = 0 ;
        interval.background = java.awt.Color.green;
        interval.foreground = java.awt.Color.black;
        interval.text       = "";
        M_SpecialDay special = new M_SpecialDay();
        special.day = calendar.get(Calendar.DAY_OF_MONTH);
        special.month = calendar.get(Calendar.MONTH)+1;
        accessCalendarYear.addSelectionInterval(interval);
        ldays.add(special);
    }

    private void selection( M_SpecialDay special ) {
        CalendarInterval interval = new CalendarInterval();
        interval.timestamp1 = special.getTimestamp();
        interval.timestamp2 = 0 ;
        interval.background = java.awt.Color.green;
        interval.foreground = java.awt.Color.black;
        interval.text       = special.text;
        accessCalendarYear.addSelectionInterval(interval);
    }

    /**
     * The listener goes on the current grid and is stored so setYear can add it to each new grid.
     */
    public void setFlatCalendarListener (FlatCalendarListener flatCalendarListener) {
        this.flatCalendarListener1 = flatCalendarListener;
        accessCalendarYear.addListener ( flatCalendarListener1 );
    }
}
