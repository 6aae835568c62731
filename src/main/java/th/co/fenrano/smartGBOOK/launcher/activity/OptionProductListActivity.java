package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.adapter.BaseDividerItemDecoration;
import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;
import th.co.fenrano.smartGBOOK.launcher.adapter.OptionProductListAdapter;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Product List Activity
 */
public class OptionProductListActivity extends BaseSubscriptionActivity {

    private static final String DATE_FORMAT_PATTERN_FOR_DISPLAY = "dd MMM, yyyy";
    public static final String KEY_HEADER_TITLE = "KEY_HEADER_TITLE";
    public static final String KEY_PRODUCT_IDS = "KEY_PRODUCT_IDS";
    public static final String KEY_ACTIVATE_FLAG = "KEY_ACTIVATE_FLAG";
    public static final String KEY_PRODUCT_OPS_FLAG = "KEY_PRODUCT_FLAG";
    public static final int FLAG_ALL = 2;
    public static final int FLAG_INCLUDE = 1;
    public static final int FLAG_NOTHING = 0;

    private List<String> mProductIdList = null;
    private OptionProductListAdapter mAdapter;
    private String mTitleName = null;
    private int mFlagActivate = FLAG_NOTHING;
    private boolean mFlagOpsProduct = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate so the title, id list and flags are set before the
        // base class creates the screen.
        if (getIntent().getExtras() != null) {
            Bundle param = getIntent().getExtras().getBundle("formParams");
            mTitleName = param.getString(KEY_HEADER_TITLE, "");
            mProductIdList = param.getStringArrayList(KEY_PRODUCT_IDS);
            mFlagActivate = param.getInt(KEY_ACTIVATE_FLAG, FLAG_NOTHING);
            mFlagOpsProduct = param.getBoolean(KEY_PRODUCT_OPS_FLAG, false);
        }
        // From here on mProductIdList is never null, so createListView can call contains on it. A
        // missing list just matches nothing unless FLAG_ALL is set.
        if (mProductIdList == null) {
            mProductIdList = new ArrayList<>();
        }

        super.onCreate(savedInstanceState);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // The adapter starts from the current formData. createListView later hands it the rebuilt
        // list through setDataList.
        mAdapter = new OptionProductListAdapter(this, formData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseDividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL));
        mAdapter.setItemOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                gotoNextForm(mAdapter.getItem(position));
            }
        });
    }


    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * ツールバーの戻るで画面を閉じる
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected Bundle prepareNextFormParams(final FormItem item) {
        Bundle nextFormParams = super.prepareNextFormParams(item);
        // Only the product detail action carries the whole FormItem to the next screen. Other
        // actions get the base parameters unchanged.
        if (item.getAction().equals("settings-option-product-detail")) {
            nextFormParams.putSerializable("formItem", item);
        }
        return nextFormParams;
    }

    @Override
    protected void gotoNextForm(final FormItem item) {
        Log4z.trace("###START");

        if (item.getAction().equals("settings-option-product-detail")) {
            
            String productId = item.getId();
            String referenceId = (String) item.map.get("productReferenceId");
            String isAvailable = (String) item.map.get("productIsAvailable");
            String availableOfDay = (String) item.map.get("productAvailableOfDay");
            String numOfDays = (String) item.map.get("productNumOfDays");
            String expirationDate = (String) item.map.get("productExpirationDate");
            String pattern = (String) item.map.get("PurchasePattern");
            String requiredOption = (String) item.map.get("MandatoryPurchaseOptions");
            String insideLicenseCode =  (String) item.map.get("productInsideLicenseCode");

            Log4z.trace(">>>Param.item.productId     :" + productId);
            Log4z.trace(">>>Param.item.referenceId   :" + referenceId);
            Log4z.trace(">>>Param.item.isAvailable   :" + isAvailable);
            Log4z.trace(">>>Param.item.availableOfDay:" + availableOfDay);
            Log4z.trace(">>>Param.item.numOfDays:" + numOfDays);
            Log4z.info(">>>Param.item.pattern:" + pattern);
            Log4z.info(">>>Param.item.requiredOption:" + requiredOption);

            // Purchase is blocked with an information dialog when the availability value is "2" or
            // "3". Any other value continues to the purchase flow.
            if (isAvailable.equals("2")) {
                String message = String.format(getString(R.string.sgm_product_err_in_period_purchase), String.valueOf(availableOfDay));
                DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, message, null);
            } else if (isAvailable.equals("3")) {
                String message = String.format(getString(R.string.sgm_product_err_in_period_purchase2), requiredOption, requiredOption);
                DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, message, null);
            } else {

                String expDateStr;
                LicenseInfo license = null;
                // The trial path shows an end date counted from today. For example, numOfDays "30"
                // gives today plus 30 days, formatted as dd MMM, yyyy.
                if (Utility.isActivateExpired(insideLicenseCode,pattern)) {//試用より購入画面へ
                    String jDate = Utility.getDateString();
                    String expDate = Utility.formatDateUTCAddDay(jDate, numOfDays);
                    expDate = Utility.formatDateUTC(expDate, DATE_FORMAT_PATTERN_FOR_DISPLAY);
                    expDateStr = getString(R.string.sgm_product_purchase_confirm_trial_expiration_date2);
                    expDateStr += getString(R.string.sgm_end_date_map_traffic, (Utility.leftToRight(expDate)));
                    // The OPS end date line is added only when a license with the same inside code
                    // exists and is OPS.
                    for (final LicenseInfo li : AppMain.getGBookUser().getLicenseList()) {
                        if(li.getInsideCode().equals(insideLicenseCode)) {
                            license = li;
                            break;
                        }
                    }
                    if(license!=null && Utility.isOps(license)){
                        expDateStr += getString(R.string.sgm_end_date_ops, (Utility.leftToRight(expDate)));
                    }
                } else { //更新より購入画面へ
                    // compareUTCDate returns false only when the stored expiry is later than now.
                    // A running license is extended from its expiry, for example 10 days left plus
                    // 30 gives 40 days from today. An expired or unparsable one is extended from
                    // today.
                    if (!compareUTCDate(expirationDate, Utility.getDateString())) {
                        expirationDate = Utility.formatDateUTCAddDay(expirationDate, numOfDays);
                    }else{
                        expirationDate = Utility.formatDateUTCAddDay(Utility.getDateString(), numOfDays);
                    }
                    String strOldExpDate = "";
                    if(pattern.equals("01")) {
                        strOldExpDate = AppMain.getGBookUser().getMapUpdateEndDt();
                    }else if(pattern.equals("51")) {
                        strOldExpDate = AppMain.getGBookUser().getMapUpdateEndDt();
                    }else if(pattern.equals("03")) {
                        strOldExpDate = AppMain.getGBookUser().getOpsEndDt();
                    }
                    // If the user's stored end date is still later than the computed one, it wins,
                    // so the shown date never moves earlier.
                    if (strOldExpDate!=null && !strOldExpDate.isEmpty() && !compareUTCDate(strOldExpDate, expirationDate) ) {
                        expirationDate = strOldExpDate;
                    }
                    expirationDate = Utility.formatDateUTC(expirationDate, DATE_FORMAT_PATTERN_FOR_DISPLAY);
                    expDateStr = getString(R.string.sgm_product_purchase_confirm_common_expiration_date, Utility.leftToRight(expirationDate));
                }
                item.map.put("productDetailExpirationDate", expDateStr);

                // The global license is switched to the one behind this item before navigating. If
                // no inside code matches, it stays as it was.
                for (final LicenseInfo li : AppMain.getGBookUser().getLicenseList()) {
                    if(li.getInsideCode().equals(insideLicenseCode)) {
                        AppMain.setLicenseInfo(li);
                        break;
                    }
                }

                final Bundle params = prepareNextFormParams(item);
                // A confirmation is asked for only when the trial has expired and the list was
                // opened with FLAG_INCLUDE. In every other case navigation is immediate.
                if (Utility.isActivateExpired(insideLicenseCode,pattern) && mFlagActivate == FLAG_INCLUDE) {
                    Handler activateHandler = new Handler(){
                        @Override
                        public void handleMessage(final Message msg){
                            // Only a reply with what == 1 opens the next screen. Any other reply
                            // leaves the user on the list.
                            switch(msg.what){
                                case 1:
                                    ActivityFactory.getInstance().gotoNextForm(OptionProductListActivity.this, params, true, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_product_purchase_activate, activateHandler);
                }else{
                    ActivityFactory.getInstance().gotoNextForm(this, params, true, false);
                }
            }
        }else {
            super.gotoNextForm(item);
        }
    }

    @Override
    protected void createListView() {
        Log4z.trace("###START");
        try {
            FormItem item;
            ArrayList<FormItem> list = new ArrayList<>();
            List<ProductInfo.ProductAppCont> appContList;
            List<ProductInfo.ProductAppCont.ProductAppContProd> appContProdList;
            List<ProductInfo.ProductAppCont.ProductAppContAppPur> appContAppPurList;
            ProductInfo.ProductAppCont.ProductAppContAppPur appContAppPur;
            String lcsExpirationDate = null;
            String expDateStr = null;
            String productSummary;
            String productImageUri;
            String productReferenceId;
            String plfmSpec;
            String productTitle;
            String productSubMsg;
            String price;
            String licenseImageUri;
            String availableOfDay;
            String isAvblPurch;


            // Items are ordered by license first, then by product info. A product appears once for
            // every license whose inside code matches it.
            for (LicenseInfo licenseInfo : AppMain.getGBookUser().getLicenseList()) {
                String licenseCode = licenseInfo.getInsideCode();
                for (ProductInfo productInfo : mProductInfoList) {

                    if(licenseCode.equals(productInfo.getLcsInsCd())) {
                        appContList = productInfo.getProductAppContList();
                        if (appContList == null || appContList.size() == 0) {
                            continue;
                        }
                        boolean isOps = Utility.isOps(licenseInfo);

                        for (Iterator<ProductInfo.ProductAppCont> iterator = appContList.iterator(); iterator.hasNext(); ) {
                            ProductInfo.ProductAppCont appCont = iterator.next();
                            // This test does not depend on appCont. When OPS products are
                            // requested and the license is not OPS, all of its contents are
                            // skipped.
                            if (!isOps && mFlagOpsProduct) {
                                Log4z.trace("> >"+"OPS利用不可の場合、OPSは表示しない：");
                                continue;
                            }
                            appContProdList = appCont.getProductAppContProdList();
                            if (appContProdList == null || appContProdList.size() == 0) {
                                continue;
                            }

                            for (Iterator<ProductInfo.ProductAppCont.ProductAppContProd> iterator2 = appContProdList.iterator(); iterator2.hasNext(); ) {
                                ProductInfo.ProductAppCont.ProductAppContProd appContProd = iterator2.next();

                                // FLAG_ALL lists every product. Otherwise only products whose
                                // plfmSpec is in the requested id list are shown.
                                if(mFlagActivate == FLAG_ALL || mProductIdList.contains(appContProd.getPlfmSpec())) {
                                    plfmSpec = appContProd.getPlfmSpec();
                                    productTitle = appContProd.getProdNam();
                                    productSummary = appContProd.getProdSmry();
                                    productSubMsg = appContProd.getAplPrdSubMsg();
                                    productImageUri = appContProd.getAplPrdImgUri();

                                    // A car image stored on the device is preferred. Without one,
                                    // the image URL comes from the service key chosen by license
                                    // type and brand.
                                    if (GPictureBase.isExistFile(this, licenseInfo.getCarImagePath())) {
                                        licenseImageUri = "file://" + this.getFilesDir().getAbsolutePath() + "/picture/" + licenseInfo.getCarImagePath();
                                    } else {
                                        if (licenseInfo.getType().equals("02")) {
                                            if (licenseInfo.getBrandCode().equals("1")) {
                                                licenseImageUri = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
                                            } else {
                                                licenseImageUri = ServiceKey.getInstance().getServiceKeyAttr("29-M02", "URL");
                                            }
                                        } else {
                                            licenseImageUri = ServiceKey.getInstance().getServiceKeyAttr("29-M03", "URL");
                                        }
                                    }
                                    productReferenceId = appContProd.getProdRefId();
                                    availableOfDay = appCont.getAplAvlOfDay();

                                    // Price stays empty when no SKU details are loaded or none
                                    // matches plfmSpec.
                                    price = "";
                                    if (mSkuDetailList != null) {
                                        for (final SkuDetails detail : mSkuDetailList) {
                                            if (detail.getSku().equals(plfmSpec)) {
                                                price = detail.getPrice();
                                                break;
                                            }
                                        }
                                    }

                                    appContAppPurList = appCont.getProductAppContAppPurList();

                                    // expDateStr is declared outside the loops, so a trial item
                                    // keeps the text of the previous item. It stays null when the
                                    // first item is a trial.
                                    if (Utility.isActivateExpired(licenseCode, appCont.getPurchPtn())) { //試用ライセンス（表示日付は直前の項目のまま）
                                        lcsExpirationDate = null;
                                    } else {
                                        // Only the first purchase record is used. Its expiry
                                        // counts only if it formats to a non-empty display string.
                                        lcsExpirationDate = null;
                                        if (appContAppPurList != null && !appContAppPurList.isEmpty()) {
                                            appContAppPur = appContAppPurList.get(0);
                                            expDateStr = Utility.formatDateUTC(appContAppPur.getLcsExpDt(), DATE_FORMAT_PATTERN_FOR_DISPLAY);
                                            if (expDateStr != null && !expDateStr.isEmpty()) {
                                                lcsExpirationDate = appContAppPur.getLcsExpDt();
                                            }
                                        }
                                        // With no usable expiry, the item shows the no-purchase
                                        // text. The current UTC time is stored as its expiration,
                                        // so a later purchase counts from now.
                                        if (lcsExpirationDate == null) { //終了日が無い場合
                                            expDateStr = getString(R.string.sgm_product_period_no_purchase);
                                            lcsExpirationDate = Utility.formatTime(new Date().getTime(), Utility.getTimeZone(Constants.UTILITY_TIME_ZONE_UTC));
                                        }
                                    }

                                    isAvblPurch = appCont.getIsAvblPurch();
                                    String position = licenseInfo.getCarName();
                                    String count = getString(R.string.sgm_product_license_user, licenseInfo.getUserIdCnt()+"/"+licenseInfo.getUserIdCntMax());
                                    item = new FormItem(20, "settings-option-product-detail", plfmSpec, productTitle, expDateStr, position, count, true);
                                    // The map is cleared so the detail screen sees only the keys
                                    // set below. gotoNextForm reads these same key names.
                                    item.map.clear();
                                    item.map.put("productReferenceId", productReferenceId);
                                    item.map.put("plfm_spec", plfmSpec);
                                    item.map.put("productSummary", productSummary);
                                    item.map.put("productSubMsg", productSubMsg);
                                    item.map.put("productImageUri", productImageUri);
                                    item.map.put("licenseImageUri", licenseImageUri);
                                    item.map.put("productPrice", price);
                                    item.map.put("productIsAvailable", isAvblPurch);
                                    item.map.put("productAvailableOfDay", availableOfDay);
                                    item.map.put("productNumOfDays", appContProd.getNumOfDays());
                                    item.map.put("productExpirationDate", lcsExpirationDate);
                                    item.map.put("PurchasePattern", appCont.getPurchPtn());
                                    item.map.put("MandatoryPurchaseOptions", appCont.getLcsBuyOptMnd());
                                    item.map.put("productInsideLicenseCode", licenseInfo.getInsideCode());
                                    item.map.put("productLicenseCarname", licenseInfo.getCarName());
                                    item.map.put("activationFlag", mFlagActivate);
                                    list.add(item);
                                }
                            }

                        }
                    }
                }

            }


            // formData and list are the same object, so the header added at index 0 and the footer
            // added last also reach the adapter.
            formData = list;

            item = new FormItem(16, null, String.format("%s\n%s", mTitleName, getString(R.string.sgm_product_choose)));
            formData.add(0, item);

            item = new FormItem(13, null, null);
            formData.add(item);

            // The adapter is null when this runs before onCreate has built it. In that case it
            // picks up formData when constructed.
            if (mAdapter != null) {
                mAdapter.setDataList(list);
            }
        }catch(Exception ex){
            Log4z.fatal(ex);
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
        }
    }

    /**
     * Returns false only when strExpDate is strictly later than strCompDate. Equal, earlier or
     * unparsable dates return true.
     */
    private boolean compareUTCDate(String strExpDate,String strCompDate) {
        boolean ret=true;
        try {
            if( Utility.parseDateString(strExpDate).getTime() > Utility.parseDateString(strCompDate).getTime() ) {
                ret=false;
            }
        }catch(Exception ex){
        }
        return ret;
    }
}
