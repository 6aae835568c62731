/*
 * Callbacks that BluetoothManager implements and gives to DALibController: sending bytes to the
 * device, forwarding received data to server calls, and closing.
 */
package th.co.fenrano.smartGBOOK.launcher.bluetooth;

public interface BluetoothManagerListener {
    void sendMessage(byte[] message);
    void receiveClientAuthentication(byte[] response, String macAddresss);
    void receiveHmacInfo(byte[] data,String macAddresss);
    void receiveTripInfo(byte[] data,String macAddresss);
    void receiveRequestTime(byte[] data);

    void close();
}
