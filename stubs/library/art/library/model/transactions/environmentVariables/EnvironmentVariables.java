// Stand-in for the maker's model library (art.library.model): the RTZ environment variables kept by the transactions server.
package art.library.model.transactions.environmentVariables;

import java.io.Serializable;

public class EnvironmentVariables implements Serializable {

	/** Td in seconds (null = not set). */
	public Integer td;
	public boolean saveTrolleyEvents;
	public boolean saveMasterSlaveEvents;
	/** Window of the day in which cancelled alarms are not counted, in milliseconds since midnight. */
	public long startHourNotCountAlarmCancel;
	public long endHourNotCountAlarmCancel;

	public EnvironmentVariables() {
	}
}
