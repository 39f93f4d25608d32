// Stand-in for the maker's model library (art.library.model): the request body of the RTZ traffic-counter report.
package art.library.model.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportTrafficCounterRTZ implements Serializable {

	public int type;
	public List<Integer> yearsCompare = new ArrayList<>();
	public List<ReportTrafficCounterRTZMeasurementPoint> measurementPoints = new ArrayList<>();

	public ReportTrafficCounterRTZ() {
	}
}
