/*
 * Keeps a UsbDriver linked to the attached accessory. init registers for the permission action and
 * the attach/detach broadcasts, then calls resume, which opens the accessory or asks for
 * permission. A granted permission answer opens the driver. An attach broadcast retries resume. A
 * detach broadcast closes the driver only when it is the accessory the driver holds. Two flags
 * carry state between calls: permissionRequested stops repeated permission requests until an
 * answer arrives, and registered limits unregistering to once.
 */
package th.co.fenrano.smartGBOOK.launcher.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives the USB permission answer and accessory attach/detach broadcasts for a UsbDriver, and
 * asks for permission when the attached accessory lacks it.
 */
public class UsbReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbReceiver";
    private final AppCompatActivity activity;
    private final String permissionAction;
    private final UsbDriver driver;
    private final UsbManager usbManager;
    private final PendingIntent permissionIntent;
    /**
     * Set while a permission request is waiting for its answer, so resume does not ask a second
     * time.
     */
    private boolean permissionRequested = false;
    private boolean registered = false;

    private UsbReceiver(AppCompatActivity activity, String permissionAction, UsbDriver driver) {
        this.activity = activity;
        this.permissionAction = permissionAction;
        this.driver = driver;
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // Mutable so that the system can add the accessory and the grant result; the package makes
        // the intent explicit.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        this.permissionIntent = PendingIntent.getBroadcast(activity, 0,
                new Intent(permissionAction).setPackage(activity.getPackageName()), flags);
    }

    /**
     * Registers the receiver and opens the attached accessory, asking for permission if needed.
     */
    public static UsbReceiver init(AppCompatActivity activity, String permissionAction, UsbDriver driver) {
        UsbReceiver receiver = new UsbReceiver(activity, permissionAction, driver);
        IntentFilter filter = new IntentFilter(permissionAction);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        // From API 33 a receiver registered at runtime must state whether other apps may send to
        // it. RECEIVER_NOT_EXPORTED limits it to system and own-app broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        receiver.registered = true;
        receiver.resume();
        return receiver;
    }

    /** Opens the attached accessory unless the driver is already open. */
    public void resume() {
        // An open driver already has its link, so returning here also avoids a permission request.
        if (driver.isOpen()) return;
        UsbAccessory accessory = driver.findAccessory();
        if (accessory == null) {
            Log.d(TAG, "no accessory");
        } else if (usbManager.hasPermission(accessory)) {
            driver.open(accessory);
        } else if (!permissionRequested) {
            permissionRequested = true;
            usbManager.requestPermission(accessory, permissionIntent);
        }
    }

    /** Closes the accessory; resume opens it again. */
    public void close() {
        // The receiver stays registered, so a later attach broadcast or resume call opens the
        // accessory again.
        driver.close();
    }

    /** Closes the accessory and unregisters the receiver. */
    public void destroy() {
        driver.close();
        if (registered) {
            // Because of the registered check, a second destroy call does not unregister again,
            // which would throw IllegalArgumentException.
            activity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UsbAccessory accessory;
        // From API 33 the typed getParcelableExtra is used. Both forms give null when the extra is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY, UsbAccessory.class);
        } else {
            accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        }
        if (permissionAction.equals(action)) {
            // Any answer ends the pending request, so after a denial the next resume or attach can
            // ask again.
            permissionRequested = false;
            // The grant extra defaults to false, so an answer without it counts as a denial.
            if (accessory != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                driver.open(accessory);
            } else {
                Log.w(TAG, "permission denied");
            }
        } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
            resume();
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
            // When a different accessory is detached, the driver's link stays open.
            if (accessory != null && accessory.equals(driver.getAccessory())) driver.close();
        }
    }
}
