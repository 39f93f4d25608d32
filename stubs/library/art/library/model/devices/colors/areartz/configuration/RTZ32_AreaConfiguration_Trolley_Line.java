// Stand-in for the maker's model library (art.library.model): a trolley line with its two directions.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;

public class RTZ32_AreaConfiguration_Trolley_Line implements Serializable {
	public Integer number;
	public String name;
	public RTZ32_AreaConfiguration_Trolley_Line_Direction direction1 = new RTZ32_AreaConfiguration_Trolley_Line_Direction();
	public RTZ32_AreaConfiguration_Trolley_Line_Direction direction2 = new RTZ32_AreaConfiguration_Trolley_Line_Direction();

	public RTZ32_AreaConfiguration_Trolley_Line() {
	}
}
