/*
 * Runs as a foreground service that keeps a link to the in-car device. It tries Bluetooth SPP
 * through BluetoothManager first and falls back to a USB accessory through AdkManager. onCreate
 * posts the foreground notification, registers a receiver for USB-detached and reconnect-request
 * broadcasts, requests the HEADSET profile proxy and makes a first connection attempt.
 * onStartCommand, the profile listener and the reconnect broadcast repeat that attempt only while
 * btFlag and usbFlag are both false, and then call StartConnection. The two flags are the shared
 * state that picks the active transport; the stop methods and onDestroy clear them and release the
 * receivers and the proxy.
 */
package th.co.fenrano.smartGBOOK.launcher.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import th.co.fenrano.smartGBOOK.launcher.usb.AdkManager;

public class BTBackGroundService extends Service {

    // ログ用のタグ名定義
    private static final String TAG = "BTBACKGROUND SERVICE";
    // Intent用のアクション定義
    public static final String NOTIFICATION_USBDETACHED_ACTION = "NOTIFICATION_USBDETACHED_ACTION";
    /**
     * Broadcast by other parts of the app to make this service retry the connection sequence
     * through StartChildManager.
     */
    public static final String REQUEST_CONNECT_BTBGSERVICE_ACTION = "REQUEST_CONNECT_BTBGSERVICE_ACTION";

    // AdkManagerのインスタンス
    private AdkManager mAdkManager;
    // USB接続状態を示すフラグ AdkManagerでセットされます。
    private boolean usbFlag = false;

    // コンテキストをあらかじめ取得して保持する
    private Context context;

    BluetoothManager bluetoothManager;
    /**
     * True once BluetoothManager.startService found the paired target device and issued a connect,
     * which does not mean the SPP link is already up. It is assigned only from that result or
     * false, so it never holds null.
     */
    Boolean btFlag=false;

    private AppCompatActivity activity;

    // HEADSET proxy handed over by mBTProfileListener, closed in onDestroy
    private BluetoothProfile mHeadsetProxy;

    /**
     * onCreate : 作成時
     * 1.ログを出力する
     * 2.フォアグランドサービスを実行する
     * 3.BTManagerを生成後、接続する
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "Create00000000000000000000000");
        super.onCreate();
        this.context = getApplicationContext();

        // Android 8.0(API level 26)以上の場合はNotificationChannelを作成してフォアグランドサービスとして実行する
        String id = "BTservice"; // Notification Channel ID
        String title = "BTService"; // Notification Title
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel. Both branches use notification id 1, so
        // either path promotes the same service to the foreground.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            // Notification Channel 設定
            NotificationChannel channel = new NotificationChannel(
                    id, title, NotificationManager.IMPORTANCE_DEFAULT);
            Notification notification;
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(
                        getApplicationContext(),id)
                        .setContentTitle(title)
                        .setContentText("service start");
                notification = builder.build();
                startForeground(1,notification);
            }
        }else{
            Log.e(TAG, "Background notificationmanager is null");
            NotificationCompat.Builder builder = new NotificationCompat.Builder( getApplicationContext() )
                    //layoutの1行目にあたる部分の指定
                    .setContentTitle( "BTService" )
                    //layoutの2行目にあたる部分の指定
                    .setContentText( "Sample notification" );

            Notification notification = builder.build();
            startForeground(1, notification);
        }

        Log.d(TAG, "Create");

        // BroadcastReceiverを登録する
        Log.d(TAG, "mBTBGServiceReceiverを登録します");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_USBDETACHED_ACTION);
        intentFilter.addAction(REQUEST_CONNECT_BTBGSERVICE_ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBTBGServiceReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(mBTBGServiceReceiver, intentFilter);
        }

        // BluetoothPrifile.ServiceListenerを登録する
        Log.d(TAG, "mBTProfileListenerを登録します");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null){
            // The proxy arrives later in mBTProfileListener.onServiceConnected, which makes
            // another connection attempt. Without an adapter that path never runs.
            mBluetoothAdapter.getProfileProxy(context,mBTProfileListener,BluetoothProfile.HEADSET);
        }else{
            // ローカルBluetoothデバイスがない
            Log.d(TAG, "Bluetooth is not supported on this hardware platform");
        }


        // BluetoothManagerのインスタンスを作成して接続する。接続できない場合はUSBアクセサリでの接続を試みる
        try {
             // Bluetooth is tried first. An exception in construction or in startService leaves
             // btFlag false, so the USB branch below runs.
             bluetoothManager = new BluetoothManager(context);
             btFlag = bluetoothManager.startService();


        } catch (Exception e) {
            Log.e("MENU", "BT error?");
        }
        if (btFlag == false) {
            try {
                // A short-lived thread runs AdkManager.receiverD off the calling thread.
                // quitSafely lets the already posted task finish before the looper stops.
                HandlerThread mHandlerThread = new HandlerThread("connect");
                mHandlerThread.start();
                Handler mHandler = new Handler(mHandlerThread.getLooper());

                Log.d("MENU", "open USB Accessory: " + usbFlag);

                mAdkManager = new AdkManager(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // This detach receiver belongs to the current mAdkManager. It must be
                    // unregistered before that field is replaced, which the retry paths do through
                    // unregisterAdkReceiver.
                    registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter(), Context.RECEIVER_NOT_EXPORTED);
                }else {
                    registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter());
                }
                final AdkManager adkManager = mAdkManager;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        adkManager.receiverD();
                    }
                });
                mHandlerThread.quitSafely();
                // usbFlag comes from checkAccessory on the calling thread and does not depend on
                // the result of the posted receiverD task.
                usbFlag = mAdkManager.checkAccessory();

                Log.d("MENU", "USB connect");
            } catch (Exception e) {
                Log.e("MENU", "USB Not Connect:" +e.getMessage());
            }
        }

    }

    /**
     * onStartCommand : 開始時に呼ばれる
     * 未接続の場合はBluetooth、次にUSBアクセサリでの接続を試み、接続処理を開始する。
     */
    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        // An attempt is made only when neither transport is active. A repeated start with a live
        // link goes straight to StartConnection.
        if ((btFlag==false) && (usbFlag == false)){
            Log.d(TAG, "接続");
            try {
                bluetoothManager = new BluetoothManager(context);
                btFlag = bluetoothManager.startService();
                Log.d(TAG, "接続 btFlag OK!");
            } catch (Exception e) {
                Log.e("MENU", "BT error?");
            }
            if (btFlag == false) {
                try {
                    HandlerThread mHandlerThread = new HandlerThread("connect");
                    mHandlerThread.start();
                    Handler mHandler = new Handler(mHandlerThread.getLooper());

                    Log.d("MENU", "open USB Accessory: " + usbFlag);

                    // Drops the previous AdkManager's receiver before the field is overwritten;
                    // otherwise that receiver would stay registered with nothing left to
                    // unregister it.
                    unregisterAdkReceiver();
                    mAdkManager = new AdkManager(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter(), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter());
                    }
                    final AdkManager adkManager = mAdkManager;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            adkManager.receiverD();
                        }
                    });
                    mHandlerThread.quitSafely();
                    usbFlag = mAdkManager.checkAccessory();

                    Log.d("MENU", "USB connect");
                } catch (Exception e) {
                    Log.e("MENU", "USB Not Connect:" + e.getMessage());
                }
            }
        }
        try {
            Log.i(TAG, "bluetooth service background start");
        }catch(Exception e){
            Log.e(TAG, "background missing: "+e.getMessage());
        }

        Log.e(TAG, "Background  Create : " + String.valueOf(Build.VERSION.SDK_INT) + ">=" + String.valueOf(Build.VERSION_CODES.O));
        // BluetoothSPPを接続する
        this.StartConnection();
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY;

    }

    /**
     * StartChildManager : リスナーやBroadcastReceiverから呼ばれる
     * 未接続の場合はBluetooth、次にUSBアクセサリでの接続を試み、接続処理を開始する。
     */
    private void StartChildManager(){
        Log.d(TAG, "StartChildManager() start");
        // Follows the same attempt sequence as onStartCommand. It is reached from the HEADSET
        // profile listener and from the reconnect broadcast.
        if ((btFlag==false) && (usbFlag == false)){
            try {
                bluetoothManager = new BluetoothManager(context);
                btFlag = bluetoothManager.startService();
                Log.d(TAG, "接続 btFlag OK!");
            } catch (Exception e) {
                Log.e("MENU", "BT error?");
            }
            if (btFlag == false) {
                try {
                    HandlerThread mHandlerThread = new HandlerThread("connect");
                    mHandlerThread.start();
                    Handler mHandler = new Handler(mHandlerThread.getLooper());

                    Log.d("MENU", "open USB Accessory: " + usbFlag);

                    unregisterAdkReceiver();
                    mAdkManager = new AdkManager(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter(), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(mAdkManager.getUsbReceiver(), mAdkManager.getDetachedFilter());
                    }
                    final AdkManager adkManager = mAdkManager;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            adkManager.receiverD();
                        }
                    });
                    mHandlerThread.quitSafely();
                    usbFlag = mAdkManager.checkAccessory();

                    Log.d("MENU", "USB connect-StartChildManager");
                } catch (Exception e) {
                    Log.e("MENU", "USB Not Connect:" + e.getMessage());
                }
            }
        }
        // BluetoothSPPにサービスを接続する
        this.StartConnection();
    }

    /**
     * BluetoothSPPまたはUSBアクセサリでの接続処理を開始します。
     */
    public void StartConnection(){
        Log.w("MENUACTIVITY", "resume ");
        // Bluetooth takes priority if btFlag is set. resumeConnect reconnects only when the SPP
        // link is down. For USB, mAdkManager is non-null here because usbFlag and mAdkManager are
        // set and cleared together.
        if (btFlag) {
            if (bluetoothManager != null){
                Log.w("MENUACTIVITY", "resume BT");
                bluetoothManager.resumeConnect();
            }
        } else if(usbFlag){
            Log.d("MENU", "open USB Accessory: " + usbFlag);
            mAdkManager.sendConnectionNotification();
        }else{
            Log.d("MENU", "Not found accessory");
        }
    }

    /**
     * USB切断通知と接続要求を受け取るBroadcastReceiver
     */
    private BroadcastReceiver mBTBGServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mBTBGServiceReceiver onReceive() start");
            // getAction can be null, so comparing from the constant side avoids a
            // NullPointerException.
            if (NOTIFICATION_USBDETACHED_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "msg : " + intent.getStringExtra("msg"));
                StopAdkManager();
            } else if (REQUEST_CONNECT_BTBGSERVICE_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "msg : " + intent.getStringExtra("msg"));
                StartChildManager();
            }
        }
    };
    /**
     * BluetoothProfileListener :
     * 1.プロファイル接続時に接続処理を開始する
     * 2.プロファイル切断時にBluetoothManagerを停止する
     */
    private BluetoothProfile.ServiceListener mBTProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            Log.d(TAG, "mBTProfileListener onServiceConnected() start");
            // Kept only so that onDestroy can close the proxy.
            mHeadsetProxy = proxy;
            // BluetoothSPPにサービスを接続する
            StartChildManager();

        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "mBTProfileListener onServiceDisconnected() start");
            // Losing the HEADSET profile service stops the SPP side and clears btFlag, so the next
            // attempt can retry Bluetooth or fall back to USB.
            StopBTManager();
        }
    };

    /**
     * BluetoothManagerを停止して破棄する
     */
    private void StopBTManager(){
        Log.d(TAG, "StopBTManager() start");
        // Does nothing while btFlag is false, so a BluetoothManager left over from a failed
        // attempt is not stopped here.
        if (btFlag == true) {
            if(bluetoothManager!=null){
                bluetoothManager.stopService();
            }
            bluetoothManager = null;
            btFlag = false;
        }
    }
    /**
     * AdkManagerを閉じて破棄する
     */
    private void StopAdkManager(){
        Log.d(TAG, "StopAdkManager() start");
        if (usbFlag == true) {
            if(mAdkManager!=null){
                mAdkManager.close();
            }
        }
        // Unregistering the receiver and resetting the state also happen when usbFlag is false, so
        // an AdkManager from a failed USB attempt is released as well.
        unregisterAdkReceiver();
        mAdkManager = null;
        usbFlag = false;
    }

    /**
     * AdkManagerのBroadcastReceiverを解除する
     */
    private void unregisterAdkReceiver(){
        if (mAdkManager == null) return;
        try {
            // unregisterReceiver throws for a receiver that is not currently registered. That case
            // is only logged, so callers can invoke this method unconditionally.
            unregisterReceiver(mAdkManager.getUsbReceiver());
        } catch (Exception e) {
            Log.d(TAG, "AdkManager receiver not registered");
        }
    }

    /**
     * 登録したBroadcastReceiverを解除し、BluetoothManagerとAdkManagerを停止します。
     */
    @Override
    public void onDestroy() {

        Log.d(TAG, "mBTBGServiceReceiverの登録を解除します");
        try {
            // 登録したBroadcastReceiverを解除する
            if (mBTBGServiceReceiver != null) unregisterReceiver(mBTBGServiceReceiver);
        }catch(Exception e) {
            Log.d(TAG, e.getMessage());
        } finally {
            // Nulling the field makes a repeated onDestroy skip the unregister call.
            mBTBGServiceReceiver = null;
        }

        if(btFlag==true) {
            if (bluetoothManager != null) bluetoothManager.stopService();
            bluetoothManager.stopService();
        }

        // The AdkManager receiver is unregistered here in either case; the manager is closed only when usbFlag is true.
        if (usbFlag == true) {
            if (mAdkManager != null) {
                BroadcastReceiver receiver = mAdkManager.getUsbReceiver();
                Log.d(TAG, "onDestroy receiver : " + receiver);
                if (receiver != null) {
                    unregisterReceiver(receiver);
                }
                mAdkManager.close();
            }
        } else {
            unregisterAdkReceiver();
        }

        // Closes the HEADSET proxy obtained through onCreate's getProfileProxy request.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && mHeadsetProxy != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetProxy);
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }
}
