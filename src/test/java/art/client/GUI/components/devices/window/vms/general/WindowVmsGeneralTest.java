/*
 * Works the general VMS sign windows and their libraries against the test environment. Device
 * windows for vms-001 and vms-002 are opened through GuiManager, messages are composed and sent
 * with the window's buttons, and the results are read back from the device status in Shared.model
 * once the poll has updated it. Some panels are built on their own around a serialized clone of a
 * sign, so that status layout and the copying of automation rules can be checked without changing
 * the shared model. The message and pictogram libraries are driven through their folder trees and
 * checked through ControllerTransactions, and tests that add entries remove them or rename them
 * back at their end. Every window kind opened here is disposed after each test.
 */
package art.client.GUI.components.devices.window.vms.general;

import art.client.GUI.components.PanelTreeFolders;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralActions;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralAutomation;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralCommandsMessages;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelGraphicsSearchBar;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsGraphic;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.devices.window.vms.general.actions.messages.board.PanelVmsEditorBoard;
import art.client.GUI.components.devices.window.vms.general.status.PanelVmsGeneralStatusMessage;
import art.client.GUI.components.devices.window.vms.general.status.PanelVmsGeneralStatusMessages;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.vms.messagelibrary.WindowVmsMessages;
import art.client.GUI.components.window.vms.overview.PanelVmsOverviewCell;
import art.client.GUI.components.window.vms.overview.WindowVmsOverview;
import art.client.GUI.components.window.vms.pictogramlibrary.PanelVmsPictograms;
import art.client.GUI.components.window.vms.pictogramlibrary.WindowVmsPictogramLibrary;
import art.client.TestEnvironment;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTextArea;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.automation.types.Automation_Rule;
import art.library.model.devices.automation.types.Automation_Rule_Times;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsAutomation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.model.devices.vms.general.status.VmsGeneralStatusMessage;
import art.library.model.devices.vms.general.information.VmsGeneralInformationAutomation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowVmsGeneralTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Each window kind these tests can open is disposed, so no library or overview window
        // remains open for the next test.
        dispose(WindowVmsGeneral.class);
        dispose(WindowVmsMessages.class);
        dispose(WindowVmsPictogramLibrary.class);
        dispose(WindowVmsOverview.class);
    }

    private static VmsGeneral vms(String identifier) {
        return (VmsGeneral) Shared.model.modelDevices.getDevice(identifier);
    }

    private static ControllerTransactions transactions() {
        // The transactions controller is registered under its class name, which is the key used
        // for the lookup.
        return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
    }

    /**
     * Takes the resolution type and size from the sign itself, so the message fits that sign and
     * is filed under its type in the library.
     */
    private static VmsGeneralCommandsMessage message(VmsGeneral vms, String folder, String name) {
        VmsGeneralCommandsMessage message = new VmsGeneralCommandsMessage();
        message.name = name;
        message.folder = folder;
        message.type = vms.getDeviceInformation().getResolutionType();
        message.width = vms.getDeviceInformation().width;
        message.height = vms.getDeviceInformation().height;
        return message;
    }

    private static VmsGeneralCommands commandsOf(PanelVmsGeneralCommandsMessages panel) throws Exception {
        // vmsCommands is private and holds what getCommands() last built; reflection lets the
        // tests inspect it without sending anything.
        Field field = PanelVmsGeneralCommandsMessages.class.getDeclaredField("vmsCommands");
        field.setAccessible(true);
        return (VmsGeneralCommands) field.get(panel);
    }

    @Test
    void aComposedMessageIsSentAndShownInTheStatusAfterThePoll() throws Exception {
        // Read before sending, so the level afterwards can be compared with it.
        int brightness = vms("vms-001").getDeviceStatus().brightnessLevel;
        GuiManager.openDeviceWindowProperties(vms("vms-001"));
        WindowVmsGeneral window = frame(WindowVmsGeneral.class);
        PanelVmsGeneralActions actions = find(window, PanelVmsGeneralActions.class);
        // The window is expected to open on its Actions tab; the test waits for up to 5 s for that
        // selection.
        assertTrue(TestEnvironment.waitFor(() -> ((FlatTabbedPane) actions.getParent()).getSelectedComponent() == actions, 5000));
        PanelVmsGeneralCommandsMessages commands = find(actions, PanelVmsGeneralCommandsMessages.class);
        onEdt(() -> {
            // Filling slot 0 and pressing Send run in one EDT task, so Send takes the message just
            // set.
            commands.lpanelMessage.get(0).setVmsGeneralCommandsMessage(vms("vms-001").getDeviceInformation(), message(vms("vms-001"), "", "Road works"));
            button(window, "Send").doClick();
            return null;
        });
        // Up to 15 s for the command to reach the sign and for a poll to bring the message back
        // into the model.
        assertTrue(TestEnvironment.waitFor(() -> vms("vms-001").getDeviceStatus().lmessage.stream().anyMatch(m -> "Road works".equals(m.name)), 15000));
        // Status labels number messages from 1, so the first and only message shows as "1. Road
        // works".
        assertTrue(TestEnvironment.waitFor(() -> findAll(window, PanelVmsGeneralStatusMessage.class).stream()
                .flatMap(p -> findAll(p, FlatLabel.class).stream()).anyMatch(l -> "1. Road works".equals(l.getText())), 10000));
        // sent without a brightness, the sign keeps its own
        assertEquals(brightness, vms("vms-001").getDeviceStatus().brightnessLevel);
    }

    @Test
    void messagesShownInTheStatusAreLaidOutAgainWhenTheirListChanges() throws Exception {
        // The serialized clone lets the test empty and replace the message list without changing
        // the device in Shared.model.
        VmsGeneral vms = (VmsGeneral) Serialization.clone(vms("vms-001"));
        vms.getDeviceStatus().lmessage = new ArrayList<>();
        JFrame frame = onEdt(() -> {
            JFrame result = new JFrame();
            // Built on an empty list and shown at 800×600, so that the later layout gives real
            // sizes.
            result.add(new PanelVmsGeneralStatusMessages(vms));
            result.setSize(800, 600);
            result.setVisible(true);
            return result;
        });
        try {
            PanelVmsGeneralStatusMessages panel = find(frame.getContentPane(), PanelVmsGeneralStatusMessages.class);
            onEdt(() -> {
                // Two blank status messages replace the list after the panel is visible, and
                // reload() must lay the panel out again for them.
                vms.getDeviceStatus().lmessage = List.of(new VmsGeneralStatusMessage(), new VmsGeneralStatusMessage());
                panel.reload();
                return null;
            });
            // isValid and a height above 0 for every message panel show that the layout was
            // redone; panels added without a new layout keep a height of 0.
            assertTrue(onEdt(() -> panel.isValid() && findAll(panel, PanelVmsGeneralStatusMessage.class).stream().allMatch(m -> m.getHeight() > 0)));
        } finally {
            onEdt(() -> {
                // The standalone frame is not one of the window classes disposed after each test,
                // so it is closed here even when an assertion fails.
                frame.dispose();
                return null;
            });
        }
    }

    @Test
    void aRuleOfTheSignsAutomationGetsATypedMessageAndIsSent() throws Exception {
        GuiManager.openDeviceWindowProperties(vms("vms-002"));
        WindowVmsGeneral window = frame(WindowVmsGeneral.class);
        PanelVmsGeneralActions actions = find(window, PanelVmsGeneralActions.class);
        assertTrue(TestEnvironment.waitFor(() -> ((FlatTabbedPane) actions.getParent()).getSelectedComponent() == actions, 5000));
        // the rules show in the status and in the Automation card
        assertEquals(2, findAll(window, PanelVmsGeneralAutomation.class).size());
        PanelVmsGeneralAutomation automation = find(actions, PanelVmsGeneralAutomation.class);
        FlatLabel picture = onEdt(() -> {
            button(actions, "Automation").doClick();
            // The rule combo has no name to search for, so it is recognised as the one holding
            // exactly two Automation_Rule items.
            JComboBox<?> rules = findAll(automation, JComboBox.class).stream().filter(c -> c.getItemCount() == 2 && c.getItemAt(0) instanceof Automation_Rule).findFirst().get();
            // Index 1 picks the second rule of vms-002.
            rules.setSelectedIndex(1);
            // Keeps labels whose last mouse listener class name contains
            // PanelVmsGeneralAutomation, that is, a listener class nested in that panel;
            // reduce((a, b) -> b) takes the last match, the second message's picture.
            return findAll(automation, FlatLabel.class).stream().filter(l -> l.getMouseListeners().length > 0
                    && l.getMouseListeners()[l.getMouseListeners().length - 1].getClass().getName().contains("PanelVmsGeneralAutomation")).reduce((a, b) -> b).get();
        });
        // the second message's picture opens the library; Accept puts the typed message in it
        onEdt(() -> {
            // A single-click event, one click count, is handed straight to that listener rather
            // than dispatched through the event queue.
            MouseEvent click = new MouseEvent(picture, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
            picture.getMouseListeners()[picture.getMouseListeners().length - 1].mouseClicked(click);
            return null;
        });
        // The library opens as a separate frame, found among all showing frames by the
        // PanelVmsEditorBoard inside it.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && !findAll(f, PanelVmsEditorBoard.class).isEmpty()), 10000));
        Frame picker = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && !findAll(f, PanelVmsEditorBoard.class).isEmpty()).findFirst().get();
        onEdt(() -> {
            // The newline makes two lines on the board, which come back as "ICE" and "SLOW DOWN".
            findAll(find(picker, PanelVmsEditorBoard.class), FlatTextArea.class).get(0).setText("ICE\nSLOW DOWN");
            // Accept and Send run in one task, so Send carries the message that Accept has just
            // put into the rule.
            button(picker, "Accept").doClick();
            button(window, "Send").doClick();
            return null;
        });
        // The lines of each status message are joined with spaces, and a message without a
        // document counts as ""; the first entry is the message the rule already had.
        assertTrue(TestEnvironment.waitFor(() -> vms("vms-002").getDeviceStatus().lmessage.stream().map(m -> m.document == null ? "" : String.join(" ", m.document.lines))
                .collect(Collectors.toList()).equals(List.of("CONGESTION AHEAD", "ICE SLOW DOWN")), 15000));
    }

    @Test
    void commandsEqualToTheDefaultsAreRefusedAndTheSequenceIsCompactedWithItsPriority() throws Exception {
        GuiManager.openDeviceWindowProperties(vms("vms-002"));
        WindowVmsGeneral window = frame(WindowVmsGeneral.class);
        PanelVmsGeneralCommandsMessages panel = find(window, PanelVmsGeneralCommandsMessages.class);
        onEdt(() -> {
            // untouched configuration card: nothing to send
            panel.showCardPanel("CONFIGURATION");
            panel.getCommands();
            // Nothing on the untouched card differs from the defaults, so sendActions() refuses
            // and returns false.
            assertFalse(panel.sendActions());

            panel.showCardPanel("RESET");
            panel.getCommands();
            assertTrue(panel.sendActions());
            // The reset card sets reset to 1, against -1 when it is not requested.
            assertEquals(1, commandsOf(panel).reset);

            // message card: empty slots are skipped, the priority index i (> 0) gives 2^(i+3)
            panel.showCardPanel("MESSAGE");
            panel.buttonMessage.setSelected(true);
            // Only slot 1 is filled and slot 0 stays empty, so the sequence is compacted to the
            // single message "Second".
            panel.lpanelMessage.get(1).setVmsGeneralCommandsMessage(vms("vms-002").getDeviceInformation(), message(vms("vms-002"), "", "Second"));
            ((FlatComboBox) panel.tableCommandsMessages.getComponentValue(Shared.getMessage("Message priority"))).setSelectedIndex(2);
            panel.getCommands();
            VmsGeneralCommands commands = commandsOf(panel);
            assertEquals(List.of("Second"), commands.sequence.stream().map(m -> m.name).collect(Collectors.toList()));
            // Priority index 2 gives 2^(2+3) = 32.
            assertEquals(32, commands.priority);
            // On the message card no reset is asked for, so reset goes back to -1.
            assertEquals(-1, commands.reset);
            assertTrue(panel.sendActions());

            // With the only filled slot cleared, the sequence becomes null, not an empty list.
            panel.lpanelMessage.get(1).clearMessage();
            panel.getCommands();
            assertNull(commandsOf(panel).sequence);
            return null;
        });
    }

    @Test
    void messageLibraryListsAddsRenamesAndRemovesKeptByTheStandIn() throws Exception {
        VmsGeneral vms = vms("vms-001");
        String type = vms.getDeviceInformation().getResolutionType();
        // One message is stored in folder Works before the library opens, so the tree has a folder
        // to select.
        assertTrue(transactions().addVmsGeneralCommandsMessages(new VmsGeneralCommandsMessage[]{message(vms, "Works", "Lane closed")}));
        GuiManager.newVmsMessageLibraryWindow();
        WindowVmsMessages window = frame(WindowVmsMessages.class);
        PanelVmsMessages panel = find(window, PanelVmsMessages.class);
        PanelTreeFolders folders = find(panel, PanelTreeFolders.class);
        onEdt(() -> {
            // Reloaded so that the tree shows the folder just stored; getChildAt(0) assumes Works
            // is the first folder.
            panel.reloadFolders();
            DefaultMutableTreeNode works = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) folders.tree.getModel().getRoot()).getChildAt(0);
            assertEquals("Works", works.toString());
            folders.tree.setSelectionPath(new TreePath(works.getPath()));
            return null;
        });
        // Tiles load asynchronously after the folder is selected, so the test polls until the one
        // tile appears.
        assertTrue(TestEnvironment.waitFor(() -> findAll(panel, PanelVmsGraphic.class).size() == 1, 10000));

        // edit mode: a new message on the board is saved into the selected folder
        onEdt(() -> {
            panel.edit(true);
            // In edit mode, Save message stores the message on the board into the selected folder.
            button(panel, "Save message").doClick();
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> findAll(panel, PanelVmsGraphic.class).size() == 2, 10000));
        // The library itself now holds two messages in Works for this sign's type.
        assertEquals(2, transactions().getVmsGeneralCommandsMessages("Works", type).length);

        // renaming the folder in the tree moves its messages
        onEdt(() -> {
            TreePath path = folders.tree.getSelectionPath();
            // valueForPathChanged is the call a tree edit makes when a node is renamed, so this
            // acts like the user renaming the folder.
            folders.tree.getModel().valueForPathChanged(path, "Closures");
            return null;
        });
        // Polled, with any exception counted as not yet, because the messages are moved
        // asynchronously.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return transactions().getVmsGeneralCommandsMessages("Closures", type).length == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Once moved, nothing is left under the old folder name.
        assertEquals(0, transactions().getVmsGeneralCommandsMessages("Works", type).length);

        // remove the selected tile
        onEdt(() -> {
            // Folders are reloaded and Closures selected again before a tile is picked.
            panel.reloadFolders();
            DefaultMutableTreeNode closures = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) folders.tree.getModel().getRoot()).getChildAt(0);
            folders.tree.setSelectionPath(new TreePath(closures.getPath()));
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> findAll(panel, PanelVmsGraphic.class).size() == 2, 10000));
        onEdt(() -> {
            // Only the tile named Lane closed is selected, so only that message is deleted.
            findAll(panel, PanelVmsGraphic.class).stream().filter(p -> "Lane closed".equals(p.getVmsGeneralCommandsMessage().name)).findAny().get().select();
            panel.deleteMessages();
            return null;
        });
        // Read right after the delete without waiting, so the deletion must already be done when
        // deleteMessages() returns.
        VmsGeneralCommandsMessage[] left = transactions().getVmsGeneralCommandsMessages("Closures", type);
        assertEquals(1, left.length);
        assertNotEquals("Lane closed", left[0].name);
        // The remaining saved message is removed from the library.
        transactions().removeVmsGeneralCommandsMessages(left);
    }

    @Test
    void aSearchWithNoFolderSelectedFindsTheMessageInAnyFolder() throws Exception {
        VmsGeneralCommandsMessage stored = message(vms("vms-001"), "Weather", "Fog ahead");
        assertTrue(transactions().addVmsGeneralCommandsMessages(new VmsGeneralCommandsMessage[]{stored}));
        try {
            GuiManager.newVmsMessageLibraryWindow();
            PanelVmsMessages panel = find(frame(WindowVmsMessages.class), PanelVmsMessages.class);
            onEdt(() -> {
                panel.reloadFolders();
                // With no folder selected, the search must look in every folder; postActionEvent
                // fires the field's action as Enter would.
                find(panel, PanelTreeFolders.class).tree.clearSelection();
                PanelGraphicsSearchBar search = find(panel, PanelGraphicsSearchBar.class);
                search.setText("Fog ahead");
                search.postActionEvent();
                return null;
            });
            assertTrue(TestEnvironment.waitFor(() -> findAll(panel, PanelVmsGraphic.class).size() == 1, 10000));
        } finally {
            // Removed in finally, so the stored message is gone even when the search fails.
            transactions().removeVmsGeneralCommandsMessages(new VmsGeneralCommandsMessage[]{stored});
        }
    }

    @Test
    void pictogramLibraryAndOverviewOpenFromTheMenu() throws Exception {
        GuiManager.newVmsPictogramLibraryWindow();
        PanelTreeFolders folders = find(find(frame(WindowVmsPictogramLibrary.class), PanelVmsPictograms.class), PanelTreeFolders.class);
        // renaming a folder in the tree (F2) renames it, with its pictograms, on the server
        String folder = onEdt(() -> {
            // The first folder of the tree is selected, and its path string is the name used with
            // the transactions calls.
            DefaultMutableTreeNode first = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) folders.tree.getModel().getRoot()).getChildAt(0);
            folders.tree.setSelectionPath(new TreePath(first.getPath()));
            return folders.getSelectedPath();
        });
        // Counted before the rename, with null passed as the type argument.
        int pictograms = transactions().getVmsGeneralCommandsPictogram(folder, null).length;
        onEdt(() -> {
            folders.tree.getModel().valueForPathChanged(folders.tree.getSelectionPath(), "Renamed");
            return null;
        });
        // Checked without waiting, so the server rename must be done by the time
        // valueForPathChanged returns.
        assertTrue(pictograms > 0 && List.of(transactions().getVmsGeneralCommandsPictogramFolders(null)).contains("Renamed"));
        assertEquals(pictograms, transactions().getVmsGeneralCommandsPictogram("Renamed", null).length);
        // The folder gets its first name back, so the library is left as it was found.
        transactions().renameVmsGeneralCommandsPictogramFolder(null, "Renamed", folder);
        GuiManager.newVmsOverviewWindow();
        WindowVmsOverview overview = frame(WindowVmsOverview.class);
        // The overview must show one cell for each VmsGeneral device in the model.
        assertTrue(TestEnvironment.waitFor(() -> findAll(overview, PanelVmsOverviewCell.class).size()
                == Shared.model.modelDevices.getDevices(VmsGeneral.class.getName()).size(), 10000));
    }
    @Test
    void automationCommandsCarryACopyOfTheChosenRuleWithItsTimes() throws Exception {
        // A clone, so that adding rules does not touch vms-001 in the shared model.
        VmsGeneral vms = (VmsGeneral) Serialization.clone(vms("vms-001"));
        Automation_Rule timed = new Automation_Rule();
        timed.configuration.name = "Fog";
        timed.configuration.times = new Automation_Rule_Times();
        timed.configuration.times.delay = 5000;
        timed.configuration.times.duration = 60000;
        timed.configuration.times.timeout = 10;
        Automation_Rule untimed = new Automation_Rule();
        untimed.configuration.name = "Wind";
        vms.getDeviceInformation().automation = new VmsGeneralInformationAutomation();
        vms.getDeviceInformation().automation.rules.add(timed);
        vms.getDeviceInformation().automation.rules.add(untimed);
        onEdt(() -> {
            PanelVmsGeneralAutomation panel = new PanelVmsGeneralAutomation(vms, true);
            JComboBox<?> rules = findAll(panel, JComboBox.class).stream().filter(c -> c.getItemCount() == 2 && c.getItemAt(0) instanceof Automation_Rule).findFirst().get();
            rules.setSelectedIndex(0);
            VmsGeneralCommandsAutomation commands = panel.getAutomationCommands();
            // The command holds a copy of the chosen rule, not the rule itself, with the same
            // three times.
            assertNotSame(timed, commands.rule);
            assertEquals(5000, commands.rule.configuration.times.delay);
            assertEquals(60000, commands.rule.configuration.times.duration);
            assertEquals(10, commands.rule.configuration.times.timeout);

            // a rule without times gets them on its copy only, so edits have somewhere to go
            rules.setSelectedIndex(1);
            assertNotNull(panel.getAutomationCommands().rule.configuration.times);
            // The original rule stays without times, which shows only the copy got them.
            assertNull(untimed.configuration.times);
            return null;
        });
    }
}
