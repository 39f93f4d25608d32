// Stand-in for the maker's model library (art.library.model): what a device is and where it is.
package art.library.model.devices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInformation implements Serializable {

    public String identifier;
    public long creationTimestamp;
    public int number;
    public String name;
    public String group;
    public List<String> subgroups = new ArrayList<>();
    public String location;
    public String direction;
    public String municipality;
    public String road;
    public String kilometricPoint;
    public String owner;
    public String maintainer;
    /** Position in degrees; the offsets are the position the symbol is drawn at instead (0 = none). */
    public double latitude;
    public double longitude;
    public double latitudeOffset;
    public double longitudeOffset;
    /** Name of the map symbol (see DeviceSymbol.name). */
    public String symbol;
    /** The server that holds the device, inside and outside the network. */
    public String serverAddress;
    public int serverPort;
    public String serverAddressExternal;
    public int serverPortExternal;

    public DeviceInformation() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /** The number through a format, e.g. "%1$04d" gives "0042". */
    public String getNumberFormatted(String format) {
        return String.format(format, number);
    }

    public String getName() {
        return name;
    }

    public String getRoad() {
        return road;
    }
}
