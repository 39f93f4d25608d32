package art.client.gost.listeners;

import java.awt.Component;

/**
 * Told which panel shows the detection just selected in a detections table.
 */
public interface DetectionListener {

    void detectionSelected(Component panel);
}
