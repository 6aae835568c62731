/*
 * Decides whether the user may navigate, then passes a start, destination or point request to an
 * external maps app. request reads the user's map-update and free-navi flags from AppMain. If
 * neither allows navigation, it shows an expiry dialog. If the free-navi offer is due (at most
 * once a day), it shows a confirmation dialog whose handler may call executeNavi later. Otherwise
 * it calls executeNavi at once. executeNavi builds a maps selector intent or a geo: view intent
 * through geo and starts it; each outcome of request ends by finishing a current
 * OpsReceivesNoticeActivity, either directly or from a dialog handler.
 */
package th.co.fenrano.smartGBOOK.launcher.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * A Class that call navigation application.
 */

public class CallNavi implements CallNaviInterface {

    public static String request(Context context, CallNaviId naviId, ArrayList<FormItem> itemList) {
        return request(context, naviId, itemList, null);
    }

    /**
     * Returns "SpNaviExpiredError" when navigation is blocked, "SpNaviExpiredUseNaviDialog" when a
     * dialog will decide later, or else executeNavi's result; the user's later choice in the
     * dialog never reaches this return value.
     */
    public static String request(Context context, CallNaviId naviId, ArrayList<FormItem> itemList, String naviType) {
        Log4z.trace("START");

        // Only the exact flag "1" turns map update on, and that alone skips every other check.
        boolean isMapUpdateOn = AppMain.getGBookUser().getMapUpdateUseFlg().equals("1");		//--- 地図更新
        String notTrial = AppMain.getGBookUser().getNotTrial();

        boolean isNaviExpired = false;	//--- ナビ使用禁止フラグ
        boolean isNaviTrial = false;	//--- ナビ利用願い確認ダイアログ表示フラグ

        if (isMapUpdateOn) {
            //--- 地図更新有効

            Log4z.debug("> >" + "地図更新フラグON：ナビ使用可能");
        } else {
            //--- 地図更新無効
            Log4z.debug("> >" + "地図更新フラグOFF");

            // With map update off, only a notTrial of "1" can still allow navigation; any other
            // value, null included, blocks it.
            if ("1".equals(notTrial)) {
                //--- 永年無料

                Log4z.debug("> >" + "永年無料対象");

                String mapVer = "";

                // A null result, or a MAP_VER element that is missing or empty, means there is no
                // usable map, and navigation is blocked.
                mapVer = AuthConnector.checkNaviVersion(AppMain.getActivity());

                if (mapVer != null) {				//--- 利用可能な地図がある
                    String vertag = GXmlBase.getXmlElement(mapVer, "MAP_VER");
                    if (vertag != null && !vertag.equals("")) {	//--- 利用可能な地図がある

                        Log4z.debug("> >" + "地図データあり：ナビ使用可能");

                        String notificationDate = AppMain.getGBookUser().getMapFevNotificationDate();		//--- 最終表示日時
                        String nowdate = Utility.getYearDateString();	//--- 現在日時

                        Log4z.trace("> >" + "最終表示日時notificationDate：" + notificationDate);
                        Log4z.trace("> >" + "現在日時nowdate：" + nowdate);

                        // Defaults to 2 so that a stored date of "0" (never shown) passes the > 1
                        // test below, and the dialog appears on first use.
                        long remainingDaysNotification = 2;
                        if (!notificationDate.equals("0")) {		//--- 表示履歴あり（初回表示ではない）

                            remainingDaysNotification = Utility.calculateDayDifference(nowdate, notificationDate);	//--- 経過日数を算出

                            Log4z.trace("> >" + "経過日数を算出：" + remainingDaysNotification);
                        }

                        Log4z.trace("> >" + "remainingDaysNotification：" + remainingDaysNotification);

                        // Example: a difference of 1 keeps the dialog hidden, while 2 shows it and
                        // records today's date, so it is shown at most once a day.
                        if (remainingDaysNotification > 1) {
                            //---2日以上経過ならON

                            Log4z.trace("> >" + "本日ONS未表示：1日1回");

                            isNaviTrial = true;				//--- ナビ利用願い確認ダイアログ表示
                            // The date is also written under mapFevDialogDate in the SMGB_File1
                            // preferences; commit writes synchronously before the method goes on.
                            AppMain.getGBookUser().setMapFevNotificationDate(nowdate);	//--- 本日表示済みとする

                            SharedPreferences prefs = AppMain.getActivity().getApplication().getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("mapFevDialogDate", nowdate);	//--- 本日表示済みとする
                            editor.commit();

                        } else {

                            Log4z.trace("> >" + "本日ONS表示済み：1日1回");
                        }

                    } else {	//--- 利用可能な地図がない
                        Log4z.debug("> >" + "地図データなし：ナビ使用不可");

                        isNaviExpired = true;	//--- ナビ使用禁止フラグをONにする
                    }
                } else {				//--- 利用可能な地図がない
                    Log4z.debug("> >" + "地図データなし：ナビ使用不可");

                    isNaviExpired = true;	//--- ナビ使用禁止フラグをONにする
                }

            } else {
                Log4z.debug("> >" + "永年無料対象外：ナビ使用不可");
                isNaviExpired = true;	//--- ナビ使用禁止フラグをONにする
            }

        }

        //--- ナビ起動
        if (isNaviExpired) {
            // The blocked case returns a marker string rather than a NAVI_RESULT_ code, so callers
            // can tell it apart from a launch result or null.
            showNaviExpireDialog();			//--- ナビ使用禁止ダイアログ表示
            return "SpNaviExpiredError";
        } else if (isNaviTrial) {
            // Navigation is not started here: the dialog handler runs executeNavi on message 0,
            // after this method has already returned.
            showNaviExpireDialogUseNavi(context, naviId, itemList, naviType);
            return "SpNaviExpiredUseNaviDialog";
        } else {

            // The notice activity is closed before launching, as the dialog handlers do once the
            // user responds.
            if (AppMain.getActivity() instanceof OpsReceivesNoticeActivity) {
                AppMain.getActivity().finish();
            }

            return executeNavi(context, naviId, itemList, naviType);
        }

    }

    /**
     * Hands the request to the navigation app: its start, or the destination (last item) or point
     * (first item) as a geo: view. NAVI_RESULT_OK once handed over, else null.
     */
    public static String executeNavi(Context context, CallNaviId naviId, ArrayList<FormItem> itemList, String naviType) {

        // Stays null for NAVI_GET_MAP_VERSION and NAVI_SEND_ADHAN, and also when no app can take
        // the intent.
        String result = null;
        Intent intent = null;

        switch (naviId) {
            case NAVI_START:
                // The selector opens whichever app is registered for CATEGORY_APP_MAPS, with no
                // location passed.
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MAPS);
                break;
            case NAVI_SET_DESTINATION:
                // itemList must not be empty for this case or for NAVI_DISP_POINT; the destination
                // is the last item, so any earlier items are ignored.
                intent = geo(itemList.get(itemList.size() - 1));
                break;
            case NAVI_DISP_POINT:
                intent = geo(itemList.get(0));
                break;
            default:
                break;
        }
        if (intent != null) {
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and a
                // non-Activity context cannot start an activity without it.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result = NAVI_RESULT_OK;
            } catch (ActivityNotFoundException e) {
                // A missing maps app is logged, and result stays null instead of the exception
                // propagating.
                Log4z.fatal(e, "CallNavi.executeNavi");
            }
        }
        Log4z.trace("result ", result);
        return result;
    }

    /**
     * Builds geo:lat,lon?q=lat,lon(label) with the item's value as the label. Example: lat 13.75,
     * lon 100.5 and value "My Home" give geo:13.75,100.5?q=13.75,100.5(My%20Home); encoding keeps
     * a space, "&" or "?" in the label from breaking the query.
     */
    private static Intent geo(FormItem item) {
        String pos = MapInfo.getMapLat(item) + "," + MapInfo.getMapLon(item);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + pos + "?q=" + pos + "(" + Uri.encode(item.getValue()) + ")"));
    }

    public static void showNaviExpireDialog() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 opens the subscription form; after any message the notice activity
                    // is finished.
                    case 1: {
                        FormItem formItem = new FormItem("subscription");
                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false);
                    }
                    break;
                    default:
                        break;
                }

                if (AppMain.getActivity() instanceof OpsReceivesNoticeActivity) {
                    AppMain.getActivity().finish();
                }

            }
        };
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.EXPIRED,
                R.string.sgb_ops_not_available, handler);
    }

    public static void showNaviExpireDialogUseNavi(final Context context, final CallNaviId naviId, final ArrayList<FormItem> itemList, final String naviType) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 starts navigation with the request captured from request; the
                    // result is dropped because request has already returned.
                    case 0: {
                        //--- 永年無料でこのダイアログが表示された場合はこのケースを通る

                        executeNavi(context, naviId, itemList, naviType);

                    }
                    break;
                    case 1: {
                        FormItem formItem = new FormItem("subscription");
                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false);
                    }
                    break;
                    default:
                        break;
                }

                if (AppMain.getActivity() instanceof OpsReceivesNoticeActivity) {
                    AppMain.getActivity().finish();
                }

            }
        };

        // Unlike showNaviExpireDialog, this dialog's handler can also start navigation.
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.DLG_NAVI_FOREVER, R.string.sgb_navi_forever_free, handler);
    }
}
