/*
 * Shows an area's special days on a year calendar, with a table holding a day-type combo box above
 * it. Each reload walks the configuration's special-day list and adds one green interval with
 * black text per day, labelled by its day type. Clicks on the calendar arrive as millisecond
 * timestamps, which are turned into a Calendar and passed to a private handler. Becoming selected
 * simply reloads from the stored configuration.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.calendar.CalendarInterval;
import art.library.gui.flat.calendar.FlatCalendarYear;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSpecialDay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

public class PanelAreaConfigurationCalendarDaysSpecial extends FlatPanel {
    
    /**
     * Replaced on each call to the public reload, which is how the parent panel passes in its
     * current configuration.
     */
    private AreaConfigurationArea areaConfiguration = null;
    private FlatTableInput table = null;
    private FlatCalendarYear flatCalendarYear = null;
    private FlatPanel panel = null;
    private boolean editing = false;

    public PanelAreaConfigurationCalendarDaysSpecial(AreaConfigurationArea areaConfiguration, boolean editing){
        this.areaConfiguration = areaConfiguration;
        this.editing = editing;
        this.initialise();
    }
    
    /**
     * The argument is not read; this only revalidates and repaints through grants.
     */
    public void editable(boolean editable){
        this.grants();
    }
    
    @Override
    public void selection(){
        this.reload();
    }
    
    @Override
    public void deselection(){
    }
    
    public void grants(){
        this.revalidate();
        this.repaint();
    }
    
    /**
     * Both values are stored before redrawing, so the private reload reads the configuration it
     * was just given.
     */
    public void reload(AreaConfigurationArea areaConfiguration, boolean editing){
        this.areaConfiguration = areaConfiguration;
        this.editing = editing;
        this.reload();
    }
    
    private void reload(){
        
        try {
            // An exception, such as a null list, stops the walk; intervals already added stay on
            // the calendar and the repaint below still runs.
            for (AreaConfigurationSpecialDay specialDay : areaConfiguration.lspecialDay)
                this.selection(specialDay);
        } catch (Exception ex) {}
       
        grants();
        this.revalidate();
        this.repaint();
    }    
    
    private void initialise(){
        
        // Each entry's index equals the dayType value that selection(AreaConfigurationSpecialDay)
        // maps to the same label, for example 3 to Holidays/Sunday, while index 0 is a blank
        // entry.
        String textWeekDays[] = {Shared.getMessage(" "),//0
                                Shared.getMessage("Working day"), //1
                                Shared.getMessage("Saturday"), //2
                                Shared.getMessage("Holidays/Sunday"), //3
                                Shared.getMessage("Holiday vigil")};//4

        panel = new FlatPanel();
        table = new FlatTableInput(200);
        table.addComboBox(Shared.getMessage("Day type"), textWeekDays ,22);
        table.setEditable(true);
        table.revalidate();
        panel.setLayout(new BorderLayout());
        panel.add(table.getScrollPane(),BorderLayout.CENTER);
        panel.setRaisedBorder(0, 0, 1, 0);
        panel.setSize(0,table.getDimensionHeight()+1);
        
        FlatPanel calendarPanel = new FlatPanel();
        // The calendar opens on the year the client's clock reports when the panel is built.
        flatCalendarYear = new FlatCalendarYear(Calendar.getInstance().get(Calendar.YEAR),4,3);

        flatCalendarYear.addListener(new FlatCalendarListener(){
            @Override
            public void selected(long timestamp){
                // The listener gives epoch milliseconds, which become a Calendar in the default
                // time zone before being handed on.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                selection(calendar);
            }
        });

        calendarPanel.setLayout(new BorderLayout());
        calendarPanel.add(flatCalendarYear,BorderLayout.CENTER);
        
        this.setLayout(new BorderLayout());
        this.add(panel,BorderLayout.NORTH);
        this.add(calendarPanel,BorderLayout.CENTER);
        
    }
    
    private void selection(Calendar calendar){
        
    }
    
    /**
     * Turns one special day into a calendar interval that starts at the day's timestamp; every day
     * type gets the same green background and black text.
     */
    private void selection(AreaConfigurationSpecialDay specialDay){
        CalendarInterval interval = new CalendarInterval();
        interval.timestamp1 = specialDay.getTimestamp();
        interval.timestamp2 = 0;
        interval.background = Color.green;
        interval.foreground = Color.black;
        
        // Only the label depends on the type: for example dayType 2 gives the Saturday message, 0
        // gives empty text, and any value outside 0 to 4 leaves the text unset.
        switch (specialDay.dayType){
            case 0: interval.text = "";
                break;
            case 1: interval.text = Shared.getMessage("Working day");
                specialDay.dayType = 1;
                break;
            case 2: interval.text = Shared.getMessage("Saturday");
                specialDay.dayType =2;
                break;
            case 3: interval.text = Shared.getMessage("Holidays/Sunday");
                specialDay.dayType = 3;
                break;
            case 4: interval.text = Shared.getMessage("Holiday vigil");
                specialDay.dayType = 4;
                break;
            default:
         }
        flatCalendarYear.addSelectionInterval(interval);
    }
}
