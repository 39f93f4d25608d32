// Stand-in for the maker's model library (art.library.model): how an area of RTZ32 controllers is set up.
package art.library.model.devices.colors.areartz;

import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Calendar;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Hours_Configuration;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;

public class RTZ32_AreaConfiguration extends DeviceConfiguration {
	public List<RTZ32_AreaInformation_Route> routes = new ArrayList<>();
	public List<RTZ32_AreaInformation_Zone> zones = new ArrayList<>();
	public RTZ32_AreaConfiguration_Trolley trolley = new RTZ32_AreaConfiguration_Trolley();
	/** Holidays (days treated as Sundays). */
	public RTZ32_AreaInformation_Calendar holidays = new RTZ32_AreaInformation_Calendar();
	/** Days whose traffic data are left out of the statistics. */
	public RTZ32_AreaInformation_Calendar trafficDataIgnore = new RTZ32_AreaInformation_Calendar();
	public RTZ32_AreaInformation_Hours_Configuration weekdaysHours = new RTZ32_AreaInformation_Hours_Configuration();
	public RTZ32_AreaInformation_Hours_Configuration saturdaysHours = new RTZ32_AreaInformation_Hours_Configuration();
	public RTZ32_AreaInformation_Hours_Configuration holidaysHours = new RTZ32_AreaInformation_Hours_Configuration();

	public RTZ32_AreaConfiguration() {
	}
}
