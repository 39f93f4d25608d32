package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.client.gost.interfaces.IDetectionState;
import art.client.models.Shared;
import art.client.permissions.interfaces.IPermission;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToast;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Shows one detection of a device (subclasses build the view in getDetectionPanel and fill it in
 * reloadPanel) with a Save button below. Save sends the detection's next state, built by
 * getBodyContent, to the device's server (operation "setDetectionState": parameter "number", body the
 * state) after checking the permission the target state asks for. Only while editing.
 *
 * @param <T> the device
 * @param <D> the detection
 * @param <S> the detection summary (a table row)
 */
public abstract class AbstractPanelDetection<T extends Device, D, S> extends FlatPanel {

    protected final T device;
    protected final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected final List<IDetectionState> states;
    private final FlatButton buttonSave = new FlatButton(Gost.getMessage("Save"));
    private final List<Consumer<D>> lchangeListeners = new ArrayList<>();
    private D currentDetection;
    private S summary = null;
    private boolean editing = false;
    private boolean reloadFailed = false;

    public AbstractPanelDetection(T device, D detection, IDetectionState[] states) {
        this.device = device;
        this.states = new ArrayList<>(Arrays.asList(states));
        this.currentDetection = detection;

        buttonSave.setEnabled(false);
        buttonSave.addActionListener((evt) -> save());
        FlatPanel panelButtons = new FlatPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelButtons.setRaisedBorder(1, 0, 0, 0);
        panelButtons.add(buttonSave);

        setLayout(new BorderLayout());
        add(getDetectionPanel(), BorderLayout.CENTER);
        add(panelButtons, BorderLayout.SOUTH);

        // Subclass fields are set only after this constructor, so the first fill waits for the event
        // queue.
        SwingUtilities.invokeLater(() -> reload(detection));
    }

    /** Shows this detection (a new one or the current one again). */
    public void reload(D detection) {
        if (detection == null) {
            return;
        }
        currentDetection = detection;
        reloadFailed = false;
        try {
            reloadPanel(detection);
        } catch (Exception e) {
            e.printStackTrace();
            reloadFailed = true;
            showToastError(Gost.getMessage("Detection cannot be read"));
        }
        // Components built by the reload (e.g. a video's frame button) follow the edit state.
        setEditing(editing);
    }

    public D getCurrentDetection() {
        return currentDetection;
    }

    /** The Edit toggle of the window. */
    public void setEditing(boolean value) {
        editing = value;
        buttonSave.setEnabled(value && !reloadFailed);
        edit(value);
    }

    /** Told the new detection after every state it was sent (the detections table updates its row). */
    public void addDetectionChangedListener(Consumer<D> listener) {
        lchangeListeners.add(listener);
    }

    /** The table row this detection was opened from: Save reloads the detection through it. */
    public void setSummary(S summary) {
        this.summary = summary;
    }

    /** Nothing is kept between detections here; subclasses clear their own fields in reloadPanel. */
    protected void clearParameters() {
    }

    private void save() {
        try {
            Optional<String> error = validateChanges(currentDetection);
            if (error.isPresent()) {
                showToastError(error.get());
                return;
            }
            Object state = getBodyContent();
            // The permission of the state the detection goes to (e.g. violation); rule inferred from
            // IDetectionState.requiredPermission.
            Optional<Object> target = ArticSwingUtils.Reflection.getValueOpt("state", state);
            for (IDetectionState detectionState : states) {
                if (target.isPresent() && ((Number) target.get()).intValue() == detectionState.getStateValue()) {
                    Optional<IPermission> permission = detectionState.requiredPermission();
                    if (permission.isPresent() && !permission.get().visitable()) {
                        showToastError(Gost.getMessage("You do not have permission for this action"));
                        return;
                    }
                }
            }
            InteropParameters parameters = Gost.getConfiguration().getSessionParameters("setDetectionState");
            parameters.addParameter("number", String.valueOf(getDetectionIdentifier(currentDetection)));
            parameters.addBodycontent(state);
            Object response = device.invoke("art", parameters, 15 * 1000, Shared.isConnectionExternal).getResponse();
            if (Boolean.FALSE.equals(response)) {
                showToastError(Gost.getMessage("Detection cannot be updated"));
                return;
            }
            showToastInfo(Gost.getMessage("Detection updated"));
            if (summary != null) {
                reloadSummary(summary);
            }
            D detection = currentDetection;
            new ArrayList<>(lchangeListeners).forEach((listener) -> listener.accept(detection));
        } catch (Exception e) {
            e.printStackTrace();
            showToastError(e.getMessage());
        }
    }

    protected void showToastInfo(String message) {
        FlatToast.showToast(SwingUtilities.getWindowAncestor(this), message, (byte) 0);
    }

    protected void showToastError(String message) {
        FlatToast.showToast(SwingUtilities.getWindowAncestor(this), message, (byte) 2);
    }

    protected abstract void reloadPanel(D detection);

    protected abstract void edit(boolean value);

    protected abstract Component getDetectionPanel();

    protected abstract long getDetectionIdentifier(D detection);

    protected abstract Optional<String> validateChanges(D detection);

    /** Shows the latest data of the detection of this summary. */
    public abstract void reloadSummary(S detectionSummary);

    /** What Save sends: the detection's next state. */
    protected abstract Object getBodyContent();
}
