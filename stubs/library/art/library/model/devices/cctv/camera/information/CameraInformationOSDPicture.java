// Stand-in for the maker's model library (art.library.model): a picture drawn over a snapshot.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;

public class CameraInformationOSDPicture implements Serializable {

    public String fileName;
    public int x;
    public int y;
    /** "LEFT", "CENTER" or "RIGHT"; "TOP", "CENTER" or "BOTTOM". */
    public String horizontalAlingment;
    public String verticalAlingment;
    /** Percent, 0 to 100. */
    public int opacity;

    public CameraInformationOSDPicture() {
    }

    @Override
    public String toString() {
        return fileName;
    }
}
