/*
 * Shows the home screen for the signed-in user's vehicle licenses. A ViewPager holds one car image
 * per license, and selecting a page makes that license current and rebuilds the screen.
 * updateScreen clears every service tile and data field, stores the selection, and then either
 * reuses the local function info already fetched or loads it in a LocalAsyncTask.
 * initLocalFunctionIcon then shows a tile for each matching service and may start a warning
 * request and a driving-data request. Each request's handler caches its result per license, and a
 * bit mask shared between them closes the wait dialog once both have finished. A warning push
 * named in the launching intent can pick the first page and open the vehicle status function
 * directly.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataConditions;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataUtility;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusDataConnector;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.data.GL02LocalSv;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.data.LE03Param;
import th.co.fenrano.smartGBOOK.launcher.data.LE04Param;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class HomeFragment extends Fragment {
    /**
     * Cap on the warning count shown in the badge; for example, 150 warnings display as "99".
     */
    private static final int WARNNING_MAX_NUMBER = 99;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageAdapter mHomeAdapter;
    private ViewPager mViewPager;

    private View.OnClickListener mActivityClickListener;

    private TextView mTVCarName;
    private TextView mTVCruisingDistance;
    private TextView mTVFuelValue;
    private TextView mTVOdometer;
    private TextView mTVUpdateDate;
    private TextView mTVFuelUnit;
    private ProgressBar mRemainFuel;
    private TextView mNumberOfWarning;

    /**
     * Bit flags for the two background requests: starting a request clears its bit and its handler
     * sets it again, so FINISHED is 0b11 (3) only when neither request is pending.
     */
    private static byte DRIVING_DATA_FINISHED = 0b1;
    private static byte WARNING_FINISHED = 0b1 << 1;
    private static byte FINISHED = (byte) (DRIVING_DATA_FINISHED | WARNING_FINISHED);
    /**
     * Starts at FINISHED, so with no request in flight nothing is pending. Trace: the driving
     * request starts (3 & ~1 = 2), the warning request starts (2 & ~2 = 0), driving finishes (0 |
     * 1 = 1, dialog stays), warning finishes (1 | 2 = 3, equals FINISHED, stopDialog runs).
     */
    private byte mDownloadStatus = FINISHED;

    /**
     * True when the intent's form parameters hold a WARNING_DISPLAY bundle with a non-empty
     * VCL_IDN_NO. It steers the first page in retrieveLastLicenseIndex and makes
     * initLocalFunctionIcon launch the vehicle status function.
     */
    private boolean mIsContainWarning;

    /**
     * This is used to display the waiting dialog.
     */
    private AlertDialog mDialog = null;

    // Caches the last received warning and driving data per license, so that the cached data
    // is shown when a request fails.
    private Map<String, LE03Param> mWarningCache;
    private Map<String, LE04Param> mDrivingCache;

    /**
     * Kept so updateScreen can tell whether a fetch is still running (to skip it or cancel it),
     * and so onDestroy can cancel it.
     */
    private LocalAsyncTask mTask;

    /**
     * Created only while null, so the same listener, including its isPageChanged flag, is reused
     * if onViewCreated runs again for a new view.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The intent's "formParams" bundle, read in onAttach; retrieveLastLicenseIndex reads its
     * WARNING_DISPLAY bundle again to find the warned license.
     */
    private Bundle mScreenBundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a "formParams" extra there is no warning push to honour, so the warning flag is
        // cleared.
        if (getActivity() == null || getActivity().getIntent() == null
                || !getActivity().getIntent().hasExtra("formParams")) {
            resetWarningPush();
        }
        mScreenBundle = getActivity().getIntent().getBundleExtra("formParams");
        // For example, a VCL_IDN_NO of "" or an absent key leaves the flag false, and any
        // non-empty code sets it true.
        if (mScreenBundle != null && mScreenBundle.containsKey("WARNING_DISPLAY")) {
            mIsContainWarning = !TextUtils.isEmpty(mScreenBundle.getBundle("WARNING_DISPLAY").getString("VCL_IDN_NO",
                    ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mTVCarName = (TextView) view.findViewById(R.id.tv_car_name);
        mTVUpdateDate = (TextView) view.findViewById(R.id.tv_update_date);
        mRemainFuel = (ProgressBar) view.findViewById(R.id.fuel_progress);
        mTVCruisingDistance = (TextView) view.findViewById(R.id.cruising_value);
        mTVFuelValue = (TextView) view.findViewById(R.id.fuel_value);
        mTVFuelUnit = (TextView) view.findViewById(R.id.fuel_unit);
        mTVOdometer = (TextView) view.findViewById(R.id.odometer_value);
        mViewPager = (ViewPager) view.findViewById(R.id.img_car);
        mNumberOfWarning = (TextView) view.findViewById(R.id.number_of_warning);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        Glide.with(this)
                .load(R.drawable.img_service_appointment)
                .into((ImageView) view.findViewById(R.id.service_appointment_bg));

        Glide.with(this)
                .load(R.drawable.img_musaada)
                .into((ImageView) view.findViewById(R.id.musaada_bg));

        Glide.with(this)
                .load(R.drawable.img_road_assistance)
                .into((ImageView) view.findViewById(R.id.road_assistance_bg));

        Glide.with(this)
                .load(R.drawable.img_driving_data)
                .into((ImageView) view.findViewById(R.id.img_driving_data_bg));

        List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
        // With two or more licenses, dot tabs bound to the pager show the current page. With zero
        // or one license, the dots are left as laid out and the car name gets the default top
        // margin from the dimension resource instead.
        if (list != null && list.size() > 1) {
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabDots);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mTVCarName.getLayoutParams();
            params2.topMargin = (int) getResources().getDimension(R.dimen.home_car_image_default_margin_top);
            mTVCarName.setLayoutParams(params2);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no license list. Images are bound here only when every car image
        // file already exists; otherwise onCarImageDownloaded or refresh binds them later.
        mHomeAdapter = new ImageAdapter(null);
        mHomeAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any car image opens the license_information form with action type 5.
                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("license_information"));
                params.putInt("PARAM_ACTION_TYPE", 5);
                ActivityFactory.getInstance().gotoNextForm(getActivity(), params, true);
            }
        });
        mViewPager.setAdapter(mHomeAdapter);

        if (mListener == null) {
            mListener = new ViewPager.OnPageChangeListener() {
                // Links onPageSelected to the idle scroll state, so the screen is rebuilt once
                // after the pager settles on a new page and not during each scroll step.
                private boolean isPageChanged = false;

                @Override
                public void onPageSelected(int position) {
                    // The dialog stays up until stopDialog runs, either from initLocalFunctionIcon
                    // when no request was started or from the request handlers.
                    showDialog();
                    // A position past the end of the license list leaves the current license
                    // unchanged.
                    if ((AppMain.getGBookUser().getLicenseList() != null)
                            && (AppMain.getGBookUser().getLicenseList().size() > position)) {
                        AppMain.setLicenseInfo(AppMain.getGBookUser().getLicenseList().get(position));
                    }
                    isPageChanged = true;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log4z.debug("start");
                    // Only idle after a selection rebuilds the screen and re-enables
                    // pull-to-refresh. Dragging or settling, and idle without a pending selection,
                    // disable it, so a page swipe cannot start a refresh.
                    if (state == ViewPager.SCROLL_STATE_IDLE && isPageChanged) {
                        mSwipeRefreshLayout.setEnabled(true);
                        updateScreen();
                        isPageChanged = false;
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            };
        }
        mViewPager.addOnPageChangeListener(mListener);
        int index = retrieveLastLicenseIndex();
        // When the wanted page is 0, the pager is usually already on it and setCurrentItem would
        // report no selection. onPageSelected is therefore called directly. For other pages,
        // setCurrentItem without animation fires onPageSelected through the listener added above.
        if (index == 0) {
            mListener.onPageSelected(index);
        } else {
            mViewPager.setCurrentItem(index, false);
        }
        // A forced idle event makes the pending selection run updateScreen straight away instead
        // of waiting for a user scroll.
        mListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        if (isImagesDownloaded()) {
            mHomeAdapter.setLicenseList(AppMain.getGBookUser().getLicenseList());
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateScreen();
            }
        });
    }

    /**
     * Called once car images have been downloaded, so the pager can show them.
     */
    public void onCarImageDownloaded() {
        mHomeAdapter.setLicenseList(AppMain.getGBookUser().getLicenseList());
    }

    /**
     * One dialog is built lazily and reused. It cannot be cancelled and its cancel button is
     * hidden, so only stopDialog or onDestroy closes it.
     */
    private void showDialog() {
        Log4z.debug("start");
        if (mDialog == null) {
            final View layout2 = View.inflate(getContext(), R.layout.progress_dialog, null);
            ProgressBar progress = layout2
                    .findViewById(R.id.progress);
            TextView message = layout2
                    .findViewById(com.bumptech.glide.R.id.message);
            Button button = layout2
                    .findViewById(R.id.progress_cancel);
            button.setVisibility(View.GONE);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
            builder2.setView(layout2);
            builder2.setCancelable(false);
            builder2.setTitle(getString(R.string.sgt_net_waitin));
            message.setText(getString(R.string.sgm_do_waiting));
            progress.setIndeterminate(true);

            mDialog = builder2.create();
        }
        mDialog.show();
    }

    /**
     * Also ends the pull-to-refresh spinner, so this single call clears whichever wait indicator
     * the current path showed.
     */
    private void stopDialog() {
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void updateScreen() {
        Log4z.debug("start");
        LicenseInfo info = AppMain.getLicenseInfo();
        // Every tile and vehicle panel is hidden, and each value is reset to "-" or 0, before
        // anything is shown again. A service the new license lacks therefore never keeps the
        // previous license's tile or numbers.
        setVisibilityById(R.id.musaada, View.GONE);
        setVisibilityById(R.id.road_assistance, View.GONE);
        setVisibilityById(R.id.service_appointment, View.GONE);
        setVisibilityById(R.id.driving_data, View.GONE);
        setVisibilityById(R.id.vehicle_area_background, View.GONE);
        setVisibilityById(R.id.info_warning, View.GONE);
        setVisibilityById(R.id.card_content_top_extend_divider, View.GONE);
        setVisibilityById(R.id.info_cruising, View.GONE);
        mTVUpdateDate.setVisibility(View.GONE);
        setVisibilityById(R.id.remain_fuel_info, View.GONE);
        setVisibilityById(R.id.remain_fuel_sign, View.GONE);
        setVisibilityById(R.id.vehicle_divider, View.GONE);
        setVisibilityById(R.id.tv_vehicle_kind_invalid_no_available_service_message, View.GONE);
        findViewById(R.id.info_cruising).setEnabled(false);
        findViewById(R.id.info_fuel).setEnabled(false);
        findViewById(R.id.info_odometer).setEnabled(false);

        mTVUpdateDate.setEnabled(false);
        mTVUpdateDate.setText("-");
        mTVCruisingDistance.setText("-");
        mTVFuelValue.setText("-");
        mTVOdometer.setText("-");
        mRemainFuel.setProgress(0);

        // The selection is saved before any fetch, so it is stored even if later steps return
        // early.
        saveLicenseCodeSelected(info.getInsideCode());
        updateCarInfo(info);

        // Asks the hosting HomeActivity to rebuild its options menu for the newly selected
        // license.
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).invalidateOptionsMenu();
        }

        // Country and brand key, compared with the one of the previously fetched local function info.
        String localTaskInfo = info.getCountryCode() + "-" + info.getBrandCode();

        // Info is reused only when it exists and was fetched for the same country-brand key; for
        // example, switching to a license with another brand code forces a new fetch.
        if (AppMain.getLocalFuncInformation() != null
                && localTaskInfo.equals(AppMain.getBeforeLocalTaskInfo())) {
            // local function info is already fetched.
            Log4z.info("：ローカルサービス情報取得は前回取得済み");
            // A task that is still running will call initLocalFunctionIcon from its onPostExecute,
            // so returning here avoids building the icons twice.
            if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
            initLocalFunctionIcon();
        } else {
            Log4z.info("：ローカルサービス情報取得");
            // should cancel the old task.
            if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
                Log4z.info("：古タスクをキャンセルする");
                mTask.cancel(true);
            }

            // get local service info and icons in the background.
            mTask = new LocalAsyncTask(AppMain.getActivity(), LocalAsyncTask.Kind.GET_LOCAL_FUNCTION,
                    null, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    initLocalFunctionIcon();
                }
            };
            mTask.execute();
        }
        Log4z.debug("end");
    }

    /**
     * Public entry that shows the wait dialog, rebuilds the screen for the current license and
     * rebinds the car images whether or not all files exist.
     */
    public void refresh() {
        showDialog();
        updateScreen();
        mHomeAdapter.setLicenseList(AppMain.getGBookUser().getLicenseList());
    }

    public void showWarnning(String msn) {
        // If the warning is for the license on screen, the vehicle status function is launched at
        // once under a brief dialog.
        if (AppMain.getLicenseInfo().getInsideCode().equals(msn)) {
            showDialog();
            checkWaringPush();
            stopDialog();
        } else {
            // For another license, the warning flag is set and the pager jumps to that license.
            // The forced idle event then runs updateScreen, and initLocalFunctionIcon launches the
            // function once local info is ready. A code that is in no license (index -1) is
            // ignored.
            int index = findLicenseIndex(msn);
            if (index >= 0) {
                mIsContainWarning = true;
                mViewPager.setCurrentItem(index, false);
                mListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        }
    }

    private void updateCarInfo(LicenseInfo info) {
        mTVCarName.setText(info.getCarName());
    }

    public void setActivityClickListener(View.OnClickListener listener) {
        mActivityClickListener = listener;
    }

    private void gotoNextForm(FormItem group) {
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(group);
        ActivityFactory.getInstance().gotoNextForm(getActivity(), params);
    }

    private void initLocalFunctionIcon() {
        Log4z.debug("：start");
        // A pending warning push is handled before any tile. The flag is cleared either way, so
        // the push is acted on only once. When a vehicle status entry exists, no data request is
        // made and the dialog is closed here.
        if (mIsContainWarning) {
            boolean containWarning = checkWaringPush();
            resetWarningPush();
            if (containWarning) {
                stopDialog();
                return;
            }
        }
        // No data request was started, so nothing will close the dialog later
        boolean isAllNotAvailable = true;
        GL02Param gl02Param = AppMain.getLocalFuncInformation();
        if (null != gl02Param) {
            // Each local service is matched by its icon file name turned into a drawable id.
            // getIdentifier returns 0 for a name with no drawable, so unknown icons fall to
            // default and are skipped.
            for (GL02LocalSv localSv : gl02Param.getResult().getLocalSvList()) {
                final String icon = localSv.getIconFileName();
                int iconId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
                switch (iconId) {
                    case R.drawable.sgb_m_bookaservice_are:
                    case R.drawable.sgb_m_bookaservice_bhr:
                        setClickActionForLocalView(R.id.service_appointment, localSv.getLocalFunctionID());
                        continue;
                    case R.drawable.sgb_m_musaada_l:
                        setClickActionForLocalView(R.id.road_assistance, localSv.getLocalFunctionID());
                        continue;
                    case R.drawable.sgb_m_musaada_t:
                        setClickActionForLocalView(R.id.musaada, localSv.getLocalFunctionID());
                        continue;
                    case R.drawable.sgb_m_vehiclestatus_are:
                    case R.drawable.sgb_m_vehiclestatus_bhr:
                    case R.drawable.sgb_m_vehiclestatus_kwt:
                    case R.drawable.sgb_m_vehiclestatus_qat:
                    case R.drawable.sgb_m_vehiclestatus_sau:
                        // The vehicle status and driving-data entries need isVehicleInfoAvailable.
                        // When it is false they show nothing and start no request, and the message
                        // after the loop is shown instead.
                        if (isVehicleInfoAvailable()) {
                            final View view = findViewById(R.id.info_warning);
                            if (view == null) {
                                return;
                            }
                            int id = localSv.getLocalFunctionID();
                            // The warning card gets its click action here but stays hidden;
                            // updateWarningInfo shows it only when the response lists at least one
                            // warning.
                            view.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // As on every launch path in this class,
                                                            // IS_FINISH_LANCHAR is set to false in
                                                            // PREFERENCES_TAB_BUTTONS before the local function
                                                            // starts.
                                                            v.getContext()
                                                                    .getSharedPreferences("PREFERENCES_TAB_BUTTONS", Context.MODE_PRIVATE)
                                                                    .edit()
                                                                    .putBoolean("IS_FINISH_LANCHAR", false)
                                                                    .apply();
                                                            LocalFunction.startLocalFromLauncher(
                                                                    v.getContext(), id);
                                                        }
                                                    }
                            );
                            // The request clears its bit in mDownloadStatus. Setting
                            // isAllNotAvailable to false leaves closing the dialog to the request
                            // handler.
                            requestWarningInfo();
                            isAllNotAvailable = false;
                        }
                        break;
                    case R.drawable.sgb_m_drivingdata_mileage_are:
                    case R.drawable.sgb_m_drivingdata_mileage_bhr:
                    case R.drawable.sgb_m_drivingdata_mileage_kwt:
                    case R.drawable.sgb_m_drivingdata_mileage_qat:
                    case R.drawable.sgb_m_drivingdata_mileage_sau:
                        if (isVehicleInfoAvailable()) {
                            setClickActionForLocalView(R.id.driving_data, localSv.getLocalFunctionID());
                            requestDrivingDataInit();
                            isAllNotAvailable = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Shown whenever the current license fails the vehicle kind and VIN check, even if other
        // service tiles are visible.
        if (!isVehicleInfoAvailable()){
            setVisibilityById(R.id.tv_vehicle_kind_invalid_no_available_service_message, View.VISIBLE);
        }
        if (isAllNotAvailable) {
            stopDialog();
        }
        Log4z.debug("： end");
    }

    /**
     * Returns true at the first vehicle status entry it meets. It launches that function only when
     * vehicle info is available and the warning view exists. With no local info or no such entry
     * it returns false. Non-matching ids fall out of the switch and the loop moves on.
     */
    private boolean checkWaringPush() {
        Log4z.debug("start");
        GL02Param gl02Param = AppMain.getLocalFuncInformation();
        if (null != gl02Param) {
            for (GL02LocalSv localSv : gl02Param.getResult().getLocalSvList()) {
                final String icon = localSv.getIconFileName();
                int iconId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
                switch (iconId) {
                    case R.drawable.sgb_m_vehiclestatus_are:
                    case R.drawable.sgb_m_vehiclestatus_bhr:
                    case R.drawable.sgb_m_vehiclestatus_kwt:
                    case R.drawable.sgb_m_vehiclestatus_qat:
                    case R.drawable.sgb_m_vehiclestatus_sau:
                        if (isVehicleInfoAvailable()) {
                            final View view = findViewById(R.id.info_warning);
                            if (view == null) {
                                return false;
                            }
                            int id = localSv.getLocalFunctionID();
                            getContext().getSharedPreferences("PREFERENCES_TAB_BUTTONS", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("IS_FINISH_LANCHAR", false)
                                    .apply();
                            LocalFunction.startLocalFromLauncher(getContext(), id);
                        }
                        return true;
                }
            }
        }
        return false;
    }

    private void resetWarningPush() {
        mIsContainWarning = false;
    }

    /**
     * Clears the driving-data bit before sending, so the dialog cannot close before this response
     * arrives. The handler sets the bit again.
     */
    private void requestDrivingDataInit() {
        Log4z.debug("start");
        mDownloadStatus &= ~DRIVING_DATA_FINISHED;
        // Set today and selected date to the same value,
        // and set the display mode to monthly.
        Calendar todayDate = DrivingDataUtility.getToday();
        Calendar selectedDate =
                DrivingDataUtility.copyDate(todayDate);

        DrivingDataConditions conditions = new DrivingDataConditions();

        conditions.set(DrivingDataConditions.KEY.TODAY, todayDate);
        conditions.set(DrivingDataConditions.KEY.SELECTED_DATE, selectedDate);

        conditions.set(DrivingDataConditions.KEY.IS_MONTHLY, true);
        SendDrivingDataInitRequestFromLocalHandler drivingDataHandler =
                new SendDrivingDataInitRequestFromLocalHandler();
        Launcher.requestDrivingDataInitFromLocal(getContext(), drivingDataHandler);
    }

    /**
     * A null result, from a failure with no cached value, leaves the "-" placeholders but still
     * enables and shows the vehicle panel.
     */
    private void updateDrivingDataInit(LE04Param result) {
        Log4z.debug("start");
        boolean fuelAvailable = false;
        if (result != null) {
            // The timestamp is formatted as text; if that gives null, every value field keeps its
            // placeholder.
            String dateUpdate = Utility.formatTimeToLicenseUpdated(String.valueOf(result.getTimestamp()));
            if (dateUpdate != null) {
                mTVUpdateDate.setText(
                        getString(R.string.sgt_driving_data_updated_time, dateUpdate));

                if (result.getCruisingDistance() >= 0) {
                    // "%,d" adds locale grouping, so 12345 becomes "12,345" in an English locale.
                    // A negative distance or odometer leaves "-".
                    mTVCruisingDistance.setText(String.format("%,d", result.getCruisingDistance()));
                }
                mTVFuelValue.setText(String.valueOf(result.getAfterFuelConsumption()));
                if (result.getAfterFuelConsumptionUnit() == LE04Param.AfterFuelConsumptionUnitType.LiterPer100km) {
                    mTVFuelUnit.setText(getString(R.string.fuel_unit_liter_per_100km));
                } else {
                    mTVFuelUnit.setText(getString(R.string.fuel_unit));
                }

                if (result.getOdoMeter() >= 0) {
                    mTVOdometer.setText(String.format("%,d", result.getOdoMeter()));
                }

                //Visibility of remainFuel depends on BrandType
                Log4z.debug("BrandType:" + result.getBrandType().name());
                Log4z.debug("RemainFuel:" + result.getRemainFuel());
                // The fuel gauge is shown for the first brand type whatever its value, and for the
                // second only when remaining fuel is above 0. For example, the second brand with 0
                // gets progress 0 and the fuel views go INVISIBLE.
                if ((result.getBrandType() == LE04Param.BrandType.DAIHATSU)
                        || ((result.getBrandType() == LE04Param.BrandType.TOYOTA)
                        && (result.getRemainFuel() > 0))) {
                    mRemainFuel.setProgress(result.getRemainFuel());
                    fuelAvailable = true;
                } else {
                    mRemainFuel.setProgress(0);
                }
            }
        }
        findViewById(R.id.info_cruising).setEnabled(true);
        findViewById(R.id.info_fuel).setEnabled(true);
        findViewById(R.id.info_odometer).setEnabled(true);

        mTVUpdateDate.setEnabled(true);
        mTVUpdateDate.setVisibility(View.VISIBLE);

        setVisibilityById(R.id.info_cruising, View.VISIBLE);
        setVisibilityById(R.id.vehicle_divider, View.VISIBLE);
        if (fuelAvailable) {
            setVisibilityById(R.id.remain_fuel_info, View.VISIBLE);
            setVisibilityById(R.id.remain_fuel_sign, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the fuel views' space in the layout while hiding
            // them.
            setVisibilityById(R.id.remain_fuel_info, View.INVISIBLE);
            setVisibilityById(R.id.remain_fuel_sign, View.INVISIBLE);
        }
        setVisibilityById(R.id.vehicle_area_background, View.VISIBLE);
    }

    /**
     * Receives the driving-data response. On success or failure it fills the vehicle panel, using
     * the cached result when the request fails.
     */
    public class SendDrivingDataInitRequestFromLocalHandler
            extends SendRequestFromLocalHandler {

        public SendDrivingDataInitRequestFromLocalHandler() {
            super();
        }

        @Override
        public void onSuccess(String data) {
            // The JSON response is parsed with Gson into LE04Param and passed to finish, which
            // caches it.
            finish(new Gson().fromJson(data, LE04Param.class));
        }

        @Override
        public void onFailed(String failedReason) {
            finish(null);
        }

        private void finish(LE04Param param) {
            // The cache key is the license current when the response arrives. A failed request
            // shows the last result stored for that license, or null if none.
            if (mDrivingCache == null) {
                mDrivingCache = new HashMap<>();
            }
            if (param == null) {
                param = mDrivingCache.get(AppMain.getLicenseInfo().getInsideCode());
            } else {
                mDrivingCache.put(AppMain.getLicenseInfo().getInsideCode(), param);
            }
            updateDrivingDataInit(param);
            // Sets this request's bit; the dialog closes only if the warning bit is set too.
            mDownloadStatus |= DRIVING_DATA_FINISHED;
            if (mDownloadStatus == FINISHED) {
                stopDialog();
            }
        }
    }

    /**
     * request warning info
     */
    private void requestWarningInfo() {
        Log4z.debug("start");
        // Clears the warning bit before sending, so the dialog waits for this response as well.
        // The connector is given the app language before the request.
        mDownloadStatus &= ~WARNING_FINISHED;
        VehicleStatusDataConnector instance = VehicleStatusDataConnector.getInstance();
        instance.setLauncherLanguage(AppMain.getAppLanguageCode());

        SendWarningNotificationRequestFromLocalHandler warningHandler = new SendWarningNotificationRequestFromLocalHandler();
        instance.requestWarningNotification(getActivity(), warningHandler);
    }

    /**
     * Receives the warning response and shares the per-license caching and dialog logic of the
     * driving-data handler.
     */
    private class SendWarningNotificationRequestFromLocalHandler
            extends SendRequestFromLocalHandler {

        @Override
        public void onSuccess(String data) {
            // Only a non-null, non-empty response is parsed into LE03Param and handed to finish.
            if (data != null && !data.isEmpty()) {
                finish(new Gson().fromJson(data, LE03Param.class));
            }
        }

        @Override
        public void onFailed(String failedReason) {
            finish(null);
        }

        private void finish(LE03Param param) {
            // On failure, falls back to the last warning result cached for the license current
            // now, which may be null.
            if (mWarningCache == null) {
                mWarningCache = new HashMap<>();
            }
            if (param == null) {
                param = mWarningCache.get(AppMain.getLicenseInfo().getInsideCode());
            } else {
                mWarningCache.put(AppMain.getLicenseInfo().getInsideCode(), param);
            }
            updateWarningInfo(param);
            mDownloadStatus |= WARNING_FINISHED;
            if (mDownloadStatus == FINISHED) {
                stopDialog();
            }
        }
    }

    /**
     * Shows the warning card and divider only for a non-empty warning list. A null result, missing
     * info or empty list leaves them hidden, as updateScreen left them.
     */
    private void updateWarningInfo(LE03Param result) {
        Log4z.debug("start");
        if ((result != null) && (result.getWarningInformation() != null)
                && (result.getWarningInformation().getWarningList() != null)
                && (result.getWarningInformation().getWarningList().size() > 0)) {
            setVisibilityById(R.id.info_warning, View.VISIBLE);
            setVisibilityById(R.id.card_content_top_extend_divider, View.VISIBLE);
            int num = result.getWarningInformation().getWarningList().size();
            mNumberOfWarning.setText(Integer.toString((num > WARNNING_MAX_NUMBER) ? WARNNING_MAX_NUMBER : num));
        }
    }

    /**
     * True only when the current license has vehicle kind 11 and a non-empty VIN.
     */
    private boolean isVehicleInfoAvailable() {
        return AppMain.getLicenseInfo().getVehicleKind() == 11
                && !TextUtils.isEmpty(AppMain.getLicenseInfo().getVin());
    }

    /**
     * Always makes the tile visible when its view exists. The launch action is attached only when
     * a function id is given, so a null id leaves a visible tile with no click action.
     */
    private void setClickActionForLocalView(int resId, @Nullable final Integer localFunctionId) {
        View view = setVisibilityById(resId, View.VISIBLE);
        if (view != null && localFunctionId != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().getSharedPreferences("PREFERENCES_TAB_BUTTONS", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("IS_FINISH_LANCHAR", false)
                            .apply();
                    LocalFunction.startLocalFromLauncher(v.getContext(), localFunctionId);
                }
            });
        }
    }

    /**
     * Returns the view so a caller can attach more to it, or null when the fragment has no view or
     * the id is not found.
     */
    private View setVisibilityById(int resId, @Visibility int visibility) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visibility);
            return view;
        }
        return null;
    }

    /**
     * Returns null when the fragment currently has no view, for example before onCreateView has
     * returned.
     */
    @Nullable
    private <T extends View> T findViewById(int resId) {
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(resId);
    }

    /**
     * Order of choice: the license named in the warning push, then the saved selection, then page
     * 0. Example with licenses [A, B, C]: a warning for C gives 2. A warning code matching none
     * clears the flag and falls back to the saved code, so B gives 1. With nothing found, the
     * result is 0.
     */
    private int retrieveLastLicenseIndex() {
        String selectedLicense = "";
        int index = -1;
        if (getActivity() != null) {
            selectedLicense = Utility.getLicenseCodeSelected(getActivity());
            if (mIsContainWarning) {
                index = findLicenseIndex(mScreenBundle.getBundle("WARNING_DISPLAY").getString("VCL_IDN_NO", ""));
                if (index >= 0) {
                    return index;
                }
                resetWarningPush();
                selectedLicense = Utility.getLicenseCodeSelected(getActivity());
            }
            index = findLicenseIndex(selectedLicense);
        }
        Log4z.debug("license " + selectedLicense);
        return (index < 0) ? 0 : index;
    }

    /**
     * Returns -1 for a null or empty code, a null list or no match. With duplicate inside codes
     * the first index wins.
     */
    private int findLicenseIndex(String code) {
        List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
        if (code != null && code.length() > 0 && list != null) {
            for (int i = 0; i < list.size(); i++) {
                Log4z.debug("inside code " + list.get(i).getInsideCode());
                if (code.equals(list.get(i).getInsideCode())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Writes the code to two preference files; the second also records the user id with it.
     */
    private void saveLicenseCodeSelected(String insideCode) {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE).edit();
        editor.putString("licenseSelected", insideCode);
        editor.apply();

        editor = getContext().getSharedPreferences("SMGB_Before_Select_License", Context.MODE_PRIVATE).edit();
        editor.putString("userId", AppMain.getGBookUser().getUserId());
        editor.putString("licenseSelected", insideCode);
        editor.apply();
    }

    /**
     * A null license list counts as downloaded, and licenses with no image path are skipped. Any
     * path whose file is missing returns false; for example, two licenses with one file absent
     * give false.
     */
    private boolean isImagesDownloaded() {
        if (AppMain.getGBookUser().getLicenseList() == null) {
            return true;
        }

        for (LicenseInfo license : AppMain.getGBookUser().getLicenseList()) {
            String path = license.getCarImagePath();
            if (path == null || path.isEmpty()) {
                continue;
            }

            if (!GPictureBase.isExistFile(getContext(), path)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        Log4z.debug("start");
        super.onDestroy();
        // Closes the dialog so it does not outlive the fragment.
        stopDialog();
        // A local function task still running must not build icons on a fragment without a context.
        if (mTask != null) {
            mTask.cancel(false);
        }
    }

    /**
     * Restricts setVisibilityById's argument to VISIBLE, INVISIBLE or GONE. It is checked at
     * source level only, since the retention is SOURCE.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Visibility {
    }
}
