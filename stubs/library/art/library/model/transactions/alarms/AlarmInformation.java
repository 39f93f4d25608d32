// Stand-in for the maker's model library (art.library.model): which alarm of which device.
package art.library.model.transactions.alarms;

import java.io.Serializable;

public class AlarmInformation implements Serializable {

	public String deviceIdentifier;
	/** Message key of the alarm, e.g. "Communications". */
	public String alarmName;

	public AlarmInformation() {
	}
}
