// Stand-in for the maker's model library (art.library.model): how to reach a speed-limit sign through a remote unit.
package art.library.model.devices.vms.pvv.information;

import java.io.Serializable;

public class PvvInformationConnectionEru implements Serializable {

    public String address;
    public int port;
    public int timeout;
    public int eru;
    public int pvvNumber;

    public PvvInformationConnectionEru() {
    }
}
