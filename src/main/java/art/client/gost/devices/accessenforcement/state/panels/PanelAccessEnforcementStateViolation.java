/*
 * Shows a violation state, which holds only its description. The description is added through
 * addRowText, and getStateName supplies the translated title.
 */
package art.client.gost.devices.accessenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Violation;

import java.awt.Component;
import java.util.List;

/**
 * The violation step of an access-enforcement detection's state (read only).
 */
public class PanelAccessEnforcementStateViolation extends AbstractPanelStateInformation {

    public PanelAccessEnforcementStateViolation(AccessEnforcement_Detection_State_Violation state, List<Component> editingFields) {
        super(editingFields);
        addRowText("Description", state.description);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Violation");
    }
}
