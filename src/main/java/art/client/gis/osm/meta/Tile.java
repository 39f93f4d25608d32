/*
 * Holds one map tile: its grid indices and raw image bytes, which are the only fields exchanged as
 * JSON, plus local fields for position, size, zoom, layers and the decoded image. generateImage
 * decodes the bytes, inverting the colors for a dark map, and then discards them; empty or
 * undecodable data leaves the shared placeholder image instead. hasInvalidImage detects that
 * placeholder by reference once the tile is older than OSM.tileTimeout.
 */
package art.client.gis.osm.meta;

import art.client.models.Shared;
import art.library.osm.OSM;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class Tile {

  @JsonProperty("X")
  public int X;
  @JsonProperty("Y")
  public int Y;
  @JsonProperty("Data")
  public byte[] data = new byte[0];
  /**
   * Lazily drawn placeholder shared by all tiles; other code recognizes it by reference, and it is
   * only created while still null.
   */
  @JsonIgnore
  private static BufferedImage invalidImage = null;
  @JsonIgnore
  public int x;
  @JsonIgnore
  public int y;
  @JsonIgnore
  public float zoom;
  @JsonIgnore
  public int width;
  @JsonIgnore
  public int height;
  @JsonIgnore
  public String map;
  @JsonIgnore
  public String[] layers = new String[0];
  @JsonIgnore
  public String[] urls = new String[0];
  @JsonIgnore
  public BufferedImage image = null;
  @JsonIgnore
  public long timestamp;

  /**
   * Leaves image null; only the no-argument constructor creates and assigns the placeholder.
   */
  public Tile(int X, int Y) {
    this.X = X;
    this.Y = Y;
  }

  public Tile() {
    // Draws the placeholder once: a light square with a grey X centered horizontally, its baseline
    // a quarter of the text height below the middle, so the glyph sits near the center.
    if (invalidImage == null) {
      invalidImage = new BufferedImage(OSM.tileSize, OSM.tileSize, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = (Graphics2D) invalidImage.getGraphics();
      g2.setBackground(new Color(241, 241, 237));
      g2.clearRect(0, 0, OSM.tileSize, OSM.tileSize);
      g2.setColor(Color.LIGHT_GRAY);
      g2.setFont(new Font("LITHOS PRO REGULAR", Font.BOLD, 52));
      FontMetrics metrics = g2.getFontMetrics();
      String text = "X";
      int textWidth = metrics.stringWidth(text);
      int textHeight = (metrics.getHeight() - metrics.getDescent());
      float x = (OSM.tileSize - textWidth) / 2;
      float y = (OSM.tileSize + textHeight / 2) / 2;
      g2.drawString(text, x, y);
      g2.dispose();
      g2 = null;
    }
    try {
      image.getGraphics().dispose();
    } catch (Exception e) {
    }
    try {
      image.flush();
    } catch (Exception e) {
    }
    image = null;
    image = invalidImage;
  }

  @JsonIgnore
  public boolean hasInvalidImage() {
    // timestamp defaults to 0, so a tile that was never stamped counts as timed out.
    boolean timeout = (System.currentTimeMillis() - timestamp) > OSM.tileTimeout;
    if (image == invalidImage && timeout) {
      return true;
    } else {
      return false;
    }
  }

  @JsonIgnore
  public BufferedImage getImage() {
    return image;
  }

  /**
   * Releases the old image before each replacement. ImageIO.read returns null for unrecognized
   * data; in light mode that null becomes the placeholder, and in dark mode invertImage throws on
   * it, which the catch also turns into the placeholder. data is cleared at the end, so a second
   * call finds it empty and resets to the placeholder.
   */
  @JsonIgnore
  public void generateImage(boolean dark) {
    if (data.length == 0) {
      try {
        image.getGraphics().dispose();
      } catch (Exception e) {
      }
      try {
        image.flush();
      } catch (Exception e) {
      }
      image = null;
      image = invalidImage;
      return;
    }
    ByteArrayInputStream bis = null;

    try {
      bis = new ByteArrayInputStream(data);

      try {
        image.getGraphics().dispose();
      } catch (Exception e) {
      }
      try {
        image.flush();
      } catch (Exception e) {
      }
      image = null;
      if (dark) {
        image = invertImage(ImageIO.read(bis));
      } else {
        image = ImageIO.read(bis);
        if (image == null) {
          image = invalidImage;
        }
      }
    } catch (Exception e) {
      try {
        image.getGraphics().dispose();
      } catch (Exception e1) {
      }
      try {
        image.flush();
      } catch (Exception e1) {
      }
      image = null;
      image = invalidImage;
    } finally {
      try {
        bis.close();
      } catch (Exception e) {
      }
      bis = null;
    }
    data = new byte[0];
  }

  /**
   * Inverts RGB in place and returns the same image; the written pixels are opaque because the new
   * Color has no alpha.
   */
  @JsonIgnore
  public static BufferedImage invertImage(BufferedImage inputFile) {
    for (int x = 0; x < inputFile.getWidth(); x++) {
      for (int y = 0; y < inputFile.getHeight(); y++) {
        int rgba = inputFile.getRGB(x, y);
        Color col = new Color(rgba, true);
        col = new Color(255 - col.getRed(), 255 - col.getGreen(), 255 - col.getBlue());
        inputFile.setRGB(x, y, col.getRGB());
      }
    }
    return inputFile;
  }
  
  @JsonIgnore
  public void destroy(){
    if(image != null){
      image.getGraphics().dispose();
      image.flush();
      image = null;
    }
  }
}
