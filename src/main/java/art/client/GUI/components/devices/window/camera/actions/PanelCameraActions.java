/*
 * Builds a 3x3 grid of pan, tilt and zoom buttons and a transcoder row with a selector and share
 * and stop-sharing buttons. Every button asks the device for an empty command object, fills one
 * field, and passes it to send. send calls the server and shows a toast with the outcome. reload
 * fills the transcoder selector from the client's device model with every VideoTranscoder, keeping
 * the previous selection.
 */
package art.client.GUI.components.devices.window.camera.actions;

import art.client.GUI.components.ArticPanel;
import art.client.invokes.InvokesCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.cctv.camera.commands.CameraCommandsTranscoder;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.SwingUtilities;

/**
 * Actions on a camera: pan, tilt and zoom moves, and sharing its video on a transcoder. Each
 * button sends one camera command at once.
 */
public class PanelCameraActions extends ArticPanel {

	private Camera device = null;
	private CameraCommands commands = null;
	private FlatComboBox comboTranscoder = null;

	public PanelCameraActions(Camera device, CameraCommands commands) {
		this.device = device;
		this.commands = commands;
		initialise();
		reload();
	}

	private void initialise() {
		FlatPanel panelPtz = new FlatPanel();
		// The grid fills row by row: zoom in, up, zoom out; left, stop, right; home, down, empty.
		// Each button sends the number given beside its label as the ptz code.
		panelPtz.setLayout(new GridLayout(3, 3, 4, 4));
		panelPtz.add(ptzButton("Zoom in", 7));
		panelPtz.add(ptzButton("Up", 1));
		panelPtz.add(ptzButton("Zoom out", 8));
		panelPtz.add(ptzButton("Left", 2));
		panelPtz.add(ptzButton("Stop", 0));
		panelPtz.add(ptzButton("Right", 4));
		panelPtz.add(ptzButton("Home", 5));
		panelPtz.add(ptzButton("Down", 3));
		// This empty panel fills the ninth cell so that Down stays in the middle column.
		panelPtz.add(new FlatPanel());

		FlatPanel panelTranscoder = new FlatPanel();
		panelTranscoder.setLayout(new GridLayout(1, 3, 4, 4));
		comboTranscoder = new FlatComboBox();
		panelTranscoder.add(comboTranscoder);
		FlatButton buttonShare = new FlatButton(Shared.getMessage("Share"));
		// The argument becomes the shared field of the transcoder command: 1 for Share, 0 for Stop
		// sharing.
		buttonShare.addActionListener(e -> transcoder(1));
		panelTranscoder.add(buttonShare);
		FlatButton buttonStop = new FlatButton(Shared.getMessage("Stop sharing"));
		buttonStop.addActionListener(e -> transcoder(0));
		panelTranscoder.add(buttonStop);

		setLayout(new BorderLayout());
		add(panelPtz, BorderLayout.CENTER);
		add(panelTranscoder, BorderLayout.SOUTH);
	}

	/**
	 * Each click builds a fresh command, so a value from an earlier click never carries into this
	 * one.
	 */
	private FlatButton ptzButton(String text, int code) {
		FlatButton button = new FlatButton(Shared.getMessage(text));
		button.addActionListener(e -> {
			CameraCommands command = newCommands();
			command.ptz = code;
			send(command);
		});
		return button;
	}

	/**
	 * Does nothing when no Device is selected, for example when the selector is empty and returns
	 * null. Otherwise it sends a single transcoder entry keyed by the transcoder's identifier.
	 */
	private void transcoder(int shared) {
		Object selected = comboTranscoder.getSelectedItem();
		if (!(selected instanceof Device)) {
			return;
		}
		CameraCommands command = newCommands();
		CameraCommandsTranscoder transcoder = new CameraCommandsTranscoder();
		transcoder.transcoder = ((Device) selected).getIdentifier();
		transcoder.shared = shared;
		command.ltranscoders.add(transcoder);
		send(command);
	}

	private CameraCommands newCommands() {
		return (CameraCommands) device.getDeviceCommandsEmpty();
	}

	/**
	 * Runs from a button's action listener, so it executes on the Swing event thread. A failure is
	 * reported in the toast with the exception's message instead of being thrown.
	 */
	private void send(CameraCommands command) {
		try {
			InvokesCamera.sendCommands(device, command);
			FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Command sent"), (byte) 0);
		} catch (Exception ex) {
			FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Command not sent") + ": " + ex.getMessage(), (byte) 2);
		}
	}

	@Override
	public void reload() {
		// The selection is captured before the items are replaced and restored afterwards, so a
		// later reload keeps the user's choice.
		Object selected = comboTranscoder.getSelectedItem();
		comboTranscoder.setItems(Shared.model.modelDevices.getDevices(VideoTranscoder.class.getName()).toArray());
		if (selected != null) {
			comboTranscoder.setSelectedItem(selected);
		}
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
