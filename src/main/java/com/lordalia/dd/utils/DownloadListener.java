/*
 * Empty download callbacks taking a DownloadManger.DownloadInfo, so subclasses override only the
 * events they need.
 */
package com.lordalia.dd.utils;

public class DownloadListener {

    public void onStart(DownloadManger.DownloadInfo  info){

    }
    public void onStop(DownloadManger.DownloadInfo info){

    }
    public void onDownload(DownloadManger.DownloadInfo info){

    }
    public void onError(DownloadManger.DownloadInfo info, java.lang.Exception Exception){

    }
    public void onComplete(DownloadManger.DownloadInfo info){

    }

}
