/*
 * Shows a recorder's configuration as a read-only form of labelled text fields, grouped under
 * General, RTSP, RTP and Recording titles. The constructor takes the device's current information
 * and builds the rows. reload, called with fresh information or with what is held, blanks every
 * field and then fills each row from that information. Rows are addressed by their translated
 * label text, so the labels used when building and when filling must match exactly. edit toggles
 * editability; the other base-panel hooks do nothing.
 */
package art.client.GUI.components.devices.window.recorder.information;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.recording.RecorderInformation;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Panel con la informacion detallada de la grabadora
 */
public class PanelRecorderInformation extends ArticPanel {
    /**
     * Supplies the information when none is held and the last-update timestamp shown in the "Last
     * modified" row.
     */
    private final Device device;
    /**
     * Replaced by reload(RecorderInformation); when null, reload falls back to the device's
     * current information.
     */
    private RecorderInformation information;
    //controles
    private FlatTableInput tableDetailedInformation = null;

    public PanelRecorderInformation(Device device) {
        this.device = device;
        // The cast requires the device information to be a RecorderInformation (or null); any
        // other type throws ClassCastException here.
        this.information = (RecorderInformation) device.getDeviceInformation();
        inicializar();
    }

    /**
     * Builds the rows only; values are filled later by reload, which must use the same label
     * strings.
     */
    private void inicializar() {
        //detallado
        tableDetailedInformation = new FlatTableInput(200);
        tableDetailedInformation.addTitle(Shared.getMessage("General"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Last modified"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Identifier"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Name"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Location"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Description"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Model"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Version"), 24);
        
        tableDetailedInformation.addTitle(Shared.getMessage("RTSP"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Address"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Port"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("User"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Password"), 24);  
        tableDetailedInformation.addTextField(Shared.getMessage("Timeout"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Session timeout"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("URI"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Polling"), 24);
        
        tableDetailedInformation.addTitle(Shared.getMessage("RTP"), 24);
        // Appending a space keeps the RTP port row's name distinct from the RTSP "Port" row, since
        // setValue finds rows by name.
        tableDetailedInformation.addTextField(Shared.getMessage("Port") + " ", 24);
        // A separate message key with a trailing space gives the RTP timeout row its own name
        // apart from the RTSP "Timeout" row.
        tableDetailedInformation.addTextField(Shared.getMessage("Timeout "), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Data size"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("NALU length"), 24);
        
        tableDetailedInformation.addTitle(Shared.getMessage("Recording"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Destination folder"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Export folder"), 24);
        tableDetailedInformation.addTextField(Shared.getMessage("Temporal folder"), 24);
        // The form stays read-only until edit(true) is called.
        tableDetailedInformation.setEditable(false);
        tableDetailedInformation.revalidate();

        // panel
        setLayout(new BorderLayout());

        //detallado
        add(tableDetailedInformation.getScrollPane(), BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Passing null does not blank the form permanently: the no-argument reload then reloads from
     * the device.
     */
    public void reload(RecorderInformation information) {
        this.information = information;
        reload();
    }

    @Override
    public void reload() {
        // load information
        if (information == null)
            information = (RecorderInformation) device.getDeviceInformation();
        // clear information form
        tableDetailedInformation.getComponentsNames().forEach(val -> tableDetailedInformation.setValue(val, ""));
        // updates table with device information
        if (information != null) {
            // New formatter instances on each reload avoid sharing SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Adds digit grouping only. With an English default locale, a port of 8554 shows as
            // "8,554" and 1048576 as "1,048,576"; the separator follows the default locale.
            java.text.DecimalFormat formato2 = new DecimalFormat("###,###,###,###");
            // The timestamp comes from the device, not from the information object, so it reflects
            // the device's last update.
            tableDetailedInformation.setValue(Shared.getMessage("Last modified"), getTimestamp(formato1, device.getLastTimestampInformationUpdate()));
            tableDetailedInformation.setValue(Shared.getMessage("Identifier"), ((RecorderInformation) information).getIdentifier());
            tableDetailedInformation.setValue(Shared.getMessage("Name"), ((RecorderInformation) information).name);
            tableDetailedInformation.setValue(Shared.getMessage("Location"), ((RecorderInformation) information).location);
            tableDetailedInformation.setValue(Shared.getMessage("Description"), ((RecorderInformation) information).description);
            tableDetailedInformation.setValue(Shared.getMessage("Model"), ((RecorderInformation) information).model);
            tableDetailedInformation.setValue(Shared.getMessage("Version"), ((RecorderInformation) information).version);
            
            tableDetailedInformation.setValue(Shared.getMessage("Address"), ((RecorderInformation) information).rtsp.address);
            tableDetailedInformation.setValue(Shared.getMessage("Port"), formato2.format(((RecorderInformation) information).rtsp.port));
            tableDetailedInformation.setValue(Shared.getMessage("User"), ((RecorderInformation) information).rtsp.user);
            tableDetailedInformation.setValue(Shared.getMessage("Password"), ((RecorderInformation) information).rtsp.password);
            tableDetailedInformation.setValue(Shared.getMessage("Timeout"), formato2.format(((RecorderInformation) information).rtsp.timeout));
            tableDetailedInformation.setValue(Shared.getMessage("Session timeout"), formato2.format(((RecorderInformation) information).rtsp.sessionTimeout));
            tableDetailedInformation.setValue(Shared.getMessage("URI"), ((RecorderInformation) information).rtsp.URI);
            tableDetailedInformation.setValue(Shared.getMessage("Polling"), formato2.format(((RecorderInformation) information).rtsp.sessionTimeout));
            
            tableDetailedInformation.setValue(Shared.getMessage("Port") + " ", formato2.format(((RecorderInformation) information).rtp.port));
            tableDetailedInformation.setValue(Shared.getMessage("Timeout "), formato2.format(((RecorderInformation) information).rtp.timeout));
            tableDetailedInformation.setValue(Shared.getMessage("Data size"), formato2.format(((RecorderInformation) information).rtp.dataSize));
            tableDetailedInformation.setValue(Shared.getMessage("NALU length"), formato2.format(((RecorderInformation) information).rtp.naluLength));
  
            tableDetailedInformation.setValue(Shared.getMessage("Destination folder"), ((RecorderInformation) information).rec.destinationFolder);
            tableDetailedInformation.setValue(Shared.getMessage("Export folder"), ((RecorderInformation) information).rec.exportFolder);
            tableDetailedInformation.setValue(Shared.getMessage("Temporal folder"), ((RecorderInformation) information).rec.temporalFolder);
            }
    }

    /**
     * A timestamp of 0 means no update has been recorded and yields an empty cell. Any other value
     * is formatted as dd/MM/yyyy HH:mm:ss in the default time zone.
     */
    private String getTimestamp(SimpleDateFormat formato1, long timestamp) {
        if(timestamp == 0l)
            return "";
        return formato1.format(timestamp);
    }

    @Override
    public void grants() {
    }

    @Override
    public void edit(boolean b) {
        // Affects every row at once, including the read-only ones set up at construction.
        tableDetailedInformation.setEditable(b);
    }

    @Override
    public void selection() {

    }

    @Override
    public void deselection() {

    }

    @Override
    public void timer() {

    }

    @Override
    public void help() {

    }

    @Override
    public void print() {

    }
}
