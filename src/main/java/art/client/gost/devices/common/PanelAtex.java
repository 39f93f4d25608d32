/*
 * Builds one text row for each public, non-static field of VehicleATEX5, found by reflection and
 * labelled with the field's translated name. That label is also the key for every later setValue.
 * reload(VehicleATEX5) clears the rows, then fills them from the object. reload(detection, plate)
 * asks the device's server for the plate's data and either shows it or clears the rows and shows a
 * toast.
 */
package art.client.gost.devices.common;

import art.client.gost.Gost;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.devices.gost.types.atex5.VehicleATEX5;

import java.awt.BorderLayout;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * The vehicle registry (DGT, ATEX5) data of a plate: one read-only row per field of VehicleATEX5.
 */
public class PanelAtex extends FlatPanel {

    /**
     * Held as Object and cast to Device only when the server is called. If it is not a Device, the
     * ClassCastException ends up in the error toast.
     */
    private final Object device;
    private final FlatTableInput tableInput = new FlatTableInput(200);

    public PanelAtex(Object device) {
        this.device = device;
        // The label built here must match the one that clear and reload pass to setValue.
        for (Field field : fields()) {
            tableInput.addTextField(Gost.getMessage(field.getName()), 24);
        }
        tableInput.setEditable(false);
        setLayout(new BorderLayout());
        add(tableInput.getScrollPane(), BorderLayout.CENTER);
    }

    /**
     * Class.getFields returns inherited public fields too, in no fixed order. Only the display
     * order depends on it, because rows are found by label.
     */
    private static Field[] fields() {
        return java.util.Arrays.stream(VehicleATEX5.class.getFields())
                .filter((f) -> !Modifier.isStatic(f.getModifiers()))
                .toArray(Field[]::new);
    }

    public void clear() {
        for (Field field : fields()) {
            tableInput.setValue(Gost.getMessage(field.getName()), "");
        }
    }

    public Optional<VehicleATEX5> reload(VehicleATEX5 vehicle) {
        // Clearing first keeps the previous vehicle's values from staying visible when the new
        // vehicle is null or a field read fails.
        clear();
        if (vehicle != null) {
            for (Field field : fields()) {
                try {
                    // A field that can't be read keeps the empty value that clear gave it. A null
                    // value is also shown as empty.
                    Object value = field.get(vehicle);
                    tableInput.setValue(Gost.getMessage(field.getName()), value == null ? "" : String.valueOf(value));
                } catch (Exception e) {
                }
            }
        }
        return Optional.ofNullable(vehicle);
    }

    /**
     * Asks the device's server for the registry data of this plate (operation "getVehicleATEX5",
     * parameter "plate") and shows it. Nothing found or a failed call gives an empty result.
     */
    public Optional<VehicleATEX5> reload(Object detection, String plate) {
        try {
            InteropParameters parameters = Gost.getConfiguration().getSessionParameters("getVehicleATEX5");
            // The plate is normalised before sending: " 1234abc " is sent as "1234ABC", and null
            // is sent as "".
            parameters.addParameter("plate", plate == null ? "" : plate.trim().toUpperCase());
            Object response = ((Device) device).invoke("art", parameters, 30000, Shared.isConnectionExternal).getResponse();
            // Any other answer, null included, is treated as no data: the rows are cleared and an
            // information toast is shown.
            if (response instanceof VehicleATEX5) {
                return reload((VehicleATEX5) response);
            }
            clear();
            FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Gost.getMessage("No DGT data for this plate"), (byte) 1);
        } catch (Exception e) {
            // On failure the rows are cleared and the toast shows the exception's own message.
            clear();
            Window window = SwingUtilities.getWindowAncestor(this);
            FlatToast.showToast(window, e.getMessage(), (byte) 2);
        }
        return Optional.empty();
    }
}
