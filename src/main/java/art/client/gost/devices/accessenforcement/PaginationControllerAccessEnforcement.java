package art.client.gost.devices.accessenforcement;

import art.client.gost.controllers.AbstractPaginationController;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Pages of access-enforcement detections. The "listDetections" answer carries the page in its value
 * (AccessEnforcement_Detection_Summary objects) and the number of detections that pass the filter in
 * its response (inferred: the controller needs both and the answer has these two places).
 */
public class PaginationControllerAccessEnforcement extends AbstractPaginationController {

    public PaginationControllerAccessEnforcement(Device device, List<Device> lDevices) {
        super(device, lDevices);
    }

    @Override
    protected Optional<Long> getTotalResults(InteropResponse response) {
        if (response.response instanceof Number) {
            return Optional.of(((Number) response.response).longValue());
        }
        return Optional.empty();
    }

    @Override
    protected Optional<List<Object>> getDetections(InteropResponse response) {
        if (response.value == null) {
            return Optional.empty();
        }
        List<Object> ldetections = new ArrayList<>();
        for (Object value : response.value) {
            if (value instanceof AccessEnforcement_Detection_Summary) {
                ldetections.add(value);
            }
        }
        return Optional.of(ldetections);
    }
}
