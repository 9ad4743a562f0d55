/*
 * Bridges audio between the native side and Android: playback data goes out through a replaceable
 * AudioStreamProxy, and recorded PCM comes back into the native recordingWrite method from a
 * recorder proxy. The singleton keeps the recorder chosen in initNativeAudioManager, which must
 * run before recorder_Audio and recorder_stop do anything. DefaultAudioRecorder reads the
 * microphone through SoundTouch or, when recording is not permitted, feeds zeroed frames on a
 * timer; SocketAudioRecorder serves a local socket and forwards frames from the latest client,
 * filling gaps with zeroed frames. The static audioEnabled and muted flags are shared by all these
 * paths.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galtator.core.EngineRegistry;
import com.galtator.evralin.utils.CloseUtils;
import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.sdk.interfaces.AudioRecorderProxy;
import com.galtator.sdk.interfaces.AudioStreamProxy;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NativeAudioManagerUtil {
    /**
     * When true, AudioWriteData zeroes each outgoing playback buffer before it reaches the stream
     * proxy.
     */
    private static boolean muted;

    /**
     * SocketAudioRecorder calls this with event 1038, carrying action 1 on start and 2 on stop.
     */
    public interface OnEventDispatcherListener {
        void onEventDispatcher(int what, Bundle data);
    }

    public static class DefaultAudioRecorder implements com.galtator.sdk.interfaces.AudioRecorderProxy {
        private static final int MSG_RECORD = 1;
        /**
         * A frame is 1280 bytes, i.e. 640 16-bit mono samples, which lasts 80 ms at this
         * recorder's 8000 Hz, so one silent frame every 79 ms roughly matches real capture.
         */
        private static final int FRAME_DELAY_MS = 79;
        private Handler handler;
        AudioRecord audioRecord;
        private RecordAudio recordTask = null;
        /**
         * Starts true and is cleared only by stopRecord; it keeps both the capture loop and the
         * silent-frame loop going.
         */
        private boolean running = true;
        private byte[] recordBuffer = null;
        private byte[] outputBuffer = null;
        private int sampleRate = 8000;
        /**
         * Loop flag for readAndProcessFrame; sampleCount holds how many samples SoundTouch
         * returned for the last frame.
         */
        boolean pendingRead = true;
        int sampleCount = 0;
        private SoundTouch soundTouch;
        private boolean recordAllowed;
        private Context context;

        /**
         * Starts a dedicated looper thread for the silent-frame handler, which runs until destroy
         * quits it.
         */
        public DefaultAudioRecorder(Context context) {
            this.context = context;
            soundTouch = new SoundTouch();
            HandlerThread handlerThread = new HandlerThread("emulateRecord");
            handlerThread.start();
            handler = new EmulateRecordHandler(handlerThread.getLooper());
        }

        @Override
        public int startRecord() {
            // Re-read on every start, which also clears a false left by a failed capture.
            recordAllowed = EngineRegistry.isRecordAllowed();
            boolean canRecord = NativeAudioManagerUtil.isAudioEnabled() && recordAllowed;
            // Without the microphone permission audio is switched off globally, so later starts
            // stay on silent frames until setAudioEnabled(true) is called.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                NativeAudioManagerUtil.setAudioEnabled(false);
                canRecord = false;
            }
            // Falls back to the handler loop, which sends silent frames and calls startRecord
            // again once audio and recording are both allowed.
            if (!canRecord) {
                running = true;
                handler.sendEmptyMessage(MSG_RECORD);
                return 0;
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "recorder_Audio checkSelfPermission error");
            } else {
                recordTask = new RecordAudio();
                recordTask.execute();
            }
            return 0;
        }

        /**
         * Reads microphone data until SoundTouch yields output, then sends sampleCount * 2 bytes
         * to native since each 16-bit sample takes two bytes, e.g. 600 samples sends 1200. A
         * failed or empty read clears SoundTouch and returns 0 without sending.
         */
        private int readAndProcessFrame() {
            pendingRead = true;
            while (pendingRead) {
                pendingRead = false;
                int readSize = audioRecord.read(recordBuffer, 0, 640 * 2);
                if (readSize > 0) {
                    soundTouch.putBytes(recordBuffer);
                } else {
                    sampleCount = 0;
                    soundTouch.claer();
                    break;
                }
                sampleCount = soundTouch.getBytes(outputBuffer);
                if (sampleCount != 0) {
                    NativeAudioManagerUtil.getInstance().recordingWrite(outputBuffer, sampleCount * 2);
                    break;
                }
                // SoundTouch can hold input before producing samples, so another read is made.
                pendingRead = true;
            }
            return sampleCount;
        }

        @Override
        public void setSoundTouch(double rateFactor, double pitchFactor, double tempoFactor) {
            if (soundTouch != null) {
                soundTouch.setPitchSemiTones(pitchFactor);
                soundTouch.setTempo(tempoFactor);
                if (rateFactor > 0) {
                    soundTouch.setRate(rateFactor);
                }
            }
        }

        @Override
        public int stopRecord() {
            // Drops pending silent frames; clearing running ends both loops, and cancel(true)
            // interrupts the capture task.
            handler.removeMessages(1);
            running = false;
            if (recordTask != null)
                recordTask.cancel(true);
            return 0;
        }

        @Override
        public void destroy() {
            // After the looper quits, messages sent to the handler are dropped, so silent frames
            // stop for good.
            if (handler != null)
                handler.getLooper().quit();
        }

        public class RecordAudio extends AsyncTask<Void, Integer, Void> {
            @Override
            protected Void doInBackground(Void... v) {
                running = true;
                try {
                    int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // A fresh AudioRecord is built on each start, with a buffer of at least one
                    // 1280-byte frame even if the reported minimum is smaller.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 640 * 2));
                    // Buffers are allocated once and reused by later starts.
                    if (recordBuffer == null) {
                        recordBuffer = new byte[640 * 2];
                        outputBuffer = new byte[640 * 2];
                    }
                    audioRecord.startRecording();
                    int framesCounter = 0;
                    while (running) {
                        // If audio is switched off mid-capture, the silent-frame handler takes
                        // over and the microphone is stopped and released below.
                        if (!NativeAudioManagerUtil.isAudioEnabled()) {
                            handler.sendEmptyMessage(MSG_RECORD);
                            break;
                        }
                        readAndProcessFrame();
                        // Progress values only count frames; onProgressUpdate passes them to the
                        // base class.
                        publishProgress(framesCounter++);
                    }
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to silent frames until the next startRecord.
                    recordAllowed = false;
                    handler.sendEmptyMessage(MSG_RECORD);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... frameCounters) {
                reportProgress(frameCounters);
            }

            protected void reportProgress(Integer... progress) {
                super.onProgressUpdate(progress);
            }
        }

        // Feeds silent frames while real recording is unavailable
        private class EmulateRecordHandler extends Handler {
            private byte[] buffer = new byte[640 * 2];
            private int frameSize = 640 * 2;

            public EmulateRecordHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // While recording is blocked, each tick sends one silent frame and schedules
                    // the next; once audio and recording are allowed, startRecord switches to real
                    // capture and this loop ends because nothing new is scheduled.
                    boolean canRecord = NativeAudioManagerUtil.isAudioEnabled() && recordAllowed;
                    if (canRecord) {
                        startRecord();
                    } else if (running) {
                        NativeAudioManagerUtil.getInstance().recordingWrite(buffer, frameSize);
                        sendEmptyMessageDelayed(MSG_RECORD, FRAME_DELAY_MS);
                    }
                }
            }
        }
    }

    /**
     * Serves a local socket named socketName and forwards each full 1280-byte frame it receives to
     * native and to a cache file of the same name; while no data arrives, zeroed frames go out
     * every 200 ms instead.
     */
    public static class SocketAudioRecorder implements com.galtator.sdk.interfaces.AudioRecorderProxy {
        private String socketName;
        private static final int MSG_RECORD = 1;
        private static final int FRAME_DELAY_MS = 200;
        private SocketSendHandler handler;
        private LocalServerSocket serverSocket;
        private SocketReceiver receiver;
        private boolean recording = false;
        private boolean connected = false;
        private OnEventDispatcherListener listener;
        FileOutputStream outputStream;

        public SocketAudioRecorder(String socketName, OnEventDispatcherListener listener) {
            this.socketName = socketName;
            this.listener = listener;
            HandlerThread handlerThread = new HandlerThread("emulateRecord-socket");
            handlerThread.start();
            handler = new SocketSendHandler(handlerThread.getLooper());
        }

        @Override
        public int startRecord() {
            // Set before the server starts so frames arriving at once are forwarded.
            recording = true;
            connectSocket();
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 1);
                listener.onEventDispatcher(1038, bundle);
            }
            // First silent frame after 200 ms; writeAudio keeps pushing it back while real data
            // arrives.
            handler.sendEmptyMessageDelayed(MSG_RECORD, FRAME_DELAY_MS);
            return 0;
        }

        @Override
        public int stopRecord() {
            recording = false;
            handler.removeMessages(MSG_RECORD);
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 2);
                listener.onEventDispatcher(1038, bundle);
            }
            return 0;
        }

        @Override
        public void setSoundTouch(double rateFactor, double pitchFactor, double tempoFactor) {
        }

        /**
         * Runs on the receiver thread: cancels the pending silent frame, writes to the cache file
         * and native, then schedules a new silent frame 200 ms later, so silence begins only after
         * a 200 ms gap. Frames arriving while not recording are dropped.
         */
        private void writeAudio(byte[] data) {
            if (recording) {
                handler.removeMessages(MSG_RECORD);
                try {
                    outputStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                NativeAudioManagerUtil.getInstance().recordingWrite(data, data.length);
                handler.sendEmptyMessageDelayed(MSG_RECORD, FRAME_DELAY_MS);
            }
        }

        @Override
        public void destroy() {
            // Quitting the looper stops silent frames; closing the server socket makes accept
            // throw, which ends the connect thread through its catch block.
            recording = false;
            handler.getLooper().quit();
            CloseUtils.close(receiver);
            CloseUtils.close(outputStream);
            try {
                if (serverSocket != null)
                    serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private class SocketSendHandler extends Handler {
            private byte[] buffer;
            private int frameSize;

            public SocketSendHandler(Looper looper) {
                super(looper);
                frameSize = 640 * 2;
                buffer = new byte[640 * 2];
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Frames go out only while recording; stopRecord also removes the pending message.
                if (msg.what == 1 && recording) {
                    VMOSLogger.d(" audioRecord socket  send emulateBuffer");
                    NativeAudioManagerUtil.getInstance().recordingWrite(buffer, frameSize);
                    sendEmptyMessageDelayed(MSG_RECORD, FRAME_DELAY_MS);
                }
            }
        }

        private Runnable connectTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // The cache file is truncated each time the server starts, and a failure here
                    // also lands in the catch block.
                    outputStream = new FileOutputStream(new File(VMOSAppContext.getContext().getCacheDir(), socketName));
                    // Android's LocalServerSocket(String) binds in the abstract namespace, so
                    // clients connect by name rather than by a file path.
                    serverSocket = new LocalServerSocket(socketName);
                    while (true) {
                        VMOSLogger.d("audioRecord socket server start suc");
                        LocalSocket socket = serverSocket.accept();
                        // A new client replaces the old one: closing the previous receiver ends
                        // its loop, so only the latest connection feeds audio.
                        if (receiver != null) {
                            CloseUtils.close(receiver);
                        }
                        VMOSLogger.d("audioRecord socket accept suc");
                        receiver = new SocketReceiver(socket);
                        new Thread(receiver, "audioRecord-receiver").start();
                    }
                } catch (IOException e) {
                    // Clearing connected lets the next startRecord launch a new server.
                    connected = false;
                    VMOSLogger.e("audioRecord socket server start error");
                    try {
                        if (serverSocket != null)
                            serverSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    serverSocket = null;
                }
            }
        };

        private void connectSocket() {
            VMOSLogger.d("launch audioRecord socket task");
            synchronized (this) {
                if (!connected) {
                    connected = true;
                    new Thread(connectTask, "audioRecord-connect").start();
                    // Gives the server thread a moment to start. Connected blocks another
                    // launch and stays true even if the server fails, until the catch
                    // resets it.
                    SystemClock.sleep(50);
                }
            }
        }

        private class SocketReceiver implements Closeable, Runnable {
            private LocalSocket socket;
            private boolean closed = false;

            public SocketReceiver(LocalSocket socket) {
                this.socket = socket;
            }

            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    VMOSLogger.d("start receiver data");
                    inputStream = socket.getInputStream();
                    while (!closed) {
                        // Loops until close sets closed or the stream ends; an exception also ends
                        // it, and the stream is closed in finally.
                        byte[] buf = readFrame(inputStream);
                        if (buf == null) break;
                        writeAudio(buf);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.close(inputStream);
                }
            }

            /**
             * Blocks until exactly 1280 bytes arrive, e.g. reads of 1000 and then 280 bytes return
             * one full frame; end of stream returns null and drops any partial frame.
             */
            private byte[] readFrame(InputStream inputStream) throws IOException {
                byte[] temp = new byte[640 * 2];
                int remainSize = temp.length;
                int readTotal = 0;
                while (true) {
                    int read = inputStream.read(temp, readTotal, remainSize);
                    if (read < 0) return null;
                    readTotal += read;
                    remainSize -= read;
                    if (remainSize <= 0) return temp;
                }
            }

            @Override
            public void close() throws IOException {
                // Closing the socket unblocks a pending read in run.
                closed = true;
                CloseUtils.close(socket);
            }
        }
    }

    public static String TAG = "NativeAudioManagerUtil";
    /**
     * Cached after the first GetAudioConnect, so later calls with another rate return the size
     * computed for the first rate.
     */
    public static int mBufferSize;
    private static final AudioStreamProxy defaultStreamProxy = new AudioStreamProxy() {
        public AudioTrack audioTrack;

        @Override
        public void onAudioConnect(int streamType, int sampleRateInHz, int channelconfig, int audioFormatConfig, int bufferSizeInBytes, int mode) {
            // The track is created and started once; later connects with other parameters are
            // ignored and the first track keeps playing.
            if (audioTrack == null) {
                audioTrack = new AudioTrack(streamType, sampleRateInHz, channelconfig, audioFormatConfig, bufferSizeInBytes, mode);
                audioTrack.play();
            }
        }

        @Override
        public int onWriteBuffer(byte[] buf, int offset, int size) {
            // Writes before any connect return 0.
            return audioTrack != null ? audioTrack.write(buf, offset, size) : 0;
        }
    };
    /**
     * Static, so a proxy passed to initNativeAudioManager replaces the default for all callers;
     * passing null keeps the current one.
     */
    private static AudioStreamProxy streamProxy = defaultStreamProxy;
    private com.galtator.sdk.interfaces.AudioRecorderProxy recorderProxy;
    private Context context;
    /**
     * Starts false, so DefaultAudioRecorder sends only silent frames until setAudioEnabled(true).
     */
    private static boolean audioEnabled = false;

    public static NativeAudioManagerUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NativeAudioManagerUtil INSTANCE = new NativeAudioManagerUtil();
    }

    public static boolean startAudioPlayer(String audioDevice) {
        return startAudioPlayer(audioDevice, 44100);
    }

    /**
     * Native entry point; the one-argument form passes 44100 Hz.
     */
    public static native boolean startAudioPlayer(String audioDevice, int rate);

    /**
     * Without a recorder proxy a new DefaultAudioRecorder is created, which starts its own handler
     * thread on each call.
     */
    public void initNativeAudioManager(Context context, AudioStreamProxy audioStreamProxy, com.galtator.sdk.interfaces.AudioRecorderProxy audioRecorderProxy) {
        this.context = context;
        if (audioStreamProxy != null)
            streamProxy = audioStreamProxy;
        if (audioRecorderProxy == null) {
            recorderProxy = new DefaultAudioRecorder(context);
        } else {
            recorderProxy = audioRecorderProxy;
        }
    }

    /**
     * Receives PCM from the recorders; each caller passes the byte count to take from the buffer.
     */
    public native int recordingWrite(byte[] buffer, int light);

    public static int GetAudioConnect(int mRate) {
        if (mBufferSize <= 0)
            mBufferSize = AudioTrack.getMinBufferSize(mRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            if (streamProxy != null) {
                // Fixed settings: stereo 16-bit music stream, 4096-byte buffer, stream mode; the
                // returned value is the cached minimum buffer size, not 4096. Proxy exceptions are
                // logged, not thrown.
                streamProxy.onAudioConnect(AudioManager.STREAM_MUSIC, mRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
            }
        } catch (Exception e) {
            VMOSLogger.e("create socket forward error -> " + e.getMessage());
        }
        return mBufferSize;
    }

    public static int AudioWriteData(byte[] buf, int offset, int size) {
        // Zeroes the whole array, not only the offset and size range, so output stays silent while
        // data keeps flowing.
        if (muted) {
            Arrays.fill(buf, (byte) 0);
        }
        try {
            if (streamProxy != null) {
                // Returns the proxy's write result, or 0 when the proxy is missing or throws.
                return streamProxy.onWriteBuffer(buf, offset, size);
            }
        } catch (Exception e) {
            VMOSLogger.e("write socket forward error -> " + e.getMessage());
        }
        return 0;
    }

    public void vmAudioTrackMuteCtr(boolean mute) {
        muted = mute;
    }

    public void setSoundTouch(double rateFactor, double pitchFactor, double tempoFactor) {
        if (recorderProxy != null) {
            recorderProxy.setSoundTouch(rateFactor, pitchFactor, tempoFactor);
        } else {
            VMOSLogger.e("setSoundTouch AudioRecorder is NULL");
        }
    }

    public int recorder_stop() {
        if (recorderProxy != null) {
            return recorderProxy.stopRecord();
        }
        return 0;
    }

    public int recorder_Audio() {
        if (recorderProxy != null) {
            return recorderProxy.startRecord();
        }
        return 0;
    }

    /**
     * Also cleared by DefaultAudioRecorder.startRecord when the microphone permission is missing.
     */
    public static void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    private static boolean isAudioEnabled() {
        return audioEnabled;
    }

}
