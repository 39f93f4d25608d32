// Stand-in for the maker's model library (art.library.model): a structure or plan in the form the plan editor draws it.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Plan implements Serializable {
	public int number;
	public List<ALUVISA_Phase> lPhase = new ArrayList<>();
	public List<ALUVISA_Link> lLink = new ArrayList<>();

	public ALUVISA_Plan() {
	}

	/** The link from phase source to phase destination, or null. */
	public ALUVISA_Link getLink(ALUVISA_Phase source, ALUVISA_Phase destination) {
		for (ALUVISA_Link link : lLink) {
			if (link.source == source.number && link.destination == destination.number) return link;
		}
		return null;
	}

	/** 1-based position of the link in the plan, 0 when it is not there. */
	public int getLinkPosition(ALUVISA_Link link) {
		return lLink.indexOf(link) + 1;
	}
}
