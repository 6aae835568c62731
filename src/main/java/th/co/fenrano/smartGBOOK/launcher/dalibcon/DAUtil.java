/*
 * Holds a shared login-status LiveData and two static helpers: a hex formatter and a per-type size
 * lookup.
 */
package th.co.fenrano.smartGBOOK.launcher.dalibcon;

import androidx.lifecycle.MutableLiveData;

public class DAUtil {
    public static MutableLiveData<Boolean> isStatusLoggedIn = new MutableLiveData<>();
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF maps
     * negative bytes into 0 to 255, so -1 gives "FF". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns a size in bits for primitive and boxed types: 8 for byte, 16 for short and char, 32
     * for int and float, 64 for long and double, and 4 for any other class.
     */
    public static int sizeOf(Class clazz) {
        if (clazz != byte.class && clazz != Byte.class) {
            if (clazz != short.class && clazz != Short.class && clazz != char.class && clazz != Character.class) {
                if (clazz != int.class && clazz != Integer.class) {
                    if (clazz != long.class && clazz != Long.class) {
                        if (clazz != float.class && clazz != Float.class) {
                            return clazz != double.class && clazz != Double.class ? 4 : 64;
                        } else {
                            return 32;
                        }
                    } else {
                        return 64;
                    }
                } else {
                    return 32;
                }
            } else {
                return 16;
            }
        } else {
            return 8;
        }
    }
}
