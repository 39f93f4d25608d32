/*
 * Shows when a detection was processed and by whom. The timestamp goes through the base class's
 * date row and the user through a plain row. editingFields is passed to the base class unchanged.
 */
package art.client.gost.devices.accessenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Processed;

import java.awt.Component;
import java.util.List;

/**
 * The processing step of an access-enforcement detection's state (read only).
 */
public class PanelAccessEnforcementStateProcessed extends AbstractPanelStateInformation {

    public PanelAccessEnforcementStateProcessed(AccessEnforcement_Detection_State_Processed state, List<Component> editingFields) {
        super(editingFields);
        addRowDate("Timestamp", state.timestamp);
        addRow("User", state.user);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Processed");
    }
}
