package cn.alnora.ispeak.cet.util;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.exception.UnZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtil {

    /**
     * 把压缩包的每个条目按原路径解压到目标目录下
     */
    public static void unZipFiles1(String zipPath, String destDir) throws UnZipException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String destCanonical = new File(destDir).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(destCanonical) && !targetCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("Entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            throw new UnZipException(Constants.ZIP_ERROR, e);
        }
    }
}
