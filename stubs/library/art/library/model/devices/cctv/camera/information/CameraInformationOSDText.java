// Stand-in for the maker's model library (art.library.model): a text drawn over a snapshot.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;

public class CameraInformationOSDText implements Serializable {

    public String text;
    public String fontName;
    public int fontSize;
    public int x;
    public int y;
    /** "LEFT", "CENTER" or "RIGHT"; "TOP", "CENTER" or "BOTTOM". */
    public String horizontalAlingment;
    public String verticalAlingment;
    /** Colours as "#RRGGBBAA". */
    public String foreground;
    public String background;

    public CameraInformationOSDText() {
    }

    @Override
    public String toString() {
        return text;
    }
}
