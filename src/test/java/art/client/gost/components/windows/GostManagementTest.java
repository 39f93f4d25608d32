package art.client.gost.components.windows;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.gost.components.redprofiles.calendars.daily.RedCalendarYear;
import art.client.gost.invokes.InvokesAccessEnforcement;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class GostManagementTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * Walks a component tree depth-first, yielding each component and then every descendant of any
     * container, so a filter can find a nested component by class.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(GostManagementTest::components))
                : Stream.of(component);
    }

    /**
     * Frame.getFrames also returns frames that are not displayed, so isShowing decides whether one
     * of the given class is actually on screen.
     */
    private static boolean showing(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).anyMatch(f -> type.isInstance(f) && f.isShowing());
    }

    private static void dispose(Class<?> type) throws Exception {
        // Disposes every frame of the type on the event thread, and waits until that is done.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(type::isInstance).forEach(Frame::dispose));
    }

    @Test
    void contractsManagementEditsTimetablesCalendarYearsAndContracts() throws Exception {
        GuiManager.newWindowAccessManagement();
        // Both the window and the server reference it holds are needed before the test can go on;
        // the wait gives up after 10 s.
        assertTrue(TestEnvironment.waitFor(() -> showing(WindowAccessProfiles.class) && WindowAccessProfiles.serverManagement != null, 10000));
        var server = WindowAccessProfiles.serverManagement;
        // The red profiles tab shows the year calendar
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowAccessProfiles)
                .flatMap(GostManagementTest::components).anyMatch(RedCalendarYear.class::isInstance), 10000));

        Access_Calendar_Timetable timetable = new Access_Calendar_Timetable();
        timetable.name = "Test timetable";
        timetable.background = 0x00FF00;
        // addTimetable answers with the new identifier as text, which is parsed to the long used
        // in later reads.
        long timetableId = Long.parseLong(InvokesManagementProfiles.addTimetable(server, timetable).orElseThrow());
        timetable.identifier = timetableId;
        timetable.name = "Test timetable 2";
        // Adding again with the identifier set changes that timetable in place, as the read-back
        // of the second name shows.
        InvokesManagementProfiles.addTimetable(server, timetable);
        assertEquals("Test timetable 2", InvokesManagementProfiles.getTimetable(server, timetableId).orElseThrow().name);

        Access_Calendar calendar = new Access_Calendar();
        calendar.name = "Test calendar";
        // The calendar's identifier comes back as text, like the timetable's, and must then appear
        // in the calendar list.
        calendar.identifier = Long.parseLong(InvokesManagementProfiles.addCalendar(server, calendar).orElseThrow());
        assertTrue(Arrays.stream(InvokesManagementProfiles.listCalendars(server).orElseThrow()).anyMatch(c -> calendar.identifier.equals(c.identifier)));

        Access_Contract contract = new Access_Contract();
        // a type the form's combo offers, not the access/red kind
        contract.type = "Resident";
        contract.plate = "4321TST";
        contract.person.nifcif = "99999999T";
        contract.person.name = "Test holder";
        contract.commencement = System.currentTimeMillis();
        contract.expiration = System.currentTimeMillis() + 86400000L;
        // The contract is tied to the calendar just created.
        contract.profile.calendar = calendar.identifier;
        InvokesManagementProfiles.addContract(server, contract).orElseThrow();
        // Lists up to 100 access contracts from offset 0, filtered on the test plate. Exactly one
        // must match.
        List<Access_Contract_Summary> contracts = InvokesManagementProfiles.listContracts(server, InvokesManagementProfiles.TYPE.ACCESS, 0, 100, "plate = '4321TST'", null).orElseThrow();
        assertEquals(1, contracts.size());
        // The summary from the list is used to fetch the full contract, which is then changed and
        // saved.
        Access_Contract saved = InvokesManagementProfiles.getContract(server, contracts.get(0)).orElseThrow();
        saved.person.name = "Changed holder";
        InvokesManagementProfiles.updateContract(server, saved).orElseThrow();
        assertEquals("Changed holder", InvokesManagementProfiles.getContract(server, contracts.get(0)).orElseThrow().person.name);
        InvokesManagementProfiles.deleteContract(server, saved).orElseThrow();
        // After deletion, the same filtered list is empty.
        assertTrue(InvokesManagementProfiles.listContracts(server, InvokesManagementProfiles.TYPE.ACCESS, 0, 100, "plate = '4321TST'", null).orElseThrow().isEmpty());

        InvokesManagementProfiles.deleteCalendar(server, calendar);
        InvokesManagementProfiles.deleteTimeTable(server, timetable);
        // The timetable's identifier no longer appears among the server's timetables.
        assertFalse(Arrays.stream(InvokesManagementProfiles.listTimetables(server).orElseThrow()).anyMatch(t -> t.identifier == timetableId));
        dispose(WindowAccessProfiles.class);
    }

    @Test
    void aCalendarYearIsSetChangedAndDeleted() throws Exception {
        GuiManager.newWindowAccessManagement();
        assertTrue(TestEnvironment.waitFor(() -> WindowAccessProfiles.serverManagement != null, 10000));
        var server = WindowAccessProfiles.serverManagement;
        Access_Calendar calendar = new Access_Calendar();
        calendar.name = "Year calendar";
        calendar.identifier = Long.parseLong(InvokesManagementProfiles.addCalendar(server, calendar).orElseThrow());
        Access_Calendar_Timetable timetable = InvokesManagementProfiles.listTimetables(server).orElseThrow()[0];

        Access_Calendar_Year year = new Access_Calendar_Year();
        year.year = 2030;
        // One slot per day: 365 for 2030, which is not a leap year. Only slot 0 is filled, so slot
        // 1 must read back null.
        year.timetables = new Access_Calendar_Timetable[365];
        year.timetables[0] = timetable;
        InvokesManagementProfiles.setCalendarYear(server, calendar, year).orElseThrow();
        Access_Calendar_Year read = InvokesManagementProfiles.getCalendarYear(server, calendar, 2030).orElseThrow();
        assertEquals(timetable.identifier, read.timetables[0].identifier);
        assertNull(read.timetables[1]);

        // Setting the year again replaces its days
        year.timetables[0] = null;
        year.timetables[40] = timetable;
        InvokesManagementProfiles.setCalendarYear(server, calendar, year).orElseThrow();
        read = InvokesManagementProfiles.getCalendarYear(server, calendar, 2030).orElseThrow();
        assertNull(read.timetables[0]);
        assertEquals(timetable.identifier, read.timetables[40].identifier);

        InvokesManagementProfiles.deleteCalendarYear(server, calendar, 2030);
        // A year the calendar does not hold reads back with no timetable on any day
        Access_Calendar_Year deleted = InvokesManagementProfiles.getCalendarYear(server, calendar, 2030).orElseThrow();
        assertTrue(deleted.timetables == null || Arrays.stream(deleted.timetables).allMatch(t -> t == null));
        InvokesManagementProfiles.deleteCalendar(server, calendar);
        dispose(WindowAccessProfiles.class);
    }

    @Test
    void aBlackListEntryIsListedRefusesItsPlateAndIsRemoved() throws Exception {
        GuiManager.newWindowBlackList();
        assertTrue(TestEnvironment.waitFor(() -> showing(WindowBlackList.class), 10000));
        WindowBlackList window = (WindowBlackList) Arrays.stream(Frame.getFrames()).filter(WindowBlackList.class::isInstance).findFirst().get();
        // The management server is taken from WindowAccessProfiles' static field, not from the
        // blacklist window.
        var server = WindowAccessProfiles.serverManagement;
        AccessEnforcement device = (AccessEnforcement) Shared.model.modelDevices.getDevices(AccessEnforcement.class.getName()).get(0);
        // The time is formatted as text for hasPermission, and the same instant is used for every
        // check below.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // 2468VWX holds an access contract in force at the stand-in
        assertEquals(Optional.of(true), InvokesAccessEnforcement.hasPermission(device, now, device.getIdentifier(), "2468VWX"));
        Access_Contract entry = new Access_Contract();
        entry.type = WindowBlackList.CONTRACT_TYPE;
        entry.plate = "2468VWX";
        // Commencement is a minute in the past, so the entry is already in force at the time
        // formatted above.
        entry.commencement = System.currentTimeMillis() - 60000L;
        entry.expiration = System.currentTimeMillis() + 86400000L;
        InvokesManagementProfiles.addContract(server, entry).orElseThrow();
        // reload runs on the event thread. The table is then polled until it shows the single
        // entry.
        SwingUtilities.invokeAndWait(window::reload);
        FlatTableVerticalFilter table = (FlatTableVerticalFilter) components(window).filter(FlatTableVerticalFilter.class::isInstance).findFirst().get();
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 1 && "2468VWX".equals(((Access_Contract_Summary) table.getData()[0]).plate), 10000));
        // With the entry in force, the same plate is refused, even though it holds an access
        // contract.
        assertEquals(Optional.of(false), InvokesAccessEnforcement.hasPermission(device, now, device.getIdentifier(), "2468VWX"));
        // Contracts management's list names no type: the entry is not among its contracts
        Long listed = ((Access_Contract_Summary) table.getData()[0]).identifier;
        assertTrue(InvokesManagementProfiles.listContracts(server, InvokesManagementProfiles.TYPE.ACCESS, 0, 1000, null, null).orElseThrow().stream().noneMatch(c -> listed.equals(c.identifier)));

        // The full contract is fetched from the table's summary and deleted. After a reload the
        // table empties and the plate is allowed again.
        InvokesManagementProfiles.deleteContract(server, InvokesManagementProfiles.getContract(server, (Access_Contract_Summary) table.getData()[0]).orElseThrow()).orElseThrow();
        SwingUtilities.invokeAndWait(window::reload);
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 0, 10000));
        assertEquals(Optional.of(true), InvokesAccessEnforcement.hasPermission(device, now, device.getIdentifier(), "2468VWX"));
        dispose(WindowBlackList.class);
    }
}
