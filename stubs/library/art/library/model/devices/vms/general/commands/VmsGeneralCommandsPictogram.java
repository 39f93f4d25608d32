// Stand-in for the maker's model library (art.library.model): a pictogram image for signs.
package art.library.model.devices.vms.general.commands;

import java.io.Serializable;

public class VmsGeneralCommandsPictogram implements Serializable {

    public String name;
    public String folder;
    /** The image file (PNG). */
    public byte[] data;

    public VmsGeneralCommandsPictogram() {
    }

    @Override
    public String toString() {
        return name;
    }
}
