package th.co.fenrano.smartGBOOK.launcher.usb;

/**
 * Bytes of one read from the USB accessory. The bytes are null at end of stream.
 */
public class UsbMessageModel {
    private final byte[] bytes;

    public UsbMessageModel(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
