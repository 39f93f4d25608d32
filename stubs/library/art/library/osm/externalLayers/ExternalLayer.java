// Stand-in for the maker's library (art.library.osm): a layer served by an external map server.
package art.library.osm.externalLayers;

import art.library.osm.Layer;

public class ExternalLayer extends Layer {

	public String externalLayerName;

	public ExternalLayer() {
	}

	public ExternalLayer(String identifier, String name, String externalLayerName) {
		super(identifier, name);
		this.externalLayerName = externalLayerName;
	}

	public String getExternalLayerName() {
		return externalLayerName != null ? externalLayerName : getName();
	}
}
