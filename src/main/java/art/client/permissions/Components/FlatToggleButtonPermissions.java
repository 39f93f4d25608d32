package art.client.permissions.Components;

import art.client.permissions.interfaces.IPermission;
import art.library.gui.flat.FlatToggleButton;

/**
 * A toggle button that can be enabled only while its permission is granted.
 */
public class FlatToggleButtonPermissions extends FlatToggleButton {

    private final IPermission permission;

    public FlatToggleButtonPermissions(String text, IPermission permission) {
        super(text);
        this.permission = permission;
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass constructor calls this before the permission is set
        super.setEnabled(enabled && permission != null && permission.visitable());
    }
}
