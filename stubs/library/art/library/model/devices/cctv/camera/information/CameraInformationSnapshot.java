// Stand-in for the maker's model library (art.library.model): a camera snapshot and its on-screen display.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;

public class CameraInformationSnapshot implements Serializable {

    public CameraInformationOSD OSD = new CameraInformationOSD();

    public CameraInformationSnapshot() {
    }
}
