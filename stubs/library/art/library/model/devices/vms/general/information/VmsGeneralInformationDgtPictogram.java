// Stand-in for the maker's model library (art.library.model): where a pictogram sits on a sign.
package art.library.model.devices.vms.general.information;

import java.io.Serializable;

public class VmsGeneralInformationDgtPictogram implements Serializable {

    public String name;
    public Insets insets = new Insets();

    public VmsGeneralInformationDgtPictogram() {
    }

    /** Position and size in pixels. */
    public static class Insets implements Serializable {
        public int x;
        public int y;
        public int w;
        public int h;
    }
}
