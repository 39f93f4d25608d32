/*
 * Builds a report panel where the user picks ETD measurement-point sections from a tree, up to
 * four comparison years, a type and an output format, and packs them into a traffic-counter report
 * request. initialise swaps the inherited device tree for the section tree and adds the extra
 * filter rows. getData later reads those controls through fillReportParameters into lparams and
 * then asks the base class for the report. The section tree and year combos only exist after
 * initialise has run, so getData depends on that order.
 */
package art.client.GUI.components.window.reports.measurementpoints;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.window.reports.PanelReportsGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.InteropParameter;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.user.User;
import art.library.model.report.ReportTrafficCounterRTZ;
import art.library.model.report.ReportTrafficCounterRTZMeasurementPoint;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PanelReportsMeasurementPoints extends PanelReportsGeneral {

    private PanelTreeEtdsRTZ treeEtds;
    private FlatComboBox[] comboYearsCompare;

    enum ReportType {

        /**
         * The only report type; its second value is the same string that fillReportParameters
         * sends as the "report" parameter.
         */
        Alarms(Shared.getMessage("Measurement points"), "rtz-traffic-counter");

        private final String type;
        private final String value;

        ReportType(String name, String value) {
            type = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return (type);
        }

        public String getReportValue() {
            return (value);
        }

    }

    /**
     * The int value is what gets sent as the report's type, and the text is what the Type combo
     * shows.
     */
    enum TYPE {

        IML(0, "IML"),
        IMD(1, "IMD"),
        IHP(2, "IHP");

        final int value;
        final String text;

        TYPE(int value, String text) {
            this.text = text;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return (text);
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        super.reloadTableFilter();
        // Replace the default device tree with the ETD section tree
        FlatPanel leftPanel = (FlatPanel) treeDevices.getParent();
        leftPanel.remove(treeDevices);
        leftPanel.add(getPanel(), BorderLayout.CENTER);
        leftPanel.revalidate();
        leftPanel.repaint();
        createFilterTable();
        // Hidden because ReportType has a single entry, so there is nothing to choose.
        removeReportTypeCombo();
    }

    private void removeReportTypeCombo() {
        tableReportType.setVisible(false);
    }

    private void createFilterTable() {

        super.setReportTypes(ReportType.values());
        hiddenFields = new ArrayList<>();

        hiddenFields.add("Time period");

        comboYearsCompare = new FlatComboBox[4];

        ArticFlatPanel panelYear = new ArticFlatPanel();
        panelYear.setLayout(new GridLayout(1, 4));

        // Index 0 of each combo is a blank entry meaning no year, which fillReportParameters
        // skips. The years run from 2017 up to the year before the current one, because the limit
        // is currentYear - 2017; with a current year of N the list holds 2017 to N-1.
        for (int i = 0; i < 4; i++) {
            FlatComboBox cbox = new FlatComboBox();
            cbox.addItem(" ");
            cbox.addItems(Stream
                    .iterate(2017, it -> it + 1).limit(Calendar.getInstance().get(Calendar.YEAR) - 2017)
                    .map(String::valueOf).toArray()
            );
            panelYear.add(cbox);
            comboYearsCompare[i] = cbox;
        }

        tableFilter.addComponent(Shared.getMessage("Compare years"), panelYear, 24);
        tableFilter.addComboBox(Shared.getMessage("Type"), TYPE.values(), 24);

        // Excel or PDF, in the order the "format" parameter sent below reads the chosen index.
        FlatComboBox comboFormat = (FlatComboBox) tableFilterConstant.getComponentValue(Shared.getMessage("Format"));
        comboFormat.removeAllElements();
        comboFormat.addItem(Shared.getMessage("EXCEL"));
        comboFormat.addItem(Shared.getMessage("PDF"));

        super.addBasicFilter(hiddenFields);
    }

    private ArticFlatPanel getPanel() {
        ArticFlatPanel main_panel = new ArticFlatPanel();
        treeEtds = new PanelTreeEtdsRTZ();
        treeEtds.reload((List) Shared.model.modelDevices.getDevices(Etd.class.getName()), 2);
        main_panel.setCenterComponent(treeEtds);
        return main_panel;
    }

    /**
     * Left empty; the section tree is filled once, in getPanel.
     */
    @Override
    public void reload() {
    }

    @Override
    public void getData() {
        super.getData();
        fillReportParameters();
        // getReport gets a User with this label, while the checked sections travel inside the
        // body-content parameter.
        selectedDevice = new User(Shared.getMessage("Measurement points"));
        super.getReport(selectedDevice, lparams);
    }

    private void fillReportParameters() {
        ReportTrafficCounterRTZ trafficCounterRTZ = new ReportTrafficCounterRTZ();

        // Combos left on the blank index 0 are ignored. After each add the list is re-sorted, so
        // yearsCompare ends up ascending; picking the same year in two combos adds it twice.
        for (FlatComboBox comboYear : comboYearsCompare) {
            if (comboYear.getSelectedIndex() != 0) {
                trafficCounterRTZ.yearsCompare.add(Integer.valueOf(comboYear.getSelectedItem().toString()));
                trafficCounterRTZ.yearsCompare = trafficCounterRTZ.yearsCompare.stream().sorted().collect(Collectors.toList());
            }
        }

        // Each checked tree child is treated as an EtdInformationSection, and mSectionEtd maps it
        // to its owning Etd. Each one yields a measurement point made of that Etd's identifier and
        // the section number.
        for (Object obj : treeEtds.treeFilter.getCheckedChildrens()) {
            Etd device = treeEtds.mSectionEtd.get(obj);
            EtdInformationSection section = (EtdInformationSection) obj;
            ReportTrafficCounterRTZMeasurementPoint counterRTZMeasurementPoint = new ReportTrafficCounterRTZMeasurementPoint();
            counterRTZMeasurementPoint.etd = device.getIdentifier();
            counterRTZMeasurementPoint.section = section.number;
            trafficCounterRTZ.measurementPoints.add(counterRTZMeasurementPoint);
        }

        // Sends the selected TYPE's int: IML 0, IMD 1, IHP 2.
        trafficCounterRTZ.type = ((TYPE) FlatComboBox.class.cast(tableFilter.getComponentValue(Shared.getMessage("Type"))).getSelectedItem()).getValue();

        // Index 1 is PDF and anything else is XLSX, matching the EXCEL-then-PDF order set in
        // createFilterTable. If serialization throws, the exception is caught here, the format and
        // report entries already added stay in lparams, and body-content is absent.
        try {
            lparams.add(new InteropParameter("format", tableFilterConstant.getValueIndex(Shared.getMessage("Format")) == 1 ? "PDF" : "XLSX"));
            lparams.add(new InteropParameter("report", "rtz-traffic-counter"));
            lparams.add(new InteropParameter("body-content", Serialization.toString(trafficCounterRTZ)));
        } catch (Exception exc) {
        }
    }

    @Override
    public void validateParameters() {
        super.validateParameters();
    }

    @Override
    public void grants() {

    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }
}
