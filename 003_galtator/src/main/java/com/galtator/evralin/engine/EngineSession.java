/*
 * Runs one two-way session with a ROM peer over either a LocalSocket or a TCP Socket, exchanging
 * frames that are a 4-byte big-endian length followed by a marshalled Parcel. The constructor
 * starts three threads that never stop on their own. ExSender drains mReqQueue and writes frames,
 * first recording type-3 requests in mResplist by serial. ExReceiver reads frames, and
 * processResponse decodes each into a ParsedTransfor or an Integer on mProcessDataQueue.
 * DataProcessor takes those items and posts them to the main Handler under fixed what codes. On
 * the local-socket path, a request with mresponse 3 can send open file descriptors along with its
 * length header through a native call.
 */
package com.galtator.evralin.engine;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.util.ArrayMap;
import android.util.Pair;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.protocol.ExFileParcel;
import com.galtator.evralin.protocol.ParsedTransfor;
import com.galtator.evralin.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class EngineSession {
    static {
        // Runs once when the class is first initialized, so the native setFileDescriptorsForSend
        // is bound before any session can reach the descriptor-passing path in ExSender.
        System.loadLibrary("native-lib");
    }
    //存放请求 等待回应
    private ArrayMap<String, ExResponse> mResplist = new ArrayMap<>();
    //存放需要发送给每个ROM的数据
    private LinkedBlockingQueue<ExResponse> mReqQueue = new LinkedBlockingQueue<>();
    //处理响应数据包
    private LinkedBlockingQueue<Object> mProcessDataQueue = new LinkedBlockingQueue<>();
    /**
     * Used only in thread names and log text, so its value has no effect on framing or routing.
     */
    private String mSessionName;
    /**
     * Stream socket used for both reading and writing whenever krnRomSocket is null. It is the
     * only path on which ExSender tries to attach file descriptors, because it reads this socket's
     * raw fd for the native call.
     */
    private LocalSocket romSocket;
    /**
     * When non-null, this TCP socket takes precedence over romSocket in both ExReceiver and
     * ExSender, and frames sent through it never carry descriptors.
     */
    private Socket krnRomSocket;

    static final int EX_MAX_BYTES = 8 * 1024;
    /**
     * Runnable whose single thread is the only writer to either socket and the only user of its
     * reused header array.
     */
    private ExSender mSender;
    /**
     * Runnable whose single thread is the only reader of the chosen socket's input stream.
     */
    private ExReceiver mReceiver;
    private Thread mSenderThread;
    private Thread mReceiverThread;
    /**
     * Converted to its decimal string for the ExFileParcel that DataProcessor posts as message 100
     * when a code-25 test request arrives.
     */
    private int mSessionId;
    /**
     * Stays 0 until processRomSign stores the rom id from a code-9 request on the receiver thread.
     * The sender thread reads it for 6018 error reports, and sendReconnectSocketMsg reads it for
     * 6038.
     */
    private int mMyRomId;
    /**
     * Every decoded event is handed off with sendMessage, so the handler code runs on the
     * handler's looper rather than on any of this session's worker threads.
     */
    private Handler mMainHandler;

    /**
     * Starts DataProcessor first, so a consumer is already blocking on mProcessDataQueue before
     * anything can be decoded. The socket fields are assigned before the sender and receiver
     * threads start, and Thread.start makes those writes visible to the new threads. The
     * DataProcessor thread is not kept in a field, so nothing here can stop or join it.
     */
    public EngineSession(LocalSocket acceptSocket, Socket krnsocket, String sName, Handler handler, int sessionId) {
        mSessionId = sessionId;
        mMainHandler = handler;
        //返回数据处理
        new Thread(new DataProcessor()).start();
        mSessionName = sName;
        romSocket = acceptSocket;
        krnRomSocket = krnsocket;
        //向ROM发送数据
        mSender = new ExSender();
        // Each thread is named after the session so the sender and receiver of different sessions
        // can be told apart in thread dumps and logs.
        mSenderThread = new Thread(mSender, "ExSender " + mSessionName);
        mSenderThread.start();
        //从ROM接收数据
        mReceiver = new ExReceiver();
        mReceiverThread = new Thread(mReceiver, "ExReceiver " + mSessionName);
        mReceiverThread.start();
    }

    /**
     * Consumer for mProcessDataQueue that turns each decoded item into a Message for mMainHandler.
     * A ParsedTransfor is routed by its type: 0 means the ROM sent a request and is keyed by the
     * request code, 1 means a reply and is keyed by the response code. Each key maps to one fixed
     * what value. Codes with no case fall out of the switch and produce no message. An Integer
     * item becomes message 100.
     */
    class DataProcessor implements Runnable {

        @Override
        public void run() {
            // Loops forever. An InterruptedException is only printed and the loop goes round
            // again, so interrupting this thread does not end it.
            while (true) {
                try {
                    Object reuslt;
                    // LinkedBlockingQueue.take blocks until an item exists and never returns null,
                    // so this check always passes once take returns.
                    if ((reuslt = mProcessDataQueue.take()) != null) {

                        if (reuslt instanceof ParsedTransfor) {
                            ParsedTransfor parsedTransfor = (ParsedTransfor) reuslt;
                            int type = parsedTransfor.type;
                            int response = parsedTransfor.response;
                            int request = parsedTransfor.request;
                            Message msg;
                            if (ExConstants.DEBUG_LOG)
                                LogUtil.d("exvmoseng", "take item form transfor queue " + parsedTransfor);
                            // Type 0 items come from processRomQuerry, whose ParsedTransfor always
                            // has response 0 and carries the ROM's request code.
                            if (type == 0) {
                                //request
                                switch (request) {
                                    // Code 9 is the one case that does not post the ParsedTransfor
                                    // itself. It sends the rom id in arg1 and a Pair of this
                                    // session and the serial as obj, so the handler receives a
                                    // reference to the session that sent it.
                                    case 9:
                                        msg = Message.obtain();
                                        int romid = parsedTransfor.romId;
                                        msg.what = 6007;
                                        msg.arg1 = romid;
                                        Pair<EngineSession, String> engSer = new Pair<>(EngineSession.this, parsedTransfor.serial);
                                        msg.obj = engSer;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    // Each of these cases obtains a pooled Message, puts the
                                    // ParsedTransfor in obj and posts it. Only the what value
                                    // differs.
                                    case 8:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6006;
                                        mMainHandler.sendMessage(msg);
                                        break;

                                    case 7:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6002;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 14:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6011;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 40:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6024;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 15:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6012;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 18: {
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6013;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    }
                                    case 19:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6014;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 20:

                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6015;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    // Codes 11, 26, 27 and 37 all post 6008. processRomQuerry
                                    // decodes all four with processInvokeTransfer, so the handler
                                    // tells them apart only by parsedTransfor.request.
                                    case 11:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6008;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 26:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6008;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 27:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6008;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 12:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6009;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 37:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6008;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 42:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6026;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                }
                            } else if (type == 1) {
                                //response
                                switch (response) {
                                    // Type 1 items come from processRomResponse. Their response
                                    // field is the mresponse of the stored ExResponse that matched
                                    // the reply's serial, not a value read from the reply frame.
                                    case 5:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6000;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 3:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6001;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 6:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6003;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 4:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6005;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 2:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6004;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 13:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6010;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 23:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6017;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 36:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6020;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 29:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6019;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 38:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6021;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 39:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6023;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 41:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6025;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 43:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6027;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 44:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6028;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    case 45:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6029;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                    // From here the cases use the sendMessage helper, which builds
                                    // the same Message as the inline blocks above.
                                    case 46:
                                        sendMessage(parsedTransfor, 6030);
                                        break;
                                    case 47:
                                        sendMessage(parsedTransfor, 6031);
                                        break;
                                    case 50:
                                        sendMessage(parsedTransfor, 6032);
                                        break;
                                    case 52:
                                        sendMessage(parsedTransfor, 6033);
                                        break;
                                    case 53:
                                        sendMessage(parsedTransfor, 6034);
                                        break;
                                    // Both messages carry the same ParsedTransfor instance, with
                                    // 6036 queued before 6037. Both handler calls therefore see
                                    // one shared object, and a change made while handling the
                                    // first is visible in the second.
                                    case 59:
                                        sendMessage(parsedTransfor, 6036);
                                        // falls through: 59 is also delivered as 6037
                                    case 61:
                                        sendMessage(parsedTransfor, 6037);
                                        break;
                                    // 118 is produced by responseReadPkgFilepathFromRom, so obj
                                    // holds a single file path string rather than a list.
                                    case 118:
                                        msg = Message.obtain();
                                        msg.obj = parsedTransfor;
                                        msg.what = 6022;
                                        mMainHandler.sendMessage(msg);
                                        break;
                                }
                            }
                        }
                        // This check sits outside the ParsedTransfor branch, so with debug logging
                        // on, every item taken from the queue is logged whatever its type.
                        if (ExConstants.DEBUG_LOG)
                            LogUtil.d("exvmoseng", "processParsedMsg reuslt " + reuslt);
                        // Only romSampleReqQuery puts an Integer on the queue. The integer value
                        // is not used, and only mSessionId reaches the handler.
                        if (reuslt instanceof Integer) {
                            if (ExConstants.DEBUG_LOG)
                                LogUtil.d("exvmoseng", "processParsedMsg reuslt2 " + reuslt);
                            Message msg = Message.obtain();
                            // mSessionId + "" yields the decimal form of the id; for example,
                            // session 7 becomes "7".
                            ExFileParcel fileParcel = new ExFileParcel(mSessionId + "");
                            msg.obj = fileParcel;
                            msg.what = 100;
                            mMainHandler.sendMessage(msg);
                        }

                    }

                } catch (InterruptedException e) {
                    // An interrupt that arrives while take is waiting lands here. The enclosing
                    // while loop then calls take again.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ExSender passes it the raw fd of the local socket, an array of descriptor ints, the count,
     * and the 4-byte length header, and afterwards skips writing that header itself. The header is
     * therefore expected to go out through this call, and the body is written afterwards through
     * the socket's stream.
     */
    private static native int setFileDescriptorsForSend(int fd,
                                                        int[] fds, int numfds, byte[] buffer);

    /**
     * Hands a request to the ExSender thread. put on this unbounded queue does not block in
     * practice, so the call returns at once. ExSender later recycles the request's Parcel and sets
     * mParcel to null, so the caller must not touch that Parcel after queuing it.
     */
    public void send(ExResponse response) {
        try {
            mReqQueue.put(response);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pending ExResponse waiting for this serial and removes it,
     * or null if none is waiting.
     */
    private ExResponse findAndRemoveResponseFromList(String serial) {
        // The serial is the only key, so if two pending requests share a serial, the later
        // registration replaced the earlier one in mResplist.
        ExResponse er;

        // ExSender inserts under this same lock before writing the request bytes, so by the time
        // the reply is read the entry already exists. Removing it here means a second reply with
        // the same serial finds nothing and yields null.
        synchronized (mResplist) {
            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmoseng", mSessionName + "findAndRemoveRequestFromList " + serial + " in " + mResplist);
            er = mResplist.get(serial);
            if (er != null) {
                mResplist.remove(serial);
            }
        }
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", mSessionName + " find " + serial + " as  " + er + ",remove from " + mResplist);
        return er;
    }

    /**
     * Reads one frame: a 4-byte big-endian length, then exactly that many body bytes. Both loops
     * keep calling read because a stream read may return fewer bytes than asked. It returns null
     * when the stream ends at any point, or when the length is over 10 MiB, and ExReceiver stops
     * its loop on null.
     */
    private byte[] readExMessage(InputStream is) throws IOException {
        byte[] lengthBuffer = new byte[4];
        byte[] buffer;
        int countRead;
        int offset;
        int remaining;
        int messageLength;
        // First, read in the length of the message
        offset = 0;
        remaining = 4;
        // While remaining is positive, InputStream.read either returns at least one byte or -1 at
        // end of stream, so each pass either makes progress or exits.
        do {
            countRead = is.read(lengthBuffer, offset, remaining);
            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.e("exvmoseng", mSessionName + " Hit EOS reading message length");
                return null;
            }
            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);
        // Masking each byte with 0xff stops negative bytes from sign-extending. For example, bytes
        // 00 00 01 2C give (1 << 8) | 0x2C = 300.
        messageLength = ((lengthBuffer[0] & 0xff) << 24)
                | ((lengthBuffer[1] & 0xff) << 16) | ((lengthBuffer[2] & 0xff) << 8)
                | (lengthBuffer[3] & 0xff);

        // Then, read the message body
        offset = 0;
        // A length of 0 leads to a single zero-length read, which returns 0, so the method returns
        // an empty array.
        remaining = messageLength;
        // 10 * 1024 * 1024 = 10485760 bytes. A larger declared length stops reading before the
        // body is consumed, posts 6038 through sendReconnectSocketMsg, and ends the receiver loop
        // by returning null.
        if (messageLength > 10 * 1024 * 1024) {
            sendReconnectSocketMsg();
            return null;
        }
        // The buffer is sized exactly to the declared length, so the returned array holds just
        // this frame's body with no trailing space.
        buffer = new byte[messageLength];
        do {
            countRead = is.read(buffer, offset, remaining);
            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.e("exvmoseng", mSessionName + " Hit EOS reading message.  messageLength=" + messageLength + " remaining=" + remaining);
                return null;
            }
            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);
        return buffer;
    }

    /**
     * Posts what 6038 with mMyRomId in arg1 and no obj. readExMessage calls it only when a frame
     * declares a length over the 10 MiB limit.
     */
    private void sendReconnectSocketMsg() {
        Message msg = Message.obtain();
        msg.what = 6038;
        msg.arg1 = mMyRomId;
        mMainHandler.sendMessage(msg);
    }

    /**
     * while 线程中阻塞读
     */
    private class ExReceiver implements Runnable {
        /**
         * Reads from krnRomSocket if it is set, otherwise from romSocket, and decodes frames until
         * readExMessage returns null or an I/O exception escapes to the outer catch. Either way
         * the thread just ends, and no message tells the handler that reading has stopped.
         */
        @Override
        public void run() {
            try {
                InputStream is;
                if (krnRomSocket != null) {
                    is = krnRomSocket.getInputStream();
                } else {
                    is = romSocket.getInputStream();
                }

                for (; ; ) {
                    byte[] buffer = readExMessage(is);
                    if (buffer == null) {
                        break;
                    }
                    // Each frame gets its own pooled Parcel. unmarshall loads the bytes, and
                    // setDataPosition(0) rewinds so processResponse starts reading at the leading
                    // type int.
                    Parcel p = Parcel.obtain();
                    p.unmarshall(buffer, 0, buffer.length);
                    p.setDataPosition(0);
                    if (ExConstants.DEBUG_LOG)
                        LogUtil.e("exvmoseng", mSessionName + " Read packet: " + buffer.length + " bytes");
                    // Exceptions thrown while decoding one frame are caught here, so a malformed
                    // frame loses only itself and the loop goes on to the next frame.
                    try {
                        processResponse(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Because decoding exceptions are caught just above, this line is reached for
                    // every frame that was read, and the Parcel always goes back to the pool.
                    p.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Consumer of mReqQueue that writes each request as one frame. On the TCP path it writes the
     * header and the body. On the local path, a request with mresponse 3 may instead send its
     * header through the native call with file descriptors attached, and then the body is written
     * normally. An exception for one request is reported to the handler as 6018, and the loop
     * moves on to the next request.
     */
    private class ExSender implements Runnable {
        //消息长度，高位在前
        byte[] dataLength = new byte[4];

        @Override
        public void run() {
            try {
                //阻塞式的取出
                for (; ; ) {
                    try {
                        ExResponse response;
                        if ((response = mReqQueue.take()) != null) {
                            // Only type-3 requests expect a matched reply, so only they are
                            // stored. The entry is added before any bytes are written so the reply
                            // cannot beat it. If the write then fails, the entry stays in
                            // mResplist.
                            if (response.mtype == 3) {
                                synchronized (mResplist) {
                                    if (ExConstants.DEBUG_LOG)
                                        LogUtil.e("exvmoseng", mSessionName + " append " + response.mSerial);
                                    mResplist.put(response.mSerial, response);
                                }
                            }
                            // marshall produces the byte form of the Parcel. The Parcel is then
                            // recycled and cleared from the ExResponse, so the same ExResponse
                            // object cannot be queued a second time.
                            byte[] data = response.mParcel.marshall();
                            response.mParcel.recycle();
                            response.mParcel = null;


                            // dataLength is one array reused for every frame, which works because
                            // only this single thread fills it and writes it. For example, a
                            // 300-byte body gives 00 00 01 2C, the layout readExMessage decodes.
                            dataLength[0] = (byte) ((data.length >> 24) & 0xFF);
                            dataLength[1] = (byte) ((data.length >> 16) & 0xFF);
                            dataLength[2] = (byte) ((data.length >> 8) & 0xFF);
                            dataLength[3] = (byte) (data.length & 0xFF);
                            //stream mode socket LocalSocket Socket
                            if (krnRomSocket != null) {
                                OutputStream os = krnRomSocket.getOutputStream();
                                os.write(dataLength);
                                os.write(data);
                                continue;
                            }

                            // Starts true so the header is written by the stream unless the native
                            // call has already taken it.
                            boolean needSendDataLength = true;
                            // Only mresponse 3 tries to attach descriptors. fileDscr is a path: a
                            // single file is opened directly, and for a directory each .apk and
                            // .apks entry is opened.
                            if (response.mresponse == 3) {
                                List<FileInputStream> streams = new ArrayList<>();
                                try {
                                    File file = new File(response.fileDscr);
                                    if (file.exists()) {
                                        List<FileDescriptor> list = new ArrayList<>();
                                        if (file.isDirectory()) {
                                            if (ExConstants.DEBUG_LOG)
                                                LogUtil.d("exvmoseng", response.fileDscr + ">>>> " + file.getAbsolutePath());
                                            // The match is case-insensitive, so App.APK and
                                            // bundle.Apks both count. Only direct entries are
                                            // listed, and subdirectories are not searched.
                                            File[] apks = file.listFiles(new FilenameFilter() {
                                                @Override
                                                public boolean accept(File dir, String name) {
                                                    boolean isApk = name.toLowerCase().endsWith(".apk");
                                                    boolean isApks = name.toLowerCase().endsWith(".apks");
                                                    return isApk || isApks;
                                                }
                                            });
                                            // If listFiles returns null, the loop throws, the
                                            // catch below prints it, and the frame falls back to a
                                            // plain header write without descriptors.
                                            for (File apk : apks) {
                                                // Each stream is added to streams before its
                                                // descriptor is taken, so the finally block closes
                                                // it even if a later step throws.
                                                FileInputStream fileInputStream = new FileInputStream(apk);
                                                streams.add(fileInputStream);
                                                FileDescriptor fileDescriptor = fileInputStream.getFD();
                                                list.add(fileDescriptor);
                                            }
                                        } else {
                                            FileInputStream fileInputStream = new FileInputStream(file);
                                            streams.add(fileInputStream);
                                            FileDescriptor fileDescriptor = fileInputStream.getFD();
                                            list.add(fileDescriptor);
                                        }

                                        // With no descriptors, either because the path does not
                                        // exist or because the directory has no matching files,
                                        // needSendDataLength stays true and the frame goes out as
                                        // an ordinary header plus body.
                                        if (!list.isEmpty()) {
                                            final int N = list.size();
                                            FileDescriptor[] fileDescriptors = new FileDescriptor[N];
                                            int[] apksFdArr = new int[N];
                                            for (int i = 0; i < N; i++) {
                                                fileDescriptors[i] = list.get(i);
                                                // getInt$ is a non-public method of Android's
                                                // FileDescriptor that returns the underlying integer
                                                // fd. It is looked up by reflection and made
                                                // accessible on each pass.
                                                Method method = FileDescriptor.class.getMethod("getInt$");
                                                method.setAccessible(true);
                                                Integer integer = (Integer) method.invoke(fileDescriptors[i]);
                                                if (ExConstants.DEBUG_LOG)
                                                    LogUtil.d("exvmoseng", integer + "===get apk fd====" + response.fileDscr + " ");
                                                apksFdArr[i] = integer;
                                            }

                                            // pass the apk fds together with the length header over the local socket
                                            Method method = FileDescriptor.class.getMethod("getInt$");
                                            method.setAccessible(true);
                                            // This is the raw fd of the local socket itself, which
                                            // is the target the native call receives.
                                            Integer integer = (Integer) method.invoke(romSocket.getFileDescriptor());
                                            // Only the 4-byte header goes with the descriptors
                                            // here. The body is still written below through the
                                            // socket's output stream.
                                            setFileDescriptorsForSend(integer, apksFdArr, N, dataLength);
                                            // Cleared only after the native call returns. If any
                                            // earlier step throws, the flag stays true and the
                                            // stream writes the header without descriptors.
                                            needSendDataLength = false;
                                            if (ExConstants.DEBUG_LOG)
                                                LogUtil.e("exvmoseng", "setFileDescriptorsForSend success! ");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs in every outcome once the native call has returned or
                                    // failed, closing each FileInputStream this request opened, so
                                    // no stream stays open past the request.
                                    for (FileInputStream s : streams) {
                                        try {
                                            s.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                }
                            }
                            // Also the path for every local-socket request that sends no
                            // descriptors. The header goes first unless the native call already
                            // sent it, then the body.
                            OutputStream os = romSocket.getOutputStream();
                            if (needSendDataLength) {
                                os.write(dataLength);
                            }
                            os.write(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error report comes from the handler's message pool. It carries
                        // mMyRomId, which is 0 if no code-9 request has arrived yet, and the
                        // exception's message, which may be null.
                        Message message = mMainHandler.obtainMessage(6018);
                        message.arg1 = mMyRomId;
                        message.obj = e.getMessage();
                        message.sendToTarget();
                    }
                }
            } catch (Exception e) {
                // The inner catch handles every exception for a single request, so this outer
                // block only matters for errors that escape it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Every frame starts with an int type: 0 means the ROM sent a request, and 1 means it answered
     * one of ours. Any other value is ignored, so the frame produces no queued item.
     */
    private void processResponse(Parcel p) {
        int type;
        type = p.readInt();
        if (type == 0) {
            processRomQuerry(p, type);
        } else if (type == 1) {
            processRomResponse(p, type);
        }
    }


    /**
     * 只处理需要处理的
     */
    private void processRomQuerry(Parcel p, int type) {

        int request;
        String serial;

        // A request frame continues with the request code, then the serial string, then a payload
        // specific to each code. Parcel reads are positional, so each handler must read its fields
        // in exactly the order the ROM wrote them.
        request = p.readInt();
        serial = p.readString();
        Object ret = null;
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", mSessionName + " processRomQuerry type: " + type + " serial " + serial + " request " + request);
        // A code not listed here leaves ret null, so its payload is never read and nothing reaches
        // DataProcessor.
        switch (request) {
            case 9:
                ret = processRomSign(type, serial, 0, request, p);
                break;
            case 8:
                ret = processRomPing(type, serial, 0, request, p);
                break;
            case 7:
                ret = processRomReportInstallStatus(type, serial, 0, request, p);
                break;
            case 40:
                ret = processRomReportTransferFileInRomInsideStatus(type, serial, 0, request, p);
                break;
            case 14:
                ret = processRomReportUnInstallStatus(type, serial, 0, request, p);
                break;
            case 15:
                ret = processTraceEvent(type, serial, 0, request, p);

                break;
            case 18:
                ret = processRomClip(type, serial, 0, request, p);
                break;
            case 19:
                ret = processRomVolumeMute(type, serial, 0, request, p);
                break;
            case 20:
                ret = processRomCommonCmd(type, serial, 0, request, p);
                break;
            // Code 25 is the only request that returns an Integer, which DataProcessor turns into
            // message 100 instead of routing by request code.
            case 25:
                ret = romSampleReqQuery(p, type);
                break;
            case 11:
                ret = processInvokeTransfer(type, serial, 0, request, p);
                break;
            case 26:
                ret = processInvokeTransfer(type, serial, 0, request, p);
                break;
            case 27:
                ret = processInvokeTransfer(type, serial, 0, request, p);
                break;
            case 12:
                ret = processInvokeSettings(type, serial, 0, request, p);
                break;
            case 37:
                ret = processInvokeTransfer(type, serial, 0, request, p);
                break;
            case 42:
                ret = processInvokeCustom(type, serial, 0, request, p);
                break;

        }
        // Hands the decoded item to the DataProcessor thread. Put on this unbounded queue does not
        // block, so the receiver can go straight on to the next frame.
        if (ret != null) {
            try {
                mProcessDataQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The payload is a rom id followed by an ArgsParcel. The ArgsParcel becomes the data of a
     * ParsedTransfor built with response 0, error 0 and -1 for the last two arguments, and the
     * response parameter is not read.
     */
    private Object processRomCommonCmd(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel cmd = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romID + " processRomCommonCmd " + cmd);

        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, cmd, -1, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Same layout and result shape as processRomCommonCmd: the rom id, then an ArgsParcel that
     * becomes the data.
     */
    private Object processRomVolumeMute(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel mute = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romID + " processRomVolumeMute " + mute);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, mute, -1, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Rom id, then an ArgsParcel that becomes the data. DataProcessor posts the result for request
     * 18 as 6013.
     */
    private Object processRomClip(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel clip = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romID + " processRomClip " + clip);

        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, clip, -1, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Rom id, then an ArgsParcel that becomes the data. DataProcessor posts the result for request
     * 15 as 6012.
     */
    private Object processTraceEvent(int requestType, String serial, int response, int request, Parcel p) {


        int romID = p.readInt();
        ArgsParcel trace = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romID + " processTraceEvent " + trace);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, trace, -1, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * The ArgsParcel is read to move the Parcel past it, and the boxed rom id is passed as the
     * data argument. The handler for 6009 therefore gets the rom id both as data and in romId.
     */
    private Object processInvokeSettings(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel parcel = p.readParcelable(ArgsParcel.class.getClassLoader());
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, romID, -1, -1);
        parsedTransfor.romId = romID;
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", "processInvokeSettings " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * Shared by request codes 11, 26, 27 and 37, and built the same way as processInvokeSettings.
     * The request code is kept in the result because all four reach the handler under the same
     * what value.
     */
    private Object processInvokeTransfer(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel parcel = p.readParcelable(ArgsParcel.class.getClassLoader());
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, romID, -1, -1);
        parsedTransfor.romId = romID;
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", "processInvokeTransfer " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * Only the ArgsParcel's mDesc string is kept as data. If readParcelable returns null, the
     * field access throws, the exception reaches ExReceiver's per-frame catch, and the frame is
     * dropped.
     */
    private Object processInvokeCustom(int requestType, String serial, int response, int request, Parcel p) {
        int romID = p.readInt();
        ArgsParcel argsParcel = p.readParcelable(ArgsParcel.class.getClassLoader());
        String desc = argsParcel.mDesc;
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, desc, -1, -1);
        parsedTransfor.romId = romID;
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", "processInvokeCustom " + parsedTransfor);
        return parsedTransfor;
    }

    //收到rom端的sign
    private Object processRomSign(int requestType, String serial, int response, int request, Parcel p) {
        // Besides building the result, this stores the rom id in mMyRomId. That makes it the value
        // that later 6038 and 6018 messages from this session report.
        int romID = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, romID, -1, -1);
        parsedTransfor.romId = romID;
        mMyRomId = romID;

        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", "processRomSign " + parsedTransfor);
        return parsedTransfor;
    }

    //收到rom端的ping
    private Object processRomPing(int requestType, String serial, int response, int request, Parcel p) {
        // The only payload is the rom id, so the ParsedTransfor's data is null.
        int romid = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, null, -1, -1);
        parsedTransfor.romId = romid;
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romid + " processRomPing " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * Rom id, then an ArgsParcel holding the reported status as data. DataProcessor posts the
     * result for request 7 as 6002.
     */
    private Object processRomReportInstallStatus(int requestType, String serial, int response, int request, Parcel p) {
        int romid = p.readInt();
        ArgsParcel status = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romid + " processRomReportInstallStatus " + status);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, status, -1, -1);
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * Same layout as processRomReportInstallStatus. The result for request 14 is posted as 6011.
     */
    private Object processRomReportUnInstallStatus(int requestType, String serial, int response, int request, Parcel p) {
        int romid = p.readInt();
        ArgsParcel status = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romid + " processRomReportUnInstallStatus " + status);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, status, -1, -1);
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * Same layout as processRomReportInstallStatus. The result for request 40 is posted as 6024.
     */
    private Object processRomReportTransferFileInRomInsideStatus(int requestType, String serial, int response, int request, Parcel p) {
        int romid = p.readInt();
        ArgsParcel status = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", romid + " processRomReportTransferFileInRomInsideStatus " + status);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, 0, request, serial, 0, status, -1, -1);
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * Reads an int and a string and returns the int, boxed. That Integer type is what routes the
     * item to message 100 in DataProcessor. The string is only logged.
     */
    private Object romSampleReqQuery(Parcel p, int requestType) {
        int data = p.readInt();
        String txt = p.readString();
        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", mSessionName + " processRomQuerry EX_ROM_REQUEST_TEST: " + data + " txt " + txt);
        return data;
    }


    /**
     * 只处理需要处理的
     */
    private void processRomResponse(Parcel p, int responseType) {

        ExResponse er;
        int error;
        String serial;
        // A reply frame puts the serial before the error code, unlike a request frame, which puts
        // the request code first. The serial is the key ExSender stored in mResplist.
        serial = p.readString();
        error = p.readInt();

        if (ExConstants.DEBUG_LOG)
            LogUtil.e("exvmoseng", mSessionName + " processRomResponse type: " + responseType + " serial " + serial + " error " + error);
        // Removed on the first match, so each registered request is answered at most once.
        er = findAndRemoveResponseFromList(serial);
        if (er == null && ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", mSessionName + "Unexpected solicited response! sn: " + serial + " error: " + error);

        Object ret = null;

        // The payload is decoded when the ROM reports error 0, or when it reports an error but
        // still sent payload bytes. dataAvail is the bytes left after the current position, so a
        // nonzero error with nothing after it yields no item.
        if (error == 0 || p.dataAvail() > 0) {
            try {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "processRomResponse " + er.mresponse);
                // The decoder is chosen by the stored request's mresponse, so the layout expected
                // from the reply is fixed by what was asked. Any exception during decoding is
                // swallowed, leaving ret null, so nothing is queued for that reply.
                switch (er.mresponse) {
                    case 5:
                        ret = responseQueryFilesByLikeInRom(responseType, serial, error, er.mresponse, p);
                        break;

                    case 4:
                        ret = responseQueryFilesByTypeInRom(responseType, serial, error, er.mresponse, p);

                        break;

                    case 2:
                        ret = responseReadPkgFromRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 118:
                        ret = responseReadPkgFilepathFromRom(responseType, serial, error, er.mresponse, p);
                        break;

                    case 6:
                        ret = responseSetProperInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 3:
                        ret = responseInstallApkInRom(responseType, serial, error, er.mresponse, p);
                        break;

                    case 13:
                        ret = responseUnInstallApkInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 23:
                        ret = responseQueryLaunchAppInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 36:
                        ret = responseQueryStartIntentInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 29:
                        ret = responseQueryInstallQueueInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    // Code 16 and codes 44, 45, 59, 46, 47, 50, 52, 53 and 61 all share
                    // responseDataInRom. Their replies must all use the layout of rom id, media
                    // type, string.
                    case 16:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 38:
                        ret = responseReadDisplayInfoFromRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 39:
                        ret = responseTransferFileInRomInside(responseType, serial, error, er.mresponse, p);
                        break;
                    case 41:
                        ret = responseQueryStartIntentFromJson(responseType, serial, error, er.mresponse, p);
                        break;
                    case 43:
                        ret = responseNullData(responseType, serial, error, er.mresponse, p);
                        break;
                    case 44:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 45:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 59:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 46:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 47:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 50:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 52:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 53:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                    case 61:
                        ret = responseDataInRom(responseType, serial, error, er.mresponse, p);
                        break;
                }
            } catch (Exception e) {

            }
        }

        // Only a successful decode reaches the queue. Replies that were skipped or failed to
        // decode leave the handler with no message.
        if (ret != null) {
            try {
                mProcessDataQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout is rom id, app string, result int, action int. The app string is stored both as
     * data and as likeCondition, and the action and the result fill the two trailing int
     * arguments.
     */
    private Object responseQueryLaunchAppInRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romid = p.readInt();
        String app = p.readString();
        int result = p.readInt();
        int querryAction = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0,
                serial, error, app, querryAction, result);
        parsedTransfor.likeCondition = app;
        parsedTransfor.romId = romid;
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", " responseQueryLaunchAppInRom  data " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * Reads only the rom id and media type. The data is an empty string rather than null, so
     * handlers can use it without a null check.
     */
    private Object responseQueryStartIntentInRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romid = p.readInt();
        int mediatype = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0,
                serial, error, "", mediatype, -1);
        parsedTransfor.romId = romid;
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", " responseQueryStartIntentInRom  data " + parsedTransfor);
        return parsedTransfor;
    }


    /**
     * Same layout and result as responseQueryStartIntentInRom: the rom id, then a media type, with
     * an empty string as data.
     */
    private Object responseQueryStartIntentFromJson(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romid = p.readInt();

        int mediatype = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0,
                serial, error, "", mediatype, -1);
        parsedTransfor.romId = romid;
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", " responseQueryStartIntentFromJson  data " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * Reads the rom id and the media type and carries an empty string as data. DataProcessor posts
     * the result for response 43 as 6027.
     */
    private Object responseNullData(int requestType, String serial, int error, int mresponse, Parcel p) {

        int romid = p.readInt();

        int mediatype = p.readInt();
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0,
                serial, error, "", mediatype, -1);
        parsedTransfor.romId = romid;
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", " responseNullData  data " + parsedTransfor);
        return parsedTransfor;
    }

    /**
     * The layout is rom id, media type, string. The string is passed on unparsed as data, with the
     * media type in the first trailing argument.
     */
    private Object responseDataInRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romID = p.readInt();
        int mediaType = p.readInt();
        String data = p.readString();
        if (ExConstants.DEBUG_LOG)

            LogUtil.d("exvmoseng", romID + " responseDataInRom data " + data);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, data, mediaType, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Unlike most replies, the string comes before the rom id here. Swapping the two reads would
     * misread both fields.
     */
    private Object responseSetProperInRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        String data = p.readString();
        int romid = p.readInt();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", romid + " responseQueryFilesByLike  data " + data);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, data, -1, -1);
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * pendingInstalls is a JSON array of path strings, each wrapped as an ExFileParcel. For
     * example, ["/a.apk","/b.apk"] gives two entries. If parsing fails, the list keeps whatever
     * was added before the failure.
     */
    private Object responseQueryInstallQueueInRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romid = p.readInt();
        List<ExFileParcel> parcelList = new ArrayList<>();
        String pendingInstalls = p.readString();

        try {
            JSONArray jsonArray = new JSONArray(pendingInstalls);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String filePath = jsonArray.getString(i);
                parcelList.add(new ExFileParcel(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read after the JSON string, so the positional order stays aligned even when parsing
        // failed.
        String likeCondition = p.readString();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", likeCondition + " responseQueryInstallQueueInRom  data " + parcelList);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, parcelList, -1, -1);
        parsedTransfor.likeCondition = likeCondition;
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }


    /**
     * The layout is rom id, then a list written with writeList, then the condition string. The
     * class loader lets readList rebuild ExFileParcel elements.
     */
    private Object responseQueryFilesByLikeInRom(int requestType, String serial, int error, int mresponse, Parcel p) {

        int romid = p.readInt();
        List<ExFileParcel> parcelList = new ArrayList<>();
        p.readList(parcelList, ExFileParcel.class.getClassLoader());
        String likeCondition = p.readString();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", likeCondition + " responseQueryFilesByLike  data " + parcelList);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, parcelList, -1, -1);
        parsedTransfor.likeCondition = likeCondition;
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * The layout is rom id, media type, then the list. Unlike responseQueryFilesByLikeInRom, this
     * reply has a media type and no trailing string.
     */
    private Object responseQueryFilesByTypeInRom(int requestType, String serial, int error, int mresponse, Parcel p) {

        List<ExFileParcel> parcelList = new ArrayList<>();
        int romid = p.readInt();
        int mediaType = p.readInt();
        p.readList(parcelList, ExFileParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG)

            LogUtil.d("exvmoseng", romid + " responseQueryFilesByTypeInRom data mediaType " + mediaType + "," + parcelList);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, parcelList, mediaType, -1);
        parsedTransfor.romId = romid;
        return parsedTransfor;
    }

    /**
     * The APK string comes first, then the rom id, in the same order as responseSetProperInRom.
     */
    private Object responseInstallApkInRom(int requestType, String serial, int error, int mresponse, Parcel p) {

        String whichApk = p.readString();
        int rom = p.readInt();
        if (ExConstants.DEBUG_LOG)

            LogUtil.d("exvmoseng", rom + " responseInstallApkInRom data " + whichApk);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, whichApk, -1, -1);
        parsedTransfor.romId = rom;
        return parsedTransfor;
    }

    /**
     * Same string-then-rom-id layout as responseInstallApkInRom. The result for response 13 is
     * posted as 6010.
     */
    private Object responseUnInstallApkInRom(int requestType, String serial, int error, int mresponse, Parcel p) {

        String whichApk = p.readString();
        int rom = p.readInt();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", rom + " responseUnInstallApkInRom data " + whichApk);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, whichApk, -1, -1);
        parsedTransfor.romId = rom;
        return parsedTransfor;
    }

    /**
     * Same string-then-rom-id layout as responseInstallApkInRom. The result for response 39 is
     * posted as 6023.
     */
    private Object responseTransferFileInRomInside(int requestType, String serial, int error, int mresponse, Parcel p) {

        String whichApk = p.readString();
        int rom = p.readInt();
        if (ExConstants.DEBUG_LOG)

            LogUtil.d("exvmoseng", rom + " responseUnInstallApkInRom data " + whichApk);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, whichApk, -1, -1);
        parsedTransfor.romId = rom;
        return parsedTransfor;
    }

    /**
     * The package names arrive as a JSON array string after the rom id and media type. If parsing
     * fails, the list stays empty or partial and is still returned.
     */
    private Object responseReadPkgFromRom(int requestType, String serial, int error, int response, Parcel p) {

        int romID = p.readInt();
        int mediaType = p.readInt();
        List<ExFileParcel> parcelList = new ArrayList<>();
        String packageNames;
        try {
            packageNames = p.readString();
            JSONArray jsonArray = new JSONArray(packageNames);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                parcelList.add(new ExFileParcel(jsonArray.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ExConstants.DEBUG_LOG)

            LogUtil.d("exvmoseng", romID + " responseReadPkgFromRom data " + parcelList);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, response, 0, serial, error, parcelList, mediaType, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * The layout is rom id, media type, then one path string passed as data. This matches
     * responseDataInRom's layout under a separate code, 118.
     */
    private Object responseReadPkgFilepathFromRom(int requestType, String serial, int error, int mresponse, Parcel p) {
        int romID = p.readInt();
        int mediaType = p.readInt();
        String filepath = p.readString();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", romID + " responseReadPkgFilepathFromRom data " + filepath);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, mresponse, 0, serial, error, filepath, mediaType, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Same rom id, media type, string layout as responseDataInRom. The string is passed on
     * unparsed as the display info.
     */
    private Object responseReadDisplayInfoFromRom(int requestType, String serial, int error, int response, Parcel p) {
        int romID = p.readInt();
        int mediaType = p.readInt();
        String dispInfo = p.readString();
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", romID + " responseReadDisplayInfoFromRom data " + dispInfo);
        ParsedTransfor parsedTransfor = new ParsedTransfor(requestType, response, 0, serial, error, dispInfo, mediaType, -1);
        parsedTransfor.romId = romID;
        return parsedTransfor;
    }

    /**
     * Obtains a pooled Message, sets obj and what, and posts it to mMainHandler. This is
     * equivalent to each inline block in DataProcessor.
     */
    private void sendMessage(ParsedTransfor parsedTransfor, int what) {
        Message msg = Message.obtain();
        msg.obj = parsedTransfor;
        msg.what = what;
        mMainHandler.sendMessage(msg);
    }
}
