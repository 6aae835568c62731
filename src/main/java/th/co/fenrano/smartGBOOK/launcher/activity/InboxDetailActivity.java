/*
 * Shows one inbox message: its text, a tappable phone number and an optional image loaded from a
 * URL. onCreate stores the result of prepareFormData in the intent extras before the base onCreate
 * runs, and prepareFormData fills mTel, mMessage and mUrl from the FormItem in formParams.
 * resetControls then reads those fields to set up the views and start the image download. The
 * image is sized to the layout width once laid out, its task is cancelled on pause and its bitmap
 * is recycled on destroy.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DownloadImageTask;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class InboxDetailActivity extends AppBarBaseActivity {
	/**
	 * These fields start empty, so resetControls can test their length when prepareFormData finds
	 * no FormItem.
	 */
	private String mTel = "";
	private String mMessage = "";
	private String mUrl = "";
	/**
	 * Stays null until resetControls starts a download for a non-empty URL; onPause checks for
	 * that.
	 */
	DownloadImageTask mDownloadImageTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extraData = intent.getExtras();
		if (extraData != null) {
			// prepareFormData runs here, ahead of the base onCreate; the list it returns is always
			// empty, and what later code relies on is the fields it fills.
			extraData.putSerializable("formData", prepareFormData());
			intent.putExtras(extraData);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected TextView customizeTitleBar() {
		// Makes the layout's toolbar the action bar with a back arrow and returns its title view
		// for the base class to fill.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		return toolbar.findViewById(R.id.toolbar_title);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mDownloadImageTask) {
			mDownloadImageTask.cancel(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
		// The bitmap is recycled only here, after destroy, since a recycled bitmap can no longer
		// be drawn.
		recycleBitmapOfAImageView(imageView);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> arrayList = new ArrayList<FormItem>();
		FormItem item = null;

		Intent intent = getIntent();
		Bundle extraData = intent.getExtras();
		Bundle params = null;
		if (extraData != null) {
			params = extraData.getBundle("formParams");
			if (params != null) {
				// Stays null if formParams or its formItem entry is absent; the fields then keep
				// their empty defaults.
				item = BundleSerializer.getSerializableFormItemFromBundle(params, "formItem");
			}
		}
		if (item == null) {
			return arrayList;
		}

		// The phone number comes through MapInfo, while the message and image URL are read from
		// item.map by key.
		mTel = MapInfo.getMapTel(item);
		mMessage = (String) item.map.get("_KEY_MESSAGE_");
		mUrl = (String) item.map.get("_KEY_IMAGE_URI_");

		Log4z.trace("#Tel: " + mTel);
		Log4z.trace("#Message: " + mMessage);
		Log4z.trace("#Url: " + mUrl);

		return arrayList;
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		TextView textViewMessage = findViewById(R.id.TextViewMessage);
		textViewMessage.setText(mMessage);
		TextView textViewTel = (TextView) findViewById(R.id.TextViewTel);
		textViewTel.setText(mTel);
		LinearLayout linearLayoutTel = (LinearLayout) findViewById(R.id.LayoutTel);
		// The listener is attached in both cases; an empty number just hides the row.
		linearLayoutTel.setOnClickListener(this);
		if (mTel.length() == 0) {
			linearLayoutTel.setVisibility(View.GONE);
		} else {
			linearLayoutTel.setVisibility(View.VISIBLE);
		}
		ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
		LinearLayout linearLayoutImage = (LinearLayout) findViewById(R.id.LayoutImage);
		// With no URL, the image row is hidden and no task is created.
		if (mUrl.length() == 0) {
			linearLayoutImage.setVisibility(View.GONE);
		} else {
			mDownloadImageTask = new DownloadImageTask(InboxDetailActivity.this, imageView,
					new View[] { linearLayoutImage });
			mDownloadImageTask.execute(mUrl);
		}
		// scale the image to the layout width, keeping its aspect ratio
		linearLayoutImage.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
						Drawable drawable = imageView.getDrawable();
						if (imageView.getVisibility() == View.VISIBLE && drawable != null
								&& drawable instanceof BitmapDrawable) {

							Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
							// A zero-width bitmap would make the scale infinite, so layout waits
							// for a real image.
							if (bitmap.getWidth() == 0) {
								return;
							}
							// Example: a row measured at 720 px with 16 px padding on each side
							// gives width 688; a 344×200 bitmap then scales by 2.0 to 688×400.
							int width = linearLayoutImage.getMeasuredWidth()
									- (linearLayoutImage.getPaddingLeft() + linearLayoutImage
											.getPaddingRight());
							float scale = (float) width / (float) bitmap.getWidth();

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
									(int) (bitmap.getHeight() * scale));
							imageView.setLayoutParams(params);
							// once: new params lay the view out again, which would call this again
							linearLayoutImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Taps on the phone row place a call to mTel; every other view goes to the base handler.
		if (viewId == R.id.LayoutTel) {
			call(mTel);
		} else {
			super.onClick(v);
		}
	}

	private void recycleBitmapOfAImageView(ImageView imageView) {
		if (imageView == null) {
			return;
		}

		Drawable drawable = imageView.getDrawable();
		// Only BitmapDrawable images are recycled; any other drawable, or none, is left alone.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
