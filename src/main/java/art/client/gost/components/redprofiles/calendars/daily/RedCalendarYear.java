/*
 * Builds a year view from twelve RedCalendarMonth panels laid out in a grid, starting with January
 * of the given year, and passes calls on to them. Selection intervals are walked one day at a
 * time, with both ends cut to midnight. Each day goes to the month panel whose list index equals
 * its Calendar.MONTH value. The edit flag, the listeners and the Access_Calendar_Year are
 * forwarded to every month.
 */
package art.client.gost.components.redprofiles.calendars.daily;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.calendar.CalendarDay;
import art.library.gui.flat.calendar.CalendarInterval;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RedCalendarYear extends FlatPanel {

    /**
     * The index in this list equals Calendar.MONTH (0 is January), and the interval methods rely
     * on that.
     */
    private List<RedCalendarMonth> lRedCalendarMonth = new ArrayList<RedCalendarMonth>();

    public RedCalendarYear(int year, int monthsx, int monthsy) {

        FlatPanel panel2 = new FlatPanel();
        // GridLayout takes rows, then columns, so (4, 3) gives four rows of three months.
        panel2.setLayout(new GridLayout(monthsx, monthsy));

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, 0);
        // Day 1 keeps each month's timestamp inside its own month, while the time of day stays at
        // the current time.
        calendar.set(Calendar.DATE, 1);

        for (int i = 0; i < 12; i++) {
            RedCalendarMonth flatCalendarMonth = new RedCalendarMonth(calendar.getTimeInMillis());
            lRedCalendarMonth.add (
                    flatCalendarMonth );
            panel2.add(flatCalendarMonth);
            // Adding one month after December rolls into the next year, but the loop has ended by
            // then.
            calendar.add(Calendar.MONTH, 1);
        }

        setLayout(new BorderLayout());
        add(panel2, BorderLayout.CENTER);

    }

    private Access_Calendar_Year calendarYear;
    public void setCalendarYear(Access_Calendar_Year calendarYear) {
        this.calendarYear = calendarYear;
        lRedCalendarMonth.forEach(month->month.setCalendarYear(calendarYear));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void addSelectionInterval( CalendarInterval interval ) {

        // A reversed interval shrinks to its start day, and the caller's interval object is
        // changed in place.
        if ( interval.timestamp2 < interval.timestamp1 ) interval.timestamp2 = interval.timestamp1;

        // Cutting to midnight makes the loop below compare whole days, whatever the hours are.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis( interval.timestamp1 );
        calendar1.set( Calendar.HOUR_OF_DAY, 0 );
        calendar1.set( Calendar.MINUTE     , 0 );
        calendar1.set( Calendar.SECOND     , 0 );
        calendar1.set( Calendar.MILLISECOND, 0 );
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis( interval.timestamp2 );
        calendar2.set( Calendar.HOUR_OF_DAY, 0 );
        calendar2.set( Calendar.MINUTE     , 0 );
        calendar2.set( Calendar.SECOND     , 0 );
        calendar2.set( Calendar.MILLISECOND, 0 );

        // The range is inclusive: 30 January to 2 February sends days 30 and 31 to the January
        // panel and days 1 and 2 to the February panel.
        while ( calendar1.getTimeInMillis() <= calendar2.getTimeInMillis() ) {

            CalendarDay calendarTimestamp = new CalendarDay();
            // CalendarDay holds only the day of the month; the month is chosen by the list index
            // below.
            calendarTimestamp.day = calendar1.get( Calendar.DATE );
            calendarTimestamp.background = interval.background;
            calendarTimestamp.foreground = interval.foreground;
            calendarTimestamp.text       = interval.text;

            lRedCalendarMonth.get(calendar1.get( Calendar.MONTH ) ).addSelectionInterval(calendarTimestamp);

            // Adding DAY_OF_MONTH carries over month ends, so 31 January is followed by 1
            // February.
            calendar1.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    public void removeSelectionInterval( CalendarInterval interval ) {

        if ( interval.timestamp2 < interval.timestamp1 ) interval.timestamp2 = interval.timestamp1;

        // Both ends are cut to midnight as in addSelectionInterval, so the end day counts whatever
        // its time: 15:00 to 09:00 the next day clears both days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis( interval.timestamp1 );
        calendar1.set( Calendar.HOUR_OF_DAY, 0 );
        calendar1.set( Calendar.MINUTE     , 0 );
        calendar1.set( Calendar.SECOND     , 0 );
        calendar1.set( Calendar.MILLISECOND, 0 );
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis( interval.timestamp2 );
        calendar2.set( Calendar.HOUR_OF_DAY, 0 );
        calendar2.set( Calendar.MINUTE     , 0 );
        calendar2.set( Calendar.SECOND     , 0 );
        calendar2.set( Calendar.MILLISECOND, 0 );

        while ( calendar1.getTimeInMillis() <= calendar2.getTimeInMillis() ) {

            CalendarDay calendarTimestamp = new CalendarDay();
            calendarTimestamp.day = calendar1.get( Calendar.DATE );
            calendarTimestamp.background = interval.background;
            calendarTimestamp.foreground = interval.foreground;
            calendarTimestamp.text       = interval.text;

            // The same routing as in addSelectionInterval, but each day is removed from its month
            // panel instead of added.
            lRedCalendarMonth.get(calendar1.get( Calendar.MONTH ) ).removeSelectionInterval(calendarTimestamp);

            calendar1.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void setEditable( boolean value ) {
        for ( RedCalendarMonth flatCalendarMonth : lRedCalendarMonth )
            flatCalendarMonth.setEditable(value);
    }

    public void addListener(FlatCalendarListener listener) {
        for ( RedCalendarMonth flatCalendarMonth : lRedCalendarMonth )
            flatCalendarMonth.addListener(listener);
    }

    public void removeListener(FlatCalendarListener listener) {
        for ( RedCalendarMonth flatCalendarMonth : lRedCalendarMonth )
            flatCalendarMonth.removeListener(listener);
    }

    public void removeListeners() {
        for ( RedCalendarMonth flatCalendarMonth : lRedCalendarMonth )
            flatCalendarMonth.removeListeners();
    }

}
