/*
 * Wraps a BluetoothSPP link to the paired device named "CAR MULTIMEDIA" and connects it to
 * DALibController. Bytes received over SPP are handed to daLibController.receivedDataFromDA. The
 * controller is given this object as its BluetoothManagerListener: through it, the controller
 * writes bytes to the device and passes payloads to DALibConnector server calls, whose results are
 * fed back to the controller. The constructors wire every SPP listener before startService is
 * called. The connected state triggers sendNotifyConnect, which is guarded by the controller's
 * conneced flag, and onDeviceDisconnected clears that flag.
 */
package th.co.fenrano.smartGBOOK.launcher.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Request;

import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnector;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibConnectorListener;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DALibController;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.DAUtil;

public class BluetoothManager implements BluetoothManagerListener {
    private final String TAG = "BTMANAGER";

    private BluetoothSPP btSPP;
    private int autoConnectCount = 0;
    private DALibController daLibController;

    private Context context;
    private AppCompatActivity activity;

    public boolean isConnected = false;


    /**
     * Instantiate BluetoothManager class
     * @param activity
     */
    public BluetoothManager(AppCompatActivity activity) {
        this.activity = activity;
        this.btSPP = new BluetoothSPP(activity);
        this.daLibController = new DALibController(this);
        this.setBluetoothAutoConnectionListener();
        this.setBluetoothConnectionListener();
        this.setBluetoothStateListener();
        this.setDataReceivedListener();
    }

    /**
     * The service uses this constructor with the application context. That context is the one
     * later passed to the DALibConnector server calls.
     */
    public BluetoothManager(Context context) {
        this.context = context;
        this.btSPP = new BluetoothSPP(context);
        this.daLibController = new DALibController(this);
        this.setBluetoothAutoConnectionListener();
        this.setBluetoothConnectionListener();
        this.setBluetoothStateListener();
        this.setDataReceivedListener();
    }

    /**
     * Start bluetooth service for listening
     */
    public Boolean startService() {
        // The SPP service is set up and started before the paired devices are searched. A true
        // result only means a connect was issued to the target device.
        if (btSPP != null){
            btSPP.setupService();
            btSPP.startService(false);
            Log.w(TAG, "Bluetooth start service");
            return this.setupPairedToDevice();
        }
        return false;
    }

    /**
     * Stop bluetooth service
     */
    public void stopService() {
        if (btSPP != null){
            btSPP.stopService();
            Log.w(TAG, "Bluetooth stop service");
        }
    }
    public void resumeConnect() {
        // Reconnects only while the link is down, so repeated StartConnection calls do not restart
        // a live connection.
        if (btSPP != null && !btSPP.isConnected()) {
            this.setupPairedToDevice();
        }
    }

    private Boolean setupPairedToDevice(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null) {
            Log.w(TAG, "Bluetooth adapter is not available.");
            return false;
        }
        Log.w(TAG, "Bluetooth adapter is found.");
        if(!bluetoothAdapter.isEnabled()) {
            Log.w(TAG, "Bluetooth is disabled. Check configuration.");
            return false;
        }
        Log.w(TAG, "Bluetooth is enabled.");
        BluetoothDevice targetDevice = null;
        // Every bonded device is scanned, and the last one whose name is exactly "CAR MULTIMEDIA"
        // is kept. With two bonded devices of that name, the later one in the iteration wins.
        for (BluetoothDevice pairedDevice : bluetoothAdapter.getBondedDevices()) {
            Log.w(TAG, "Paired device: " + pairedDevice.getName() + " ("+ pairedDevice.getAddress() +")");
            if ("CAR MULTIMEDIA".equals(pairedDevice.getName())) {
                targetDevice = pairedDevice;
            }
        }
        if (targetDevice == null) {
            Log.w(TAG, "Target Bluetooth device is not found.");
            return false;
        }
        Log.w(TAG, "Target Bluetooth device is found.");
        btSPP.connect(targetDevice);
        return true;
    }

    public void sendNotifyConnect() {
        // Skipped while the controller's conneced flag is set. onDeviceDisconnected resets the
        // flag, so the next connected state can send the notify again.
        if(daLibController.conneced){
            return;
        }
        daLibController.sendNotifyConnect();

    }


    private void setDataReceivedListener() {
        btSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data, String message) {
                Log.w(TAG, "onDataReceived: EA received");
                // Only the raw bytes are forwarded; the message string from SPP is ignored.
                daLibController.receivedDataFromDA(data);
            }
        });
    }

    public void setBluetoothConnectionListener() {
        btSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                Log.w(TAG, "onDeviceConnected : Name " + name + " , Address : " + address);

            }
            public void onDeviceDisconnected() {
                Log.w(TAG, "onDeviceDisconnected");
                daLibController.conneced = false;
            }
            public void onDeviceConnectionFailed() {
                // After a failed connect, auto-connect is stopped. A new attempt comes from
                // resumeConnect or from a fresh startService.
                btSPP.stopAutoConnect();
                Log.w(TAG, "onDeviceConnectionFailed");

            }
        });
    }
    public void setBluetoothAutoConnectionListener() {
        btSPP.setAutoConnectionListener(new BluetoothSPP.AutoConnectionListener() {
            public void onAutoConnectionStarted() {
                Log.w(TAG, "onAutoConnectionStarted");
            }
            public void onNewConnection(String name, String address) {
                Log.w(TAG, "onNewConnection : Name " + name + " , Address : " + address);

            }

        });
    }
    public void setBluetoothStateListener() {
        btSPP.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                // Only state 3 (connected) has an effect beyond logging.
                switch(state) {
                    case 3: // connected
                        Log.w(TAG, "State Connected");
                        sendNotifyConnect();
                        break;
                    case 2: // connecting

                        Log.w(TAG, "State Connecting");
                        break;
                    case 1: // listen
                        Log.w(TAG, "State Listen");
                        break;
                    case 0: // none
                        Log.w(TAG, "State None");
                        break;
                }
            }
        });
    }

    /**
     * Handles the results of the device selection (384) and Bluetooth enable (385) requests.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On 384 the result intent itself is passed to connect. On 385 the service is set up and
        // started without searching the paired devices, unlike startService.
        if (requestCode == 384) {
            if (resultCode == Activity.RESULT_OK) {
                btSPP.connect(data);
            }
        } else if (requestCode == 385) {
            if (resultCode == Activity.RESULT_OK) {
                btSPP.setupService();
                btSPP.startService(false);
            }
        }
    }

    /**
     * Sends data to the connected device
     * @param message
     */
    @Override
    public void sendMessage(byte[] message) {
        Log.w(TAG, "sendMessage: Sending data to device : " + DAUtil.bytesToHex(message));
        // Frames are sent as raw bytes, and the hex dump above is logged first.
        btSPP.send(message, false);
    }

    /**
     * Sends client authentication data to the server and passes the result to {@link DALibController}
     * @param ext0
     * @param macAddress
     */
    @Override
    public void receiveClientAuthentication(byte[] ext0, String macAddress) {
        DALibConnector.clientAuthentication(context, ext0, macAddress, new DALibConnectorListener() {
            @Override
            public void responseFailed(Request request, IOException e) {
                Log.w(TAG, "clientAuthentication : responseFailed()");
                // Failures are handled per request type: an authentication or HMAC failure
                // restarts the controller's sequence, a trip failure reports false, and a time
                // failure disconnects.
                daLibController.restartSequence();
            }

            @Override
            public void responseSuccess(byte[] response) {
                daLibController.sendRandomNumber(response);
            }
        });
    }

    @Override

    public void receiveHmacInfo(byte[] data, String macAddresss) {
        DALibConnector.hmacInfo(context, data, macAddresss, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] response) {
                daLibController.sendClientEnd(response);
            }

            @Override
            public void responseFailed(Request request, IOException e) {
                Log.w(TAG, "hmacInfo : responseFailed()");
                daLibController.restartSequence();
            }
        });
    }

    @Override
    public void receiveTripInfo(byte[] data, String macAddresss) {
        DALibConnector.tripInfo(context, data, macAddresss, new DALibConnectorListener() {
            @Override
            public void responseSuccess(byte[] response) {
                // A first response byte of 0x00 counts as success. The trip request data is passed
                // back together with that result.
                daLibController.sendTripInfoResult(data, response[0]==(byte)0x00);
            }

            @Override
            public void responseFailed(Request request, IOException e) {
                Log.w(TAG, "tripInfo : responseFailed()");
                daLibController.sendTripInfoResult(data, false);
            }
        });
    }

    @Override
    public void receiveRequestTime(byte[] data) {
        DALibConnector.requestTime(context, data, new DALibConnectorListener() {

            @Override
            public void responseFailed(Request request, IOException e) {
                // A failed time request drops the connection.
                daLibController.disconnect();
            }

            @Override
            public void responseSuccess(byte[] response) {
                daLibController.sendRequestTime(response);
            }
        });
    }

    @Override
    public void close() {
        // Closing only stops the SPP service; the listeners and the controller stay in place.
        stopService();
    }
}
