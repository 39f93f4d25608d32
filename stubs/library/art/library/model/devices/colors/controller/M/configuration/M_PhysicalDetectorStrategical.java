// Stand-in for the maker's model library (art.library.model): a strategic physical detector (loop) of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_PhysicalDetectorStrategical implements Serializable {
	public int number;
	/** Input: below 500 a card input, 500.. and 1000.. the other input banks (as the detector table reads them). */
	public int input1;
	public int sensitivity_mode;
	public int balancing_time;
	public int detection_level;
	/** Minutes of constant ON, hours of constant OFF, that count as an error. */
	public int minutes_on_error;
	public int minutes_off_error;
	/** "HH:mm" */
	public String ignoreErrorsStartTime;
	public String ignoreErrorsEndTime;

	public M_PhysicalDetectorStrategical() {
	}
}
