/*
 * Turns the live data of one RTZ32 controller into display values for status tables. Getters read
 * the controller's status, realtime, configuration and information blocks and return one of three
 * things: short keys passed through Shared.getMessage, numbers as strings, or millisecond
 * timestamps formatted with one shared pattern. Each block is reached through a private helper
 * that wraps the read in an Optional and turns any exception, including a null block rejected by
 * Optional.of, into an empty Optional, so getters pick a fallback ("Unknown", "" or 0) instead of
 * failing. Many getters first call isOffline, which checks the raw device status code, and then
 * report "Unknown" whatever the blocks hold. Two nested renderers draw the controller state and
 * alarm severity cells of a FlatTable.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.status.beans;

import art.client.models.ModelGUI;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerStatus;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Trolley;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_Centralized;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_DateTime;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_Forcings;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_General;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_Pendings;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_Plan;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Clase super de los beans para los controladores RTZ32.
 */
public abstract class AbstractRTZ32_Bean {
    protected enum COLUMN_TYPE {
        TEXT,
        BOOLEAN,
        TIMESTAMP
    }

    /**
     * Shared by every bean. Callers pass it a long millisecond value and treat 0 as "no date", so
     * 0 is never formatted; any other instant prints as day/month/year followed by a 24-hour time
     * with seconds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Controlador.
     */
    protected final RTZ32_Controller controller;
    /**
     * Area de la cual pertenece el controlador.
     */
    protected RTZ32_Area area = null;

    /**
     * Keeps only the controller reference. Every getter reads the controller's blocks again at
     * call time, so values follow the controller's current state rather than a copy taken here.
     */
    public AbstractRTZ32_Bean(RTZ32_Controller controller) {
        this.controller = controller;
    }

    /**
     * @return the area
     */
    public String getArea() {
        return "";
    }

    /**
     * Retorna el numero de nodo del controlador.
     * @return the junction
     */
    public String getJunction() {
        // Left-pads the device number to at least five digits: 42 becomes "00042", while 123456
        // stays "123456". getNumber returns the same kind of number without padding.
        return String.format("%05d", ((DeviceInformation) controller.information).number);
    }

    /**
     * Retorna el estado del controlador.
     * @return the status
     */
    public int getStatus() {
        // Raw status code read from the controller's status object, with no mapping or offline
        // check.
        return ((DeviceStatus) controller.status).status;
    }

    /**
     * Retorna el total de alarmas presentes en el controlador.
     * @return the totalAlarms
     */
    public int getTotalAlarms() {
        // The count comes straight from the controller's alarm collection; nothing is filtered
        // here.
        return controller.getDeviceAlarms().getTotalAlarms();
    }

    /**
     * Retorna el nombre del controlador.
     * @return the name
     */
    public String getName() {
        // The name is whatever the controller's toString yields.
        return getController().toString();
    }

    /**
     * Retorna el numero del controlador.
     * @return the number
     */
    public String getNumber() {
        // Plain decimal text of the device number, e.g. 42 gives "42", unlike the zero-padded
        // getJunction.
        return String.valueOf(getController().getDeviceInformation().number);
    }

    /**
     * Retorna el estado general del controlador.
     * @return the state
     */
    public String getState() {
        // Starts from "Unknown", so an offline controller, a missing general block and a state
        // outside 1 to 3 all give the same key. Only the chosen key goes through
        // Shared.getMessage.
        String output = "Unknown";

        if (!isOffline() && getStatusGeneral().isPresent()) {
            switch (getStatusGeneral().get().state) {
                case 1:
                    output = "Startup";
                    break;
                case 2:
                    output = "Colors";
                    break;
                case 3:
                    output = "Flashing";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * Retorna el valor entero del estado general del controlador.
     * @return the rawState
     */
    public int getRawState() {
        // Unlike getState, this ignores isOffline and returns 0 when the general block is absent,
        // so a missing block looks the same as a stored state of 0.
        return getStatusGeneral().isPresent() ? getStatusGeneral().get().state : 0;
    }

    /**
     * Retorna la severidad de la mayor alarma presente.
     * solo en caso de tener alarmas.
     * @return the alarmState
     */
    public int getAlarmState() {
        return controller.getServerityAlarm();
    }

    /**
     * Retorna el numero del plan actual.
     * @return the plan
     */
    public String getPlan() {
        // Three outcomes: offline gives the "Unknown" message, a missing plan block gives ""
        // through the Integer.MIN_VALUE marker from getPlanInt, and otherwise the plan number as
        // text, e.g. 4 gives "4".
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }
        return (getPlanInt() == Integer.MIN_VALUE) ? "" : String.valueOf(getPlanInt());
    }

    /**
     * Retorna el numero del plan actual como entero para ser usado en la creacion
     * de grupos de datos.
     * @return the plan
     */
    public int getPlanInt() {
        // Integer.MIN_VALUE marks a missing plan block. getPlan, getCycleInt and grouping callers
        // test for that exact value.
        return getStatusPlan().isPresent() ? getStatusPlan().get().number : Integer.MIN_VALUE;
    }

    /**
     * Retorna el numero del cilo de semaforizacion relacionado al numero del plan
     * actual.
     * @return the cycle
     */
    public String getCycle() {
        // Same three-way pattern as getPlan, using the marker returned by getCycleInt.
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }
        return (getCycleInt() == Integer.MIN_VALUE) ? "" : String.valueOf(getCycleInt());
    }

    /**
     * Retorna el numero del cilo de semaforizacion relacionado al numero del plan
     * actual como entero para ser usado en la creacion
     * de grupos de datos.
     * @return the cycle
     */
    public int getCycleInt() {
        // The cycle comes from configuration, not status: the current plan number from getPlanInt
        // selects a program, and that program's cycle is returned.
        Optional<RTZ32_Configuration> configurationOpt = getConfiguration();

        if (configurationOpt.isPresent()) {
            // When the plan block is missing, this lookup receives Integer.MIN_VALUE. A result
            // counts only if getProgram returns a non-null program; otherwise control falls
            // through to the marker below.
            RTZ32_Configuration_Program program = configurationOpt.get().getProgram(getPlanInt());
            if (program != null) {
                return program.cycle;
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Retorna el offset del plan actual.
     * @return the planOffset
     */
    public String getOffset() {
        // Same three-way pattern as getPlan, using getOffseInt.
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }
        return (getOffseInt() == Integer.MIN_VALUE) ? "" : String.valueOf(getOffseInt());
    }

    /**
     * Retorna el offset del plan actual como entero para ser usado en la creacion
     * de grupos de datos.
     * @return the planOffset
     */
    public int getOffseInt() {
        // Offset of the current plan, taken from the same plan block as getPlanInt, with
        // Integer.MIN_VALUE for a missing block.
        return getStatusPlan().isPresent() ? getStatusPlan().get().offset : Integer.MIN_VALUE;
    }

    /**
     * Retorna el modo de control actual del controlador.
     * @return the controlMode
     */
    public String getControlMode() {
        // The offline check short-circuits before the general block is read.
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }

        String output = "Unknown";
        if (getStatusGeneral().isPresent()) {
            // Control 1 maps to "Local" and 2 to "Computer". Any other value, or a missing block,
            // leaves "Unknown". The state renderer below uses the same two values to pick local or
            // computer icons.
            switch (getStatusGeneral().get().control) {
                case 1:
                    output = "Local";
                    break;
                case 2:
                    output = "Computer";
                    break;
                default:
                    break;
            }
        }
        return Shared.getMessage(output);
    }

    /**
     * Retorna centralizado o no centralizado.
     * @see #getControlMode()
     * @return the centralizedStatus
     */
    public String getCentralizedStatus() {
        // Unlike many getters, this does not check isOffline. A missing centralized block gives ""
        // (still passed to Shared.getMessage); otherwise the flag gives "Yes" or "No".
        String output = "";

        Optional<RTZ32_Status_Centralized> centralizedOpt = getRTZ32Centralized();
        if (centralizedOpt.isPresent()) {
            output = centralizedOpt.get().centralized ? "Yes" : "No";
        }

        return Shared.getMessage(output);
    }

    /**
     * Retorna la direccion ip del controlador.
     * @return the ip
     */
    public String getIp() {
        // Empty string when the information block cannot be read; otherwise the connection address
        // exactly as stored.
        return getInformation().isPresent() ? getInformation().get().connection.address : "";
    }

    /**
     * Retorna el puerto de conexion del controlador.
     * @return the port
     */
    public String getPort() {
        // The data port is turned into text, e.g. 5000 gives "5000"; "" when the information block
        // is missing.
        return getInformation().isPresent() ? String.valueOf(getInformation().get().connection.dataPort) : "";
    }

    /**
     * Retorna el tipo de controlador.
     * @return the controllerT
     */
    public String getControllerT() {

        // Only the three listed type strings pass through unchanged. Any other type, or missing
        // information, gives "Unknown".
        String output = "Unknown";

        if (getInformation().isPresent()) {
            switch (getInformation().get().type) {
                case "RMZ":
                    output = "RMZ";
                    break;
                case "RTZ":
                    output = "RTZ";
                    break;
                case "RMS":
                    output = "RMS";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the controllerType
     */
    public String getControllerType() {
        // Maps information modes 1 to 7 onto centralization descriptions; an unlisted mode or
        // missing information gives "". Mode 6, "Non Centralized", is also the mode that makes the
        // state renderer show its non-centralized icon.
        String output = "";

        if (getInformation().isPresent()) {
            switch (getInformation().get().mode) {
                case 1:
                    output = "Centralized";
                    break;
                case 2:
                    output = "Centralized trolley";
                    break;
                case 3:
                    output = "Centralized master";
                    break;
                case 4:
                    output = "Centralized slave";
                    break;
                case 5:
                    output = "Centralized master-slave";
                    break;
                case 6:
                    output = "Non Centralized";
                    break;
                case 7:
                    output = "Centralized slave-master";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * Retorna el modo de plan actual.
     * @return the planStatus
     */
    public String getPlanStatus() {

        // Same mapping as getPlanMode, written with a local result variable. Neither method checks
        // isOffline.
        String output = "Unknown";

        if (getStatusGeneral().isPresent()) {
            switch (getStatusGeneral().get().planMode) {
                case 1:
                    output = "Forced";
                    break;
                case 2:
                    output = "Online orders";
                    break;
                case 3:
                    output = "Delayed orders";
                    break;
                case 4:
                    output = "Timetable";
                    break;
                case 5:
                    output = "Dynamic selection";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the synchroType
     */
    public String getSynchroType() {

        String output = "Unknown";

        // Presence of the general block is checked through the Optional, then synchronismType is
        // read again directly from the device status. Values 0 to 3 are mapped and anything else
        // stays "Unknown".
        if (getStatusGeneral().isPresent()) {
            switch (controller.getDeviceStatus().rtz32.general.synchronismType) {
                case 0:
                    output = "Unsynchronizable";
                    break;
                case 1:
                    output = "1";
                    break;
                case 2:
                    output = "2";
                    break;
                case 3:
                    output = "3";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the synchroState
     */
    public String getSynchroState() {
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }

        String output = "Unknown";

        // Needs both the general and the realtime block, but the state itself comes from realtime.
        // Value 1 means "Yes", 2 means "No", and other values stay "Unknown".
        if (getStatusGeneral().isPresent() && getRTZ32Realtime().isPresent()) {
            switch (getRTZ32Realtime().get().synchronismState) {
                case 1:
                    output = "Yes";
                    break;
                case 2:
                    output = "No";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the synchroMode
     */
    public String getSynchroMode() {
        // Appends each true flag as its message followed by a comma, then trims the final comma.
        // For example, semiactuated and master set gives "Semiactuated,Master" built from their
        // messages. With no flag set, or no general block, the result is "".
        String output = "";

        if (getStatusGeneral().isPresent()) {

            // automaticSemiactuated
            if (getStatusGeneral().get().semiactuated) {
                output += Shared.getMessage("Semiactuated") + ",";
            }

            // automaticActuated
            if (getStatusGeneral().get().actuated) {
                output += Shared.getMessage("Actuated") + ",";
            }

            // slave
            if (getStatusGeneral().get().slave) {
                output += Shared.getMessage("Slave") + ",";
            }

            // master
            if (getStatusGeneral().get().master) {
                output += Shared.getMessage("Master") + ",";
            }

            // microRegulation
            if (getStatusGeneral().get().microregulated) {
                output += Shared.getMessage("Microregulation") + ",";
            }
        }

        if ("".equals(output)) {
            output = "";
        } else if (output.endsWith(",")) {
            output = output.substring(0, output.length() - 1);
        }

        // The already joined text is passed through Shared.getMessage a second time.
        return Shared.getMessage(output);
    }

    /**
     * @return the emergency
     */
    public boolean getEmergency() {
        // Returns false when the general block is missing, so a missing block reads the same as no
        // emergency.
        return getStatusGeneral().isPresent() ? getStatusGeneral().get().emergency : false;
    }

    /**
     * @return the planTimestamp
     */
    public long getPlanTimestamp() {
        return getStatusPlan().isPresent() ? -1 : 0L;
    }

    /**
     * Retorna la fecha y hora de la ultima asignacion de plan.
     * @see #getPlanTimestamp()
     * @return the planTimestampFormatted
     */
    public String getPlanTimestampFormatted() {
        return getPlanTimestamp() == 0 ? "" : dateFormat.format(getPlanTimestamp());
    }

    /**
     * Retorna la fecha y hora de la ultima distribucion al controlador realizada
     * por el computador central.
     * @return the lastDistributionDate 0 si no hay una ultima distribucion
     *         realizada
     */
    public long getLastDistributionTimestamp() {
        // Millisecond timestamp from the status datetime block. It is 0 both when the block is
        // missing and when the block stores 0, and the formatted variant prints "" for it.
        return getDatetime().isPresent() ? getDatetime().get().timestampDistribution : 0L;
    }

    /**
     * Retorna la fecha y hora de la ultima distribucion al controlador realizada
     * por el computador central.
     * @see #getLastDistributionTimestamp()
     * @return the lastDistributionTimestampFormatted
     */
    public String getLastDistributionTimestampFormatted() {
        return getLastDistributionTimestamp() == 0 ? "" : dateFormat.format(getLastDistributionTimestamp());
    }

    /**
     * Retorna la fecha y hora de la ultima distribucion del mapa al controlador.
     * @return the lastDistributionMapTimestamp 0 si no se a realizado una
     *         distribucion del mapa a este controlador
     */
    public long getLastDistributionMapTimestamp() {
        return 0;
    }

    /**
     * Retorna las etapas que se apagas debido al algoritmo de DPS o a otras causas.
     * @return the trollyState
     */
    public String getTrolleyState() {
        // Offline short-circuit. Otherwise "" is the default for a missing realtime block or a
        // missing trolley.
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }

        String output = "";

        if (getRTZ32Realtime().isPresent()) {
            if (getRTZ32Realtime().get().trolley != null) {
                RTZ32_Realtime_Trolley trolley = getRTZ32Realtime().get().trolley;

                // Flags are checked in priority order, so when both algorithm and saturation are
                // set, only "Algorithm" is reported.
                if (trolley.algorithm) {
                    output = "Algorithm";
                } else if (trolley.saturation) {
                    output = "Saturation";
                } else if (trolley.tmax) {
                    output = "TMAX";
                } else {
                    output = "";
                }
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * Retorna el estado de la grabacion de muestras actual.
     * @return the recordingState
     */
    public String getRecordingState() {
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }

        // Defaults to "Unknown" for a missing realtime block or an unlisted code, while code 0
        // explicitly maps to "". This keeps "nothing recording" and "cannot tell" apart.
        String output = "Unknown";

        if (getRTZ32Realtime().isPresent()) {
            switch (getRTZ32Realtime().get().recording) {
                case 0:
                    output = "";
                    break;
                case 1:
                    output = "CCT";
                    break;
                case 2:
                    output = "CC485";
                    break;
                case 3:
                    output = "GUI";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * Retorna la inhibicion de demandas de trolley.
     * @return the inhDemands
     */
    public String getInhDemands() {
        if (isOffline()) {
            return Shared.getMessage("Unknown");
        }

        // Here a missing general block gives "" rather than "Unknown". Codes 0 to 3 map to
        // inhibition descriptions; the text for code 2 differs from the one the pending and
        // forcing variants use.
        String output = "";
        if (getStatusGeneral().isPresent()) {
            switch (getStatusGeneral().get().trolleyDemands) {
                case 0:
                    output = "No demands inhibition";
                    break;
                case 1:
                    output = "DPS emergency cancelation";
                    break;
                case 2:
                    output = "Emergency cancelation";
                    break;
                case 3:
                    output = "Not allowed";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the detectors
     */
    public int getDetectors() {
        return 0;
    }

    /**
     * @return the lastFirmwareRequestTimestamp in milliseconds
     */
    public long getLastFirmwareRequestTimestamp() {
        // Firmware timestamp in milliseconds from configuration; 0 when configuration cannot be
        // read.
        return getConfiguration().isPresent() ? getConfiguration().get().firmwareTimestamp : 0;
    }

    /**
     * @return the last distribution timestamp in milliseconds
     */
    public long getLastDistribution() {
        // Reads lastDistributionTimestamp from the general part of the RTZ32 status; 0 when the
        // status block is missing.
        return getStatusRTZ32().isPresent() ? getStatusRTZ32().get().general.lastDistributionTimestamp : 0;
    }

    /**
     * Retorna la version del firmware de este sitio.
     * @return the firmwareVersion
     */
    public int getFirmwareVersion() {
        // Raw firmware version number from configuration; 0 when configuration cannot be read.
        return getConfiguration().isPresent() ? getConfiguration().get().firmwareVersion : 0;
    }

    /**
     * @return the map
     */
    public String getMap() {
        return "";
    }

    /**
     * Retorna el modo destelleo para este controlador.
     */
    public String getFlashing() {

        // Code 0 gives "", codes 1 to 4 name what drives the flashing, and an unlisted code or
        // missing general block gives "Unknown".
        String output = "Unknown";
        if (getStatusGeneral().isPresent()) {

            switch (getStatusGeneral().get().flashing) {
                case 0:
                    output = "";
                    break;
                case 1:
                    output = "Keyguard";
                    break;
                case 2:
                    output = "Computer";
                    break;
                case 3:
                    output = "Timetable";
                    break;
                case 4:
                    output = "Alarm";
                    break;
                default:
                    break;
            }
        }

        return Shared.getMessage(output);
    }

    /**
     * @return the messageReceptionError
     */
    public boolean getMessageReceptionError() {
        // The error flag lives on the trolley part of realtime. Returns false when realtime or its
        // trolley is missing.
        return getRTZ32Realtime().isPresent() && getRTZ32Realtime().get().trolley != null
                ? getRTZ32Realtime().get().trolley.messageReceptionError : false;
    }

    /**
     * @return the controller
     */
    public RTZ32_Controller getController() {
        return controller;
    }

    /**
     * @return the timestampUpdated in milliseconds
     */
    public long getTimestampUpdated() {
        // Checks that datetime is non-null before reading it; any other failure prints the stack
        // trace and falls back to 0. The field read is timestampDistribution, the same one
        // getLastDistributionTimestamp returns.
        try {
            return (getStatusRTZ32().isPresent() && getStatusRTZ32().get().datetime != null)
                    ? getStatusRTZ32().get().datetime.timestampDistribution
                    : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @return the timestampUpdatedFormatted
     */
    public String getTimestampUpdatedFormatted() {
        return getTimestampUpdated() == 0 ? "" : dateFormat.format(getTimestampUpdated());
    }

    /**
     * @return the timestampLastDistribution
     */
    public String getTimestampLastDistribution() {
        // Formats the configuration's recordingTimestamp. Returns "" when configuration is missing
        // or the timestamp is 0.
        return getConfiguration().isPresent() && getConfiguration().get().recordingTimestamp != 0
                ? dateFormat.format(getConfiguration().get().recordingTimestamp)
                : "";
    }

    public void setArea(RTZ32_Area area) {
        this.area = area;
    }

    /**
     * @return the planMode
     */
    public String getPlanMode() {
        // Returns directly from each case. An unlisted mode or missing general block falls through
        // to "Unknown".
        if (getStatusGeneral().isPresent()) {
            switch (getStatusGeneral().get().planMode) {
                case 1:
                    return Shared.getMessage("Forced");
                case 2:
                    return Shared.getMessage("Online orders");
                case 3:
                    return Shared.getMessage("Delayed orders");
                case 4:
                    return Shared.getMessage("Timetable");
                case 5:
                    return Shared.getMessage("Dynamic selection");
                default:
                    break;
            }
        }
        return Shared.getMessage("Unknown");
    }

    /**
     * Retorna el control solicitado de la tarea pendiente, si existe.
     * @see RTZ32_Status_Pendings#control
     * @return the pendingControl
     */
    public String getPendingControl() {
        // Pending getters share one pattern. The try covers both Optional.get on an empty pendings
        // block and a null nested part, so any failure, like an unlisted code, leaves "". Unlike
        // the status getters, each case's text goes through Shared.getMessage and "" is returned
        // as is.
        String output = "";

        try {
            switch (getRTZ32Pendings().get().control) {
                case 1:
                    output = Shared.getMessage("Local");
                    break;
                case 2:
                    output = Shared.getMessage("Computer");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#computerMode
     * @return
     */
    public String getPendingComputerModeSynchro() {
        String output = "";

        try {
            // Synchronism 0 gets its own key, while 1 to 3 are passed as plain digits.
            switch (getRTZ32Pendings().get().computerMode.synchronism) {
                case 0:
                    output = Shared.getMessage("No sincronizable");
                    break;
                case 1:
                    output = Shared.getMessage("1");
                    break;
                case 2:
                    output = Shared.getMessage("2");
                    break;
                case 3:
                    output = Shared.getMessage("3");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#computerMode
     * @return
     */
    public String getPendingComputerModeBusDemands() {
        String output = "";

        try {
            // busDemands 1 is "Activated" and 0 is "Deactivated"; any other value gives "".
            switch (getRTZ32Pendings().get().computerMode.busDemands) {
                case 1:
                    output = Shared.getMessage("Activated");
                    break;
                case 0:
                    output = Shared.getMessage("Deactivated");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#computerMode
     * @return
     */
    public String getPendingComputerModeActuated() {
        String output = "";

        try {
            // Once the nested computerMode is reachable, the boolean always yields "Yes" or "No".
            // The result is "" only when reading it fails.
            output = getRTZ32Pendings().get().computerMode.actuated ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#computerMode
     * @return
     */
    public String getPendingComputerModeSemiactuated() {
        String output = "";

        try {
            output = getRTZ32Pendings().get().computerMode.semiactuated ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#computerMode
     * @return
     */
    public String getPendingTrolleyDemands() {
        String output = "";

        try {
            // Same four inhibition codes as getInhDemands, read from the pending computerMode;
            // unlisted codes give "".
            switch (getRTZ32Pendings().get().computerMode.trolleyDemands) {
                case 0:
                    output = Shared.getMessage("No demands inhibition");
                    break;
                case 1:
                    output = Shared.getMessage("DPS emergency cancelation");
                    break;
                case 2:
                    output = Shared.getMessage("Demands emergency cancelation");
                    break;
                case 3:
                    output = Shared.getMessage("Not allowed");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#centralized
     * @return
     */
    public String getPendingCentralized() {
        String output = "";

        try {
            // The centralized flag sits one level deeper, inside the pending centralized part.
            output = getRTZ32Pendings().get().centralized.centralized ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#colorsMode
     * @return
     */
    public String getPendingColorsMode() {
        String output = "";

        try {
            // Only colors modes 2 and 3 have text, matching the numbering getState uses for
            // "Colors" and "Flashing".
            switch (getRTZ32Pendings().get().colorsMode) {
                case 2:
                    output = Shared.getMessage("Colors");
                    break;
                case 3:
                    output = Shared.getMessage("Flashing");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#plan
     * @return
     */
    public String getPendingPlanNumber() {
        String output = "";

        try {
            // String.valueOf gives the number as text, e.g. 12 gives "12". The result is "" only
            // when pendings or its plan part cannot be read.
            output = String.valueOf(getRTZ32Pendings().get().plan.number);
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Pendings#plan
     * @return
     */
    public String getPendingPlanOffset() {
        String output = "";

        try {
            output = String.valueOf(getRTZ32Pendings().get().plan.offset);
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#control
     * @return
     */
    public String getForcingControl() {
        // Forcing getters mirror the pending ones but read the forcings block. They return "" on
        // any failure or unlisted code.
        String output = "";

        try {
            switch (getRTZ32Forcings().get().control) {
                case 1:
                    output = Shared.getMessage("Local");
                    break;
                case 2:
                    output = Shared.getMessage("Computer");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#computerMode
     * @return
     */
    public String getForcingComputerModeSynchro() {
        String output = "";

        try {
            switch (getRTZ32Forcings().get().computerMode.synchronism) {
                case 0:
                    output = Shared.getMessage("No sincronizable");
                    break;
                case 1:
                    output = Shared.getMessage("1");
                    break;
                case 2:
                    output = Shared.getMessage("2");
                    break;
                case 3:
                    output = Shared.getMessage("3");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#computerMode
     * @return
     */
    public String getForcingComputerModeActuated() {
        String output = "";

        try {
            output = getRTZ32Forcings().get().computerMode.actuated ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#computerMode
     * @return
     */
    public String getForcingComputerModeSemiactuated() {
        String output = "";

        try {
            output = getRTZ32Forcings().get().computerMode.semiactuated ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#computerMode
     * @return
     */
    public String getForcingTrolleyDemands() {
        String output = "";

        try {
            switch (getRTZ32Forcings().get().computerMode.trolleyDemands) {
                case 0:
                    output = Shared.getMessage("No demands inhibition");
                    break;
                case 1:
                    output = Shared.getMessage("DPS emergency cancelation");
                    break;
                case 2:
                    output = Shared.getMessage("Demands emergency cancelation");
                    break;
                case 3:
                    output = Shared.getMessage("Not allowed");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#centralized
     * @return
     */
    public String getForcingCentralized() {
        String output = "";

        try {
            // Same two-level read as getPendingCentralized, taken from the forcings block.
            output = getRTZ32Forcings().get().centralized.centralized ? Shared.getMessage("Yes")
                    : Shared.getMessage("No");
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#colorsMode
     * @return
     */
    public String getForcingColorsMode() {
        String output = "";

        try {
            switch (getRTZ32Forcings().get().colorsMode) {
                case 2:
                    output = Shared.getMessage("Colors");
                    break;
                case 3:
                    output = Shared.getMessage("Flashing");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#plan
     * @return
     */
    public String getForcingPlanNumber() {
        String output = "";

        try {
            output = String.valueOf(getRTZ32Forcings().get().plan.number);
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#plan
     * @return
     */
    public String getForcingPlanOffset() {
        String output = "";

        try {
            output = String.valueOf(getRTZ32Forcings().get().plan.offset);
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * @see RTZ32_Status_Forcings#computerMode
     * @return
     */
    public String getForcingBusPriority() {
        String output = "";

        try {
            // Unlike getPendingComputerModeBusDemands, the raw busDemands number is returned as
            // text, e.g. 1 gives "1".
            output = String.valueOf(getRTZ32Forcings().get().computerMode.busDemands);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status_Plan> getStatusPlan() {
        // Optional.of rejects null with a NullPointerException, and the catch also absorbs
        // failures from a null device status or RTZ32 block, so each such case ends as
        // Optional.empty. The helpers below follow the same pattern for their own block.
        Optional<RTZ32_Status_Plan> output = Optional.empty();

        try {
            output = Optional.of(controller.getDeviceStatus().rtz32.plan);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status_DateTime> getDatetime() {
        Optional<RTZ32_Status_DateTime> output = Optional.empty();

        try {
            // Datetime block, holding the distribution timestamp that getLastDistributionTimestamp
            // reads.
            output = Optional.of(controller.getDeviceStatus().rtz32.datetime);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Configuration> getConfiguration() {
        Optional<RTZ32_Configuration> output = Optional.empty();

        try {
            // Configuration block rather than status, read by getCycleInt, the firmware getters
            // and getTimestampLastDistribution.
            output = Optional.of(controller.getDeviceConfiguration().rtz32);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status_Centralized> getRTZ32Centralized() {
        Optional<RTZ32_Status_Centralized> output = Optional.empty();

        try {
            // Centralized block, read only by getCentralizedStatus.
            output = Optional.of(controller.getDeviceStatus().rtz32.centralized);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status> getStatusRTZ32() {
        Optional<RTZ32_Status> output = Optional.empty();

        try {
            // Whole RTZ32 status, used when a getter needs more than one of its parts.
            output = Optional.of(controller.getDeviceStatus().rtz32);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_ControllerStatus> getStatusDevice() {
        Optional<RTZ32_ControllerStatus> output = Optional.empty();

        try {
            output = Optional.of(controller.getDeviceStatus());
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Controller> getDevice() {
        Optional<RTZ32_Controller> output = Optional.empty();

        try {
            output = Optional.of(controller);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status_General> getStatusGeneral() {
        Optional<RTZ32_Status_General> output = Optional.empty();

        try {
            // General block: state, control, plan mode, flashing, synchronism flags and emergency
            // are all read from here.
            output = Optional.of(controller.getDeviceStatus().rtz32.general);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Realtime> getRTZ32Realtime() {
        Optional<RTZ32_Realtime> output = Optional.empty();

        try {
            // Realtime block, the source of synchronism state, trolley flags and recording state.
            output = Optional.of(controller.getDeviceRealtime().rtz32);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_Status_Pendings> getRTZ32Pendings() {
        Optional<RTZ32_Status_Pendings> output = Optional.empty();

        try {
            // Pendings block, read by every getPending getter.
            output = Optional.of(controller.getDeviceStatus().rtz32.pendings);
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * Public, unlike the other helpers, so code outside the class can read the forcings block as
     * an Optional.
     */
    public Optional<RTZ32_Status_Forcings> getRTZ32Forcings() {
        Optional<RTZ32_Status_Forcings> output = Optional.empty();

        try {
            output = Optional.of(controller.getDeviceStatus().rtz32.forcings);
        } catch (Exception e) {
        }

        return output;
    }

    private Optional<RTZ32_ControllerInformation> getInformation() {
        Optional<RTZ32_ControllerInformation> output = Optional.empty();

        try {
            // Device information holds the type, mode and connection details.
            output = Optional.of(controller.getDeviceInformation());
        } catch (Exception e) {
        }

        return output;
    }

    private boolean isOffline() {

        // Returns true when the device status code is 5, 7, 8 or 9. These are the only codes the
        // display getters treat as offline; the state renderer also singles out 5, 7 and 9.
        return (controller.getDeviceStatus().status == 9
                || controller.getDeviceStatus().status == 7
                || controller.getDeviceStatus().status == 8
                || controller.getDeviceStatus().status == 5);
    }

    /**
     * Clase usada para renderizar las estado del controlador en una {@link FlatTable}
     */
    protected static class MyStateCellRender extends FlatCellRender {

        /**
         * Icons are loaded once per class from 8x8 resources. Each "_semi" variant is chosen
         * instead of its plain one when the controller is semiactuated.
         */
        private static final ImageIcon computer_control = Resources.getResourceIcon("data/art.client/icons/8x8/computer_control.png");
        private static final ImageIcon computer_control_semi = Resources.getResourceIcon("data/art.client/icons/8x8/computer_control_semi.png");
        private static final ImageIcon flashing_yellow = Resources.getResourceIcon("data/art.client/icons/8x8/flashing_yellow.png");
        private static final ImageIcon flashing_yellow_semi = Resources.getResourceIcon("data/art.client/icons/8x8/flashing_yellow_semi.png");
        private static final ImageIcon local_control = Resources.getResourceIcon("data/art.client/icons/8x8/local_control.png");
        private static final ImageIcon local_control_semi = Resources.getResourceIcon("data/art.client/icons/8x8/local_control_semi.png");
        private static final ImageIcon non_centralized = Resources.getResourceIcon("data/art.client/icons/8x8/non_centralized.png");
        private static final ImageIcon offline_controller = Resources.getResourceIcon("data/art.client/icons/8x8/offline_controller.png");
        private static final ImageIcon offline_manual = Resources.getResourceIcon("data/art.client/icons/8x8/offline_manual.png");
        private static final ImageIcon offline_manual_semi = Resources.getResourceIcon("data/art.client/icons/8x8/offline_manual_semi.png");

        /**
         * Copies the cell font, opacity and colours from the table look to the two inherited
         * labels and centres them: one label for normal rows, one for selected rows.
         */
        public MyStateCellRender(FlatTable table) {
            super(table);
            flatLabel.getLook().font = flatTable.getLook().cellFont;
            flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
            flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
            flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
            flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

            flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
            flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
            flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
            flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
            flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The same two label objects are reused for every cell, so the icon is cleared first
            // to keep a previous cell's icon from carrying over.
            FlatLabel outputLabel = isSelected ? flatLabelSelected : flatLabel;
            outputLabel.setIcon(null);

            try {
                // The cell value must be an Optional holding the controller. A wrong type, an
                // empty Optional or any null along the way lands in the catch and shows the
                // offline icon.
                Optional<RTZ32_Controller> device = (Optional<RTZ32_Controller>) value;
                Optional<RTZ32_ControllerStatus> statusOpt = Optional.of(device.get().getDeviceStatus());

                int controllerStatus = statusOpt.get().status;

                // Mode 6 takes precedence over every status check and always shows the
                // non-centralized icon.
                if (device.get().getDeviceInformation().mode == 6) {
                    outputLabel.setIcon(non_centralized);
                } else {

                    // calculamos el bliking del icono
                    boolean semiactuated = statusOpt.get().rtz32.general.semiactuated;
                    // The icon blinks with wall-clock seconds: it is shown on even seconds and
                    // cleared on odd ones, so what a repaint shows depends on when it happens.
                    boolean even = Calendar.getInstance().get(Calendar.SECOND) % 2 == 0;

                    // The order of checks decides the icon: status 7 or 9 first, then general
                    // state 3, then status 5, then the plain control mode. Example: status 7,
                    // control 2 and semiactuated at second 14 shows computer_control_semi; at
                    // second 15 no icon is shown.
                    if (controllerStatus == 7 || controllerStatus == 9) {
                        if (even) {
                            // A control value other than 1 or 2 leaves the label without an icon,
                            // even on an even second.
                            if (statusOpt.get().rtz32.general.control == 2) {
                                outputLabel.setIcon(semiactuated ? computer_control_semi : computer_control);
                            } else if (statusOpt.get().rtz32.general.control == 1) {
                                outputLabel.setIcon(semiactuated ? local_control_semi : local_control);
                            }
                        } else {
                            outputLabel.setIcon(null);
                        }
                    } else if (statusOpt.get().rtz32.general.state == 3) {
                        if (even) {
                            outputLabel.setIcon(semiactuated ? flashing_yellow_semi : flashing_yellow);
                        } else {
                            outputLabel.setIcon(null);
                        }
                    } else if (controllerStatus == 5) {
                        // Status 5 shows a steady manual icon with no blinking.
                        outputLabel.setIcon(semiactuated ? offline_manual_semi : offline_manual);
                    } else if (statusOpt.get().rtz32.general.control == 2) {
                        outputLabel.setIcon(semiactuated ? computer_control_semi : computer_control);
                    } else if (statusOpt.get().rtz32.general.control == 1) {
                        outputLabel.setIcon(semiactuated ? local_control_semi : local_control);
                    }
                }

            } catch (Exception e) {
                outputLabel.setIcon(offline_controller);
            }

            return outputLabel;
        }
    }

    /**
     * Renders an int alarm severity cell as the icon ModelGUI.getIconDeviceAlarms returns for it.
     */
    protected static class MyAlarmCellRender extends FlatCellRender {
        /**
         * These are this renderer's own labels, declared here and styled in the constructor like
         * the state renderer's.
         */
        private FlatLabel flatLabel = new FlatLabel();
        private FlatLabel flatLabelSelected = new FlatLabel();
        private ImageIcon[] alarmSeverityURL;

        public MyAlarmCellRender(FlatTable flatTable) {
            super(flatTable);

            flatLabel.getLook().font = flatTable.getLook().cellFont;
            flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
            flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
            flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
            flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

            flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
            flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
            flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
            flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
            flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;

            alarmSeverityURL = new ImageIcon[5];

            for (int i = 0; i < alarmSeverityURL.length; i++)
                alarmSeverityURL[i] = Resources.getResourceIcon(
                        "data/art.client/icons/16x16/" + "alarm_%n.png".replace("%n", String.valueOf(i + 1)));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The value is unboxed to int, so a null or non-Integer cell value throws here.
            int severity = (int) value;
            FlatLabel result = isSelected ? flatLabelSelected : flatLabel;

            result.setIcon(ModelGUI.getIconDeviceAlarms(severity));
            // For a severity below 1, e.g. 0, a fresh label sharing the same look is returned
            // without an icon, instead of the reused label, which keeps the icon just set on it.
            if (severity < 1) {
                FlatLabel label = new FlatLabel();
                label.setLook(result.getLook());
                return label;
            }

            return result;
        }
    }
}
