package art.client.GUI.components.devices.window.colors.area_rtz.configuration.common;

/**
 * Told by AreaRTZConfigurationManager when the working configuration of its area has changed
 * (saved, undone or reloaded).
 */
public interface IConfigurationManagementSubscriber {

	void configurationChanged(AreaRTZConfigurationManager configurationManager);
}
