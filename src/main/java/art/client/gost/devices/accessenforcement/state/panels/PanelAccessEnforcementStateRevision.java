/*
 * Shows who revised a detection and the description they gave. The description goes through
 * addRowText, while the user goes through a plain row. getStateName supplies the translated title.
 */
package art.client.gost.devices.accessenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Revision;

import java.awt.Component;
import java.util.List;

/**
 * The revision step of an access-enforcement detection's state (read only).
 */
public class PanelAccessEnforcementStateRevision extends AbstractPanelStateInformation {

    public PanelAccessEnforcementStateRevision(AccessEnforcement_Detection_State_Revision state, List<Component> editingFields) {
        super(editingFields);
        addRow("User", state.user);
        addRowText("Description", state.description);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Revision");
    }
}
