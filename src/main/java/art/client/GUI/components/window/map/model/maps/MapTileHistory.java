package art.client.GUI.components.window.map.model.maps;

import art.library.gui.flat.FlatMenuItemCheck;
import art.library.osm.Layer;
import art.library.osm.externalLayers.ExternalLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: MapTileHistory</p>
 *
 * <p>Description: Saved state of a map view: position, zoom, visibility
 * settings and layers.</p>
 */
public class MapTileHistory
{
	/**
	 * A new instance describes latitude 0, longitude 0 at zoom 0, with both overlays off and all
	 * three layer lists empty.
	 */
	public double latitude= 0;
	public double longitude= 0;
  public float zoom= 0;
  public boolean visibleTileApproach=false;
  public boolean visibleLocationInformation=false;
  
	/**
	 * List with @FlatMenuItemCheck client-side
	 */
	 public List<FlatMenuItemCheck> deviceLayers = new ArrayList<>();
  
  public List<Layer> mapLayers= new ArrayList<Layer>();  
  public List<ExternalLayer> externalLayers= new ArrayList<ExternalLayer>();  
}
