/*
 * Abstract callback set for download reporting: text messages, per-file integer progress,
 * completion and a disable signal.
 */
package art.client.GUI.components.devices.window.recorder.Display;

public abstract class DownloaderListener {

    public abstract void message(String message);
    public abstract void progress(String fileName, int progress);
    public abstract void finished();
    public abstract void disable();
}
