/*
 * Tab showing the traffic-data-ignore calendar of an area, with a year spinner on top and a
 * PanelCalendarAreaHolidays in TRAFFIC_DATA_IGNORE mode below. Both work on the configuration
 * manager obtained for the area, to which this panel passes itself as subscriber;
 * configurationChanged reloads the panel. Turning the spinner rebuilds the calendar for the chosen
 * year, edit passes edit mode on so that clicks change the working configuration, and saveChanges
 * hands pending changes to the manager and reports the result in a toast.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.models.Shared;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_Area_PanelConfigurationTrolleyDataIgnore extends ArticFlatPanel implements IConfigurationManagementSubscriber {
        
    private final RTZ32_Area area;
    private final AreaRTZConfigurationManager manager;
    private PanelCalendarAreaHolidays panelCalendarHolidays;
    private JSpinner dateSpinner;
    
    public RTZ32_Area_PanelConfigurationTrolleyDataIgnore(RTZ32_Area area) {
        this.area    = area;
        // The manager holds the working configuration that the calendar reads and writes, so it
        // must exist before initialise builds the calendar.
        manager      = AreaRTZConfigurationManager.getConfigurationManagerInstance(area, this);
        initialise();
    }

    @Override
    public void edit(boolean value) {
        // Calendar clicks change days only while this has turned edit mode on.
        panelCalendarHolidays.edit(value);
    }

    public void saveChanges() {
        // Nothing is saved when the manager reports no pending changes.
        if(manager.hasChanges() == false) 
            return;

        if (manager.saveChanges()) {
            FlatToast.showToast(SwingUtilities.getWindowAncestor(RTZ32_Area_PanelConfigurationTrolleyDataIgnore.this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
            reload();
        } else {
            FlatToast.showToast((Window) getParentWindow().get(), Shared.getMessage("Changes could not be saved"), (byte) 2);
        }        
    }

    private void initialise() {
        ArticFlatPanel panel = new ArticFlatPanel();
        this.panelCalendarHolidays = new PanelCalendarAreaHolidays(
                manager, 
                PanelCalendarAreaHolidays.CALENDAR_MODE.TRAFFIC_DATA_IGNORE
        );
        
        // The spinner starts now and spans a hundred years back and forward: the calendar first
        // moves back 100 years, then forward 200 from there, ending 100 years ahead of now.
        Calendar calendar = Calendar.getInstance();
        Date initDate = calendar.getTime();
        calendar.add(Calendar.YEAR, -100);
        Date earliestDate = calendar.getTime();
        calendar.add(Calendar.YEAR, 200);
        Date latestDate = calendar.getTime();

        // Stepping by Calendar.YEAR makes the arrows move whole years, and the editor pattern
        // shows only the year.
        SpinnerDateModel spinnerDateModel = new SpinnerDateModel(initDate, earliestDate, latestDate, Calendar.YEAR);
        dateSpinner = new JSpinner(spinnerDateModel);
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy"));
        dateSpinner.setPreferredSize(new Dimension(0, 39));
        dateSpinner.setMinimumSize(new Dimension(0, 39));
        dateSpinner.setFont(new Font("Helvetica Neue", 0, 24));
        ((JSpinner.DateEditor) dateSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        dateSpinner.setName("date-spinner");

        dateSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Only the year of the spinner date is used; setYear rebuilds the calendar and
                // repaints the stored days of that year.
                Calendar calendar = Calendar.getInstance();
                Date date = (Date)((JSpinner)e.getSource()).getValue();
                calendar.setTime(date);
                panelCalendarHolidays.setYear(calendar.get(Calendar.YEAR));
            }
        });
        
        panel.setNorthComponent(dateSpinner);
        panel.setCenterComponent(panelCalendarHolidays);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);

        revalidate();
        repaint();
    }

    public void setYear(int year) {
        panelCalendarHolidays.setYear(year);
    }

    public ArticFlatPanel getPanel() {
        return panelCalendarHolidays;
    }   

    private RTZ32_AreaConfiguration getConfiguration() {
        return manager.getWorkingConfiguration();
    }
    
    public String getTabName() {
        return Shared.getMessage("Data ignore");
    }
    
    public void setNoTranslation() {
        // Marked days then show a fixed label instead of the mode's short text.
        panelCalendarHolidays.setNoTranslation();
    }
    
    @Override
    public void configurationChanged(AreaRTZConfigurationManager configurationManager) {
        // Runs when the shared configuration changes and refreshes this panel through the
        // inherited reload.
        reload();
    }
}
