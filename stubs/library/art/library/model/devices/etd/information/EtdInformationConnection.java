// Stand-in for the maker's model library (art.library.model): how to reach a counting station.
package art.library.model.devices.etd.information;

import java.io.Serializable;

public class EtdInformationConnection implements Serializable {

    public String address;
    public int port;
    public String user;
    public String password;
    public int timeout;

    public EtdInformationConnection() {
    }
}
