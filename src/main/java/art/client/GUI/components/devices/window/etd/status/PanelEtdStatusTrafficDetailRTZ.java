/*
 * Displays one lane's counters and occupancy in a read-only table for an RTZ detector. The table
 * is built only when the device information and its lLengthClassification are present; otherwise
 * the panel stays empty and reload does nothing. reload reads the lane object held since
 * construction, so calling it again shows any changes made to that object.
 */
package art.client.GUI.components.devices.window.etd.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;

public class PanelEtdStatusTrafficDetailRTZ extends FlatPanel {
    private FlatTableInput table1 = null;
    private EtdStatusLane etdStatusLane;
    private EtdInformation deviceInformation;

    public PanelEtdStatusTrafficDetailRTZ(EtdInformation info, EtdStatusLane etdStatusLane) {
        super();

        this.deviceInformation = info;
        this.etdStatusLane = etdStatusLane;

        initialise();
        reload();
    }

    public void reload() {
        // Covers both the case where initialise built no table and a null lane.
        if (table1 != null && etdStatusLane != null) {
            String value = String.format("%.1f", (float) etdStatusLane.occupancy / 100F);

            // The occupancy text drops ".0", so a value printed as 12.0 shows as 12.
            value = "" + etdStatusLane.occupancy;
            value = value.replace(".0", "");

            table1.setValue(Shared.getMessage("Number"), this.etdStatusLane.number);
            table1.setValue(Shared.getMessage("Total measurements"), this.etdStatusLane.totalMeasurements);
            table1.setValue(Shared.getMessage("Correct measurements"), this.etdStatusLane.correctMeasurements);
            table1.setValue(Shared.getMessage("Intensity"), this.etdStatusLane.counting);
            table1.setValue(Shared.getMessage("OT"), value);

            repaint();
        }
    }

    private void initialise() {
        // Without this information no rows are added, and the constructor's reload then skips
        // because the table is null.
        if (this.deviceInformation == null || this.deviceInformation.lLengthClassification == null)
            return;

        FlatPanel panel1 = new FlatPanel();
        table1 = new FlatTableInput(200);

        table1.addTitle(Shared.getMessage("Detail"), 26);
        table1.addNumericTextField(Shared.getMessage("Number"), 0.0, 0.0, 24);
        table1.addNumericTextField(Shared.getMessage("Total measurements"), 0.0, 0.0, 24);
        table1.addNumericTextField(Shared.getMessage("Correct measurements"), 0.0, 0.0, 24);
        table1.addNumericTextField(Shared.getMessage("Intensity"), 0.0, 0.0, 24);
        table1.addTextField(Shared.getMessage("OT"), 24);
        table1.setMeasurementUnits(Shared.getMessage("OT"), Shared.getMessage("hs"), 75, 0);
        table1.revalidate();
        // Read-only: values only arrive through reload.
        table1.setEditable(false);

        panel1.setLayout(new BorderLayout());
        panel1.add(table1.getScrollPane(), BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(panel1, BorderLayout.CENTER);
    }
}
