package th.co.fenrano.smartGBOOK.launcher.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stream link to a USB accessory. The constructor opens the first attached accessory when
 * permission is already granted; UsbReceiver opens it later otherwise.
 */
public class UsbDriver {
    private static final String TAG = "UsbDriver";
    private static final int BUFFER_SIZE = 1024;
    /** Reads kept for receiveByte; the oldest is dropped when full. */
    private static final int QUEUE_SIZE = 64;

    private final UsbManager usbManager;
    private UsbAccessory accessory;
    private ParcelFileDescriptor descriptor;
    private FileInputStream input;
    private FileOutputStream output;
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>(QUEUE_SIZE);
    private Thread readThread;

    public UsbDriver(AppCompatActivity activity) {
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        open(findAccessory());
    }

    /** First attached accessory, or null. */
    public UsbAccessory findAccessory() {
        UsbAccessory[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
        return accessories != null && accessories.length > 0 ? accessories[0] : null;
    }

    /** Opens the accessory if permission is granted. True when a link is open afterwards. */
    public synchronized boolean open(UsbAccessory usbAccessory) {
        if (descriptor != null) return true;
        if (usbAccessory == null || !usbManager.hasPermission(usbAccessory)) return false;
        ParcelFileDescriptor pfd = usbManager.openAccessory(usbAccessory);
        if (pfd == null) {
            Log.w(TAG, "openAccessory failed");
            return false;
        }
        FileDescriptor fd = pfd.getFileDescriptor();
        descriptor = pfd;
        accessory = usbAccessory;
        input = new FileInputStream(fd);
        output = new FileOutputStream(fd);
        Log.d(TAG, "opened " + usbAccessory.getManufacturer() + " " + usbAccessory.getModel());
        return true;
    }

    public synchronized boolean isOpen() {
        return descriptor != null;
    }

    public synchronized UsbAccessory getAccessory() {
        return accessory;
    }

    /** Closes the link; a running read ends with an IOException. */
    public synchronized void close() {
        if (descriptor == null) return;
        try {
            descriptor.close();
            input.close();
            output.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.getMessage());
        }
        descriptor = null;
        accessory = null;
        input = null;
        output = null;
    }

    /**
     * Starts a background thread that reads the accessory until the link closes and keeps each
     * read for receiveByte.
     */
    public synchronized void readTaskThread() {
        if (readThread != null && readThread.isAlive()) return;
        received.clear();
        readThread = new Thread(() -> {
            try {
                while (true) {
                    byte[] data = read();
                    while (!received.offer(data)) received.poll();
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended: " + e.getMessage());
            }
        }, "usb-read");
        readThread.start();
    }

    public void send(byte[] data) throws IOException {
        FileOutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) throw new IOException("accessory not open");
        out.write(data);
    }

    /**
     * Next bytes from the accessory: taken from the read thread when it runs, otherwise read
     * directly. Blocks until data arrives.
     */
    public byte[] receiveByte() throws IOException {
        Thread reader;
        synchronized (this) {
            reader = readThread;
        }
        if (reader == null) return read();
        try {
            while (true) {
                byte[] data = received.poll(1, TimeUnit.SECONDS);
                if (data != null) return data;
                if (!reader.isAlive() && received.isEmpty()) throw new IOException("read thread ended");
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException("interrupted");
        }
    }

    private byte[] read() throws IOException {
        FileInputStream in;
        synchronized (this) {
            in = input;
        }
        if (in == null) throw new IOException("accessory not open");
        byte[] buffer = new byte[BUFFER_SIZE];
        int n = in.read(buffer);
        if (n < 0) throw new EOFException("end of stream");
        return Arrays.copyOf(buffer, n);
    }
}
