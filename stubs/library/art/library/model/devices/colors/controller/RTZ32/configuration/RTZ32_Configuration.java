// Stand-in for the maker's model library (art.library.model): the tables (groups and programs) of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration implements Serializable {
	public RTZ32_Configuration_Group[] groups = new RTZ32_Configuration_Group[0];
	public RTZ32_Configuration_Program[] programs = new RTZ32_Configuration_Program[0];
	/** When the firmware version was last requested, milliseconds. */
	public long firmwareTimestamp;
	public int firmwareVersion;
	/** When these tables were recorded into the controller, milliseconds (0 = never). */
	public long recordingTimestamp;

	public RTZ32_Configuration() {
	}

	/** The program with this number, or null. */
	public RTZ32_Configuration_Program getProgram(int number) {
		if (programs == null) return null;
		for (RTZ32_Configuration_Program program : programs) {
			if (program != null && program.number == number) return program;
		}
		return null;
	}

	/** The group with this number, or null. */
	public RTZ32_Configuration_Group getGroup(int number) {
		if (groups == null) return null;
		for (RTZ32_Configuration_Group group : groups) {
			if (group != null && group.number == number) return group;
		}
		return null;
	}

	/** Number of groups in use (a group of type 0 is not used; rule inferred from the realtime diagram, one bar per valid group). */
	public int getNumberValidGroups() {
		int count = 0;
		if (groups != null) {
			for (RTZ32_Configuration_Group group : groups) {
				if (group != null && group.type != RTZ32_Configuration_Group.TYPE_UNUSED) count++;
			}
		}
		return count;
	}
}
