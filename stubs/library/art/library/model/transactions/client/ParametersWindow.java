// Stand-in for the maker's model library (art.library.model): where a map window opens and what it shows.
package art.library.model.transactions.client;

import java.io.Serializable;
import java.util.List;

public class ParametersWindow implements Serializable {

	public double latitude;
	public double longitude;
	public float zoom;
	/** Device types to show (null = leave as is). */
	public List<String> deviceLayers;
	/** Identifiers of the map layers to show (null = leave as is). */
	public String[] mapLayers;

	public ParametersWindow() {
	}
}
