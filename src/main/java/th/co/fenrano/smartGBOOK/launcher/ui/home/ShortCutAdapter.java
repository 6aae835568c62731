/*
 * Binds a list of shortcut entries to RecyclerView cells, each showing an icon and a title taken
 * from resource IDs. Each bound cell gets the entry's ID as its view ID and, when one is present,
 * a function ID as its tag. Taps are forwarded to the click listener together with the bound
 * position.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;

public class ShortCutAdapter extends RecyclerView.Adapter<ShortCutAdapter.ViewHolder> {

    private List<ShortCutItem> mItems;
    private OnItemClickListener mListener;

    public ShortCutAdapter(List<ShortCutItem> items) {
        this.mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate( parent.getContext(), R.layout.formitem_shortcut, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ShortCutItem item = mItems.get(position);

        // An entry whose icon, title and ID are all 0 acts as an empty slot and is left unbound.
        if (item.mId == 0 && item.mTitle == 0 && item.mResId == 0) {
            return;
        }
        holder.mImageView.setImageResource(item.mResId);
        holder.mTextView.setText(item.mTitle);

        holder.itemView.setId(item.mId);
        // The tag is set only for positive function IDs. Entries made with the three-argument
        // constructor have 0, so no tag is set here.
        if(item.mFuncId > 0){
            holder.itemView.setTag(item.mFuncId);
        }
        // The listener is attached at bind time, so one set later takes effect only when the cell
        // is bound again. The click reports the position captured at that bind.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ImageView mImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_title);
            mImageView = itemView.findViewById(R.id.iv_logo);
        }
    }

    public static class ShortCutItem {
        private int mResId;
        private int mTitle;
        private int mId;
        private int mFuncId;

        /**
         * Shorthand for an entry with function ID 0, which means its cell gets no tag.
         */
        public ShortCutItem(int resId, int title, int id){
            this(resId, title, id, 0);
        }

        public ShortCutItem(int resId, int title, int id, int funcId) {
            this.mResId = resId;
            this.mTitle = title;
            this.mId = id;
            this.mFuncId = funcId;
        }
    }
}
