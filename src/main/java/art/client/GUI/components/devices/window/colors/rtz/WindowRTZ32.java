/*
 * Provides the device window for an RTZ32 controller. It registers seven panel tabs, titles the
 * window with the device number, localised class label and name, and starts building its content
 * asynchronously. When the window closes, it sends a command that switches realtime off on a
 * background thread, retrying until the controller confirms. A private helper turns rows of a
 * semicolon-separated file into controller information records, starting each from a clone of one
 * template controller. It joins them with the other existing controllers into a JSON array and
 * places that on the system clipboard.
 */
package art.client.GUI.components.devices.window.colors.rtz;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_PanelCommandsForcings;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_PanelCommandsOnline;
import art.client.GUI.components.devices.window.colors.rtz.configuration.RTZ32_PanelConfiguration;
import art.client.GUI.components.devices.window.colors.rtz.information.RTZ32_PanelInformation;
import art.client.GUI.components.devices.window.colors.rtz.send.RTZ32_PanelSend;
import art.client.GUI.components.devices.window.colors.rtz.status.RTZ32_PanelStatus;
import art.client.GUI.components.devices.window.colors.rtz.working.RTZ32_PanelWorkings;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.utils.resources.Resources;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class WindowRTZ32 extends AbstractDeviceWindow {
	/**
	 * Constructor to create the device (controller) window
	 *
	 * @param device Device for which the window will be created
	 */
	public WindowRTZ32(Device device) {
		super(device);
		// The close listener is registered after the superclass constructor has returned, so it is
		// attached to the fully constructed window.
		events();
	}

	// METHODS
	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/semaphore.png";
	}

	@Override
	protected void initialise() {
		// The information tab gets only PANEL_TYPE.INFORMATION and no label. The last two tabs are
		// registered as ACTION panels, and the others pass only a localised label.
		addTab(RTZ32_PanelInformation.class, PANEL_TYPE.INFORMATION);
		addTab(RTZ32_PanelStatus.class, Shared.getMessage("Status"));
		addTab(RTZ32_PanelConfiguration.class, Shared.getMessage("Real"));
		addTab(RTZ32_PanelSend.class, Shared.getMessage("Recordings"));
		addTab(RTZ32_PanelWorkings.class, Shared.getMessage("Working copies"));
		addTab(RTZ32_PanelCommandsOnline.class, PANEL_TYPE.ACTION, Shared.getMessage("Online actions"));
		addTab(RTZ32_PanelCommandsForcings.class, PANEL_TYPE.ACTION, Shared.getMessage("Forcings"));
		super.disableStatusSvg();
	}

	@Override
	protected void build() {
		// The cast to DeviceInformation is needed to reach the number field. For example, number
		// 12, class label "Controller" and name "Main" give the title "12 - Controller Main".
		setTitle(
				((DeviceInformation) device.getDeviceInformation()).number + " - " + Shared.getMessage(device.getClassName()) + " "
						+ device.getDeviceInformation().getName());

		setIcon(Resources.getResourceURL(getWindowIcon()));
		buildContentAsync();
	}
	// PRIVATE METHODS

	private void events() {
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Switch realtime off on close, retrying a few times until the controller accepts it
				RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
				commands.online = new RTZ32_Commands_Online();
				commands.online.realtime = false;
				// runAsync runs the loop on the common fork-join pool, so the retries and sleeps
				// never block the Swing event thread.
				CompletableFuture.runAsync(() -> {
					// There are at most five attempts, and the same commands object is sent each
					// time. Only a present, true response ends the loop early. An empty or false
					// response, or an exception, leads to a 2500 ms sleep, even after the fifth
					// attempt, so the loop can take about 12.5 s plus call time.
					for (int i = 0; i < 5; i++) {
						try {
							Optional<Boolean> response = InvokesColorsRTZ32.sendCommandsResponse(getDevice(), commands);
							if (response.isPresent() && response.get()) {
								break;
							}
						} catch (Exception e1) {
						}
						ArticSwingUtils.sleep(2500);
					}
				});
			}
		});
	}

	@SuppressWarnings("unused")
	private void fillJson() {
		try {
			// Each file row starts from a clone of this controller's information, so fields the
			// file does not set keep the template's values.
			RTZ32_Controller rtzController = (RTZ32_Controller) Shared.model.modelDevices.getDevice("controller-zaragoza-9002");

			List<String> lines = Files
					.readAllLines(new File("C:\\Users\\jdoe\\Desktop\\listado reguladoresConverted.csv").toPath(),
							StandardCharsets.ISO_8859_1);

			// The first line is the header row and holds no controller.
			lines.remove(0);
			List<RTZ32_ControllerInformation> lControllerInformation = new ArrayList<>();

			// Controllers whose identifier lacks the prefix are kept as they are, while prefixed
			// ones are rebuilt from the file rows.
			for (Device dev : Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName())) {
				RTZ32_Controller controller = (RTZ32_Controller) dev;
				if (!controller.getIdentifier().startsWith("controller-zaragoza")) {
					lControllerInformation.add(controller.getDeviceInformation());
				}
			}

			for (String line : lines) {
				String[] columns = line.split(";");

				RTZ32_ControllerInformation controllerInformation = (RTZ32_ControllerInformation) Serialization
						.clone(rtzController.getDeviceInformation());
				controllerInformation.number = Integer.valueOf(columns[0]);
				controllerInformation.name = columns[1];
				controllerInformation.group = columns[2];
				controllerInformation.location = columns[3];
				controllerInformation.municipality = columns[4];
				// Decimal commas are converted before parsing, so "-0,88" becomes -0.88. Longitude
				// is read from column 9 and latitude from column 8.
				controllerInformation.longitude = Double.valueOf(columns[9].replace(",", "."));
				controllerInformation.latitude = Double.valueOf(columns[8].replace(",", "."));
				controllerInformation.owner = columns[10];
				controllerInformation.maintainer = columns[11];
				controllerInformation.type = columns[12];
				controllerInformation.mode = getMode(columns[13]);
				controllerInformation.connection.address = columns[19];
				controllerInformation.connection.dataPort = Integer.valueOf(columns[20]);
				// The control port is always the data port plus 1000, so data port 4000 gives
				// control port 5000.
				controllerInformation.connection.controlPort = controllerInformation.connection.dataPort + 1000;

				String gr = controllerInformation.group;
				// A group such as "Group 3" becomes "Group 03". If there is no second word or it
				// is not a number, the exception is swallowed and the group keeps the text read
				// from the file.
				try {
					String[] spl = gr.split(" ");
					int numb = Integer.valueOf(spl[1]);
					controllerInformation.group = spl[0] + " " + String.format("%1$02d", numb);
				} catch (Exception e) {

				}

				// The identifier is set through reflection and is built from the number, so number
				// 9002 yields the prefix followed by "9002".
				ArticSwingUtils.Reflection.setValue("identifier", controllerInformation,
						"controller-zaragoza-" + controllerInformation.number);
				lControllerInformation.add(controllerInformation);
			}

			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (RTZ32_ControllerInformation cmr : lControllerInformation) {
				// After the opening bracket the length is 1, so a comma is written only before the
				// second and later records.
				if (builder.length() > 1) {
					builder.append(",");
				}
				builder.append(Serialization.toPrettyString(cmr));
			}
			builder.append("]");

			StringSelection stringSelection = new StringSelection(builder.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		} catch (Exception e2) {
		}
	}

	/**
	 * Maps a connection-mode label from the file to an integer code, and two labels share code 5.
	 * Any other label throws AssertionError. That is an Error, not an Exception, so it passes
	 * through the catch in fillJson.
	 */
	private int getMode(String column) {
		switch (column) {
		case "CT Maestro":
			return 3;
		case "Centralizado":
			return 1;
		case "CT Esclavo":
			return 4;
		case "Centralizado de Tranv\u00eda (CT)":
			return 2;
		case "CT Esclavo-Maestro":
			return 5;
		case "CT Maestro-Esclavo":
			return 5;
		default:
			throw new AssertionError();
		}
	}

}
