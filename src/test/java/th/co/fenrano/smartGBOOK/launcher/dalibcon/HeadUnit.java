package th.co.fenrano.smartGBOOK.launcher.dalibcon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The car head unit's side of the link in tests: frames requests as DALibController reads them
 * (7E, length, message, two XOR checksum bytes, 7E) and reads the frames the app sends back.
 */
public class HeadUnit {

	public static final String E_CODE = "ECODE-HEADUNIT-0001";
	public static final String CHIP = "CHIP000001";

	private final InputStream fromApp;
	private final OutputStream toApp;
	private final InputStream appSide;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private int parsed = 0;

	/** appSide, when given, is the stream the app reads toApp from: each send waits until the app has read it. */
	public HeadUnit(InputStream fromApp, OutputStream toApp, InputStream appSide) {
		this.fromApp = fromApp;
		this.toApp = toApp;
		this.appSide = appSide;
	}

	/** A frame of size bytes in all: command at 3, transaction id at 4-5, then each (offset, bytes) pair. */
	public static byte[] frame(int cmd, int id, int size, Object... at) {
		byte[] f = new byte[size];
		f[0] = 0x7E;
		f[1] = (byte) ((size - 6) >> 8);
		f[2] = (byte) (size - 6);
		f[3] = (byte) cmd;
		f[4] = (byte) (id >> 8);
		f[5] = (byte) id;
		for (int i = 0; i < at.length; i += 2) {
			byte[] b = at[i + 1] instanceof String ? ((String) at[i + 1]).getBytes(StandardCharsets.US_ASCII)
					: (byte[]) at[i + 1];
			System.arraycopy(b, 0, f, (Integer) at[i], b.length);
		}
		for (int i = 1; i < size - 3; i++) {
			f[size - 3 + (i + 1) % 2] ^= f[i];
		}
		f[size - 1] = 0x7E;
		return f;
	}

	/** 00H: the head unit asks the time and tells its E-code and the car's VIN. */
	public static byte[] requestTime(int id, String vin) {
		return frame(0x00, id, 70, 7, E_CODE, 47, vin);
	}

	public void send(byte[] frame) throws IOException {
		toApp.write(frame);
		toApp.flush();
		for (int n = 0; appSide != null && appSide.available() > 0 && n < 1000; n++) {
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next frame the app sends with this command (earlier ones of other commands are skipped), waiting up to 30 s. */
	public byte[] expect(int cmd) throws IOException {
		for (int n = 0; n < 3000; n++) {
			byte[] f;
			while ((f = next()) != null) {
				if (f[3] == (byte) cmd) {
					checkSum(f);
					return f;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		throw new AssertionError(String.format("no %02XH frame from the app; got %s", cmd,
				DAUtil.bytesToHex(received.toByteArray())));
	}

	private byte[] next() throws IOException {
		int n = fromApp.available();
		if (n > 0) {
			byte[] b = new byte[n];
			received.write(b, 0, fromApp.read(b));
		}
		byte[] all = received.toByteArray();
		while (parsed < all.length && all[parsed] != 0x7E) {
			parsed++;
		}
		if (all.length - parsed < 6) {
			return null;
		}
		int size = (((all[parsed + 1] & 0xFF) << 8) | (all[parsed + 2] & 0xFF)) + 6;
		if (all.length - parsed < size) {
			return null;
		}
		byte[] f = Arrays.copyOfRange(all, parsed, parsed + size);
		parsed += size;
		return f;
	}

	private static void checkSum(byte[] f) {
		byte[] cs = new byte[2];
		for (int i = 1; i < f.length - 3; i++) {
			cs[(i + 1) % 2] ^= f[i];
		}
		if (cs[0] != f[f.length - 3] || cs[1] != f[f.length - 2] || f[f.length - 1] != 0x7E) {
			throw new AssertionError("bad frame " + DAUtil.bytesToHex(f));
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
