/*
 * Shows a list of FormItem notifications with one inflated row per item: value as the message
 * text, extra as the timestamp, icon as an image resource and the checked flag as the unread
 * marker. Row clicks go to an optional OnItemClickListener along with the bound position.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class InboxListAdapter extends RecyclerView.Adapter<InboxListAdapter.ViewHolder> {

  private List<FormItem> mDataList;
  private OnItemClickListener mListener;

  public void setItemOnClickListener(OnItemClickListener listener) {
    mListener = listener;
  }

  /**
   * Replaces the list reference rather than copying it, and refreshes every row; a null list shows
   * no rows.
   */
  public void setDataList(List<FormItem> dataList) {
    mDataList = dataList;
    notifyDataSetChanged();
  }

  public InboxListAdapter(List<FormItem> dataList) {
    mDataList = dataList;
  }

  @Override
  public InboxListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.formitem_notification, parent, false);
    return new InboxListAdapter.ViewHolder(v);
  }

  @Override public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
    FormItem item = getItem(position);
    if (item == null) {
      return;
    }

    holder.mContentTextView.setText(item.getValue());
    holder.mTimeStampTextView.setText(item.getExtra());
    holder.mLogo.setImageResource(item.getIcon());

    // INVISIBLE rather than GONE keeps the marker's space, so row text does not shift between read
    // and unread items.
    holder.mUnreadImage.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    // The listener field is read at click time, so a listener set after binding still receives
    // clicks. The position reported is the one captured when this row was bound.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.onClick(v, position);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return mDataList != null ? mDataList.size() : 0;
  }

  /**
   * Returns null when the list is null or the position is at or beyond its size.
   */
  public FormItem getItem(int position) {
    if (mDataList != null && mDataList.size() > position) {
      return mDataList.get(position);
    } else {
      return null;
    }
  }

  /**
   * Looks up the row's four views once per inflated row, so rebinding avoids repeated findViewById
   * calls.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView mLogo;
    TextView mContentTextView;
    TextView mTimeStampTextView;
    View mUnreadImage;

    ViewHolder(View view) {
      super(view);
      mLogo = view.findViewById(R.id.notification_logo);
      mContentTextView = view.findViewById(R.id.notification_content);
      mTimeStampTextView = view.findViewById(R.id.notification_time_stamp);
      mUnreadImage = view.findViewById(R.id.notification_unread);
    }
  }
}
