/*
 * Static client calls that read and update a detector's base-year data on a device. Each enum
 * constant pairs a route with a remote method name, and the shared getValue from InvokeUtils
 * performs the call and returns its result in an Optional. The NoException variants call the
 * throwing methods and turn any exception into an empty Optional.
 */
package art.client.GUI.components.devices.window.etdrtz.baseyear;

import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.library.interop.InteropParameter;
import art.library.model.devices.Device;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearData;

import java.util.Optional;

public class InvokesBaseYear {
    @SuppressWarnings("unused")
    private enum INVOKE implements InvokeUtils {
        GET_BASE_YEAR(ROUTE.ART, "getBaseYearData"),
        UPDATE_BASE_YEAR(ROUTE.ART, "updateBaseYearData"),
        UPDATE_DETECTOR_BASE_YEAR(ROUTE.ART, "updateBaseYearDetector"),
        ;

        private final ROUTE route;
        private final IReflectionMethod method;

        INVOKE(ROUTE route, String method) {
            this.route = route;
            // The wrapper carries the method name only as its toString result.
            this.method = new IReflectionMethod() {
                @Override
                public String toString() {
                    return method;
                }
            };
        }

        @Override
        public ROUTE getRoute() {
            return route;
        }

        @Override
        public IReflectionMethod getMethod() {
            return method;
        }
    }

    public static Optional<DetectorBaseYearData> getBaseYearData(Device device, int detector) throws Exception {
        // The numeric argument travels as a named string parameter; for example, detector 3 is
        // sent as "3".
        return INVOKE.GET_BASE_YEAR.getValue(device,
                new InteropParameter[]{new InteropParameter("detector", String.valueOf(detector))});
    }

    public static Optional<Boolean> updateBaseYearData(Device device, DetectorBaseYearData data) throws Exception {
        // The data object is passed whole rather than as named parameters.
        return INVOKE.UPDATE_BASE_YEAR.getValue(device, data);
    }

    public static Optional<Boolean> updateBaseYearDetector(Device device, int detector, int baseYear) throws Exception {
        // Both values go as strings; for example, detector 2 and base year 4 become "2" and "4".
        return INVOKE.UPDATE_DETECTOR_BASE_YEAR.getValue(device, new InteropParameter[]{
                new InteropParameter("detector", String.valueOf(detector)),
                new InteropParameter("baseYear", String.valueOf(baseYear))
        });
    }

    /**
     * An empty result here can mean either a failed call or a call that returned no value, so
     * callers cannot tell the two apart.
     */
    public static Optional<DetectorBaseYearData> getBaseYearDataNoException(Device device, int detector) {
        try {
            return getBaseYearData(device, detector);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static Optional<Boolean> updateBaseYearDataNoException(Device device, DetectorBaseYearData data) {
        try {
            return updateBaseYearData(device, data);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static Optional<Boolean> updateBaseYearDetectorNoException(Device device, int detector, int baseYear) {
        try {
            return updateBaseYearDetector(device, detector, baseYear);
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
