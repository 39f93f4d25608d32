// Stand-in for the maker's model library (art.library.model): the saved view of a general map (for workspaces).
package art.library.model.transactions.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapTileGeneralConfigurationData implements Serializable {

	public String name;
	public double defaultLatitude;
	public double defaultLongitude;
	public float defaultZoom;
	public double latitude;
	public double longitude;
	public float zoom;
	public int tileSecurity;
	public double latitudeMin;
	public double longitudeMin;
	public double latitudeMax;
	public double longitudeMax;
	public float zoomMin;
	public float zoomMax;
	public long zoomTime;
	public double rotationAngle;
	public boolean visibleTileApproach;
	public boolean visibleLocationInformation;
	public boolean userSelected;
	public boolean darkMap;
	public boolean mergeDevices;
	/** Class names of the device types shown. */
	public List<String> visibleDevicesTypes = new ArrayList<>();
	/** Identifiers of the visible map layers (value "1"). */
	public HashMap<String, String> visibleLayersHash = new HashMap<>();

	public MapTileGeneralConfigurationData() {
	}
}
