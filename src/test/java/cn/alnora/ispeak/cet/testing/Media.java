package cn.alnora.ispeak.cet.testing;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

/**
 * What the host's media player knows of a file: how long it plays. The placeholder media of the content
 * packages and the recordings are WAV files, whose header gives their length.
 */
public final class Media {

    /**
     * The length given to any file that is missing, unreadable or not recognised as WAV.
     */
    private static final int UNKNOWN_MS = 1000;

    private Media() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(path(source)), 0));
    }

    private static String path(DataSource source) {
        try {
            // DataSource keeps its path in a private field named dataSource, which is read by
            // reflection.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of a WAV file in milliseconds, from its header. */
    static int duration(String path) {
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        if (!file.isFile()) {
            return UNKNOWN_MS;
        }
        try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            // Only the first letter of RIFF and of WAVE is checked.
            if (wav.read(header) < 44 || header[0] != 'R' || header[8] != 'W') {
                return UNKNOWN_MS;
            }
            // Bytes 28-31 hold the byte rate, little-endian. For 16 kHz 16-bit mono this is 32000.
            int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 | (header[31] & 0xff) << 24;
            // Assumes the data starts right after a 44-byte header. A 64044-byte file has 64000
            // data bytes, which at 32000 bytes/s gives 2000 ms.
            long data = file.length() - 44;
            return byteRate > 0 ? (int) (data * 1000 / byteRate) : UNKNOWN_MS;
        } catch (IOException e) {
            return UNKNOWN_MS;
        }
    }
}
