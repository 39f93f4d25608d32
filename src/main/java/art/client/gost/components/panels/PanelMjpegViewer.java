/*
 * Cuts an MJPEG byte array into decoded frames and shows one at a time in a PanelImage. A Swing
 * Timer steps through them ten times a second, wrapping to the first frame after the last. The
 * slider both shows the current frame index and lets the user pick one; the updatingSlider flag
 * tells slider events caused by code apart from those caused by the user. Play toggles the timer,
 * and adding the viewer to a window or removing it from one restarts or stops playback.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JSlider;
import javax.swing.Timer;

/**
 * A detection video (mjpg: JPEG frames one after another), played in a loop. The frame button hands
 * the frame on screen to the frame listeners (the detection panel makes it the evidence image).
 */
public class PanelMjpegViewer extends FlatPanel {

    private static final int FRAMES_PER_SECOND = 10;

    private final List<BufferedImage> lframes = new ArrayList<>();
    private final List<Consumer<BufferedImage>> lframeListeners = new ArrayList<>();
    private final PanelImage panelImage = new PanelImage();
    /**
     * The range stays 0..0 until setData sets the maximum to the frame count minus one; the slider
     * value is always the index of the frame on screen.
     */
    private final JSlider slider = new JSlider(0, 0, 0);
    private final FlatButton buttonPlay = new FlatButton(Gost.getMessage("Pause"));
    private final FlatButton buttonFrame = new FlatButton(Gost.getMessage("Select frame"));
    private final FlatLabel labelFrame = new FlatLabel();
    private final Timer timer;
    private boolean updatingSlider = false;

    public PanelMjpegViewer() {
        // Each tick shows the next index modulo the frame count, so with 5 frames index 4 is
        // followed by 0. An empty list does nothing.
        timer = new Timer(1000 / FRAMES_PER_SECOND, (evt) -> {
            if (!lframes.isEmpty()) {
                showFrame((slider.getValue() + 1) % lframes.size());
            }
        });
        slider.addChangeListener((evt) -> {
            // Skipped while code moves the slider, so showFrame does not run a second time for a
            // change it made itself.
            if (!updatingSlider) {
                showFrame(slider.getValue());
            }
        });
        buttonPlay.addActionListener((evt) -> {
            if (timer.isRunning()) {
                timer.stop();
                buttonPlay.setText(Gost.getMessage("Play"));
            } else {
                timer.start();
                buttonPlay.setText(Gost.getMessage("Pause"));
            }
        });
        buttonFrame.addActionListener((evt) -> {
            if (lframes.isEmpty()) {
                return;
            }
            // The video stops on the frame handed over.
            timer.stop();
            buttonPlay.setText(Gost.getMessage("Play"));
            // The slider value gives the frame on screen. The listener list is copied so a
            // listener may add listeners while it is called.
            BufferedImage frame = lframes.get(slider.getValue());
            new ArrayList<>(lframeListeners).forEach((listener) -> listener.accept(frame));
        });

        FlatPanel panelControls = new FlatPanel();
        panelControls.setLayout(new BorderLayout());
        panelControls.add(buttonPlay, BorderLayout.WEST);
        panelControls.add(slider, BorderLayout.CENTER);
        FlatPanel panelEast = new FlatPanel();
        panelEast.setLayout(new BorderLayout());
        panelEast.add(labelFrame, BorderLayout.WEST);
        panelEast.add(buttonFrame, BorderLayout.EAST);
        panelControls.add(panelEast, BorderLayout.EAST);

        setLayout(new BorderLayout());
        add(panelImage, BorderLayout.CENTER);
        add(panelControls, BorderLayout.SOUTH);
    }

    /** Splits the clip into its JPEG frames (start of image FFD8 to end of image FFD9) and plays it. */
    public void setData(byte[] data) throws Exception {
        List<BufferedImage> lread = new ArrayList<>();
        // Searches for FF D8 pairs. Each frame runs to the next FF D9 plus its two bytes, or to
        // the end of the data when no end marker follows, and the next search starts after that
        // end.
        int start = indexOf(data, 0xD8, 0);
        while (start >= 0) {
            int end = indexOf(data, 0xD9, start + 2);
            // Example: start 10 and end 500 give 500 + 2 - 10 = 492 bytes.
            int length = (end < 0 ? data.length : end + 2) - start;
            BufferedImage frame = ImageIO.read(new ByteArrayInputStream(data, start, length));
            // A segment ImageIO cannot decode gives null and is dropped rather than stopping the
            // whole clip.
            if (frame != null) {
                lread.add(frame);
            }
            start = end < 0 ? -1 : indexOf(data, 0xD8, end + 2);
        }
        // The old frames are replaced only once at least one new frame has decoded, so a clip
        // without any frames leaves the previous video in place.
        if (lread.isEmpty()) {
            throw new Exception(Gost.getMessage("Video without frames"));
        }
        lframes.clear();
        lframes.addAll(lread);
        // Changing the maximum can move the value and fire a change event; the flag keeps that
        // event from reaching showFrame.
        updatingSlider = true;
        slider.setMaximum(lframes.size() - 1);
        updatingSlider = false;
        showFrame(0);
        timer.start();
        buttonPlay.setText(Gost.getMessage("Pause"));
    }

    /** Index of the marker FF xx at or after from, -1 when there is none. */
    private static int indexOf(byte[] data, int marker, int from) {
        // Stops one byte before the end because each match reads a pair. A negative from counts as
        // 0.
        for (int i = Math.max(0, from); i < data.length - 1; i++) {
            if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == marker) {
                return i;
            }
        }
        return -1;
    }

    private void showFrame(int index) {
        if (index < 0 || index >= lframes.size()) {
            return;
        }
        updatingSlider = true;
        slider.setValue(index);
        updatingSlider = false;
        // The label counts from one, so index 0 of 12 frames reads "1 / 12".
        labelFrame.setText((index + 1) + " / " + lframes.size());
        panelImage.setImage(lframes.get(index));
    }

    public void addFrameListener(Consumer<BufferedImage> listener) {
        lframeListeners.add(listener);
    }

    public FlatButton getFrameButton() {
        return buttonFrame;
    }

    @Override
    public void removeNotify() {
        // Stop playing when the viewer leaves the screen.
        timer.stop();
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Playback resumes only when a clip is loaded, and the text is reset because Pause or the
        // frame button may have stopped the timer.
        if (!lframes.isEmpty()) {
            timer.start();
            buttonPlay.setText(Gost.getMessage("Pause"));
        }
    }
}
