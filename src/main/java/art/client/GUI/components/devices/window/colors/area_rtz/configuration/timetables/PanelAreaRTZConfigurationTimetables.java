/*
 * Hosts three timetable tabs (week days, Saturdays, holidays) built on one
 * AreaRTZConfigurationManager obtained for the area with this panel as subscriber. reload, timer,
 * selection and deselection go only to the selected tab, while edit goes to all three. A change
 * listener keeps selectedPanel current, deselecting the old tab before selecting the new one.
 * saveChanges writes through the manager and reports the outcome in a toast.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.holidays.PanelAreaRTZConfigurationTimetablesHolidays;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.saturdays.PanelAreaRTZConfigurationTimetablesSaturdays;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.weekdays.PanelAreaRTZConfigurationTimetablesWeekdays;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.colors.areartz.RTZ32_Area;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaRTZConfigurationTimetables extends ArticFlatPanel implements IConfigurationManagementSubscriber
{
    private final RTZ32_Area area;
    private final AreaRTZConfigurationManager manager;
    
    /**
     * The tab that receives forwarded lifecycle calls; null only until initialise finishes.
     */
    private ArticFlatPanel selectedPanel;
    
    /**
     * Kept so selection can reapply the same mode to the tabs.
     */
    private boolean isEditing = false;
    
    private PanelAreaRTZConfigurationTimetablesWeekdays areaRTZConfigurationTimetablesWeekdays;
    private PanelAreaRTZConfigurationTimetablesSaturdays areaRTZConfigurationTimetablesSaturdays;
    private PanelAreaRTZConfigurationTimetablesHolidays areaRTZConfigurationTimetablesHolidays;

    public PanelAreaRTZConfigurationTimetables(RTZ32_Area area)
    {
        this.area = area;
        // The manager must exist before initialise, since every tab is built with it.
        this.manager = AreaRTZConfigurationManager.getConfigurationManagerInstance(area, this);
        initialise();
    }

    @Override public void edit(boolean value)
    {
        isEditing = value;
        // All tabs get the mode, not just the visible one, so switching tabs keeps it; this needs
        // initialise to have run.
        areaRTZConfigurationTimetablesHolidays.edit(value);
        areaRTZConfigurationTimetablesSaturdays.edit(value);
        areaRTZConfigurationTimetablesWeekdays.edit(value);
    }

    @Override public void reload()
    {
        if(selectedPanel != null)
            selectedPanel.reload();
    }

    @Override public void timer()
    {
        if(selectedPanel != null)
            selectedPanel.timer();
    }

    @Override
    public void selection() 
    {
        if(selectedPanel != null)
            selectedPanel.selection();
        // Reapplies the stored edit mode each time this panel becomes selected.
        edit(isEditing);
    }
    @Override
    public void deselection() 
    {
        if(selectedPanel != null)
            selectedPanel.deselection();
    }
    
    public void saveChanges()
    {
        // Does nothing, not even a toast, when the manager reports no pending changes.
        if(! manager.hasChanges()) return;
        
        if(manager.saveChanges())
        {
            FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
            // Refreshes the selected tab so it shows the saved state.
            reload();
        }
        else FlatToast.showToast((Window) getParentWindow().get(), Shared.getMessage("Changes could not be saved"), (byte) 2);
    }

    //<editor-fold defaultstate="collapsed" desc="Initialisation">
    private void initialise()
    {
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        
        areaRTZConfigurationTimetablesWeekdays = new PanelAreaRTZConfigurationTimetablesWeekdays(manager);
        areaRTZConfigurationTimetablesSaturdays = new PanelAreaRTZConfigurationTimetablesSaturdays(manager);
        areaRTZConfigurationTimetablesHolidays = new PanelAreaRTZConfigurationTimetablesHolidays(manager);
        
        tabbedPane.addTab(Shared.getMessage("Week days"), areaRTZConfigurationTimetablesWeekdays);
        tabbedPane.addTab(Shared.getMessage("Saturdays"), areaRTZConfigurationTimetablesSaturdays);
        tabbedPane.addTab(Shared.getMessage("Holidays"), areaRTZConfigurationTimetablesHolidays);
        
        tabbedPane.addChangeListener(new ChangeListener() 
            {
                @Override
                public void stateChanged(ChangeEvent e) 
                {
                    // The old tab is deselected before the new one is selected, so at most one tab
                    // is active.
                    if(selectedPanel != null)
                        selectedPanel.deselection();
                    selectedPanel = (ArticFlatPanel)tabbedPane.getSelectedComponent();
                    selectedPanel.selection();

                }
            });
        
        tabbedPane.setSelectedIndex(0);
        // Set explicitly so it holds the first tab whether or not setSelectedIndex fired the
        // listener.
        selectedPanel = (ArticFlatPanel)tabbedPane.getSelectedComponent();

        setCenterComponent(tabbedPane);
    }
    //</editor-fold>

    @Override
    public void configurationChanged(AreaRTZConfigurationManager configurationManager) 
    {
        // Any change reported by the shared manager refreshes the selected tab.
        reload();
    }
}
