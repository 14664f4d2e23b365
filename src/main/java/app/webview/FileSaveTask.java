/*
 * Runnable that writes bytes it already holds into Downloads through DownloadHandler.saveFile,
 * then reports the outcome as a finished or failed toast. Only IOException is caught, so any other
 * exception from saveFile propagates to whoever runs the task.
 */
package app.webview;

import com.melretra.benicopolo.R;

import java.io.IOException;

public final class FileSaveTask implements Runnable {
    public final DownloadHandler handler;
    public final String fileName;
    public final String mimeType;
    public final byte[] data;

    public FileSaveTask(DownloadHandler handler, String fileName, String mimeType, byte[] data) {
        this.handler = handler;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.data = data;
    }

    @Override
    public void run() {
        DownloadHandler dh = this.handler;
        try {
            dh.saveFile(data, fileName, mimeType);
            dh.showToast(R.string.download_finished);
        } catch (IOException e) {
            dh.showToast(R.string.download_failed);
        }
    }
}
