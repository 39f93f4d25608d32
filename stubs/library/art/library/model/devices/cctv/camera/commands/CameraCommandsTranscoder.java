// Stand-in for the maker's model library (art.library.model): share a camera on one transcoder, or stop.
package art.library.model.devices.cctv.camera.commands;

import java.io.Serializable;

public class CameraCommandsTranscoder implements Serializable {

    /** Identifier of the transcoder device. */
    public String transcoder;
    /** 1 share, 0 stop sharing, -1 no change. */
    public int shared = -1;

    public CameraCommandsTranscoder() {
    }
}
