// Stand-in for the maker's model library (art.library.model): the parameters of the speed algorithm of a sign group (km/h).
package art.library.model.devices.vms.pvv.commands;

import java.io.Serializable;

public class PvvCommandsAlgorithm implements Serializable {

    public boolean Active;
    public Double maximumSpeed;
    public Double minimumSpeed;
    public Double nominalSpeed;
    public Double increaseSpeed;
    public Double maximumDifferenceSpeed;

    public PvvCommandsAlgorithm() {
    }
}
