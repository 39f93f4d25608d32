package art.client.GUI.components.devices.window.vms.general.actions.messages.board.model;

import art.library.vmsboard.BoardDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The model of the editor board: the document being edited.
 */
public class VMSGraphic {

	public BoardDocument document = new BoardDocument();

	public VMSGraphic() {
	}

	public VMSGraphic(BoardDocument document) {
		this.document = document == null ? new BoardDocument() : document;
	}

	/** Puts the picture on the board (stored as PNG bytes in the document). */
	public void loadPictogram(BufferedImage image) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ImageIO.write(image, "png", output);
		document.pictogram = output.toByteArray();
	}
}
