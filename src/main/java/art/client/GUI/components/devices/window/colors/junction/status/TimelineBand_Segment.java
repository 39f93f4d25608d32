package art.client.GUI.components.devices.window.colors.junction.status;

/**
 * A run of equal values of a timeline band, from sample time1 to sample time2.
 */
public class TimelineBand_Segment {
	public double time1 = 0;
	public double time2 = 0;
	public int value = 0;
}
