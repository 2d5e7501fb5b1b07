/*
 * Download callbacks for progress as downloaded and total counts, for cancellation, and for the
 * finished File.
 */
package info.brilezo.anframe.interfaces;

import java.io.File;

public interface BrilezoDownloadListener {

    void onDownload(long downloaded, long total);

    void onCancel();

    void onComplete(File f);
}
