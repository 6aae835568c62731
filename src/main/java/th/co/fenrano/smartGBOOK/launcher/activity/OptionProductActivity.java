/*
 * Lists the subscription products the user can buy or try, and sends a tapped product on to a
 * purchase or trial form. resetControls copies the product list, period map and store SKU details
 * from AppMain into fields and wires the RecyclerView to an adapter. createListView turns the
 * nested product data into FormItem rows, drops duplicate and activation-expired entries, and
 * remembers the last of the latter in mActivateProductId. gotoNextForm reads that field and each
 * row's map to choose between an activation purchase, a plain purchase, an error dialog or a trial
 * detail form. A "formParams" bundle in the intent chooses a back arrow or a close menu.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.adapter.BaseDividerItemDecoration;
import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;
import th.co.fenrano.smartGBOOK.launcher.adapter.RecylerViewBaseAdapter;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo.ProductAppCont;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo.ProductAppCont.ProductAppContProd;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Subscription product option screen
 */
public class OptionProductActivity extends BaseSubscriptionActivity {

    /**
     * Display pattern for both the map update end date notice and the trial end date.
     */
    private static final String DATE_FORMAT_PATTERN_FOR_DISPLAY = "dd MMM, yyyy";
    private Adapter mAdapter;
    /**
     * Platform spec of the product whose activation has expired, set by createListView. It stays
     * null when there is none, and when several match, the last one in loop order wins.
     */
    private String mActivateProductId = null;
    /**
     * Key read from the "formParams" bundle extra; STYLE_BACK_BUTTON shows an up arrow, and any
     * other or missing value shows the close menu instead.
     */
    public static final String TITLE_STYLE = "TITLE_STYLE";
    public static final int STYLE_BACK_BUTTON = 1;


    /**
     * Installs the toolbar as the action bar and returns its title view; the up arrow with the
     * ic_back icon is enabled only for STYLE_BACK_BUTTON.
     */
    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (STYLE_BACK_BUTTON == getHeaderStyle()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        return toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * Returns 0 when the intent has no "formParams" bundle or the bundle lacks TITLE_STYLE, which
     * selects the close menu style.
     */
    private int getHeaderStyle() {
        Bundle params = getIntent().getBundleExtra("formParams");
        if (params != null) {
            return params.getInt(TITLE_STYLE, 0);
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close menu is inflated only when there is no back arrow, so the screen gets exactly
        // one of the two dismiss controls.
        if (STYLE_BACK_BUTTON != getHeaderStyle()) {
            getMenuInflater().inflate(R.menu.close_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen rather than walking a parent activity chain.
        finish();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        // Any item other than close is left to the base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void resetControls() {
        super.resetControls();
        // The cached AppMain data is copied into fields before the adapter exists, so
        // createListView and isAvailableForPurchase work from the same snapshot.
        mProductInfoList = AppMain.getProductInfoList();
        mTypExpMap = AppMain.getTypExpMap();
        mSkuDetailList = AppMain.getSkuDetailList();
        RecyclerView list = findViewById(R.id.list);
        // The adapter starts with the current formData; createListView later swaps in the rebuilt
        // list through setDataList.
        list.setAdapter(mAdapter = new Adapter(formData));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new BaseDividerItemDecoration(this, 1));
        mAdapter.setItemOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A null item means there is no form to open for that position, so the tap is
                // ignored.
                FormItem item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                gotoNextForm(item);
            }
        });
    }


    /**
     * Routes the tapped row by its action string: the purchase list path, the trial detail path
     * for pattern "50", or the base class for anything else.
     */
    @Override
    protected void gotoNextForm(final FormItem item) {
        Log4z.trace("###START");
        if (item.getAction().equals("settings-option-product-list")) {
            String productId = item.getId();
            // The tapped product always comes first; the activation product is appended second
            // only when activation is allowed.
            ArrayList<String> productIds = new ArrayList<>();
            productIds.add(productId);
            String purchasePattern = (String) item.map.get("PurchasePattern");
            // 0 means a plain purchase; 1 means the expired-activation product travels with it.
            int activateFlag = 0;
            if (mActivateProductId != null) {
                // OPS products need an OPS license whose activation has expired
                boolean canActivate = true;
                // Only pattern "03" is restricted; any other pattern activates whenever
                // mActivateProductId is set.
                if ("03".equals(purchasePattern)) {
                    canActivate = false;
                    for (LicenseInfo license: AppMain.getGBookUser().getLicenseList()) {
                        if (license.isActivateExpired() && Utility.isOps(license)) {
                            canActivate = true;
                            break;
                        }
                    }
                }
                if (canActivate) {
                    activateFlag = 1;
                    productIds.add(mActivateProductId);
                }
            }
            // The form opens even for a product not on sale if activation applies. Example:
            // isAvblPurch "0", pattern "01", mActivateProductId set gives activateFlag 1, so the
            // list form opens with two product ids.
            if (isAvailableForPurchase(productId) || activateFlag != 0) {
                FormItem rootItem = new FormItem("settings-option-product-list");
                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(rootItem);
                params.putString("KEY_HEADER_TITLE", item.getValue());
                params.putInt("KEY_ACTIVATE_FLAG", activateFlag);
                params.putStringArrayList("KEY_PRODUCT_IDS", productIds);
                // The next form learns from this flag whether the purchase is an OPS ("03")
                // product.
                params.putBoolean("KEY_PRODUCT_FLAG", "03".equals(purchasePattern));
                boolean close = true;
                boolean clear = false;
                ActivityFactory.getInstance().gotoNextForm(this, params, close, clear);
            } else {
                // The product's available-days value is placed into the localized error text.
                String errorMsg = (String) item.map.get("productAvailableOfDay");
                errorMsg = String.format(
                        getString(R.string.sgm_product_purchase_err_in_all_license),
                        errorMsg);
                DialogFactory.show(
                        this,
                        DialogFactory.DialogType.INFORMATION,
                        errorMsg,
                        null);
            }

        } else if (item.getAction().equals("settings-option-product-detail")) {
            // These two values feed handlePurchaseTrial, whether it runs at once or after the
            // notice dialog.
            final String numOfDays = (String) item.map.get("productNumOfDays");
            final String licenseInsideCode = (String) item.map.get("productInsideLicenseCode");
            // When the map update flag is "1", a notice with the map update end date is shown
            // first, and the trial flow continues from the handler passed to the dialog.
            if (AppMain.getGBookUser().getMapUpdateFlag().equals("1")) {
                // The no-argument Handler binds to the calling thread's looper, here the UI
                // thread, so handlePurchaseTrial runs there.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handlePurchaseTrial(item, numOfDays, licenseInsideCode);
                    }
                };
                String endDate = Utility.formatDateUTC(
                        AppMain.getGBookUser().getMapUpdateEndDt(),
                        DATE_FORMAT_PATTERN_FOR_DISPLAY);
                String noticeMessage = getString(R.string.sgm_navi_remain_notice_free, Utility.leftToRight(endDate));
                DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, noticeMessage, handler);
            } else {
                handlePurchaseTrial(item, numOfDays, licenseInsideCode);
            }
        } else {
            super.gotoNextForm(item);
        }
    }


    /**
     * Flattens products, purchase patterns and platform products into rows, keeping only products
     * tied to one of the user's licenses, or all of them when the user has none.
     */
    @Override
    protected void createListView() {
        Log4z.trace("###START");
        try {
            // Platform specs already seen across every product; only the first occurrence of a
            // spec can become a row or the activation candidate.
            List<String> noDupNames = new ArrayList<>();
            ArrayList<FormItem> dataList = new ArrayList<>();
            // Cleared on each rebuild so an activation product from an earlier list is not reused.
            mActivateProductId = null;
            List<LicenseInfo> myLicensesAtVutto = AppMain.getGBookUser().getLicenseList();
            boolean isOpsExist = false;
            for (ProductInfo productInfo : mProductInfoList) {
                List<ProductAppCont> productAppContList = productInfo.getProductAppContList();
                if (productAppContList == null ||
                        productAppContList.size() == 0) {
                    continue;
                }
                LicenseInfo license = null;
                for (LicenseInfo l: myLicensesAtVutto) {
                    if (l.getInsideCode().equals(productInfo.getLcsInsCd())) {
                        license = l;
                        break;
                    }
                }
                // A product is kept when a license with its inside code exists or the user has no
                // licenses at all.
                boolean has2LicenseInsCds = license != null || myLicensesAtVutto == null || myLicensesAtVutto.isEmpty();
                if (!has2LicenseInsCds) {
                    continue;
                }
                // Records whether any kept product belongs to an OPS license; this decides the
                // "03" removal after the loop.
                if (Utility.isOps(license)) {
                    isOpsExist = true;
                }

                for (ProductAppCont productAppCont: productAppContList) {
                    List<ProductAppContProd> productAppContProdList = productAppCont.getProductAppContProdList();
                    if (productAppContProdList == null ||
                            productAppContProdList.size() == 0) {
                        continue;
                    }
                    String expirationDate;
                    for (ProductAppContProd productAppContProd: productAppContProdList) {
                        if (noDupNames.contains(productAppContProd.getPlfmSpec())) {
                            continue;
                        } else {
                            noDupNames.add(productAppContProd.getPlfmSpec());
                            // An activation-expired spec becomes the activation candidate and gets
                            // no row; it stays in noDupNames, so later copies are skipped too.
                            if (Utility.isActivateExpired(productInfo.getLcsInsCd(), productAppCont.getPurchPtn())) {
                                mActivateProductId = productAppContProd.getPlfmSpec();
                                continue;
                            }
                        }
                        // Pattern "50" rows open the trial detail flow; every other pattern opens
                        // the purchase list flow.
                        String action = productAppCont.getPurchPtn().equals("50") ? "settings-option-product-detail" : "settings-option-product-list";
                        String plfmSpec = productAppContProd.getPlfmSpec();
                        String prodNam = productAppContProd.getProdNam();
                        String price = "";

                        // The price is the store SKU whose id equals the platform spec.
                        if (mSkuDetailList != null) {
                            for (SkuDetails skuDetails : mSkuDetailList) {
                                if (skuDetails.getSku().equals(plfmSpec)) {
                                    price = skuDetails.getPrice();
                                    break;
                                }
                            }
                        }
                        // A missing or empty store price shows as "-".
                        if (price == null || price.isEmpty()) {
                            price = "-";
                        }
                        // the period text
                        expirationDate = mTypExpMap.containsKey(productAppCont.getPurchPtn()) ?
                                getString(R.string.sgm_product_period, Utility.leftToRight(mTypExpMap.get(productAppCont.getPurchPtn()))) :
                                getString(R.string.sgm_product_period_no_purchase);

                        // The period text is looked up in mTypExpMap by purchase pattern, falling
                        // back to the no-purchase text when the pattern has no entry.
                        FormItem item = new FormItem(19, plfmSpec, prodNam, null, price, action, true, false);
                        // These map keys are read back later: numOfDays and inside code by the
                        // trial path, available-days by the error dialog, PurchasePattern by
                        // activation and OPS checks, period text by the adapter.
                        item.map.put("productNumOfDays", productAppContProd.getNumOfDays());
                        item.map.put("productAvailableOfDay", productAppCont.getAplAvlOfDay());
                        item.map.put("productAllExpirationDate", expirationDate);
                        item.map.put("productInsideLicenseCode", productInfo.getLcsInsCd());
                        item.map.put("PurchasePattern", productAppCont.getPurchPtn());
                        // Only trial rows carry the extra detail fields the detail form needs.
                        if (productAppCont.getPurchPtn().equals("50")) {
                            String productReferenceId = productAppContProd.getProdRefId();
                            String productSummary = productAppContProd.getProdSmry();
                            String productSubMsg = productAppContProd.getAplPrdSubMsg();
                            String productImageUri = productAppContProd.getAplPrdImgUri();
                            item.map.put("productReferenceId", productReferenceId);
                            item.map.put("plfm_spec", plfmSpec);
                            item.map.put("productSummary", productSummary);
                            item.map.put("productSubMsg", productSubMsg);
                            item.map.put("productImageUri", productImageUri);
                            item.map.put("productPrice", price);
                            item.map.put("productIsAvailable", productAppCont.getIsAvblPurch());
                            item.map.put("MandatoryPurchaseOptions", productAppCont.getLcsBuyOptMnd());
                        }
                        dataList.add(item);
                    }
                }
            }
            // Without an OPS license, only the first "03" row is removed. Example: rows [A "01", B
            // "03", C "03"] become [A, C].
            if (!isOpsExist) {
                int pos = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    if ("03".equals(dataList.get(i).map.get("PurchasePattern"))) {
                        pos = i;
                        break;
                    }
                }
                if (pos > -1) {
                    dataList.remove(pos);
                }
            }
            // formData is replaced before the header and footer are added, so data rows start at
            // position 1.
            formData = dataList;
            addHeaderAndFooter();
            // mAdapter is null until resetControls has run; in that case only formData is updated.
            if (mAdapter != null) mAdapter.setDataList(formData);
        } catch (Exception e) {
            // Any failure while building is logged and a generic error dialog is shown; formData
            // keeps its earlier contents.
            Log4z.fatal(e);
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
        }
    }


    /**
     * The header goes at index 0 and the footer at the end only when there are rows, so an empty
     * list stays empty.
     */
    private void addHeaderAndFooter() {
        if (formData != null && formData.size() > 0) {
            formData.add(0, new FormItem(16, null, getString(R.string.sgt_account_subscription_list)));
            formData.add(new FormItem(13, null, null));
        }
        // else don't add anything
    }


    /**
     * Computes a trial end date of today plus numOfDays, stores the trial description in the
     * item's map for the detail form, registers a trial license, and then opens the detail form
     * through the base class.
     */
    private void handlePurchaseTrial(final FormItem item, final String numOfDays, final String licenseInsideCode) {
        String endDate = Utility.formatDateUTC(
                Utility.formatDateUTCAddDay(Utility.getDateString(), numOfDays),
                DATE_FORMAT_PATTERN_FOR_DISPLAY);
        // product trial description.
        String trialText = getString(R.string.sgm_product_purchase_confirm_trial_expiration_date2)
                + getString(R.string.sgm_end_date_map_traffic, Utility.leftToRight(endDate));
        // In OPS countries the description also gets the OPS end-date sentence, using the same end
        // date.
        if (Utility.isOpsCountry()) {
            trialText += getString(R.string.sgm_end_date_ops, Utility.leftToRight(endDate));
        }
        item.map.put("productDetailExpirationDate", trialText);

        // add trial license
        LicenseInfo trialLicense = new LicenseInfo();
        trialLicense.setInsideCode(licenseInsideCode);
        trialLicense.setTrial(true);
        // The trial license is stored before navigating, so the next form can see it.
        AppMain.setLicenseInfo(trialLicense);

        super.gotoNextForm(item);
    }


    /**
     * Returns true when any purchase pattern lists productId with isAvblPurch "1". An "03" pattern
     * counts only if the user holds an OPS license whose inside code matches that product.
     */
    private boolean isAvailableForPurchase(String productId) {
        for (ProductInfo productInfo: mProductInfoList) {
            List<ProductAppCont> productAppContList = productInfo.getProductAppContList();
            if (productAppContList == null || productAppContList.size() <= 0) {
                continue;
            }
            for (ProductAppCont productAppCont: productAppContList) {
                if (productAppCont.getPurchPtn().equals("03")) {
                    // OPS type. Does this license meet the requirement to show the product?
                    List<LicenseInfo> myLicensesAtVutto = AppMain.getGBookUser().getLicenseList();
                    LicenseInfo license = null;
                    for (LicenseInfo l: myLicensesAtVutto) {
                        if (l.getInsideCode().equals(productInfo.getLcsInsCd())) {
                            license = l;
                            break;
                        }
                    }
                    if (license == null || !Utility.isOps(license)) {
                        continue;
                    }
                }
                String isAvblPurch = productAppCont.getIsAvblPurch();
                List<ProductAppContProd> productAppContProdList = productAppCont.getProductAppContProdList();
                if (productAppContProdList == null || productAppContProdList.size() <= 0) {
                    continue;
                }
                for (ProductAppContProd productAppContProd: productAppContProdList) {
                    // A match needs both the spec id and the pattern-level purchasable flag "1"; a
                    // matching spec under a non-purchasable pattern falls through to the remaining
                    // patterns.
                    if (productAppContProd.getPlfmSpec().equals(productId) && isAvblPurch.equals("1")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // the Adapter for RecyclerView display
    static class Adapter extends RecylerViewBaseAdapter<Adapter.ViewHolder> {

        /**
         * Binds FormItem rows to the formitem_product layout, showing name, period text and an
         * optional cost.
         */
        Adapter(List<FormItem> dataList) {
            setDataList(dataList);
        }

        @Override
        protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.formitem_product, parent, false));
        }

        @Override
        public void onBindView(ViewHolder holder, FormItem item) {
            // The name comes from the item's value and the period from the
            // productAllExpirationDate map entry set in createListView.
            holder.mTextViewName.setText(item.getValue());
            holder.mTextViewTerm.setText((String)item.map.get("productAllExpirationDate"));
            // The cost view is hidden when extra2 is null or empty, so those rows take up no space
            // for it.
            if (item.getExtra2() != null && item.getExtra2().length() > 0) {
                holder.mTextViewCost.setText(item.getExtra2());
                holder.mTextViewCost.setVisibility(View.VISIBLE);
            } else {
                holder.mTextViewCost.setVisibility(View.GONE);
            }
        }

        // a ViewHolder for a FormItem layout
        static class ViewHolder extends RecylerViewBaseAdapter.ViewHolder {
            TextView mTextViewName;     // product name
            TextView mTextViewTerm;     // subscription term
            TextView mTextViewCost;     // subscription cost

            /**
             * The three text views are looked up once per inflated row and reused on each bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                mTextViewName = itemView.findViewById(R.id.itemName);
                mTextViewTerm = itemView.findViewById(R.id.itemTerm);
                mTextViewCost = itemView.findViewById(R.id.itemCost);
            }
        }
    }
}
