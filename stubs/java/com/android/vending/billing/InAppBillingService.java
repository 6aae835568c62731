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
import java.nio.file.Path;
import java.nio.file.Paths;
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

	/** The details (JSON) of those of skus the store lists. */
	public Bundle getSkuDetails(String packageName, List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			JSONArray items = new JSONObject(new String(Files.readAllBytes(findData()), StandardCharsets.UTF_8))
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

	/** The store's items: stubs/data/store.json here or above. */
	private static Path findData() {
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path p = dir.resolve("stubs/data/store.json");
			if (Files.isRegularFile(p)) {
				return p;
			}
		}
		return Paths.get("stubs/data/store.json");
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
