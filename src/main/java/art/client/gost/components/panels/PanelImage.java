/*
 * Decodes image bytes with ImageIO into one BufferedImage and paints it centred. It is scaled by
 * the smaller of the width and height ratios, so the whole image fits inside the panel.
 */
package art.client.gost.components.panels;

import art.library.gui.flat.FlatPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * A detection image (jpg), drawn as large as the panel allows, keeping its proportions.
 */
public class PanelImage extends FlatPanel {

    private BufferedImage image = null;

    /**
     * ImageIO.read returns null for bytes it cannot decode, and a null image leaves the panel
     * blank instead of failing in paintComponent.
     */
    public void setData(byte[] data) throws Exception {
        setImage(ImageIO.read(new ByteArrayInputStream(data)));
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    public BufferedImage getImage() {
        return image;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (image == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Example: a 640x480 image in a 320x400 panel gets scale min(0.5, 0.83) = 0.5, so it is
        // drawn at 320x240 from y = 80.
        double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
        int width = (int) (image.getWidth() * scale);
        int height = (int) (image.getHeight() * scale);
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
        g.dispose();
    }
}
