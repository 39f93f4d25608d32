/*
 * Shows the reason and the user of a discarded detection. The reason is the state's code, turned
 * into a description text by getDescription and then translated.
 */
package art.client.gost.devices.accessenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Discarded;

import java.awt.Component;
import java.util.List;

/**
 * The discard step of an access-enforcement detection's state (read only).
 */
public class PanelAccessEnforcementStateDiscarded extends AbstractPanelStateInformation {

    public PanelAccessEnforcementStateDiscarded(AccessEnforcement_Detection_State_Discarded state, List<Component> editingFields) {
        super(editingFields);
        addRow("Reason", Gost.getMessage(AccessEnforcement_Detection_State_Discarded.getDescription(state.code)));
        addRow("User", state.user);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Discarded");
    }
}
