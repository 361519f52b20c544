// Stand-in for AgentWeb's DownloadingService (not served here): the handle of a running download,
// on which the project calls nothing.
package com.just.agentweb.download;

public interface DownloadingService {
}
