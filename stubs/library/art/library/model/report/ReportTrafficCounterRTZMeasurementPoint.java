// Stand-in for the maker's model library (art.library.model): one measurement point (ETD section) of a traffic-counter report.
package art.library.model.report;

import java.io.Serializable;

public class ReportTrafficCounterRTZMeasurementPoint implements Serializable {

	/** Identifier of the Etd device. */
	public String etd;
	/** Number of the section in that Etd. */
	public int section;

	public ReportTrafficCounterRTZMeasurementPoint() {
	}
}
