/*
 * Tracks one download job per URL and runs each job on a two-thread pool through one shared OkHttp
 * client, saving files in the public Downloads directory. Callers call get(url) to obtain the
 * shared DownloadInfo for that URL, then pass it to start or stop. Each task reports back through
 * one internal listener. That listener drops the task from the registry on stop, completion or
 * error, then forwards the event to every registered external listener. The listener set and the
 * task map are each locked on themselves.
 */
package com.lordalia.dd.utils;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManger {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DownloadManger instance;
    private String downloadPath;//下载路径
    private OkHttpClient okHttpClient;
    private ExecutorService executorService;
    private HashSet<DownloadListener> hashSet;
    /**
     * Keyed by the exact URL string, so repeated get calls for one URL return the same
     * DownloadInfo, which in turn is the key into taskHashMap.
     */
    private final HashMap<String,DownloadInfo> hashMap;
    /**
     * DownloadInfo does not override equals or hashCode, so entries match by object identity; only
     * the instance returned by get finds its task.
     */
    private final HashMap<DownloadInfo,DownloadTask> taskHashMap;

    public static DownloadManger getInstance(){
        if(instance == null){
            instance = new DownloadManger();
        }
        return instance;
    }

    //下载信息bean
    public class DownloadInfo{
        private String fileUrl;//完整下载路径
        private String fileUrlName;//下载的文件名
        private String fileLocalPath;//本地存放路径
        private String fileLocalName;
        /**
         * Bytes already in the local file, updated by DownloadTask after each written chunk.
         */
        private long progress = 0;//下载进度
        /**
         * Length reported by the server's plain GET, set by DownloadTask before it reports
         * onStart.
         */
        private long totalLength = 0;//文件总长度

        private DownloadInfo(String fileUrl, String downloadPath) {
            this.fileUrl = fileUrl;
            this.fileUrlName = fileUrl.substring(fileUrl.lastIndexOf("/")+1);
            String md5 = MD5(fileUrl);
            int dot = fileUrlName.lastIndexOf(".");
            // Hash plus the URL name's extension, e.g. "b.apk" gives 32 hex characters followed by
            // ".apk"; a name without a dot gets no extension, and a failed hash leaves only the
            // extension.
            this.fileLocalName = (md5 == null ? "" : md5)+ (dot < 0 ? "" : fileUrlName.substring(dot));//名字
            this.fileLocalPath = downloadPath+"/"+ fileLocalName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        /**
         * Hex form of the MD5 digest of the string's bytes in the platform default charset; the 16
         * digest bytes give 32 lowercase characters; any exception yields null.
         */
        private String MD5(String s) {
            try {
                byte[] bytes = s.getBytes();
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(bytes);
                //获得摘要
                byte[] md = instance.digest();
                //把摘要转换成十六进制的字符串形式
                StringBuffer buffer = new StringBuffer();
                // Worked example: byte -1 masks to 255 and becomes "ff", byte 10 masks to 10 and
                // becomes "0" plus "a".
                for (byte value : md) {
                    int temp = value & 255;//这里和0xff相与后，高24位就会被清0，此时temp只有低8位有效。
                    if(temp < 16){
                        //所有小于0x10的数都会在前边补上0来保证十六进制为两位。这样可以防止中间某一位缺失导致的全部数据向高位偏移。
                        buffer.append("0");
                    }
                    String str = Integer.toHexString(temp);//转16进制
                    buffer.append(str);
                }
                return buffer.toString();
            } catch (Exception e) {
                return null;
            }
        }

        public String getFileLocalName() {
            return fileLocalName;
        }

        public String getFileUrlName() {
            return fileUrlName;
        }

        public String getFileLocalPath() {
            return fileLocalPath;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }
    }

    private DownloadManger() {
        // Files land directly in this directory, which is created below if it does not yet exist.
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();//获取download目录的File
        hashSet = new HashSet<>();
        hashMap = new HashMap<>();
        taskHashMap = new HashMap<>();

        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //设置okHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The 60-second limits apply to both the length probe and the ranged download in
        // DownloadTask.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        okHttpClient = builder.build();
        //设置线程池
        executorService = Executors.newFixedThreadPool(2);
    }

    //获取url对应的下载信息bean，不存在则创建
    public DownloadInfo get(String url){
        // A new URL creates and stores its info; later calls return that same object, so its
        // progress survives across start and stop.
        DownloadInfo downloadInfo = hashMap.get(url);
        if(downloadInfo == null){
            downloadInfo = new DownloadInfo(url,downloadPath);
            hashMap.put(url,downloadInfo);
        }
        return downloadInfo;
    }

    //开始下载，已有任务时不重复添加
    public void start(DownloadInfo downloadInfo){
        synchronized (taskHashMap){
            // A second start while a task is registered does nothing; after the task ends and is
            // removed, start builds a fresh task that resumes from the local file's length.
            DownloadTask downloadTask = taskHashMap.get(downloadInfo);
            if(downloadTask == null){
                // Tasks get the internal dispatcher, not the external listeners, so map cleanup
                // always runs before callers hear of the end of a task.
                downloadTask = new DownloadTask(okHttpClient,downloadInfo,downloadListener);
                taskHashMap.put(downloadInfo,downloadTask);
                // At most two tasks run at once; further tasks wait in the pool's queue.
                executorService.execute(downloadTask);
            }
        }
    }

    /**
     * Only signals the task; its map entry is removed later, when the task reports onStop or
     * onError through the dispatcher.
     */
    public void stop(DownloadInfo downloadInfo){
        synchronized (taskHashMap){
            if(downloadInfo != null){
                DownloadTask downloadTask = taskHashMap.get(downloadInfo);
                if(downloadTask != null){
                    downloadTask.stop();
                }
            }
        }
    }

    /**
     * Copies the set under its lock so callbacks run without holding it, and a listener may add or
     * remove itself during dispatch.
     */
    private DownloadListener[] listeners(){
        synchronized (hashSet){
            return hashSet.toArray(new DownloadListener[0]);
        }
    }

    private void removeTask(DownloadInfo downloadInfo){
        synchronized (taskHashMap){
            taskHashMap.remove(downloadInfo);
        }
    }

    /**
     * Passed to every task, so its methods run on the pool thread executing that task.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(DownloadInfo downloadInfo) {
            super.onStart(downloadInfo);
            for (DownloadListener listener : listeners()) {//遍历
                listener.onStart(downloadInfo);
            }
        }

        @Override
        public void onDownload(DownloadInfo downloadInfo) {
            super.onDownload(downloadInfo);
            for (DownloadListener listener : listeners()) {//遍历
                listener.onDownload(downloadInfo);
            }
        }

        @Override
        public void onStop(DownloadInfo downloadInfo) {
            super.onStop(downloadInfo);
            // Removing the task first lets a listener call start from inside onStop and get a new
            // task instead of being ignored.
            removeTask(downloadInfo);
            for (DownloadListener listener : listeners()) {//遍历
                listener.onStop(downloadInfo);
            }
        }

        @Override
        public void onComplete(DownloadInfo downloadInfo) {
            super.onComplete(downloadInfo);
            removeTask(downloadInfo);
            for (DownloadListener listener : listeners()) {//遍历
                listener.onComplete(downloadInfo);
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, Exception e) {
            super.onError(downloadInfo, e);
            removeTask(downloadInfo);
            for (DownloadListener listener : listeners()) {//遍历
                listener.onError(downloadInfo,e);
            }
        }
    };

    //添加监听
    public void addDownloadListener(DownloadListener downloadListener){
        synchronized (hashSet){
            hashSet.add(downloadListener);
        }
    }

    //删除监听
    public void delDownloadListener(DownloadListener downloadListener){
        synchronized (hashSet){
            hashSet.remove(downloadListener);
        }
    }

    /**
     * Deletes every regular file in the download directory whose name contains the given text,
     * ignoring case; e.g. "APK" matches both "x.apk" and "apk_list.txt".
     */
    public void delFile(String fileName){
        fileName = fileName.toLowerCase();
        File file = new File(downloadPath);
        // listFiles returns null when the path is not a readable directory, so that case deletes
        // nothing.
        if(file.exists() && file.listFiles() != null){
            for (File listFile : file.listFiles()) {
                if(listFile.isFile() && listFile.getName().toLowerCase().contains(fileName) && listFile.exists()){
                    listFile.delete();
                }
            }
        }
    }

    /**
     * Removes only this info's local file; a running task is not stopped and the info's progress
     * is not reset.
     */
    public void delFile(DownloadInfo downloadInfo){
        File file = new File(downloadPath,downloadInfo.getFileLocalName());
        if(file.isFile() && file.exists()){
            file.delete();
        }
    }

}
