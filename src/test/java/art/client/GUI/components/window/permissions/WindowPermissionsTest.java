package art.client.GUI.components.window.permissions;

import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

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

    /** The row of PERMISSION for the viewer user in a newly opened window. */
    private static WindowPermissions.PermissionRow row() throws Exception {
        GuiManager.newPermissionsManagementWindow();
        WindowPermissions window = SwingSupport.frame(WindowPermissions.class);
        FlatComboBox user = SwingSupport.find(window, FlatComboBox.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        return SwingSupport.onEdt(() -> {
            user.setSelectedItem("viewer");
            return Arrays.stream(table.getData()).map(o -> (WindowPermissions.PermissionRow) o).filter(r -> PERMISSION.equals(r.name)).findFirst().orElseThrow();
        });
    }

    @Test
    void aTickedPermissionIsSavedInTheUser() throws Exception {
        WindowPermissions.PermissionRow row = row();
        boolean before = row.granted;
        row.granted = !before;
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowPermissions.class), "Save"));
        assertTrue(TestEnvironment.waitFor(() -> InvokesTransactions.getUser("viewer").get().getDeviceConfiguration().permissions.isGranted(PERMISSION) != before, 5000), "not saved");
        SwingSupport.dispose(WindowPermissions.class);
        assertEquals(!before, row().granted);
    }
}
