/*
 * Downloads one DownloadInfo's URL into its local file, resuming from whatever the file already
 * holds. A plain GET first reads the content length; a second request then asks for a range
 * starting at the local length and writes the body at that offset. Start, progress, completion,
 * error and stop are reported through the listener passed in. stop() may be called from another
 * thread: it clears the flag checked by the copy loop and cancels the running call.
 */
package com.lordalia.dd.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

 class DownloadTask implements Runnable {
    private DownloadManger.DownloadInfo downloadInfo;
    private OkHttpClient okHttpClient;
    private DownloadListener downloadListener;
    /**
     * Cleared only by stop; checked after each read and again after cleanup to decide whether
     * onStop is reported.
     */
    private boolean isStart = true;
    /**
     * Holds only the ranged download call, so stop cannot cancel the length probe in
     * getTotalLength.
     */
    private Call call;

    public DownloadTask(OkHttpClient okHttpClient, DownloadManger.DownloadInfo downloadInfo, DownloadListener downloadListener) {
        this.okHttpClient = okHttpClient;
        this.downloadInfo = downloadInfo;
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        downLoad();
    }

    //获取资源的总长度
    private  long getTotalLength(String fileUrl) {
        // Returns the content length of a 200 response and -1 for any other status, a missing body
        // or an exception; OkHttp also gives -1 when the server sends no length.
        Request request = new Request.Builder().url(fileUrl).build();
        Call call = okHttpClient.newCall(request);
        long totalLength = -1;
        try {
            Response response = call.execute();
            if (response != null && response.body() != null) {
                if (response.code() == 200) {
                    totalLength = response.body().contentLength();
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalLength;
    }

    private void downLoad() {
        RandomAccessFile randomAccessFile = null;
        Response response = null;
        try {
            //RandomAccessFile 可以随机读写文件内容
            final File fileLocal = new File(downloadInfo.getFileLocalPath());
            //创建随机读取文件对象
            randomAccessFile = new RandomAccessFile(fileLocal, "rwd");
            // Opening in "rwd" mode creates a missing file, so a fresh download starts from length
            // 0.
            long fileLocalLength = 0;
            if (fileLocal.exists()) {
                //获取这个文件的长度
                fileLocalLength = randomAccessFile.length();
            }
            String fileUrl = downloadInfo.getFileUrl();
            long totalLength = getTotalLength(fileUrl);
            // An unknown length jumps to the catch block and is reported as onError.
            if (totalLength < 0) {
                throw new IOException("Unable to get total length");
            }
            downloadInfo.setProgress(fileLocalLength);
            downloadInfo.setTotalLength(totalLength);

            downloadListener.onStart(downloadInfo);

            // Matching lengths mean nothing is left to fetch, e.g. local 500 and total 500 gives
            // onStart then onComplete with no second request.
            if(fileLocalLength == totalLength){
                downloadListener.onComplete(downloadInfo);
                randomAccessFile.close();
            }else {
                //设置开始下载的位置
                Request request = new Request.Builder().header("RANGE", "bytes=" + fileLocalLength + "-" + totalLength).url(fileUrl).build();
                call = okHttpClient.newCall(request);
                response = call.execute();
                if (response != null && response.body() != null
                        && (response.code() == 206 || response.code() == 200)) {
                    // A 200 ignores the range and carries the whole file, so it is written from the start.
                    if (response.code() == 200) fileLocalLength = 0;
                    InputStream inputStream = response.body().byteStream();
                    //设置开始写到file时的位置
                    randomAccessFile.seek(fileLocalLength);

                    //设置缓存的大小
                    byte[] buf = new byte[1024 * 5];
                    // The loop ends at end of stream or once stop has run; a chunk read after stop
                    // is dropped unwritten.
                    int out;
                    //读取数据
                    while ((out = inputStream.read(buf)) > 0 && isStart) {
                        randomAccessFile.write(buf, 0, out);
                        fileLocalLength += out;
                        downloadInfo.setProgress(fileLocalLength);
                        downloadListener.onDownload(downloadInfo);
                        // Example: 300 bytes on disk plus 700 read makes 1000, equal to the total,
                        // so onComplete fires from inside the loop.
                        if (fileLocalLength == totalLength) {
                            downloadListener.onComplete(downloadInfo);
                        }
                    }
                    randomAccessFile.close();
                    inputStream.close();
                }else{
                    // Any status other than 200 or 206 is reported with a bare Exception carrying
                    // no message.
                    downloadListener.onError(downloadInfo,new Exception());
                }
            }
        } catch (Exception e) {
            // When stop cancels the call mid-read, the resulting exception lands here, and onStop
            // is still reported below.
            downloadListener.onError(downloadInfo,e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null && response.body() != null) {
                response.close();
            }
        }
        // Runs after cleanup, whether the loop ended normally or through an exception.
        if(!isStart){
            downloadListener.onStop(downloadInfo);
        }
    }

    /**
     * Cancelling wakes a read blocked on the network so the task can finish promptly.
     */
    public void stop(){
        isStart = false;
        if(call != null){
            call.cancel();
        }
    }
}
