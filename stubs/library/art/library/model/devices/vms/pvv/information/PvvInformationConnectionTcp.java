// Stand-in for the maker's model library (art.library.model): how to reach a speed-limit sign over TCP.
package art.library.model.devices.vms.pvv.information;

import java.io.Serializable;

public class PvvInformationConnectionTcp implements Serializable {

    public String address;
    public int port;
    public int timeout;
    public int logicalAddress;

    public PvvInformationConnectionTcp() {
    }
}
