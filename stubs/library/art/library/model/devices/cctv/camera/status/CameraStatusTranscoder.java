// Stand-in for the maker's model library (art.library.model): whether a camera is shared on one transcoder.
package art.library.model.devices.cctv.camera.status;

import java.io.Serializable;

public class CameraStatusTranscoder implements Serializable {

    /** Identifier of the transcoder device. */
    public String transcoder;
    public boolean shared;

    public CameraStatusTranscoder() {
    }
}
