/*
 * Holds a tabbed panel of schedule, calendar and contract sub-panels, each added only when its
 * visit permission allows. It keeps the shown tab as selectedPanel and passes reload, selected and
 * deselected on to that tab alone. A change listener moves that reference when the user switches
 * tabs. loadContract hands a contract to every tab that can take one and brings that tab forward.
 */
package art.client.gost.components.accessprofiles.calendars;

import art.client.gost.Gost;
import art.client.gost.components.accessprofiles.calendars.daily.AccessProfilesCalendarsDailyCalendar;
import art.client.gost.components.accessprofiles.calendars.hourly.AccessProfilesCalendarsHourlyCalendar;
import art.client.gost.components.accessprofiles.contracts.AccesProfilesContracts;
import art.client.gost.components.interfaces.IContractProfile;
import art.client.gost.interfaces.IGostPanel;
import art.client.permissions.CustomPermission;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.gost.types.permissions.Access_Contract;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AccessProfilesCalendars extends FlatPanel implements IGostPanel, IContractProfile {

    /**
     * The tab currently shown; stays null when no tab was permitted, which is why every forwarding
     * method checks it.
     */
    private IGostPanel selectedPanel;
    private FlatTabbedPane tabbedPane;

    public AccessProfilesCalendars() {

        initialise();
        // Runs after initialise so that selectedPanel is set and only the starting tab reloads.
        reload();
    }

    private void initialise() {

        FlatPanel panel = new FlatPanel();
        tabbedPane = new FlatTabbedPane();

        tabbedPane.allowTitleChange(false);

        if (CustomPermission.PERMISSION.GOST_VISIT_TIMETABLES.visitable()) {
            tabbedPane.addTab(Gost.getMessage("Schedules"), new AccessProfilesCalendarsHourlyCalendar());
        }
        if (CustomPermission.PERMISSION.GOST_VISIT_CALENDARS.visitable()) {
            tabbedPane.addTab(Gost.getMessage("Calendars"), new AccessProfilesCalendarsDailyCalendar());
        }
        if (CustomPermission.PERMISSION.GOST_VISIT_CONTRACTS.visitable()) {
            tabbedPane.addTab(Gost.getMessage("Contracts"), new AccesProfilesContracts());
        }
        // The second tab starts selected: with all three permitted that is Calendars, but with
        // schedules denied it is Contracts; with only one tab the default stays.
        if (tabbedPane.getTabCount() >= 2) {
            tabbedPane.setSelectedIndex(1);
        }

        // Registered after the starting selection is made, so that selection is taken by the
        // assignment below rather than by this listener.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                // The old tab is told it lost focus before the new one is told it gained it.
                if (selectedPanel != null) {
                    selectedPanel.deselected();
                }
                // The cast needs every tab component to implement IGostPanel.
                selectedPanel = (IGostPanel) tabbedPane.getSelectedComponent();
                selectedPanel.selected();
            }
        });
        selectedPanel = (IGostPanel) tabbedPane.getSelectedComponent();
        panel.setLayout(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    @Override
    public void reload() {
        if (selectedPanel != null) {
            selectedPanel.reload();
        }
    }

    @Override
    public void selected() {
        if (selectedPanel != null) {
            selectedPanel.selected();
        }
    }

    @Override
    public void deselected() {
        if (selectedPanel != null) {
            selectedPanel.deselected();
        }
    }

    @Override
    public void loadContract(Access_Contract contract) {

        // Every tab that implements IContractProfile gets the contract and is selected in turn, so
        // the last such tab stays shown.
        for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
            Component com = tabbedPane.getTab(i).componente;
            if (com instanceof IContractProfile) {
                IContractProfile.class.cast(com).loadContract(contract);
                tabbedPane.setSelectedIndex(i);
            }
        }
    }
}
