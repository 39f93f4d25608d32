/*
 * Places a daily calendar panel and a contracts panel of type RED in two tabs, and forwards
 * reload, selected and deselected to whichever tab is current. A tab change tells the old tab
 * deselected and the new tab selected. loadContract switches to the contracts tab before it loads
 * the contract there.
 */
package art.client.gost.components.redprofiles.calendars;

import art.client.gost.Gost;
import art.client.gost.components.accessprofiles.calendars.daily.AccessProfilesCalendarsDailyCalendar;
import art.client.gost.components.accessprofiles.contracts.AccesProfilesContracts;
import art.client.gost.components.interfaces.IContractProfile;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.gost.types.permissions.Access_Contract;

import java.awt.BorderLayout;

/**
 * Red-light profiles: the year calendars (the same calendars and year view as the access profiles)
 * and the contracts of type red.
 */
public class RedProfilesCalendars extends FlatPanel implements IGostPanel, IContractProfile {

    private final FlatTabbedPane tabbedPane = new FlatTabbedPane();
    private final AccessProfilesCalendarsDailyCalendar panelCalendars = new AccessProfilesCalendarsDailyCalendar();
    private final AccesProfilesContracts panelContracts = new AccesProfilesContracts(InvokesManagementProfiles.TYPE.RED);
    /**
     * Starts as the calendars tab to match setSelectedIndex(0); from then on the change listener
     * keeps it equal to the selected tab.
     */
    private IGostPanel selectedPanel = panelCalendars;

    public RedProfilesCalendars() {
        tabbedPane.allowTitleChange(false);
        tabbedPane.addTab(Gost.getMessage("Calendars"), panelCalendars);
        tabbedPane.addTab(Gost.getMessage("Contracts"), panelContracts);
        tabbedPane.setSelectedIndex(0);
        // The listener is registered after the tabs are added and the first one is selected, so
        // building the pane does not call deselected or selected.
        tabbedPane.addChangeListener((evt) -> {
            selectedPanel.deselected();
            // The cast needs every tab to implement IGostPanel.
            selectedPanel = (IGostPanel) tabbedPane.getSelectedComponent();
            selectedPanel.selected();
        });
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }

    @Override
    public void reload() {
        selectedPanel.reload();
    }

    @Override
    public void selected() {
        selectedPanel.selected();
    }

    @Override
    public void deselected() {
        selectedPanel.deselected();
    }

    @Override
    public void loadContract(Access_Contract contract) {
        // Selecting the tab fires the change listener first, so the contracts panel has been told
        // selected before it loads the contract.
        tabbedPane.setSelectedComponent(panelContracts);
        panelContracts.loadContract(contract);
    }
}
