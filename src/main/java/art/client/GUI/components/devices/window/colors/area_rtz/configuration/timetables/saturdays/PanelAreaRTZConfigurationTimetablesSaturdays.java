/*
 * Builds the Saturday timetable editor as two tabs, rush hours and day hours, whose hours panels
 * fetch their lists from the manager's working configuration through suppliers. Only the selected
 * tab, kept in selectedPanel, receives the forwarded lifecycle calls. Switching tabs deselects the
 * old one before selecting the new. The edit flag is stored so selection can reapply it.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.saturdays;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.hours.PanelAreaRTZConfigurationTimetablesHours;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Hours_Configuration;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaRTZConfigurationTimetablesSaturdays extends ArticFlatPanel {

    private final AreaRTZConfigurationManager manager;

    private ArticFlatPanel selectedPanel;
    /**
     * Stored edit state; the hours panel looks up a field of exactly this name on its grandparent
     * through reflection.
     */
    private boolean isEditing = false;

    public PanelAreaRTZConfigurationTimetablesSaturdays(AreaRTZConfigurationManager manager) {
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
        if (selectedPanel != null) {
            selectedPanel.selection();
        }
        // Applies the stored flag after selection so the visible tab's table and buttons follow
        // the current mode.
        edit(isEditing);
    }

    @Override
    public void deselection() {
        if (selectedPanel != null) {
            selectedPanel.deselection();
        }
    }

    private void initialise() {

        var tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);

        // Missing Saturday configuration or lists are created here, once, so the suppliers start
        // with non-null lists.
        if (manager.getWorkingConfiguration().saturdaysHours == null) manager.getWorkingConfiguration().saturdaysHours = new RTZ32_AreaInformation_Hours_Configuration();
        if (manager.getWorkingConfiguration().saturdaysHours.dayHours == null) manager.getWorkingConfiguration().saturdaysHours.dayHours = new ArrayList<>();
        if (manager.getWorkingConfiguration().saturdaysHours.rushHours == null) manager.getWorkingConfiguration().saturdaysHours.rushHours = new ArrayList<>();
        // Each call of the supplier reads the list afresh from the working configuration.
        tabbedPane.addTab(Shared.getMessage("Rush hours"), new PanelAreaRTZConfigurationTimetablesHours(() -> manager.getWorkingConfiguration().saturdaysHours.rushHours));
        tabbedPane.addTab(Shared.getMessage("Day hours"), new PanelAreaRTZConfigurationTimetablesHours(() -> manager.getWorkingConfiguration().saturdaysHours.dayHours));

        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Removing the old tab's menu buttons first keeps two tabs' buttons from sitting
                // on the window at once.
                if (selectedPanel != null) {
                    selectedPanel.deselection();
                }
                selectedPanel = (ArticFlatPanel) tabbedPane.getSelectedComponent();
                selectedPanel.selection();
            }
        });

        tabbedPane.setSelectedIndex(0);
        // Assigned explicitly because selecting index 0 may raise no change event, and forwarding
        // needs a selected panel.
        selectedPanel = (ArticFlatPanel) tabbedPane.getComponentAt(0);
        setCenterComponent(tabbedPane);
    }

}
