// Stand-in for the maker's model library (art.library.model): the colour segments of one group over one cycle of a program.
package art.library.model.devices.colors.controller.RTZ32.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;

public class RTZ32_Distribution_Group implements Serializable {
	public int group;
	public List<RTZ32_Distribution_Group_Segment> segments = new ArrayList<>();

	public RTZ32_Distribution_Group() {
	}

	/**
	 * Builds the segments of one cycle [0, cycle) from the program group's colour changes: each
	 * colour lasts until the next change, the last one until the end of the cycle, and a first
	 * change after second 0 means the last colour of the previous cycle is still on from 0.
	 * The last argument (a realtime source in the callers, always null) is not used: the segments
	 * are the programmed ones. Rule inferred from the coordination diagram.
	 */
	public RTZ32_Distribution_Group(RTZ32_Configuration configuration, RTZ32_Configuration_Program program,
			RTZ32_Configuration_Group group, RTZ32_Configuration_Program_Group programGroup, Object realtime) {
		this.group = group != null ? group.number : (programGroup != null ? programGroup.number : 0);
		if (program == null || programGroup == null || programGroup.times == null || programGroup.colors == null) return;
		int cycle = program.cycle;
		int n = Math.min(programGroup.times.length, programGroup.colors.length);
		if (n == 0 || cycle <= 0) return;
		int first = programGroup.times[0];
		if (first > 0) {
			segments.add(new RTZ32_Distribution_Group_Segment(0, Math.min(first, cycle), programGroup.colors[n - 1]));
		}
		for (int i = 0; i < n; i++) {
			int start = programGroup.times[i];
			int end = (i + 1 < n) ? programGroup.times[i + 1] : cycle;
			start = Math.max(0, Math.min(start, cycle));
			end = Math.max(start, Math.min(end, cycle));
			if (end > start) segments.add(new RTZ32_Distribution_Group_Segment(start, end, programGroup.colors[i]));
		}
		for (int i = 0; i < segments.size(); i++) segments.get(i).impulseOrder = i;
	}
}
