/*
 * Declares what a USB accessory link offers: writes of several value types, one-message reads,
 * open and close, a receive loop, and four handlers for incoming byte and string payloads.
 */
package th.co.fenrano.smartGBOOK.launcher.usb;

public interface IAdkManager {
    void write(byte[] data);
    void write(byte value);
    void write(int value);
    void write(float value);
    void write(String string);
    UsbMessageModel read();
    void close();
    void open();
    void receiveRun();
    void receiveClientAuthentication(byte[] publicKey, String parameO);
    void receiveHmacInfo(byte[] hmac, String parameterm);
    void receiveTripInfo(byte[] parameterg, String hmac);
    void receiveRequestTime(byte[] ret);
}
