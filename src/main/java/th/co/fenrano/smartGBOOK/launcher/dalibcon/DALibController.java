/*
 * Runs the app side of a framed byte protocol with a device over one of three transports chosen at
 * construction: a Bluetooth listener, an ADK manager or a USB service listener. Outgoing messages
 * are a command byte, a two-byte transaction ID and a payload, which daSendMessage wraps in 0x7E
 * start and stop bytes with a length and an XOR checksum before handing them to the transport.
 * receivedDataFromDA reads the command at byte 3 of each incoming frame and either accepts a
 * response to a pending request, which stops its retries, or answers a device notification, often
 * sending the next handshake step. Requests that expect a response are held in spToDaData and
 * resent every five seconds by daSendMessageRetry until a response clears them or three sends have
 * been made.
 */
package th.co.fenrano.smartGBOOK.launcher.dalibcon;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.bluetooth.BluetoothManagerListener;
import th.co.fenrano.smartGBOOK.launcher.usb.IAdkManager;
import th.co.fenrano.smartGBOOK.launcher.usb.UsbServiceManagerListener;

/**
 * Retry and timeout tasks run on Timer threads and read and write the same fields as the public
 * methods, with no locking in this class.
 */
public class DALibController {
    private static final String TAG = "DACONTROL";
    /**
     * Both ends of every frame built by daSendMessage carry 0x7E.
     */
    private static final byte COMMAND_STARTBIT = 0x7E;
    private static final byte COMMAND_STOPBIT = 0x7E;
    /**
     * Command byte values: incoming ones are matched against byte 3 of a received frame, and
     * outgoing ones are the first byte of the message passed to daSendMessage.
     */
    private static final byte COMMAND_NOTIFYREQ_TIME = 0x00;
    private static final byte COMMAND_NOTIFYCONNECTRES = 0x21;
    private static final byte COMMAND_NOTIFYCONNECT = 0x31;
    private static final byte COMMAND_NOTIFY_TIME_RES = 0x10;
    private static final byte COMMAND_SERVERRANDOMNUMRES = 0x64;
    private static final byte COMMAND_RANDOMNUMNOTIFY = 0x74;
    private static final byte COMMAND_CLIENTSTARTRES = 0x52;
    private static final byte COMMAND_CLIENTEDNOTIFY = 0x33;
    private static final byte COMMAND_HMACINFORES = 0x53;
    private static final byte COMMAND_NOTIFY_APP_INFO = 0x34;
    private static final byte COMMAND_NOTIFY_VEHICLE_INFO = 0x35;
    private static final byte COMMAND_APP_INFO_RES = 0x24;
    private static final byte COMMAND_VEHICLE_INFO_RES = 0x25;
    private static final byte COMMAND_TRIPINFO_RECEIVE = 0x22;
    private static final byte COMMAND_TRIPINFO_SEND = 0x54;
    private static final byte COMMAND_HMACRES = 0x43;
    private static final byte COMMAND_CLIENTAUTHEND = 0x23;
    private static final byte COMMAND_CLIENTAUTHSTART = 0x42;
    private static final byte COMMAND_CARINFOREQ = 0x30;
    private static final byte COMMAND_TRIPINFOREQUEST = 0x32;
    private static final byte COMMAND_TRIPINFONOTIFY = 0x44;
    private static final byte COMMAND_BATTERYINFO = 0x51;
    /**
     * Appended as the last byte of the 52H, 53H, 32H, 35H, 34H, 54H and 74H messages; it is never
     * sent as a command of its own.
     */
    private static final byte COMMAND_DUMMY = 0x11;
    private static final byte COMMAND_TRIPINFO_UPLOADRESULT = 0x57;
    /**
     * Next ID handed out by getAndIncrementTransactionID; starts at 1 and goes back to 1 after
     * 65535.
     */
    private int nextTransactionID = 1;
    /**
     * Text taken from bytes 7 to 46 of the last 00H frame and passed to the listener along with
     * 42H, 43H and 44H frames; empty until a 00H arrives.
     */
    private String eCode = "";

    private BluetoothManagerListener listener;
    private IAdkManager adklistener;
    private UsbServiceManagerListener usbListener;
    /**
     * Sends made so far of the message in spToDaData; checkSendCount stops after three.
     */
    private int connectCnt = 0;
    /**
     * Copy of the last transaction ID issued, used in log lines; receiveRequestTime sets it to
     * 999.
     */
    private int seqNo = 0;
    /**
     * Message awaiting a response and subject to retry, or null when none is pending. Retry timers
     * compare this reference with the array they sent, so replacing or clearing it ends an older
     * retry chain.
     */
    byte spToDaData[];
    private boolean isReceived = false;
    /**
     * Set by sendClientEnd from the first payload byte of the 33H message: true only when that
     * byte is 0. While it is false, including before any 33H, a 23H frame restarts the handshake
     * with 31H instead of continuing to 34H.
     */
    private boolean authorizatihonFlag = false;

    /**
     * Limit on restartSequence calls between disconnects.
     */
    private static final int SEQUENCE_RETRY_MAX_CNT = 3 ;
    /**
     * Each constructor sets exactly one of these two flags; daSendMessage and the receive
     * callbacks branch on them, checking Bluetooth first.
     */
    private Boolean connectTypeBT = false;
    private Boolean connectTypeAOA = false;
    /**
     * Set by sendNotifyConnect after the first 31H send; disconnect only closes the transport
     * while this is true.
     */
    public boolean conneced = false;

    private byte recieveCmd;
    private byte sendCmd;
    /**
     * Handshake steps as command bytes, indexed by commandNo; retryBt and the AOA connect timer
     * look up the command to resend here, so commandNo must stay between 0 and 20.
     */
    private byte[] sequence = {0x31, 0x21, 0x00, 0x10, 0x42, 0x52, 0x74, 0x64, 0x43, 0x53, 0x33, 0x23, 0x34, 0x24, 0x35, 0x25, 0x32, 0x22, 0x44, 0x54, 0x57};

    /**
     * Index into sequence, moved only by nextCommand in this class and never reset here.
     */
    int commandNo = 0;
    /**
     * Restarts made by restartSequence; disconnect resets it to 0.
     */
    private int sequenceRetryCnt = 0;

    /**
     * Bluetooth transport: sends and receive callbacks go to listener.
     */
    public DALibController(BluetoothManagerListener listener){
        initTransactionID();
        seqNo = 0;
        this.eCode = "";
        this.listener = listener;
        connectTypeBT =true;
        connectTypeAOA = false;
    }

    /**
     * ADK transport: daSendMessage writes through adkManager because adklistener is non-null.
     */
    public DALibController(IAdkManager adkManager){
        initTransactionID();
        seqNo = 0;
        this.eCode = "";
        this.adklistener = adkManager;
        connectTypeBT =false;
        connectTypeAOA = true;
    }

    /**
     * USB service transport: sets the AOA flag but leaves adklistener null, so daSendMessage falls
     * through to usbListener.sendMessage.
     */
    public DALibController(UsbServiceManagerListener UsbServiceManagerListener){
        initTransactionID();
        seqNo = 0;
        this.eCode = "";
        this.usbListener = UsbServiceManagerListener;
        connectTypeAOA = true;
        connectTypeBT = false;

    }

    private void initTransactionID() {
        nextTransactionID = 1;
    }

    /**
     * Returns the next transaction ID and records it in seqNo. IDs run 1, 2, ... 65535; when
     * nextTransactionID reaches 65536 it is reset first, so 0 is never issued. Values above 32767
     * turn into negative shorts, but convertSeqNoToBytes keeps only the low 16 bits, so 65535,
     * cast to -1, still encodes as FF FF.
     */
    private short getAndIncrementTransactionID() {
        // Avoid to overflow
        if (nextTransactionID > 65535) {
            initTransactionID();
        }

        short seq = (short) nextTransactionID;
        nextTransactionID = nextTransactionID + 1;
        seqNo = seq;

        return seq;
    }

    /**
     * Clearing the pending message is what halts its retry timer: on its next run the timer sees a
     * different reference and does not resend.
     */
    private void initSpToDa() {
        Log.d(TAG, "送信データの削除");
        spToDaData = null;
    }

    private void initCount() {
        Log.d(TAG, "リトライ回数の初期化"+connectCnt);
        connectCnt = 0;
    }

    /**
     * Builds the two trailing checksum bytes over the two length bytes followed by the message:
     * the first is the XOR of the bytes at even positions, the second the XOR of those at odd
     * positions. For message 32 00 05 11 of length 4 the input is 00 04 32 00 05 11, giving
     * 00^32^05 = 37 and 04^00^11 = 15. The loop reads bytes in pairs, so the input must have an
     * even length.
     */
    private byte[] checksum(int datasize, byte[] sequence) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayOutputStream baosChecksum = new ByteArrayOutputStream();
        byte[] buffer = null;

        // Write data size and command
        try {
            baos.write(convertSeqNoToBytes(datasize));
            baos.write(sequence);
            buffer = baos.toByteArray();
            byte bytesChecksum = 0;
            byte decacheChecksum = 0;
            // XOR of the even-indexed bytes and XOR of the odd-indexed bytes
            for (int i = 0; i < buffer.length; i += 2) {
                bytesChecksum = (byte) (bytesChecksum ^ buffer[i]);
                decacheChecksum = (byte) (decacheChecksum ^ buffer[i + 1]);
            }
            baosChecksum.write(new byte[]{bytesChecksum, decacheChecksum});
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "daSendMessage: Error IOException : " + ioe.getLocalizedMessage());
        }

        return baosChecksum.toByteArray();
    }

    /**
     * Starts the handshake by sending 31H with retries; every later step is driven by
     * receivedDataFromDA.
     */
    public void startSequence() {
        Log.w(TAG, "初期シーケンスを始める");
        sendNotifyConnect();
    }

    /**
     * Dispatches one received frame by its command byte at index 3, matching the layout
     * daSendMessage builds: 7E, two length bytes, command, two transaction-ID bytes, payload.
     * Short frames and unknown commands are ignored. Responses to the app's own requests (21H,
     * 22H, 23H, 24H, 25H, 64H) clear the pending message so its retries stop, while 42H, 43H and
     * 44H are answered at once by echoing their bytes 4 and 5.
     */
    public void receivedDataFromDA(byte[] buffer) {
        isReceived = true;
        Log.w(TAG, "receivedDataFromDA: DA number " + Arrays.toString(buffer));
        Log.w(TAG, "receivedDataFromDA: DAから受信したデータ : " + DAUtil.bytesToHex(buffer));
        Log.w(TAG, "receivedDataFromDA: hex : " + DAUtil.bytesToHex(buffer) + ", size : " + buffer.length);
        // Guarantees that buffer[3] exists before it is read.
        if (buffer.length < 4) return;
        byte bytesCommand = buffer[3];

        Log.w(TAG, "receivedDataFromDA: bytes command : " + String.format("%02X ", buffer[3]));
        switch (bytesCommand) {
            case COMMAND_NOTIFYREQ_TIME:// #0x00
                Log.d(TAG, "現在時刻取得要求(00H)");
                // At least 7 bytes are needed because receiveRequestTime copies from index 7
                // onward.
                if (buffer.length < 7) return;
                receiveRequestTime(buffer);
                initSpToDa();
                initCount();
                break;
            case COMMAND_NOTIFYCONNECTRES:// #0x21
                Log.d(TAG, "接続応答受信(21H)");
                if (!checkDataMatch(COMMAND_NOTIFYCONNECT)) return;
                initSpToDa(); /* ここでアプリからの送信データを削除 */
                initCount();/* ここで送信回数の破棄*/
                break;
            case COMMAND_CLIENTAUTHEND:// #0x23
                Log.d(TAG, "クライアント認証完了通知(23H)");
                // The flag reflects the result byte of the last 33H; when it is false the whole
                // handshake restarts with 31H.
                if (!authorizatihonFlag){
                    initCount();/* ここで送信回数の破棄*/
                    initSpToDa(); /* ここでアプリからの送信データを削除 */
                    sendNotifyConnect();
                }else {
                    if (!checkDataMatch(COMMAND_CLIENTEDNOTIFY)) return;
                    initCount();/* ここで送信回数の破棄*/
                    initSpToDa(); /* ここでアプリからの送信データを削除 */
                    // 34H is built and becomes the pending message before
                    // receiveClientAuthenticationEnd runs.
                    sendAppInfo(buffer);
                    receiveClientAuthenticationEnd(buffer);
                }
                break;
            case COMMAND_APP_INFO_RES:// #0x24
                Log.d(TAG, "T/Cアプリ情報応答(24H)");
                initCount();/* ここで送信回数の破棄*/
                initSpToDa(); /* ここでアプリからの送信データを削除 */
                // 24H answers 34H, so the next step, 35H, is sent and becomes pending.
                sendVehicleInfo(buffer);
                break;
            case COMMAND_VEHICLE_INFO_RES:// #0x25
                Log.d(TAG, "車両情報機能設定応答(25H)");
                initSpToDa(); /* ここでアプリからの送信データを削除 */
                initCount();/* ここで送信回数の破棄*/
                // receiveVehicleInfo sends 32H, the trip info request, which becomes pending.
                receiveVehicleInfo(buffer);
                break;
            case COMMAND_CLIENTAUTHSTART:// #0x42
                Log.d(TAG, "クライアント認証開始通知(42H)");
                // Six bytes are needed so sendClientStart can echo the transaction ID at indices 4
                // and 5; the 52H goes out before the listener is told, and the pending state is
                // cleared after both.
                if (buffer.length < 6) return;
                sendClientStart(buffer);
                receiveClientAuthentication(buffer);/* 42H受信 */
                initSpToDa();
                initCount();
                break;
            case COMMAND_SERVERRANDOMNUMRES:// #0x64
                Log.d(TAG, "サーバー乱数確認(64H)");
                if (!checkDataMatch(COMMAND_RANDOMNUMNOTIFY)) return;
                Log.d(TAG, "サーバー乱数チェック処理終了");
                initSpToDa(); /* ここでアプリからの送信データを削除 */
                initCount();/* ここで送信回数の破棄*/
                receiveRandomNumber(buffer);
                break;
            case COMMAND_HMACRES:// #0x43
                Log.d(TAG, "HMAC通知(43H)");
                if (buffer.length < 6) return;
                // 43H is acknowledged with 53H, but unlike the other cases the pending message and
                // the send count are left as they are.
                sendHMACResponse(buffer);
                receiveHmacInfo(buffer);
                break;
            case COMMAND_TRIPINFO_RECEIVE:// #0x22
                Log.d(TAG, "Trip情報取得応答(22H)");
                if (!checkDataMatch(COMMAND_TRIPINFOREQUEST)) {
                    Log.d(TAG, "(22H) checkDataMath = NO");
                    return;
                }
                Log.d(TAG, "(22H) checkDataMath = YES");
                initSpToDa(); /* ここでアプリからの送信データを削除 */
                initCount();/* ここで送信回数の破棄*/
                // 22H only confirms the 32H request; the trip data itself arrives as a separate
                // 44H frame.
                break;
            case COMMAND_TRIPINFONOTIFY:// #0x44
                Log.d(TAG, "trip情報通知(44H)");
                if (buffer.length < 6) return;
                initSpToDa();
                initCount();
                // 54H goes out before the listener sees the frame; sendTripInfoResult takes this
                // same frame so it can echo bytes 4 and 5 again.
                sendTripInfo(buffer);
                receiveTripInfo(buffer);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the 40 bytes at indices 7 to 46 as ASCII in eCode; Arrays.copyOfRange fills positions
     * past the end of a shorter buffer with zeros, so eCode always has 40 characters. The whole
     * frame then goes to the active transport's listener.
     */
    private void receiveRequestTime(byte[] buffer){
        seqNo = 999;
        byte[] data = Arrays.copyOfRange(buffer, 7, 47);
        eCode = new String(data, StandardCharsets.US_ASCII);

        if (connectTypeBT) {
            listener.receiveRequestTime(buffer);
        } else if (connectTypeAOA) {
            adklistener.receiveRequestTime(buffer);
        }
    }

    /**
     * Returns a new array holding data's bytes in reverse order, e.g. {1, 2, 3} gives {3, 2, 1}.
     * The bytes are written backwards into a scratch array taken from a direct ByteBuffer, and
     * only its first data.length bytes are copied out.
     */
    private byte[] reversedData(byte[] data) {
        final byte[] reverse_data = data.clone();
        final int bytes = DAUtil.sizeOf(char.class);
        byte[] reverse_data_per_letter = ByteBuffer.allocateDirect(bytes * data.length).array();

        int pos = reverse_data.length - 1;
        for (byte var : reverse_data){
            reverse_data_per_letter[pos] = var;
            pos--;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(reverse_data_per_letter, 0, reverse_data.length);

        byte[] reverseByte = baos.toByteArray();
        return reverseByte;
    }

    private void receiveClientAuthentication(byte[] buffer){
        if (connectTypeBT) {
            listener.receiveClientAuthentication(buffer, eCode);
        } else if (connectTypeAOA) {
            adklistener.receiveClientAuthentication(buffer, eCode);
        }
    }

    /**
     * Nothing more to do for 64H here; receivedDataFromDA has already cleared the pending message.
     */
    private void receiveRandomNumber(byte[] buffer){
        Log.w(TAG, "receiveRandomNumber: サーバー乱数確認 64H");
    }

    private void receiveHmacInfo(byte[] buffer){
        if (connectTypeBT) {
            listener.receiveHmacInfo(buffer, eCode);
        } else if (connectTypeAOA) {
            adklistener.receiveHmacInfo(buffer, eCode);
        }
    }

    private void receiveClientAuthenticationEnd(byte[] buffer){
        Log.w(TAG, "receiveClientAuthenticationEnd: クライアント認証完了確認 23H");
    }

    /**
     * Receiving 25H moves the exchange on to the trip info request.
     */
    private void receiveVehicleInfo(byte[] buffer) {
        sendGetTripInfo();
    }

    private void receiveTripInfo(byte[] buffer) {
        if (connectTypeBT) {
            listener.receiveTripInfo(buffer, eCode);
        } else if (connectTypeAOA) {
            adklistener.receiveTripInfo(buffer, eCode);
        }
    }

    /**
     * Sends 33H carrying HmackayBytes after the transaction ID and keeps it pending for retry. Its
     * first payload byte, at message index 3, sets authorizatihonFlag: 0 sets the flag, and any
     * other value clears it.
     */
    public void sendClientEnd(byte[] HmackayBytes){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_CLIENTEDNOTIFY);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            baos.write(HmackayBytes);
            Log.w(TAG, "クライアント認証完了通知メッセージ送信(33H)");
            Log.w(TAG, "作成data : " + DAUtil.bytesToHex(baos.toByteArray()));
            Log.i(TAG, "認証: " + baos.toByteArray()[3]);
            if ((int)baos.toByteArray()[3]!=0){
                Log.i(TAG, "認証失敗のためリトライします");
                authorizatihonFlag=false;
            }else {
                authorizatihonFlag=true;
            }
            // A fresh copy gives each call a new reference, so a retry timer left from an earlier
            // send sees the change and stops.
            spToDaData = baos.toByteArray().clone();
            daSendMessageRetry(); /* 送信回数のカウントを行う*/
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "sendClientEnd: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Sends 74H as command, transaction ID, HmackayBytes and a trailing 0x11, kept pending until
     * 64H arrives or three sends have been made.
     */
    public void sendRandomNumber(byte[] HmackayBytes){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_RANDOMNUMNOTIFY);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            Log.w(TAG,"SPからの送られてきたデータ: " + HmackayBytes);
            Log.w(TAG,"SP-Length: " + HmackayBytes.length);
            baos.write(HmackayBytes);
            baos.write(COMMAND_DUMMY);
            Log.w(TAG, "サーバー乱数通知メッセージ送信(74H)");
            Log.w(TAG, "作成data : " + DAUtil.bytesToHex(baos.toByteArray()));
            spToDaData = baos.toByteArray().clone();
            daSendMessageRetry(); /* 送信回数のカウントを行う*/
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "sendRandomNumber: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Sends the 4-byte 32H request (command, ID, 0x11) with retries; a 22H response clears it.
     */
    public void sendGetTripInfo(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_TRIPINFOREQUEST);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            baos.write(COMMAND_DUMMY);
            Log.w(TAG, "Trip情報取得要求メッセージ送信(32H)");
            Log.w(TAG, "作成data : " + DAUtil.bytesToHex(baos.toByteArray()));
            spToDaData = baos.toByteArray().clone();
            daSendMessageRetry();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "sendGetTripInfo: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Shared by waitBTReceive and sendNotifyConnectAOA; each call replaces it, and their tasks
     * cancel whichever Timer the field holds when they run.
     */
    private Timer locationTimer;
    /**
     * Sends the pending message once without scheduling retries, then clears it and the send
     * count. The 30-second daemon timer only cancels itself. cmdNo was read from commandNo just
     * above, so the comparison fails only if another thread advances commandNo in between.
     * spToDaData must be non-null here.
     */
    public void waitBTReceive(byte[] sendvalue){
        int cmdNo = commandNo;
        locationTimer = new Timer(true);
        locationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                locationTimer.cancel();
            }
        }, 30000, 10000);
        if (commandNo == cmdNo){
            daSendMessage(spToDaData);
            initSpToDa();
            initCount();

        }
    }
    /**
     * Resends the command at commandNo: 31H, 32H, 33H, 34H, 35H or 74H. Any other entry at
     * commandNo does nothing.
     */
    public void retryBt(byte[] sendvalue){
        // sendvalue is used only for 33H, 34H, 35H and 74H; 31H and 32H are rebuilt from scratch,
        // and every resend gets a new transaction ID.
        if (sequence[commandNo] == COMMAND_NOTIFYCONNECT) {
            sendNotifyConnect();
            return;
        } else if (sequence[commandNo] == COMMAND_TRIPINFOREQUEST) {
            sendGetTripInfo();
            return;
        } else if (sequence[commandNo] == COMMAND_CLIENTEDNOTIFY) {
            sendClientEnd(sendvalue);
            return;
        } else if (sequence[commandNo] == COMMAND_NOTIFY_APP_INFO) {
            sendAppInfo(sendvalue);
            return;
        } else if (sequence[commandNo] == COMMAND_NOTIFY_VEHICLE_INFO) {
            sendVehicleInfo(sendvalue);
            return;
        } else if (sequence[commandNo] == COMMAND_RANDOMNUMNOTIFY) {
            sendRandomNumber(sendvalue);
            return;
        }

    }

    /**
     * Moves one step along sequence; callers must keep commandNo at 20 or below.
     */
    public void nextCommand(){
        commandNo+=1;
    }

    /**
     * Builds 31H as command, a new transaction ID and one app type byte, 3 or 4 depending on
     * AppMain.isAppType. The freshly built array replaces any pending message and so ends that
     * message's retry chain. conneced is set after the first send so that disconnect will close
     * the transport.
     */
    public void sendNotifyConnect(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_NOTIFYCONNECT);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            if (AppMain.isAppType("ZEED_TConnect")){
                baos.write(3); /*TC*/
            }else {
                baos.write(4); /*EDA*/
            }
            Log.w(TAG, "接続通知メッセージ送信(31H)");
            Log.w(TAG, "作成data : " + DAUtil.bytesToHex(baos.toByteArray()));
            spToDaData = baos.toByteArray();
            daSendMessageRetry();
            conneced = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "sendNotifyConnect: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Sends 31H without the retry loop. After 30 s the timer reports a 21H to usbListener, cancels
     * itself, and sends 31H again if commandNo still points at 31H.
     */
    public void sendNotifyConnectAOA(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_NOTIFYCONNECT);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            if (AppMain.isAppType("ZEED_TConnect")){
                baos.write(3); /*TC*/
            }else {
                baos.write(4); /*EDA*/
            }
            Log.w(TAG, "接続通知メッセージ送信(31H)");
            Log.w(TAG, "作成data : " + DAUtil.bytesToHex(baos.toByteArray()));
            // Sent directly, leaving spToDaData and conneced untouched, unlike sendNotifyConnect.
            daSendMessage(baos.toByteArray());

            locationTimer = new Timer(true);
            locationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This 21H report is made whenever the timer fires, whether or not a real 21H
                    // was received; each resend starts another timer.
                    usbListener.receiveConected(COMMAND_NOTIFYCONNECTRES);
                    locationTimer.cancel();
                    if (sequence[commandNo] == COMMAND_NOTIFYCONNECT){
                        Log.w(TAG, "31H retry");
                        sendNotifyConnectAOA();
                    }
                }
            }, 30000, 10000); /* 接続通知のタイムアウト_EDA定数*/

        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, "sendNotifyConnect: Error IOException : " + ioe.getLocalizedMessage());
        }
    }

    /**
     * Answers a 00H time request with 10H: command, the request's transaction ID from bytes 4 and
     * 5, the fixed pair 00 07, then seven bytes of current UTC time: two-byte big-endian year,
     * month, day, hour, minute, second. For 2024 the year is 0x07E8, written as 07 E8.
     * Calendar.MONTH counts from 0, hence the +1. Sent once with no retry; recievedData needs at
     * least 6 bytes.
     */
    public void sendRequestTime(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_NOTIFY_TIME_RES);
            baos.write(recievedData,4,2);
            baos.write(new byte[]{0,7});
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdf = new SimpleDateFormat("EE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            int value = cal.get(Calendar.YEAR);
            int yh = (value >> 8) & 0xff;
            int yl = (value >> 0) & 0xff;
            baos.write(new byte[]{
                (byte)yh,
                (byte)yl,
                (byte) (cal.get(Calendar.MONTH) + 1),
                (byte) cal.get(Calendar.DAY_OF_MONTH),
                (byte) cal.get(Calendar.HOUR_OF_DAY),
                (byte) cal.get(Calendar.MINUTE),
                (byte) cal.get(Calendar.SECOND)
            });
            Log.d(TAG, "現在時刻取得応答(10H)");
            Log.d(TAG, "作成data :" + DAUtil.bytesToHex(baos.toByteArray()));
            Log.d(TAG, "Datalength " + baos.toByteArray().length);
            daSendMessage(baos.toByteArray());
        } catch (IOException ioe){
            ioe.printStackTrace();
            Log.e(TAG, "sendRequestTime: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Acknowledges 42H with 52H: command, the echoed transaction ID and 0x11, sent once with no
     * retry.
     */
    private void sendClientStart(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(COMMAND_CLIENTSTARTRES);
        baos.write(recievedData,4,2);
        baos.write(COMMAND_DUMMY);
        Log.d(TAG, "クライアント認証開始確認メッセージ送信(52H)");
        Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
        daSendMessage(baos.toByteArray());
        System.gc();
    }

    /**
     * Acknowledges 43H with 53H in the same three-part form, sent once with no retry.
     */
    private void sendHMACResponse(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(COMMAND_HMACINFORES);
        baos.write(recievedData,4,2);
        baos.write(COMMAND_DUMMY);
        Log.d(TAG, "HMAC確認メッセージ送信(53H)");
        Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
        daSendMessage(baos.toByteArray());
        System.gc();
    }

    /**
     * Builds 34H: command, a new transaction ID, the app type byte (3 or 4), a 1, four ASCII
     * strings each zero-padded to 64 bytes (application ID, protocol, model, maker), the version
     * zero-padded to 16 bytes, and a trailing 0x11, 278 bytes in all. recievedData only appears in
     * the log. The message stays pending until 24H arrives.
     */
    private void sendAppInfo(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_NOTIFY_APP_INFO);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            if (AppMain.isAppType("ZEED_TConnect")){
                baos.write(3); /*TC*/
            }else {
                baos.write(4); /*EDA*/
            }
            baos.write(1);

            ByteArrayOutputStream baos_AppName = new ByteArrayOutputStream(64);
            String AppName = "com.zeedsolutions.tconnect";

            baos_AppName.write(AppName.getBytes(StandardCharsets.US_ASCII));

            // Each string must fit its slot: the padding is 64 minus its length, so a 26-byte
            // string gets 38 zeros, while a longer string gets none and shifts every later field.
            int appNamePadding = 64 - baos_AppName.size();
            for (int b = 0; b < appNamePadding; b++){
                baos_AppName.write(0x00);
            }
            Log.w(TAG,"size: " + baos_AppName.size());
            Log.w(TAG, "APP ID: " + DAUtil.bytesToHex(baos_AppName.toByteArray()));

            baos.write(baos_AppName.toByteArray()); /* Application ID */

            ByteArrayOutputStream baos_Protocol = new ByteArrayOutputStream(64);
            String namejoi = "com.g-book.tsc.tconnect.eda";
            baos_Protocol.write(namejoi.getBytes(StandardCharsets.US_ASCII));

            int protocolPadding = 64 - baos_Protocol.size();
            for (int b = 0; b < protocolPadding; b++){
                baos_Protocol.write(0x00);
            }
            Log.w(TAG,"protocol: " + DAUtil.bytesToHex(baos_Protocol.toByteArray()) + "and size: " + baos_Protocol.size());
            baos.write(baos_Protocol.toByteArray()); /* Protocol */

            ByteArrayOutputStream baos_Model = new ByteArrayOutputStream(64);
            String model = "Toyota Multimedia";
            baos_Model.write(model.getBytes(StandardCharsets.US_ASCII));

            int modelPadding = 64 - baos_Model.size();
            for (int b = 0; b < modelPadding; b++){
                baos_Model.write(0x00);
            }
            Log.w(TAG,"model: " + DAUtil.bytesToHex(baos_Model.toByteArray()));
            baos.write(baos_Model.toByteArray()); /* Model */

            ByteArrayOutputStream baos_Maker = new ByteArrayOutputStream(64);
            String maker = "TOYOTA";
            baos_Maker.write(maker.getBytes(StandardCharsets.US_ASCII));

            int makerPadding = 64 - baos_Maker.size();
            for (int b = 0; b < makerPadding; b++){
                baos_Maker.write(0x00);
            }
            baos.write(baos_Maker.toByteArray()); /* Maker */

            ByteArrayOutputStream baos_Version = new ByteArrayOutputStream(16);
            String version = "6.8";
            baos_Version.write(version.getBytes(StandardCharsets.US_ASCII));

            // The version slot is 16 bytes, so a 3-byte string gets 13 zeros.
            int versionPadding = 16 - baos_Version.size();
            for (int b = 0; b < versionPadding; b++){
                baos_Version.write(0x00);
            }
            baos.write(baos_Version.toByteArray()); /* Version */
            baos.write(COMMAND_DUMMY);
            Log.d(TAG, "T/Cアプリ情報通知(34H)");
            Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
            spToDaData = baos.toByteArray();
            daSendMessageRetry(); /* 送信回数のカウントを行う*/
        }
        catch (IOException ioe){
            ioe.printStackTrace();
            Log.e(TAG, "sendAppInfo: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Builds 35H: command, a new transaction ID, two zero bytes and 0x11; it stays pending until
     * 25H arrives.
     */
    private void sendVehicleInfo(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(COMMAND_NOTIFY_VEHICLE_INFO);
            baos.write(convertSeqNoToBytes(getAndIncrementTransactionID()));
            Log.w(TAG,"seq = "+seqNo);
            baos.write(0x00);
            baos.write(0x00);
            baos.write(COMMAND_DUMMY);
            Log.d(TAG, "車両情報機能設定通知(35H)");
            Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
            spToDaData = baos.toByteArray();
            daSendMessageRetry(); /* 送信回数のカウントを行う*/
        }
        catch (IOException ioe){
            ioe.printStackTrace();
            Log.e(TAG, "sendVehicleInfo: Error IOException : " + ioe.getLocalizedMessage());
        }
        System.gc();
    }

    /**
     * Acknowledges 44H with 54H, echoing its transaction ID; the logged seqNo is the app's own
     * last ID, not the echoed one.
     */
    private void sendTripInfo(byte[] recievedData){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(COMMAND_TRIPINFO_SEND);
        baos.write(recievedData,4,2);
        Log.w(TAG,"seq = "+seqNo);
        baos.write(COMMAND_DUMMY);
        Log.d(TAG, "Trip情報確認メッセージ送信(54H)");
        Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
        daSendMessage(baos.toByteArray());
        System.gc();
    }

    /**
     * Reports the trip upload result as 57H, echoing the transaction ID in bytes 4 and 5 of
     * recievedData: 0x00 when result is true, 0x01 when false. Sent once with no retry.
     */
    public void sendTripInfoResult(byte[] recievedData, boolean result){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(COMMAND_TRIPINFO_UPLOADRESULT);
        baos.write(recievedData,4,2);
        Log.w(TAG,"seq = "+seqNo);
        if (result){
            baos.write(0x00);
        }else {
            baos.write(0x01);
        }
        Log.d(TAG, "Trip情報アップロード結果通知(57H)");
        Log.d(TAG, "作成data : " + DAUtil.bytesToHex(recievedData));
        daSendMessage(baos.toByteArray());
        System.gc();
    }

    /**
     * Wraps message in a frame and writes it to the transport: 7E, the message length as two
     * big-endian bytes, the message, two checksum bytes, 7E. The 32H message 32 00 05 11 becomes
     * 7E 00 04 32 00 05 11 37 15 7E. The length covers only the message. Bluetooth goes to
     * listener; otherwise adklistener is used when set and usbListener when it is not.
     */
    private void daSendMessage(byte[] message) {
        Log.w(TAG,"送信する内部データ: " + Arrays.toString(message));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int dataSize = message.length;
        Log.d(TAG,"DataLen "+dataSize);
        try {
            baos.write(COMMAND_STARTBIT);
            baos.write(convertSeqNoToBytes(dataSize));
            baos.write(message);
            baos.write(checksum(dataSize, message));
            baos.write(COMMAND_STOPBIT);
            Log.d(TAG,"connectTypeBT::"+ connectTypeBT + " connectTypeAOA::" + connectTypeAOA);
            if (connectTypeBT) {
                Log.d(TAG,"connectTypeBT Send");
                listener.sendMessage(baos.toByteArray());
            } else if (connectTypeAOA) {
                Log.d(TAG,"connectTypeAOA Send");
                if (adklistener != null) {
                    adklistener.write(baos.toByteArray());
                } else {
                    usbListener.sendMessage(baos.toByteArray());
                }
            }
            isReceived = false;
            System.gc();
        }catch (IOException ioe){
            ioe.printStackTrace();
            Log.e(TAG, "daSendMessage: Error IOException : " + ioe.getLocalizedMessage());
        }
    }

    /**
     * Sends the pending message and schedules a check five seconds later that resends only while
     * spToDaData still holds the very array sent, so a response (which clears it) or a newer send
     * (which replaces it) ends the chain. checkSendCount allows three sends: send 1 at 0 s, send 2
     * at 5 s, send 3 at 10 s, and at 15 s the message is dropped.
     */
    private void daSendMessageRetry(){
        Log.i(TAG, "リトライメッセージが送信されます");
        // Nothing pending means a response already arrived; the count is reset so the next message
        // starts from zero.
        if (spToDaData == null){ /* 現在送信中のデータがなければ*/
            Log.w(TAG, "受信応答のためリトライしない");
            connectCnt = 0;
            return;
        }
        if (checkSendCount()){
            Log.w(TAG, "送信回数を超えているためリトライしない");
            initSpToDa();
            initCount();
            return;
        }else {
            Log.i(TAG, "送信処理");
            Log.i(TAG, "データを送信します spdatata:" + DAUtil.bytesToHex(spToDaData));
            daSendMessage(spToDaData);
        }

        final byte[] sentData = spToDaData;
        // A new non-daemon Timer for each send; the task cancels it after its single run.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run(){
                if (spToDaData == sentData) {
                    daSendMessageRetry();
                }
                timer.cancel();
            }
        };
        try {
            timer.schedule(task,5000);
        }catch (Exception e){
            Log.e(TAG, "Timer error retry method");
        }
    }

    /**
     * Returns true once three sends have been counted, also clearing the pending message;
     * otherwise counts this send. With connectCnt at 0, 1 or 2 it returns false and counts up; at
     * 3 it returns true and resets to 0.
     */
    private boolean checkSendCount(){
        Log.i(TAG, "送信回数=" + (connectCnt+1));
        if (connectCnt > 2){
            connectCnt = 0;
            spToDaData = null;
            return true;
        }else {
            ++connectCnt;
            Log.i(TAG, "送信OK");
            return false;
        }
    }

    /**
     * This function get string and return convert it to byte array.
     *
     * @param s Hex string.
     * @return Return byte array
     */
    public static byte[] hex2bin(String s) {
        // Parses pairs of hex digits; an odd final character is dropped because len rounds down,
        // so "7e0" gives {0x7E}. A non-hex character makes Integer.parseInt throw
        // NumberFormatException.
        int len = s.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(i * 2, (i + 1) * 2), 16);
        }
        return data;
    }

    /**
     * Sends a fixed, already framed message decoded from the hex string below, as-is, with no
     * framing, checksum or transaction ID added. Bluetooth goes to listener; the AOA path always
     * uses usbListener here, even when adklistener is set. The local sequence hides the field of
     * the same name.
     */
    private void daSendMessage(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;

        String sequence = "7e0116340004010074682e636f2e646d61702e736d67622e74682e313233320000000000000000000000000000000000000000000000000000000000000000000000000000000000636f6d2e672d626f6f6b2e7473632e74636f6e6e6563742e65646100000000000000000000000000000000000000000000000000000000000000000000000000546f796f7461204d756c74696d656469610000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000544f594f544100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000332e302e302e322e3433000000000000112d3e7e";
        data = DALibController.hex2bin(sequence);
        try {
            baos.write(data);
            if (connectTypeBT){
                listener.sendMessage(baos.toByteArray());
            } else if (connectTypeAOA){
                usbListener.sendMessage(baos.toByteArray());
            }
            System.gc();
        }catch (IOException ioe){
            ioe.printStackTrace();
            Log.e(TAG, "daSendMessage: Error IOException : " + ioe.getLocalizedMessage());
        }
    }

    /**
     * Returns early when conneced is false; otherwise closes the transport and clears conneced and
     * the restart counter, so restartSequence can retry three more times. The AOA path closes
     * through adklistener.
     */
    public void disconnect(){
        if (!conneced){
            Log.d(TAG, "すでにクローズ済み");
            return;
        }
        Log.d(TAG, "まだクローズしていない");
        if (connectTypeBT){
            listener.close();
        } else if (connectTypeAOA) {
            adklistener.close();
        }
        conneced = false;
        sequenceRetryCnt = 0;
    }

    /**
     * Reruns the handshake from 31H at most three times between disconnects: with sequenceRetryCnt
     * at 0, 1 or 2 it sends, and at 3 it only logs. Each restart also gets up to three sends from
     * the retry logic.
     */
    public void restartSequence(){
        Log.i(TAG, "初期シーケンスリトライ回数=" + sequenceRetryCnt);
        if (sequenceRetryCnt < SEQUENCE_RETRY_MAX_CNT){
            ++sequenceRetryCnt;
            Log.d(TAG, "初期シーケンスを再度実行する");
            sendNotifyConnect();
            return;
        }else {
            Log.w(TAG, "初期シーケンスのリトライ回数が最大を超えているためリトライしない");
            return;
        }
    }

    private boolean checkDataMatch(int cmdNo){
        return true;
    }
    /**
     * Splits the low 16 bits of a value into big-endian bytes, e.g. 278 (0x0116) gives {0x01,
     * 0x16}; higher bits are dropped. Used for both frame lengths and transaction IDs.
     */
    private byte[] convertSeqNoToBytes(int seqNo){
        return new byte[]{
                (byte) (seqNo >> 8),
                (byte)(seqNo & 0x00FF)
        };
    }
}
