// Stand-in for the app store's in-app billing service (billing API v3) and its buy screen, which
// can't be had here. It answers as a store where nothing is paid for: billing is supported, no
// item is owned, the items of stubs/data/store.json are listed with their prices, and every
// purchase ends cancelled by the user.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.center.CenterState;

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

	public static InAppBillingService getInstance() {
		return INSTANCE;
	}

	public int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/** The details (JSON) of those of skus the store lists. */
	public Bundle getSkuDetails(String packageName, List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			JSONArray items = new JSONObject(new String(Files.readAllBytes(CenterState.findData("store.json")), StandardCharsets.UTF_8))
					.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (skus.contains(item.getString("productId"))) {
					details.add(item.put("type", "inapp").toString());
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("store data: " + e, e);
		}
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, RESULT_OK);
		reply.putStringArrayList(DETAILS_LIST, details);
		return reply;
	}

	/** Nothing is owned. */
	public Bundle getPurchases(String packageName) {
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, RESULT_OK);
		reply.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
		reply.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
		return reply;
	}

	/** The buy screen: returns the extras of its result, which the unpaid store always cancels. */
	public Bundle buy(String packageName, String sku, String developerPayload) {
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
		return reply;
	}

	public int consumePurchase(String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}
}
