/*
 * Gets the device position and reports it to the server on behalf of an Activity, with results
 * going to a caller-supplied Handler as SUCCESS, FAIL, CANCEL or NETWORK_ERROR in msg.what. setLoc
 * fixes which provider is tried first, and the timeout setters set how long each one is tried;
 * getLocAndCall then runs MyLocation. On a fix it formats the coordinates and goes through call()
 * to informMyLocation, which posts them through AsyncTaskManager. An optional progress dialog lets
 * the user cancel; cancellation sets mCancelled and stops the search. The lat/lon strings and
 * doLocAndCall are shared state between these steps and the public setters.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.location.MyLocation;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class GetMyLocation {

    // 成功
    public static final int SUCCESS = 100;
    // 失敗
    public static final int FAIL = 101;
    // キャンセル
    public static final int CANCEL = 102;
    // ネットワークエラー
    public static final int NETWORK_ERROR = 103;

    // GPS→NETWORK
    public static final String STEP_GPS_NETWORK = "2";
    // NETWORK→GPS
    public static final String STEP_NETWORK_GPS = "1";

    // ヘルプネット
    public static final int DATA_KIND_HELPNET = 2;
    // 現在地情報発信のみ
    public static final int DATA_KIND_ONLY_GET_LOC = 5;
    // OPS現在地取得
    public static final int DATA_KIND_OPS = 1;
    // 道路緊急ダイヤルのみ
    public static final int DATA_KIND_ROADSIDEASSIST = 3;
    //MUSAADA
    public static final int DATA_KIND_MUSAADA = 4;

    //遷移元アクティビティ
    private Activity context = null;

    //処理結果の受け取り先
    private Handler handler = null;

    // 最初に取得
    private String getloc1st = null;
    // 2番目に取得
    private String getloc2nd = null;
    // 緯度
    private String locationLat = "";
    // 経度
    private String locationLon = "";
    // 自分の位置情報
    private MyLocation myLocation = null;

    // 探索処理フラグ
    private boolean doLocAndCall = true;

    // GPSのタイムアウト（sec）
    private int gpsTimeout = 10;
    // ネットワークのタイムアウト(sec)
    private int networkTimeout = 10;

    // 発信中のダイアログ
    private AlertDialog dlg = null;

    // 発信種別
    private int dataKind;

    // 国際発信判断
    private boolean isCallInternational = false;
    /**
     * Text for the progress dialog; null selects the default wait message in showDialog.
     */
    private String messagetext;
    /**
     * Controls whether showDialog runs and is also passed to AsyncTaskManager for the send step.
     */
    private boolean mDispDialog;
    // ダイアログでキャンセルされたか
    private boolean mCancelled = false;


    /**
     * getloc1st and getloc2nd stay null until setLoc is called, so setLoc belongs before
     * getLocAndCall.
     */
    public GetMyLocation(Activity context, int datakind, String msgtxt, boolean dispDialog, Handler handler) {
        super();
        this.messagetext = msgtxt;
        this.dataKind = datakind;
        this.context = context;
        this.handler = handler;
        this.mDispDialog = dispDialog;
    }

    /**
     * Only "1" (STEP_NETWORK_GPS) puts network first; every other value, null included, gives gps
     * then network.
     */
    public void setLoc(String loc) {
        if (loc!=null && loc.equals(STEP_NETWORK_GPS)) {
            setLoc("network", "gps");
        } else {
            setLoc("gps", "network");
        }
    }

    private void setLoc(String loc1st, String loc2nd) {
        getloc1st = loc1st;
        getloc2nd = loc2nd;
        Log4z.trace("1st:" + loc1st + "  2nd:" + loc2nd);
    }

    public void setGPSTimeout(int timeout) {
        gpsTimeout = timeout;
    }

    /**
     * Clearing doLocAndCall makes a later informMyLocation return without sending until call() or
     * internationalCall() sets it again.
     */
    public void stopLoc() {
        if (myLocation != null) {
            myLocation.stop();
        }
        doLocAndCall = false;
    }

    public void setNetworkTimeout(int timeLimit) {
        networkTimeout = timeLimit;
    }

    /**
     * Looks for a fix (getloc1st, then getloc2nd) and sends it with call(); without a fix in time
     * the handler gets FAIL.
     */
    public void getLocAndCall() {
        // Cleared so a result from an earlier search cannot be sent when this search ends without
        // a fix.
        locationLat = null;
        locationLon = null;
        mCancelled = false;

        Utility.getCountryCodeFromInternalUserID(AppMain.getGBookUser());
        if (mDispDialog) {
            showDialog();
        }
        myLocation = new MyLocation();
        // Each provider gets its own timeout: with order network→gps, the first stage uses
        // networkTimeout and the second gpsTimeout.
        myLocation.getLocation(context, getloc1st, "gps".equals(getloc1st) ? gpsTimeout : networkTimeout,
                getloc2nd, "gps".equals(getloc2nd) ? gpsTimeout : networkTimeout, new MyLocation.LocationResult() {
            public void gotLocation(Location location) {
                dismissDialog();
                // The dialog's cancel listener has already sent CANCEL, so a result arriving after
                // cancellation is dropped to avoid a second message.
                if (mCancelled) {
                    return;
                }
                if (location == null) {
                    handler.sendMessage(Message.obtain(handler, FAIL, null));
                } else {
                    setMyLocation(location);
                    call();
                }
            }
        });
    }

    private void setMyLocation(Location location) {
        // Locale.US keeps "." as the decimal separator on any device locale, and the pattern gives
        // six decimals, e.g. 35.7 becomes "35.700000".
        DecimalFormat numFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        numFormat.applyPattern("0.000000");
        locationLat = numFormat.format(location.getLatitude());
        locationLon = numFormat.format(location.getLongitude());
        Log4z.trace("location:(" + locationLat + "," + locationLon + ")");
    }

    // 現在地を送信（駆け付け無し）
    public void informMyLocation() {
        // what 0 carries the response string, which LocationConnector turns into a code: "0000"
        // sends SUCCESS, any other code NETWORK_ERROR; what 1 cancels the connector and sends
        // CANCEL.
        Handler httpHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        LocationConnector con = LocationConnector.getInstance();
                        String responseCode = con.receiveInformLocation((String) msg.obj);
                        if (responseCode.equals("0000")) {
                            handler.sendMessage(Message.obtain(handler, SUCCESS, null));
                        } else {
                            handler.sendMessage(Message.obtain(handler, NETWORK_ERROR, null));
                        }
                        break;
                    case 1:
                        LocationConnector.getInstance().cancel();
                        handler.sendMessage(Message.obtain(handler, CANCEL, null));
                        break;
                    default:
                        break;
                }
            }
        };

        if (doLocAndCall == false) {
            return;
        }

        // 送信する値がnull もしくは 空の場合は 0.0 を設定する
        if (locationLat == null || locationLat.equals("") ||
                locationLon == null || locationLon.equals("")) {
            DecimalFormat numFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            numFormat.applyPattern("0.000000");
            locationLat = numFormat.format(0.0);
            locationLon = numFormat.format(0.0);
        }

        // 非同期にて位置情報送信
        AsyncTaskManager asyncTaskManager = new AsyncTaskManager(
                context, "00-LU-002", httpHandler, mDispDialog, false);
        // Arguments go in the order latitude, longitude, dataKind under transaction "00-LU-002".
        asyncTaskManager.execute(new String[] { locationLat, locationLon, Integer.toString(dataKind) });
    }

    // 発信（端末の緯度経度未設定の場合、デモ様の緯度経度を設定）
    public void call() {
        // Because empty values are replaced here, the 0.0 fallback in informMyLocation applies
        // only when informMyLocation is called directly.
        if (locationLat == null || locationLon == null ||
                locationLat.equals("") || locationLon.equals("")) {
            locationLat = "35.70365";
            locationLon = "139.74885";
        }
        doLocAndCall = true;
        informMyLocation();
    }

    // 発信（国際発信の場合、緯度経度に0.0を設定）
    public void internationalCall() {
        // The coordinates are replaced with "0.000000" whatever a search or the setters stored
        // before.
        DecimalFormat numFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        numFormat.applyPattern("0.000000");
        locationLat = numFormat.format(0.0);
        locationLon = numFormat.format(0.0);
        doLocAndCall = true;
        isCallInternational = true;
        informMyLocation();
    }

    public String getMyLocationLat() {
        return locationLat;
    }

    public String getMyLocationLon() {
        return locationLon;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLon(String locationLon) {
        this.locationLon = locationLon;
    }

    // GPS取得中ダイアログ表示
    private void showDialog() {
        Resources res = context.getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.gps_dialog, null);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView progressText = (TextView) view.findViewById(R.id.message);
        Button cancelButton = (Button) view.findViewById(R.id.progress_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // The back key does not close the dialog. Only the cancel button does, through
        // dlg.cancel(), which also fires the cancel listener.
        builder.setCancelable(false);

        builder.setTitle(res.getString(R.string.sgt_gps_waiting));
        if(messagetext != null){
            progressText.setText(messagetext);
        } else {
            progressText.setText(res.getString(R.string.sgm_helpnet_gps_wait));
        }
        progressBar.setIndeterminate(true);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                mCancelled = true;
                stopLoc();
                handler.sendMessage(Message.obtain(handler, CANCEL, null));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ダイアログキャンセル
                if (dlg != null) {
                    dlg.cancel();
                }
            }
        });

        // dlg is assigned even if not shown, so dismissDialog and the cancel button always act on
        // this dialog.
        dlg = builder.create();

        // Showing on a window that is not active is skipped; the search still runs without a
        // visible dialog.
        if (context.getWindow().isActive()) {
            dlg.show();
        }
    }

    // GPS取得中ダイアログ非表示
    private void dismissDialog() {
        // Also reached when no dialog was shown or it was already cancelled; the null check covers
        // the case where showDialog never ran.
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
