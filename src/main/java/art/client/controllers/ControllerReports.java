package art.client.controllers;

import art.client.configuration.ConfigurationServer;

/**
 * The report server. Reports are requested through InvokesReports; this controller keeps the
 * server's application up to date like any other server.
 */
public class ControllerReports extends ControllerServer {

    public ControllerReports(ConfigurationServer configuration) {
        super(configuration);
    }

    @Override
    protected void reload() {
        try {
            this.lastUpdateTimestampApplications = this.updateApplication(this.lastUpdateTimestampApplications);
        } catch (Exception e) {
            // do nothing
        }
    }
}
