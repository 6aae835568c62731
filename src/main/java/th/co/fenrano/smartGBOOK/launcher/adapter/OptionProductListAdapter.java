/*
 * Binds product FormItems into rows built on RecylerViewBaseAdapter, which handles header and
 * footer rows and click forwarding and calls onBindView for the rest. Each row shows a name and a
 * user number from extra fields and an availability badge. It also shows either a term or a price,
 * chosen from the item's map entries, and a license image that Universal Image Loader loads in the
 * background. Header rows use the base header view fixed at two lines.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class OptionProductListAdapter extends RecylerViewBaseAdapter<OptionProductListAdapter.ViewHolder> {

  private ImageLoader imageLoader;
  private DisplayImageOptions options;

  public OptionProductListAdapter(Context context, List<FormItem> dataList) {
    setDataList(dataList);

    //Init UniversalImageLoader
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    // Loaded images are cached in memory and on disk and rotated by their EXIF orientation. They
    // are decoded as RGB_565, which uses two bytes per pixel and has no alpha channel.
    options = new DisplayImageOptions.Builder()
            .showImageOnLoading(0)
            .showImageForEmptyUri(0)
            .showImageOnFail(0)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
  }

  @Override
  protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.formitem_product_lcs, parent, false);
    return new ViewHolder(v);
  }

  @Override public void onBindView(OptionProductListAdapter.ViewHolder holder, FormItem item) {
    holder.tvCarName.setText(item.getExtra2());
    holder.tvUserNum.setText(item.getExtra3());
    // The map must hold a String under productIsAvailable; a missing key throws here. Only "1"
    // gets the available badge and red term text; any other value gets the non-eligible badge and
    // black text.
    final String productIsAvailavle = (String)item.map.get("productIsAvailable");
    if(productIsAvailavle.equals("1") ){
      holder.tvProductStatus.setText(R.string.sgm_product_available);
      holder.tvProductStatus.setBackgroundResource(R.drawable.img_red_short);
      holder.tvProductTerm.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
    } else{
      holder.tvProductStatus.setText(R.string.sgm_product_non_eligible);
      holder.tvProductStatus.setBackgroundResource(R.drawable.img_gray_short);
      holder.tvProductTerm.setTextColor(Color.BLACK);
    }
    final String purchasePattern = (String) item.map.get("PurchasePattern");
    // Unboxing requires an Integer under activationFlag, so a missing entry throws.
    // PurchasePattern is compared through "50".equals, so a null pattern takes the term branch.
    final int activationFlag = (int)item.map.get("activationFlag");
    // Each branch sets all three visibilities, so a recycled row never keeps another product's
    // layout. Pattern "50" with flag 2 shows the price and hides the term. Pattern "50" with any
    // other flag hides both term and price. Any other pattern shows the term from extra along with
    // its title.
    if("50".equals(purchasePattern))
    {
      if(2 == activationFlag){
        final String productPrice = (String)item.map.get("productPrice");
        holder.tvItemCost.setText(productPrice);
        // INVISIBLE keeps the title's space so the row does not collapse, while GONE removes the
        // term from the layout entirely.
        holder.tvProductTermTitle.setVisibility(View.INVISIBLE);
        holder.tvProductTerm.setVisibility(View.GONE);
        holder.tvItemCost.setVisibility(View.VISIBLE);
      }
      else{
        holder.tvProductTermTitle.setVisibility(View.INVISIBLE);
        holder.tvProductTerm.setVisibility(View.INVISIBLE);
        holder.tvItemCost.setVisibility(View.GONE);
      }
    }
    else{
      holder.tvProductTerm.setText(item.getExtra());
      holder.tvProductTermTitle.setVisibility(View.VISIBLE);
      holder.tvProductTerm.setVisibility(View.VISIBLE);
      holder.tvItemCost.setVisibility(View.GONE);
    }
    String licenseImageUri = (String)item.map.get("licenseImageUri");
    // The load runs asynchronously, and the image view is filled when it completes.
    imageLoader.displayImage(licenseImageUri, holder.ivLicenseImage, options);
  }

  /**
   * Requires the header layout's root to be a TextView, since the cast throws otherwise. Fixing
   * the header at two lines gives it a constant height.
   */
  @Override protected View getHeaderView(ViewGroup parent) {
    TextView headerView = (TextView) super.getHeaderView(parent);
    headerView.setLines(2);
    return headerView;
  }

  /**
   * Extends the base holder type, so the base adapter's cast to VH holds for item rows.
   */
  static class ViewHolder extends RecylerViewBaseAdapter.ViewHolder {
    ImageView ivLicenseImage;
    TextView tvCarName;
    TextView tvUserNum;
    TextView tvItemCost;
    TextView tvProductStatus;
    TextView tvProductTerm;
    TextView tvProductTermTitle;

    ViewHolder(View view) {
      super(view);
      tvCarName = (TextView) view.findViewById(R.id.itemCarName);
      ivLicenseImage = (ImageView)view.findViewById(R.id.itemLicenseImage);
      tvUserNum = (TextView)view.findViewById(R.id.itemUserNum);
      tvProductStatus = (TextView)view.findViewById(R.id.itemProductStatus);
      tvProductTerm = (TextView)view.findViewById(R.id.itemProductTerm);
      tvProductTermTitle = (TextView) view.findViewById(R.id.itemProductTermTitle);
      tvItemCost = (TextView) view.findViewById(R.id.itemCost);
    }
  }
}
