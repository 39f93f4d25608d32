/*
 * Shows a recorder's live state in a read-only panel with four tabs: connection and packet
 * counters with alarm times, the device's configured settings, the parsed SDP session, and the raw
 * RTSP replies. inicializar builds every row once. actualizar then empties all rows through clear
 * and refills them from the Recorder's information, status, realtime and alarms objects. Each row
 * is written by passing the same localized label text it was created with, so a label changed in
 * one place must change everywhere it is used. timer reruns actualizar on the last recorder kept
 * in the recorder field.
 */
package art.client.GUI.components.devices.window.recorder.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextArea;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.model.devices.cctv.recording.RecorderAlarms;
import art.library.model.devices.cctv.recording.RecorderInformation;
import art.library.model.devices.cctv.recording.RecorderRealtime;
import art.library.model.devices.cctv.recording.RecorderStatus;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Holds nothing beyond the widgets and the last Recorder given to it. Every displayed value is
 * recomputed from that Recorder on each refresh.
 */
public class PanelRecorderData extends ArticFlatPanel {

    /**
     * Top-level container; inicializar adds the three tables' scroll panes and the text area to it
     * as tabs.
     */
    private FlatTabbedPane flatTabbedPane = null;
    /**
     * Status tab: connection, packet counts and alarm timestamps, filled from status, realtime and
     * alarms.
     */
    private FlatTableInput tabla1 = null;
    /**
     * Information tab: configured identity, RTSP, RTP and recording settings taken from
     * RecorderInformation.
     */
    private FlatTableInput tabla2 = null;
    /**
     * SDP tab: fields of the session description, filled only while the recorder is connected and
     * has an SDP.
     */
    private FlatTableInput tabla3 = null;
    /**
     * Responses tab: the four RTSP replies joined in request order.
     */
    private FlatTextArea flatTextArea = null;
    /**
     * Last recorder passed to actualizar, which timer reads again on each tick. After the
     * no-argument constructor it stays null, so each refresh ends in the catch block and leaves
     * the panel cleared.
     */
    private Recorder recorder = null;

    /**
     * Builds an empty panel; data arrives only through a later actualizar(Recorder) call.
     */
    public PanelRecorderData() {
        inicializar();
    }

    public PanelRecorderData(Recorder recorder) {
        inicializar();
        // Fills the rows right after they exist. Calling it before inicializar would fail, because
        // the tables and text area would still be null.
        actualizar(recorder);
    }

    /**
     * Creates all widgets and rows. It must run before clear or actualizar, which write to these
     * rows by label.
     */
    private void inicializar() {

        /* ----------------------------------------------------------
	    [Tabla1] Estado
	    ---------------------------------------------------------- */
        tabla1 = new FlatTableInput(200);
        // Title rows only group the rows beneath them; clear and actualizar never write to them.
        tabla1.addTitle(Shared.getMessage("Session"), 24);
        // The only check-box row. actualizar and clear set it with a boolean, while every other
        // data row takes a string.
        tabla1.addCheckBox(Shared.getMessage("Connected"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
        tabla1.addTextField(Shared.getMessage("Time"), 24);
        tabla1.addTextField(Shared.getMessage("SSRC"), 24);
        tabla1.addTextField(Shared.getMessage("Remote port 1"), 24);
        tabla1.addTextField(Shared.getMessage("Remote port 2"), 24);
        tabla1.addTitle(Shared.getMessage("Data"), 24);
        tabla1.addTextField(Shared.getMessage("Packets received"), 24);
        tabla1.addTextField(Shared.getMessage("Packets dropped"), 24);
        tabla1.addTextField(Shared.getMessage("Packets saved"), 24);
        tabla1.addTextField(Shared.getMessage("Packets pending"), 24);
        tabla1.addTextField(Shared.getMessage("Kbps"), 24);
        tabla1.addTextField(Shared.getMessage("Pcks"), 24);
        tabla1.addTitle(Shared.getMessage("Alarms"), 24);
        tabla1.addTextField(Shared.getMessage("Alarm offline"), 24);
        tabla1.addTextField(Shared.getMessage("Alarm stopped"), 24);
        tabla1.addTextField(Shared.getMessage("Alarm schedule"), 24);
        tabla1.addTextField(Shared.getMessage("Alarm speed"), 24);
        // Rows are display-only; their content comes solely from actualizar and clear.
        tabla1.setEditable(false);
        // Asks Swing to lay the table out again now that its rows have been appended.
        tabla1.revalidate();

        /* ----------------------------------------------------------
	    [Tabla2] Información del dispositivo
	    ---------------------------------------------------------- */
        tabla2 = new FlatTableInput(200);
        tabla2.addTitle(Shared.getMessage("General"), 24);
        tabla2.addTextField(Shared.getMessage("Last modified"), 24);
        tabla2.addTextField(Shared.getMessage("Identifier"), 24);
        tabla2.addTextField(Shared.getMessage("Name"), 24);
        tabla2.addTextField(Shared.getMessage("Location"), 24);
        tabla2.addTextField(Shared.getMessage("Description"), 24);
        tabla2.addTextField(Shared.getMessage("Model"), 24);
        tabla2.addTextField(Shared.getMessage("Version"), 24);
        tabla2.addTitle(Shared.getMessage("RTSP"), 24);
        // This RTSP section shares its Port and Timeout wording with the RTP section below, so the
        // RTP rows use labels that differ from these.
        tabla2.addTextField(Shared.getMessage("Address"), 24);
        tabla2.addTextField(Shared.getMessage("Port"), 24);
        tabla2.addTextField(Shared.getMessage("User"), 24);
        tabla2.addTextField(Shared.getMessage("Password"), 24);
        tabla2.addTextField(Shared.getMessage("Timeout"), 24);
        tabla2.addTextField(Shared.getMessage("Session timeout"), 24);
        tabla2.addTextField(Shared.getMessage("URI"), 24);
        tabla2.addTextField(Shared.getMessage("Polling"), 24);
        tabla2.addTitle(Shared.getMessage("RTP"), 24);
        // Appending a space keeps this label from equalling the RTSP Port label above. actualizar
        // and clear append the space the same way.
        tabla2.addTextField(Shared.getMessage("Port") + " ", 24);
        // The key passed here carries a trailing space, unlike the RTSP Timeout row; actualizar
        // and clear use the same spaced key.
        tabla2.addTextField(Shared.getMessage("Timeout "), 24);
        tabla2.addTextField(Shared.getMessage("Data size"), 24);
        tabla2.addTextField(Shared.getMessage("NALU length"), 24);
        tabla2.addTitle(Shared.getMessage("Recording"), 24);
        tabla2.addTextField(Shared.getMessage("Destination folder"), 24);
        tabla2.addTextField(Shared.getMessage("Export folder"), 24);
        tabla2.addTextField(Shared.getMessage("Temporal folder"), 24);
        tabla2.setEditable(false);
        tabla2.revalidate();

        /* ----------------------------------------------------------
	    [Tabla 3] SDP
	    ---------------------------------------------------------- */
        tabla3 = new FlatTableInput(200);
        // The SDP rows follow the parts of the parsed SDP object: session-level fields, then
        // timing, media and attributes.
        tabla3.addTitle(Shared.getMessage("Session description"), 24);
        tabla3.addTextField(Shared.getMessage("Protocol version"), 24);
        tabla3.addTextField(Shared.getMessage("Originator username"), 24);
        tabla3.addTextField(Shared.getMessage("Originator identifier"), 24);
        tabla3.addTextField(Shared.getMessage("Originator version"), 24);
        tabla3.addTextField(Shared.getMessage("Originator network type"), 24);
        tabla3.addTextField(Shared.getMessage("Originator address type"), 24);
        tabla3.addTextField(Shared.getMessage("Originator address"), 24);
        tabla3.addTextField(Shared.getMessage("Session name"), 24);
        tabla3.addTextField(Shared.getMessage("Session information"), 24);
        // This URI row belongs to the SDP table. It is kept apart from the RTSP URI row of the
        // information table because the two live in different tables.
        tabla3.addTextField(Shared.getMessage("URI"), 24);
        tabla3.addTextField(Shared.getMessage("Email"), 24);
        tabla3.addTextField(Shared.getMessage("Phone"), 24);
        tabla3.addTextField(Shared.getMessage("Connection network type"), 24);
        tabla3.addTextField(Shared.getMessage("Connection address type"), 24);
        tabla3.addTextField(Shared.getMessage("Connection address"), 24);
        tabla3.addTextField(Shared.getMessage("Bandwidth type"), 24);
        tabla3.addTextField(Shared.getMessage("Bandwidth value"), 24);
        tabla3.addTitle(Shared.getMessage("Times"), 24);
        tabla3.addTextField(Shared.getMessage("Start time"), 24);
        tabla3.addTextField(Shared.getMessage("Stop time"), 24);
        tabla3.addTitle(Shared.getMessage("Media"), 24);
        tabla3.addTextField(Shared.getMessage("Media description"), 24);
        tabla3.addTextField(Shared.getMessage("Media port"), 24);
        tabla3.addTextField(Shared.getMessage("Media protocol"), 24);
        tabla3.addTextField(Shared.getMessage("Media fmtp"), 24);
        tabla3.addTitle(Shared.getMessage("Media attributes"), 24);
        tabla3.addTextField(Shared.getMessage("Control"), 24);
        tabla3.addTextField(Shared.getMessage("Range"), 24);
        tabla3.addTextField(Shared.getMessage("Rtpmap"), 24);
        tabla3.addTextField(Shared.getMessage("Fmtp"), 24);
        tabla3.addTextField(Shared.getMessage("Frame rate"), 24);
        tabla3.addTextField(Shared.getMessage("Rtpmap payload"), 24);
        tabla3.addTextField(Shared.getMessage("Rtpmap encoding"), 24);
        tabla3.addTextField(Shared.getMessage("Rtpmap clock rate"), 24);
        tabla3.addTextField(Shared.getMessage("Frame format"), 24);
        tabla3.addTextField(Shared.getMessage("Frame packetization"), 24);
        tabla3.addTextField(Shared.getMessage("Frame profile level"), 24);
        tabla3.addTextField(Shared.getMessage("Frame sprop"), 24);
        tabla3.addTextField(Shared.getMessage("Frame sprop sps"), 24);
        tabla3.addTextField(Shared.getMessage("Frame sprop pps"), 24);
        tabla3.setEditable(false);
        tabla3.revalidate();

        /* ----------------------------------------------------------
	    [FlatTextArea]
	    ---------------------------------------------------------- */
        flatTextArea = new FlatTextArea();
        // Read-only; the whole text is replaced on each refresh.
        flatTextArea.setEditable(false);
        flatTextArea.setAutoscrolls(true);

        /* ----------------------------------------------------------
	    FlatTabbedPane
	    ---------------------------------------------------------- */
        flatTabbedPane = new FlatTabbedPane();
        // Tab order: Status, device information, SDP, then the raw RTSP responses.
        flatTabbedPane.addTab(Shared.getMessage("Status"), tabla1.getScrollPane());
        flatTabbedPane.addTab(Shared.getMessage("Information"), tabla2.getScrollPane());
        flatTabbedPane.addTab(Shared.getMessage("SDP"), tabla3.getScrollPane());
        // The text area is added directly, without the scroll pane that the tables supply through
        // getScrollPane.
        flatTabbedPane.addTab(Shared.getMessage("Responses"), flatTextArea);

        /* ----------------------------------------------------------
	    Acomodar los componentes dentro del panel
	    ---------------------------------------------------------- */
        setLayout(new BorderLayout());
        // CENTER lets the tabbed pane take all of the panel's space.
        add(flatTabbedPane, BorderLayout.CENTER);
    }


    /* ----------------------------------------------------------
    getDimensionHeight()
    ---------------------------------------------------------- */
    public int getDimensionHeight() {
        // Reports the height of the status table only; the other tabs are not measured.
        return tabla1.getDimensionHeight();
    }


    /* ----------------------------------------------------------
    timer()
    ---------------------------------------------------------- */
    @Override
    public void timer() {
        // Refreshes from the stored recorder. If none is stored, actualizar throws inside its try
        // and the panel ends up cleared.
        actualizar(recorder);
    }


    /* ----------------------------------------------------------
    actualizar
    ---------------------------------------------------------- */
    public void actualizar(Recorder recorder) {

        // Stored before anything can fail, so a later timer call retries the same recorder even
        // when this fill throws.
        this.recorder = recorder;

        // Wipes every row first, so sections skipped below (recorder offline, or realtime, SDP or
        // an SDP part missing) don't keep values from the previous call. This call sits outside
        // the try, so inicializar must already have run.
        clear();

        // Any failure jumps to the catch, such as a null recorder or a null nested object. The
        // catch clears everything again, so no half-filled view remains.
        try {

            // Four separate snapshots are taken here. Only realtime is checked for null below, so
            // a null information, status or alarms object ends in the catch.
            RecorderInformation information = recorder.getDeviceInformation();
            RecorderStatus status = recorder.getDeviceStatus();
            RecorderRealtime realtime = recorder.getDeviceRealtime();
            RecorderAlarms alarms = recorder.getDeviceAlarms();

            // Created on each call. It formats epoch milliseconds as day/month/year with 24-hour
            // time in the default time zone.
            SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Groups digits by thousands and shows no decimals. For example, 1234567 becomes
            // 1,234,567 and 554 stays 554. A fractional value is rounded to a whole number, and
            // the separator comes from the default locale.
            DecimalFormat formato2 = new DecimalFormat("###,###,###,###");


            /* ------------------------------------------------------
            Estado
            ----------------------------------------------------- */
            tabla1.setValue(Shared.getMessage("Connected"), status.connected);
            // Session and counter rows are filled only while connected; otherwise they keep the
            // blanks set by clear.
            if (status.connected) {
                // A connectedTimestamp of 0 shows as an empty cell through getTimestamp.
                tabla1.setValue(Shared.getMessage("Time"), getTimestamp(formato1, status.connectedTimestamp));
                // SSRC goes through string concatenation rather than formato2, so it shows without
                // thousand separators.
                tabla1.setValue(Shared.getMessage("SSRC"), "" + status.SSRC);
                tabla1.setValue(Shared.getMessage("Remote port 1"), formato2.format(status.remoteStreamPort1));
                tabla1.setValue(Shared.getMessage("Remote port 2"), formato2.format(status.remoteStreamPort2));
                // Realtime counters can be absent even when connected. The rows then stay blank
                // instead of raising an exception.
                if (realtime != null) {
                    tabla1.setValue(Shared.getMessage("Packets received"), formato2.format(realtime.packetsReceived));
                    tabla1.setValue(Shared.getMessage("Packets dropped"), formato2.format(realtime.packetsDropped));
                    tabla1.setValue(Shared.getMessage("Packets saved"), formato2.format(realtime.packetsSaved));
                    tabla1.setValue(Shared.getMessage("Packets pending"), formato2.format(realtime.packetsPending));
                    tabla1.setValue(Shared.getMessage("Kbps"), formato2.format(realtime.rateKbps));
                    tabla1.setValue(Shared.getMessage("Pcks"), formato2.format(realtime.ratePcks));
                }
            }

            // The four replies are joined in request order with no separator added. This runs
            // whether or not the recorder is connected.
            flatTextArea.setText(status.responseOPTIONS + status.responseDESCRIBE + status.responseSETUP + status.responsePLAY);

            /* ------------------------------------------------------
           Alarmas
           ----------------------------------------------------- */
            tabla1.setValue(Shared.getMessage("Alarm offline"), getTimestamp(formato1, alarms.alarm_offline));
            // Alarm times are written regardless of connection state; a value of 0 shows as an
            // empty cell.
            tabla1.setValue(Shared.getMessage("Alarm stopped"), getTimestamp(formato1, alarms.alarm_stopped));
            tabla1.setValue(Shared.getMessage("Alarm schedule"), getTimestamp(formato1, alarms.alarm_schedule));
            tabla1.setValue(Shared.getMessage("Alarm speed"), getTimestamp(formato1, alarms.alarm_speed));

            /* ------------------------------------------------------
            Información del dispositivo
            ----------------------------------------------------- */
            tabla2.setValue(Shared.getMessage("Last modified"), getTimestamp(formato1, recorder.getLastTimestampInformationUpdate()));
            // Identifier comes from a getter, while the other information values come from public
            // fields.
            tabla2.setValue(Shared.getMessage("Identifier"), information.getIdentifier());
            tabla2.setValue(Shared.getMessage("Name"), information.name);
            tabla2.setValue(Shared.getMessage("Location"), information.location);
            tabla2.setValue(Shared.getMessage("Description"), information.description);
            tabla2.setValue(Shared.getMessage("Model"), information.model);
            tabla2.setValue(Shared.getMessage("Version"), information.version);
            // information.rtsp, rtp and rec are read without null checks. If any of them is null,
            // the catch clears the whole panel.
            tabla2.setValue(Shared.getMessage("Address"), information.rtsp.address);
            tabla2.setValue(Shared.getMessage("Port"), formato2.format(information.rtsp.port));
            tabla2.setValue(Shared.getMessage("User"), information.rtsp.user);
            tabla2.setValue(Shared.getMessage("Password"), information.rtsp.password);
            tabla2.setValue(Shared.getMessage("Timeout"), formato2.format(information.rtsp.timeout));
            tabla2.setValue(Shared.getMessage("Session timeout"), formato2.format(information.rtsp.sessionTimeout));
            tabla2.setValue(Shared.getMessage("URI"), information.rtsp.URI);
            tabla2.setValue(Shared.getMessage("Polling"), formato2.format(information.rtsp.sessionTimeout));
            // The trailing space must match the label built in inicializar for the RTP port row.
            tabla2.setValue(Shared.getMessage("Port") + " ", formato2.format(information.rtp.port));
            tabla2.setValue(Shared.getMessage("Timeout "), formato2.format(information.rtp.timeout));
            tabla2.setValue(Shared.getMessage("Data size"), formato2.format(information.rtp.dataSize));
            tabla2.setValue(Shared.getMessage("NALU length"), formato2.format(information.rtp.naluLength));
            tabla2.setValue(Shared.getMessage("Destination folder"), information.rec.destinationFolder);
            tabla2.setValue(Shared.getMessage("Export folder"), information.rec.exportFolder);
            tabla2.setValue(Shared.getMessage("Temporal folder"), information.rec.temporalFolder);

            /* ------------------------------------------------------
            SDP
            ----------------------------------------------------- */
            if (status.connected && status.sdp != null) {
                // Reached only when connected with a parsed SDP. Origin, session and connection
                // are read unguarded, while bandwidth, timing, media and attribute are each
                // checked for null first.
                tabla3.setValue(Shared.getMessage("Protocol version"), status.sdp.protocolVersion);
                tabla3.setValue(Shared.getMessage("Originator username"), status.sdp.origin.username);
                tabla3.setValue(Shared.getMessage("Originator identifier"), status.sdp.origin.identification);
                tabla3.setValue(Shared.getMessage("Originator version"), status.sdp.origin.version);
                tabla3.setValue(Shared.getMessage("Originator network type"), status.sdp.origin.networkType);
                tabla3.setValue(Shared.getMessage("Originator address type"), status.sdp.origin.addressType);
                tabla3.setValue(Shared.getMessage("Originator address"), status.sdp.origin.unicastAddress);
                tabla3.setValue(Shared.getMessage("Session name"), status.sdp.session.name);
                tabla3.setValue(Shared.getMessage("Session information"), status.sdp.session.information);
                tabla3.setValue(Shared.getMessage("URI"), status.sdp.session.uri);
                tabla3.setValue(Shared.getMessage("Email"), status.sdp.session.email);
                tabla3.setValue(Shared.getMessage("Phone"), status.sdp.session.phone);
                tabla3.setValue(Shared.getMessage("Connection network type"), status.sdp.connection.networkType);
                tabla3.setValue(Shared.getMessage("Connection address type"), status.sdp.connection.addressType);
                tabla3.setValue(Shared.getMessage("Connection address"), status.sdp.connection.address);
                // Each optional SDP part is filled only if present; the rows it skips stay blank
                // from clear.
                if (status.sdp.bandwidth != null) {
                    tabla3.setValue(Shared.getMessage("Bandwidth type"), status.sdp.bandwidth.type);
                    tabla3.setValue(Shared.getMessage("Bandwidth value"), formato2.format(status.sdp.bandwidth.value));
                }
                if (status.sdp.timing != null) {
                    tabla3.setValue(Shared.getMessage("Start time"), formato2.format(status.sdp.timing.startTime));
                    // Start and stop times are formatted as plain grouped numbers, not as dates,
                    // so a value of 0 shows as 0 rather than an empty cell.
                    tabla3.setValue(Shared.getMessage("Stop time"), formato2.format(status.sdp.timing.stopTime));
                }
                if (status.sdp.media != null) {
                    tabla3.setValue(Shared.getMessage("Media description"), status.sdp.media.media);
                    tabla3.setValue(Shared.getMessage("Media port"), formato2.format(status.sdp.media.port));
                    tabla3.setValue(Shared.getMessage("Media protocol"), status.sdp.media.protocol);
                    tabla3.setValue(Shared.getMessage("Media fmtp"), formato2.format(status.sdp.media.fmtp));
                }
                if (status.sdp.attribute != null) {
                    tabla3.setValue(Shared.getMessage("Control"), status.sdp.attribute.control);
                    tabla3.setValue(Shared.getMessage("Range"), status.sdp.attribute.range);
                    tabla3.setValue(Shared.getMessage("Rtpmap"), status.sdp.attribute.rtpmap);
                    tabla3.setValue(Shared.getMessage("Fmtp"), status.sdp.attribute.fmtp);
                    // Frame rate and payload type are built by concatenation, so they appear
                    // without the grouping that formato2 applies to the clock rate.
                    tabla3.setValue(Shared.getMessage("Frame rate"), "" + status.sdp.attribute.framerate);
                    tabla3.setValue(Shared.getMessage("Rtpmap payload"), "" + status.sdp.attribute.rtpmap_PayloadType);
                    tabla3.setValue(Shared.getMessage("Rtpmap encoding"), status.sdp.attribute.rtpmap_EncodingName);
                    // For example, a clock rate of 90000 is shown as 90,000 by formato2.
                    tabla3.setValue(Shared.getMessage("Rtpmap clock rate"), formato2.format(status.sdp.attribute.rtpmap_ClockRate));
                    tabla3.setValue(Shared.getMessage("Frame format"), formato2.format(status.sdp.attribute.fmtp_Format));
                    tabla3.setValue(Shared.getMessage("Frame packetization"), formato2.format(status.sdp.attribute.fmtp_PacketizationMode));
                    tabla3.setValue(Shared.getMessage("Frame profile level"), status.sdp.attribute.fmtp_ProfileLevel);
                    tabla3.setValue(Shared.getMessage("Frame sprop"), status.sdp.attribute.fmtp_SpropParameterSets);
                    tabla3.setValue(Shared.getMessage("Frame sprop sps"), status.sdp.attribute.fmtp_SpropParameterSets_sps);
                    tabla3.setValue(Shared.getMessage("Frame sprop pps"), status.sdp.attribute.fmtp_SpropParameterSets_pps);
                }
            }

        } catch (Exception e) {
            // Blanks everything again, so values written before the failure aren't left mixed with
            // blanks. The exception itself is discarded.
            clear();
        }
    }

    /**
     * Turns an epoch-millisecond value into text, treating 0 as no time at all.
     */
    private String getTimestamp(SimpleDateFormat formato1, long timestamp) {
        // A value of 0 yields an empty cell instead of the date at the start of the epoch.
        if (timestamp == 0) {
            return "";
        } else {
            // The long is boxed and formatted as milliseconds since the epoch.
            return formato1.format(timestamp);
        }
    }


    /* ----------------------------------------------------------
    actualizar()
    ---------------------------------------------------------- */
    public void actualizar() {
        // Only blanks the rows. The stored recorder is kept, so the next timer call fills them
        // again.
        clear();
    }


    /* ----------------------------------------------------------
    clear()
    ---------------------------------------------------------- */
    private void clear() {

        // Resets the Responses tab.
        flatTextArea.setText("");

        // The check box is reset with false, matching the boolean type of its row.
        tabla1.setValue(Shared.getMessage("Connected"), false);
        tabla1.setValue(Shared.getMessage("Time"), "");
        tabla1.setValue(Shared.getMessage("SSRC"), "");
        tabla1.setValue(Shared.getMessage("Remote port 1"), "");
        tabla1.setValue(Shared.getMessage("Remote port 2"), "");
        // Counter rows are blanked too, because actualizar fills them only while connected and
        // only when realtime data exists.
        tabla1.setValue(Shared.getMessage("Packets received"), "");
        tabla1.setValue(Shared.getMessage("Packets dropped"), "");
        tabla1.setValue(Shared.getMessage("Packets saved"), "");
        tabla1.setValue(Shared.getMessage("Packets pending"), "");
        tabla1.setValue(Shared.getMessage("Kbps"), "");
        tabla1.setValue(Shared.getMessage("Pcks"), "");

        tabla1.setValue(Shared.getMessage("Alarm offline"), "");
        tabla1.setValue(Shared.getMessage("Alarm stopped"), "");
        tabla1.setValue(Shared.getMessage("Alarm schedule"), "");
        tabla1.setValue(Shared.getMessage("Alarm speed"), "");

        // Every data row of all three tables is listed here. A row added in inicializar needs a
        // matching line here, or it keeps a stale value across refreshes.
        tabla2.setValue(Shared.getMessage("Last modified"), "");
        tabla2.setValue(Shared.getMessage("Identifier"), "");
        tabla2.setValue(Shared.getMessage("Name"), "");
        tabla2.setValue(Shared.getMessage("Location"), "");
        tabla2.setValue(Shared.getMessage("Description"), "");
        tabla2.setValue(Shared.getMessage("Model"), "");
        tabla2.setValue(Shared.getMessage("Version"), "");
        tabla2.setValue(Shared.getMessage("Address"), "");
        tabla2.setValue(Shared.getMessage("Port"), "");
        tabla2.setValue(Shared.getMessage("User"), "");
        tabla2.setValue(Shared.getMessage("Password"), "");
        tabla2.setValue(Shared.getMessage("Timeout"), "");
        tabla2.setValue(Shared.getMessage("Session timeout"), "");
        tabla2.setValue(Shared.getMessage("URI"), "");
        tabla2.setValue(Shared.getMessage("Polling"), "");
        // Uses the same trailing-space label as the RTP port row built in inicializar.
        tabla2.setValue(Shared.getMessage("Port") + " ", "");
        tabla2.setValue(Shared.getMessage("Timeout "), "");
        tabla2.setValue(Shared.getMessage("Data size"), "");
        tabla2.setValue(Shared.getMessage("NALU length"), "");
        tabla2.setValue(Shared.getMessage("Destination folder"), "");
        tabla2.setValue(Shared.getMessage("Export folder"), "");
        tabla2.setValue(Shared.getMessage("Temporal folder"), "");

        // SDP rows must be blanked here because actualizar writes them only when connected, and
        // then only the parts that are present.
        tabla3.setValue(Shared.getMessage("Protocol version"), "");
        tabla3.setValue(Shared.getMessage("Originator username"), "");
        tabla3.setValue(Shared.getMessage("Originator identifier"), "");
        tabla3.setValue(Shared.getMessage("Originator version"), "");
        tabla3.setValue(Shared.getMessage("Originator network type"), "");
        tabla3.setValue(Shared.getMessage("Originator address type"), "");
        tabla3.setValue(Shared.getMessage("Originator address"), "");
        tabla3.setValue(Shared.getMessage("Session name"), "");
        tabla3.setValue(Shared.getMessage("Session information"), "");
        tabla3.setValue(Shared.getMessage("URI"), "");
        tabla3.setValue(Shared.getMessage("Email"), "");
        tabla3.setValue(Shared.getMessage("Phone"), "");
        tabla3.setValue(Shared.getMessage("Connection network type"), "");
        tabla3.setValue(Shared.getMessage("Connection address type"), "");
        tabla3.setValue(Shared.getMessage("Connection address"), "");
        tabla3.setValue(Shared.getMessage("Bandwidth type"), "");
        tabla3.setValue(Shared.getMessage("Bandwidth value"), "");
        tabla3.setValue(Shared.getMessage("Start time"), "");
        tabla3.setValue(Shared.getMessage("Stop time"), "");
        tabla3.setValue(Shared.getMessage("Media description"), "");
        tabla3.setValue(Shared.getMessage("Media port"), "");
        tabla3.setValue(Shared.getMessage("Media protocol"), "");
        tabla3.setValue(Shared.getMessage("Media fmtp"), "");
        tabla3.setValue(Shared.getMessage("Control"), "");
        tabla3.setValue(Shared.getMessage("Range"), "");
        tabla3.setValue(Shared.getMessage("Rtpmap"), "");
        tabla3.setValue(Shared.getMessage("Fmtp"), "");
        tabla3.setValue(Shared.getMessage("Frame rate"), "");
        tabla3.setValue(Shared.getMessage("Rtpmap payload"), "");
        tabla3.setValue(Shared.getMessage("Rtpmap encoding"), "");
        tabla3.setValue(Shared.getMessage("Rtpmap clock rate"), "");
        tabla3.setValue(Shared.getMessage("Frame format"), "");
        tabla3.setValue(Shared.getMessage("Frame packetization"), "");
        tabla3.setValue(Shared.getMessage("Frame profile level"), "");
        tabla3.setValue(Shared.getMessage("Frame sprop"), "");
        tabla3.setValue(Shared.getMessage("Frame sprop sps"), "");
        tabla3.setValue(Shared.getMessage("Frame sprop pps"), "");
    }
}
