// Stand-in for the maker's model library (art.library.model): an external map layer as the transactions server stores it.
package art.library.model.transactions.gis;

import art.library.osm.Layer;
import java.io.Serializable;

public class ExternalLayer implements Serializable {

	/** Unique name of the layer (the key of the read/update/delete operations). */
	public String name;
	/** Name of the layer on the external map server. */
	public String externalLayerName;

	public ExternalLayer() {
	}

	/** The map layer to show for it (identified by its name), or null when it has no name. */
	public Layer convert2Layer() {
		if (name == null || name.isEmpty()) {
			return null;
		}
		return new art.library.osm.externalLayers.ExternalLayer(name, name, externalLayerName != null ? externalLayerName : name);
	}
}
