// Stand-in for the maker's model library (art.library.model): a WMS map layer.
package art.library.model.devices.gis.wms;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class WmsLayer extends Device {

    public WmsLayer() {
    }

    public WmsLayer(String identifier) {
        super(identifier);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void accept(Visitor visitor, DeviceCommands commands) {
        visitor.visit(this, commands);
    }
}
