package art.client.permissions;

import art.client.models.Shared;
import art.client.permissions.interfaces.IPermission;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.sessions.Session;

/**
 * The permission to use a class (a window or a tool), named by the class's binary name.
 */
public class Permission implements IPermission {

    // A profile granting this name grants every permission (e.g. an administrators' profile)
    public static final String ALL = "*";

    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public static Permission getPermissionFor(Class<?> clazz) {
        return new Permission(clazz.getName());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Whether the permissions of the current session grant this name. Nothing is granted before
     * login or while the profile has not been read.
     */
    public static boolean isGranted(String name) {
        try {
            Session session = Shared.model.currentSession;
            UserPermission permissions = session.configuration.permissions;
            return permissions.isGranted(name) || permissions.isGranted(ALL);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
