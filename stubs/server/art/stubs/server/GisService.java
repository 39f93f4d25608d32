// Stand-in operations server: the gis service (nearest road-graph vertex, shortest route between points).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.osm.geom.LineGEO;
import art.library.osm.geom.LineGEOList;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.PointGEOList;
import art.library.osm.model.Node;
import art.library.osm.model.NodeRoute;
import java.util.List;

class GisService extends DeviceService {

	GisService(String service, ServerData data) {
		super(service, data);
	}

	@Override
	InteropResponse handle(String route, InteropParameters parameters) throws Exception {
		String operation = String.valueOf(text(parameters, "operation"));
		switch (operation) {
		case "getVertex":
			return value(getVertex(Double.parseDouble(text(parameters, "latitude")), Double.parseDouble(text(parameters, "longitude"))));
		case "generateRoute":
			return value(generateRoute(parameters.getBodyContentValue(PointGEOList.class)));
		default:
			return super.handle(route, parameters);
		}
	}

	private Node node(int id) {
		double[] position = data.roads.node(id);
		return new Node(id, position[0], position[1]);
	}

	/** The nearest vertex: its position, itself as nearestVertex and its neighbours as lNodes. */
	NodeRoute getVertex(double latitude, double longitude) throws StandInServer.Refused {
		int id = data.roads.nearest(latitude, longitude);
		if (id < 0) {
			throw new StandInServer.Refused("The stand-in has no road graph");
		}
		NodeRoute result = new NodeRoute();
		result.id = id;
		result.nearestVertex = node(id);
		result.lat = result.nearestVertex.lat;
		result.lon = result.nearestVertex.lon;
		for (int next : data.roads.neighbours.getOrDefault(id, List.of())) {
			result.lNodes.add(node(next));
		}
		return result;
	}

	/** The road segments of the shortest paths joining each point's nearest vertex to the next one's, in order. */
	LineGEOList generateRoute(PointGEOList points) {
		LineGEOList result = new LineGEOList();
		if (points == null || points.lPoints == null) {
			return result;
		}
		int previous = -1;
		for (PointGEO point : points.lPoints) {
			int vertex = data.roads.nearest(point.latitude, point.longitude);
			if (previous >= 0 && vertex >= 0) {
				List<Integer> path = data.roads.path(previous, vertex);
				for (int i = 1; i < path.size(); i++) {
					Node a = node(path.get(i - 1));
					Node b = node(path.get(i));
					result.lLines.add(new LineGEO(new PointGEO(a.lat, a.lon), new PointGEO(b.lat, b.lon)));
				}
			}
			previous = vertex;
		}
		return result;
	}
}
