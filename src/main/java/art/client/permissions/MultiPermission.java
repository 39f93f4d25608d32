/*
 * Groups one Permission per given class, built from the class name, and treats the group as usable
 * when the current profile grants at least one of them.
 */
package art.client.permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions of several classes, e.g. the windows of one menu.
 */
public class MultiPermission {

    private final List<Permission> lpermission = new ArrayList<>();

    public MultiPermission(Class<?>... classes) {
        for (Class<?> clazz : classes) {
            lpermission.add(Permission.getPermissionFor(clazz));
        }
    }

    /**
     * False when built with no classes; it stops at the first granted permission.
     */
    public boolean anyVisitable() {
        for (Permission permission : lpermission) {
            if (permission.visitable()) {
                return true;
            }
        }
        return false;
    }
}
