/*
 * Shows an editable table of the Pvv speed-algorithm parameters held in the command object.
 * initialise creates commands.algorithm only when it is absent, seeding it from the device
 * status's algorithm when that exists. The table rows then read and write commands.algorithm, not
 * the device status. reload refreshes the displayed values from those rows' suppliers.
 */
package art.client.GUI.components.devices.window.vms.pvv.actions;

import art.client.models.Shared;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.fluenttableinput.ArticFluentTable;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;
import art.library.model.devices.vms.pvv.commands.PvvCommandsAlgorithm;

public class PanelPvvAlgorithm extends ArticFlatPanel
{
    private final Pvv pvv;
    private final PvvCommands commands;

    private ArticFluentTable fluentTable;

    public PanelPvvAlgorithm(final Pvv pvv, final PvvCommands commands)
    {
        // Both references must be non-null; initialise dereferences them immediately.
        this.pvv = pvv;
        this.commands = commands;

        // initialise must run before reload, because reload uses fluentTable, which initialise
        // assigns.
        initialise();

        reload();
    }

    private void initialise()
    {
        // An existing algorithm object is kept, so values already in the commands are not
        // overwritten by the status.
        if (commands.algorithm == null)
        {
            commands.algorithm = new PvvCommandsAlgorithm();

            // If the status has no algorithm, the new object keeps the field defaults of
            // PvvCommandsAlgorithm.
            if (pvv.getDeviceStatus().algorithm != null)
            {
                commands.algorithm.Active = pvv.getDeviceStatus().algorithm.Active;
                commands.algorithm.increaseSpeed = pvv.getDeviceStatus().algorithm.increaseSpeed;
                commands.algorithm.maximumDifferenceSpeed = pvv.getDeviceStatus().algorithm.maximumDifferenceSpeed;
                commands.algorithm.maximumSpeed = pvv.getDeviceStatus().algorithm.maximumSpeed;
                commands.algorithm.minimumSpeed = pvv.getDeviceStatus().algorithm.minimumSpeed;
                commands.algorithm.nominalSpeed = pvv.getDeviceStatus().algorithm.nominalSpeed;
            }
        }

        final ArticFlatPanel main_panel = new ArticFlatPanel();

        // Each row pairs a label with a lambda that reads commands.algorithm when it is called and
        // a field name that matches the field that lambda reads. A different commands.algorithm
        // object assigned later is still the one that is picked up.
        fluentTable = ArticFluentTable.newTable()
                .withHeaderWidth(200)

                .addCheckBoxRow(Shared.getMessage("Active"), Shared.getMessage("Yes"), Shared.getMessage("No"))
                .withoutMeasurementUnits()
                .withDataSupplier(() -> commands.algorithm.Active)
                .withFieldSupplier(() -> commands.algorithm, "Active")

                .addNumericRow(Shared.getMessage("Maximum speed"), 0, 0)
                .withMeasurementUnits(Shared.getMessage("km/h"), 75, 0)
                .withDataSupplier(() -> commands.algorithm.maximumSpeed)
                .withFieldSupplier(() -> commands.algorithm, "maximumSpeed")

                .addNumericRow(Shared.getMessage("Minimum speed"), 0, 0)
                .withMeasurementUnits(Shared.getMessage("km/h"), 75, 0)
                .withDataSupplier(() -> commands.algorithm.minimumSpeed)
                .withFieldSupplier(() -> commands.algorithm, "minimumSpeed")

                .addNumericRow(Shared.getMessage("Nominal speed"), 0, 0)
                .withMeasurementUnits(Shared.getMessage("km/h"), 75, 0)
                .withDataSupplier(() -> commands.algorithm.nominalSpeed)
                .withFieldSupplier(() -> commands.algorithm, "nominalSpeed")

                .addNumericRow(Shared.getMessage("Maximum difference speed"), 0, 0)
                .withMeasurementUnits(Shared.getMessage("km/h"), 75, 0)
                .withDataSupplier(() -> commands.algorithm.maximumDifferenceSpeed)
                .withFieldSupplier(() -> commands.algorithm, "maximumDifferenceSpeed")

                .addNumericRow(Shared.getMessage("Increase speed"), 0, 0)
                .withMeasurementUnits(Shared.getMessage("km/h"), 75, 0)
                .withDataSupplier(() -> commands.algorithm.increaseSpeed)
                .withFieldSupplier(() -> commands.algorithm, "increaseSpeed")
                .getTable();

        // Every row can be edited.
        fluentTable.editable(true);

        main_panel.setCenterComponent(fluentTable);

        setCenterComponent(main_panel);
    }

    @Override
    public void reload()
    {
        // Only refreshes the displayed values; it does not copy the device status into the
        // commands again.
        fluentTable.refreshValues();
    }
}
