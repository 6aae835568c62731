/*
 * Binds a list of FormItem records to rows of a ListView, choosing one of many row layouts from
 * the low 12 bits of each item's type code. getItemViewType and getView apply the same mask, so a
 * row view recycled by the list always has the layout its new item needs. The 0x1000 bit of the
 * type code is kept out of the layout choice and read only by setPadding to indent a row. Buttons
 * in rows carry their position as a tag and report clicks to the hosting Context, which must
 * implement View.OnClickListener. Checkbox rows write their state back into the shared item list,
 * which the isChecked, countCheckItems and getCheckedItems queries then read.
 */
package th.co.fenrano.smartGBOOK.launcher.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Rows are built by getView from the item at each position; selection and check queries read the
 * same mItems list that updateItems replaces.
 */
public class FormAdapter extends BaseAdapter {
	// Adapter link
	Context context;
	// ArrayList of item
	ArrayList<FormItem> mItems;
	// Inflater
	LayoutInflater mInflater;
	// Resource
	int mResource = R.layout.formitem_default;
	ArrayAdapter<String> arrAdapter;
	/**
	 * Set through setCompleteHandler; getView posts message 10 to it when it binds the row
	 * matching the parent's last attached child, and nothing is sent while it is null.
	 */
	Handler mCompleteHandler = null;

	/**
	 * Shared Universal Image Loader instance, used only by the license (18) and product license
	 * (20) rows to fetch images from URIs held in the item.
	 */
	ImageLoader imageLoader;
	/**
	 * Built once in the constructor and passed to each displayImage call, so both image rows share
	 * the same caching and decoding rules.
	 */
	DisplayImageOptions options;

	/**
	 * The Context serves three purposes: inflating layouts, reading resources, and acting as the
	 * click listener for button rows. Resource 0 in the options means no placeholder is shown
	 * while an image loads, when its URI is empty or when loading fails. RGB_565 stores each pixel
	 * in two bytes and has no alpha channel.
	 */
	public FormAdapter(Context ct, ArrayList<FormItem> items) {
		this.context = ct;
		mItems = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ct));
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

/**
 * Keeps the caller's list object itself, so later changes the caller makes to it show up in the
 * rows on the next redraw.
 */
public void updateItems(ArrayList<FormItem> items) {
	mItems = items;
	notifyDataSetChanged();
}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Get number of items
	 */
	public int getCount() {
		// A null list reports zero rows, so the list shows as empty instead of failing.
		if (mItems != null)
			return mItems.size();
		return (0);
	}
	/**
	 * Get items at the position
	 */
	public Object getItem(int position) {
		// Expects a position below getCount, as the list framework passes; mItems is not checked
		// for null here.
		return (mItems.get(position));
	}
	/**
	 * Get id of item at the position
	 */
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}
	/**
	 * Get type of view 
	 * it is needed for reuse view
	 */
	public int getViewTypeCount() {
		// Covers view types 0 to 28, which is exactly the range getItemViewType can return; a
		// larger value from it would break view recycling.
		int nbItemType = 29;
		return nbItemType; 
	}
	/**
	 * Get type of item at the position
	 * it is needed for reuse view
	 */
	public int getItemViewType(int position) {
		// Type codes with no case below, such as 0, 7, 8, 9, 11 or anything at 29 or above after
		// masking, fall to view type 0 and share the recycled pool of the default layout.
		FormItem item = mItems.get(position);
		int s = 0;

		// Masking drops the 0x1000 indent flag, so for example 0x1006 and 6 both give view type 6
		// and reuse the same checkbox layout.
		switch (item.getType() & 0x0fff) {
			case 1:
				s = 1;
				break;
			case 2:
				s = 2;
				break;
			case 3:
				s = 3;
				break;
			case 4:
				s = 4;
				break;
			case 5:
				s = 5;
				break;
			case 6:
				s = 6;
				break;
			case 10:
				s = 10;
				break;
			case 12:
				s = 12;
				break;
			case 13:
				s = 13;
				break;
			case 14:
				s = 14;
				break;
			case 15:
				s = 15;
				break;
			case 16:
				s = 16;
				break;
			case 17:
				s = 17;
				break;
			case 18:
				s = 18;
				break;
			case 19:
				s = 19;
				break;
			case 20:
				s = 20;
				break;
			case 21:
				s = 21;
				break;
			case 22:
				s = 22;
				break;
			case 23:
				s = 23;
				break;
			case 24:
				s = 24;
				break;
			case 25:
				s = 25;
				break;
			case 26:
				s = 26;
				break;
			case 27:
				s = 27;
				break;
			case 28:
				s = 28;
				break;
		}

		return s;
	}
	/**
	 * Get view for each item in the view
	 * this method is called when in the screen area
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		FormItem item;

		item = mItems.get(position);
		// Must be masked exactly as in getItemViewType; otherwise a recycled convertView could
		// hold a layout whose ids differ from the ones this branch looks up.
		final int type = item.getType() & 0x0fff;

		// Load one of Layout UI
		// if there is no reuse, inflate new view
		View v = convertView;
		// Inflate only when the list has no recycled view to hand over; a recycled view already
		// has the layout for this view type. Types 2 and 0 both use mResource but are kept in
		// separate pools.
		if (v == null) {
			switch (type) {
				case 1:
					v = mInflater.inflate(R.layout.formitem_label, parent, false);
					break;
				case 2:
					v = mInflater.inflate(mResource, parent, false);
					break;
				case 3:
					v = mInflater.inflate(R.layout.formitem_link_detail, parent, false);
					break;
				case 4:
					v = mInflater.inflate(R.layout.formitem_button, parent, false);
					break;
				case 5:
					v = mInflater.inflate(R.layout.formitem_bottom_button, parent, false);
					break;
				case 6:
					v = mInflater.inflate(R.layout.formitem_checkbox, parent, false);
					break;
				case 10:
					v = mInflater.inflate(R.layout.formitem_label_with_header, parent, false);
					break;
				case 12:
					v = mInflater.inflate(R.layout.formitem_subtitle, parent, false);
					break;
				case 13:
					v = mInflater.inflate(R.layout.formitem_footer, parent, false);
					break;
				case 14:
					v = mInflater.inflate(R.layout.formitem_tool, parent, false);
					break;
				case 15:
					v = mInflater.inflate(R.layout.formitem_multiple, parent, false);
					break;
				case 16:
					v = mInflater.inflate(R.layout.formitem_header, parent, false);
					break;
				case 17:
					v = mInflater.inflate(R.layout.formitem_inboxlist, parent, false);
					break;
				case 18:
					v = mInflater.inflate(R.layout.formitem_license, parent, false);
					break;
				case 19:
					v = mInflater.inflate(R.layout.formitem_product, parent, false);
					break;
				case 20:
					v = mInflater.inflate(R.layout.formitem_product_lcs, parent, false);
					break;
				case 21:
					v = mInflater.inflate(R.layout.formitem_menu_link, parent, false);
					break;
				case 22:
					v = mInflater.inflate(R.layout.formitem_menu_version, parent, false);
					break;
				case 23:
					v = mInflater.inflate(R.layout.formitem_faq_question, parent, false);
					break;
				case 24:
					v = mInflater.inflate(R.layout.formitem_faq_answer, parent, false);
					break;
				case 25:
					v = mInflater.inflate(R.layout.formitem_license_trial, parent, false);
					break;
				case 26:
					v = mInflater.inflate(R.layout.formitem_product_lcs_header, parent, false);
					break;
				case 27:
					v = mInflater.inflate(R.layout.formitem_links, parent, false);
					break;
				case 28:
					v = mInflater.inflate(R.layout.formitem_footer_button, parent, false);
					break;
				default:
					v = mInflater.inflate(mResource, parent, false);
					break;
			}
		}

		// Set content
		if (type == 25) {
			// license trial
			return v;
		} else if (type == 17) {
			// inbox list
			TextView tvTitle = (TextView) v.findViewById(R.id.itemText);
			// Inbox row: value is the title, extra2 the category label, extra the date text, and
			// the icon field holds a color resource id.
			TextView tvType = (TextView) v.findViewById(R.id.itemType);
			TextView tvDate = (TextView) v.findViewById(R.id.itemDate);
			ImageView iconNew = (ImageView) v.findViewById(R.id.new_icon);

			tvTitle.setText(item.getValue());
			tvTitle.setTextSize(18);

			tvType.setText(item.getExtra2());
			tvDate.setText(item.getExtra());
			// An icon of -1 gives the category label a transparent background; any other value is
			// looked up as a color resource, so it must be a valid color id.
			if (item.getIcon() == -1){
				tvType.setBackgroundColor(0x00000000);
			}
			else{
				tvType.setBackgroundColor(context.getResources().getColor(item.getIcon()));
			}

			// The checked flag marks the message as new; INVISIBLE keeps the icon's space so the
			// row's layout does not shift.
			int read = item.isChecked() ? View.VISIBLE : View.INVISIBLE ;
			iconNew.setVisibility(read);
			return v;
		} else if (type == 18) {
			// license
			ImageView itemCarImage = (ImageView) v.findViewById(R.id.itemCarImage);
			TextView itemCarStatus = (TextView) v.findViewById(R.id.itemCarStatus);
			TextView itemCarName = (TextView) v.findViewById(R.id.itemCarName);
			TextView itemUserNum = (TextView) v.findViewById(R.id.itemUserNum);

			itemCarName.setText(item.getExtra2());
			itemUserNum.setText(item.getExtra3());
			// Only the value "0" shows the status label; any other value, including null, hides it
			// and gives the space back.
			if(String.valueOf(0).equals(item.getValue())){
				itemCarStatus.setVisibility(View.VISIBLE);
			} else {
				itemCarStatus.setVisibility(View.GONE);
			}

			// Loads asynchronously from the URI in extra, with the shared caching options.
			imageLoader.displayImage(item.getExtra(), itemCarImage, options);
			return v;

		} else if (type == 19) {
			// product
			TextView itemName = (TextView) v.findViewById(R.id.itemName);
			TextView itemTerm = (TextView) v.findViewById(R.id.itemTerm);
			// Product rows carry their expiry text in the item's map under
			// "productAllExpirationDate" rather than in the extra fields.
			String productUseTime = (String) item.map.get("productAllExpirationDate");
			itemName.setText(item.getValue());
			itemTerm.setText(productUseTime);

			TextView itemCost = (TextView) v.findViewById(R.id.itemCost);
			itemCost.setText(item.getExtra2());
			// The cost field appears only when extra2 holds text; null or "" hides it entirely.
			if (item.getExtra2() != null && item.getExtra2().length() > 0) {
				itemCost.setVisibility(View.VISIBLE);
			} else {
				itemCost.setVisibility(View.GONE);
			}
			return v;

		} else if (type == 20) {
			// product license
			TextView itemCar = (TextView) v.findViewById(R.id.itemCarName);
			ImageView itemState = (ImageView) v.findViewById(R.id.itemLicenseImage);
			TextView itemUser = (TextView) v.findViewById(R.id.itemUserNum);
			TextView itemStatus = (TextView) v.findViewById(R.id.itemProductStatus);
			TextView itemTerm = (TextView) v.findViewById(R.id.itemProductTerm);
			TextView itemTermTitle = (TextView) v.findViewById(R.id.itemProductTermTitle);
			TextView itemCost = (TextView) v.findViewById(R.id.itemCost);

			itemCar.setText(item.getExtra2());
			itemUser.setText(item.getExtra3());

			// "productIsAvailable" must be present in the map; "1" gives the available badge with
			// a red term, any other string gives the gray badge with a black term.
			String enable = (String) item.map.get("productIsAvailable");
			if (enable.equals("1")) {
				itemStatus.setText(R.string.sgm_product_available);
				itemStatus.setBackgroundResource(R.drawable.img_red_short);
				itemTerm.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				itemStatus.setText(R.string.sgm_product_non_eligible);
				itemStatus.setBackgroundResource(R.drawable.img_gray_short);
				itemTerm.setTextColor(Color.BLACK);
			}

			String purchasePattern = (String) item.map.get("PurchasePattern");
			// "activationFlag" is unboxed from an Integer, so the map must hold a number under
			// that key.
			int activationFlag = (Integer) item.map.get("activationFlag");

			// Pattern "50" with flag 2 shows the price in place of the term; pattern "50" with any
			// other flag hides term and price. Every other pattern shows the term from extra and
			// hides the price.
			if ("50".equals(purchasePattern)) {
				if (2 == activationFlag) {
					itemCost.setText((String) item.map.get("productPrice"));
					itemTermTitle.setVisibility(View.INVISIBLE);
					itemTerm.setVisibility(View.GONE);
					itemCost.setVisibility(View.VISIBLE);
				} else {
					itemTermTitle.setVisibility(View.INVISIBLE);
					itemTerm.setVisibility(View.INVISIBLE);
					itemCost.setVisibility(View.GONE);
				}
			} else {
				itemTerm.setText(item.getExtra());
				itemTermTitle.setVisibility(View.VISIBLE);
				itemTerm.setVisibility(View.VISIBLE);
				itemCost.setVisibility(View.GONE);
			}
			// The license badge image comes from the URI stored under "licenseImageUri".
			imageLoader.displayImage((String) item.map.get("licenseImageUri"), itemState, options);
			return v;

		} else if (type == 26) {
			// product license header
			TextView tv = (TextView) v.findViewById(R.id.tv_product_name);
			// Both checks let a header item with no text, or a layout without this id, leave the
			// field unchanged.
			if(tv != null && item.getValue() != null) {
				tv.setText(item.getValue());
			}
			return v;
		} else if (type == 21) {
			// menu link
			TextView itemText = (TextView) v.findViewById(R.id.itemText);
			itemText.setText(item.getValue());
			return v;
		} else if (type == 22) {
			// menu version
			TextView itemText = (TextView) v.findViewById(R.id.itemText);
			TextView itemVersion = (TextView) v.findViewById(R.id.itemVersion);
			itemText.setText(item.getValue());
			itemVersion.setText(item.getExtra());
			return v;
		} else if (type == 23) {
			// FAQ question
			ImageView itemVisible = (ImageView) v.findViewById(R.id.itemVisible);
			// The same visible field that shows or hides the answer row picks the minus icon
			// (open) or the plus icon (closed) here.
			if (item.visible == View.VISIBLE)
				itemVisible.setImageResource(R.drawable.btn_minus);
			else
				itemVisible.setImageResource(R.drawable.btn_plus);
			TextView itemQuestionIndex = (TextView) v.findViewById(R.id.itemQuestionIndex);
			itemQuestionIndex.setText(item.getExtra());
			TextView itemQuestion = (TextView) v.findViewById(R.id.itemQuestion);
			itemQuestion.setText(item.getExtra2());
			return v;
		} else if (type == 24) {
			// FAQ answer
			Button itemLink = (Button) v.findViewById(R.id.itemLink);
			// Link, answer, divider and detail block all follow item.visible, so one field
			// collapses or expands the whole answer.
			itemLink.setVisibility(item.visible);
			String link = item.getExtra();
			// A non-empty link is underlined across its full length; an empty or null link is
			// cleared and hidden even when the answer is open.
			if (link != null && link.length() > 0) {
				Spannable spannable = Spannable.Factory.getInstance().newSpannable(link);
				UnderlineSpan underlineSpan = new UnderlineSpan();
				spannable.setSpan(underlineSpan, 0, link.length(), spannable.getSpanFlags(underlineSpan));

				itemLink.setText(spannable, TextView.BufferType.SPANNABLE);
			} else {
				itemLink.setText("");
				itemLink.setVisibility(View.GONE);
			}
			// The row's position is stored as the tag so the single listener in the Context can
			// find which item was clicked; the Context must implement View.OnClickListener or the
			// cast fails.
			itemLink.setTag(new Integer(position));
			itemLink.setOnClickListener((View.OnClickListener)context);
			// A link without an action stays visible but cannot be clicked.
			if (item.getAction() != null) {
				itemLink.setEnabled(true);
			} else {
				itemLink.setEnabled(false);
			}

			TextView itemAnswer = (TextView) v.findViewById(R.id.itemAnswer);
			String answer = item.getExtra2();
			if (answer != null && answer.length() > 0) {
				itemAnswer.setText(answer);
			} else {
				itemAnswer.setText("");
			}
			itemAnswer.setVisibility(item.visible);

			View itemLine = (View) v.findViewById(R.id.itemLine);
			itemLine.setVisibility(item.visible);
			LinearLayout itemDetail = (LinearLayout) v.findViewById(R.id.itemDetail);
			itemDetail.setVisibility(item.visible);
			return v;
		} else if (type == 27) {
			// links
			CardView itemCardView = (CardView) v.findViewById(R.id.cardViewItemLinksImage);
			ImageView itemImage = (ImageView) v.findViewById(R.id.itemLinksImage);
			TextView itemName = (TextView) v.findViewById(R.id.itemLinksName);

			// extra must hold a decimal drawable resource id; a non-numeric string makes
			// Integer.valueOf throw. Zero hides the image card but keeps its space.
			int img_res = Integer.valueOf(item.getExtra());
			itemName.setText(item.getValue());
			if(img_res == 0) {
				itemCardView.setVisibility(View.INVISIBLE);
			} else {
				itemCardView.setVisibility(View.VISIBLE);
				itemImage.setImageResource(img_res);
			}
			return v;


		} else if (type == 16) {
			// header
			TextView itemText = (TextView) v.findViewById(R.id.header_subtitle);
			itemText.setText(item.getValue());
			return v;
		} else if (type == 28) {
			// footer button
			Button button = (Button) v.findViewById(R.id.footer_button);
			// Same tag-and-listener scheme as the other button rows: the Context resolves the item
			// from the tagged position.
			button.setTag(new Integer(position));
			button.setOnClickListener((View.OnClickListener)context);

			button.setText(item.getValue());
			if (item.getAction() != null) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
			return v;
		} else {
			// If it is not text field, set padding
			setPadding(v, item.getType());

			// Set onclick for button
			if (type == 4 || type == 5) {
				// Set value for button
				Button button = (Button) v.findViewById(R.id.form_button);

				// The whole label is underlined; an empty or null value leaves the button blank.
				String value = item.getValue();
				if (value != null && value.length() > 0) {
					Spannable spannable = Spannable.Factory.getInstance().newSpannable(item.getValue());
					UnderlineSpan underlineSpan = new UnderlineSpan();
					spannable.setSpan(underlineSpan, 0, value.length(), spannable.getSpanFlags(underlineSpan));

					button.setText(spannable, TextView.BufferType.SPANNABLE);
				} else {
					button.setText("");
				}

				button.setTag(new Integer(position));
				button.setOnClickListener((View.OnClickListener)context);
				// Null action disables the button, so the Context's listener is never called for
				// it.
				if (item.getAction() != null) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}

				// A summary appears only when the row is visible and extra is non-empty; the null
				// check on the view lets layouts without a summary field share this code.
				if (item.visible != View.VISIBLE || item.getExtra() == null || item.getExtra().equals("")) {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null)
						itemSummary.setVisibility(View.GONE);
				} else {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null) {
						itemSummary.setText(item.getExtra());
						itemSummary.setVisibility(View.VISIBLE);
					}
				}

				if (item.visible != View.VISIBLE || item.getExtra2() == null || item.getExtra2().equals("")) {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null)
						itemSummaryExtra.setVisibility(View.GONE);
				} else {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null) {
						itemSummaryExtra.setText(item.getExtra2());
						itemSummaryExtra.setVisibility(View.VISIBLE);
					}
				}
			}
			// set onlick for check box
			else if (type == 6) {
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.form_check);
				// Installed before setChecked below, so the state change it causes fires this
				// row's listener, writing back the same value, not a listener left over from the
				// item this recycled view showed before.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						mItems.get(position).setChecked(isChecked);

					}
				});
				checkBox.setTag(new Integer(position));
				// Enable / disable check box
				checkBox.setEnabled(item.isEditable());
				// Set check state
				checkBox.setChecked(item.isChecked());

				// Set value for item text
				TextView itemText = (TextView) v.findViewById(R.id.itemText);
				// A hidden checkbox row removes its text entirely (GONE) while the checkbox itself
				// stays on screen.
				if (item.visible != View.VISIBLE) {
					itemText.setVisibility(View.GONE);
				} else {
					setPadding(itemText, item.getType());
					itemText.setText(item.getValue(), TextView.BufferType.SPANNABLE);
					itemText.setTextSize(18);
					itemText.setVisibility(View.VISIBLE);
				}

				if (item.visible != View.VISIBLE || item.getExtra() == null || item.getExtra().equals("")) {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null)
						itemSummary.setVisibility(View.GONE);
				} else {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null) {
						setPadding(itemSummary, item.getType());
						itemSummary.setVisibility(View.VISIBLE);
						itemSummary.setText(item.getExtra(), TextView.BufferType.SPANNABLE);
					}
				}

				if (item.visible != View.VISIBLE || item.getExtra2() == null || item.getExtra2().equals("")) {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null)
						itemSummaryExtra.setVisibility(View.GONE);
				} else {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null) {
						setPadding(itemSummaryExtra, item.getType());
						itemSummaryExtra.setVisibility(View.VISIBLE);
						itemSummaryExtra.setText(item.getExtra2(), TextView.BufferType.SPANNABLE);
					}
				}
			} else if (type == 12) {
				// subtitle
				TextView itemText = (TextView) v.findViewById(R.id.itemText);
				// Subtitle rows are forced to bold 18 and collapse completely when the item is not
				// visible.
				itemText.setText(item.getValue(), TextView.BufferType.SPANNABLE);
				itemText.setTextSize(18);
				itemText.setTypeface(Typeface.DEFAULT_BOLD);
				itemText.setVisibility(item.visible != View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (type == 13 || type == 16) {
				// footer and header have no content to set
			} else if (type == 14) {
				// tool
				TextView itemText = (TextView) v.findViewById(R.id.itemText);
				// Tool rows follow the button pattern for extra and extra2 but set no padding on
				// their sub-views.
				if (item.visible == View.VISIBLE) {
					itemText.setText(item.getValue());
					itemText.setVisibility(View.VISIBLE);
				} else
					itemText.setVisibility(View.GONE);

				if (item.visible != View.VISIBLE || item.getExtra() == null || item.getExtra().equals("")) {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null)
						itemSummary.setVisibility(View.GONE);
				} else {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null) {
						itemSummary.setText(item.getExtra());
						itemSummary.setVisibility(View.VISIBLE);
					}
				}

				if (item.visible != View.VISIBLE || item.getExtra2() == null || item.getExtra2().equals("")) {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null)
						itemSummaryExtra.setVisibility(View.GONE);
				} else {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null) {
						itemSummaryExtra.setText(item.getExtra2());
						itemSummaryExtra.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Hide arrow of unselectable views
				ImageView imageView = (ImageView) v.findViewById(R.id.arrow);
				if (imageView != null) {
					// The arrow shows only on selectable, visible rows: action "dial" gets the
					// call icon, any other action gets the plain arrow. The id "id_no_arrow" hides
					// it regardless.
					if (item.isSelectable() && item.visible == View.VISIBLE) {
						if (item.getAction().equals("dial")) {
							imageView.setImageResource(R.drawable.sgi_call);
						} else {
							imageView.setImageResource(R.drawable.btn_arrow);
						}
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
					if(item.getId().equals("id_no_arrow")) {
						imageView.setVisibility(View.GONE);
					}
				}

				// Set value for item text
				TextView itemText = (TextView) v.findViewById(R.id.itemText);
				if (item.visible == View.VISIBLE) {
					setPadding(itemText, item.getType());
					itemText.setText(item.getValue());
					itemText.setTextSize(18);
					// For the "id3" row, text containing a line break wraps to its content;
					// single-line text is fixed at 70dp, which Utility.DPtoPX converts to pixels
					// for this screen.
					if(item.getId().equals("id3") ) {
						if(item.getValue().indexOf("\n") != -1){
							itemText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						}else{
							itemText.setHeight((int)Utility.DPtoPX(context, 70.0F));
						}
					}
					// The "id3PresentationAddress" row keeps to one line and cuts the overflow
					// with an ellipsis at the end.
					if(item.getId().equals("id3PresentationAddress")){
						itemText.setSingleLine(true);
						itemText.setEllipsize(TextUtils.TruncateAt.END);
					}

					itemText.setVisibility(View.VISIBLE);
				}
				else {
					itemText.setVisibility(View.GONE);
				}

				if (item.visible != View.VISIBLE || item.getExtra() == null || item.getExtra().equals("")) {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null)
						itemSummary.setVisibility(View.GONE);
				} else {
					TextView itemSummary = (TextView) v.findViewById(R.id.itemSummary);
					if (itemSummary != null) {
						setPadding(itemSummary, item.getType());
						itemSummary.setVisibility(View.VISIBLE);
						itemSummary.setText(item.getExtra());
						itemSummary.setVisibility(View.VISIBLE);
					}
				}


				// In these default rows the second summary line comes from extra3, not extra2 as
				// in button, checkbox and tool rows.
				if (item.visible != View.VISIBLE || item.getExtra3() == null || item.getExtra3().equals("")) {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null)
						itemSummaryExtra.setVisibility(View.GONE);
				} else {
					TextView itemSummaryExtra = (TextView) v.findViewById(R.id.itemSummaryExtra);
					if (itemSummaryExtra != null) {
						setPadding(itemSummaryExtra, item.getType());
						itemSummaryExtra.setVisibility(View.VISIBLE);
						itemSummaryExtra.setText(item.getExtra3(), TextView.BufferType.SPANNABLE);
					}
				}

				// MapInfo supplies any extra text for the row; a null or empty result hides the
				// multiple field.
				String multiple = MapInfo.getMapMultiple(item);
				if (multiple == null || multiple.length() <= 0) {
					TextView itemMultiple = (TextView) v.findViewById(R.id.itemMultiple);
					if (itemMultiple != null)
						itemMultiple.setVisibility(View.GONE);
				} else {
					TextView itemMultiple = (TextView) v.findViewById(R.id.itemMultiple);
					if (itemMultiple != null) {
						itemMultiple.setText(multiple);
					}
					itemMultiple.setVisibility(View.VISIBLE);
				}

				// Tracks whether a marker icon is already on screen; once it is set, the spot icon
				// and the header label are both suppressed. For example an icon of icon_new_route
				// sets it, so "header_icon_spot" and "header" are ignored.
				boolean visibleSpot = false;

				if (item.getIcon() > 0) {
					ImageView iconView = (ImageView) v.findViewById(R.id.itemIcon);
					if (iconView != null) {
						iconView.setImageResource(item.getIcon());
						iconView.setVisibility(View.VISIBLE);

						if(item.getIcon() == R.drawable.icon_new_gole || item.getIcon() == R.drawable.icon_new_route)
							visibleSpot = true;
					}
				} else {
					ImageView iconView = (ImageView) v.findViewById(R.id.itemIcon);
					if (iconView != null) {
						iconView.setVisibility(View.GONE);
					}
				}

				Integer val_spot = (Integer) item.map.get("header_icon_spot");
				// "header_icon_spot" holds a drawable id; it is drawn only when positive and no
				// marker icon is showing, and then it also suppresses the header label.
				if (val_spot != null && val_spot > 0 && !visibleSpot) {
					ImageView iconView = (ImageView) v.findViewById(R.id.spotIcon);
					if (iconView != null) {
						iconView.setImageResource(val_spot);
						iconView.setVisibility(View.VISIBLE);
						visibleSpot = true;
					}
				} else {
					ImageView iconView = (ImageView) v.findViewById(R.id.spotIcon);
					if (iconView != null) {
						iconView.setVisibility(View.GONE);
					}
				}

				TextView text = (TextView) v.findViewById(R.id.itemLabel);

				if (text != null) {
					// The "header" label appears only when non-empty and no spot or marker is
					// shown; the URL and detail strings are right-aligned.
					String val = (String)item.map.get("header");
					if (val != null && !val.equals("") && !visibleSpot) {
						text.setText(val);
						if (val.equals(AppMain.getApp().getString(R.string.sgm_url))||
								val.equals(AppMain.getApp().getString(R.string.sgm_detail)))
							text.setGravity(Gravity.RIGHT);
						text.setVisibility(View.VISIBLE);
						// Thai labels shrink with their length
						String lang = Locale.getDefault().getLanguage();
						// Under Thai the size steps down with length: "ABCD" (4) gets 12, a
						// 7-character label gets 9, and 15 or more characters get 5; other
						// languages always get 12.
						if (lang.equals("th") || lang.equals("TH")) {
							if (val.length() < 5)
								text.setTextSize(12);
							else if (val.length() < 15)
								text.setTextSize(9);
							else
								text.setTextSize(5);
						}
						else
							text.setTextSize(12);
					}
					else
						text.setVisibility(View.GONE);
				}
			}
		}

		// Set background for item
		if (item.getBackgroundColor() != null) {
			// The color string must be something Color.parseColor accepts, such as "#RRGGBB"; any
			// other text makes it throw IllegalArgumentException.
			v.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
		}

		// getChildCount counts the views already attached to the parent, so with 5 attached rows
		// binding position 4 sends message what=10, arg1=0, arg2=0 to the handler.
		if (position + 1 == parent.getChildCount() && mCompleteHandler != null) {
			mCompleteHandler.sendMessage(Message.obtain(mCompleteHandler, 10, 0, 0));
		}
		return (v);
	}
	/**
	 * Check if item is enable or disable
	 */
	public boolean isEnabled(int position) {
		// Null list or an out-of-range position counts as disabled; otherwise the item's
		// selectable flag decides whether the row takes clicks.
		if (mItems == null)
			return false;
		if (position >= mItems.size())
			return false;
		return (mItems.get(position).isSelectable());
	}
	/**
	 * Check if one of item is checked
	 */
	public boolean isChecked() {
		// Stops at the first checked item; getCount makes a null list answer false.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (mItems.get(i).isChecked())
				return (true);
		}
		return (false);
	}
	/**
	 * Count number of checked item
	 */
	public int countCheckItems() {
		int count = 0;
		// Reads the same flags the checkbox listener writes, so the count reflects what the user
		// last toggled.
		for (FormItem item : mItems) {
			if (item.isChecked())
				count ++;
		}
		return count;
	}
	/**
	 * Get array of checked item
	 */
	public List<FormItem> getCheckedItems() {
		// Returns a new list holding the same item objects, in list order.
		List<FormItem> items = new ArrayList<FormItem>();
		for (FormItem item : mItems) {
			if (item.isChecked())
				items.add(item);
		}
		return (items);
	}
/**
 * Set left padding by item type: indented items get 20, subtitles 0, others 6
 */
void setPadding(View v, int type) {
	v.getPaddingLeft();
	int right = v.getPaddingRight();
	int top = v.getPaddingTop();
	int bottom = v.getPaddingBottom();
	// The flag wins over the subtype: 0x100C has low bits 12 yet still gets 20, while a plain 12
	// gets 0. Top, right and bottom padding are kept as read.
	if ((type & 0x1000) != 0)
		v.setPadding(20, top, right, bottom);
	else
		v.setPadding(((type & 0x0fff) == 12) ? 0 : 6, top, right, bottom);
}

/**
 * Passing null stops the last-row notification sent from getView.
 */
public void setCompleteHandler(Handler handler) {
	mCompleteHandler = handler;
}
}
