package art.client.GUI.components.devices.window.Abstract;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.AbstractGenericDevicePanel;
import art.client.GUI.components.devices.window.Abstract.Status.AbstractPanelDeviceStatus;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceConfiguration;
import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * A device window made of tabs. The constructor calls build() (title, icon, asynchronous content);
 * the content calls initialise(), where a subclass adds its tabs by panel class (built with the
 * device) or as ready components. By default a window has the device's information, status,
 * history and effective view. Every tab that is an ArticPanel follows the window's reload, timer,
 * edit and grants.
 */
public abstract class AbstractDeviceWindow extends DeviceWindow {

	public enum PANEL_TYPE {
		INFORMATION, STATUS, ACTION
	}

	private final List<Component> lpanel = new ArrayList<>();
	private final List<AbstractPanelDeviceStatus> lpanelStatus = new ArrayList<>();
	private boolean statusSvg = true;
	private long lastTimestampInformationUpdate = -1;

	public AbstractDeviceWindow(Device device) {
		super(device);
		build();
	}

	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/device_management.png";
	}

	protected void build() {
		setTitle(String.format("%1$04d", device.getDeviceInformation().number) + " " + Shared.getMessage(device.getClassName()) + " "
				+ device.getDeviceInformation().getName());
		setIcon(Resources.getResourceURL(getWindowIcon()));
		buildContentAsync();
	}

	/** The tabs every device has: information, status, history and effective view. */
	protected void initialise() {
		addTab(PanelDeviceInformationGeneral.class, PANEL_TYPE.INFORMATION);
		setPanelComponent(new AbstractPanelDeviceStatus(device, null), Shared.getMessage("Status"), PANEL_TYPE.STATUS);
		addTab(PanelDeviceHistory.class, Shared.getMessage("History"));
		panelEffectiveView = new PanelEffectiveView(device);
		setPanelComponent(panelEffectiveView, Shared.getMessage("Effective view"), null);
	}

	protected void addTab(Class<? extends Component> type, PANEL_TYPE panelType) {
		addTab(type, panelType, getTitle(panelType));
	}

	protected void addTab(Class<? extends Component> type, String title) {
		addTab(type, null, title);
	}

	protected void addTab(Class<? extends Component> type, PANEL_TYPE panelType, String title) {
		setPanelComponent(newPanel(type), title, panelType);
	}

	/**
	 * Adds a built component as a tab. A status panel that is not a device status panel of its own
	 * is shown inside the general status (state, symbol and alarms of the device).
	 */
	protected void setPanelComponent(Component component, String title, PANEL_TYPE panelType) {
		if (panelType == PANEL_TYPE.STATUS && !(component instanceof AbstractPanelDeviceStatus) && !(component instanceof PanelDeviceStatus)) {
			component = new AbstractPanelDeviceStatus(device, component);
		}
		if (component instanceof AbstractPanelDeviceStatus) {
			lpanelStatus.add((AbstractPanelDeviceStatus) component);
			((AbstractPanelDeviceStatus) component).setSvgVisibility(statusSvg);
		}
		lpanel.add(component);
		flatTabbedPane.addTab(title != null ? title : getTitle(panelType), component);
	}

	/** Hides the device symbol of the status tabs. */
	protected void disableStatusSvg() {
		statusSvg = false;
		for (AbstractPanelDeviceStatus panel : lpanelStatus) {
			panel.setSvgVisibility(false);
		}
	}

	private static String getTitle(PANEL_TYPE panelType) {
		if (panelType == null) {
			return "";
		}
		switch (panelType) {
			case INFORMATION:
				return Shared.getMessage("Information");
			case STATUS:
				return Shared.getMessage("Status");
			default:
				return Shared.getMessage("Actions");
		}
	}

	/** The panel built with its public one-argument constructor that takes this device. */
	private Component newPanel(Class<? extends Component> type) {
		try {
			for (Constructor<?> constructor : type.getConstructors()) {
				if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(device)) {
					return (Component) constructor.newInstance(device);
				}
			}
			throw new NoSuchMethodException(type.getName() + "(" + device.getClass().getName() + ")");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return new ArticExceptionPanel(Shared.getMessage("Panel cannot be loaded"),
					e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArticExceptionPanel(Shared.getMessage("Panel cannot be loaded"), e);
		}
	}

	@Override
	public Component getPanelContent() {
		try {
			lpanel.clear();
			lpanelStatus.clear();
			flatTabbedPane = new FlatTabbedPane();
			flatTabbedPane.allowTitleChange(false);
			initialise();
			flatTabbedPane.addChangeListener(e -> selection());
			FlatPanel panel = new FlatPanel();
			panel.setLayout(new BorderLayout());
			panel.add(flatTabbedPane, BorderLayout.CENTER);
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent event) {
					selection();
				}
			});
			SwingUtilities.invokeLater(this::reload);
			SwingUtilities.invokeLater(this::selection);
			return panel;
		} catch (Exception e) {
			return new ArticExceptionPanel(Shared.getMessage("Device cannot be loaded"), e);
		}
	}

	/**
	 * The configuration tab is reloaded only when the device's information changed (a saved
	 * configuration included), so a status update keeps what the user chose in it; while editing it
	 * is kept (DeviceWindow.timer), and its edit, Save and Cancel reload it themselves.
	 */
	@Override
	public void reload() {
		boolean configuration = !isEditing() && device.getLastTimestampInformationUpdate() != lastTimestampInformationUpdate;
		if (configuration) lastTimestampInformationUpdate = device.getLastTimestampInformationUpdate();
		eachArticPanel(panel -> {
			if (configuration || !(panel instanceof PanelDeviceConfiguration)) panel.reload();
		});
	}

	@Override
	public void timer() {
		super.timer();
		eachArticPanel(ArticPanel::timer);
	}

	/**
	 * The configuration tab's reload for the edit may select its hidden tabs again: afterwards only
	 * the shown one keeps its buttons in the tool bar.
	 */
	@Override
	public void edit(boolean value) {
		super.edit(value);
		eachArticPanel(panel -> panel.edit(value));
		eachArticPanel(panel -> {
			if (panel instanceof PanelDeviceConfiguration) {
				if (panel == flatTabbedPane.getSelectedComponent()) panel.selection();
				else panel.deselection();
			}
		});
	}

	@Override
	public void grants() {
		super.grants();
		eachArticPanel(ArticPanel::grants);
	}

	/** Runs the action on every tab that is an ArticPanel. */
	private void eachArticPanel(Consumer<ArticPanel> action) {
		for (Component panel : lpanel) {
			if (panel instanceof ArticPanel) {
				action.accept((ArticPanel) panel);
			}
		}
	}

	@Override
	protected void saveChanges() {
		for (Component panel : lpanel) {
			if (panel instanceof AbstractGenericDevicePanel) {
				((AbstractGenericDevicePanel<?>) panel).saveChanges();
			}
		}
	}
}
