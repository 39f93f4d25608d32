// Stand-in for the maker's model library (art.library.model): one colour interval of a group within a cycle.
package art.library.model.devices.colors.controller.RTZ32.types;

import java.io.Serializable;

public class RTZ32_Distribution_Group_Segment implements Serializable {
	public int startTime;
	public int endTime;
	public int color;
	/** Index of the segment within its cycle (0 = first). */
	public int impulseOrder;

	public RTZ32_Distribution_Group_Segment() {
	}

	public RTZ32_Distribution_Group_Segment(int startTime, int endTime, int color) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.color = color;
	}

	public int getDuration() {
		return endTime - startTime;
	}
}
