/*
 * Stand-in for the Chivox speech-scoring SDK (com.chivox), native code and a cloud service that cannot be
 * had here. It takes the same config and start parameters, is fed 16 kHz 16-bit mono PCM, and after
 * aiengine_stop answers once through the callback, on its own thread once the caller's stop has returned
 * and the main thread has run what it had queued, with a result in the SDK's JSON
 * forms (en.sent.score, en.word.score, en.pred.exam). The scores are worked out from the audio it was fed
 * and the reference text: how much of the recording is voiced against the time the text's words need
 * (integrity), how steady the speech is between its first and last voiced frame (fluency), and how even
 * its loudness is (accuracy); each word is scored on its share of the speech. Silence scores 0.
 */
package com.chivox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = 320;
    private static final double VOICED_RMS = 500;
    private static final int MS_PER_WORD = 350;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9_]+(?:['’-][A-Za-z0-9_]+)*");

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Session> engines = new ConcurrentHashMap<>();

    private static final class Session {
        String coreType;
        String refText;
        aiengine_callback callback;
        byte[] id;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    /**
     * cfg is ignored, so no app key or provision is checked, unlike the SDK, which reads them from
     * it.
     */
    public static long aiengine_new(String cfg, Context context) {
        long handle = nextHandle.getAndIncrement();
        engines.put(handle, new Session());
        return handle;
    }

    public static int aiengine_delete(long engine) {
        return engines.remove(engine) == null ? -1 : 0;
    }

    /**
     * The SDK reports an id of the device; this stub builds one from the package name instead.
     */
    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        byte[] id = ("stand-in-" + context.getPackageName()).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, buffer, 0, Math.min(id.length, buffer.length));
        return 0;
    }

    public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object usrdata) {
        Session session = engines.get(engine);
        if (session == null) {
            return -1;
        }
        synchronized (session) {
            session.coreType = find(param, "\"coreType\"\\s*:\\s*\"([^\"]*)\"");
            String lm = find(param, "\"lm\"\\s*:\\s*\"([^\"]*)\"");
            session.refText = lm != null ? lm : find(param, "\"refText\"\\s*:\\s*\"([^\"]*)\"");
            session.callback = callback;
            session.id = id;
            session.audio.reset();
        }
        return 0;
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        Session session = engines.get(engine);
        if (session == null) {
            return -1;
        }
        synchronized (session) {
            session.audio.write(data, 0, size);
        }
        return 0;
    }

    public static int aiengine_stop(long engine) {
        final Session session = engines.get(engine);
        if (session == null || session.callback == null) {
            return -1;
        }
        final String result;
        final aiengine_callback callback;
        final byte[] id;
        synchronized (session) {
            result = score(session.coreType, session.refText, session.audio.toByteArray());
            callback = session.callback;
            id = session.id;
            session.callback = null;
        }
        final Thread caller = Thread.currentThread();
        new Thread(() -> {
            // As after the service's round trip: the caller's stop has returned and the main thread
            // has run what was queued until then.
            try {
                if (caller != Looper.getMainLooper().getThread()) {
                    caller.join();
                }
                CountDownLatch mainDone = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(mainDone::countDown);
                mainDone.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            byte[] data = result.getBytes(StandardCharsets.UTF_8);
            callback.run(id, AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
        }, "aiengine").start();
        return 0;
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The result JSON for the fed PCM against the reference text. */
    static String score(String coreType, String refText, byte[] pcm) {
        try {
            if (coreType == null || refText == null) {
                return new JSONObject().put("error", "bad request parameters").toString();
            }
            double[] rms = frameRms(pcm);
            if ("en.pred.exam".equals(coreType)) {
                return paragraph(refText, rms).toString();
            }
            return sentence(refText, rms).toString();
        } catch (JSONException e) {
            return "{\"error\": \"" + e.getMessage() + "\"}";
        }
    }

    private static double[] frameRms(byte[] pcm) {
        int frames = pcm.length / 2 / FRAME_SAMPLES;
        double[] rms = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int s = 0; s < FRAME_SAMPLES; s++) {
                int i = (f * FRAME_SAMPLES + s) * 2;
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            rms[f] = Math.sqrt(sum / FRAME_SAMPLES);
        }
        return rms;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            words.add(matcher.group());
        }
        return words;
    }

    /** integrity, fluency and accuracy of a stretch of frames for a number of words. */
    private static int[] measure(double[] rms, int from, int to, int wordCount) {
        int voiced = 0;
        int first = -1;
        int last = -1;
        double sum = 0;
        double sumSquares = 0;
        for (int f = from; f < to; f++) {
            if (rms[f] > VOICED_RMS) {
                voiced++;
                if (first < 0) {
                    first = f;
                }
                last = f;
                sum += rms[f];
                sumSquares += rms[f] * rms[f];
            }
        }
        if (voiced == 0) {
            return new int[]{0, 0, 0};
        }
        double voicedMs = voiced * 1000.0 * FRAME_SAMPLES / SAMPLE_RATE;
        double neededMs = Math.max(1, wordCount) * MS_PER_WORD;
        int integrity = (int) Math.round(100 * Math.min(1, voicedMs / neededMs));
        int fluency = (int) Math.round(100.0 * voiced / (last - first + 1));
        double mean = sum / voiced;
        double deviation = Math.sqrt(Math.max(0, sumSquares / voiced - mean * mean));
        int accuracy = (int) Math.round(100 * (1 - Math.min(1, deviation / mean)) * integrity / 100.0);
        return new int[]{integrity, fluency, accuracy};
    }

    private static int overall(int[] m) {
        return (int) Math.round(0.4 * m[2] + 0.3 * m[0] + 0.3 * m[1]);
    }

    /** Word i of n is scored on its proportional slice of the frames from..to. */
    private static JSONArray wordScores(List<String> words, double[] rms, int from, int to, String key)
            throws JSONException {
        JSONArray details = new JSONArray();
        int n = words.size();
        for (int i = 0; i < n; i++) {
            int start = from + (to - from) * i / n;
            int end = Math.max(start + 1, from + (to - from) * (i + 1) / n);
            int[] m = measure(rms, start, Math.min(end, rms.length), 1);
            details.put(new JSONObject().put(key, words.get(i)).put("score", m[0] == 0 ? 0 : overall(m)));
        }
        return details;
    }

    private static JSONObject sentence(String refText, double[] rms) throws JSONException {
        List<String> words = words(refText);
        int[] m = measure(rms, 0, rms.length, words.size());
        JSONObject result = new JSONObject()
                .put("overall", overall(m))
                .put("accuracy", m[2])
                .put("integrity", m[0])
                .put("fluency", new JSONObject().put("overall", m[1]))
                .put("details", wordScores(words, rms, 0, rms.length, "char"));
        return new JSONObject().put("result", result);
    }

    private static JSONObject paragraph(String refText, double[] rms) throws JSONException {
        List<String> pieces = sentences(refText);
        List<String> all = words(refText);
        int[] m = measure(rms, 0, rms.length, all.size());
        JSONArray details = new JSONArray();
        int done = 0;
        for (String piece : pieces) {
            List<String> words = words(piece);
            int from = all.isEmpty() ? 0 : rms.length * done / all.size();
            done += words.size();
            int to = all.isEmpty() ? rms.length : rms.length * done / all.size();
            int[] pm = measure(rms, from, Math.max(from, to), words.size());
            details.put(new JSONObject().put("score", overall(pm))
                    .put("words", wordScores(words, rms, from, Math.max(from, to), "text")));
        }
        JSONObject result = new JSONObject()
                .put("overall", overall(m))
                .put("pron", m[2])
                .put("integrity", m[0])
                .put("fluency", m[1])
                .put("details", details);
        return new JSONObject().put("result", result);
    }

    /** The text's sentences: split on '.', then ';', '!' and '?', as String.split does. */
    private static List<String> sentences(String text) {
        List<String> pieces = new ArrayList<>();
        pieces.add(text);
        for (String separator : new String[]{"\\.", ";", "!", "\\?"}) {
            List<String> next = new ArrayList<>();
            for (String piece : pieces) {
                for (String part : piece.split(separator)) {
                    next.add(part);
                }
            }
            pieces = next;
        }
        return pieces;
    }
}
