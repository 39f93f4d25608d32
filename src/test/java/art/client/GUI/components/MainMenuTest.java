/*
 * UI tests of the main menu, which is always built on the event dispatch thread through
 * SwingSupport.onEdt and filled by grants() after construction: the entries a profile's
 * permissions show, the texts in the configured language, restoring a saved workspace from the
 * recent workspaces, running an extended-options library, starting the video viewer and showing
 * help. Entries are compared as slash-joined paths of the shown texts, which text() derives from
 * message keys. Tests that change Shared.configuration, the session's permissions or the map
 * restore the old values in finally blocks, because later tests share that state.
 */
package art.client.GUI.components;

import art.client.GUI.components.window.map.MapWindow;
import art.client.GUI.components.window.windowScenariosManager.QuickWorkspacePopup;
import art.client.DialogSupport;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.configuration.ConfigurationVideoViewer;
import art.client.invokes.InvokesProfiles;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.workspace.Workspace;
import art.stubs.server.SampleLibrary;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class MainMenuTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /** The label as shown (the mnemonic mark is not). */
    private static String text(String key) {
        // The key is translated first, then the regex removes only the first & that precedes a
        // letter or digit, so "&Map" gives "Map" while a lone "&" followed by a space stays.
        return Shared.getMessage(key).replaceFirst("&(?=[\\p{L}\\p{N}])", "");
    }

    /** Paths ("/Manager/Layers manager") of every entry, submenus included. */
    private static List<String> entries(MenuElement element, String path) {
        List<String> result = new ArrayList<>();
        for (MenuElement child : element.getSubElements()) {
            // JMenu is tested first because a JMenu is also a JMenuItem; a submenu adds its own
            // path and then, recursing into its popup, one path per entry below it, e.g.
            // "/Manager" then "/Manager/Layers manager". Separators and other elements are
            // skipped.
            if (child instanceof JMenu) {
                result.add(path + "/" + ((JMenu) child).getText());
                result.addAll(entries(((JMenu) child).getPopupMenu(), path + "/" + ((JMenu) child).getText()));
            } else if (child instanceof JMenuItem) {
                result.add(path + "/" + ((JMenuItem) child).getText());
            }
        }
        return result;
    }

    /** The menu grants() builds while the session holds these permissions (the transactions poll may reset them: retried). */
    private static List<String> menuWith(UserPermission permissions) throws Exception {
        // Up to three tries; each swaps the given permissions into the session, builds the menu
        // and puts the session's own permissions back in finally, whatever happens.
        for (int attempt = 0; attempt < 3; attempt++) {
            List<String> result = SwingSupport.onEdt(() -> {
                Session session = Shared.model.currentSession;
                UserPermission own = session.configuration.permissions;
                session.configuration.permissions = permissions;
                try {
                    MainMenu menu = new MainMenu(null);
                    menu.grants();
                    // If the field no longer holds the same object, it was replaced while the menu
                    // was built, so the result is discarded as null and the loop tries again.
                    return session.configuration.permissions == permissions ? entries(menu, "") : null;
                } finally {
                    session.configuration.permissions = own;
                }
            });
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("permissions kept changing");
    }

    @Test
    void theMenuFollowsTheProfileOfTheUser() throws Exception {
        // Both profiles are read from the server, so the test follows whatever the stub profiles
        // grant.
        List<String> full = menuWith(InvokesProfiles.getProfile("Administrators").get().permissions);
        List<String> restricted = menuWith(InvokesProfiles.getProfile("Viewers").get().permissions);

        // Entries that the administrators' menu must show, down to the third level under Manager.
        for (String entry : List.of("/" + text("&Procedures"), "/" + text("&Gost"), "/" + text("Debugger"), "/" + text("&Map") + "/" + text("Macros map"),
                "/" + text("&Manager") + "/" + text("Users and grants manager") + "/" + text("Users manager"), "/" + text("&Exit application"))) {
            assertTrue(full.contains(entry), entry);
        }
        // Entries that even the restricted profile keeps; the whole list is the failure message.
        assertTrue(restricted.containsAll(List.of("/" + text("&Map") + "/" + text("Devices Map"), "/" + text("&Help"), "/" + text("&Exit application"))), restricted.toString());
        // Entries the restricted menu must leave out, including the whole Users and grants
        // submenu.
        for (String entry : List.of("/" + text("&Procedures"), "/" + text("&CCTV"), "/" + text("&Gost"), "/" + text("Debugger"), "/" + text("&Map") + "/" + text("Macros map"),
                "/" + text("&Manager") + "/" + text("Users and grants manager"), "/" + text("&Extended options"))) {
            assertFalse(restricted.contains(entry), entry);
        }
        // Inclusion only, so a different order of entries does not fail the check.
        assertTrue(full.containsAll(restricted), "a restricted menu only leaves entries out");
    }

    @Test
    void theMenuTextsFollowTheConfiguredLanguage() throws Exception {
        // Saved so the finally block can return to it whatever the test does.
        String language = Shared.configuration.general.language;
        try {
            // A menu built after the switch takes its texts from the Spanish messages.
            Shared.configuration.setLanguage("es_ES");
            List<String> entries = SwingSupport.onEdt(() -> {
                MainMenu menu = new MainMenu(null);
                menu.grants();
                return entries(menu, "");
            });
            // The Spanish paths are literal, so this check does not depend on text() and the
            // current messages.
            assertTrue(entries.containsAll(List.of("/Mapa/Mapa de dispositivos", "/Gestión/Gestor de capas", "/Ayuda")), entries.toString());
            // The English top-level entry must not survive beside the Spanish one.
            assertFalse(entries.contains("/Map"));
            // a language without messages is refused and the current one stays
            assertThrows(Exception.class, () -> Shared.configuration.setLanguage("xx_XX"));
            // The refused call must leave the language setting unchanged.
            assertEquals("es_ES", Shared.configuration.general.language);
        } finally {
            Shared.configuration.setLanguage(language);
        }
    }

    /** Clicks the map popup's entries reached through these texts (menus, then the entry). */
    private static void mapItems(MapWindow map, String[]... paths) throws Exception {
        // Reloads the selected map and clicks every path's entry in one EDT task; doClick(0) fires
        // the action without a press delay.
        SwingSupport.onEdt(() -> {
            map.selectedMap.reload();
            for (String[] path : paths) {
                // Each entry toggles a setting, so calling mapItems twice with the same paths
                // returns the map to where it was.
                art.client.GUI.components.window.map.MapSupport.item(map.selectedMap.data.popupMenu, path).doClick(0);
            }
            return null;
        });
    }

    @Test
    void aRecentWorkspaceRestoresTheMapViewItSaved() throws Exception {
        // Merge devices and Dark map sit under different menus; the vehicles entry is named by the
        // message of the Vehicle class name.
        MapWindow map = SwingSupport.frame(MapWindow.class);
        String[] merge = {Shared.getMessage("Layers"), Shared.getMessage("Merge devices")};
        String[] dark = {Shared.getMessage("Navigation"), Shared.getMessage("Dark map")};
        String vehicles = art.library.model.devices.vehicle.Vehicle.class.getName();
        String[] type = {Shared.getMessage("Layers"), Shared.getMessage("Devices types"), Shared.getMessage(vehicles)};
        SwingSupport.onEdt(() -> {
            // A distinctive centre and zoom, so a later restore can be told apart from the move to
            // 41.5, 2.4 at zoom 13.
            map.selectedMap.setLocationCenter(41.551234, 2.447654, 16f);
            return null;
        });
        // merge and dark map toggled and the vehicles hidden go with the workspace
        boolean merged = map.selectedMap.data.mergeDevices;
        boolean darkened = map.selectedMap.data.darkMap;
        // The starting values are read before toggling so the checks hold whichever way the
        // settings started.
        mapItems(map, merge, dark, type);
        // The save runs as a later EDT task; it is confirmed by polling the server's workspace
        // summaries for up to 10 s.
        SwingUtilities.invokeLater(QuickWorkspacePopup::setCurrentLayoutAsDefaultWorkspace);
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return Arrays.stream(InvokesTransactions.getObjectsSummary(Workspace.class.getName(), "", true))
                        .anyMatch(w -> QuickWorkspacePopup.DEFAULT_WORKSPACE.equals(((Workspace) w).name));
            } catch (Exception e) {
                // An error while polling counts as not saved yet, and the polling goes on.
                return false;
            }
        }, 10000), "workspace not saved");

        // Toggling again and moving the map make the current view differ from the saved one before
        // the restore.
        mapItems(map, merge, dark, type);
        JMenuItem item = SwingSupport.onEdt(() -> {
            map.selectedMap.setLocationCenter(41.5, 2.4, 13f);
            MainMenu menu = new MainMenu(map);
            menu.grants();
            for (MenuElement element : menu.getSubElements()) {
                // Looks for the Recent workspaces menu and, inside it, the item named after the
                // default workspace; null when either is missing.
                if (element instanceof JMenu && ((JMenu) element).getText().equals(text("&Recent workspaces"))) {
                    return Arrays.stream(((JMenu) element).getMenuComponents()).map(c -> (JMenuItem) c)
                            .filter(i -> i.getText().equals(QuickWorkspacePopup.DEFAULT_WORKSPACE)).findFirst().orElse(null);
                }
            }
            return null;
        });
        assertNotNull(item, "workspace not in the recent workspaces");
        SwingSupport.onEdt(() -> {
            // The checks right after the click expect the workspace to be applied by the time the
            // click returns.
            item.doClick(0);
            return null;
        });
        // 16f, 41.551234 and 2.447654 are the values set before saving, not the zoom 13 view set
        // just before the click.
        assertEquals(16f, map.selectedMap.data.zoom);
        assertEquals(41.551234, map.selectedMap.data.latitude, 1e-6);
        assertEquals(2.447654, map.selectedMap.data.longitude, 1e-6);
        // The toggles are undone in finally so a failed assertion still leaves the map as it
        // started.
        try {
            assertEquals(!merged, map.selectedMap.data.mergeDevices);
            assertEquals(!darkened, map.selectedMap.data.darkMap);
            // the tiles are drawn after the configuration's setting
            assertEquals(!darkened, Shared.configuration.general.darkMap);
            // A hidden type is absent from visibleDevicesTypes, and a visible one is present.
            assertFalse(map.selectedMap.data.visibleDevicesTypes.containsKey(vehicles));
        } finally {
            mapItems(map, merge, dark, type);
        }
        // the map's menu shows what was restored: the same entries turn it back
        assertEquals(merged, map.selectedMap.data.mergeDevices);
        assertEquals(darkened, map.selectedMap.data.darkMap);
        assertTrue(map.selectedMap.data.visibleDevicesTypes.containsKey(vehicles));
    }

    @Test
    void anExtendedOptionsLibraryIsListedOnHoverAndRunsWhenClicked() throws Exception {
        // The Extended options contents appear on hover, so a mouseEntered event is sent straight
        // to the menu's listener before its children are read.
        JMenuItem item = SwingSupport.onEdt(() -> {
            MainMenu menu = new MainMenu(null);
            menu.grants();
            JMenu extended = (JMenu) Arrays.stream(menu.getSubElements()).filter(e -> e instanceof JMenu && ((JMenu) e).getText().equals(text("&Extended options"))).findFirst().orElseThrow();
            ((MouseListener) extended).mouseEntered(new MouseEvent(extended, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false));
            JMenu tools = (JMenu) extended.getMenuComponent(0);
            JMenu jar = (JMenu) tools.getMenuComponent(0);
            // The two submenu texts are compared as written, while the item's text goes through
            // text().
            assertEquals(List.of("Tools", "Sample library"), List.of(tools.getText(), jar.getText()));
            return (JMenuItem) jar.getMenuComponent(0);
        });
        assertEquals(text("Sample library"), item.getText());
        // The property is cleared first so that only running the library can set it; it is polled
        // for up to 10 s because the run may end after the click returns.
        System.clearProperty(SampleLibrary.PROPERTY);
        SwingSupport.onEdt(() -> {
            item.doClick(0);
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> System.getProperty(SampleLibrary.PROPERTY) != null, 10000), "library not run");
    }

    /** The entry of the menu built for the session's own permissions: a top-level item, or one inside a top-level menu. */
    private static JMenuItem item(String menu, String entry) throws Exception {
        // Builds a fresh menu for the session's own permissions; with a null menu the entry is
        // searched among the top-level elements, and orElseThrow fails the test when the menu or
        // the entry is absent.
        return SwingSupport.onEdt(() -> {
            MainMenu main = new MainMenu(null);
            main.grants();
            MenuElement parent = menu == null ? main : ((JMenu) Arrays.stream(main.getSubElements()).filter(e -> e instanceof JMenu && ((JMenu) e).getText().equals(text(menu))).findFirst().orElseThrow()).getPopupMenu();
            return (JMenuItem) Arrays.stream(parent.getSubElements()).filter(e -> e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text(entry))).findFirst().orElseThrow();
        });
    }

    @Test
    void monitorAndMultiMonitorStartTheConfiguredVideoViewer() throws Exception {
        // the viewer stands in as a shell line that writes down its arguments
        Path out = Files.createTempFile("viewer", ".txt");
        ConfigurationVideoViewer viewer = Shared.configuration.videoViewer;
        String executable = viewer.executable;
        String[] arguments = viewer.arguments;
        // sh -c runs the script with "viewer" as $0, so "$@" holds only the arguments the client
        // passes, and each start appends one line such as "--identifier 3 --mode monitor".
        viewer.executable = "/bin/sh";
        viewer.arguments = new String[]{"-c", "echo \"$@\" >> '" + out + "'", "viewer"};
        try {
            JMenuItem monitor = item("&CCTV", "&Monitor");
            JMenuItem multimonitor = item("&CCTV", "M&ulti monitor");
            SwingSupport.onEdt(() -> {
                monitor.doClick(0);
                multimonitor.doClick(0);
                return null;
            });
            assertTrue(TestEnvironment.waitFor(() -> {
                try {
                    List<String> lines = Files.readAllLines(out);
                    // Exactly two lines, each an identifier and a mode, one ending in each mode,
                    // in either order, since the two starts may finish in any order.
                    return lines.size() == 2 && lines.stream().allMatch(l -> l.matches("--identifier \\d+ --mode (monitor|multiwindow)"))
                            && lines.stream().anyMatch(l -> l.endsWith("monitor")) && lines.stream().anyMatch(l -> l.endsWith("multiwindow"));
                } catch (Exception e) {
                    return false;
                }
            }, 5000), "viewer not started as asked");
            // a viewer that cannot be started is an error, not silence
            viewer.executable = out.resolveSibling("no-such-viewer-" + System.nanoTime()).toString();
            // The click is queued so that this thread is free to answer the modal error dialog;
            // answerDialog closes it and returns its message text.
            SwingSupport.clickLater(monitor);
            assertEquals(Shared.getMessage("Error opening videoviewer monitor"), SwingSupport.answerDialog());
        } finally {
            // The configured viewer is put back even when a check fails.
            viewer.executable = executable;
            viewer.arguments = arguments;
            Files.deleteIfExists(out);
        }
    }

    @Test
    void helpShowsTheHelpSourceWhenNoBrowserOpensIt() throws Exception {
        // Skipped where the desktop can browse, because the file would open in a browser and no
        // dialog would appear.
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE), "a browser would open it");
        Path help = Files.createTempFile("help", ".md");
        // Known content, so the dialog's text can be compared with the file exactly.
        Files.writeString(help, "# Help\nThe menu button opens the menu.\n");
        String source = Shared.configuration.general.helpSource;
        Shared.configuration.general.helpSource = help.toString();
        try {
            // The click is queued so the test thread can wait up to 15 s for the option pane it
            // opens.
            SwingSupport.clickLater(item(null, "&Help"));
            JOptionPane pane = DialogSupport.pane();
            String shown = SwingSupport.onEdt(() -> {
                Object message = pane.getMessage();
                pane.setValue(JOptionPane.OK_OPTION);
                // The message may be a scrollable text area or another object; both are turned
                // into a string, and the dialog is closed in the same EDT task.
                return message instanceof FlatTextAreaScrollable ? ((FlatTextAreaScrollable) message).getText() : String.valueOf(message);
            });
            // The dialog must show the whole file, unchanged.
            assertEquals(Files.readString(help), shown);
        } finally {
            Shared.configuration.general.helpSource = source;
            Files.deleteIfExists(help);
        }
    }
}
