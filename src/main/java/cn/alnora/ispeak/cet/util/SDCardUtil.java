/*
 * Resolves and creates the app's storage directories under an "ispeak" folder, on external storage
 * when it is mounted and otherwise in the app's internal files directory. One lazily created
 * instance computes the root in its field initializers, and each sub-path field is built from that
 * root. Getters create their directory on demand before returning it, while setters replace a path
 * without creating anything. The class also reads a text file into a string, looks up existing
 * files and deletes directory trees.
 */
package cn.alnora.ispeak.cet.util;

import android.os.Environment;

import cn.alnora.ispeak.cet.modle.exception.ContentException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 存储路径管理工具类
 *
 */

public class SDCardUtil {

    /**
     * APP在跟路径
     */
    private String AppRootPath = getRootPath();
    /**
     * 上传图片的地址
     */
    private String uploadPic = AppRootPath + File.separator + "uploadPic";
    /**
     * 临时图片的地址
     */
    private String picCache = AppRootPath + File.separator + "picCache";
    /**
     * 压缩包的地址
     */
    private String zipDir =  AppRootPath + File.separator + "zipDir";

    /**
     * 下载文件存放路径
     */
    private String downloadDir  = AppRootPath + File.separator + "downloadDir";


    /**
     * 音频录音压缩文件存放路径
     */
    private String recordPath  = AppRootPath + File.separator + "recordPathDir";

    private String debugPath = AppRootPath + File.separator + "debugPath";


    /**
     * 单例
     */
    private static SDCardUtil instance;
    private SDCardUtil() {
    }
    /**
     * The unsynchronized null check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each constructing one.
     */
    public static SDCardUtil getInstance() {
        if (instance == null) {
            synchronized (SDCardUtil.class) {
                if (instance == null) {
                    instance = new SDCardUtil();
                }
            }
        }
        return instance;
    }

    /*
     * 检查SDCard是否有效
     */
    public boolean isExitsSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /*
     * 文件目录不存在就创建
     */
    public void makeDirs(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取程序运行根路径
     */
    public String getRootPath() {
        String filepath;
        if (isExitsSdcard()) {
            // Both branches append the "ispeak" folder and a trailing separator; the directory is
            // created below if absent, so every call to this method can make it.
            filepath = getSDCardPath() + File.separator + "ispeak" + File.separator;
        } else {
            filepath = getRootDirectoryPath() + File.separator + "ispeak" + File.separator;
        }
        File f = new File(filepath);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return filepath;
    }

    /**
     * 获取SD卡根目录
     */
    private String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取应用包的根目录
     */
    private String getRootDirectoryPath() {
        // The internal fallback needs UiUtils to already hold a context; getFilesDir is the
        // app-private files directory.
        return UiUtils.getInstance().getContext().getFilesDir().getAbsolutePath();
    }


    /**
     * 从SD卡读入json字串
     * @return "--------" if the file is missing or cannot be read
     */
    public String getJsonDataForSD(String jsonPath){
        String result = "--------";
        File file = new File(jsonPath);
        if (!file.exists() || !file.isFile()) {
            return result;
        }
        BufferedReader reader = null;

        StringBuilder stringBuilder = new StringBuilder();
        try {
            // readLine strips line terminators, so a file with lines "{" and "}" comes back as
            // "{}". Any read error leaves the default marker as the result, because result is only
            // assigned after the loop finishes.
            reader = new BufferedReader(new FileReader(file));
            String tmpString = "";

            while ((tmpString = reader.readLine()) != null) {
                stringBuilder.append(tmpString);
            }
            result = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }


    public String getUploadPic() {
        makeDirs(uploadPic);
        try {
            // A .nomedia file makes the Android media scanner skip this folder, keeping these
            // pictures out of gallery apps; a failure to create it is only logged.
            File noMediaFile = new File(uploadPic, ".nomedia");
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadPic;
    }

    /**
     * 获取调试日志文件保存路径
     */
    public String getDebugPath() {
        makeDirs(debugPath);
        return debugPath;
    }


    public void setUploadPic(String uploadPic) {
        this.uploadPic = uploadPic;
    }

    public String getPicCache() {
        makeDirs(picCache);
        return picCache;
    }

    public void setPicCache(String picCache) {
        this.picCache = picCache;
    }

    public String getZipDir() {
        makeDirs(zipDir);
        return zipDir;
    }

    public void setZipDir(String zipDir) {
        this.zipDir = zipDir;
    }

    public String getDownloadDir() {
        makeDirs(downloadDir);
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getRecordPath() {
        makeDirs(recordPath);
        try {
            File noMediaFile = new File(recordPath, ".nomedia");
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * Throws ContentException instead of returning null when nothing exists at the path; the path
     * may name a file or a directory.
     */
    public File getFileByPath(String filePath) throws ContentException {
        File file = new File(filePath);
        if(!file.exists()){
            throw new ContentException();
        }
        return file;
    }

    /**
     * 递归删除指定的文件夹
     * @param dir 需要删除的文件夹
     * @return 是否全部删除成功
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted depth-first, and the walk stops at the first failed child,
            // returning false and leaving the remaining entries and this directory in place. A
            // plain file skips the loop and is simply deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
