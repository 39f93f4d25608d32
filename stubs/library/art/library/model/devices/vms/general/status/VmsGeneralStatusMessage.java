// Stand-in for the maker's model library (art.library.model): a message a sign shows now.
package art.library.model.devices.vms.general.status;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

public class VmsGeneralStatusMessage extends VmsGeneralCommandsMessage {


    public VmsGeneralStatusMessage() {
    }
}
