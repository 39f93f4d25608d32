// Stand-in for the maker's library (art.library.osm): a list of segments as returned by the route service.
package art.library.osm.geom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineGEOList implements Serializable {

	public List<LineGEO> lLines = new ArrayList<>();
}
