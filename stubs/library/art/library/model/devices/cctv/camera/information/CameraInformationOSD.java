// Stand-in for the maker's model library (art.library.model): the texts and pictures drawn over a snapshot.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraInformationOSD implements Serializable {

    public List<CameraInformationOSDText> lText = new ArrayList<>();
    public List<CameraInformationOSDPicture> lPicture = new ArrayList<>();

    public CameraInformationOSD() {
    }
}
