/*
 * Queries the GIS server through the invoke path it inherits from ControllerServer. Each call
 * packs its arguments into InteropParameters addressed to the configured serverServiceName, sends
 * them with "get" and casts the decoded response. reload only refreshes application data, keeping
 * the returned timestamp for the next call.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.invokes.Invokes;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.osm.geom.LineGEOList;
import art.library.osm.geom.PointGEOList;
import art.library.osm.model.NodeRoute;

/**
 * The GIS server: road-graph snapping and routing for the map measurement tools.
 */
public class ControllerGIS extends ControllerServer {

    public ControllerGIS(ConfigurationServer configuration) {
        super(configuration);
    }

    @Override
    protected void reload() {
        try {
            // The returned timestamp is passed back on the next reload. A failure keeps the old
            // one, so the next reload starts again from it.
            this.lastUpdateTimestampApplications = this.updateApplication(this.lastUpdateTimestampApplications);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The road-graph vertex nearest to this point.
     */
    public NodeRoute getVertex(double latitude, double longitude) throws SerializationException {
        // String.valueOf gives plain decimals for most coordinates, e.g. 40.4168 becomes
        // "40.4168". Magnitudes below 0.001 come out in E notation, e.g. 0.0001 becomes "1.0E-4".
        InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getVertex",
                new InteropParameter("latitude", String.valueOf(latitude)),
                new InteropParameter("longitude", String.valueOf(longitude)));
        InteropResponse response = invoke("get", parameters);
        // A response of any other type makes this cast throw ClassCastException.
        return (NodeRoute) response.getResponse();
    }

    /**
     * The road lines that join these points in order.
     */
    public LineGEOList generateRoute(PointGEOList points) throws SerializationException {
        // The point list travels as body content rather than as named parameters.
        InteropParameters parameters = Invokes.getParametersWithBodyContent(configuration.serverServiceName, "generateRoute", points);
        InteropResponse response = invoke("get", parameters);
        return (LineGEOList) response.getResponse();
    }
}
