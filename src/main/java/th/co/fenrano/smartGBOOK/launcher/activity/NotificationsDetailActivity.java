/*
 * Shows a notification's message, phone number and optional image, taken from the formItem inside
 * the launching intent's "formParams" bundle. prepareFormData reads those values into mTel,
 * mMessage and mUrl and returns an empty list. resetControls then fills the views from these
 * fields, hides the phone row or image area when a value is empty, and starts a DownloadImageTask
 * for the image. A layout listener scales the image to the container width, onPause cancels the
 * download, and onDestroy recycles the bitmap.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DownloadImageTask;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class NotificationsDetailActivity extends BaseFormActivity {	
	private String mTel = "" ;
	private String mMessage = "" ;
	private String mUrl = "" ;
	
	DownloadImageTask mDownloadImageTask ;
	
	/**
	 * Called when the activity is first created.
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	Intent intent = getIntent() ;
    	Bundle formParams = intent.getExtras() ;
    	if(formParams != null) {
    		// prepareFormData runs here, before super.onCreate, so the three fields are already
    		// set when the views are filled.
    		formParams.putSerializable("formData", prepareFormData()) ;
    		intent.putExtras(formParams) ;
    	}
    	
    	// A window feature has to be requested before super.onCreate sets the content.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState) ;
		
	    createTitleBar(1);
	}
    
    @Override
	public void onPause() {
    	super.onPause();
    	
    	if(mDownloadImageTask != null) {
    		// The download stops when the screen leaves the foreground and is not restarted on
    		// resume; only resetControls starts it.
    		mDownloadImageTask.cancel(false);
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
	    recycleBitmapOfAImageView((ImageView) findViewById(R.id.ImageViewImage));
    }
    
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formItems = new ArrayList<>() ;
		
		//ActivityFactoryから引数をもらう
		FormItem formItem = null;
		if(getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle("formParams");
			if(formParams != null) {
				formItem = (FormItem)BundleSerializer.getSerializableFormItemFromBundle(formParams, "formItem");
			}
		}
		// Without a formItem the fields stay "", which hides both the phone row and the image
		// area.
		if(formItem == null) {
			return formItems ;
		}
		
		mTel = MapInfo.getMapTel(formItem) ;
		mMessage = (String) (formItem.map.get("_KEY_MESSAGE_")) ;
		mUrl = (String) (formItem.map.get("_KEY_IMAGE_URI_")) ;
		
		Log4z.trace("#Tel: " + mTel);
		Log4z.trace("#Message: " + mMessage);
		Log4z.trace("#Url: " + mUrl);
		
		return formItems ;
	}

	@Override
	protected void resetControls() {
		super.resetControls() ;
		((TextView)findViewById(R.id.TextViewMessage)).setText(mMessage) ;
		((TextView)findViewById(R.id.TextViewTel)).setText(mTel) ;

		LinearLayout layoutTel = ((LinearLayout)findViewById(R.id.LayoutTel)) ;
		layoutTel.setOnClickListener(this) ;
		// An empty number hides the tap-to-call row.
		if(mTel.length() == 0) {
			layoutTel.setVisibility(View.GONE) ;
		} else {
			layoutTel.setVisibility(View.VISIBLE) ;
		}
		
		ImageView ImageViewImage = ((ImageView)findViewById(R.id.ImageViewImage)) ;
		final LinearLayout layoutImage = ((LinearLayout)findViewById(R.id.LayoutImage)) ;
		
		if(mUrl.length() == 0) {
			layoutImage.setVisibility(View.GONE);
		}
		else {
			// The task gets the image view and the image layout, so the download can affect both
			// views.
			mDownloadImageTask = new DownloadImageTask(this, ImageViewImage, new View[]{layoutImage}) ;
			mDownloadImageTask.execute(mUrl) ;
		}

	    ViewTreeObserver viewTreeObserver = layoutImage.getViewTreeObserver();
	    
		// This listener runs on every layout pass and is never removed, so the size is applied
		// again each time the layout changes.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            ImageView ImageViewImage = ((ImageView)findViewById(R.id.ImageViewImage));
	            Drawable drawable = ImageViewImage.getDrawable() ;
	            if(ImageViewImage.getVisibility() == View.VISIBLE && drawable != null && drawable instanceof BitmapDrawable) {
	            	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap() ;

	            	// A bitmap of width 0 is skipped, since the ratio below would not be finite.
	            	if(bitmap.getWidth() == 0)
	            		return ;
		            // The image is scaled to the padded inner width with its aspect ratio kept.
		            // Example: measured width 720 with padding 20+20 gives 680; a 340x200 bitmap
		            // gives ratio 2.0 and height 400.
		            int newWidth = layoutImage.getMeasuredWidth() - (layoutImage.getPaddingLeft()+layoutImage.getPaddingRight());
		            float ratio = (float)newWidth/(float)bitmap.getWidth();
		            int newHeight = (int)((float)bitmap.getHeight() * ratio) ;
	            	
    	    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight) ;
    	    		ImageViewImage.setLayoutParams(layoutParams);
	            }
	        }
	    });
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.LayoutTel) {
			// Tapping the phone row calls mTel; other views go to the base handler.
			call(mTel);
		}
		else {
			super.onClick(view) ;
		}
	}
	
	private void recycleBitmapOfAImageView(ImageView imageView) {
		if(imageView == null)
			return ;

	    Drawable drawable = imageView.getDrawable();
	    if (drawable instanceof BitmapDrawable) {
	        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	        // Recycling frees the bitmap's pixel memory right away. It runs in onDestroy after
	        // super, once the screen no longer draws it.
	        bitmap.recycle();
	     }
	}
}
