package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JPanel;

/**
 * The plain management panel of one device type: besides the general information table, a
 * "Details" table with the fields the type's own information class adds to DeviceInformation
 * (texts, numbers, yes/no and enumerations; nested objects and lists are left out), each bound to
 * the device so that editing it is a pending change.
 */
public abstract class AbstractPanelDeviceManagementInformation extends AbstractPanelDeviceManagement
{
	public AbstractPanelDeviceManagementInformation(Class deviceClass, MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(deviceClass, map, parentSplitPane);
	}

	@Override
	protected JPanel[] createDeviceTabs(Device device)
	{
		DeviceInformation information = device.getDeviceInformation();
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.setName(Shared.getMessage("Details"));
		boolean rows = false;
		for (Field field : getOwnFields(information.getClass()))
		{
			String label = Shared.getMessage(getLabel(field.getName()));
			Class<?> type = field.getType();
			if (type == String.class)
			{
				tableInput.addTextField(label);
			}
			else if (type == boolean.class || type == Boolean.class)
			{
				tableInput.addCheckBox(label, Shared.getMessage("Yes"), Shared.getMessage("No"));
			}
			else if (type.isEnum())
			{
				tableInput.addComboBox(label, type.getEnumConstants());
			}
			else if (type.isPrimitive() || Number.class.isAssignableFrom(type))
			{
				tableInput.addNumericTextField(label, 0d, 0d);
			}
			else
			{
				continue;
			}
			try
			{
				tableInput.setValue(label, field.get(information));
			}
			catch (IllegalAccessException e)
			{
			}
			tableInput.setField(label, information, field.getName());
			rows = true;
		}
		return rows ? new JPanel[] {tableInput} : new JPanel[0];
	}

	/** Public instance fields declared between DeviceInformation and this class, parents first. */
	private static List<Field> getOwnFields(Class<?> informationClass)
	{
		List<Class<?>> lclass = new ArrayList<>();
		for (Class<?> c = informationClass; c != null && c != DeviceInformation.class && c != Object.class; c = c.getSuperclass())
		{
			lclass.add(0, c);
		}
		List<Field> lfield = new ArrayList<>();
		for (Class<?> c : lclass)
		{
			for (Field field : c.getDeclaredFields())
			{
				int modifiers = field.getModifiers();
				if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers))
				{
					lfield.add(field);
				}
			}
		}
		return lfield;
	}

	/** "serialNumber" gives "Serial number". */
	private static String getLabel(String fieldName)
	{
		String words = fieldName.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}

	/** No icon images are shipped, so the new-device buttons carry none. */
	@Override
	protected URL getDeviceIcon()
	{
		return null;
	}

	/** The type's simple name ("camera") when its class name has no translation. */
	@Override
	protected Optional<String> overrideDeviceClassName()
	{
		String className = getDeviceClass().getName();
		String message = Shared.getMessage(className);
		return message.equals(className) ? Optional.of(Shared.getMessage(getDeviceClass().getSimpleName()).toLowerCase()) : Optional.empty();
	}
}
