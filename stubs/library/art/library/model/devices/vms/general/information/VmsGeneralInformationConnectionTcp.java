// Stand-in for the maker's model library (art.library.model): how to reach a sign over TCP.
package art.library.model.devices.vms.general.information;

import java.io.Serializable;

public class VmsGeneralInformationConnectionTcp implements Serializable {

    public String address;
    public int port;
    public int logicalAddress;
    public int timeout;

    public VmsGeneralInformationConnectionTcp() {
    }
}
