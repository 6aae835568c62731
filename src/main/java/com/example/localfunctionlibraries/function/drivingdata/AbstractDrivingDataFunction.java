/*
 * Builds and drives the driving-data chart screen: the constructor inflates the shared layout and
 * toolbar, and onCreate wires the monthly/yearly toggle, the previous/next period buttons and the
 * chart-type buttons before loading the default chart. Shared state is today, selectedDate, the
 * mode (held only as the selected flag of the Monthly button), currentChartView and responseBody,
 * the last parsed response. Any period or mode change goes through loadChartView(true), which
 * sends the current conditions through DrivingDataConnector. The inner handler's onSuccess parses
 * the JSON into responseBody and draws it. A chart-type change redraws from the cached
 * responseBody without a new request, and subclasses choose the default button and chart class.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;
import com.example.localfunctionlibraries.function.AbstractFunction;
import com.example.localfunctionlibraries.function.data.LE02Param;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingData;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataChartView;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataConditions;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataRecord;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataUtility;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingTimeChartView;
import com.example.localfunctionlibraries.function.drivingdata.chart.FuelAverageChartView;
import com.example.localfunctionlibraries.function.drivingdata.chart.MileageChartView;
import com.example.localfunctionlibraries.launcher.SendRequestFromLocalHandler;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Locale;

/**
 * 走行データ情報機能の抽象クラス.
 */
public abstract class AbstractDrivingDataFunction extends AbstractFunction implements DrivingDataFunction {

    /** 燃費平均表示有無 */
    private static final boolean USE_DRIVING_DATA_FUEL_AVERAGE = false;

    /** 現在日付 */
    private Calendar today;
    /** 選択日付 */
    private Calendar selectedDate;
    /** グラフ表示（受信データ） */
    private LE02Param responseBody;

    /** 使用状況コード 走行距離 */
    protected int mileageUsageCode = 0;
    /** 使用状況コード 走行時間 */
    protected int drivingTimeUsageCode = 0;

    /** 現在のグラフViewリスナー */
    private DrivingDataChartView currentChartView;

    /**
     * コンストラクタ（UI共通部分を設定）.
     * @param activity ビューを設定するアクティビティ
     */
    public AbstractDrivingDataFunction(Activity activity) {
        super(activity);
        // UI共通部分
        activity.setContentView(R.layout.driving_data_layout);
        ((AbstractLocalContentsActivity) activity).initToolBar(R.string.sgt_driving_data);
    }

    /**
     * Stores the codes that the mileage and driving-time button listeners send through
     * sendUsageFromLocal; both stay 0 until this is called.
     */
    @Override
    public void setUsageCode(int mileageUsageCode, int drivingTimeUsageCode) {
        this.mileageUsageCode = mileageUsageCode;
        this.drivingTimeUsageCode = drivingTimeUsageCode;
    }

    @Override
    public void onCreate() {
        // Order matters: today and selectedDate must exist before the period label, the
        // next-button check and getConditions read them. initMonthlyOrYearly must run before
        // initTermButtonsStyle, because isMonthly reads the Monthly button's selected flag.
        initToday();
        hideFuelAverage();
        initChartButtonsStyle();
        initMonthlyOrYearly();
        initTermButtonsStyle();
        initTotalLabelStyle();
        // Runs last because its first load requests data using conditions built from the state set
        // up above.
        initChartView();
    }

    /**
     * 指定したレイアウトのビューを解放してレイアウトを再セットする
     * @param viewId 配置先のレイアウトのID
     * @param layoutResourceId 動的にセットするレイアウトID
     */
    private void setLayout(int viewId, int layoutResourceId) {
        // If the target container is not in the inflated layout, only a log line is written and
        // the chart area keeps its old content.
        LinearLayout layout = (LinearLayout)activity.findViewById(viewId);
        if (layout == null) {
            Log.d(LOG_TAG, String.format(Locale.US, "ビューが配置されていないため何もしない：%d", viewId));
            return;
        }

        Log.d(LOG_TAG, String.format(Locale.US, "ビューを解放してレイアウトを再セット：%d", layoutResourceId));
        // Clearing first makes the newly inflated chart layout replace the previous chart instead
        // of being stacked under it.
        layout.removeAllViews();
        activity.getLayoutInflater().inflate(layoutResourceId, layout);
    }

    /**
     * 初期表示をセット.
     */
    private void initToday() {
        // 今日の日付を取得
        today = DrivingDataUtility.getToday();
        // 選択日付用に今日の日付をコピー
        selectedDate = DrivingDataUtility.copyDate(today);
    }

    /**
     * 燃費平均ボタンの表示有無を設定.
     */
    private void hideFuelAverage() {
        // The constant is false, so the fuel-average button is always hidden here.
        // FuelAverageFunction can still show that chart, because its default selection goes
        // through selectChartButton and selectChartView rather than a tap.
        if (USE_DRIVING_DATA_FUEL_AVERAGE) {
            return;
        } else {
            // 燃費平均ボタンを非表示
            activity.findViewById(R.id.DrivingDataButtonFuelAverage).setVisibility(View.GONE);
        }
    }

    /** 「月間」か「年間」かの初期状態（月間）をセット */
    private void initMonthlyOrYearly() {
        // 「月間」デフォルト時の選択状態を設定
        selectMonthly(true);
        // These selected flags are the mode state itself: isMonthly, setSelectedDateString and
        // controlNextButton all read them.
        selectYearly(false);
        // Must follow the flag changes, since the bold or normal typeface is taken from each
        // button's current selected flag.
        switchMonthlyOrYearlyStyle();

        // 「月間」ボタンのリスナーを設定
        View button = activity.findViewById(R.id.DrivingDataButtonMonthly);
        // Reacts on ACTION_DOWN rather than on a click. Returning true for every event consumes
        // the whole gesture.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされ、選択されたボタンでない場合のみ実行
                int id = view.getId();
                // A tap on the mode that is already selected is ignored, so it neither refetches
                // nor re-clamps the date.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isButtonSelecetd(id)) {
                    // 「月間」⇔「年間」の選択状態を切り替え
                    selectMonthly(true);
                    // After switching to monthly, selectedDate is clamped to today if it lies
                    // later. The label, the chart request and the next-button state are then
                    // refreshed in that order, all for the new mode.
                    selectYearly(false);

                    // 選択日付を調整
                    adjustSelectedDate();
                    // スタイルを切り替え
                    switchMonthlyOrYearlyStyle();
                    // 選択単位の日付表示を変更
                    setSelectedDateString();
                    // グラフを再表示
                    reloadChartView();
                    // 期間の次へボタン制御
                    controlNextButton();
                }
                return true;
            }
        });

        // 「年間」ボタンのリスナーを設定
        button = activity.findViewById(R.id.DrivingDataButtonYearly);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされ、選択されたボタンでない場合のみ実行
                int id = view.getId();
                // Same guard as for Monthly: only a press on the unselected Yearly button switches
                // the mode.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isButtonSelecetd(id)) {
                    // 「月間」⇔「年間」の選択状態を切り替え
                    selectMonthly(false);
                    // The yearly switch does not clamp the date. It refreshes the label, reloads
                    // data for the yearly target type and rechecks whether Next may be enabled.
                    selectYearly(true);


                    // スタイルを切り替え
                    switchMonthlyOrYearlyStyle();
                    // 選択単位の日付表示を変更
                    setSelectedDateString();
                    // グラフを再表示
                    reloadChartView();
                    // 期間の次へボタン制御
                    controlNextButton();
                }
                return true;
            }
        });
    }

    /**
     * 期間の「前へ」「次へ」ボタンのリスナーを設定.
     */
    private void initTermButtonsStyle() {
        // 「前へ」ボタンのリスナーを設定
        View button = activity.findViewById(R.id.DrivingDataButtonPrevious);
        // Previous has no lower bound: each press moves selectedDate back one month or one year
        // depending on the mode, then reloads and re-enables Next if the step made room.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされた場合のみ実行
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 選択日付を1月/年「前」へ
                    addSelectedDate(-1);
                    // 選択単位の日付表示を変更
                    setSelectedDateString();
                    // グラフを再表示
                    reloadChartView();
                    // 期間の次へボタン制御
                    controlNextButton();
                }
                return true;
            }
        });


        // 「次へ」ボタンのリスナーを設定
        button = activity.findViewById(R.id.DrivingDataButtonNext);
        // A disabled view does not pass touches to its OnTouchListener, so controlNextButton is
        // what keeps Next from stepping past the current period.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされた場合のみ実行
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 選択日付を1月/年「次」へ
                    addSelectedDate(1);
                    // 選択単位の日付表示を変更
                    setSelectedDateString();
                    // グラフを再表示
                    reloadChartView();
                    // 期間の次へボタン制御
                    controlNextButton();
                }
                return true;
            }
        });

        // 選択単位の日付表示を変更
        setSelectedDateString();
        // 期間の次へボタン制御
        controlNextButton();
    }

    /**
     * グラフ選択ボタンのイベントリスナーを設定.
     */
    private void initChartButtonsStyle() {
        // 走行距離、走行時間、燃費平均のうち、デフォルトを選択
        selectChartButton(getDefaultChartButtonId());

        // 「走行距離」ボタンのリスナーを設定
        View button = activity.findViewById(R.id.DrivingDataButtonMileage);
        // Sends the mileage usage code before switching. selectChartView reuses the cached
        // response, so the period's data is not fetched again.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされ、選択されたボタンでない場合のみ実行
                int id = view.getId();
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isButtonSelecetd(id)) {
                    // 使用状況送信
                    sendUsageFromLocal(mileageUsageCode);
                    // スタイルを切り替え
                    selectChartButton(id);
                    // グラフを切り替え
                    selectChartView(MileageChartView.class);
                }
                return true;
            }
        });

        // 「走行時間」ボタンのリスナーを設定
        button = activity.findViewById(R.id.DrivingDataButtonDrivingTime);
        // Same as mileage but with drivingTimeUsageCode and the driving-time chart class.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされ、選択されたボタンでない場合のみ実行
                int id = view.getId();
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isButtonSelecetd(id)) {
                    // 使用状況送信
                    sendUsageFromLocal(drivingTimeUsageCode);
                    // スタイルを切り替え
                    selectChartButton(id);
                    // グラフを切り替え
                    selectChartView(DrivingTimeChartView.class);
                }
                return true;
            }
        });

        // 「燃費平均」ボタンのリスナーを設定
        button = activity.findViewById(R.id.DrivingDataButtonFuelAverage);
        // Unlike the other two chart buttons, this one sends no usage code.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // クリックされ、選択されたボタンでない場合のみ実行
                int id = view.getId();
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isButtonSelecetd(id)) {
                    // スタイルを切り替え
                    selectChartButton(id);
                    // グラフを切り替え
                    selectChartView(FuelAverageChartView.class);
                }
                return true;
            }
        });
    }

    /**
     * 総計ラベルのデフォルト設定.
     */
    private void initTotalLabelStyle() {
        ((TextView)activity.findViewById(R.id.DrivingDataTotalType)).setText("");
        ((TextView)activity.findViewById(R.id.DrivingDataTotalValue)).setText("");
        ((TextView)activity.findViewById(R.id.DrivingDataTotalUnit)).setText("");
    }

    /**
     * 「月間」「年間」ボタンのスタイルを切り替え.
     */
    private void switchMonthlyOrYearlyStyle() {
        // Both buttons are restyled on every call, so the previously selected one returns to the
        // default typeface.
        Button button = (Button) activity.findViewById(R.id.DrivingDataButtonMonthly);
        setMonthlyOrYearlyStyle(button);
        button = (Button) activity.findViewById(R.id.DrivingDataButtonYearly);
        setMonthlyOrYearlyStyle(button);
    }

    /**
     * ボタン表示の「月間」か「年間」のスタイルを設定.
     * @param button 対象のボタン
     */
    private void setMonthlyOrYearlyStyle(Button button) {
        boolean selected = button.isSelected();
        button.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    /**
     * 選択単位の日付表示をセット.
     */
    private void setSelectedDateString() {
        // The label shows only the month or only the year of selectedDate, chosen by the current
        // mode.
        String date = isMonthly() ? DrivingDataUtility.formatMonth(selectedDate) : DrivingDataUtility
            .formatYear(selectedDate);
        ((TextView)activity.findViewById(R.id.DrivingDataSelectedText)).setText(date);
    }

    /**
     * 期間の次へボタン制御.
     * 選択日付の次の期間が、本日より先の場合は「次へ」ボタンを無効化する。
     */
    private void controlNextButton() {
        // Called after every period or mode change, because the allowed range depends on both
        // selectedDate and the mode.
        boolean enabled = isMonthly() ? isEnabledNextButtonByMonthly() : isEnabledNextButtonByYearly();
        activity.findViewById(R.id.DrivingDataButtonNext).setEnabled(enabled);
    }

    /**
     * 次へボタン制御判定（月間モード）.
     * @return true:Enable false:Disable
     */
    private boolean isEnabledNextButtonByMonthly() {
        // 選択日付を1月進める
        Calendar nextDate = DrivingDataUtility.copyDate(selectedDate);
        // Works on a copy so selectedDate itself is not moved. Calendar.add rolls over the year,
        // so adding a month to the year's last month gives the next year's first month.
        nextDate.add(Calendar.MONTH, 1);
        // Calendar.compareTo compares instants. If selectedDate is exactly one month before today,
        // nextDate equals today and Next stays enabled. If selectedDate is today, nextDate is a
        // month ahead and Next is disabled.
        return today.compareTo(nextDate) >= 0;
    }

    /**
     * 次へボタン制御判定（年間モード）.
     * @return true:Enable false:Disable
     */
    private boolean isEnabledNextButtonByYearly() {
        // 選択日付を1年進める
        Calendar nextDate = DrivingDataUtility.copyDate(selectedDate);
        nextDate.add(Calendar.YEAR, 1);
        // Only the year fields are compared. If the selected year is one below today's, the next
        // year equals today's and Next is enabled; in today's year it is disabled, whatever the
        // month and day.
        return today.get(Calendar.YEAR) >= nextDate.get(Calendar.YEAR);
    }

    /**
     * 「月間」をセット.
     * @param flag true:選択状態にする false:選択状態を解除する
     */
    private void selectMonthly(boolean flag) {
        // Writes the mode state directly onto the view; no separate field holds it.
        activity.findViewById(R.id.DrivingDataButtonMonthly).setSelected(flag);
    }


    /**
     * 「年間」をセット.
     * @param flag true:選択状態にする false:選択状態を解除する
     */
    private void selectYearly(boolean flag) {
        activity.findViewById(R.id.DrivingDataButtonYearly).setSelected(flag);
    }

    /**
     * 月間か年間か判定.
     * @return true:月間 false:年間
     */
    private boolean isMonthly() {
        // The mode is read back from the Monthly button on each call, so it always matches what
        // the UI shows.
        return activity.findViewById(R.id.DrivingDataButtonMonthly).isSelected();
    }

    /**
     * 選択日付を加算.
     * @param amount 加算する値（引く場合は負）
     */
    private void addSelectedDate(int amount) {
        // Mutates selectedDate in place. Calendar.add keeps the day within the target month, so
        // adding one month to the 31st gives the last day of a 30-day month.
        if (isMonthly()) {
            // 「月間」の場合は月を加算
            selectedDate.add(Calendar.MONTH, amount);
        } else {
            // 「年間」の場合は年を加算
            selectedDate.add(Calendar.YEAR, amount);
        }
    }

    /**
     * 選択日付の調整（本日より未来を選択できないようにする）.
     */
    private void adjustSelectedDate() {
        // 選択日付が今日を超えている場合は今日に補正
        if (today.compareTo(selectedDate) < 0) {
            // The comparison uses full instants, so selectedDate is replaced by a fresh copy of
            // today whenever it is later than today.
            selectedDate = DrivingDataUtility.copyDate(today);
        }
    }

    /**
     * 走行データ情報機能のパラメータを取得.
     * @return 走行データ情報機能のパラメータ
     */
    private DrivingDataConditions getConditions() {
        // A new conditions object is built on each call, so each request and each redraw captures
        // the mode at that moment. The mode is stored as a Boolean value.
        DrivingDataConditions conditions = new DrivingDataConditions();
        conditions.set(DrivingDataConditions.KEY.TODAY, today);
        conditions.set(DrivingDataConditions.KEY.SELECTED_DATE, selectedDate);
        conditions.set(DrivingDataConditions.KEY.IS_MONTHLY, new Boolean(isMonthly()));
        return conditions;
    }

/* 走行データ　グラフ表示 */

    /**
     * 走行データ情報グラフ表示の初期表示（デフォルトのグラフ表示）.
     */
    private void initChartView() {
        // 初期表示のリスナーを取得
        currentChartView = DrivingDataChartView.Factory.getInstance(activity, getDefaultChartViewClass());
        // If the factory gives no chart view for the default class, nothing is inflated or
        // requested, and currentChartView stays null.
        if (currentChartView != null) {
            // グラフ表示を変更・描画
            loadChartView(true);
        }
    }

    /**
     * 走行データ情報グラフ表示の選択処理.
     * @param targetViewClass 表示するグラフビューのクラス
     */
    private void selectChartView(Class targetViewClass) {
        // 選択したグラフ表示のリスナーを取得
        currentChartView = DrivingDataChartView.Factory.getInstance(activity, targetViewClass);
        // currentChartView is replaced before the null check, so a null result leaves it null.
        // drawChartView and drawTotalLabel then return early until another chart is selected.
        if (currentChartView != null) {
            // グラフ表示を変更・描画
            loadChartView(false);
        }
    }

    /**
     * 走行データ情報グラフ表示の変更処理.
     * @param request データリクエストの有無 true:リクエストする false:リクエストしない
     */
    private void loadChartView(boolean request) {
        // グラフ表示ビューをレイアウトに読み込み
        int layoutId = currentChartView.getChartViewLayoutId();
        // The chart layout is re-inflated and initialized before any data arrives, so during a
        // request the chart shows whatever initChartView sets up.
        setLayout(R.id.LinearLayoutDrivingDataChart, layoutId);
        // グラフ表示ビューを初期化
        currentChartView.initChartView();

        // With true, data is fetched and drawn later by the handler. With false, the chart is
        // redrawn at once from responseBody under the current conditions, and totals come from the
        // chart view.
        if (request) {
            // データ要求
            requestChartData();
        } else {
            // 既存データでチャート表示
            drawChartView(getConditions());
            // 既存データで総計を表示
            drawTotalLabel();
        }
    }

    /**
     * 走行データ情報グラフ表示の再読み込み処理.
     */
    private void reloadChartView() {
        // データ再取得してグラフ情報を変更
        loadChartView(true);
    }

    /**
     * 走行データを要求.
     */
    private void requestChartData() {
        // One conditions snapshot goes to both the handler and the connector. The response is
        // therefore drawn against the conditions it was requested with, even if the user has
        // changed the mode since.
        DrivingDataConditions conditions = getConditions();

        // A new handler is made for each request, so each one keeps its own conditions.
        SendDrivingDataRequestFromLocalHandler handler = new SendDrivingDataRequestFromLocalHandler();
        handler.setConditions(conditions);
        // The connector is a shared singleton that keeps the conditions between these calls;
        // setConditions must run before requestDrivingData.
        DrivingDataConnector connector = DrivingDataConnector.getInstance();
        connector.setConditions(conditions);
        connector.requestDrivingData(activity, handler);
    }

    /**
     * Handlerクラス.
     */
    public class SendDrivingDataRequestFromLocalHandler extends SendRequestFromLocalHandler {

        /** 走行データ情報機能のパラメータ */
        private DrivingDataConditions conditions;

        /**
         * 走行データ情報機能のパラメータをセット.
         * @param conditions 走行データ情報機能のパラメータ
         */
        public void setConditions(DrivingDataConditions conditions) {
            // These are the conditions captured when the request was made; onSuccess draws with
            // them.
            this.conditions = conditions;
        }

        /**
         * On failure responseBody keeps its previous value, so a later chart-type switch can still
         * redraw older data if its target type matches. Only the total labels are blanked.
         */
        @Override
        public void onFailed(String errorMsg) {
            // エラーメッセージ表示
            showErrorDialog();
            // 総計部分を初期化
            initTotalLabelStyle();
        }

        /**
         * Parses and draws with the request-time conditions, then fills the totals from the chart
         * view.
         */
        @Override
        public void onSuccess(String response) {

            // チャート表示
            drawChartView(conditions, response);
            // 総計を表示
            drawTotalLabel();
        }
    }

    @Override
    protected int getDefaultErrorMessageId() {
        // The string resource this function returns as its default error message.
        return R.string.sgm_err_driving_data;
    }

    /* チャート表示 */

    /**
     * チャート表示.
     * @param conditions 走行データ情報機能のパラメータ
     * @param json JSON
     */
    private void drawChartView(DrivingDataConditions conditions, String json) {

        // リスナーがない場合は何もしない
        if (currentChartView == null) {
            // Without a chart view the response is not even parsed, so responseBody keeps its
            // older content.
            return;
        }

        // レスポンスデータがある場合のみ値を設定
        if (json == null || json.isEmpty()) {
            // An empty or null body leaves responseBody and the chart unchanged. onSuccess still
            // calls drawTotalLabel afterwards.
            return;
        }

        // JSONからオブジェクトに変換
        responseBody = new Gson().fromJson(json, LE02Param.class);

        // チャートを描画
        drawChartView(conditions);
    }

    /**
     * チャート表示.
     * @param conditions 走行データ情報機能のパラメータ
     */
    private void drawChartView(DrivingDataConditions conditions) {

        // This happens when a chart-type switch redraws before any response has been parsed.
        if (responseBody == null) {
            return;
        }
        // A mismatch happens, for example, when a yearly request failed and responseBody still
        // holds monthly data; drawing it would misread months as days.
        if (!conditions.isSameTargetType(responseBody.getTargetType())) {
            // 対象種別（月間/年間）が異なる場合は描画しない
            return;
        }

        // 入力データを格納
        DrivingData data = new DrivingData(conditions);
        // Each cruising entry becomes a record of the class the current chart view asks for. The
        // monthly flag controls how the entry's date is read.
        for (LE02Param.LE02Cruising cruising : responseBody.getCruisingList()) {
            data.addRecord(DrivingDataRecord.getInstance(cruising, currentChartView.getRecordClass(),
                    conditions.isMonthly()));
        }

        // チャート表示
        currentChartView.drawChartView(data);
    }

    /**
     * 総計ラベル描画.
     */
    private void drawTotalLabel() {
        // リスナーがない場合は何もしない
        if (currentChartView == null) {
            // The totals come from the chart view, so they reflect its last drawChartView call
            // rather than the raw response.
            return;
        }

        ((TextView)activity.findViewById(R.id.DrivingDataTotalType)).setText(currentChartView.getTotalYType());
        ((TextView)activity.findViewById(R.id.DrivingDataTotalValue)).setText(currentChartView.getTotalYValue());
        ((TextView)activity.findViewById(R.id.DrivingDataTotalUnit)).setText(currentChartView.getYAxisUnit());
    }

    /**
     * デフォルトで選択されているグラフ選択ボタンのIDを返却する.
     * @return ボタンID
     */
    protected abstract int getDefaultChartButtonId();


    /**
     * デフォルトで選択されているグラフ選択ボタンのクラスを返却する.
     * @return グラフビュークラス
     */
    protected abstract Class getDefaultChartViewClass();

    /**
     * グラフ選択ボタンのスタイルを設定する.
     * @param id 対象ボタンのID
     */
    private void selectChartButton(int id) {
        // Clearing all three before setting one leaves exactly one chart button selected when the
        // id is one of those three.
        resetChartButtons();
        setChartButtonStyle(id, true);
    }

    /**
     * グラフ選択ボタンのスタイルをリセットする.
     */
    private void resetChartButtons() {
        setChartButtonStyle(R.id.DrivingDataButtonMileage, false);
        setChartButtonStyle(R.id.DrivingDataButtonDrivingTime, false);
        setChartButtonStyle(R.id.DrivingDataButtonFuelAverage, false);
    }

    /**
     * ボタン表示のスタイルを設定する.
     * @param id 対象ボタンのID
     * @param flag true:選択状態にする false:選択状態を解除する
     */
    private void setChartButtonStyle(int id, boolean flag) {
        // The selected flag serves both as the visual state and as the repeat-tap guard read by
        // isButtonSelecetd.
        activity.findViewById(id).setSelected(flag);
    }

    /**
     * ボタン選択判定.
     * @param id 対象ボタンのID
     * @return true:選択されている false:選択されていない
     */
    private boolean isButtonSelecetd(int id) {
        return activity.findViewById(id).isSelected();
    }

}
