package art.client.models;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.layersList.LayersController;
import art.client.controllers.ControllerTransactions;
import art.client.invokes.Invokes;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionIdentification;

import java.util.Optional;

/**
 * The user session: login against the transactions server, and the logged-in user.
 */
public class ModelSession {

    private static User sessionUser = null;

    /**
     * Starts a session for this user and opens the main window. Without a username the user the
     * transactions server knows for this operating-system account (LDAP) is used. Any failure
     * (no server, no such user, wrong password) is thrown, and the caller shows the login window.
     */
    public static void login(String username, String password) throws Exception {
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        if (controller == null) {
            throw new Exception(Shared.getMessage("Transactions server not configured"));
        }

        UserIdentification userIdentification;
        if (username == null) {
            userIdentification = controller.getUserLDAP();
            if (userIdentification == null) {
                throw new Exception(Shared.getMessage("User not specified"));
            }
        } else {
            userIdentification = new UserIdentification();
            userIdentification.username = username;
            userIdentification.password = password;
        }

        SessionIdentification identification = new SessionIdentification();
        identification.console = Invokes.getComputer();

        Session session = controller.startSession(identification, new UserIdentification[]{userIdentification});
        if (session == null || session.getUsernamePrincipal() == null) {
            throw new Exception(Shared.getMessage("Session not started"));
        }

        User[] luser = controller.getUsers(new String[]{session.getUsernamePrincipal()}, 0L);
        if (luser == null || luser.length == 0) {
            throw new Exception(Shared.getMessage("User not found"));
        }

        sessionUser = luser[0];
        Shared.model.currentSession = session;
        // Permissions of the user's profile, refreshed afterwards on every transactions poll
        controller.updateSessionConfiguration(session);
        // The user's map layers, before the map builds its layer menu from them
        LayersController.loadUserDefinitiveLayers();

        GuiManager.newMapWindow();
    }

    /** The principal user of the current session; empty before login. */
    public static Optional<User> getSessionUser() {
        return Optional.ofNullable(sessionUser);
    }
}
