// Stand-in for the maker's model library (art.library.model): the forcings of an RTZ32 command (a null part is not sent).
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Forcings implements Serializable {
	public Integer control;
	public Integer colorsMode;
	public RTZ32_Commands_Computer computerMode;
	public RTZ32_Commands_Centralized centralized;
	public RTZ32_Commands_Plan plan;
	public Boolean liberate_centralized;
	public Boolean liberate_colors;
	public Boolean liberate_control;
	public Boolean liberate_plan;
	public Boolean liberate_computer_mode;

	public RTZ32_Commands_Forcings() {
	}
}
