/*
 * Wraps one accepted local-socket connection in two worker threads, both started by the
 * constructor, so a session is live as soon as it is built. The sender takes responses from a
 * queue and writes each as a 4-byte big-endian length followed by the marshalled Parcel bytes. The
 * receiver reads frames in the same layout, rebuilds a Parcel, and posts a Message to the given
 * Handler with its fields copied into a map. Closing closes the socket, then flags both workers;
 * the sender is woken with a dummy response so its blocking take returns.
 */
package com.galtator.evralin.plugin;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;

import com.galtator.evralin.engine.ExResponse;
import com.galtator.evralin.utils.CloseUtils;
import com.galtator.evralin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class PluginSession implements Closeable {
    private LocalSocket mLocalSocket;
    private DataReceiver mDataReceiver;
    private Sender mSender;
    private String mSessionName;

    public PluginSession(LocalSocket socket, Handler handler, String name) {
        mLocalSocket = socket;
        mSender = new Sender(socket);
        mSessionName = name;
        new Thread(mSender, "PluginSender-" + mSessionName).start();
        // The receiver gets this session so that an event 9 frame can hand the session itself to
        // the handler for registration.
        mDataReceiver = new DataReceiver(socket, handler, this);
        new Thread(mDataReceiver, "PluginReceiver-" + mSessionName).start();
    }

    /**
     * Only enqueues; the write happens later on the sender thread, in the order responses were
     * queued.
     */
    public void sendData(ExResponse response) {
        mSender.sendData(response);
    }

    @Override
    public void close() throws IOException {
        if (PluginSessionCtr.isLog()) {
            LogUtil.d("exvmosplugin", "session close ");
        }
        // The receiver checks its flag only between frames, so a thread waiting inside read relies
        // on the socket being closed to leave its loop.
        CloseUtils.close(mLocalSocket);
        CloseUtils.close(mSender);
        CloseUtils.close(mDataReceiver);
    }

    public static class Sender implements Runnable, Closeable {

        private LocalSocket mSocket;
        /**
         * Unbounded queue, so put never waits for space.
         */
        private LinkedBlockingQueue<ExResponse> mReqQueue = new LinkedBlockingQueue<>();
        /**
         * Header buffer reused for every frame; only the sender thread touches it.
         */
        private byte[] dataLength = new byte[4];
        private boolean mIsClose = false;

        public Sender(LocalSocket socket) {
            mSocket = socket;
        }

        public void sendData(ExResponse response) {
            try {
                // If the calling thread is interrupted while putting, the response is dropped
                // after the stack trace is printed.
                mReqQueue.put(response);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            OutputStream os = null;
            try {
                os = mSocket.getOutputStream();
                while (!mIsClose) {
                    ExResponse response;
                    // take blocks until an element arrives and never yields null, so this loop
                    // ends only through the break or an exception.
                    while ((response = mReqQueue.take()) != null) {
                        // Checked after take so that the wake-up response queued by close is never
                        // written.
                        if (mIsClose) {
                            break;
                        }
                        byte[] data = response.mParcel.marshall();
                        // Big-endian length, e.g. a 300-byte payload gives the header 00 00 01 2C.
                        dataLength[0] = (byte) ((data.length >> 24) & 0xff);
                        dataLength[1] = (byte) ((data.length >> 16) & 0xff);
                        dataLength[2] = (byte) ((data.length >> 8) & 0xff);
                        dataLength[3] = (byte) (data.length & 0xff);
                        // Header and payload go out as separate writes; readMessage depends on
                        // exactly this layout.
                        os.write(dataLength);
                        os.write(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseUtils.close(os);
                if (PluginSessionCtr.isLog()) {
                    LogUtil.d("exvmosplugin", "session Sender close ");
                }
            }
        }

        @Override
        public void close() throws IOException {
            // The flag is set before the wake-up response is queued, so when the sender takes that
            // response it already sees the flag and breaks.
            mIsClose = true;
            sendData(new ExResponse(0));
        }
    }

    public static class DataReceiver implements Runnable, Closeable {
        private LocalSocket mSocket;
        private Handler mHandler;
        private PluginSession mSession;
        private boolean mIsClose = false;

        public DataReceiver(LocalSocket socket, Handler handler, PluginSession session) {
            mSocket = socket;
            mHandler = handler;
            mSession = session;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                is = mSocket.getInputStream();
                while (!mIsClose) {
                    // Null means end of stream, a failed read or a negative length, and ends the
                    // receiver for good.
                    byte[] result = readMessage(is);
                    if (result == null) {
                        break;
                    }
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(result, 0, result.length);
                    // unmarshall leaves the position at the end of the data, so it is rewound
                    // before fields are read.
                    parcel.setDataPosition(0);
                    processResponse(parcel);
                    // The posted message holds only values copied into a map, not this Parcel, so
                    // it can be recycled right away.
                    parcel.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseUtils.close(is);
                if (PluginSessionCtr.isLog()) {
                    LogUtil.d("exvmosplugin", "session DataReceiver close ");
                }
            }
        }

        private void processResponse(Parcel p) {
            // The first int picks the frame kind; only kind 0 is handled and any other frame is
            // ignored.
            int type = p.readInt();
            if (type == 0) {
                try {
                    // A frame that fails to parse is logged and skipped, and the receiver keeps
                    // reading.
                    processRomQuerry(p, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void processRomQuerry(Parcel p, int type) throws Exception {
            // Kind 0 layout: event int, serial string, then fields that depend on the event.
            int event = p.readInt();
            String serial = p.readString();
            Message mObj = mHandler.obtainMessage();
            mObj.what = event;
            Map<String, Object> mMap = new HashMap<String, Object>();
            switch (event) {
                // Event 9 carries romId and processName; the session is added so the handler can
                // store it under those keys.
                case 9: {
                    int romId = p.readInt();
                    String processName = p.readString();
                    mMap.put("romId", romId);
                    mMap.put("processName", processName);
                    mMap.put("session", mSession);
                }
                break;
                // Event 15 carries action, romId and data, read in that order after the serial.
                case 15: {
                    int action = p.readInt();
                    int romId = p.readInt();
                    String data = p.readString();
                    mMap.put("action", action);
                    mMap.put("romId", romId);
                    mMap.put("serial", serial);
                    mMap.put("data", data);
                }
                break;
            }
            // Any other event is still posted, with what set to the event and an empty map.
            mObj.obj = mMap;
            mObj.sendToTarget();
        }

        private byte[] readMessage(InputStream is) throws IOException {

            byte[] buffer = new byte[4];
            int offet = 0;
            int expString = 4;
            int ret;
            do {
                // read may return fewer bytes than asked, so the header is gathered across calls
                // until all 4 have arrived.
                ret = is.read(buffer, offet, expString);
                if (ret < 0) {
                    if (PluginSessionCtr.isLog()) {
                        LogUtil.d("exvmosplugin", "length read fail");
                    }
                    return null;
                }
                offet += ret;
                expString -= ret;
            } while (expString > 0);

            // E.g. bytes 00 00 01 2C give 300; a first byte of 0x80 or higher makes the value
            // negative and the frame is rejected.
            int length = ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2]) & 0xff) << 8 | (buffer[3] & 0xff);
            if (length < 0) {
                if (PluginSessionCtr.isLog()) {
                    LogUtil.d("exvmosplugin", "data length invalid");
                }
                return null;
            }
            expString = length;
            // Chunks are capped at 8192 bytes, so a 20000-byte payload needs at least three reads
            // (8192, 8192, 3616); a length of 0 returns an empty array.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
            buffer = new byte[Math.min(length, 8192)];
            while (expString > 0) {
                ret = is.read(buffer, 0, Math.min(expString, buffer.length));
                if (ret < 0) {
                    if (PluginSessionCtr.isLog()) {
                        LogUtil.d("exvmosplugin", "data read fail");
                    }
                    // End of stream in the middle of a payload discards the partial data.
                    return null;
                }
                out.write(buffer, 0, ret);
                expString -= ret;
            }

            return out.toByteArray();
        }

        @Override
        public void close() throws IOException {
            // Only sets the flag; the loop sees it after the current frame is finished.
            mIsClose = true;
        }
    }
}
