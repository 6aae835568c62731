package th.co.fenrano.smartGBOOK.launcher.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial Port Profile link over an RFCOMM socket. States are reported as 0 none, 1 listen,
 * 2 connecting and 3 connected. All listener callbacks run on the main thread.
 */
public class BluetoothSPP {
    private static final String TAG = "BluetoothSPP";
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte[] CRLF = {'\r', '\n'};

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /** Intent extra with the device address, read by connect(Intent) when no BluetoothDevice.EXTRA_DEVICE is given. */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);
        void onDeviceDisconnected();
        void onDeviceConnectionFailed();
    }

    public interface AutoConnectionListener {
        void onAutoConnectionStarted();
        void onNewConnection(String name, String address);
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;
    private AutoConnectionListener autoConnectionListener;
    private BluetoothStateListener stateListener;

    private int state = STATE_NONE;
    private BluetoothServerSocket serverSocket;
    /** The socket being connected or the connected one. */
    private BluetoothSocket socket;
    /** The device of the connect in progress. */
    private BluetoothDevice connecting;
    private OutputStream out;

    public BluetoothSPP(Context context) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Drops any running link or listener so that the service starts from state none.
     */
    public void setupService() {
        stopService();
    }

    /**
     * Starts the service. With isAndroid the peer is another Android device that connects to us,
     * so a listening server socket is opened; otherwise this side only connects as a client.
     */
    public synchronized void startService(boolean isAndroid) {
        if (!isAndroid || serverSocket != null || adapter == null) return;
        final BluetoothServerSocket server;
        try {
            server = adapter.listenUsingRfcommWithServiceRecord(TAG, UUID_SPP);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "listen failed: " + e.getMessage());
            return;
        }
        serverSocket = server;
        if (state == STATE_NONE) setState(STATE_LISTEN);
        new Thread(() -> {
            try {
                while (true) {
                    BluetoothSocket s = server.accept();
                    synchronized (BluetoothSPP.this) {
                        if (server != serverSocket || state == STATE_CONNECTED) {
                            close(s);
                        } else {
                            dropSocket();
                            socket = s;
                            connected(s, s.getRemoteDevice());
                        }
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "listen ended: " + e.getMessage());
            }
        }, "SPP-accept").start();
    }

    /**
     * Closes the listener and the link. A connected link reports onDeviceDisconnected.
     */
    public synchronized void stopService() {
        close(serverSocket);
        serverSocket = null;
        dropSocket();
        setState(STATE_NONE);
    }

    public synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    /**
     * Connects to the device as a client, in a background thread. The result comes through the
     * state and connection listeners. A connect to the same device already in progress is kept.
     */
    public synchronized void connect(final BluetoothDevice device) {
        if (state == STATE_CONNECTING && device.equals(connecting)) return;
        dropSocket();
        final BluetoothSocket s;
        try {
            s = device.createRfcommSocketToServiceRecord(UUID_SPP);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "socket failed: " + e.getMessage());
            connectionFailed();
            return;
        }
        socket = s;
        connecting = device;
        setState(STATE_CONNECTING);
        new Thread(() -> {
            try {
                if (adapter != null) adapter.cancelDiscovery();
            } catch (SecurityException e) {
                Log.w(TAG, "cancelDiscovery: " + e.getMessage());
            }
            try {
                s.connect();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect failed: " + e.getMessage());
                close(s);
                synchronized (BluetoothSPP.this) {
                    if (s == socket) {
                        socket = null;
                        connectionFailed();
                    }
                }
                return;
            }
            synchronized (BluetoothSPP.this) {
                if (s == socket) {
                    connected(s, device);
                } else {
                    close(s);
                }
            }
        }, "SPP-connect").start();
    }

    /**
     * Connects to the device a device picker returned, given as BluetoothDevice.EXTRA_DEVICE or
     * as an address in EXTRA_DEVICE_ADDRESS.
     */
    @SuppressWarnings("deprecation")
    public void connect(Intent data) {
        BluetoothDevice device = null;
        if (data != null) {
            device = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class)
                    : (BluetoothDevice) data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String address = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
            if (device == null && adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                device = adapter.getRemoteDevice(address);
            }
        }
        if (device == null) {
            Log.w(TAG, "connect: no device in result");
            synchronized (this) {
                connectionFailed();
            }
            return;
        }
        connect(device);
    }

    /**
     * This class starts no automatic reconnection, so there is nothing running to stop; a failed
     * connect is retried only by a new connect call.
     */
    public void stopAutoConnect() {
        Log.d(TAG, "stopAutoConnect");
    }

    /**
     * Writes the bytes to the connected device, followed by CR LF when crlf is set. Nothing is
     * sent while not connected.
     */
    public void send(byte[] data, boolean crlf) {
        OutputStream o;
        synchronized (this) {
            o = state == STATE_CONNECTED ? out : null;
        }
        if (o == null || data == null) {
            Log.w(TAG, "send: not connected");
            return;
        }
        try {
            synchronized (o) {
                o.write(data);
                if (crlf) o.write(CRLF);
                o.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "send failed: " + e.getMessage());
        }
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setAutoConnectionListener(AutoConnectionListener listener) {
        autoConnectionListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    /** Called with the lock held and s == socket. Starts the reader thread. */
    private void connected(final BluetoothSocket s, BluetoothDevice device) {
        final InputStream in;
        try {
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "streams failed: " + e.getMessage());
            close(s);
            socket = null;
            connectionFailed();
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        final String deviceName = name;
        final String address = device.getAddress();
        setState(STATE_CONNECTED);
        handler.post(() -> {
            if (connectionListener != null) connectionListener.onDeviceConnected(deviceName, address);
        });
        new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    if (n == 0) continue;
                    final byte[] data = Arrays.copyOf(buffer, n);
                    handler.post(() -> {
                        if (dataListener != null) dataListener.onDataReceived(data, new String(data));
                    });
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended: " + e.getMessage());
            }
            synchronized (BluetoothSPP.this) {
                if (s == socket) {
                    dropSocket();
                    setState(serverSocket != null ? STATE_LISTEN : STATE_NONE);
                }
            }
        }, "SPP-read").start();
    }

    /** Closes the current socket; a connected one reports onDeviceDisconnected. */
    private void dropSocket() {
        boolean wasConnected = state == STATE_CONNECTED && socket != null;
        close(socket);
        socket = null;
        out = null;
        if (wasConnected) {
            handler.post(() -> {
                if (connectionListener != null) connectionListener.onDeviceDisconnected();
            });
        }
    }

    private void connectionFailed() {
        setState(serverSocket != null ? STATE_LISTEN : STATE_NONE);
        handler.post(() -> {
            if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
        });
    }

    private void setState(final int newState) {
        if (state == newState) return;
        state = newState;
        Log.d(TAG, "state " + newState);
        handler.post(() -> {
            if (stateListener != null) stateListener.onServiceStateChanged(newState);
        });
    }

    private static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e.getMessage());
        }
    }
}
