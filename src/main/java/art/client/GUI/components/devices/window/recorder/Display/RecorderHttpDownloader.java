/*
 * Lets the user choose where to save a recording (with an .mp4 filter) and downloads it from a URL
 * over HTTP. The public download shows a save dialog on the calling thread. After approval, a
 * named background thread confirms any overwrite and calls the private download, passing a
 * listener that only shows messages in an information dialog. The private download sends a HEAD
 * request for size and last-modified time. It stops early when the size is unknown or the local
 * file already matches; otherwise it streams the body into the file until the expected size is
 * reached. Errors are reported to the listener and rethrown, and the thread then shows them in an
 * error dialog.
 */
package art.client.GUI.components.devices.window.recorder.Display;

import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDialog;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class RecorderHttpDownloader {
    /**
     * Connect timeout in milliseconds (15 s), applied only to the HEAD request; the later data
     * stream relies on the separate 10 s idle check in the read loop.
     */
    private final int TIMEOUT = 15000;
    /**
     * Parent for the file chooser and every dialog; its window ancestor is cast to JFrame for the
     * FlatDialog calls.
     */
    private final Component component;

    public RecorderHttpDownloader(Component component) {
        this.component = component;
    }

    /**
     * fileName only seeds the chooser's suggested name; the file actually written is whatever the
     * user confirms.
     */
    public void download(String fileName, String url) {
        FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter(".mp4", ".mp4");
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setDialogTitle(Shared.getMessage("Save the file"));
        jFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
        // A bare name combined with the home directory set above makes the chooser propose
        // home/fileName.
        jFileChooser.setSelectedFile(new File(fileName));
        jFileChooser.addChoosableFileFilter(fileNameExtensionFilter);
        jFileChooser.setFileFilter(fileNameExtensionFilter);
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Blocks until the chooser closes; cancelling or an error returns without starting any
        // thread.
        int userSelection = jFileChooser.showSaveDialog(component);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            // The download runs off the event thread, so the window stays responsive meanwhile.
            new Thread(() -> {
                try {
                    File fileToSave = jFileChooser.getSelectedFile();
                    Paths.get(fileToSave.getAbsolutePath());
                    // Any dialog response other than 0 abandons the download without writing
                    // anything.
                    if (fileToSave.exists()) {
                        int response = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(component), Shared.getMessage("File already exists"),
                                Shared.getMessage("Do you want to overwrite it?"),
                                true, (byte) 1);
                        if (response != 0) {
                            return;
                        }
                    }
                    // Of the listener callbacks, only message does anything, so the user sees text
                    // updates but no progress display.
                    download(new DownloaderListener() {
                        @Override
                        public void message(String message) {
                            ArticSwingUtils.showDialogInformation(component, Shared.getMessage("File download"), message);
                        }

                        @Override
                        public void progress(String file, int progress) {

                        }

                        @Override
                        public void finished() {

                        }

                        @Override
                        public void disable() {

                        }
                    }, fileToSave, url);
                } catch (Exception ex) {
                    // Catches errors rethrown by the private download as well as dialog failures,
                    // and shows the exception message.
                    FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(component), Shared.getMessage("Recording"),
                            Shared.getMessage("File cannot be saved") + ": " + ex.getMessage(),
                            true, (byte) 3);
                }
            }, "Recorder download").start();
        }
    }

    /**
     * Returns normally when the size is unknown or the file is already current; throws on
     * connection, stream or timeout errors after telling the listener.
     */
    private void download(DownloaderListener listener, File file, String url) throws Exception {
        HttpURLConnection connection = null;
        URL website = new URL(url);
        InputStream input = null;
        File destination = file;
        long file_length = 0;
        long file_lastmodified = 0l;

        try {
            connection = (HttpURLConnection) website.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            // HEAD fetches headers only. getInputStream sends the request, and HTTP error statuses
            // surface here as exceptions.
            connection.setRequestMethod("HEAD");
            connection.getInputStream();
            // getContentLengthLong gives -1 when the header is absent and getLastModified gives 0, so
            // both must be checked before use.
            file_length = connection.getContentLengthLong();
            file_lastmodified = connection.getLastModified();

        } catch (Exception e) {
            // The message is shown and the exception still propagates, so the user gets both the
            // listener dialog and the caller's error dialog.
            listener.message(Shared.configuration.getMessage("Connection error"));
            throw e;
        } finally {
            try {
                // If openConnection threw, connection is still null; the empty catch absorbs the
                // resulting exception so the original one propagates.
                connection.disconnect();
            } catch (Exception e) {
            }
        }

        BufferedOutputStream bos = null;
        try {
            // Covers a missing Content-Length (-1) as well as an empty body; this path returns
            // quietly, so the caller shows no error dialog.
            if (file_length <= 0) {
                listener.message(Shared.configuration.getMessage("Download error"));
                return;
            }
            // The local copy counts as current when it is at least as new and exactly the same
            // size. For example, a remote file of 5,000,000 bytes with an older stamp matches a
            // local 5,000,000-byte file and nothing is downloaded. A missing Last-Modified header
            // gives 0, so only the size decides.
            if (destination.exists() && destination.lastModified() >= file_lastmodified && destination.length() == file_length) {
                listener.message(Shared.configuration.getMessage("Application already updated"));
                return;
            }
            // FileOutputStream truncates an existing file, so from here the old content is lost
            // even if the transfer fails.
            bos = new BufferedOutputStream(new FileOutputStream(destination));
            // A second, separate request (a GET) fetches the body; it gets no timeout from
            // TIMEOUT.
            input = website.openStream();
            long bytesReaded = 0;
            int progress = 0;
            long timestamp = System.currentTimeMillis();
            listener.message(Shared.configuration.getMessage("Downloading file"));
            // Reads until the byte count announced by HEAD is reached, sizing each buffer to what
            // available() reports. When nothing is available, it polls every 10 ms and throws
            // after more than 10 s without data.
            while (bytesReaded < file_length) {
                byte[] data = new byte[input.available()];
                if (data.length == 0) {
                    if (System.currentTimeMillis() - timestamp > 10000) {
                        throw new Exception("Timeout error");
                    }
                    Thread.sleep(10);
                    continue;
                }
                // read returns -1 at end of stream; clamping to 0 makes that pass write nothing
                // and add nothing.
                int count = Math.max(input.read(data), 0);
                bos.write(data, 0, count);
                bos.flush();
                bytesReaded += count;
                progress = (int) ((double) bytesReaded / file_length * 100);
                // Resetting after every chunk makes the 10 s limit measure idle time, not total
                // download time.
                timestamp = System.currentTimeMillis();
            }
            listener.message(Shared.configuration.getMessage("Download finished"));
        } catch (Exception e) {
            // Prints the trace, tells the listener, then rethrows so the calling thread also shows
            // its error dialog.
            e.printStackTrace();
            listener.message(Shared.configuration.getMessage("Update error"));
            throw e;
        } finally {
            try {
                // Either stream is still null after an early return or a failed open; the empty
                // catches absorb that.
                bos.close();
            } catch (Exception e) {
            }
            try {
                input.close();
            } catch (Exception e) {
            }
        }
    }

}
