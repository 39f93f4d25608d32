package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.listener.CameraVideoRenderListenerClient;
import art.client.invokes.InvokesCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent;

/**
 * The live video of one camera, played by vlcj (libVLC). When libVLC cannot be loaded the panel
 * shows a message in place of the video and the rest of the window keeps working. Pan, tilt and
 * zoom moves are sent to the server as camera commands.
 */
public class PanelCameraVideoRenderFromClient extends FlatPanel {

	public boolean showOnlyMovement = false;

	private Camera camera = null;
	private ArticWindow window = null;
	private KeyListener keyListener = null;
	private EmbeddedMediaPlayerComponent mediaPlayerComponent = null;
	private FlatLabel labelMessage = null;
	private FlatLabel labelOverlay = null;
	private final List<CameraVideoRenderListenerClient> listeners = new ArrayList<>();
	private boolean playing = false;
	private Integer lastPtz = null;
	/** The last move sent; each move is sent after it, so a stop never overtakes its move. */
	private CompletableFuture<Void> ptzSending = CompletableFuture.completedFuture(null);

	public PanelCameraVideoRenderFromClient(Camera camera, KeyListener keyListener, ArticWindow window) {
		this.camera = camera;
		this.window = window;
		this.keyListener = keyListener;
		setLayout(new BorderLayout());
		labelOverlay = new FlatLabel("");
		labelOverlay.setVisible(false);
		add(labelOverlay, BorderLayout.NORTH);
		createMediaPlayer();
	}

	/**
	 * Builds the vlcj player; without libVLC the failure is caught and shown as a message.
	 */
	private void createMediaPlayer() {
		try {
			mediaPlayerComponent = new EmbeddedMediaPlayerComponent();
			mediaPlayerComponent.mediaPlayer().events().addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
				@Override
				public void playing(MediaPlayer mediaPlayer) {
					SwingUtilities.invokeLater(() -> firePlaying());
				}

				@Override
				public void stopped(MediaPlayer mediaPlayer) {
					SwingUtilities.invokeLater(() -> fireStopped());
				}

				@Override
				public void error(MediaPlayer mediaPlayer) {
					SwingUtilities.invokeLater(() -> fireError(Shared.getMessage("The video cannot be played")));
				}
			});
			add(mediaPlayerComponent, BorderLayout.CENTER);
			if (keyListener != null) {
				mediaPlayerComponent.videoSurfaceComponent().addKeyListener(keyListener);
			}
		} catch (Throwable ex) {
			mediaPlayerComponent = null;
			Logger.getLogger(PanelCameraVideoRenderFromClient.class.getName()).log(Level.WARNING, "libVLC not available: {0}", ex.toString());
			labelMessage = new FlatLabel(Shared.getMessage("Video not available: libVLC cannot be loaded"));
			labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
			add(labelMessage, BorderLayout.CENTER);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void reload(Camera camera) {
		this.camera = camera;
		if (labelOverlay.isVisible()) {
			enableOverlay(true);
		}
	}

	/**
	 * Plays the given media address, or the camera's default one when it is null.
	 */
	public void play(Camera camera, String mrl) {
		if (camera != null) {
			this.camera = camera;
		}
		if (this.camera == null) {
			return;
		}
		if (mrl == null || mrl.isEmpty()) {
			boolean multicast = this.camera.getDeviceInformation() != null && this.camera.getDeviceInformation().connection.defaultMulticast;
			mrl = this.camera.getMRL(0, multicast, Shared.isConnectionExternal);
		}
		if (mediaPlayerComponent == null) {
			fireError(Shared.getMessage("Video not available: libVLC cannot be loaded"));
			return;
		}
		playing = mediaPlayerComponent.mediaPlayer().media().play(mrl);
		if (playing) {
			for (CameraVideoRenderListenerClient listener : new ArrayList<>(listeners)) {
				listener.playing(this.camera, mrl);
			}
		} else {
			fireError(Shared.getMessage("The video cannot be played") + ": " + mrl);
		}
	}

	/**
	 * Stops the current media; a camera given here becomes the one played next.
	 */
	public void reloadMediaPlayer(Object object) {
		if (object instanceof Camera) {
			camera = (Camera) object;
		}
		stop();
	}

	public void stop() {
		if (mediaPlayerComponent != null) {
			mediaPlayerComponent.mediaPlayer().controls().stop();
		}
		if (playing) {
			playing = false;
			fireStopped();
		}
	}

	/**
	 * Sends one pan/tilt/zoom move (code 0 stops). A key held down repeats its press, so the same
	 * code is sent once until another code arrives.
	 */
	public void panTiltZoom(int code, boolean pressed) {
		if (camera == null || (lastPtz != null && lastPtz == code)) {
			return;
		}
		lastPtz = code;
		final Camera target = camera;
		ptzSending = ptzSending.thenRunAsync(() -> {
			try {
				CameraCommands commands = (CameraCommands) target.getDeviceCommandsEmpty();
				commands.ptz = code;
				InvokesCamera.sendCommands(target, commands);
			} catch (Exception ex) {
				lastPtz = null;
				Logger.getLogger(PanelCameraVideoRenderFromClient.class.getName()).log(Level.WARNING, null, ex);
			}
		});
	}

	/**
	 * Shows or hides the camera's name over the video.
	 */
	public void enableOverlay(boolean value) {
		labelOverlay.setText(camera == null ? "" : camera.toString() + (showOnlyMovement ? " (" + Shared.getMessage("movement") + ")" : ""));
		labelOverlay.setVisible(value);
		revalidate();
	}

	public void setShowOnlyMovement(boolean value) {
		showOnlyMovement = value;
		if (labelOverlay.isVisible()) {
			enableOverlay(true);
		}
	}

	public void setKeyListener(KeyListener keyListener) {
		if (this.keyListener != keyListener) {
			this.keyListener = keyListener;
			if (mediaPlayerComponent != null) {
				mediaPlayerComponent.videoSurfaceComponent().addKeyListener(keyListener);
			}
		}
		addKeyListener(keyListener);
		setFocusable(true);
	}

	public void addCameraVideoRenderListener(CameraVideoRenderListenerClient listener) {
		listeners.add(listener);
	}

	public void dispose() {
		stop();
		if (mediaPlayerComponent != null) {
			mediaPlayerComponent.release();
			mediaPlayerComponent = null;
		}
	}

	private void firePlaying() {
		playing = true;
	}

	private void fireStopped() {
		for (CameraVideoRenderListenerClient listener : new ArrayList<>(listeners)) {
			listener.stopped(camera);
		}
	}

	private void fireError(String message) {
		playing = false;
		if (labelMessage != null) {
			labelMessage.setText(message);
		}
		for (CameraVideoRenderListenerClient listener : new ArrayList<>(listeners)) {
			listener.error(camera, message);
		}
	}
}
