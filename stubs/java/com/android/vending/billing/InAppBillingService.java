// Stand-in for the app store's in-app billing service (billing API v3) and its buy screen, which
// can't be had here. It answers as a store where nothing is paid for: billing is supported, no
// item is owned, no item's details are known, and every purchase ends cancelled by the user.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String DETAILS_LIST = "DETAILS_LIST";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final InAppBillingService INSTANCE = new InAppBillingService();

	private static volatile boolean paid = false;

	/** Purchase data of the items bought while paid, by purchase token, until consumed. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public static InAppBillingService getInstance() {
		return INSTANCE;
	}

	/** Test hook only: when true the buy screen completes purchases. Nothing else may call it. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/** No item's details are known to this store. */
	public Bundle getSkuDetails(String packageName, List<String> skus) {
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, RESULT_OK);
		reply.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
		return reply;
	}

	public synchronized Bundle getPurchases(String packageName) {
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < owned.size(); i++) {
			signatures.add("");
		}
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, RESULT_OK);
		reply.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
		reply.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return reply;
	}

	/** The buy screen: returns the extras of its result. */
	public synchronized Bundle buy(String packageName, String sku, String developerPayload) {
		Bundle reply = new Bundle();
		if (!paid) {
			reply.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
			return reply;
		}
		String token = UUID.randomUUID().toString();
		JSONObject data = new JSONObject();
		try {
			data.put("packageName", packageName);
			data.put("productId", sku);
			data.put("purchaseTime", System.currentTimeMillis());
			data.put("purchaseState", 0);
			data.put("developerPayload", developerPayload);
			data.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, data.toString());
		reply.putInt(RESPONSE_CODE, RESULT_OK);
		reply.putString(INAPP_PURCHASE_DATA, data.toString());
		reply.putString(INAPP_DATA_SIGNATURE, "");
		return reply;
	}

	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
