// Stand-in for the maker's library (art.library.osm): a map layer as configured and stored per user.
package art.library.osm;

import java.io.Serializable;

public class Layer implements Serializable {

	public String identifier;
	public String name;
	public boolean visible = true;

	public Layer() {
	}

	public Layer(String identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	/** The name, or the identifier when the layer has none. */
	public String getName() {
		return name != null ? name : identifier;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return getName();
	}
}
