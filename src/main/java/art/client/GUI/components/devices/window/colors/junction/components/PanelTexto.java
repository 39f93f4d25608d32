/*
 * Read-only monospaced text area in a scroll pane. newLine appends one line and keeps the view on
 * the newest text, and clear empties it.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextArea;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;

/**
 * A read-only text panel that lines are appended to.
 */
public class PanelTexto extends FlatPanel {

	private FlatTextArea textArea = null;

	public PanelTexto() {
		textArea = new FlatTextArea();
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		setLayout(new BorderLayout());
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void clear() {
		textArea.setText("");
	}

	public void newLine(String line) {
		// A null line is written as an empty line.
		textArea.append((line == null ? "" : line) + "\n");
		// Moving the caret to the end makes the scroll pane follow the last appended line.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}
}
