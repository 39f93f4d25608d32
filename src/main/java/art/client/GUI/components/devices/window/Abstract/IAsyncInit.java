package art.client.GUI.components.devices.window.Abstract;

import java.awt.Component;

/**
 * A window or panel whose content is built asynchronously: buildContentAsync() (of the flat
 * window or panel) puts getPanelContent() in place on the event thread.
 */
public interface IAsyncInit {

	Component getPanelContent();
}
