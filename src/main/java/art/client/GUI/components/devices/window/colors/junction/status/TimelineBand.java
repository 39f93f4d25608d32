package art.client.GUI.components.devices.window.colors.junction.status;

import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimePresence;

import java.util.ArrayList;
import java.util.List;

/**
 * One band of the realtime stripes: a name, a type (0 group, 1 detector, 2 plan, 3 phase), the
 * model object it samples and the last samples, at most one per second of the timeline.
 */
public class TimelineBand {
	public String name = null;
	public int type = 0;
	public M_TrafficGroup trafficGroup = null;
	public M_ControllerRealtimeGroup realtimeGroup = null;
	public M_ControllerRealtimePresence detector = null;
	public List<Integer> values = new ArrayList<Integer>();
	private int timeline = 0;

	public TimelineBand(String name, int type, int timeline) {
		this.name = name;
		this.type = type;
		this.timeline = timeline;
	}

	/** Appends a sample; the oldest one is dropped once the timeline is full. */
	public void addValue(int value) {
		values.add(value);
		while (timeline > 0 && values.size() > timeline) {
			values.remove(0);
		}
	}
}
