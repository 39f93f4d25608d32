// Stand-in for the maker's model library (art.library.model): the result of validating RTZ32 tables.
package art.library.model.devices.colors.controller.RTZ32.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_Validation_Result implements Serializable {
	public List<String> errors = new ArrayList<>();
	public List<String> warnings = new ArrayList<>();

	public RTZ32_Validation_Result() {
	}

	public boolean hasErrors() {
		return errors != null && !errors.isEmpty();
	}
}
