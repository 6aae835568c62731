/*
 * Static entry points that forward local-function requests to a launcher implementation loaded by
 * reflection. The LG-01 and LG-05 calls first serialize a parameter object into an XML string with
 * Simple, then hand that text to the launcher and return its reply. The three Handler-based calls
 * pass their arguments through unchanged. Every call first obtains the shared launcher through
 * setLauncherInstance; when that fails, it returns null or does nothing.
 */
package com.example.localfunction.launcher;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.localfunction.data.LG01Param;
import com.example.localfunction.data.LG05Param;
import com.example.localfunctionif.CallLauncherAbstract;

import java.io.StringWriter;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class Launcher
{
  static final String LOG_TAG = "> >";
  /**
   * Set on the first successful load and reused by every later call; it stays null after a
   * failure, so the next call tries again.
   */
  private static CallLauncherAbstract launcher;

  /**
   * Returns true once launcher holds an instance. Otherwise it loads the class by name and
   * instantiates it with its no-argument constructor; any exception, including a missing class or
   * a ClassCastException, is logged and reported as false.
   */
  private static boolean setLauncherInstance()
  {
    if (launcher != null)
    {
      return true;
    }
    try
    {
      launcher = (CallLauncherAbstract)Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher").newInstance();
      return true;
    }
    catch (Exception e)
    {
      Log.e("> >", "ランチャーインターフェースの取得に失敗", e);
    }
    // Reached only after a failed load, so the field stays null and a later call retries.
    launcher = null;
    return false;
  }

  public static String startLauncherMenuFromLocal(Context context, String localFunctionId, String localFunctionRequest, String countryCode)
  {
    return startLauncherFromLocal(context, "201", localFunctionId, localFunctionRequest, countryCode);
  }

  /**
   * Returns the launcher's reply, or null when building the XML or loading the launcher fails.
   */
  public static String startLauncherFromLocal(Context context, String phoneScreenId, String phoneId, String phoneRequest, String phoneCountryId)
  {
    LG01Param param = new LG01Param(phoneScreenId, phoneId, phoneRequest, phoneCountryId);
    String paramText = null;
    try
    {
      // A Format carrying this prolog makes Persister emit the XML declaration before the SMGBML
      // element.
      Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      Serializer serializer = new Persister(format);
      StringWriter stringWriter = new StringWriter();
      serializer.write(param, stringWriter);
      stringWriter.flush();
      // The result is the whole document: the declaration, then SMGBML with SCRN_ID,
      // LOCAL_FUNC_ID, LOCAL_FUNC_REQ and COUNTRY_CD in that order.
      paramText = stringWriter.toString();
    }
    catch (Exception e)
    {
      Log.e("> >", "LG01リクエストXML生成に失敗", e);
      // A serialization failure returns before any attempt to load the launcher.
      return null;
    }
    if (setLauncherInstance())
    {
      Log.d("> >", "ランチャー起動開始 : LG-01 " + paramText);
      String result = launcher.startLauncherFromLocal(context, paramText);
      Log.d("> >", "ランチャー起動終了 : LG-01 " + result);
      return result;
    }
    return null;
  }

  /**
   * Same flow as startLauncherFromLocal with an LG05Param; for example, usageCode 3 is sent as
   * USAGE_CD 3.
   */
  public static String sendUsageFromLocal(Context context, int usageCode)
  {
    LG05Param param = new LG05Param(usageCode);
    String paramText = null;
    try
    {
      Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      Serializer serializer = new Persister(format);
      StringWriter stringWriter = new StringWriter();
      serializer.write(param, stringWriter);
      stringWriter.flush();
      paramText = stringWriter.toString();
    }
    catch (Exception e)
    {
      Log.e("> >", "LG05リクエストXML生成に失敗", e);
      return null;
    }
    if (setLauncherInstance())
    {
      Log.d("> >", "ランチャー起動開始 : LG-05 " + paramText);
      String result = launcher.sendUsageFromLocal(context, paramText);
      Log.d("> >", "ランチャー起動終了 : LG-05 " + result);
      return result;
    }
    return null;
  }

  /**
   * No XML is built here. When the launcher cannot be loaded, the call returns silently, apart
   * from setLauncherInstance's error log.
   */
  public static void requestDrivingDataFromLocal(Context context, Map<String, String> recRequest, Handler handler)
  {
    if (setLauncherInstance())
    {
      Log.d("> >", "ランチャー起動開始 : Driving Data");
      launcher.requestDrivingDataFromLocal(context, recRequest, handler);
      Log.d("> >", "ランチャー起動終了 : Driving Data");
    }
  }

  public static void requestWarningNotificationFromLocal(Context context, Handler handler)
  {
    if (setLauncherInstance())
    {
      Log.d("> >", "ランチャー起動開始 : Warning Notification");
      launcher.requestWarningNotificationFromLocal(context, handler);
      Log.d("> >", "ランチャー起動終了 : Warning Notification");
    }
  }

  public static void requestDrivingDataInitFromLocal(Context context, Handler handler)
  {
    if (setLauncherInstance())
    {
      Log.d("> >", "ランチャー起動開始 : Driving Data Init");
      launcher.requestDrivingDataInitFromLocal(context, handler);
      Log.d("> >", "ランチャー起動終了 : Driving Data Init");
    }
  }
}
