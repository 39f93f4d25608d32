// Stand-in for the maker's model library (art.library.model): the map layers a user keeps.
package art.library.model.devices.user;

import art.library.osm.Layer;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLayers implements Serializable {

    /** The user they belong to. */
    public String identifier;
    public List<Layer> lLayers = new ArrayList<>();

    public UserLayers() {
    }

    public UserLayers(String identifier, List<Layer> lLayers) {
        this.identifier = identifier;
        this.lLayers = lLayers;
    }

    public List<Layer> getLayersList() {
        return lLayers;
    }

    public void setLayersList(List<Layer> lLayers) {
        this.lLayers = lLayers;
    }
}
