/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. Calls go to a stand-in peer: a call placed by the app is answered by the peer
 * after a moment (the callee-ack observers get CALLEE_ACK_AGREE, the state observers onCallEstablished and
 * onUserJoined); an incoming call from the peer (ringFromPeer) goes to the incoming-call observers and
 * is taken with accept; hangUp ends the call; the peer hanging up (peerHangUp) reaches the hang-up
 * observers. Mute, speaker and parameter settings are kept; audio recording writes what the microphone
 * hears (android.media.AudioRecord, through the Chivox recorder stand-in) to a WAV file and reports it to
 * onAudioRecordingCompletion. Everything reaches the app's observers
 * on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.chivox.AIRecorder;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVChatManager {

    /** How long the stand-in peer takes to answer a call. */
    public static final long PEER_ANSWER_MS = 1500;

    private static final AVChatManager instance = new AVChatManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new ArrayList<>();
    private final List<Observer<AVChatTimeOutEvent>> timeoutObservers = new ArrayList<>();
    private final List<Observer<AVChatData>> incomingObservers = new ArrayList<>();

    private String peer;
    private AVChatData ringing;
    private boolean inCall;
    private boolean localAudioMuted;
    private boolean speaker;
    private final Set<String> mutedRemotes = new HashSet<>();
    private final Map<String, Boolean> parameters = new HashMap<>();
    /** The call's recording: what the microphone hears, as the Chivox recorder stand-in takes it. */
    private AIRecorder recorder;

    public static AVChatManager getInstance() {
        return instance;
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register && !observers.contains(observer)) {
            observers.add(observer);
        } else if (!register) {
            observers.remove(observer);
        }
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(ackObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        observe(onlineAckObservers, observer, register);
    }

    public void observeTimeoutNotification(Observer<AVChatTimeOutEvent> observer, boolean register) {
        observe(timeoutObservers, observer, register);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingObservers, observer, register);
    }

    /**
     * type and config are ignored, while the SDK uses type to choose an audio or video call.
     */
    public void call(final String account, AVChatType type, AVChatOptionalConfig config,
                     AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback) {
        peer = account;
        final AVChatData data = new AVChatData(account, notifyOption == null ? null : notifyOption.extendMessage);
        handler.post(() -> callback.onSuccess(data));
        handler.postDelayed(() -> {
            if (!account.equals(peer)) {
                return;
            }
            inCall = true;
            for (Observer<AVChatCalleeAckEvent> observer : new ArrayList<>(ackObservers)) {
                observer.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_AGREE));
            }
            established(account);
        }, PEER_ANSWER_MS);
    }

    /** The stand-in peer calls the app, with the extra its app sends. */
    public void ringFromPeer(final String account, String extra) {
        ringing = new AVChatData(account, extra);
        final AVChatData data = ringing;
        handler.post(() -> {
            for (Observer<AVChatData> observer : new ArrayList<>(incomingObservers)) {
                observer.onEvent(data);
            }
        });
    }

    public void accept(AVChatOptionalConfig config, final AVChatCallback<Void> callback) {
        final AVChatData call = ringing;
        ringing = null;
        if (call == null) {
            handler.post(() -> callback.onFailed(-1));
            return;
        }
        peer = call.getAccount();
        inCall = true;
        handler.post(() -> {
            callback.onSuccess(null);
            established(call.getAccount());
        });
    }

    private void established(String account) {
        for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            observer.onCallEstablished();
            observer.onUserJoined(account);
        }
    }

    public void hangUp(final AVChatCallback<Void> callback) {
        stopAudioRecording();
        peer = null;
        ringing = null;
        inCall = false;
        handler.post(() -> callback.onSuccess(null));
    }

    /** The stand-in peer hangs up the current call. */
    public void peerHangUp() {
        if (!inCall) {
            return;
        }
        final String account = peer;
        hangUp(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (Observer<AVChatCommonEvent> observer : new ArrayList<>(hangUpObservers)) {
                    observer.onEvent(new AVChatCommonEvent());
                }
                for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                    observer.onUserLeave(account, 0);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    public boolean isInCall() {
        return inCall;
    }

    public void muteLocalAudio(boolean mute) {
        // Only a flag here that nothing else reads, while the SDK stops sending local audio.
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) {
            mutedRemotes.add(account);
        } else {
            mutedRemotes.remove(account);
        }
    }

    public boolean isRemoteAudioMuted(String account) {
        return mutedRemotes.contains(account);
    }

    public void setSpeaker(boolean on) {
        // Only stored, with no change of audio route, unlike the SDK, which switches the
        // speakerphone.
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public void setParameter(String key, boolean value) {
        // Only stored and never read, while the SDK applies the parameter to the call engine.
        parameters.put(key, value);
    }

    public boolean startAudioRecording() {
        if (!inCall || recorder != null) {
            return false;
        }
        final File file = new File(System.getProperty("java.io.tmpdir"), "avchat-" + System.currentTimeMillis() + ".wav");
        recorder = new AIRecorder();
        recorder.start(file.getAbsolutePath(), new AIRecorder.Callback() {
            @Override
            public void onStarted(boolean needScore) {
            }

            @Override
            public void onData(byte[] audio, int chunkSize, boolean needScore) {
            }

            @Override
            public void onStopped(boolean needScore) {
                handler.post(() -> {
                    for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                        observer.onAudioRecordingCompletion(file.getAbsolutePath());
                    }
                });
            }
        }, false);
        return true;
    }

    /** Ends the recording; once its file is written, its path goes to onAudioRecordingCompletion. */
    public boolean stopAudioRecording() {
        if (recorder == null) {
            return false;
        }
        recorder.stop();
        recorder = null;
        return true;
    }
}
