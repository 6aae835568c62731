/*
 * Array adapter that renders each license menu item as a single TextView row, reusing recycled
 * rows when the list offers them.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.licenseinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import me.co.alrerix.lconnectme.R;

public class LicenseMenuListDialogAdapter extends ArrayAdapter<LicenseMenuListDialogItem> {
    private LayoutInflater mInflater;
    private int mListItemLayoutResource;

    public LicenseMenuListDialogAdapter(Context context, List<LicenseMenuListDialogItem> items) {
        // Resource 0 is passed because getView inflates its own row layout rather than relying on
        // the base class.
        super(context, 0, items);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListItemLayoutResource = R.layout.formitem_licensemenu_listdialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicenseMenuListDialogItem item = getItem(position);

        if (convertView == null) convertView = mInflater.inflate(mListItemLayoutResource, null);

        // The root of the row layout must be a TextView, or this cast fails.
        TextView textView = (TextView) convertView;
        // Setting the view id to the item's id is what lets the dialog's click listener identify
        // the row.
        textView.setId(item.getmResId());
        textView.setText(item.getmResText());
        return convertView;
    }
}
