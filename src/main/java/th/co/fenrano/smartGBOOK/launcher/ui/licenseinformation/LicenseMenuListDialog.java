/*
 * Shows the license menu as a list in an AlertDialog, and passes the tapped row to a click
 * listener the caller supplies before dismissing. createDialogItems reads from the fragment
 * arguments which rows appear. LicenseMenuListDialogAdapter renders each item as a TextView whose
 * id is the item's view id, so the listener can tell rows apart by view.getId().
 */
package th.co.fenrano.smartGBOOK.launcher.ui.licenseinformation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

public class LicenseMenuListDialog extends DialogFragment {

    public static final String DIALOG_ITEM_QR_CODE = "qr_code";
    public static final String DIALOG_ITEM_RELEASE_VEHICLE = "release_vehicle";
    public static final String DIALOG_ITEM_LICENSE_DELETE = "license_delete";
    public static final String DIALOG_ITEM_UPDATING_VEHICLE_INFO = "updating_vehicle_info";

    private View.OnClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the dialog that will hold it does not exist yet; the
        // lint warning about a null root is suppressed.
        @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.form_licensemenu_listdialog_layout, null);
        ListView listView = rootView.findViewById(R.id.list_view);
        LicenseMenuListDialogAdapter adapter = new LicenseMenuListDialogAdapter(getContext(), createDialogItems());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view carries the id the adapter gave it, for example R.id.qr_code for
                // the first row when that row is shown.
                if (mListener != null) mListener.onClick(view);
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Each row appears unless the arguments hold its key set to false. With no arguments, all
     * three rows appear, in the order QR code, release vehicle, license delete.
     */
    private List<LicenseMenuListDialogItem> createDialogItems() {
        List<LicenseMenuListDialogItem> items = new ArrayList<>();
        Bundle arg = getArguments();

        // A missing key defaults to true, so callers only put false for the rows they want hidden.
        if (arg == null || arg.getBoolean(DIALOG_ITEM_QR_CODE, true))
            items.add(new LicenseMenuListDialogItem(R.id.qr_code, R.string.sgd_qr_code));

        if (arg == null || arg.getBoolean(DIALOG_ITEM_RELEASE_VEHICLE, true))
            items.add(new LicenseMenuListDialogItem(R.id.release_vehicle, R.string.sgd_release_vehicle));

        if (arg == null || arg.getBoolean(DIALOG_ITEM_LICENSE_DELETE, true))
            items.add(new LicenseMenuListDialogItem(R.id.license_delete, R.string.sgd_license_delete));

        return items;
    }

    public void setDialogItemClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
