package art.client.GUI.components.devices.window.colors.area_rtz.configuration.common;

import art.library.model.devices.Device;

import java.util.List;
import java.util.Optional;

/**
 * A panel that can tell which junctions (controllers) the user has selected in it.
 */
public interface IJunctionSupplier {

	Optional<List<Device>> getSelectedJunctions();
}
