// Stand-in operations server: the small road graph of its data (roads.json), with nearest vertex and shortest path.
package art.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/** Vertices {id: [lat, lon]} and undirected edges [a, b], from {"nodes": [[id, lat, lon]...], "edges": [[a, b]...]}. */
class RoadGraph {

	final Map<Integer, double[]> nodes = new LinkedHashMap<>();
	final List<int[]> edges = new ArrayList<>();
	final Map<Integer, List<Integer>> neighbours = new HashMap<>();

	RoadGraph(JsonNode root) {
		if (root == null) {
			return;
		}
		for (JsonNode node : root.path("nodes")) {
			nodes.put(node.get(0).asInt(), new double[] { node.get(1).asDouble(), node.get(2).asDouble() });
		}
		for (JsonNode edge : root.path("edges")) {
			int a = edge.get(0).asInt();
			int b = edge.get(1).asInt();
			if (nodes.containsKey(a) && nodes.containsKey(b)) {
				edges.add(new int[] { a, b });
				neighbours.computeIfAbsent(a, k -> new ArrayList<>()).add(b);
				neighbours.computeIfAbsent(b, k -> new ArrayList<>()).add(a);
			}
		}
	}

	double[] node(int id) {
		return nodes.get(id);
	}

	/** Metres between two points (equirectangular, enough at city scale). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/** The vertex nearest to the point, or -1 without vertices. */
	int nearest(double latitude, double longitude) {
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (Map.Entry<Integer, double[]> entry : nodes.entrySet()) {
			double d = distance(latitude, longitude, entry.getValue()[0], entry.getValue()[1]);
			if (d < bestDistance) {
				bestDistance = d;
				best = entry.getKey();
			}
		}
		return best;
	}

	/** The vertices of the shortest path from a to b (Dijkstra over edge lengths), empty when none. */
	List<Integer> path(int a, int b) {
		Map<Integer, Double> cost = new HashMap<>();
		Map<Integer, Integer> previous = new HashMap<>();
		PriorityQueue<double[]> queue = new PriorityQueue<>((x, y) -> Double.compare(x[1], y[1]));
		cost.put(a, 0.0);
		queue.add(new double[] { a, 0 });
		while (!queue.isEmpty()) {
			double[] head = queue.poll();
			int vertex = (int) head[0];
			if (head[1] > cost.getOrDefault(vertex, Double.MAX_VALUE)) {
				continue;
			}
			if (vertex == b) {
				break;
			}
			for (int next : neighbours.getOrDefault(vertex, Collections.emptyList())) {
				double[] p = nodes.get(vertex);
				double[] q = nodes.get(next);
				double c = head[1] + distance(p[0], p[1], q[0], q[1]);
				if (c < cost.getOrDefault(next, Double.MAX_VALUE)) {
					cost.put(next, c);
					previous.put(next, vertex);
					queue.add(new double[] { next, c });
				}
			}
		}
		List<Integer> result = new ArrayList<>();
		if (!cost.containsKey(b)) {
			return result;
		}
		for (Integer vertex = b; vertex != null; vertex = previous.get(vertex)) {
			result.add(0, vertex);
		}
		return result;
	}
}
