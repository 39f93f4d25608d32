// Stand-in for the maker's model library (art.library.model): a procedure scheduled to run at given times.
package art.library.model.transactions.scheduler;

import art.library.model.transactions.tutor.Procedure;
import java.io.Serializable;

public class ScheduledTask implements Serializable {

	public String name;
	public String folder;
	public Task scheduledTask = new Task();
	/** When the task is due (ms). */
	public long timestamp;

	public ScheduledTask() {
	}

	/** What is scheduled. */
	public static class Task implements Serializable {

		public Procedure procedure;

		public Task() {
		}
	}
}
