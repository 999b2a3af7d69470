/*
 * Stand-in for the Chivox SDK's recorder (com.chivox), part of an SDK that cannot be had here. It records
 * 16 kHz 16-bit mono PCM from android.media.AudioRecord into the WAV file it is given, in 100 ms chunks
 * as the device clock (SystemClock.uptimeMillis) moves on, and reports through the three callbacks the
 * app implements: onStarted once, onData for every chunk, onStopped once. stop() may be called from any
 * thread, the recorder's own callbacks included. playback plays a recording with MediaPlayer.
 */
package com.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {

    public interface Callback {
        void onStarted(boolean needScore);

        void onStopped(boolean needScore);

        void onData(byte[] audio, int chunkSize, boolean needScore);
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK_MS = 100;
    private static final int CHUNK_BYTES = SAMPLE_RATE * 2 * CHUNK_MS / 1000;

    private volatile Thread recordThread;
    private volatile boolean stopRequested;
    private volatile long stopTime;
    private MediaPlayer player;

    public int start(final String wavPath, final Callback callback, final boolean needScore) {
        stop();
        Thread previous = recordThread;
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopRequested = false;
        final long start = SystemClock.uptimeMillis();
        Thread thread = new Thread(() -> record(wavPath, callback, needScore, start), "AIRecorder");
        recordThread = thread;
        thread.start();
        return 0;
    }

    private void record(String wavPath, Callback callback, boolean needScore, long start) {
        int bufferSize = Math.max(CHUNK_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // the file's folder is made when missing, as for the demo's files/record/
        new File(wavPath).getAbsoluteFile().getParentFile().mkdirs();
        try (RandomAccessFile wav = new RandomAccessFile(wavPath, "rw")) {
            wav.setLength(0);
            wav.write(new byte[44]);
            audioRecord.startRecording();
            callback.onStarted(needScore);
            long chunks = 0;
            int total = 0;
            while (true) {
                long now = stopRequested ? stopTime : SystemClock.uptimeMillis();
                if (chunks * CHUNK_MS >= now - start) {
                    if (stopRequested) {
                        break;
                    }
                    Thread.sleep(5);
                    continue;
                }
                byte[] chunk = new byte[CHUNK_BYTES];
                int read = audioRecord.read(chunk, 0, CHUNK_BYTES);
                if (read <= 0) {
                    break;
                }
                chunks++;
                wav.write(chunk, 0, read);
                total += read;
                byte[] data = read == CHUNK_BYTES ? chunk : java.util.Arrays.copyOf(chunk, read);
                callback.onData(data, read, needScore);
            }
            writeHeader(wav, total);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            audioRecord.stop();
            audioRecord.release();
            recordThread = null;
            callback.onStopped(needScore);
        }
    }

    private static void writeHeader(RandomAccessFile wav, int dataBytes) throws IOException {
        wav.seek(0);
        wav.writeBytes("RIFF");
        wav.writeInt(Integer.reverseBytes(36 + dataBytes));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(dataBytes));
    }

    /** Ends the recording (the chunks due until now are still taken) or the playback. */
    public void stop() {
        if (recordThread != null && !stopRequested) {
            stopTime = SystemClock.uptimeMillis();
            stopRequested = true;
        }
        stopPlayBack();
    }

    public boolean isRunning() {
        return recordThread != null || player != null;
    }

    public void playback(String path) {
        playback(path, null);
    }

    public void playback(String path, final VoiceBofangListener listener) {
        stopPlayBack();
        try {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlayBack();
                if (listener != null) {
                    listener.onEnd();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            if (listener != null) {
                listener.onStart(mediaPlayer.getDuration());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPlayBack() {
        MediaPlayer mediaPlayer = player;
        player = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
