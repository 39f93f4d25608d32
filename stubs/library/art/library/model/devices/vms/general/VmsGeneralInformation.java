// Stand-in for the maker's model library (art.library.model): what a variable message sign is: size, connection, automation.
package art.library.model.devices.vms.general;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.vms.general.information.VmsGeneralInformationAutomation;
import art.library.model.devices.vms.general.information.VmsGeneralInformationConnectionTcp;
import art.library.model.devices.vms.general.information.VmsGeneralInformationDgt;

public class VmsGeneralInformation extends DeviceInformation {

    public String type;
    /** Matrix size in pixels; 0 for a sign without a pixel matrix. */
    public int width;
    public int height;
    public int maximumMessages = 1;
    public VmsGeneralInformationConnectionTcp connectionTcp = new VmsGeneralInformationConnectionTcp();
    public VmsGeneralInformationDgt dgt;
    /** The rules of the sign's automation, null when it has none. */
    public VmsGeneralInformationAutomation automation;

    public VmsGeneralInformation() {
    }

    public int getResolutionWidth() {
        return width;
    }

    public int getResolutionHeight() {
        return height;
    }

    /** Messages are kept per resolution, e.g. "128x64". */
    public String getResolutionType() {
        return width + "x" + height;
    }

    /** A sign without a pixel matrix shows only fixed messages (inferred: no pictograms can be added). */
    public boolean isStatic() {
        return width <= 0 || height <= 0;
    }
}
