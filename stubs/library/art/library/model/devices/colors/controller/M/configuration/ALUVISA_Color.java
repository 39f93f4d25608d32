// Stand-in for the maker's model library (art.library.model): the colour of one group within an editor phase.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class ALUVISA_Color implements Serializable {
	/** Traffic group number. */
	public int group;
	public int color;

	public ALUVISA_Color() {
	}

	public ALUVISA_Color(int group, int color) {
		this.group = group;
		this.color = color;
	}
}
