/*
 * Runs one Android USB accessory (ADK) link. It finds the attached accessory, opens its file
 * descriptor as an input/output stream pair, writes raw bytes or text, and hands each block it
 * reads to a DALibController. The controller is built with this object, and the receive* methods
 * pass payloads to DALibConnector and send each success or failure back to that controller. A
 * broadcast receiver watches for detach events and, for the open accessory only, closes it and
 * rebroadcasts the detach. The stream fields set by openAccessory are what write and read need, so
 * open must succeed before either is used.
 */
package th.co.fenrano.smartGBOOK.launcher.usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Request;

import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnector;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnectorListener;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibController;

public class AdkManager implements IAdkManager {
    private static final String TAG = "AdkManager";
    private Activity activity;
    private Context context;
    private UsbManager mUsbManager;
    private PendingIntent mPermission;
    private ParcelFileDescriptor mParcelFileDescriptor;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    /**
     * Maximum bytes taken from the accessory in one read call, so each message carries at most
     * 1024 bytes.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Byte count of the last read: 0 before any read, and -1 once the stream reports end of data.
     */
    private int mByteRead = 0;
    /**
     * Accessory list captured once in the Context constructor and not refreshed later; open() only
     * looks at this snapshot.
     */
    private UsbAccessory[] accessories;
    private DALibController mDaController;
    /**
     * The accessory whose descriptor is open now; the detach handler compares against it and
     * closeAccessory clears it.
     */
    private UsbAccessory mUsbAccessory;
    private IntentFilter mDetachedFilter;
    private BroadcastReceiver mUsbReceiver;
    private USBConnectedThread mUSBConnectedThread;
    /**
     * Used both as the action of the permission PendingIntent and as the value the receiver
     * matches, so the two must stay identical.
     */
    String ACTION_USB_PERMISSION = " th.co.fenrano.smartGBOOK.launcher.USB.USB_PERMISSION";


    /**
     * Sets only the manager, filter, receiver and controller. Context, mPermission, accessories
     * and the reader thread stay null, and nothing is opened.
     */
    public AdkManager(UsbManager usbManager) {
        mUsbManager = usbManager;
        attachFilters();
        attachUsbReceiver();
        mDaController = new DALibController(this);
    }

    public AdkManager(Context context) {
        this.context = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Request code 0 with FLAG_IMMUTABLE, as newer Android versions require an explicit
        // mutability flag; the system fills in the accessory extra when it answers.
        mPermission = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);

        attachFilters();
        Log.w(TAG, "Attatch Filter");
        attachUsbReceiver();
        Log.w(TAG, "Receive Filter");

        accessories = mUsbManager.getAccessoryList();

        if (accessories == null) {
            Log.w(TAG, "accessories is null!!");
        }

        // The controller is created before open() so that it exists once the streams do, since
        // read passes data to it.
        mDaController = new DALibController(this);

        open();

        // The thread is only constructed here; receiveRun and receiverD call its run method
        // directly.
        mUSBConnectedThread = new USBConnectedThread();
    }

    public void receiverD() {
        setDataReceivedListener();
    }

    /**
     * Calling run rather than start runs the endless read loop on the calling thread, which blocks
     * until an exception ends the loop.
     */
    private void setDataReceivedListener() {
        mUSBConnectedThread.run();
    }

    /**
     * True only when the constructor's snapshot held at least one accessory; null and empty arrays
     * both give false.
     */
    public boolean checkAccessory() {
        if (accessories != null && accessories.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends the connect notice only while the controller's conneced flag is false, so repeated
     * calls don't resend; sendConnection below sends without this check.
     */
    public void sendConnectionNotification() {
        if(mDaController.conneced) {
            return;
        }
        mDaController.sendNotifyConnect();
    }


    private void attachFilters() {
        Log.d(TAG, "Attach USB");
        // Only the detach action is added here; the permission action is compared in onReceive.
        mDetachedFilter = new IntentFilter();
        mDetachedFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
    }

    private void attachUsbReceiver() {
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "USB onReceive");
                String action = intent.getAction();

                // On a permission reply, the granted accessory from the extra is opened right
                // away.
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        Log.d(TAG, "USB permission");
                        // API 33 (TIRAMISU) and later use the typed getParcelableExtra overload;
                        // older versions use the untyped one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            mUsbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY, UsbAccessory.class);
                        } else {
                            mUsbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                        }
                        openAccessory(mUsbAccessory);
                    }
                }

                if (action.equals(UsbManager.ACTION_USB_ACCESSORY_DETACHED)) {
                    UsbAccessory usbAccessory = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY, UsbAccessory.class);
                    } else {
                        usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    }

                    Log.d(TAG, "USB detached");
                    Log.d(TAG, "usbAccessory : "+usbAccessory);
                    Log.d(TAG, "mUsbAccessory : "+mUsbAccessory);
                    // Detaches of other accessories are ignored; a null extra also fails this
                    // test, so nothing closes.
                    if(usbAccessory != null && usbAccessory.equals(mUsbAccessory)) {
                        closeAccessory();
                        Log.d(TAG, "#### 車両情報アップロードサービスに対してUSB切断を通知する ####");
                        // Other components learn of the unplug through this broadcast, after
                        // closeAccessory has run.
                        Intent notificationIntent = new Intent("NOTIFICATION_USBDETACHED_ACTION");
                        notificationIntent.putExtra("msg", "USB detached");
                        context.sendBroadcast(notificationIntent);
                    }
                }
            }
        };
    }

    /**
     * Opens the connection to the USB device
     *
     * @param accessory The USB device being Accessory Opened
     */
    protected void openAccessory(final UsbAccessory accessory) {
        Log.d(TAG, "Opencaccessory method.");
        // Without permission, the receiver is registered so detach events arrive, and permission
        // is requested asynchronously; openAccessory below is still tried in both branches.
        if (mUsbManager.hasPermission(accessory)) {
            Log.d(TAG, "Permission correct");
        } else {
            Log.d(TAG, "Permission not correct : " + accessory.getManufacturer() + " " + mPermission.toString());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // On API 33+ the receiver must declare exported status; RECEIVER_NOT_EXPORTED
                // limits it to broadcasts from this app.
                context.registerReceiver(mUsbReceiver, mDetachedFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mUsbReceiver, mDetachedFilter);
            }
            // Replaces mUsbReceiver with a new instance after the old one was registered.
            attachUsbReceiver();
            mUsbManager.requestPermission(accessory, mPermission);
        }
        mParcelFileDescriptor = mUsbManager.openAccessory(accessory);
        Log.d(TAG, "ParaceFileDescriptor is " + mParcelFileDescriptor);
        // A null descriptor leaves mUsbAccessory and the streams as they were.
        if (mParcelFileDescriptor != null) {
            mUsbAccessory = accessory;
            FileDescriptor fileDescriptor = mParcelFileDescriptor.getFileDescriptor();
            if (fileDescriptor != null) {
                Log.d(TAG, "fileDescriptor != null");
                // Both streams share one descriptor, so closing the descriptor ends both.
                mFileInputStream = new FileInputStream(fileDescriptor);
                mFileOutputStream = new FileOutputStream(fileDescriptor);
            }
        }
    }

    /**
     * Close the connection with the opened USB device
     */
    protected void closeAccessory() {
        if (mParcelFileDescriptor != null) {
            try {
                // If any close throws IOException, the later closes and the unregister are
                // skipped, but the fields below are still cleared.
                mParcelFileDescriptor.close();
                mFileInputStream.close();
                mFileOutputStream.close();
                try{
                    // unregisterReceiver throws when the receiver was never registered; that case
                    // is only logged.
                    context.unregisterReceiver(mUsbReceiver);
                } catch(Exception mise) {
                    Log.d(TAG,"mUsbReceiver : "+mUsbReceiver.toString());
                    Log.e(TAG,mise.getMessage());
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        mParcelFileDescriptor = null;
        mUsbAccessory = null;
    }

    /**
     * True before the first read (0) and after any read that returned data; false once read has
     * seen end of stream (-1).
     */
    public boolean serialAvailable() {
        return mByteRead >= 0;
    }


    @Override
    public void write(byte[] buffer) {
        try {
            mFileOutputStream.write(buffer);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void write(byte value) {
        // The byte is widened to int, and FileOutputStream.write(int) writes only its low 8 bits,
        // so the original byte goes out unchanged.
        write((int) value);
    }

    @Override
    public void write(int value) {
        try {
            mFileOutputStream.write(value);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void write(float value) {
        // Sends the decimal text, not the IEEE bits: 1.5f goes out as the three bytes of "1.5".
        String msg = String.valueOf(value);
        write(msg);
    }

    @Override
    public void write(String message) {
        // getBytes uses the platform default charset.
        byte[] msg = message.getBytes();
        try {
            mFileOutputStream.write(msg);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }


    @Override
    public UsbMessageModel read() {
        UsbMessageModel returnModel = null;
        Log.d(TAG, "UsbMessageModel read()");
        // A new buffer is used on each call, so earlier messages are never overwritten.
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            Log.d(TAG, "UsbMessageModel read() 2");
            // Reads up to 1024 bytes; the count can be smaller, and -1 means end of stream.
            mByteRead = mFileInputStream.read(buffer, 0, buffer.length);
            Log.d(TAG, "UsbMessageModel read() 3");
            if (mByteRead != -1) {
                Log.d(TAG, "UsbMessageModel read() 4");
                // Trims to the bytes actually read: a 300-byte read gives a 300-byte array, not
                // 1024.
                byte[] copyOfBuffer = Arrays.copyOfRange(buffer, 0, mByteRead);
                Log.d(TAG, "UsbMessageModel read() 5");
                returnModel = new UsbMessageModel(copyOfBuffer);
                Log.d(TAG, "UsbMessageModel read() 6");
                // Controller failures are caught and logged here, so the message is still returned
                // to the caller.
                try {
                    Log.d(TAG, "UsbMessageModel read() 8");
                    mDaController.receivedDataFromDA(returnModel.getBytes());
                    Log.d(TAG, "UsbMessageModel read() 9");
                } catch(Exception e) {
                    Log.e(TAG,"read error getbyte: "+e.getMessage());
                }

            } else {
                // End of stream gives a model holding null rather than a null return.
                returnModel = new UsbMessageModel(null);
                Log.d(TAG, "UsbMessageModel read() 7");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return returnModel;
    }



    @Override
    public void close() {
        closeAccessory();
    }

    @Override
    public void open() {

        Log.d(TAG, "open");
        // Opens only while a stream is missing; once both are set, later calls do nothing.
        if (mFileInputStream == null || mFileOutputStream == null) {
            Log.d(TAG, "open11");
            if (accessories != null) {
                Log.d(TAG, "Accessoris size :" + accessories.length);
                // This index runs alongside the for-each, so each accessory's model and maker are
                // logged in order.
                int i = 0;
                for (UsbAccessory accessory : accessories) {
                    Log.d(TAG, accessories[i].getModel() + accessories[i].getManufacturer());
                    i++;
                }
            }
            // Only the first accessory in the snapshot is opened; any others are listed in the log
            // but not used.
            if (accessories != null && accessories.length > 0) {
                Log.d(TAG, "open Accessory : " + accessories[0].getModel() + accessories[0].getManufacturer());
                openAccessory(accessories[0]);
            }
        }
        Log.d(TAG, "open_End");
    }

    @Override
    public void receiveRun() {
        mUSBConnectedThread.run();
    }

    private class USBConnectedThread extends Thread {

        public USBConnectedThread() {

        }

        @Override
        public void run() {
            try {
                // Runs until an exception: a null return from read after an IOException makes
                // getBytes throw, which ends the loop.
                while (true) {
                    Log.d(TAG, "read USB Time");
                    read().getBytes();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public IntentFilter getDetachedFilter() {
        return mDetachedFilter;
    }

    public BroadcastReceiver getUsbReceiver() {
        return mUsbReceiver;
    }

    protected void setFileInputStream(FileInputStream fileInputStream) {
        mFileInputStream = fileInputStream;
    }

    protected void setFileOutputStream(FileOutputStream fileOutputStream) {
        mFileOutputStream = fileOutputStream;
    }

    protected UsbManager getUsbManager() {
        return mUsbManager;
    }

    /**
     * Sends the connect notice even if the controller already reports connected.
     */
    public void sendConnection() {
        mDaController.sendNotifyConnect();
    }

    @Override
    public void receiveClientAuthentication(byte[] publicKey, String parameO) {
        // The connector's reply bytes go to the controller as the random number; a failure
        // restarts the controller sequence instead.
        DALibConnector.clientAuthentication(context, publicKey, parameO, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] ret) {
                mDaController.sendRandomNumber(ret);
            }

            @Override
            public void responseFailed(Request request, IOException e) {
                Log.w(TAG, "clientAuthentication : responseFailed()");
                mDaController.restartSequence();
            }
        });
    }

    @Override
    public void receiveHmacInfo(byte[] hmac, String parameterm) {
        DALibConnector.hmacInfo(context, hmac, parameterm, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] ret) {
                // The connector's reply bytes are passed through unchanged as the client-end
                // message.
                mDaController.sendClientEnd(ret);
            }

            // A failed HMAC request restarts the controller sequence.
            @Override
            public void responseFailed(Request request, IOException t) {
                mDaController.restartSequence();
            }
        });
    }

    @Override
    public void receiveTripInfo(byte[] parameterg, String hmac) {
        DALibConnector.tripInfo(context, parameterg, hmac, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] ret) {
                // The first reply byte decides the result: 0x00 gives true, any other value such
                // as 0x01 gives false; an empty reply would throw ArrayIndexOutOfBoundsException.
                boolean result = (ret[0] == (byte) 0x00) ? true : false;
                // The original parameterg is sent back with the result, not the reply bytes.
                mDaController.sendTripInfoResult(parameterg, result);
            }

            // A failed upload is reported to the head unit as a failed result.
            @Override
            public void responseFailed(Request request, IOException t) {
                mDaController.sendTripInfoResult(parameterg, false);
            }
        });
    }

    @Override
    public void receiveRequestTime(byte[] ret) {
        DALibConnector.requestTime(context, ret, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] ret) {
                mDaController.sendRequestTime(ret);
            }

            @Override
            public void responseFailed(Request request, IOException t) {
                // Unlike the authentication calls, a failed time request disconnects the
                // controller rather than restarting its sequence.
                mDaController.disconnect();
            }
        });
    }
}
