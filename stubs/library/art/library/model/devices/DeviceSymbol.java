// Stand-in for the maker's model library (art.library.model): the map symbol of a device type.
package art.library.model.devices;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;

/** An SVG drawing for the devices of one class whose information names this symbol, within a zoom range. */
public class DeviceSymbol implements Serializable {

    /** The device class (Device.getClassName()) and the symbol name (DeviceInformation.symbol). */
    public String className;
    public String name;
    public float zoomMin;
    public float zoomMax = 30;
    /** Size drawn on the map, in pixels. */
    public int width = 24;
    public int height = 24;
    /** The SVG document as text. */
    public String dataSVG;
    public long lastTimestampUpdate;

    /** The parsed drawing; built from dataSVG on first use, not part of the wire. */
    @JsonIgnore
    public transient SVGDiagram diagram;

    public DeviceSymbol() {
    }

    public boolean isVisible(double zoom) {
        return zoom >= zoomMin && zoom <= zoomMax;
    }

    /** The parsed SVG (null when there is none or it does not parse). */
    public SVGDiagram getDiagram() {
        if (diagram == null && dataSVG != null) {
            try {
                SVGUniverse universe = new SVGUniverse();
                URI uri = universe.loadSVG(new StringReader(dataSVG), "symbol-" + className + "-" + name + "-" + System.identityHashCode(this));
                diagram = universe.getDiagram(uri);
                if (diagram != null) {
                    diagram.setIgnoringClipHeuristic(true);
                }
            } catch (Exception e) {
                diagram = null;
            }
        }
        return diagram;
    }

    @Override
    public String toString() {
        return name;
    }
}
