// Stand-in for the maker's model library (art.library.model): where a server application listens and what it serves.
package art.library.model.devices.application;

import art.library.model.devices.DeviceInformation;

public class ApplicationInformation extends DeviceInformation {

    /** "transactions", "gis", "report" or a device service. */
    public String serverServiceName;

    public ApplicationInformation() {
    }
}
