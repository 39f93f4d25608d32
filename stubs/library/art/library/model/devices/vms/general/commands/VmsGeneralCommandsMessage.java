// Stand-in for the maker's model library (art.library.model): a message for a sign: its board document and how long it shows.
package art.library.model.devices.vms.general.commands;

import art.library.vmsboard.BoardDocument;
import java.io.Serializable;

public class VmsGeneralCommandsMessage implements Serializable {

    public String name;
    /** Library folder, and the resolution type it is kept under (VmsGeneralInformation.getResolutionType()). */
    public String folder = "";
    public String type;
    public int width;
    public int height;
    /** Seconds shown in a sequence. */
    public float time;
    public BoardDocument document;

    public VmsGeneralCommandsMessage() {
    }

    @Override
    public String toString() {
        return name;
    }
}
