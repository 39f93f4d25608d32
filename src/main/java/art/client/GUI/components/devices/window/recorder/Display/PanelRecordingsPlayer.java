/*
 * Builds the native player in the constructor when it can, and otherwise falls back to a message
 * label; the player is shared with the transport controller. play hands the export to the
 * controller, starts playback from the export's URL and starts a 500 ms timer that refreshes the
 * controller. stop halts both, and release also frees the native player for good.
 */
package art.client.GUI.components.devices.window.recorder.Display;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.model.devices.cctv.recording.types.RecorderExport;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.Timer;

import uk.co.caprica.vlcj.player.component.CallbackMediaPlayerComponent;

/**
 * Plays a recorder export from its URL with vlcj, with the transport controls below. When libVLC
 * cannot be loaded a message takes the video's place and nothing is played.
 */
public class PanelRecordingsPlayer extends ArticFlatPanel {

    /**
     * Null when libVLC could not be loaded, and after release; play, stop and isPlayerAvailable
     * all check it.
     */
    private CallbackMediaPlayerComponent mediaPlayerComponent = null;
    private final PanelRecordingsController panelRecordingsController = new PanelRecordingsController();
    private final FlatLabel labelMessage = new FlatLabel("");
    private final Timer timerUpdate;

    public PanelRecordingsPlayer() {
        labelMessage.getLook().horizontalAlignment = SwingConstants.CENTER;
        try {
            mediaPlayerComponent = new CallbackMediaPlayerComponent();
            panelRecordingsController.setMediaPlayerComponent(mediaPlayerComponent);
            setCenterComponent(mediaPlayerComponent);
        } catch (Throwable ex) {
            mediaPlayerComponent = null;
            Logger.getLogger(PanelRecordingsPlayer.class.getName()).log(Level.WARNING, "libVLC not available: {0}", ex.toString());
            labelMessage.setText(Shared.getMessage("Video not available: libVLC cannot be loaded"));
            setCenterComponent(labelMessage);
        }
        // Keeps the controls in step with the player while a recording is loaded.
        timerUpdate = new Timer(500, (evt) -> {
            // Exceptions from the refresh are dropped, so none of them reaches the event thread.
            try {
                panelRecordingsController.updateValues();
            } catch (Exception e) {
            }
        });
    }

    public PanelRecordingsController getPanelRecordingsController() {
        return panelRecordingsController;
    }

    public boolean isPlayerAvailable() {
        return mediaPlayerComponent != null;
    }

    public void play(RecorderExport export) {
        // Set first, even when nothing will play, so the controls always reflect the chosen
        // export.
        panelRecordingsController.setRecorderExport(export);
        // With no player, no export or no URL, it returns before the timer starts.
        if (mediaPlayerComponent == null || export == null || export.url == null) {
            return;
        }
        mediaPlayerComponent.mediaPlayer().media().play(export.url);
        timerUpdate.start();
    }

    public void stop() {
        // The timer stops first, so the control refreshes end along with playback.
        timerUpdate.stop();
        if (mediaPlayerComponent != null) {
            mediaPlayerComponent.mediaPlayer().controls().stop();
        }
    }

    /** Frees the native player; the panel cannot play afterwards. */
    public void release() {
        stop();
        if (mediaPlayerComponent != null) {
            mediaPlayerComponent.release();
            // Setting the field to null makes isPlayerAvailable false, makes play return early and
            // makes stop skip the player, so a second release does nothing.
            mediaPlayerComponent = null;
        }
    }
}
