// Stand-in for the maker's library (art.library.osm): a vertex of the road graph.
package art.library.osm.model;

import java.io.Serializable;

public class Node implements Serializable {

	public int id;
	public double lat;
	public double lon;

	public Node() {
	}

	public Node(int id, double lat, double lon) {
		this.id = id;
		this.lat = lat;
		this.lon = lon;
	}
}
