// Stand-in for the maker's model library (art.library.model): what an access enforcement device is.
package art.library.model.devices.gost.access;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.gost.access.information.AccessEnforcementInformation_Neural;

public class AccessEnforcementInformation extends DeviceInformation {

    /** The kind of system, e.g. "Neural-Kielce". */
    public String type;
    public AccessEnforcementInformation_Neural neural;

    public AccessEnforcementInformation() {
    }
}
