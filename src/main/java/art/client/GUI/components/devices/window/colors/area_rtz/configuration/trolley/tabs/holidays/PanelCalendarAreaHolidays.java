/*
 * Shows one year of a calendar and lets the user mark or unmark whole days, keeping marked days as
 * midnight timestamps in one of two lists of the manager's working configuration, holidays or
 * traffic-data-ignore days, as CALENDAR_MODE selects. setYear rebuilds the year view, and reload
 * clears every month's marks and repaints them from the stored list for the current year. Calendar
 * clicks do something only while edit mode is on, and the combo box at the top decides whether a
 * click marks or removes a day. save works apart from the configuration: it turns the days
 * selected in the view into Holiday records and replaces that year's holidays through
 * InvokesCalendar.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.invokes.InvokesCalendar;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.calendar.CalendarDay;
import art.library.gui.flat.calendar.CalendarInterval;
import art.library.gui.flat.calendar.FlatCalendarMonth;
import art.library.gui.flat.calendar.FlatCalendarYear;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Calendar;
import art.library.model.devices.colors.controller.M.configuration.M_SpecialDay;
import art.library.model.transactions.holidaycalendar.Holiday;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PanelCalendarAreaHolidays extends ArticFlatPanel
{
    /**
     * Selects which list of the working configuration the panel edits; text is the combo box
     * option for marking a day and shortText the label drawn on each marked day.
     */
    public enum CALENDAR_MODE {
        HOLIDAY             (Shared.getMessage("Holiday"), Shared.getMessage("Hol")),
        TRAFFIC_DATA_IGNORE (Shared.getMessage("Ignore"),  Shared.getMessage("Ign"));
        public final String text;
        public final String shortText;
        private CALENDAR_MODE(String text, String shortText) {
            this.text = text;
            this.shortText = shortText;
        }
    }
    
    private FlatTableInput table = null;
    private FlatCalendarYear flatCalendarYear = null;
    private FlatPanel panelTable = null;
    /**
     * Gate for calendar clicks; it is false until edit is called, so a new panel only shows days.
     */
    private boolean isEditing = false;
    /**
     * Year on display; reload paints only stored days that fall in this year, and save deletes and
     * rewrites holidays for it.
     */
    private int currentYear = 0;
    private ArticFlatPanel panelCalendar;
    private final AreaRTZConfigurationManager manager;
    private final CALENDAR_MODE calendarMode;
    /**
     * When set, marked days carry the fixed label "Fes" instead of the mode's shortText.
     */
    private boolean noTranslation = false;
        
    public PanelCalendarAreaHolidays(AreaRTZConfigurationManager manager, CALENDAR_MODE calendarMode) 
    {
        this.calendarMode = calendarMode;
        this.manager = manager;
        // initialise must run first, because setYear puts the new year view into panelCalendar,
        // which initialise creates.
        initialise();
        setYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    PanelCalendarAreaHolidays() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void edit(boolean value) {
        isEditing = value;
        // Reloading after the switch makes the view match the stored list again.
        reload();
    }
    
    public void save()
    {
        // cal keeps the current time of day and is used only to turn year, month and day into the
        // fields read below.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, currentYear);

        List<Holiday> lHoliday = new ArrayList<>();
        for(FlatCalendarMonth calendarMonth:flatCalendarYear.lFlatCalendarMonth)
        {
            // The month's position in the year view is used directly as the zero-based
            // Calendar.MONTH value.
            int currentMonth = flatCalendarYear.lFlatCalendarMonth.indexOf(calendarMonth);
            cal.set(Calendar.MONTH, currentMonth);
            for(CalendarDay calendarDay:calendarMonth.mselection.values())
            {
                cal.set(Calendar.DAY_OF_MONTH, calendarDay.day);

                Holiday holiday = new Holiday();
                holiday.year = cal.get(Calendar.YEAR);
                holiday.day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar months run 0 to 11 and Holiday months 1 to 12, so the third month,
                // index 2, is stored as 3.
                holiday.month = cal.get(Calendar.MONTH) + 1;

                // The weekday is taken from the day's label text, mapping the localized Mon to Sun
                // to 1 to 7; a label that matches none of them leaves weekday unset.
                if(calendarDay.text.equals(Shared.getMessage("Mon")))
                    holiday.weekday = 1;
                else if(calendarDay.text.equals(Shared.getMessage("Tue")))
                    holiday.weekday = 2;
                else if(calendarDay.text.equals(Shared.getMessage("Wed")))
                    holiday.weekday = 3;
                else if(calendarDay.text.equals(Shared.getMessage("Thu")))
                    holiday.weekday = 4;
                else if(calendarDay.text.equals(Shared.getMessage("Fri")))
                    holiday.weekday = 5;
                else if(calendarDay.text.equals(Shared.getMessage("Sat")))
                    holiday.weekday = 6;
                else if(calendarDay.text.equals(Shared.getMessage("Sun")))
                    holiday.weekday = 7;

                lHoliday.add(holiday);
            }
        }

        try {
            // The whole year is deleted before the new list is created, so days deselected in the
            // view vanish from the store, and an empty selection simply clears the year.
            InvokesCalendar.deleteHolidayYear(currentYear);
            if(lHoliday.size() > 0)
                InvokesCalendar.createHoliday(lHoliday.toArray(new Holiday[0]));

            FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Saved changes"),  Shared.getMessage("Calendar succesfully saved"), true, (byte) 0);
        } catch(Exception ex) {
            // An exception from either call is shown with its message in a dialog rather than
            // passed on.
            FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"),  ex.getMessage(), true, (byte) 3);
        }
    }

    @Override
    public void selection() {
        reload();
    }

    @Override
    public void deselection() {}
    
    public void setNoTranslation() {
        noTranslation = true;
    }
    
    public void setYear(int year) {
        currentYear = year;
        // A new year view replaces the old one, so the click listener has to be attached again; it
        // behaves the same as the one set in initialise.
        flatCalendarYear = new FlatCalendarYear(currentYear, 4, 3);
        flatCalendarYear.addListener(new FlatCalendarListener(){
            @Override
            public void selected(long timestamp){
                if(isEditing == false)
                    return;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                PanelCalendarAreaHolidays.this.selection(calendar, false);
            }
        });
        // Replacing the center component drops the previous year view.
        panelCalendar.setCenterComponent(flatCalendarYear);
        // reload paints the stored days of the new year onto the fresh view.
        reload();
    }
    
    @Override
    public void reload() {
        try {
            // Every month's marks are cleared first, so days no longer stored do not keep an old
            // mark.
            flatCalendarYear.lFlatCalendarMonth.forEach(month -> { 
                month.mselection.clear();
                month.repaint();
            });
            
            RTZ32_AreaInformation_Calendar holidays = getCalendar();
            
            // Only timestamps in currentYear are painted, and database=true paints them without
            // touching the stored list; a stored day from the previous year is skipped.
            for(Long holiday:holidays.lday) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(holiday);
                if(cal.get(Calendar.YEAR) == currentYear)
                    selection(cal, true);
            }
        } catch(Exception e) {}
        
        revalidate();
        repaint();
    }
    
    private RTZ32_AreaInformation_Calendar getCalendar() {
        // Both calendars are created on demand whichever mode is active, so this method never
        // returns a null calendar.
        if (manager.getWorkingConfiguration().holidays == null) {
            manager.getWorkingConfiguration().holidays = new RTZ32_AreaInformation_Calendar();
        }
        if (manager.getWorkingConfiguration().trafficDataIgnore == null) {
            manager.getWorkingConfiguration().trafficDataIgnore = new RTZ32_AreaInformation_Calendar();
        }
        
        switch (calendarMode) {
            case HOLIDAY: return manager.getWorkingConfiguration().holidays;
            case TRAFFIC_DATA_IGNORE: return manager.getWorkingConfiguration().trafficDataIgnore;
            // Cannot be reached with the two current constants; a new constant without a case here
            // fails with AssertionError.
            default: throw new AssertionError();
        }
    }
    
    private void initialise() 
    {
        //DAY MARK TABLE
        String[] textWeekDays = {Shared.getMessage(" "), calendarMode.text};
        
        panelTable = new FlatPanel();
        table = new FlatTableInput(200);
        table.addComboBox(Shared.getMessage("Day"), textWeekDays, 22);
        // Marking is the default action.
        table.setValueIndex(Shared.getMessage("Day"), 1);
        table.setEditable(true);
        table.revalidate();
        
        panelTable.setLayout(new BorderLayout());
        panelTable.add(table.getScrollPane(), BorderLayout.CENTER);
        panelTable.setRaisedBorder(0, 0, 1, 0);
        // The height is the table's plus one pixel, leaving room for the bottom border set just
        // above.
        panelTable.setSize(0, table.getDimensionHeight()+1);
        
        //CALENDAR
        panelCalendar = new ArticFlatPanel();
        
        // First year view, for the current year; the constructor's setYear call right after
        // replaces it with a new view of the same year.
        flatCalendarYear = new FlatCalendarYear(Calendar.getInstance().get(Calendar.YEAR), 4, 3);
        flatCalendarYear.addListener(new FlatCalendarListener(){
            @Override
            public void selected(long timestamp){
                if(isEditing == false)
                    return;
                
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                PanelCalendarAreaHolidays.this.selection(calendar, false);                
            }
        });
        panelCalendar.setCenterComponent(flatCalendarYear);
        
        setLayout(new BorderLayout());
        add(panelTable, BorderLayout.NORTH);
        add(panelCalendar, BorderLayout.CENTER);
    }
    
    /**
     * Marks or unmarks the day that contains calendar: database true only paints a stored day,
     * while false handles a user click and also changes the stored list.
     */
    private void selection(Calendar calendar, boolean database) 
    {
        CalendarInterval interval = new CalendarInterval();
        interval.timestamp1 = calendar.getTimeInMillis();
        interval.timestamp2 = 0;
        interval.background = Color.green;
        interval.foreground = Color.black;
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(interval.timestamp1);
        // Time fields are zeroed so any click within a day maps to the same stored value: a click
        // at 14:30 becomes 00:00:00.000 of that day in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        interval.timestamp1 = cal.getTimeInMillis();
            
        if(database == false)
        {      
            switch(table.getValueIndex(Shared.getMessage("Day")))            
            {
                case 0: interval.text = ""; break;
                case 1: interval.text = (noTranslation == true ? "Fes" : calendarMode.shortText); break;
            }
            
            //DELETE OPERATION
            if(table.getValueIndex(Shared.getMessage("Day")) == 0)
            {
                flatCalendarYear.removeSelectionInterval(interval);
                
                // Matches are gathered first and removed after the loop, so the list is not
                // changed while it is being walked.
                List<Long> elementsToRemove = new ArrayList<>();
                Calendar calToRemove = Calendar.getInstance();
                calToRemove.setTimeInMillis(interval.timestamp1);
                int year = calToRemove.get(Calendar.YEAR);
                int month = calToRemove.get(Calendar.MONTH);
                int day = calToRemove.get(Calendar.DATE);
                for(int i = 0; i < getCalendar().lday.size(); i++) {
                    Long value = getCalendar().lday.get(i);
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(value);
                    if(cal.get(Calendar.YEAR) == year &&
                       cal.get(Calendar.MONTH) == month &&
                       cal.get(Calendar.DATE) == day)
                        elementsToRemove.add(value);
                }
                getCalendar().lday.removeAll(elementsToRemove);
            }
            //ADD OPERATION
            else 
            {          
                // == here unboxes the Long and compares numbers, so a day already stored at the
                // same midnight is neither added nor painted twice.
                for(Long holidayTimestamp :getCalendar().lday)
                    if(holidayTimestamp == interval.timestamp1)
                        return;
            
                getCalendar().lday.add(interval.timestamp1);
                flatCalendarYear.addSelectionInterval(interval);
            }
        }
        else
        {
            // Days loaded from the stored list always get the mode label, whatever the combo box
            // shows.
            interval.text = (noTranslation == true ? "Fes" : calendarMode.shortText);
            flatCalendarYear.addSelectionInterval(interval);
        }
    }

    private void selection(M_SpecialDay special) 
    {    
        CalendarInterval interval = new CalendarInterval();
        interval.timestamp1 = special.getTimestamp();
        interval.timestamp2 = 0;
        interval.background = Color.green;
        interval.foreground = Color.black;
        
        switch(special.weekday) 
        {
            case 0: interval.text = ""; break;
            case 1: interval.text = Shared.getMessage("Mon"); special.weekday=1; break;
            case 2: interval.text = Shared.getMessage("Tue"); special.weekday=2; break;
            case 3: interval.text = Shared.getMessage("Wed"); special.weekday=3; break;
            case 4: interval.text = Shared.getMessage("Thu"); special.weekday=4; break;
            case 5: interval.text = Shared.getMessage("Fri"); special.weekday=5; break;
            case 6: interval.text = Shared.getMessage("Sat"); special.weekday=6; break;
            case 7: interval.text = Shared.getMessage("Sun"); special.weekday=7; break;
        }

        flatCalendarYear.addSelectionInterval(interval);
    }
}
