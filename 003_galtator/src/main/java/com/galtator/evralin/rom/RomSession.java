/*
 * Runs one framed, two-way Parcel exchange with a ROM-side peer over a TCP socket, or over a local
 * socket when no TCP socket was given. The constructor starts a sender thread and a receiver
 * thread. The sender drains mReqQueue and writes each marshalled Parcel after a 4-byte big-endian
 * length. The receiver reads frames with the same prefix, unmarshalls them and dispatches on a
 * leading int type. Requests not of type 1 are recorded in mReqlist by serial before they are
 * written, so type-0 replies can be matched and removed; type-1 and type-3 messages are decoded
 * directly. Every non-null decoded result goes onto the response queue the caller supplied.
 */
package com.galtator.evralin.rom;

import android.net.LocalSocket;
import android.os.Build;
import android.os.Parcel;
import android.system.Os;
import android.util.ArrayMap;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.protocol.ParsedTransfor;
import com.galtator.evralin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance serves one ROM connection: mRomId is the first payload this session queues, and
 * most decoded results carry it back as romId.
 */
public class RomSession {

    /**
     * Caps the reusable read buffer in readExMessage. A 20000-byte message is read through one
     * 8192-byte buffer over at least three reads (8192, 8192, 3616), and a single read may return
     * fewer bytes.
     */
    static final int EX_MAX_BYTES = 8 * 1024;

    private Thread mSenderThread;
    private Thread mReceiverThread;

    private ExSender mSender;
    private ExReceiver mReceiver;

    /**
     * Pending requests keyed by serial. The sender thread adds entries and the receiver thread
     * removes them, both inside synchronized (mReqlist).
     */
    private ArrayMap<String, ExRequest> mReqlist = new ArrayMap<>();

    /**
     * Unbounded FIFO, so send() never blocks and frames leave in the order they were queued.
     */
    private LinkedBlockingQueue<ExRequest> mReqQueue = new LinkedBlockingQueue<>();
    /**
     * Owned by the caller and possibly shared. Only non-null results are put here, and closeSocket
     * empties it.
     */
    private LinkedBlockingQueue<Object> mResponseQueue;

    /**
     * Both threads and responseUnsolInstallApk test krnRomSocket first and use romSocket only when
     * krnRomSocket is null.
     */
    private LocalSocket romSocket;
    private Socket krnRomSocket;

    private String mSessionName;

    private int mRomId = 1;
    /**
     * Loop condition for both worker threads; closeSocket sets it to false.
     */
    private boolean running = true;

    /**
     * All fields must be assigned before the threads start, because both run() methods read the
     * sockets immediately.
     */
    public RomSession(LocalSocket romSocket, Socket krnSocket, String name, LinkedBlockingQueue queue, int romId) {
        mRomId = romId;
        mResponseQueue = queue;
        mSessionName = name;
        this.romSocket = romSocket;
        this.krnRomSocket = krnSocket;
        // The sender starts first. Its first action queues the ROM id request, ahead of anything
        // queued later.
        mSender = new ExSender();
        mSenderThread = new Thread(mSender, "ExSender " + mSessionName);
        mSenderThread.start();

        mReceiver = new ExReceiver();
        mReceiverThread = new Thread(mReceiver, "ExReceiver " + mSessionName);
        mReceiverThread.start();
    }

    /**
     * Sets running to false before closing the sockets. The receiver's blocked read then fails
     * with an IOException, which its outer catch turns into the end of that thread. A single try
     * wraps every step, so an exception in one step skips the steps after it.
     */
    public void closeSocket() {
        running = false;
        try {
            if (mReqQueue != null) {
                mReqQueue.clear();
            }
            if (mResponseQueue != null) {
                mResponseQueue.clear();
            }
            if (mReqlist != null) {
                mReqlist.clear();
            }
            if (romSocket != null) {
                romSocket.close();
            }
            if (krnRomSocket != null) {
                krnRomSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ExSender implements Runnable {
        /**
         * Four-byte length header, reused for every frame; only the sender thread touches it.
         */
        byte[] dataLength = new byte[4];

        public void run() {
            try {
                OutputStream os = null;
                if (krnRomSocket != null) {
                    os = krnRomSocket.getOutputStream();
                } else {
                    os = romSocket.getOutputStream();
                }
                // Queues the ROM id through the same queue this loop drains, so it goes out as an
                // ordinary frame.
                sendSignRomID();
                while (running) {
                    try {
                        ExRequest request = null;
                        // take() blocks until a request arrives, so this thread sleeps while the
                        // queue is empty.
                        while ((request = mReqQueue.take()) != null) { //wait
                            // A type-1 request expects no reply and is never registered. Every
                            // other request is stored before its bytes are written, so a fast
                            // reply handled on the receiver thread can already find it.
                            if (request.mType != 1) { //only send , no unsolicit
                                synchronized (mReqlist) {
                                    if (ExConstants.DEBUG_LOG) {
                                        LogUtil.d("exvmosR", mSessionName + " append " + request.mSerial);
                                    }
                                    mReqlist.put(request.mSerial, request);
                                }
                            }
                            // The Parcel is marshalled once, then recycled and detached from the
                            // request, so the request cannot reuse a pooled Parcel afterwards.
                            byte[] b = request.mParcel.marshall();
                            request.mParcel.recycle();
                            request.mParcel = null;

                            // Big-endian length: a 300-byte body gives 00 00 01 2C, which
                            // readExMessage reassembles into 300.
                            dataLength[0] = (byte) ((b.length >> 24) & 0xff);
                            dataLength[1] = (byte) ((b.length >> 16) & 0xff);
                            dataLength[2] = (byte) ((b.length >> 8) & 0xff);
                            dataLength[3] = (byte) ((b.length >> 0) & 0xff);

                            // Header and body are written in separate calls but always in this
                            // order, matching readExMessage's read of 4 bytes and then the body.
                            os.write(dataLength);
                            os.write(b);
                        }
                    } catch (Exception e) {
                        if (ExConstants.DEBUG_LOG) {
                            LogUtil.e("exvmosR", "rom socket error " + e.getMessage());
                        }
                        e.printStackTrace();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callable from any thread, including the receiver thread (see responseUnsolQurryTest). The
     * request is written later by the sender thread.
     */
    public void send(ExRequest r) {
        try {
            mReqQueue.put(r); //append
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ExRequest of kind 9 whose Parcel holds only mRomId.
     */
    private void sendSignRomID() {
        ExRequest request = new ExRequest(9);
        request.mParcel.writeInt(mRomId);
        send(request);
    }

    /**
     * Lookup and removal happen under one lock, so each serial is matched at most once. The result
     * is null for an unknown serial or one already matched.
     */
    private ExRequest findAndRemoveRequestFromList(String serial) {
        ExRequest request = null;
        synchronized (mReqlist) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", mSessionName + "findAndRemoveRequestFromList " + serial + " in "  + mReqlist);
            }
            request = mReqlist.get(serial);
            if (request != null) {
                mReqlist.remove(serial);
            }
        }
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", mSessionName + " find " + serial + " as  " + request + ",remove from " + mReqlist);
        }
        return request;
    }

    /**
     * Reads one frame at a time until readExMessage returns null (end of stream or a negative
     * length) or an IOException ends the loop.
     */
    private class ExReceiver implements Runnable {

        public void run() {
            try {
                InputStream is = null;
                if (krnRomSocket != null) {
                    is = krnRomSocket.getInputStream();
                } else {
                    is = romSocket.getInputStream();
                }
                while (running) {
                    byte[] buf = readExMessage(is);
                    if (null == buf) {
                        return;
                    }
                    // The Parcel is recycled right after processResponse, so handlers must copy
                    // out everything they need; they do this by building new ParsedTransfor
                    // objects.
                    Parcel p = Parcel.obtain();
                    p.unmarshall(buf, 0, buf.length);
                    // Resets the read position so processResponse starts from the first int of the
                    // frame.
                    p.setDataPosition(0);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR", mSessionName + " Read packet: " + buf.length + " bytes");
                    }
                    processResponse(p);
                    p.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a length-prefixed frame. It returns null on end of stream, whether that happens in the
     * header or in the body, and null on a negative length. A zero length yields an empty array.
     */
    private byte[] readExMessage(InputStream is) throws IOException {
        byte[] lenbytes = new byte[4];
        int offset = 0;
        int remaining = 4;
        // A read may return fewer than 4 bytes, so the loop keeps reading until the full header
        // has arrived.
        do {
            int countRead = is.read(lenbytes, offset, remaining);
            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", mSessionName + " Hit EOS reading message length");
                }
                return null;
            }
            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);
        // Example: bytes 00 00 20 00 decode to 8192. Any first byte of 0x80 or above sets the sign
        // bit and gives a negative value, which the next check rejects.
        int messageLength =
                ((lenbytes[0] & 0xff) << 24)
                        | ((lenbytes[1] & 0xff) << 16)
                        | ((lenbytes[2] & 0xff) << 8)
                        | ((lenbytes[3] & 0xff));

        if (messageLength < 0) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", mSessionName + " Invalid message length " + messageLength);
            }
            return null;
        }

        remaining = messageLength;
        // A 100-byte message gets a 100-byte buffer; a 1 MB message reuses one 8192-byte buffer.
        int chunkSize = Math.min(messageLength, EX_MAX_BYTES);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        while (remaining > 0) {
            // Never asks for more than remains, so bytes of the next frame are not consumed.
            int countRead = is.read(chunk, 0, Math.min(remaining, chunk.length));

            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", mSessionName + " Hit EOS reading message.  messageLength=" + messageLength + " remaining=" + remaining);
                }
                return null;
            }
            bos.write(chunk, 0, countRead);
            remaining -= countRead;
        }
        return bos.toByteArray();
    }

    /**
     * Types 0, 1 and 3 are dispatched; any other type is ignored, and the caller still recycles
     * the Parcel.
     */
    private void processResponse(Parcel p) {
        int type;
        type = p.readInt();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", mSessionName + " processResponse type: " + type);
        }
        if (type == 1) {
            processUnsolicited(p, type);
        } else if (type == 3) {
            processUnsolicitedQuerry(p, type);
        } else if (type == 0) {
            processSolicited(p, type);
        }
    }

    /**
     * Guarded by mLock. clearPongTimeoutCount resets it and getHeartBeatTimeoutCount increments
     * it.
     */
    int mPongCount;

    /**
     * The serial is used only in the log line.
     */
    public void clearPongTimeoutCount(String serial) {
        synchronized (mLock) {
            mPongCount = 0;
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "processHeartBeat " + serial + " pong mPongCount " + mPongCount);
            }
        }
    }

    /**
     * Increments the count only when the serial is still pending, and removes it in the same step,
     * so repeated calls for one serial count once. Example: two unanswered heartbeat serials give
     * 2 and reach the logged threshold. This method itself only logs and returns the count.
     */
    public int getHeartBeatTimeoutCount(String serial) {
        ExRequest findHeartBeatRequest = findAndRemoveRequestFromList(serial);
        if (findHeartBeatRequest != null) {
            synchronized (mLock) {
                mPongCount = mPongCount + 1;
                if (mPongCount >= 2) {
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR", "pong timeout too many times, to close sokcet, and reconnect");
                    }
                }
            }
        }
        return mPongCount;
    }

    /**
     * Shuts down both directions before closing each socket, and nulls each field in finally even
     * when that socket's close fails. Unlike closeSocket, it leaves running and the queues
     * untouched.
     */
    public void closeRomSocket() {
        if (romSocket != null) {
            try {
                romSocket.shutdownOutput();
                romSocket.shutdownInput();
                romSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                romSocket = null;
            }
        }

        if (krnRomSocket != null) {
            try {
                krnRomSocket.shutdownOutput();
                krnRomSocket.shutdownInput();
                krnRomSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                krnRomSocket = null;
            }
        }

    }

    /**
     * After the type, the wire holds the serial and then an error int. The matching pending
     * request is removed before any payload is read.
     */
    private ExRequest processSolicited(Parcel p, int type) {
        Object ret = null;
        final String serial = p.readString();
        final int error = p.readInt();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", mSessionName + " processSolicited serial: " + serial + ",error:" + error);
        }
        final ExRequest rr = findAndRemoveRequestFromList(serial);
        if (rr == null) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", mSessionName + "Unexpected solicited response! sn: "
                        + serial + " error: " + error);
            }
        }
        // A handler runs when the error is 0 or payload bytes remain. Example: error 5 with
        // nothing after it queues no result, but the request is still removed from mReqlist.
        if (error == 0 || p.dataAvail() > 0) {
            try {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", "processSolicited " + rr.mRequest);
                }
                // Dispatches on the code of the original request, not on a code in the reply. Code
                // 8 yields a heartbeat result; code 25 reads and logs a test payload and returns
                // null. Exceptions raised here are swallowed and produce no result.
                switch (rr.mRequest) { //response for the request
                    case 8:
                        ret = responseHeartBeat(type, rr.mRequest, serial, error, p);
                        break;
                    case 25: {
                        ret = responseTest(p);
                    }
                    break;
                    default: {
                    }
                }
            } catch (Exception e) {
            }
        }
        // put() blocks if the caller's queue is bounded and full, which stalls this receiver
        // thread.
        if (ret != null) {
            try {
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return rr;
    }

    /**
     * Guards mPongCount.
     */
    private final Object mLock = new Object();

    /**
     * Reads no payload. It builds a result with response -1 that carries the request code, serial
     * and error.
     */
    private Object responseHeartBeat(int type, int request, String serial, int error, Parcel p) {
        return new ParsedTransfor(type, -1, request, serial, error, null, -1, -1);
    }

    private Object responseTest(Parcel p) {
        int data = p.readInt();
        String msg = p.readString();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", data + " responseTest " + msg);
        }
        return null;
    }

    /**
     * Unsolicited notices carry no serial on the wire, so the handlers receive the literal "0".
     */
    private void processUnsolicited(Parcel p, int type) {
        int response;
        Object ret = null;
        response = p.readInt();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", " processUnsolicited response " + response);
        }
        try {
            // A malformed payload throws inside a handler; the exception is swallowed and nothing
            // is queued for that frame.
            switch (response) { //no require, only notify
                case 17: {
                    ret = responseClipCopyCut(type, response, "0", p);
                }
                break;
                case 16: {
                    ret = responseScreenCapture(type, response, "0", p);
                }
                break;
                case 10:
                    ret = responseScanFile(type, response, "0", p);
                    break;
                case 1:
                    ret = responseXpandNitificationBar(type, response, "0", p);
                    break;
                case 22:
                    ret = responseOpenNote(type, response, "0", p);
                    break;
                case 62:
                    ret = responseReconnectSocket(type, response);
                    break;
                case 48:
                case 49:
                case 51:
                case 54:
                case 55:
                    ret = responseUnsolicitedDesc(type, response, p);
                    break;
                // Reads an int and a string, logs them and returns null, so nothing is queued.
                case -25:
                    ret = responseUnsilTest(p);
                    break;
                // Every code not listed above falls to responseExecuteShell, which reads an
                // ArgsParcel payload.
                default: {
                    ret = responseExecuteShell(type, response, "0", p);
                }
                break;
            }
        } catch (Exception e) {
        }
        if (ret != null) {
            try {
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies bp.mDesc into the result; the numeric slots stay -1.
     */
    private Object responseOpenNote(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
    }

    private Object responseClipCopyCut(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
    }

    /**
     * Reads no payload; the result holds only type, response code and serial.
     */
    private Object responseScreenCapture(int type, int response, String serial, Parcel p) {
        return new ParsedTransfor(type, response, -1, serial, 0, null, -1, -1);
    }

    private Object responseUnsilTest(Parcel p) {
        int data = p.readInt();
        String msg = p.readString();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", " responseUnsilTest data " + data + " txt " + msg);
        }
        return null;
    }

    /**
     * Query messages put a serial right after the code, and each handler copies that serial into
     * its result.
     */
    private void processUnsolicitedQuerry(Parcel p, int type) { //need responses for the requests
        int response;
        String serial;
        Object ret = null;
        response = p.readInt();
        serial = p.readString();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", " processUnsolicitedQuerry response " + response + ",serial:" + serial);
        }
        try {
            // There is no default branch, so unlisted codes leave ret null and nothing is queued.
            switch (response) {
                case 2: {
                    ret = responseUnsolReadRomPkgList(type, response, serial, p);
                    break;
                }
                case 118: {
                    ret = responseUnsolReadRomPkg(type, response, serial, p);
                    break;
                }
                case 3: {
                    ret = responseUnsolInstallApk(type, response, serial, p);
                    break;
                }
                case 13: {
                    ret = responseUnsolUnInstallApk(type, response, serial, p);
                    break;
                }
                case 4: {
                    ret = responseUnsolQueryFilesByType(type, response, serial, p);
                    break;
                }
                case 5: {
                    ret = responseUnsolQueryFilesByLike(type, response, serial, p);
                    break;
                }
                case 6: {
                    ret = responseUnsolSetProperty(type, response, serial, p);
                    break;
                }
                case 43:
                    ret = responseStringParams(type, response, serial, p);
                    break;
                case 39: {
                    ret = responseTransferFileInRomInside(type, response, serial, p);
                    break;
                }
                case 36: {
                    ret = responseUnsolStartRomIntent(type, response, serial, p);
                    break;
                }
                case 16:
                case 44:
                case 45:
                case 46:
                case 47:
                case 50:
                case 52:
                case 53:
                    ret = responseDesc(type, response, serial, p);
                    break;
                case 41: {
                    ret = responseStartRomIntentFromJson(type, response, serial, p);
                    break;
                }
                case 29: {
                    ret = responseUnsolQueryInstallQueue(type, response, serial, p);
                    break;
                }
                case 23: {
                    ret = responseUnsolQueryLaunchApp(type, response, serial, p);
                    break;
                }
                case 38:
                case 59:
                case 61: {
                    ret = responseUnsolReadDisplayInfo(type, response, serial, p);
                    break;
                }
                // The test query replies on the wire through send() instead of producing a queued
                // result.
                case -26: {
                    ret = responseUnsolQurryTest(serial, p);
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (ret != null) {
            try {
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies bp.mDesc and bp.mEvent into the slots where simpler handlers pass null/-1, and stamps
     * this session's romId.
     */
    private Object responseUnsolQueryLaunchApp(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryLaunchApp " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Same mapping as responseUnsolQueryLaunchApp: mDesc and mEvent, plus romId.
     */
    private Object responseUnsolStartRomIntent(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolStartRomIntent " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Same mapping: mDesc and mEvent, plus romId.
     */
    private Object responseStartRomIntentFromJson(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseStartRomIntentFromJson " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }


    /**
     * Shared by eight query codes; maps mDesc and mEvent, plus romId.
     */
    private Object responseDesc(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseDesc " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc and mEvent, plus romId.
     */
    private Object responseStringParams(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseStringParams " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }


    /**
     * Unlike the other handlers, passes both bp.mNum and bp.mEvent, filling the last two numeric
     * slots.
     */
    private Object responseUnsolSetProperty(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolSetProperty --------------" + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mNum, bp.mEvent);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc only, plus romId.
     */
    private Object responseUnsolQueryFilesByLike(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryFilesByLike " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc only, plus romId.
     */
    private Object responseUnsolQueryInstallQueue(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryInstallQueue " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Passes bp.mNum in the slot other handlers use for mDesc.
     */
    private Object responseUnsolQueryFilesByType(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryFilesByType " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mNum, -1, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Collects file descriptors to go with the result. A failure while getting them is logged, and
     * the result is still built with whatever arr held at that point.
     */
    private Object responseUnsolInstallApk(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "get bdescriptor responseUnsolInstallApk  ");
        }
        FileDescriptor[] arr = null;
        try {
            FileDescriptor fileDescriptor = null;
            // The TCP path has no ancillary descriptors, so this branch opens the file at
            // bp.mKrnDesc itself when that file exists.
            if (krnRomSocket != null) {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", "responseUnsolInstallApk : args.mDesc = " + bp.mDesc + " args.mKrnDesc = " + bp.mKrnDesc);
                }
                File krnFile = new File(bp.mKrnDesc);
                if (krnFile.exists()) {
                    // Os.open needs API 21. Below that, fileDescriptor stays null and arr stays
                    // null.
                    if (Build.VERSION.SDK_INT >= 21) {
                        fileDescriptor = Os.open(bp.mKrnDesc, 0, 0);
                    }
                }
                if (fileDescriptor != null) {
                    arr = new FileDescriptor[1];
                    arr[0] = fileDescriptor;
                }

            } else {
                // Returns the descriptors most recently received on romSocket, which the receiver
                // thread read just before dispatching this frame.
                arr = romSocket.getAncillaryFileDescriptors();
            }

            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "getAncillaryFileDescriptors arr is : " + arr);
            }
            if (arr != null) {
                // Reads each descriptor's int through reflection only to log it. If the method
                // cannot be found, the catch runs after arr is already set, so the descriptors are
                // still returned.
                Method getIntMethod = FileDescriptor.class.getMethod("getInt$");
                getIntMethod.setAccessible(true);
                int length = arr.length;
                for (int i = 0; i < length; i++) {
                    FileDescriptor fd = arr[i];
                    Integer filed = (Integer) getIntMethod.invoke(fd);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR", "get FileDescriptor: " + filed);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "lchdsc responseUnsolInstallApk " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mNum, -1);
        // The descriptors are not closed here; they travel to the consumer in exterList.
        parsedTransfor.exterList = arr != null ? Arrays.asList(arr) : null;
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc and mNum, plus romId.
     */
    private Object responseUnsolUnInstallApk(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolUnInstallApk " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mNum, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc only, plus romId.
     */
    private Object responseTransferFileInRomInside(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolUnInstallApk " + bp.toString());
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }


    /**
     * Runs on the receiver thread and queues, under the incoming serial, a request of kind 100 for
     * the sender. It returns null, so nothing goes to the response queue.
     */
    private Object responseUnsolQurryTest(String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsilQurryTest " + bp.toString());
        }
        ExRequest eq = new ExRequest(serial, 100);
        send(eq);
        return null;
    }

    /**
     * Passes bp.mNum in the slot other handlers use for mDesc, and bp.mEvent in the next slot.
     */
    private Object responseUnsolReadRomPkgList(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", bp + " responseUnsolReadRomPkgList " + mRomId);
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mNum, bp.mEvent, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Maps mDesc and mNum, plus romId.
     */
    private Object responseUnsolReadRomPkg(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", bp + " responseUnsolReadRomPkg " + mRomId);
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, bp.mNum, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Shared by codes 38, 59 and 61; passes bp.mNum in the slot other handlers use for mDesc.
     */
    private Object responseUnsolReadDisplayInfo(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", bp + " responseUnsolReadDisplayInfo " + mRomId);
        }
        ParsedTransfor parsedTransfor = new ParsedTransfor(type, response, -1, serial, 0, bp.mNum, -1, -1);
        parsedTransfor.romId = mRomId;
        return parsedTransfor;
    }

    /**
     * Reads no payload.
     */
    private Object responseXpandNitificationBar(int type, int response, String serial, Parcel p) {
        return new ParsedTransfor(type, response, -1, serial, 0, null, -1, -1);
    }

    /**
     * Maps mDesc only; unlike the query handlers, it sets no romId.
     */
    private Object responseScanFile(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
    }

    /**
     * Shared by five notice codes; maps mDesc and mNum and uses the literal serial "0".
     */
    private Object responseUnsolicitedDesc(int type, int response, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfor(type, response, -1, "0", 0, bp.mDesc, bp.mNum, -1);
    }

    /**
     * Fallback for every unlisted notice code; it assumes an ArgsParcel payload and keeps only
     * mDesc.
     */
    private Object responseExecuteShell(int type, int response, String serial, Parcel p) {
        ArgsParcel bp = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfor(type, response, -1, serial, 0, bp.mDesc, -1, -1);
    }

    /**
     * Reads nothing; only the type and the notice code reach the result.
     */
    private Object responseReconnectSocket(int type, int response) {
        return new ParsedTransfor(type, response, -1, "0", 0, null, -1, -1);
    }
}
