/*
 * Shows the detail screen for one purchasable option product, taken from a form item serialized
 * into the launching intent's "formParams" bundle. onCreate copies that item into localFormItem
 * through prepareFormData before the base screen is set up. resetControls then fills the text
 * views, starts an asynchronous image download and asks the store for the SKU price; the buy
 * button stays disabled until that price arrives. A buy tap fetches the product list from the
 * server (getProductList), checkPurchase decides eligibility from it, and then either the purchase
 * flow starts with receipt verification or an information dialog offers a login.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * <div lang="ja">オプション商品詳細画面表示を行うクラスです。</div>
 * 
 */
public class OptionProductDetailActivity extends AppBarGooglePlayActivity implements
        LoginServiceNoticeInterface {

    /**
     * Singleton loader obtained and initialised in resetControls; downloadImage depends on that
     * having run first.
     */
    private ImageLoader imageLoader;

    /**
     * Built in resetControls with zero resource ids, so no placeholder shows while loading, for an
     * empty URI or on failure; RGB_565 uses 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions options;

    /**
     * Working copy of the form item; it stays null when the intent has no extras or no "formItem",
     * and resetControls then skips every field that reads it.
     */
    private FormItem localFormItem = null;

    private Button mButtonBuy = null;
    
    /**
     * Set once the store price has been shown, so onResume can enable the buy button again when
     * the screen returns.
     */
    private boolean isCompleteGettingSku = false;
    
    /**
     * Replaced with a fresh list on each successful server response and read by checkPurchase.
     */
    private List<ProductInfo> mProductInfoList = null;
    
    /**
     * Filled by the same response parse as the product list; the LinkedHashMap keeps entries in
     * the order they are added.
     */
    private Map<String, String> mTypExpMap = null;

    @Override
    public void onCreate(Bundle bundle) {
        // Clears AppMain's dialog flag for the auth sequence before any other setup.
        AppMain.setShowDialogInAuthSeq(false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Form data must be in the extras before the base class builds the screen
            extras.putSerializable("formData", prepareFormData());
            intent.putExtras(extras);
            // The caller marker is read from the nested "formParams" bundle under the notice
            // invoker key.
            mInvoker = extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
            Log4z.trace("#Invoker: " + mInvoker);
        }
        // The base setup runs only after the extras carry the prepared form data.
        super.onCreate(bundle);
    }

    @Override
    protected TextView customizeTitleBar() {
        // Installs the toolbar as the action bar with a custom back arrow and returns its title
        // view for the base class to fill.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen and returns to the previous one.
        finish();
        return true;
    }

    /**
     * The returned list is always empty; the real result is the side effect on localFormItem. With
     * no extras or no "formItem" in "formParams", the method returns early and localFormItem keeps
     * its previous value.
     */
    @Override
    protected ArrayList<FormItem> prepareFormData() {

        // Create output array, then return the contents.
        ArrayList<FormItem> list = new ArrayList<FormItem>();
        
        FormItem tmpFormItem = null;
        
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras().getBundle("formParams");
            
            if (bundle != null) {
                tmpFormItem = BundleSerializer.getSerializableFormItemFromBundle(bundle, "formItem");
            }
        }

        if (tmpFormItem == null) {
            return list;
        }

        // The item is rebuilt from its constructor fields, and its map is then copied separately,
        // because the product keys read later (price, summary, "plfm_spec" and others) live only
        // in that map.
        localFormItem = new FormItem(
                tmpFormItem.getId(),
                tmpFormItem.getValue(),
                tmpFormItem.getExtra(),
                tmpFormItem.getExtra2(),
                tmpFormItem.getExtra3(),
                tmpFormItem.getAction(),
                tmpFormItem.getIcon());

        MapInfo.copyMapInfo(tmpFormItem, localFormItem);
        
        return list;
    }

    @Override
    protected void resetControls() {

        // The base controls are reset first so the views looked up below exist.
        super.resetControls();

        // Every view is null-checked, so a layout without a given view is simply skipped.
        TextView txtProduct = (TextView) findViewById(R.id.TextViewProduct);
        if(txtProduct!=null) {
            if (localFormItem != null) {
                txtProduct.setText(localFormItem.getValue());
            }
        }
        
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Caching in memory and on disk lets a repeat visit show the image without downloading it
        // again.
        options = new DisplayImageOptions.Builder().showImageOnLoading(0)
                .showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        TextView txtPeriod = (TextView) findViewById(R.id.TextViewPeriod);
        if(txtPeriod!=null) {
            if (localFormItem != null) {
                txtPeriod.setText((String)localFormItem.map.get("productDetailExpirationDate"));
            }
        }
        
        TextView txtSummary = (TextView) findViewById(R.id.TextViewSummary);
        if(txtSummary!=null) {
            if (localFormItem != null) {
                txtSummary.setText((String)localFormItem.map.get("productSummary"));
            }
        }
        
        TextView txtPrice = (TextView) findViewById(R.id.TextViewPrice);
        if(txtPrice!=null) {
            if (localFormItem != null) {
                // The price from the form data is only a first value; the store price replaces it
                // in the SKU callback.
                txtPrice.setText((String)localFormItem.map.get("productPrice"));
            }
        }
        
        mButtonBuy = (Button) findViewById(R.id.ButtonBuy);
        if (mButtonBuy != null) {
            mButtonBuy.setOnClickListener(this);

            setLinkBtnTextColor(mButtonBuy);
            
            // The button starts disabled so a purchase cannot begin before the store price has
            // been retrieved.
            setButtonEnable(false);
        }

        TextView txtSubMsg = (TextView) findViewById(R.id.TextViewSubMsg);
        if (txtSubMsg != null) {
            if (localFormItem != null) {
                txtSubMsg.setText((String)localFormItem.map.get("productSubMsg"));
            }
        }
        
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.LayoutImage);        
        if (localFormItem != null) {
            // An empty URI hides the image area. A non-empty URI starts an asynchronous download;
            // only exceptions thrown while starting it hide the area here.
            String imgUri = (String)localFormItem.map.get("productImageUri");
            
            if (imgUri.length() == 0) {
                layout.setVisibility(LinearLayout.GONE);
            } else {
                try {
                    downloadImage(imgUri);
                } catch (Exception e) {
                    Log4z.fatal(e);
                    layout.setVisibility(LinearLayout.GONE);
                }
            }
        }
        
        if (localFormItem != null) {
            // The button is enabled and the store-formatted price shown only when both the price
            // view and the SKU details are non-null; otherwise the button stays disabled.
            GetSkuDetailsListener listener = new GetSkuDetailsListener() {
                @Override
                public void success(SkuDetails skuDetails) {
                    
                    TextView txtPrice = (TextView) findViewById(R.id.TextViewPrice);
                    
                    if (txtPrice != null && skuDetails != null) {
                        setButtonEnable(true);
                        
                        txtPrice.setText(skuDetails.getPrice());
                    
                        isCompleteGettingSku = true;
                    }
                }
            };
            
            // The "plfm_spec" value is the store item id used for the price lookup here and
            // matched again in checkPurchase.
            String referenceId = (String)localFormItem.map.get("plfm_spec");
        
            getSkuDetails(referenceId, listener, false);
            
            Log4z.debug(new String[]{"お値段取得 referenceId=" + referenceId});
        }
        
    }

    @Override
    public void onResume() {

        super.onResume();
        
        // Re-enables the button after a resume, but only if a price was already received.
        if (isCompleteGettingSku) {
            setButtonEnable(true);
        }
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A buy tap first downloads the product list; every other view id goes to the base
            // class.
            case R.id.ButtonBuy:
                getProductList();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    
    @Override
    protected void setButtonEnable(boolean isEnabled) {
        // mButtonBuy is assumed non-null here.
        mButtonBuy.setEnabled(isEnabled);
    }
    
    /**
     * Decides eligibility from mProductInfoList. isPurchase becomes true only when an entry's
     * license code equals "productInsideLicenseCode", one of its contents holds a product whose
     * plfm spec equals "plfm_spec", and that content's isAvblPurch is "1".
     */
    private void checkPurchase() {
        
        String referenceId = (String)localFormItem.map.get("plfm_spec");
        String productId = (String)localFormItem.map.get("productReferenceId");
        String optionFlag = (String)localFormItem.map.get("PurchasePattern");
        String liCode = (String)localFormItem.map.get("productInsideLicenseCode");
        
        boolean isPurchase = false;
        
        if (mProductInfoList != null && !mProductInfoList.isEmpty()) {
            for (ProductInfo info : mProductInfoList) {
                
                // Entries whose license code differs are skipped; liCode must be non-null for this
                // comparison.
                if (liCode.equals(info.getLcsInsCd())) {
                    
                    List<ProductInfo.ProductAppCont> contList = info.getProductAppContList();
                    
                    if (contList != null && !contList.isEmpty()) {
                        for (ProductInfo.ProductAppCont cont : contList) {
                            List<ProductInfo.ProductAppCont.ProductAppContProd> prodList = cont.getProductAppContProdList();
                            
                            if (prodList != null && prodList.size() != 0) {
                                for (ProductInfo.ProductAppCont.ProductAppContProd prod : prodList) {
                                    String itemId = prod.getPlfmSpec();
                                    
                                    if (referenceId.equals(itemId)) {
                                        String isAvblPurch = cont.getIsAvblPurch();
                                        
                                        isPurchase = (isAvblPurch.equals("1"));
                                        
                                        // This break leaves only the product loop, so a later
                                        // content with a matching product can overwrite
                                        // isPurchase; the last match wins.
                                        break;
                                    }
                                }
                            }
                        }
                        // Scanning stops after the first entry with the matching license code and
                        // a non-empty content list. An entry with an empty list does not stop the
                        // scan. For example, if two entries have code "A" and the first has no
                        // contents, the second one decides.
                        break;
                    }
                }
            }
        }
        
        if (isPurchase) {
            LaunchPurchaseFlowListener listener = new LaunchPurchaseFlowListener() {
                @Override
                public void sucsess(Purchase purchase) {
                    verifyReceipt(purchase);
                }
            };
            
            String prefId = referenceId;
        
            // The product id is stored under the plfm spec key in private mode, and commit writes
            // it synchronously before the purchase flow starts.
            SharedPreferences settings = getSharedPreferences("Google_InApp", 0);
        
            settings.edit().putString(prefId, productId).commit();
            
            // A successful purchase goes on to receipt verification.
            launchPurchaseFlow(optionFlag, productId, prefId, liCode, listener);
            
            Log4z.debug(new String[]{"購入処理 prefId=" + prefId});
            
        } else {
            
            // A product the user cannot buy leads to an information dialog instead of a purchase.
            int message = R.string.sgm_product_purchase_check_other_user;
            
            handleCheckPurchase(message);
        }
    }
    
    private void getProductList() {
        
        // The same HttpInfo object goes to the task and is read by the handler, which takes the
        // HTTP result code from it.
        HttpInfo info = new HttpInfo();
        
        // The no-argument Handler binds to the looper of the current thread, the UI thread for a
        // click, so the dialogs below are shown on that thread.
        Handler handler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                
                switch (msg.what) {
                    // A message with what 3 shows a network error; values other than 3 and 0 are
                    // ignored.
                    case 3:
                        DialogFactory.show(
                                OptionProductDetailActivity.this,
                                DialogFactory.DialogType.ERROR,
                                R.string.sgm_err_net_failed,
                                null);
                        break;
                    
                    case 0:
                        
                        // A message with what 0 is parsed only when the HttpInfo result code is 1;
                        // any other code is treated as a network failure.
                        if (info.getResultCode() == 1) {
                            
                            mProductInfoList = new ArrayList<ProductInfo>();
                            mTypExpMap = new LinkedHashMap<String, String>();
                            
                            // New collections for each response keep results from an earlier tap
                            // out of this check.
                            String resultCode = LI_Output.parseResponseLI40((String)msg.obj, mProductInfoList, mTypExpMap);
                            
                            // Only these two result codes lead on to the eligibility check; any
                            // other code shows the default error.
                            if (resultCode.equals("030300140000") || resultCode.equals("030300145011")) {
                                checkPurchase();
                            } else {
                                DialogFactory.show(
                                        OptionProductDetailActivity.this,
                                        DialogFactory.DialogType.ERROR,
                                        R.string.sgm_err_default,
                                        null);
                            }
                            
                        } else {
                            DialogFactory.show(
                                    OptionProductDetailActivity.this,
                                    DialogFactory.DialogType.ERROR,
                                    R.string.sgm_err_net_failed,
                                    null);
                        }
                        break;
                }
            }
        };
    
        // Runs the "xx-LI-040" request asynchronously; the result comes back through the handler
        // above.
        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                "xx-LI-040",
                handler,
                true,
                false,
                info);
    
        taskManager.execute();
    }
    
    private void handleCheckPurchase(int message) {
        // Handles the dialog's reply: when it reports 1, the login type is set to 140 and the
        // "xx-LI-002" login starts with this activity as the notice target; any other reply only
        // closes the dialog.
        Handler hn = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    
                    AppMain.setLoginType(140);
                    
                    loginLiCmn(null, null, true, "xx-LI-002", OptionProductDetailActivity.this);
                }
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, message, hn);
    }
    
    private void downloadImage(String uri) {
        ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
        
        // Only a completed load does anything. Failure and cancellation change nothing, so no
        // error dialog appears and the progress bar stays visible.
        imageLoader.displayImage(uri, imageView, options, new ImageLoadingListener() {
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setResultImage(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Do Nothing
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Allow failure of download image. Not display error dialog. Do Nothing
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                // Do Nothing
            }
        });
    }
    
    // Set image
    void setResultImage(Bitmap loadingImage) {
        // Scales the bitmap by the larger of the two screen-to-image ratios so it covers the
        // screen in both directions, then shows it and hides the progress bar.
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.LayoutImage);        

        try {
            // Create matrix for a transformation of image.
            Matrix matrix = new Matrix();
            
            // Set rate of change of size.Set the same rate for length side and breadth side.
            int width = loadingImage.getWidth();
            int height = loadingImage.getHeight();
            
            // Get screen size
            DisplayMetrics  metrics = new DisplayMetrics();
            
            Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(metrics);
            
            // Get width of screen and height of screen
            float screenWidth = metrics.widthPixels;
            float screenHeight = metrics.heightPixels;
            
            // Float division, because the screen sizes are floats. For example, on a 1080x1920
            // screen a 500x500 image gives 2.16 and 3.84, so 3.84 is used and the result is
            // 1920x1920.
            float rateWidth = screenWidth / width;
            float rateHeight = screenHeight / height;
    
            // When the two ratios are equal, the else branch applies the same value; for example,
            // 540x960 on 1080x1920 gives 2.0 for both.
            if (rateWidth > rateHeight) {
                matrix.postScale(rateWidth, rateWidth);
            } else {
                matrix.postScale(rateHeight, rateHeight);
            }
            
            // Create new bitmap applying rate of change of size
            Bitmap set24Bitmap = Bitmap.createBitmap(
                    loadingImage,
                    0,
                    0,
                    width,
                    height,
                    matrix,
                    true);

            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), set24Bitmap);
        
            ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
            imageView.setImageDrawable(drawable);
        
        
            layout.setVisibility(LinearLayout.VISIBLE);
            
            // Hide progress bar
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarImage);
            progressBar.setVisibility(LinearLayout.GONE);
    
        } catch (Exception e) {
            // Any failure while scaling or showing the image hides the whole image area.
            Log4z.fatal(e);
            layout.setVisibility(LinearLayout.GONE);
        }
    }
}
