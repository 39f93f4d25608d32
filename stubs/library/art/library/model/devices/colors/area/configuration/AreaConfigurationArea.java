// Stand-in for the maker's model library (art.library.model): the network of an area: junctions, routes, subareas, strategies, calendar.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationArea implements Serializable {
	public List<AreaConfigurationJunction> ljunction = new ArrayList<>();
	public List<AreaConfigurationRoute> lroute = new ArrayList<>();
	public List<AreaConfigurationSubarea> lsubarea = new ArrayList<>();
	public List<AreaConfigurationStrategy> lstrategy = new ArrayList<>();
	public List<AreaConfigurationMeasurementPoint> lmeasurementPoint = new ArrayList<>();
	public List<AreaConfigurationSpecialDay> lspecialDay = new ArrayList<>();

	public AreaConfigurationArea() {
	}

	public boolean existsJunction(String identifier) {
		return getJunction(identifier) != null;
	}

	/** The junction with this identifier, or null. */
	public AreaConfigurationJunction getJunction(String identifier) {
		if (ljunction == null || identifier == null) return null;
		for (AreaConfigurationJunction junction : ljunction) {
			if (identifier.equals(junction.identifier)) return junction;
		}
		return null;
	}

	/** The identifiers of the junctions, in area order (a new list the caller may change). */
	public List<String> getJunctionsIdentifiers() {
		List<String> result = new ArrayList<>();
		if (ljunction != null) {
			for (AreaConfigurationJunction junction : ljunction) result.add(junction.identifier);
		}
		return result;
	}

	/** Adds a junction for subcontroller subcontroller of controller (a device identifier), unless one with this identifier exists. */
	public void addJunction(String identifier, String controller, int subcontroller) {
		if (existsJunction(identifier)) return;
		AreaConfigurationJunction junction = new AreaConfigurationJunction();
		junction.identifier = identifier;
		junction.name = identifier;
		junction.controller = controller;
		junction.subcontroller = subcontroller;
		if (ljunction == null) ljunction = new ArrayList<>();
		ljunction.add(junction);
	}

	/** Removes the junction, and with it its place in every route and subarea (inferred: nothing may point at a junction that is gone). */
	public void removeJunction(String identifier) {
		if (ljunction != null) ljunction.removeIf(junction -> identifier != null && identifier.equals(junction.identifier));
		if (lroute != null) {
			for (AreaConfigurationRoute route : lroute) route.removeJunction(identifier);
		}
		if (lsubarea != null) {
			for (AreaConfigurationSubarea subarea : lsubarea) subarea.removeJunction(identifier);
		}
	}

	/**
	 * Puts the junctions of the route in the order of the area's junction list (rule inferred from
	 * the route panel, which numbers route junctions in area order).
	 */
	public void sortRoute(AreaConfigurationRoute route) {
		if (route == null || route.ljunction == null) return;
		List<String> order = getJunctionsIdentifiers();
		route.ljunction.sort((a, b) -> {
			int ia = order.indexOf(a.junction), ib = order.indexOf(b.junction);
			return Integer.compare(ia < 0 ? Integer.MAX_VALUE : ia, ib < 0 ? Integer.MAX_VALUE : ib);
		});
	}
}
