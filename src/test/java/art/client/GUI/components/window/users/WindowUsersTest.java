/*
 * Checks the users window for the Operators group. A blank username must be refused. A user added
 * through the form must appear after the window is reopened, and must disappear once deleted. The
 * after-each hook disposes every WindowUsers frame so each test opens its own.
 */
package art.client.GUI.components.window.users;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.user.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class WindowUsersTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowUsers.class);
    }

    /** The window showing the users of the Operators group. */
    private static WindowUsers open() throws Exception {
        GuiManager.newUserWindow();
        WindowUsers window = SwingSupport.frame(WindowUsers.class);
        FlatComboBox group = SwingSupport.find(window, FlatComboBox.class);
        // The group is chosen on the EDT because Swing components must be changed there. The
        // selection decides which users the table shows.
        SwingSupport.onEdt(() -> {
            group.setSelectedItem("Operators");
            return null;
        });
        return window;
    }

    @Test
    void aUserAddedToAGroupIsListedAgainAndCanBeDeleted() throws Exception {
        WindowUsers window = open();
        String username = "user" + System.nanoTime();
        Predicate<Object> added = o -> username.equals(((User) o).username);

        SwingSupport.clickLater(SwingSupport.button(window, "Add"));
        // A single space is rejected with the same message as an empty name.
        DialogSupport.form(Shared.getMessage("Username"), " ");
        assertEquals(Shared.getMessage("The name cannot be empty"), DialogSupport.answer());

        SwingSupport.clickLater(SwingSupport.button(window, "Add"));
        DialogSupport.form(Shared.getMessage("Username"), username, Shared.getMessage("Password"), "secret", Shared.getMessage("Name"), "Added by a test");
        // Closing and reopening the window makes the check read a freshly loaded list, not the one
        // the add updated.
        SwingSupport.dispose(WindowUsers.class);
        window = open();
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return DialogSupport.contains(table, added);
            } catch (Exception e) {
                return false;
            }
        }, 5000), "added user not listed");

        assertTrue(DialogSupport.select(table, added));
        SwingSupport.clickLater(SwingSupport.button(window, "Delete"));
        // Answers the confirmation that Delete opens. Its text is not checked.
        DialogSupport.answer();
        // Deletion takes effect asynchronously, so the test polls for up to 5 s until the row is
        // gone.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return !DialogSupport.contains(table, added);
            } catch (Exception e) {
                return false;
            }
        }, 5000), "deleted user still listed");
    }
}
