// Stand-in for AgentWeb's DownloadListenerAdapter (not served here): the download callbacks, each
// doing nothing until a subclass overrides it.
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    public boolean onResult(String url, String path, Throwable throwable) {
        return false;
    }
}
