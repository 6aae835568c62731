/*
 * Shows a screen of vehicle warnings as a scrolling list, plus a button that phones a call center.
 * On creation the button is hidden, the list is set up, and a warning request goes through the
 * VehicleStatusDataConnector singleton with an inner handler as the callback. On success the JSON
 * is parsed into VehicleStatus rows, a count header is put first and the adapter is set; the
 * button is shown only when there is at least one warning. Call-center name and numbers come from
 * SharedPreferences keys built from a caller-supplied token, and the name and warning texts are
 * picked by launcherLanguage.
 */
package com.example.localfunctionlibraries.function.vehiclestatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Outline;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;
import com.example.localfunctionlibraries.function.AbstractFunction;
import com.example.localfunctionlibraries.function.data.LE03Param;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataUtility;
import com.example.localfunctionlibraries.launcher.SendRequestFromLocalHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Vehicle status function.
 */
public class VehicleStatusFunction extends AbstractFunction {

    /** CallButtonの影の幅 */
    private static final int CALL_BUTTON_SHADOW_MARGIN = 35;
    /** CallButtonの影の半径 */
    private static final float CALL_BUTTON_SHADOW_RADIUS = 35f;
    /** CallButtonの影の座標（左） */
    private static final int CALL_BUTTON_SHADOW_OFFSET_LEFT = -35;
    /** CallButtonの影の座標（上） */
    private static final int CALL_BUTTON_SHADOW_OFFSET_TOP = -35;

    /** 最終発生時刻の形式（JSON） */
    private static final String OCCURRENCE_TIME_FORMAT_JSON = "yyyyMMddHHmm";
    /** 最終発生時刻の形式（View） */
    private static final String OCCURRENCE_TIME_FORMAT_VIEW = "dd MMM, yyyy hh:mm aaa";
    /** 車両状態画像ファイル名「プレフィックス」 */
    private static final String VEHICLE_STATUS_DRAWABLE_PREFIX = "warning_";
    /** 車両状態画像ファイル名「デフォルト画像」 （警告コードが画像ファイルと一致しなかった場合使用） */
    private static final String VEHICLE_STATUS_DRAWABLE_DEFAULT = "warning_default";
    /** 空データを末尾に追加するリストのサイズの閾値。 */
    private static final int USE_MARGIN_BOTTOM_LIST_SIZE = 1;

    /** List view. */
    private RecyclerView listView = null;

    /**
     * Constructor.
     *
     * @param activity activity
     */
    public VehicleStatusFunction(final Activity activity) {
        // The cast below needs the activity to be an AbstractLocalContentsActivity; any other
        // Activity throws ClassCastException here.
        super(activity);
        activity.setContentView(R.layout.vehicle_status_layout);

        ((AbstractLocalContentsActivity) activity).initToolBar(R.string.sgt_warning_notification);
    }

    /**
     * The button is hidden before the request goes out, so it stays hidden when the request fails
     * or returns no warnings.
     */
    @Override
    public void onCreate() {
        // 警告データ取得までは非表示
        hideCallButton();
        initWarningList();
    }

    /**
     * Supplies the warning-notification error text as this function's default error message.
     */
    @Override
    protected int getDefaultErrorMessageId() {
        return R.string.sgm_err_warning_notification;
    }

    /**
     *  CallButton初期設定メソッド.<br>
     *
     * @param token 設定キーの接頭辞
     */
    public void initCallButton(final String token) {

        // The token is a key prefix; for token "T" the keys read are
        // "TWarningNotificationTelDisplay", "TWarningNotificationCenterNameAR" or "...EN", and
        // "TWarningNotificationTel". A missing key yields "".
        LinearLayout callButton = activity.findViewById(R.id.LinerLayoutCallButton);

        // 影の設定
        callButton.setOutlineProvider(new CallViewShadowProvider());

        callButton.setElevation(30.0F);

        SharedPreferences remoteImageSp =
                activity.getSharedPreferences("Information_sharing_with_localservice", Context.MODE_PRIVATE);

        // コールセンターの電話番号
        setCallDisplayNumber(remoteImageSp, token);

        // コールセンターの名前
        setCallCenterName(remoteImageSp, token);

        // コールボタンタッチリスナ
        setCallButtonTouchListener(remoteImageSp, token);

    }

    /**
     * The displayed number comes from a separate key from the dialled one, so the two can differ.
     */
    private void setCallDisplayNumber(final SharedPreferences sp, final String token) {
        // コールセンターの電話番号
        String callDisplayNumber = sp.getString(token + "WarningNotificationTelDisplay", "");
        ((TextView) activity.findViewById(R.id.VehicleStatusCallNumber)).setText(callDisplayNumber);
    }

    /**
     * Only launcherLanguage "AR" selects the Arabic name; every other value, including "", falls
     * back to the English key.
     */
    private void setCallCenterName(final SharedPreferences sp, final String token) {

        TextView callCenterName = activity.findViewById(R.id.VehicleStatusCallCenterName);

        // サポートセンターの名前のセット（言語判断）
        switch(launcherLanguage) {
            case "AR":
                callCenterName.setText(sp.getString(token + "WarningNotificationCenterNameAR", ""));
                break;

            default:
                callCenterName.setText(sp.getString(token + "WarningNotificationCenterNameEN", ""));
                break;
        }

    }

    /**
     * The number is read once here and captured by the listener, so later preference changes are
     * not seen until initCallButton runs again.
     */
    private void setCallButtonTouchListener(final SharedPreferences sp, final String token) {

        // コールセンターの電話番号
        final String tel = sp.getString(token + "WarningNotificationTel", "");
        activity.findViewById(R.id.VehicleStatusCallButton)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, final MotionEvent motionEvent) {
                        // Acts on ACTION_DOWN only, so one touch places at most one call.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.d(LOG_TAG, "電話番号の取得：" + tel);
                            // An empty number (missing key) shows the error dialog and dials
                            // nothing.
                            if (tel.isEmpty()) {
                                Log.d(LOG_TAG, "電話番号の取得に失敗：共通エラーダイアログ表示");
                                showErrorDialog();

                            } else {
                                sendUsageFromLocal();
                                actionCall(tel);
                            }
                        }
                        // Returning true for every action consumes the whole touch stream, so no
                        // click listener on this view fires.
                        return true;
                    }
                });
    }

    /**
     * ACTION_CALL dials immediately; without the phone-call permission startActivity throws
     * SecurityException, which is only logged, so the user sees no change.
     */
    private void actionCall(final String tel) {
        try {
            Intent callIntent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:" + tel));            //  かける先を指定

            activity.startActivity(callIntent);      //  発信

        } catch (SecurityException e) {
            Log.e(LOG_TAG, "架電に失敗", e);
        }
    }

    /**
     * 警告リスト初期設定メソッド.<br>
     */
    private void initWarningList() {
        // Layout manager and divider are attached before the request, so the adapter set later in
        // the callback lands on a fully configured list.
        listView = activity.findViewById(R.id.VehicleStatusListView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        // Divider.
        final DividerItemDecoration decoration = new DividerItemDecoration(
                activity,
                layoutManager.getOrientation());

        // Drawable.
        decoration.setDrawable(activity.getDrawable(R.drawable.vehicle_status_divider_line));

        listView.addItemDecoration(decoration);

        // Request vehicle status data.
        requestVehicleStatusData();
    }

    /**
     * The connector is a shared singleton, so the language set here is the value it holds for
     * every later caller too.
     */
    private void requestVehicleStatusData() {

        final VehicleStatusDataConnector connector = VehicleStatusDataConnector.getInstance();
        connector.setLauncherLanguage(launcherLanguage);

        final SendWarningNotificationRequestFromLocalHandler handler =
                new SendWarningNotificationRequestFromLocalHandler();
        connector.requestWarningNotification(activity, handler);
    }

    private void hideCallButton() {
        LinearLayout callButton = activity.findViewById(R.id.LinerLayoutCallButton);
        callButton.setVisibility(View.INVISIBLE);
    }
    private void showCallButton() {
        LinearLayout callButton = activity.findViewById(R.id.LinerLayoutCallButton);
        callButton.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty JSON returns early: no adapter is set and the call button stays hidden.
     */
    private void drawVehicleStatus(final String json) {

        if ((json == null) || (json.isEmpty())) {
            return;
        }

        // Warning information.
        final LE03Param parameter =
                new Gson().fromJson(json, LE03Param.class);

        // Rows keep the order of the parsed warning list.
        final List<VehicleStatus> showLists = new ArrayList<>();

        for (final LE03Param.LE03Warning warning :
                parameter.getWarningInformation().getWarningLists()) {
            showLists.add(createVehicleStatus(warning));
        }

        // Create header item.
        final VehicleStatus header =
                createVehicleStatusHeader(showLists.size());

        // データが1件以上の場合、コールセンター機能表示有効
        if (!showLists.isEmpty()) {
            // The header count is taken before this padding row, so it counts real warnings only.
            // Example: 3 warnings give header "3…", three rows and one empty row (5 items); 1
            // warning gives 2 items with no padding; 0 warnings give the header alone.
            if (showLists.size() > USE_MARGIN_BOTTOM_LIST_SIZE) {
                // Append empty data.
                showLists.add(createEmptyVehicleStatus());
            }
            showCallButton();
        }

        // ヘッダーを先頭に格納
        showLists.add(0, header);

        // Set adapter to view.
        listView.setAdapter(new VehicleStatusListAdapter(showLists));
    }

    /**
     * Only the "AR" language takes the Arabic title and text; all others use English.
     */
    private VehicleStatus createVehicleStatus(final LE03Param.LE03Warning warning) {
        VehicleStatus item = new VehicleStatus(
                warning.getWarningID());

        switch(launcherLanguage) {
            case "AR":
                item.setTitle(warning.getWarningTitleAR());
                item.setDescription(warning.getWarningInfoAR());
                break;

            default:
                item.setTitle(warning.getWarningTitleEN());
                item.setDescription(warning.getWarningInfoEN());
                break;
        }

        // The view is built as label + separator + the time reformatted from yyyyMMddHHmm.
        // Upper-casing in English turns the month abbreviation and the am/pm marker into capitals.
        item.setOccurrenceTime(
                activity.getString(R.string.sgm_warning_notification_occurrence_time)
                + activity.getString(R.string.sgm_warning_notification_occurrence_time_separator)
                +
                DrivingDataUtility.changeDateFormat(
                        warning.getWarningOccurTime(),
                        OCCURRENCE_TIME_FORMAT_JSON,
                        OCCURRENCE_TIME_FORMAT_VIEW).toUpperCase(Locale.ENGLISH));

        // The name is lowered so it matches resource naming; a warning ID "A01" looks up
        // "warning_a01".
        String drawableName =
                (VEHICLE_STATUS_DRAWABLE_PREFIX + warning.getWarningID()).toLowerCase(Locale.ENGLISH);
        // プレフィックス と 警告ID から、対応する画像IDを取得
        int drawableId = activity.getResources()
                .getIdentifier(
                        drawableName,
                        "drawable",
                        activity.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the default image is used. If
        // that is missing too, the ID stays 0.
        if (drawableId == 0) {
            // 警告IDに対応する画像ファイルが存在しない場合、デフォルト画像を指定する
            drawableId = activity.getResources()
                    .getIdentifier(
                            VEHICLE_STATUS_DRAWABLE_DEFAULT,
                            "drawable",
                            activity.getPackageName());
        }
        item.setDrawableId(drawableId);

        return item;
    }

    /**
     * A plain non-header item with null texts and drawable ID 0, bound like a normal row to leave
     * blank space at the end of the list.
     */
    private VehicleStatus createEmptyVehicleStatus() {
        return new VehicleStatus();
    }

    /**
     * Locale.US keeps the count in ASCII digits whatever the device locale. Example: 3 warnings
     * with count text "S" gives title "3S".
     */
    private VehicleStatus createVehicleStatusHeader(
            final int listSize) {
        final String text = String.format(
                Locale.US,
                "%d%s",
                listSize,
                activity.getString(R.string.sgm_warning_notification_warning_count));

        return new VehicleStatusHeader(text);
    }

    /**
     * VehicleStatusViewHolder class.
     */
    class VehicleStatusViewHolder extends RecyclerView.ViewHolder {

        /** Vehicle status occurrence time. */
        TextView vehicleStatusOccurrenceTime;
        /** Vehicle status image. */
        ImageView vehicleStatusImage;
        /** Vehicle status title. */
        TextView vehicleStatusTitle;
        /** Vehicle status description. */
        TextView vehicleStatusDescription;

        /**
         * Constructor.
         *
         * @param itemView item view.
         */
        VehicleStatusViewHolder(final View itemView) {
            // Looks up the four child views once per holder so binding does not search the tree
            // again.
            super(itemView);

            vehicleStatusOccurrenceTime =
                    itemView.findViewById(R.id.VehicleStatusOccurrenceTime);
            vehicleStatusImage =
                    itemView.findViewById(R.id.VehicleStatusImage);
            vehicleStatusTitle =
                    itemView.findViewById(R.id.VehicleStatusTitle);
            vehicleStatusDescription =
                    itemView.findViewById(R.id.VehicleStatusDescription);
        }
    }

    /**
     * VehicleStatusListAdapter class.
     */
    class VehicleStatusListAdapter extends RecyclerView.Adapter<VehicleStatusViewHolder> {

        /** List items. */
        VehicleStatus[] listItems;

        /**
         * Constructor.
         *
         * @param listItems list items
         */
        VehicleStatusListAdapter(final List<VehicleStatus> listItems) {
            // Copies the list into an array, so later changes to the caller's list do not reach
            // the adapter.
            this.listItems = listItems.toArray(new VehicleStatus[listItems.size()]);
        }

        @Override
        public VehicleStatusViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_vehiclestatus, parent, false);
            return new VehicleStatusViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final VehicleStatusViewHolder holder, final int position) {
            final VehicleStatus item = listItems[position];

            // Holders are recycled between header and normal rows, so both branches must set
            // visibility explicitly or a reused holder would keep the other row's state.
            if (item.isHeader()) {
                holder.vehicleStatusOccurrenceTime.setVisibility(View.GONE);
                holder.vehicleStatusImage.setVisibility(View.GONE);
                holder.vehicleStatusDescription.setVisibility(View.GONE);
                // A header shows only its title; time, image and description are removed from
                // layout with GONE.
                holder.vehicleStatusTitle.setText(item.getTitle());

            } else {
                holder.vehicleStatusOccurrenceTime.setVisibility(View.VISIBLE);
                holder.vehicleStatusImage.setVisibility(View.VISIBLE);
                holder.vehicleStatusDescription.setVisibility(View.VISIBLE);
                holder.vehicleStatusOccurrenceTime.setText(item.getOccurrenceTime());
                // The padding row passes 0 here, since it has no drawable set.
                holder.vehicleStatusImage.setImageResource(item.getDrawableId());
                holder.vehicleStatusTitle.setText(item.getTitle());
                holder.vehicleStatusDescription.setText(item.getDescription());
            }
        }

        @Override
        public int getItemCount() {
            return listItems.length;
        }
    }

    /**
     * コールボタンの影を設定するクラス.
     */
    class CallViewShadowProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(final View view, final Outline outline) {
            // The outline runs from (-35, -35) to (width + 35, 0). For a 200 px-wide view that is
            // (-35, -35, 235, 0): a band above the top edge extending 35 px to each side, so the
            // elevation shadow falls mostly above the button.
            final int right = view.getWidth() + CALL_BUTTON_SHADOW_MARGIN;
            final int bottom = 0;

            outline.setRoundRect(CALL_BUTTON_SHADOW_OFFSET_LEFT,
                    CALL_BUTTON_SHADOW_OFFSET_TOP, right, bottom, CALL_BUTTON_SHADOW_RADIUS);
        }
    }

    /**
     * {@link VehicleStatusDataConnector}からのディスパッチ後の振る舞いを記述するクラス。
     */
    private class SendWarningNotificationRequestFromLocalHandler
            extends SendRequestFromLocalHandler {

        /**
         * The callback updates the list and button directly, so the connector must deliver it on
         * the thread that owns these views.
         */
        @Override
        public void onSuccess(final String json) {
            drawVehicleStatus(json);
        }

        /**
         * The failure payload is ignored; the list stays unset and the button hidden.
         */
        @Override
        public void onFailed(final String json) {
            showErrorDialog();
        }
    }
}
