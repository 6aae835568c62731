/*
 * Bridges a USB device and a DALibController. The constructor builds a UsbDriver, a
 * DALibController that calls back into this object through UsbServiceManagerListener, and a
 * UsbReceiver registered for a permission action and tied to the same driver. The controller
 * pushes outgoing frames through sendMessage. Each receive callback sends the message to a
 * DALibConnector server step and hands the reply to the controller's next send. The activity
 * lifecycle methods forward to the receiver, and startService and onResumeDevice ask the
 * controller to announce a connection.
 */
package th.co.fenrano.smartGBOOK.launcher.usb;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Request;

import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnector;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnectorListener;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibController;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DAUtil;

public class UsbServiceManager implements UsbServiceManagerListener {
    private final String TAG = "USBSERVICEMANAGER";
    private AppCompatActivity activity;
    private UsbDriver usbDriver;
    private DALibController daLibController;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbReceiver usbReceiver;

    /**
     * Any exception while building the parts is logged and swallowed, so every field assigned
     * after the failing step stays null. checkConnect then returns false if the driver or the
     * receiver is missing.
     */
    public UsbServiceManager(AppCompatActivity activity) {
        try {
            this.activity = activity;
            this.usbDriver = new UsbDriver(activity);
            this.daLibController = new DALibController(this);
            // The receiver gets the same driver instance that sendMessage and receiveConected use,
            // so both act on one device connection.
            this.usbReceiver = UsbReceiver.init(activity, ACTION_USB_PERMISSION, usbDriver);
            Log.d(TAG, "init OK");
        } catch (Exception e) {
            Log.e(TAG, "usb manager init error");
        }
    }

    public void startService() {
        daLibController.sendNotifyConnect();
    }

    public void onResumeDevice() {
        usbReceiver.resume();
        daLibController.sendNotifyConnect();
    }

    public void receiveDataTask() {
        usbDriver.readTaskThread();
    }

    public void onPauseDevice() {
        usbReceiver.close();
    }

    public void onDestoryDevice() {
        usbReceiver.destroy();
    }

    /**
     * The controller calls this to write a frame to the device. Send errors are only logged, so
     * the caller gets no signal that the write failed.
     */
    @Override
    public void sendMessage(byte[] message) {
        Log.w(TAG, "sendMessage: Sending data to device : " + DAUtil.bytesToHex(message));
        try {
            usbDriver.send(message);
        } catch (Exception e) {
            Log.e(TAG, "Send missing excep@tion: " + e.getMessage());
        }
    }

    @Override
    public void receiveClientAuthentication(byte[] message, String idCard) {
        // A successful server reply goes straight to the controller as the random number for the
        // next exchange step. A failed request does nothing here.
        DALibConnector.clientAuthentication(activity, message, idCard, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] data) {
                daLibController.sendRandomNumber(data);
            }

            @Override
            public void responseFailed(Request request, IOException e) {

            }
        });
    }

    @Override
    public void receiveHmacInfo(byte[] message, String idcard) {
        // The server's reply to the HMAC step becomes the payload of the controller's client-end
        // message.
        DALibConnector.hmacInfo(activity, message, idcard, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] data) {
                daLibController.sendClientEnd(data);
            }

            @Override
            public void responseFailed(Request request, IOException e) {

            }
        });
    }

    @Override
    public void receiveTripInfo(byte[] message, String idcard) {
        DALibConnector.tripInfo(activity, message, idcard, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] data) {
                // The first reply byte decides the result: data starting with 0x00 gives true, and
                // any other first byte gives false. The original device message is passed back
                // along with that flag.
                daLibController.sendTripInfoResult(message, data[0] == (byte) 0x00);
            }

            @Override
            public void responseFailed(Request request, IOException e) {

            }
        });
    }

    @Override
    public void receiveConected(byte message) {
        try {
            // Reads a frame from the driver and compares its fourth byte (index 3) with the
            // expected byte. Only a match advances the controller to its next command, and a
            // mismatch leaves it waiting.
            byte[] inBytes = usbDriver.receiveByte();
            if (inBytes[3] == message) {
                daLibController.nextCommand();
            }
        } catch (IOException ie) {
            Log.e(TAG, "missing connectecomand 32H");
        }
    }

    /**
     * Reports only whether the constructor got far enough to create the driver and the receiver.
     * It does not probe whether a device is attached.
     */
    public boolean checkConnect() {
        if (usbDriver == null || usbReceiver == null) {
            return false;
        } else {
            return true;
        }
    }

}
