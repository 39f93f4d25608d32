// Stand-in for the maker's model library (art.library.model): the line style of a map layer at a zoom level.
package art.library.model.transactions.gis;

import java.io.Serializable;

/** Fields inferred from the operations that carry it (by id, by layer name, by layer and zoom). */
public class GeoLine implements Serializable {

	public int id;
	public String layerName;
	public float zoom;

	public GeoLine() {
	}
}
