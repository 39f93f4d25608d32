/*
 * Adds the viewer user to the current session through the sessions window's form and removes it
 * again, checking both the session model and the window's table each time. The principal user must
 * stay admin through both changes.
 */
package art.client.GUI.components.window.sessions;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.user.UserIdentification;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class WindowSessionsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowSessions.class);
    }

    @Test
    void aUserJoinsTheSessionAndLeavesIt() throws Exception {
        GuiManager.newSessionWindow();
        WindowSessions window = SwingSupport.frame(WindowSessions.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        // Matches table rows by username.
        Predicate<Object> viewer = o -> "viewer".equals(((UserIdentification) o).username);

        SwingSupport.clickLater(SwingSupport.button(window, "Add user"));
        // Answers the form that Add user opens with viewer's name and password.
        DialogSupport.form(Shared.getMessage("Username"), "viewer", Shared.getMessage("Password"), "viewer");
        // Waits up to 5 s for the session model to list viewer before the table is checked.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.currentSession.getUserIdentification("viewer") != null, 5000), "not added to the session");
        assertTrue(DialogSupport.contains(table, viewer));
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());

        assertTrue(DialogSupport.select(table, viewer));
        // Removal acts on the row selected just above.
        SwingSupport.clickLater(SwingSupport.button(window, "Remove user"));
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.currentSession.getUserIdentification("viewer") == null, 5000), "not removed from the session");
        assertFalse(DialogSupport.contains(table, viewer));
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
    }
}
