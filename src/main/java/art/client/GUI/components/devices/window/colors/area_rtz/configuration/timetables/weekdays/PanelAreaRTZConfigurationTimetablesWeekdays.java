/*
 * Builds a two-tab editor for the weekday timetable, one tab for rush hours and one for day hours,
 * both reading their lists from the manager's working configuration. The lifecycle calls edit,
 * reload, timer, selection and deselection go only to the tab that is currently selected. A change
 * listener swaps that tab by deselecting the old one before selecting the new one. The editing
 * flag is kept here so that a tab brought into view can be put into the same state.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.weekdays;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.hours.PanelAreaRTZConfigurationTimetablesHours;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Hours_Configuration;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaRTZConfigurationTimetablesWeekdays extends ArticFlatPanel {
    private final AreaRTZConfigurationManager manager;
    private ArticFlatPanel selectedPanel;
    /**
     * Kept locally because the selected tab changes over time; selection() passes it on to
     * whichever tab is current.
     */
    private boolean isEditing = false;

    public PanelAreaRTZConfigurationTimetablesWeekdays(AreaRTZConfigurationManager manager) {
        this.manager = manager;
        initialise();
    }

    @Override
    public void edit(boolean value) {
        isEditing = value;
        if (selectedPanel != null) {
            selectedPanel.edit(value);
        }
    }

    @Override
    public void reload() {
        if (selectedPanel != null) {
            selectedPanel.reload();
        }
    }

    @Override
    public void timer() {
        if (selectedPanel != null) {
            selectedPanel.timer();
        }
    }

    @Override
    public void selection() {
        // Forwarding selection does not carry the editing state, so edit(isEditing) below applies
        // it to the newly current tab.
        if (selectedPanel != null) {
            selectedPanel.selection();
        }

        //re-apply the current editing state to the selected tab
        edit(isEditing);
    }

    @Override
    public void deselection() {
        if (selectedPanel != null) {
            selectedPanel.deselection();
        }
    }

    private void initialise() {
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);

        // Missing parts of the working configuration are filled in before the tabs are built, so
        // the lists handed to the hours panels exist at that moment.
        if (manager.getWorkingConfiguration().weekdaysHours == null) {
            manager.getWorkingConfiguration().weekdaysHours = new RTZ32_AreaInformation_Hours_Configuration();
        }
        if (manager.getWorkingConfiguration().weekdaysHours.dayHours == null) {
            manager.getWorkingConfiguration().weekdaysHours.dayHours = new ArrayList<>();
        }
        if (manager.getWorkingConfiguration().weekdaysHours.rushHours == null) {
            manager.getWorkingConfiguration().weekdaysHours.rushHours = new ArrayList<>();
        }

        // The lambda reads the field on every call instead of capturing the list, so if the
        // configuration later holds a different list object, the tab sees that one.
        tabbedPane.addTab(Shared.getMessage("Rush hours"),
            new PanelAreaRTZConfigurationTimetablesHours(() -> manager.getWorkingConfiguration().weekdaysHours.rushHours));
        tabbedPane.addTab(Shared.getMessage("Day hours"),
            new PanelAreaRTZConfigurationTimetablesHours(() -> manager.getWorkingConfiguration().weekdaysHours.dayHours));

        // The old tab is deselected before the new one is selected, so only one tab at a time
        // holds its selected state.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (selectedPanel != null) {
                    selectedPanel.deselection();
                }
                selectedPanel = (ArticFlatPanel) tabbedPane.getSelectedComponent();
                selectedPanel.selection();
            }
        });

        tabbedPane.setSelectedIndex(0);
        // Assigned directly, without calling selection(), so the first tab is only activated when
        // the outer panel's selection() forwards to it.
        selectedPanel = (ArticFlatPanel) tabbedPane.getComponentAt(0);

        setCenterComponent(tabbedPane);
    }
}
