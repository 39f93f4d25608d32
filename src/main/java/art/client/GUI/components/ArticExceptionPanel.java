package art.client.GUI.components;

import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextArea;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Shown in place of a panel that could not be built: the message, and the exception's trace when
 * there is one.
 */
public class ArticExceptionPanel extends FlatPanel {

	public ArticExceptionPanel(String message, Exception exception) {
		super();
		setLayout(new BorderLayout());

		FlatLabel label = new FlatLabel(message);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label, exception == null ? BorderLayout.CENTER : BorderLayout.NORTH);

		if (exception != null) {
			StringWriter trace = new StringWriter();
			exception.printStackTrace(new PrintWriter(trace));
			FlatTextArea textArea = new FlatTextArea();
			textArea.setText(trace.toString());
			textArea.setEditable(false);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
		}
	}
}
