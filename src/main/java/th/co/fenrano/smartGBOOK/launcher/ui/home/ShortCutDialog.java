/*
 * Shows a dialog with a three-column grid of shortcuts built from the app's local function list,
 * and passes each tap to a click listener the caller supplies. initShortCutList turns each local
 * service whose icon name resolves to a known drawable into a shortcut item. It puts the
 * driving-data entry first when the vehicle qualifies, and pads the list to four cells. onCreate
 * sets the dialog style before onCreateView inflates the layout and wires up the adapter.
 * GridSpacingItemDecoration adds per-column and per-row gaps that assume the same three-column
 * span.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;
import th.co.fenrano.smartGBOOK.launcher.data.GL02LocalSv;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;

public class ShortCutDialog extends DialogFragment {
    /**
     * Optional listener set through setDialogItemClickListener; while it is null, a tap only
     * dismisses the dialog.
     */
    private View.OnClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the inflated layout is drawn, without the
            // default dialog frame around it.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View rootView = inflater.inflate(R.layout.form_shortcut_layout, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycle_view);
        ShortCutAdapter shortCutAdapter = new ShortCutAdapter(initShortCutList());
        // The span of 3 must match SPAN_COUNT in GridSpacingItemDecoration, or the column spacing
        // lands on the wrong cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration());
        recyclerView.setAdapter(shortCutAdapter);
        shortCutAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The tapped item view is passed on as is, and the listener runs before dismiss,
                // while the dialog is still showing.
                if (mListener != null) mListener.onClick(v);
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Builds the items in service-list order, except driving data, which goes to the front;
     * services whose icon matches no case are skipped.
     */
    private List<ShortCutAdapter.ShortCutItem> initShortCutList() {
        List<ShortCutAdapter.ShortCutItem> shortCutItems = new ArrayList<>();
        GL02Param localFuncInfo = AppMain.getLocalFuncInformation();
        if (localFuncInfo != null) {
            // Only the outer object is null-checked; the result and its service list are used
            // without checks.
            List<GL02LocalSv> localSvList = localFuncInfo.getResult().getLocalSvList();
            for (GL02LocalSv localSv : localSvList) {
                String iconFileName = localSv.getIconFileName();
                // getIdentifier returns 0 when no drawable has that name, and 0 matches no case
                // below, so such a service adds nothing.
                int resId = getResources().getIdentifier(iconFileName, "drawable", getContext().getPackageName());
                switch (resId) {
                    case R.drawable.sgb_m_musaada_l:
                        shortCutItems.add(new ShortCutAdapter.ShortCutItem(R.drawable.ic_shortcut_road_assistance, R.string.kwt_msd_title_l, R.id.road_assistance, localSv.getLocalFunctionID()));
                        break;
                    case R.drawable.sgb_m_musaada_t:
                        shortCutItems.add(new ShortCutAdapter.ShortCutItem(R.drawable.ic_shortcut_musaada, R.string.kwt_msd_title_t, R.id.musaada, localSv.getLocalFunctionID()));
                        break;
                    // Both of these icons map to the same service appointment shortcut.
                    case R.drawable.sgb_m_bookaservice_are:
                    case R.drawable.sgb_m_bookaservice_bhr:
                        shortCutItems.add(new ShortCutAdapter.ShortCutItem(R.drawable.ic_shortcut_service_appointment, R.string.sc_service_appointment, R.id.service_appointment, localSv.getLocalFunctionID()));
                        break;
                    case R.drawable.sgb_m_drivingdata_mileage_are:
                    case R.drawable.sgb_m_drivingdata_mileage_bhr:
                    case R.drawable.sgb_m_drivingdata_mileage_kwt:
                    case R.drawable.sgb_m_drivingdata_mileage_qat:
                    case R.drawable.sgb_m_drivingdata_mileage_sau:
                        // Each qualifying entry is inserted at index 0, so when several mileage
                        // icons appear, the last one read ends up first.
                        if(isVehicleInfoAvailable())
                            shortCutItems.add(0, new ShortCutAdapter.ShortCutItem(R.drawable.ic_shortcut_driving_data, R.string.sgt_driving_data, R.id.driving_data, localSv.getLocalFunctionID()));
                        break;
                }
            }
        }
        // Pads to at least four items with empty cells. For example, two shortcuts get two blanks
        // and fill two grid rows (3 + 1), while five shortcuts get none.
        if (shortCutItems.size() < 4) {
            for(int i=shortCutItems.size(); i<4; i++) {
                shortCutItems.add(new ShortCutAdapter.ShortCutItem(0, 0, 0));
            }
        }
        return shortCutItems;
    }



    /**
     * ===============================
     *  CHECK CONDITION
     * ===============================
     */

    private boolean isVehicleInfoAvailable() {
        // True only for vehicle kind exactly 11 with a non-empty VIN; getLicenseInfo() is used
        // without a null check.
        return (AppMain.getLicenseInfo().getVehicleKind() == 11 && !TextUtils.isEmpty(AppMain.getLicenseInfo().getVin()));
    }


    public void setDialogItemClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the no-title style and theme
        // to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WideDialog);
    }

    /**
     * Gives every cell right spacing, using a separate amount for the middle column, and gives
     * every row after the first a top gap.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private static final int SPAN_COUNT = 3;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column is 1-based. Position 4 gives 4 % 3 + 1 = 2, the middle column, and since 4 >=
            // 3 it also gets top spacing. Position -1 (RecyclerView.NO_POSITION) gives column 0
            // and takes the else branch.
            int column = (position % SPAN_COUNT) + 1;

            if (column == 2) {
                outRect.right = view.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_shortcut_item_spacing_second);
            } else {
                outRect.right = view.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_shortcut_item_spacing_first);
            }

            if (position >= SPAN_COUNT) {
                outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_shortcut_item_spacing_vertical);
            }
        }
    }
}
