/*
 * Tests the PVV sign window and the map menu's quick commands against devices pvv-001 and pvv-002.
 * Values are typed into FlatTableInput rows looked up by their translated labels, commands are
 * sent with the window's buttons on the event dispatch thread, and the outcome is read from the
 * device status or configuration in Shared.model once it has been updated. The brightness test
 * checks that Save keeps a mode through a reload and that a second Edit click puts the saved value
 * back. The map test builds the drop-down that DropDownManager gives for a selection and walks it
 * by item text with the recursive item helper.
 */
package art.client.GUI.components.devices.window.vms.pvv;

import art.client.GUI.components.devices.window.vms.pvv.actions.PanelPvvActions;
import art.client.GUI.components.devices.window.vms.pvv.actions.PanelPvvAlgorithm;
import art.client.GUI.components.devices.window.vms.pvv.configuration.PanelPvvConfiguration;
import art.client.GUI.components.fluenttableinput.ArticFluentTable;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.dropdownmenu.DropDownManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvConfiguration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowPvvTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(WindowPvv.class);
    }

    private static Pvv pvv(String identifier) {
        return (Pvv) Shared.model.modelDevices.getDevice(identifier);
    }

    private static void type(FlatTableInput table, String row, String text) {
        // Rows are keyed by the translated label, so the label goes through Shared.getMessage
        // first.
        Object component = table.getComponentValue(Shared.getMessage(row));
        // A combo row takes the text as its selected item; any other row must be a text component,
        // or the cast fails.
        if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedItem(text);
        } else {
            ((JTextComponent) component).setText(text);
        }
    }

    @Test
    void aSpeedAndTheAlgorithmParametersAreSentAndShownBack() throws Exception {
        GuiManager.openDeviceWindowProperties(pvv("pvv-001"));
        WindowPvv window = frame(WindowPvv.class);
        FlatTabbedPane tabs = find(window, FlatTabbedPane.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        // Only the first four tabs and their order are checked; more tabs may follow.
        assertEquals(List.of("Information", "Configuration", "Status", "Actions"), titles.subList(0, 4));

        PanelPvvActions actions = find(window, PanelPvvActions.class);
        onEdt(() -> {
            tabs.setSelectedComponent(actions);
            // The actions panel holds several FlatTableInput tables; the commands table is the one
            // with a Priority row.
            FlatTableInput commands = findAll(actions, FlatTableInput.class).stream()
                    .filter(t -> t.getComponentValue(Shared.getMessage("Priority")) != null).findFirst().get();
            type(commands, "Speed", "60");
            type(commands, "Priority", "16");
            ((JTextComponent) find(find(actions, PanelPvvAlgorithm.class), ArticFluentTable.class).getComponentValue(Shared.getMessage("Maximum speed"))).setText("110");
            // Speed, priority and the maximum speed all go out with this one Send.
            button(window, "Send").doClick();
            return null;
        });
        // The test waits for the speed, then reads priority and maximum speed without waiting, as
        // they arrive with the same status.
        assertTrue(TestEnvironment.waitFor(() -> pvv("pvv-001").getDeviceStatus().speed == 60, 15000));
        assertEquals(16, pvv("pvv-001").getDeviceStatus().priority);
        assertEquals(110.0, pvv("pvv-001").getDeviceStatus().algorithm.maximumSpeed);
    }

    @Test
    void theBrightnessModeSavedIsShownAndCancelShowsItAgain() throws Exception {
        // The information timestamp before saving, used to see when the saved device has come
        // back.
        long before = pvv("pvv-002").lastTimestampInformationUpdate;
        GuiManager.openDeviceWindowProperties(pvv("pvv-002"));
        WindowPvv window = frame(WindowPvv.class);
        FlatTableInput table = find(find(window, PanelPvvConfiguration.class), FlatTableInput.class);
        String mode = Shared.getMessage("Brightness mode");
        JComboBox<?> combo = table.getComponentValue(mode);
        onEdt(() -> {
            button(window, "Edit").doClick();
            // Combo index 0 is stored as brightnessMode 1, as the check after Save shows.
            combo.setSelectedIndex(0);
            // a status reload before Save keeps the mode chosen
            window.reload();
            button(window, "Save").doClick();
            return null;
        });
        // the window has taken the saved device from the model
        assertTrue(TestEnvironment.waitFor(() -> window.getDevice().lastTimestampInformationUpdate > before, 15000));
        assertEquals(1, ((PvvConfiguration) pvv("pvv-002").getDeviceConfiguration()).brightnessMode);
        // After the save, the table shows index 0 again for the stored mode.
        assertEquals(0, onEdt(() -> table.getValueIndex(mode)));

        // The second Edit click cancels editing, so the index-1 choice is dropped and the saved
        // index 0 shows again.
        assertEquals(0, onEdt(() -> {
            button(window, "Edit").doClick();
            combo.setSelectedIndex(1);
            button(window, "Edit").doClick();
            return table.getValueIndex(mode);
        }));
    }

    /**
     * Matches one path segment per menu level by item text; elements that are not menu items, such
     * as the popup inside a JMenu, are searched with the same path because they add a level
     * without text. The first match wins, and the result is null when nothing matches.
     */
    private static JMenuItem item(MenuElement menu, String... path) {
        for (MenuElement element : menu.getSubElements()) {
            if (element instanceof JMenuItem && ((JMenuItem) element).getText().equals(path[0])) {
                return path.length == 1 ? (JMenuItem) element : item(element, java.util.Arrays.copyOfRange(path, 1, path.length));
            }
            if (!(element instanceof JMenuItem)) {
                JMenuItem found = item(element, path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void quickCommandsFromTheMapMenuReachTheDevice() throws Exception {
        List<Device> selected = List.of(pvv("pvv-002"));
        // The menu is built for a selection holding only pvv-002, with null as the third argument.
        FlatPopupMenu menu = onEdt(() -> DropDownManager.addDropDownCommands(selected, new FlatPopupMenu(), null));
        onEdt(() -> {
            item(menu, "Actions", "Fixed speed", "60", "Priority High").doClick();
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> pvv("pvv-002").getDeviceStatus().speed == 60, 15000));
        // The "Priority High" item sends priority 64 together with the fixed speed of 60.
        assertEquals(64, pvv("pvv-002").getDeviceStatus().priority);
    }
}
