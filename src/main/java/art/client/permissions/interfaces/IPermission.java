package art.client.permissions.interfaces;

import art.client.permissions.Permission;

/**
 * A named permission; it is visitable when the current user's profile grants its name.
 */
public interface IPermission {

    String getName();

    default boolean visitable() {
        return Permission.isGranted(getName());
    }
}
