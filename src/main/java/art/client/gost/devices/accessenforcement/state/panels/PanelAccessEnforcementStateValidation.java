/*
 * Shows the validation step as four rows: the user, the police licence, the police unit and the
 * description text. editingFields is passed to the base class as it stands.
 */
package art.client.gost.devices.accessenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Validation;

import java.awt.Component;
import java.util.List;

/**
 * The validation step of an access-enforcement detection's state (read only).
 */
public class PanelAccessEnforcementStateValidation extends AbstractPanelStateInformation {

    public PanelAccessEnforcementStateValidation(AccessEnforcement_Detection_State_Validation state, List<Component> editingFields) {
        super(editingFields);
        addRow("User", state.user);
        addRow("Police license", state.policeLicense);
        addRow("Police unit", state.policeUnit);
        addRowText("Description", state.description);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Validation");
    }
}
