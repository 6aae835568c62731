/*
 * Declares the operations a display connection manager offers (open, close, connect, disconnect,
 * image sending, status, disposal, clearing regulation) and two click message codes.
 */
package th.co.fenrano.smartGBOOK.launcher.da;

import android.app.Activity;
import android.os.Handler;

public interface GDAManagerInterface {
	static int GDAMANAGER_MESSAGE_CLICK_BUTTONVIEW = 1;
	static int GDAMANAGER_MESSAGE_CLICK_LISTVIEW = 2;
	public boolean open();
	public void close();
	public boolean connect(Activity activity);
	public void disConnect();
	public boolean sendImage(Activity activity, Handler handler);
	public boolean isConnected();
	public void dispose();
	public void clearRegulation();
}
