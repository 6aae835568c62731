/*
 * Base adapter for FormItem lists in which each item's getType picks its row kind: 13 is a footer,
 * 16 a header, and any other value an item row built by the subclass. Header and footer rows use
 * the plain ViewHolder around an inflated layout. Item rows come from onCreateItemViewHolder and
 * are filled by onBindView, the two methods a subclass must supply. Only item rows forward clicks
 * to the optional OnItemClickListener.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public abstract class RecylerViewBaseAdapter<VH extends RecylerViewBaseAdapter.ViewHolder>
    extends RecyclerView.Adapter<RecylerViewBaseAdapter.ViewHolder> {

  private List<FormItem> mDataList;
  private OnItemClickListener mListener;

  public void setItemOnClickListener(OnItemClickListener listener) {
    mListener = listener;
  }

  public void setDataList(List<FormItem> dataList) {
    mDataList = dataList;
    notifyDataSetChanged();
  }

  public FormItem getItem(int position) {
    if (mDataList != null && mDataList.size() > position) {
      return mDataList.get(position);
    } else {
      return null;
    }
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
    final FormItem item = getItem(position);
    if (item == null) {
      return;
    }

    int viewType = getItemViewType(position);
    switch (viewType) {
      case 13: // footer
        onBindFooterView(holder, item);
        break;
      case 16: // header
        onBindHeaderView(holder, item);
        break;
      default:
        // Header and footer rows get no click listener. The position reported is the one captured
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (mListener != null) {
              mListener.onClick(v, position);
            }
          }
        });
        // The cast to VH holds because this view type was routed through onCreateItemViewHolder
        // when the holder was created.
        onBindView((VH)holder, item);
        break;
    }
  }

  /**
   * Puts the item's value into header_subtitle when the inflated header has that view. A
   * getHeaderView override whose layout lacks it skips the text.
   */
  protected void onBindHeaderView(RecylerViewBaseAdapter.ViewHolder holder, FormItem item) {
    TextView subtitle = (TextView) holder.itemView.findViewById(R.id.header_subtitle);
    if (subtitle != null) {
      subtitle.setText(item.getValue());
    }
  }

  /**
   * Empty hook: footer rows show only their layout unless a subclass overrides this.
   */
  protected void onBindFooterView(RecylerViewBaseAdapter.ViewHolder holder, FormItem item) {
  }

  public abstract void onBindView(VH holder, FormItem item);

  protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 13: // footer
        return new ViewHolder(getFooterView(parent));
      case 16: // header
        return new ViewHolder(getHeaderView(parent));
      default:
        return onCreateItemViewHolder(parent, viewType);
    }
  }

  protected View getHeaderView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.formitem_header, parent, false);
  }

  protected View getFooterView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.formitem_footer, parent, false);
  }

  @Override
  public int getItemCount() {
    return mDataList != null ? mDataList.size() : 0;
  }

  /**
   * An item's own type decides its row. A position with no item falls back to the superclass
   * default of 0, which builds an item row. For example, an item of type 16 inflates
   * formitem_header and has its value bound as the subtitle.
   */
  @Override public int getItemViewType(int position) {
    FormItem item = getItem(position);
    if (item == null) {
      return super.getItemViewType(position);
    } else {
      return item.getType();
    }
  }

  /**
   * Plain holder for header and footer rows, and the base type for subclass holders.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
