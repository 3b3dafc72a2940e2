/*
 * Queues a file download with the system DownloadManager into the public Downloads folder under
 * the given name, and returns the id DownloadManager assigns for later queries.
 */
package app.util;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

public class DownloadHelper {
    public long enqueueDownload(String downloadLink, String fileName, DownloadManager downloadManager){
        Uri uri = Uri.parse(downloadLink);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile or Wi-Fi, but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return downloadManager.enqueue(request);
    }

}
