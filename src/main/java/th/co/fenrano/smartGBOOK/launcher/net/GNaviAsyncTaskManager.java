/*
 * Runs the download or upload step for task types 13-LT-018 and 13-LT-017 in the background method
 * of the AsyncTaskManager base class, taking list nodes from the XML in params[0] and handing them
 * with the inherited info to NaviConnector. Any other task type, a set noService flag or an
 * exception yields "".
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.navi.CallLauncherInterface;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GNaviAsyncTaskManager extends AsyncTaskManager implements CallLauncherInterface
{
	public GNaviAsyncTaskManager(Activity activity, String taskType, Handler handler, boolean isDemo, boolean isCancelButtonEnabled, HttpInfo httpInfo)
	{
		super(activity, taskType, handler, isDemo, isCancelButtonEnabled, httpInfo);
	}

	@Override
	protected String doInBackground(String... params)
	{
		if(noService)
		{
			return "";
		}
		String ret = "";
		mThisThread = Thread.currentThread();
		Log4z.trace(taskType);
		try
		{
			if (taskType.equals("13-LT-018"))
			{
				ArrayList fileList = GXmlBase.getXmlNode(params[0], "DOWN_LST");
				// At least one DOWN_LST node is required; otherwise the fixed code 111300010001 is
				// returned without contacting NaviConnector.
				if (fileList != null && fileList.size() >= 1)
				{
					String searchId = NaviConnector.getInstance().requestDownload(AppMain.getApp().getApplicationContext(), "13-LT-018", fileList, info);
					ret = searchId;
				}
				else
				{
					Log4z.error("error wrong DOWN_LST");
					ret = "111300010001";
				}
			}
			else if (taskType.equals("13-LT-017"))
			{
				ArrayList fileList = GXmlBase.getXmlNode(params[0], "UP_LST");
				if (fileList != null && fileList.size() >= 1)
				{
					String result = NaviConnector.getInstance().requestUpload(AppMain.getApp().getApplicationContext(), "13-LT-017", fileList, info);
					ret = result;
				}
				else
				{
					Log4z.error("error wrong UP_LST");
					ret = "111300010001";
				}
			}
		}
		catch (Exception e)
		{
			Log4z.fatal(e, "taskType: " + taskType);
		}
		return ret;
	}
}
