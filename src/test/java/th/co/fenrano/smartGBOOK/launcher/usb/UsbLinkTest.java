package th.co.fenrano.smartGBOOK.launcher.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.smartGBOOK.launcher.dalibcon.HeadUnit.frame;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.bluetooth.BTBackGroundService;
import th.co.fenrano.smartGBOOK.launcher.dalibcon.HeadUnit;

@RunWith(RobolectricTestRunner.class)
public class UsbLinkTest {

	private final UsbAccessory accessory = new UsbAccessory("Car maker", "Head unit", "", "1.0", "", "HU0001");

	/**
	 * The accessory Robolectric opens is a file: at its end the app's read loop returns at once instead of
	 * waiting as on a device, so its logs are not kept while it runs.
	 */
	@After
	public void keepLogs() {
		ShadowLog.setCaptureLogsEnabled(true);
	}

	/** Plugs the head unit in: the accessory is attached and allowed, its stream starts empty. */
	private HeadUnit plugIn(Context context) throws Exception {
		File file = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory")
				.resolve("usb-accessory-file").toFile();
		new FileOutputStream(file).close();
		UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		shadowOf(usb).setAttachedUsbAccessory(accessory);
		shadowOf(usb).grantPermission(accessory);
		return new HeadUnit(new FileInputStream(file), new FileOutputStream(file, true), null);
	}

	private void unplug(AppDriver app) {
		shadowOf((UsbManager) app.top().getSystemService(Context.USB_SERVICE)).setAttachedUsbAccessory(null);
		app.top().sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
				.putExtra(UsbManager.EXTRA_ACCESSORY, accessory));
		app.settle();
	}

	@Test
	public void headUnitOnTheUsbAccessoryIsAuthenticatedAtTheCenterAndItsDetachIsNoticed() throws Exception {
		AppDriver app = Licensed.home();
		ShadowLog.setCaptureLogsEnabled(false);
		HeadUnit hu = plugIn(app.top());
		app.service(BTBackGroundService.class);

		assertEquals(3, hu.expect(0x31)[6]);
		hu.send(HeadUnit.requestTime(0x0101, "TESTVIN0000000001"));
		assertEquals(0x01, hu.expect(0x10)[5]);
		hu.send(frame(0x42, 0x0102, 70, 47, HeadUnit.CHIP));
		assertEquals(0x02, hu.expect(0x52)[5]);
		assertEquals(26, hu.expect(0x74).length);

		// unplugged, then plugged in again: the next screen shown opens the accessory anew
		unplug(app);
		HeadUnit again = plugIn(app.top());
		app.launch(new Intent(app.top().getIntent()));
		assertEquals(3, again.expect(0x31)[6]);
		unplug(app);
	}
}
