package cn.alnora.ispeak.cet.testing;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * What the microphone hears in a test: a tone, or silence.
 */
public final class Audio {

    private Audio() {
    }

    /** The user allows the microphone and the storage that recordings go to. */
    public static void allow() {
        // Granted on the application, so every activity opened in the run sees these permissions.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A 440 Hz tone at about a quarter of full scale, as 16-bit little-endian PCM at 16 kHz. */
    public static void tone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes whole 16-bit samples only. An odd last byte is left as it was, yet the
                // full size is still reported as read.
                for (int i = 0; i + 1 < size; i += 2) {
                    // Amplitude 8000 out of 32767 is about a quarter of full scale. sample keeps
                    // counting across reads, so the wave does not jump between buffers. For
                    // example, sample 10 gives 8000·sin(2π·440·10/16000) ≈ 7901.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000));
                    // Low byte first, then the high byte: little-endian.
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    /** A quiet room: noise of a few steps, far below a voice. */
    public static void quietRoom() {
        // The fixed seed gives the same noise on every run.
        java.util.Random random = new java.util.Random(7);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // nextInt(7) - 3 ranges from -3 to 3.
                    short value = (short) (random.nextInt(7) - 3);
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    /**
     * Without a source, what the recorder reads is left to Robolectric's default.
     */
    public static void silence() {
        ShadowAudioRecord.clearSource();
    }
}
