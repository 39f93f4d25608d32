/*
 * Edits one sign message in a form: name, folder and a text area whose rows become the document
 * lines, beside a board that draws the document as the sign would. setVmsGeneralCommandsMessage
 * loads a message, finds or creates its BoardDocument, and places the document in a new board
 * model. Typing rewrites the model's lines through textChanged. Save sends the name, the message
 * and the flushed document to the BoardListener. The message, the board model and the loading flag
 * are shared state: loading is set only while the fields are refilled.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages.board;

import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.devices.window.vms.general.actions.messages.board.model.VMSGraphic;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextArea;
import art.library.gui.flat.FlatTextField;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.vmsboard.BoardDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a message: its name, folder and text lines, with the board drawn as the sign shows it.
 * Save hands the message and its document to the board listener.
 */
public class PanelVmsEditorBoard extends FlatPanel {

	/** The drawn board; its model holds the document being edited. */
	public PanelBoard panelBoard = new PanelBoard();

	/**
	 * Sign information used to size a new document and to draw the realistic image;
	 * setVmsGeneralCommandsMessage replaces it.
	 */
	private VmsGeneralInformation vmsGeneralInformation = null;
	/**
	 * Message being edited, possibly null; Save writes the typed name into it before calling the
	 * listener.
	 */
	private VmsGeneralCommandsMessage vmsGeneralCommandsMessage = null;
	private final PanelVmsMessages panelVmsMessages;
	private BoardListener boardListener = null;
	private final FlatTextField fieldName = new FlatTextField();
	private final FlatTextField fieldFolder = new FlatTextField();
	private final FlatTextArea areaText = new FlatTextArea();
	/**
	 * True only while setVmsGeneralCommandsMessage fills the fields, so text events from that fill
	 * do not rewrite the document's lines.
	 */
	private boolean loading = false;

	public PanelVmsEditorBoard(VmsGeneralInformation vmsGeneralInformation, boolean editable, PanelVmsMessages panelVmsMessages) {
		this.vmsGeneralInformation = vmsGeneralInformation;
		this.panelVmsMessages = panelVmsMessages;
		FlatButton buttonSave = new FlatButton(Shared.getMessage("Save message"));
		// Nothing happens without a listener. The message may be null, in which case only the name
		// and the document carry the edit; getDocument first copies the typed text into the lines.
		buttonSave.addActionListener(e -> {
			if (boardListener != null) {
				if (vmsGeneralCommandsMessage != null) {
					vmsGeneralCommandsMessage.name = getName();
				}
				boardListener.save(getName(), vmsGeneralCommandsMessage, getDocument());
			}
		});
		FlatButton buttonClearPictogram = new FlatButton(Shared.getMessage("Remove pictogram"));
		buttonClearPictogram.addActionListener(e -> {
			// Acts on whatever model the board holds now, so after loading a message it clears
			// that message's document pictogram.
			panelBoard.modelo.document.pictogram = null;
			panelBoard.repaint();
		});
		areaText.setEditable(editable);
		// All three kinds of document event lead to the same rewrite of the lines, so every edit
		// of the text area redraws the board.
		areaText.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				textChanged();
			}
		});

		FlatPanel panelFields = new FlatPanel();
		panelFields.setLayout(new GridLayout(2, 2));
		panelFields.add(new FlatLabel(Shared.getMessage("Name")));
		panelFields.add(fieldName);
		panelFields.add(new FlatLabel(Shared.getMessage("Folder")));
		panelFields.add(fieldFolder);
		// The folder is read-only until setTableFieldFolderEditable turns it on; only then does
		// getVmsGeneralCommandsMessage copy it into the message.
		fieldFolder.setEditable(false);

		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new GridLayout(1, 2));
		panelButtons.add(buttonSave);
		panelButtons.add(buttonClearPictogram);

		JScrollPane scrollText = new JScrollPane(areaText);
		// Only the width counts here; the west region of the BorderLayout stretches the height.
		scrollText.setPreferredSize(new Dimension(250, 0));

		FlatPanel panelWest = new FlatPanel();
		panelWest.setLayout(new BorderLayout());
		panelWest.add(new FlatLabel(Shared.getMessage("Text (one line per row)")), BorderLayout.NORTH);
		panelWest.add(scrollText, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(panelFields, BorderLayout.NORTH);
		add(panelWest, BorderLayout.WEST);
		add(panelBoard, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
	}

	private void textChanged() {
		if (!loading) {
			// With limit -1, trailing empty rows are kept: "A\nB\n" gives ["A", "B", ""]. Empty
			// text gives zero lines instead of one empty line.
			panelBoard.modelo.document.lines = areaText.getText().isEmpty() ? new String[0] : areaText.getText().split("\n", -1);
			panelBoard.repaint();
		}
	}

	/** The message name typed on the board. */
	@Override
	public String getName() {
		// Field initialisers run after the superclass constructor, so a getName call made during
		// that constructor finds fieldName null and falls back to the component name.
		return fieldName == null ? super.getName() : fieldName.getText();
	}

	public void setBoardListener(BoardListener boardListener) {
		this.boardListener = boardListener;
	}

	public void setTableFieldFolderEditable(boolean value) {
		fieldFolder.setEditable(value);
	}

	public VmsGeneralCommandsMessage getVmsGeneralCommandsMessage() {
		// The folder text is copied into the message on each read, but only while the folder field
		// is editable.
		if (vmsGeneralCommandsMessage != null && fieldFolder.isEditable()) {
			vmsGeneralCommandsMessage.folder = fieldFolder.getText();
		}
		return vmsGeneralCommandsMessage;
	}

	public void setVmsGeneralCommandsMessage(VmsGeneralInformation vmsGeneralInformation, VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
		this.vmsGeneralInformation = vmsGeneralInformation;
		this.vmsGeneralCommandsMessage = vmsGeneralCommandsMessage;
		// A message without a document, or no message at all, gets a fresh BoardDocument.
		BoardDocument document = vmsGeneralCommandsMessage == null ? null : vmsGeneralCommandsMessage.document;
		if (document == null) {
			document = new BoardDocument();
			// A static sign, or missing information, keeps the BoardDocument's default size.
			if (vmsGeneralInformation != null && !vmsGeneralInformation.isStatic()) {
				document.width = vmsGeneralInformation.getResolutionWidth();
				document.height = vmsGeneralInformation.getResolutionHeight();
			}
			if (vmsGeneralCommandsMessage != null) {
				// the message carries the board's document, so Accept hands over what was typed
				vmsGeneralCommandsMessage.document = document;
			}
		}
		panelBoard.modelo = new VMSGraphic(document);
		// The flag is set in try/finally so that it is cleared even if a setText call throws.
		loading = true;
		try {
			fieldName.setText(vmsGeneralCommandsMessage == null || vmsGeneralCommandsMessage.name == null ? "" : vmsGeneralCommandsMessage.name);
			fieldFolder.setText(vmsGeneralCommandsMessage == null || vmsGeneralCommandsMessage.folder == null ? "" : vmsGeneralCommandsMessage.folder);
			areaText.setText(document.lines == null ? "" : String.join("\n", document.lines));
		} finally {
			loading = false;
		}
		panelBoard.repaint();
	}

	/** The document on the board, with the text now typed. */
	public BoardDocument getDocument() {
		// Copies the current text into the lines first, so the caller gets what is typed even when
		// no text event has fired.
		textChanged();
		return panelBoard.modelo.document;
	}

	/** Draws the board's document at the largest size that keeps its proportions. */
	public class PanelBoard extends FlatPanel {

		/**
		 * Holds an empty document until setVmsGeneralCommandsMessage installs the edited one.
		 */
		public VMSGraphic modelo = new VMSGraphic();

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 0, getWidth(), getHeight());
			BoardDocument document = modelo.document;
			if (document == null || getWidth() <= 0 || getHeight() <= 0) {
				return;
			}
			// Math.max(1, …) prevents division by zero for a zero-sized document. Example: a
			// 300x300 panel and a 100x50 document give scale min(3, 6) = 3, an image of 300x150,
			// drawn at y = 75 to centre it.
			double scale = Math.min((double) getWidth() / Math.max(1, document.width), (double) getHeight() / Math.max(1, document.height));
			int w = Math.max(1, (int) (document.width * scale));
			int h = Math.max(1, (int) (document.height * scale));
			g.drawImage(document.getRealisticImage(vmsGeneralInformation, w, h, true), (getWidth() - w) / 2, (getHeight() - h) / 2, null);
		}
	}
}
