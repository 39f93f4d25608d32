package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The general information of a device (number, name, group, place, owner, symbol...), editable in
 * edit mode: the inputs write into the information object shown (the window saves it with the
 * device). Built for a device (its information tab), it also lists the values the device's type
 * adds to the information and follows the device's current information on reload().
 */
public class PanelDeviceInformationGeneral extends ArticFlatPanel {

	/** Label -> field of DeviceInformation. */
	private static final String[][] FIELDS = { { "Number", "number" }, { "Name", "name" }, { "Group", "group" }, { "Location", "location" },
			{ "Direction", "direction" }, { "Municipality", "municipality" }, { "Road", "road" }, { "Kilometric point", "kilometricPoint" },
			{ "Latitude", "latitude" }, { "Longitude", "longitude" }, { "Owner", "owner" }, { "Maintainer", "maintainer" } };

	private final Device device;
	private final FlatTableInput table = new FlatTableInput(200);
	/** Label -> field, in the order of the rows. */
	private final Map<String, String> fields = new LinkedHashMap<>();
	private DeviceInformation information;

	public PanelDeviceInformationGeneral(Device device) {
		this(device, device.getDeviceInformation(), device.getClassName());
	}

	public PanelDeviceInformationGeneral(DeviceInformation information, String className) {
		this(null, information, className);
	}

	private PanelDeviceInformationGeneral(Device device, DeviceInformation information, String className) {
		super();
		this.device = device;
		table.addTitle(Shared.getMessage("General information"), 26);
		for (String[] field : FIELDS) {
			String label = Shared.getMessage(field[0]);
			if (field[1].equals("number") || field[1].equals("latitude") || field[1].equals("longitude")) {
				table.addNumericTextField(label, 0.0, 0.0, 24);
			} else {
				table.addTextField(label, 24);
			}
			fields.put(label, field[1]);
		}
		List<Object> symbols = new ArrayList<>();
		try {
			symbols.addAll(Shared.model.modelDevices.getSymbolsNames(className));
		} catch (Exception e) {
		}
		table.addComboBox(Shared.getMessage("Symbol"), symbols, 24);
		fields.put(Shared.getMessage("Symbol"), "symbol");
		if (device != null && information != null) {
			addDetailedInformation(information.getClass());
		}
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(information);
	}

	/** The plain values the device's type adds to DeviceInformation. */
	private void addDetailedInformation(Class<?> informationClass) {
		List<Field> ldetail = new ArrayList<>();
		for (Class<?> type = informationClass; type != null && type != DeviceInformation.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				Class<?> kind = field.getType();
				if (!Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers())
						&& (kind.isPrimitive() || kind == String.class || Number.class.isAssignableFrom(kind) || kind == Boolean.class)) {
					ldetail.add(field);
				}
			}
		}
		if (ldetail.isEmpty()) {
			return;
		}
		table.addTitle(Shared.getMessage("Detailed information"), 26);
		for (Field field : ldetail) {
			String label = Shared.getMessage(field.getName());
			if (field.getType() == boolean.class || field.getType() == Boolean.class) {
				table.addCheckBox(label, Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
			} else {
				table.addTextField(label, 24);
			}
			fields.put(label, field.getName());
		}
	}

	/** Shows this information; from now on the inputs write into it. */
	public void reload(DeviceInformation information) {
		this.information = information;
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			Object value = null;
			try {
				value = information == null ? null : readField(information, entry.getValue());
			} catch (Exception e) {
			}
			table.setValue(entry.getKey(), value);
			table.setField(entry.getKey(), information, entry.getValue());
		}
	}

	private static Object readField(Object object, String name) throws Exception {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				return type.getDeclaredField(name).get(object);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	@Override
	public void reload() {
		if (device != null) {
			reload(device.getDeviceInformation());
		}
	}

	@Override
	public void edit(boolean value) {
		table.setEditable(value);
	}
}
