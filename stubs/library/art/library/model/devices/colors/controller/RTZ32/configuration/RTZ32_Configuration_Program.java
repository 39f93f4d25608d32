// Stand-in for the maker's model library (art.library.model): a program (signal plan) of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration_Program implements Serializable {
	public int number;
	public String description;
	/** Cycle length in seconds, including the retractable (trolley) intervals. */
	public int cycle;
	/** Coordination offset in seconds. */
	public int offset;
	public RTZ32_Configuration_Program_Group[] groups = new RTZ32_Configuration_Program_Group[0];
	public RTZ32_Configuration_Program_Trolley trolley = new RTZ32_Configuration_Program_Trolley();

	public RTZ32_Configuration_Program() {
	}

	/** The colour distribution of the group with this number, or null. */
	public RTZ32_Configuration_Program_Group getGroup(int number) {
		if (groups == null) return null;
		for (RTZ32_Configuration_Program_Group group : groups) {
			if (group != null && group.number == number) return group;
		}
		return null;
	}

	/** The cycle without the retractable intervals, which only run on a trolley demand. */
	public int getCycleNoRetractables() {
		int result = cycle;
		if (trolley != null && trolley.retractables != null) {
			for (RTZ32_Configuration_Program_Trolley_Retractable retractable : trolley.retractables) {
				if (retractable != null) result -= retractable.getDuration();
			}
		}
		return result;
	}

	/** A program without a cycle or without any group distribution is an empty slot of the tables. */
	public boolean isEmpty() {
		return cycle <= 0 || groups == null || groups.length == 0;
	}
}
