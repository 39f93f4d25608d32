/*
 * Playback control bar for a vlcj CallbackMediaPlayerComponent: a time slider with start, current
 * and end date labels above a row of seven buttons (start, previous frame, play/pause, next frame,
 * end, repeat, rate). The media player and the RecorderExport are injected through setters after
 * construction and must be set before any slider or button event, since the handlers dereference
 * them. updateValues pulls time, length, play state, rate and repeat from the player into the
 * widgets, while the slider labels map the slider value onto the export's start timestamp.
 */
package art.client.GUI.components.devices.window.recorder.Display;

import art.client.GUI.components.ArticFlatPanel;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatSlider;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.cctv.recording.types.RecorderExport;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.player.component.CallbackMediaPlayerComponent;

public class PanelRecordingsController extends ArticFlatPanel {

    /**
     * Injected through setMediaPlayerComponent; every button handler, the drag seek and
     * updateValues dereference it.
     */
    private CallbackMediaPlayerComponent mediaPlayerComponent;
    /**
     * Supplies the start and stop timestamps shown around the slider; must be set before the
     * slider value first changes.
     */
    private RecorderExport export;
    private FlatSlider slider;
    private FlatButton buttonRate;
    private FlatToggleButton butonRepeat, buttonPlayPause;
    private boolean isUpdating = false;

    public PanelRecordingsController() {
        initialise();
    }

    public void setRecorderExport(RecorderExport export) {
        this.export = export;
    }

    public void setMediaPlayerComponent(CallbackMediaPlayerComponent mediaPlayerComponent) {
        this.mediaPlayerComponent = mediaPlayerComponent;
    }

    private void initialise() {
        /* Panels */
        ArticFlatPanel panel = new ArticFlatPanel();

        ArticFlatPanel panelSlider = new ArticFlatPanel();
        slider = new FlatSlider();
        // The maximum stays at the default until updateValues sets it to the media length in
        // milliseconds.
        slider.setMinimum(0);
        FlatLabel labelStart = new FlatLabel();
        labelStart.setPreferredSize(new Dimension(150, 30));
        FlatLabel labelEnd = new FlatLabel();
        labelEnd.setPreferredSize(new Dimension(150, 30));
        FlatLabel labelCurrent = new FlatLabel();
        labelCurrent.getLook().horizontalAlignment = SwingConstants.CENTER;
        labelCurrent.setPreferredSize(new Dimension(150, 30));
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Fires on every value change, including those made by updateValues; the current
                // label is the start timestamp plus the slider value taken as a millisecond
                // offset, e.g. start 1,000,000 with the slider at 5,000 shows 1,005,000.
                labelStart.setText(ArticSwingUtils.DataMapping.getDateString(export.parameters.timestampStart));
                labelEnd.setText(ArticSwingUtils.DataMapping.getDateString(export.parameters.timestampStop));
                labelCurrent.setText(ArticSwingUtils.DataMapping.getDateString(export.parameters.timestampStart + slider.getValue()));
            }
        });
        slider.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Only a mouse drag seeks the player; a plain click or keyboard change moves the
                // slider without changing playback time.
                mediaPlayerComponent.mediaPlayer().controls().setTime(slider.getValue());
            }
        });
        ArticFlatPanel panelTop = new ArticFlatPanel();
        panelTop.setCenterComponent(labelCurrent);
        ArticFlatPanel panelCenter = new ArticFlatPanel();
        panelCenter.setWestComponent(labelStart);
        panelCenter.setCenterComponent(slider);
        panelCenter.setEastComponent(labelEnd);
        panelSlider.setNorthComponent(panelTop);
        panelSlider.setCenterComponent(panelCenter);

        ArticFlatPanel panelButtons = new ArticFlatPanel();
        List<AbstractButton> lButtons = new ArrayList<>();
        FlatButton buttonStart = new FlatButton();
        buttonStart.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/start.png"));
        buttonStart.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonStart.addActionListener(this::start);
        lButtons.add(buttonStart);
        FlatButton buttonPreviousFrame = new FlatButton();
        buttonPreviousFrame.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/previous.png"));
        buttonPreviousFrame.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonPreviousFrame.addActionListener(this::previousFrame);
        lButtons.add(buttonPreviousFrame);
        buttonPlayPause = new FlatToggleButton();
        buttonPlayPause.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play.png"));
        buttonPlayPause.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonPlayPause.addActionListener(this::play);
        lButtons.add(buttonPlayPause);
        buttonPlayPause.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The icon follows the toggle's selected state, so updateValues setting it from
                // the player also switches between the play and pause icons.
                if(buttonPlayPause.isSelected()) {
                    buttonPlayPause.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/pause.png"));
                } else {
                    buttonPlayPause.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play.png"));
                }
            }
        });
        FlatButton buttonNextFrame = new FlatButton();
        buttonNextFrame.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/next.png"));
        buttonNextFrame.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonNextFrame.addActionListener(this::nextFrame);
        lButtons.add(buttonNextFrame);
        FlatButton buttonEnd = new FlatButton();
        buttonEnd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/end.png"));
        buttonEnd.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonEnd.addActionListener(this::end);
        lButtons.add(buttonEnd);
        butonRepeat = new FlatToggleButton();
        butonRepeat.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/repeat.png"));
        butonRepeat.getLook().horizontalAlignment = SwingConstants.CENTER;
        butonRepeat.addActionListener(this::repeat);
        lButtons.add(butonRepeat);
        // Text starts at 1; rate() cycles it through 2, 4, 8, 16 and back.
        buttonRate = new FlatButton("1");// 2, 4, 8, 16
        buttonRate.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/speed.png"));
        buttonRate.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRate.addActionListener(this::rate);
        lButtons.add(buttonRate);
        // One row with a cell per button, seven in all.
        panelButtons.setLayout(new GridLayout(1, lButtons.size()));
        lButtons.forEach((button)->button.setFocusPainted(false));
        lButtons.forEach((button)->panelButtons.add(ArticFlatPanel.getPanelWith(button).withLeftAndRightBorders()));
        // Fixes the row height at 40; width 0 leaves the width to the parent layout.
        panelButtons.setPreferredSize(new Dimension(0, 40));

        panel.setNorthComponent(panelSlider.withBottomBorder());
        panel.setCenterComponent(panelButtons.withTopBorder());

        setCenterComponent(panel);
    }
    
    private void play(ActionEvent evt) {
        // The toggle has already flipped when the action fires, so selected means the user asked
        // to play.
        FlatToggleButton buttonPlay = (FlatToggleButton)evt.getSource();
        if(buttonPlay.isSelected()) {
            mediaPlayerComponent.mediaPlayer().controls().play();
        } else {
            mediaPlayerComponent.mediaPlayer().controls().pause();
        }
    }
    
    private void start(ActionEvent evt) {
        // Position is a fraction of the media length, 0 being the start; unlike end, this does not
        // refresh the widgets.
        mediaPlayerComponent.mediaPlayer().controls().setPosition(0);
    }
    
    private void end(ActionEvent evt) {
        // 1 is the end of the media as a fraction of its length; updateValues then moves the
        // slider and buttons to match.
        mediaPlayerComponent.mediaPlayer().controls().setPosition(1);
        updateValues();
    }
    
    private void nextFrame(ActionEvent evt) {
        mediaPlayerComponent.mediaPlayer().controls().nextFrame();
        updateValues();
    }
    
    private void previousFrame(ActionEvent evt) {
        long currentFrame = mediaPlayerComponent.mediaPlayer().status().time();
        // Steps back a fixed 100 ms rather than exactly one frame; no lower clamp is applied, so a
        // time of 50 gives -50.
        currentFrame -= 100;
        mediaPlayerComponent.mediaPlayer().controls().setTime(currentFrame);
    }
    
    private void repeat(ActionEvent evt) {
        FlatToggleButton buttonRepeat = (FlatToggleButton)evt.getSource();
        // The new state comes from the player, not the toggle, and is written back to both so the
        // button mirrors the player.
        boolean repeat = mediaPlayerComponent.mediaPlayer().controls().getRepeat();
        mediaPlayerComponent.mediaPlayer().controls().setRepeat(!repeat);
        buttonRepeat.setSelected(!repeat);
    }

    /* 1 -> 2 -> 4 -> 8 -> 16 -> 1 */
    private void rate(ActionEvent evt) {
        FlatButton buttonRate = (FlatButton)evt.getSource();
        float rate = mediaPlayerComponent.mediaPlayer().status().rate();
        // Each branch picks the next step above the current rate, e.g. 1 becomes 2, 3 becomes 4,
        // and 16 or more wraps to 1; an off-list rate such as 0.5 also becomes 2.
        if (rate < 2) {
            rate = 2;
        } else if (rate < 4) {
            rate = 4;
        } else if (rate < 8) {
            rate = 8;
        } else if (rate < 16) {
            rate = 16;
        } else {
            rate = 1;
        }
        mediaPlayerComponent.mediaPlayer().controls().setRate(rate);
        // Shows the rate truncated to an int.
        buttonRate.setText(String.valueOf((int)rate));
    }

    public void updateValues() {
        // The slider is updated only when both time and length are non-negative; the toggle, rate
        // and repeat below are refreshed either way.
        if(mediaPlayerComponent.mediaPlayer().status().time() >= 0 && mediaPlayerComponent.mediaPlayer().status().length() >= 0) {
            // Length and time are in milliseconds, cast to int for the slider.
            slider.setMaximum((int)mediaPlayerComponent.mediaPlayer().status().length());
            isUpdating = true;
            slider.setValue((int)mediaPlayerComponent.mediaPlayer().status().time());
            isUpdating = false;
        }
        buttonPlayPause.setSelected(mediaPlayerComponent.mediaPlayer().status().isPlaying());
        buttonRate.setText(String.valueOf((int)mediaPlayerComponent.mediaPlayer().status().rate()));
        butonRepeat.setSelected(mediaPlayerComponent.mediaPlayer().controls().getRepeat());
    }

}
