/*
 * Callbacks UsbServiceManager implements for the controller: outgoing bytes, three server steps
 * keyed by an ID card string, and an acknowledgement byte check.
 */
package th.co.fenrano.smartGBOOK.launcher.usb;

public interface UsbServiceManagerListener {
    void sendMessage(byte[] message);
    void receiveClientAuthentication(byte[] message, String idCard);
    void receiveHmacInfo(byte[] message, String idcard);
    void receiveTripInfo(byte[] message, String idcard);
    void receiveConected(byte b);
}
