// Stand-in for the maker's library (art.library.osm): the road-graph vertex nearest to a point, as the GIS service answers it.
package art.library.osm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NodeRoute implements Serializable {

	public int id;
	public double lat;
	public double lon;
	public List<Node> lNodes = new ArrayList<>();
	public Node nearestVertex;

	public NodeRoute() {
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public List<Node> getlNodes() {
		return lNodes;
	}

	public Node getNearestVertex() {
		return nearestVertex;
	}

	public void setId(int id) {
		this.id = id;
	}
}
