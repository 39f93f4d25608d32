// Stand-in for the maker's library (art.library.osm): a list of points as sent to the route service.
package art.library.osm.geom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointGEOList implements Serializable {

	public List<PointGEO> lPoints = new ArrayList<>();
}
