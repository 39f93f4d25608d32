/*
 * Checks the expired-contract watcher and the two contract windows. It covers the popup for
 * contracts about to expire, the list window that popup opens and its link to the access-profile
 * window, the rule on contract length, and the traces window's paging and auto refresh. At start
 * the class sets the watcher's private static sleep to one second and interrupts the watcher. At
 * the end it sets the sleep back to 60 and disposes the windows. The popup test relies on the
 * short sleep, since it waits for a popup and then for later passes.
 */
package art.client.GUI.components.contracts;

import art.client.GUI.components.alarms.popup.ExpiredContractPopup;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.controllers.ControllerExpiredContracts;
import art.client.models.Shared;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.configuration.ConfigurationServer;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.transactions.traces.Trace;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import static org.junit.jupiter.api.Assertions.*;

class ContractsTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    /**
     * Kept so that restore can set the watcher's sleep back.
     */
    private static Field sleepSeconds;

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
        // the watcher passes every second instead of every minute (its rules stay as they are)
        sleepSeconds = ControllerExpiredContracts.class.getDeclaredField("SLEEP_TIME_SECONDS");
        sleepSeconds.setAccessible(true);
        sleepSeconds.set(null, 1);
        Shared.model.controllerExpiredContracts.interrupt();
    }

    @AfterAll
    static void restore() throws Exception {
        sleepSeconds.set(null, 60);
        SwingSupport.dispose(WindowExpiredContracts.class);
        SwingSupport.dispose(WindowAccessProfiles.class);
        SwingSupport.dispose(WindowContractsTraces.class);
    }

    private static List<ExpiredContractPopup> popups() {
        // Only showing popups count here; the check after the sleep counts displayable ones
        // instead, so a hidden but undisposed second popup would also fail it.
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof ExpiredContractPopup && w.isShowing()).map(ExpiredContractPopup.class::cast).collect(Collectors.toList());
    }

    @Test
    void popupListsTheLongContractsExpiringWithinThirtyDaysOnceAndOpensThem() throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> popups().size() == 1, 30000), "no expiry popup");
        ExpiredContractPopup popup = popups().get(0);
        // The label names the count, so exactly two contracts must qualify.
        assertTrue(SwingSupport.findAll(popup, FlatLabel.class).stream().anyMatch(l -> "There are 2 contracts about to expire".equals(l.getText())));
        // later passes do not notify the same contracts again
        Thread.sleep(3500);
        // The 3.5 s wait spans several one-second passes; one displayable popup afterwards means
        // no pass raised another.
        assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof ExpiredContractPopup && w.isDisplayable()).count());

        SwingSupport.button(popup, "Show contracts").doClick();
        // Show contracts disposes the popup when it opens the list window.
        assertFalse(popup.isDisplayable());
        WindowExpiredContracts window = SwingSupport.frame(WindowExpiredContracts.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 2, 10000));
        // stand-in contracts: expiring in 10 and 25 days after 100+ days; not the one of 8 days
        // (9012JKL, expiring in 28), nor those expiring in 90 or 400 days, nor the expired one
        long now = System.currentTimeMillis();
        List<Access_Contract_Summary> rows = Stream.of(table.getData()).map(Access_Contract_Summary.class::cast).collect(Collectors.toList());
        assertEquals(Set.of("1234BCD", "5678FGH"), rows.stream().map(c -> c.plate).collect(Collectors.toSet()));
        // Each row must expire after now and within 30 days, and span more than 15 days from its
        // commencement.
        assertTrue(rows.stream().allMatch(c -> c.expiration > now && c.expiration < now + 30 * DAY && c.expiration - c.commencement > 15 * DAY));

        // The first row is selected before the test waits for the Open contract button to become
        // visible.
        SwingSupport.onEdt(() -> {
            table.table.setRowSelectionInterval(0, 0);
            return null;
        });
        AbstractButton open = SwingSupport.button(window, "Open contract");
        assertTrue(TestEnvironment.waitFor(open::isVisible, 5000));
        SwingSupport.onEdt(() -> {
            open.doClick();
            return null;
        });
        assertTrue(SwingSupport.frame(WindowAccessProfiles.class).isShowing());
    }

    @Test
    void onlyContractsSpanningMoreThanFifteenWholeDaysCount() {
        ControllerExpiredContracts watcher = Shared.model.controllerExpiredContracts;
        // Whole days count: 15 days and 23 hours is rejected, and so is one millisecond short of
        // 16 days, while exactly 16 days passes. The last case has commencement after expiration
        // and passes too, so the span is measured regardless of order.
        assertFalse(watcher.isLongerThanFifteen(contract(0, 15 * DAY + 23 * 3600000L)));
        assertFalse(watcher.isLongerThanFifteen(contract(0, 16 * DAY - 1)));
        assertTrue(watcher.isLongerThanFifteen(contract(0, 16 * DAY)));
        assertTrue(watcher.isLongerThanFifteen(contract(16 * DAY, 0)));
    }

    private static Access_Contract_Summary contract(long commencement, long expiration) {
        Access_Contract_Summary summary = new Access_Contract_Summary();
        summary.commencement = commencement;
        summary.expiration = expiration;
        return summary;
    }

    @Test
    void tracesWindowPagesThroughADayOfContractTraces() throws Exception {
        GuiManager.newContractsTracesWindow();
        WindowContractsTraces window = SwingSupport.frame(WindowContractsTraces.class);
        // the last 24 hours (the pickers start on today)
        FlatDatePicker from = SwingSupport.find(window, FlatDatePicker.class);
        SwingSupport.onEdt(() -> {
            // Moves the first date picker back 24 hours before the data is fetched.
            from.setTimestamp(System.currentTimeMillis() - DAY);
            return null;
        });
        SwingSupport.button(window, "Get data").doClick();
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        // The first page holds exactly 1000 traces, so the day needs more than that for the page
        // count to reach 2.
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 1000, 10000));
        // The page label reads current/total, such as 1/3; substring(2) drops the leading "1/" to
        // give the total, which works only while on page 1.
        FlatLabel pages = SwingSupport.findAll(window, FlatLabel.class).stream().filter(l -> String.valueOf(l.getText()).matches("1/\\d+")).findFirst().orElseThrow();
        int last = Integer.parseInt(pages.getText().substring(2));
        assertTrue(last >= 2);
        long oldestFirstPage = Stream.of(table.getData()).mapToLong(t -> ((Trace) t).timestamp).min().getAsLong();
        long newest = Stream.of(table.getData()).mapToLong(t -> ((Trace) t).timestamp).max().getAsLong();

        // arrow keys page: right = next (older) page, left = previous page
        key(table, java.awt.event.KeyEvent.VK_RIGHT);
        assertTrue(TestEnvironment.waitFor(() -> pages.getText().equals("2/" + last), 10000));
        // Page 2 must be older: its newest trace is no newer than the oldest one on page 1.
        assertTrue(Stream.of(table.getData()).mapToLong(t -> ((Trace) t).timestamp).max().getAsLong() <= oldestFirstPage);
        key(table, java.awt.event.KeyEvent.VK_LEFT);
        assertTrue(TestEnvironment.waitFor(() -> pages.getText().equals("1/" + last), 10000));
        // Going back must bring back the first page's newest trace.
        assertEquals(newest, Stream.of(table.getData()).mapToLong(t -> ((Trace) t).timestamp).max().getAsLong());
    }

    @Test
    void autoRefreshFromTheWindowMenuShowsANewContractTraceByItself() throws Exception {
        GuiManager.newContractsTracesWindow();
        WindowContractsTraces window = SwingSupport.frame(WindowContractsTraces.class);
        // Turns auto refresh on, then adds a contract on the management server directly. It waits
        // for a trace naming the plate to appear without Get data being pressed. The second click
        // turns auto refresh off before the window is disposed.
        SwingSupport.button(window, "Auto refresh").doClick();
        ConfigurationServer management = Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration();
        Access_Contract contract = new Access_Contract();
        contract.plate = "4322AUT";
        contract.commencement = System.currentTimeMillis();
        contract.expiration = contract.commencement + DAY;
        // orElseThrow fails the test when the add gives no result.
        InvokesManagementProfiles.addContract(Shared.model.modelDevices.getApplication(management.address, management.port), contract).orElseThrow();
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        assertTrue(TestEnvironment.waitFor(() -> Stream.of(table.getData()).anyMatch(t -> String.valueOf(((Trace) t).action).contains("4322AUT")), 10000));
        SwingSupport.button(window, "Auto refresh").doClick();
        SwingSupport.dispose(WindowContractsTraces.class);
    }

    private static void key(FlatTableVerticalFilter table, int code) throws Exception {
        SwingSupport.onEdt(() -> {
            // Builds a key press on the inner table and hands it straight to the table's key
            // listeners on the event thread, so focus plays no part.
            java.awt.event.KeyEvent event = new java.awt.event.KeyEvent(table.table, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, java.awt.event.KeyEvent.CHAR_UNDEFINED);
            Arrays.stream(table.table.getKeyListeners()).forEach(l -> l.keyPressed(event));
            return null;
        });
    }
}
