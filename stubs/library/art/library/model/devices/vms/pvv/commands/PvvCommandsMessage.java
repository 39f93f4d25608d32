// Stand-in for the maker's model library (art.library.model): show a speed on a speed-limit sign.
package art.library.model.devices.vms.pvv.commands;

import java.io.Serializable;

public class PvvCommandsMessage implements Serializable {

    public int speed;

    public PvvCommandsMessage() {
    }
}
