package th.co.fenrano.smartGBOOK.launcher.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query to the store found: the owned (not yet consumed) purchases and the details of the
 * asked items.
 */
public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	/**
	 * @return the item's details, or null when the store gave none
	 */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}
}
