// Stand-in for the maker's model library (art.library.model): what a user may do.
package art.library.model.devices.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserPermission implements Serializable {

    /** Names of the permissions granted. */
    public List<String> granted = new ArrayList<>();

    public UserPermission() {
    }

    public boolean isGranted(String permission) {
        return granted != null && granted.contains(permission);
    }
}
