/*
 * Downloads the update APK named by a VersionBean into the game download directory on its own
 * thread, reporting percent progress, success or failure to a listener. run repeats downloading
 * until isStop is set. Each attempt truncates and rewrites the file from the start, and both the
 * success and failure paths call stopThread, so the loop ends after one completed or failed
 * attempt. All listener callbacks run on this download thread.
 */
package com.evrovan.game.sdk.manager;

import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.sdk.bean.VersionBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload extends Thread{
    /**
     * Setting this from outside ends the read loop early, and in that case neither
     * onDownloadSuccess nor onDownloadFail is called.
     */
    public boolean isStop = false;
    private VersionBean versionBean;
    private FileDownloadListener listener;
    private String path;

    public FileDownload(VersionBean versionBean,FileDownloadListener listener) {
        this.versionBean = versionBean;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!isStop){
            downloading();
        }
    }


    private void downloading(){
        if(versionBean == null){
            return;
        }
        path = GameUtils.getDownLoadDir();
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        // The file name is the version name plus .apk. VersionUtil rebuilds this same path to find
        // the finished file, so both must change together.
        path = path + versionBean.versionName+".apk";
        HttpURLConnection conn = null;
        RandomAccessFile accessFile = null;
        try {
            // Rejects version names whose canonical path leaves the download directory, so a name
            // such as ../x cannot place the file outside it.
            if (!isInsideDir(file, new File(path))) {
                throw new IOException("Invalid file name: " + versionBean.versionName);
            }
            URL url = new URL(versionBean.downloadUrl);
             conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown or exceeds int range, and
            // setProgress maps that to 0%.
            long max = conn.getContentLength();
            // rws mode writes content and metadata synchronously. setLength(0) discards any
            // earlier partial or complete file, so each attempt starts fresh.
            accessFile = new RandomAccessFile(path,"rws");
            accessFile.setLength(0);
            accessFile.seek(0);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[2048];
            int len=0;
            int count = 0; //可是能溢出
            long endPosition = 0;
            while (!isStop && (len=(bis.read(buffer)))!=-1 ){
                accessFile.write(buffer,0,len);
                endPosition+=len;
                count++;
                // Progress is reported every 100 reads (at most 204,800 bytes with the 2048-byte
                // buffer) and once more when the byte count reaches the declared length.
                if(count%100==0||endPosition==max){
                    setProgress(endPosition,max);
                }
            }
            // len is -1 only when the stream ended. If the loop left because isStop was set, no
            // result callback fires.
            if(len==-1){
                stopThread();
                listener.onDownloadSuccess();
            }
            accessFile.close();
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a rejected file name, ends the thread and reports failure;
            // the finally block still closes the file and disconnects.
            stopThread();
            listener.onDownloadFail();
        }finally {
            if(accessFile != null){
                try {
                    accessFile.close();
                } catch (IOException ignored) {
                }
            }
            if(conn != null){
                conn.disconnect();
            }
        }
    }

    /**
     * Compares canonical paths after appending a separator to the base. Example: base /data/dl
     * becomes /data/dl/, so /data/dl/1.2.apk passes, while /data/dl2/x.apk and /data/dl/../x.apk
     * (canonical /data/x.apk) both fail.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Sets the loop flag and interrupts the thread; it is called from within run on both outcomes.
     */
    private void stopThread(){
        isStop = true;
        interrupt();
    }
    /**
     * The product is computed in long before narrowing, so large sizes do not overflow. Example:
     * 50 of 200 bytes gives 5,000 / 200 = 25.
     */
    private void setProgress(long value, long max){
        int progress = max > 0 ? (int) (value * 100 / max) : 0;
        listener.setDialogProgress(progress);
    }
    public interface FileDownloadListener{
        void setDialogProgress(int progress);
        void onDownloadSuccess();
        void onDownloadFail();
    }
}
