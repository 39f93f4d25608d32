/*
 * Checks the permissions window for the viewer user. A granted flag flipped in a row and saved
 * must show up in the server's user record and in a newly opened window. A permission granted this
 * way must also be in force after viewer logs in. The login test then logs back in as admin and
 * closes only the MapWindow frames the logins added.
 */
package art.client.GUI.components.window.permissions;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapWindow;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.client.models.ModelSession;
import art.client.permissions.CustomPermission;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class WindowPermissionsTest {

    private static final String PERMISSION = "GENERAL_HELP_WINDOW";

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowPermissions.class);
    }

    /** The row of the permission for the viewer user in a newly opened window. */
    private static WindowPermissions.PermissionRow row(String permission) throws Exception {
        // Opens a new window on every call, so callers dispose the old one first, as the save test
        // does before its second call.
        GuiManager.newPermissionsManagementWindow();
        WindowPermissions window = SwingSupport.frame(WindowPermissions.class);
        FlatComboBox user = SwingSupport.find(window, FlatComboBox.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        return SwingSupport.onEdt(() -> {
            user.setSelectedItem("viewer");
            // Rows are read after viewer is chosen, so granted reflects that user; orElseThrow
            // fails the test when the permission has no row.
            return Arrays.stream(table.getData()).map(o -> (WindowPermissions.PermissionRow) o).filter(r -> permission.equals(r.name)).findFirst().orElseThrow();
        });
    }

    @Test
    void aTickedPermissionIsSavedInTheUser() throws Exception {
        WindowPermissions.PermissionRow row = row(PERMISSION);
        boolean before = row.granted;
        // The row object is changed directly, and Save is expected to write whatever the rows
        // hold.
        row.granted = !before;
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowPermissions.class), "Save"));
        // Polls the server's record of viewer for up to 5 s, since the click on Save runs later.
        assertTrue(TestEnvironment.waitFor(() -> InvokesTransactions.getUser("viewer").get().getDeviceConfiguration().permissions.isGranted(PERMISSION) != before, 5000), "not saved");
        SwingSupport.dispose(WindowPermissions.class);
        // A fresh window must load the new value back from the server.
        assertEquals(!before, row(PERMISSION).granted);
    }

    @Test
    void aTickedPermissionIsGrantedAtTheUsersNextLogin() throws Exception {
        // A snapshot of the frames open before the logins, so only the frames the logins add are
        // disposed.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        row("GENERAL_WINDOW_MONITOR").granted = true;
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowPermissions.class), "Save"));
        assertTrue(TestEnvironment.waitFor(() -> InvokesTransactions.getUser("viewer").get().getDeviceConfiguration().permissions.isGranted("GENERAL_WINDOW_MONITOR"), 5000), "not saved");
        try {
            ModelSession.login("viewer", "viewer");
            // what the main menu asks before it shows CCTV > Monitor
            assertTrue(CustomPermission.PERMISSION.GENERAL_WINDOW_MONITOR.visitable());
        } finally {
            // Always back to admin, which the session tests expect as the principal.
            ModelSession.login("admin", "admin");
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MapWindow && !before.contains(f)).forEach(Frame::dispose));
        }
    }
}
