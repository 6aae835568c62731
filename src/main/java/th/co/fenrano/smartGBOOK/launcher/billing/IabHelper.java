/*
 * Wraps InAppBillingService for in-app billing. startSetup keeps the service only when billing is
 * supported, and until then the query, purchase and consume calls answer IABHELPER_NOT_SET_UP.
 * Setup, queries and consumes call the service on the caller's thread, but hand their result to
 * the listener through deliver, which posts to the main looper. A purchase keeps one pending
 * request code and listener. launchPurchaseFlow posts the service's reply back into
 * handleActivityResult, which checks the signature with verify and parses it into a Purchase.
 * Results are IabResult values holding either a store code or one of the negative IABHELPER_
 * codes.
 */
package th.co.fenrano.smartGBOOK.launcher.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * In-app billing helper: sets up the store's billing service, queries owned items and item
 * details, runs the purchase flow and consumes items. Every listener is called later on the main
 * thread, and never after dispose().
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final int IABHELPER_NOT_SET_UP = -1008;

	private final Context mContext;

	/**
	 * The store's public key. With null the purchase signature is not checked here; the receipt
	 * is verified by the server (xx-LI-041) instead.
	 */
	private final String mSignatureBase64;

	/**
	 * Bound to the main looper, so posted callbacks run on the main thread whatever thread made
	 * the call.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Null until startSetup finds billing supported, and null again after dispose. Each operation
	 * checks it first.
	 */
	private InAppBillingService mService;

	/**
	 * Read by deliver when a posted callback runs, not when it is posted.
	 */
	private boolean mDisposed = false;

	private boolean mDebugLog = false;

	/**
	 * Together with mPurchaseListener this holds the one pending purchase flow. A new
	 * launchPurchaseFlow replaces both, so the earlier listener never hears back.
	 */
	private int mRequestCode;

	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the helper holds no Activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		InAppBillingService service = InAppBillingService.getInstance();
		int response = service.isBillingSupported(mContext.getPackageName());
		final IabResult result;
		// On a non-OK response mService stays null; the listener still gets the result, later on
		// the main thread.
		if (response == BILLING_RESPONSE_RESULT_OK) {
			mService = service;
			result = new IabResult(response, "Setup successful.");
		} else {
			result = new IabResult(response, "Billing is not supported.");
		}
		logDebug("startSetup: " + result);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void dispose() {
		logDebug("dispose");
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	/**
	 * Queries the owned purchases and, with querySkuDetails, the details of moreSkus.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		IabResult queried;
		if (mService == null) {
			queried = new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up.");
		} else {
			try {
				int response = queryPurchases(inventory);
				// Details are asked for only after purchases came back OK and a sku list was
				// given. With querySkuDetails but null moreSkus, only purchases are queried.
				if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null) {
					response = querySkuDetails(inventory, moreSkus);
				}
				queried = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Inventory refresh successful." : "Error refreshing inventory.");
			} catch (JSONException e) {
				queried = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response.");
			}
		}
		final IabResult result = queried;
		logDebug("queryInventory: " + result);
		deliver(new Runnable() {
			@Override
			public void run() {
				// On failure the listener gets a null inventory, even if queryPurchases had
				// already added some purchases before it failed.
				listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
			}
		});
	}

	/**
	 * Runs the store's buy screen for sku; its result comes back through handleActivityResult
	 * with requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
				}
			});
			return;
		}
		logDebug("launchPurchaseFlow: " + sku);
		// Stored before buy, so the handleActivityResult call posted below matches this flow.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Bundle reply = mService.buy(mContext.getPackageName(), sku, extraData);
		// A reply with RESPONSE_CODE 0, or with no code, becomes RESULT_OK. Any other code becomes
		// RESULT_CANCELED, which handleActivityResult reports as IABHELPER_USER_CANCELLED.
		final int resultCode = getResponseCode(reply) == BILLING_RESPONSE_RESULT_OK
				? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		final Intent data = new Intent().putExtras(reply);
		// Posted directly, not through deliver. After dispose the listener is null, so
		// handleActivityResult just returns false.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * @return true if the result was the pending purchase flow's and has been handled
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one arriving after the listener was taken, is left
		// for the caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result with the same code returns false.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result.");
		} else if (resultCode == Activity.RESULT_OK) {
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature.");
			} else if (!verify(purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		logDebug("purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult consumed;
		if (mService == null) {
			consumed = new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up.");
		} else if (purchase.getToken() == null || purchase.getToken().isEmpty()) {
			consumed = new IabResult(IABHELPER_MISSING_TOKEN, "No token for sku " + purchase.getSku());
		} else {
			int response = mService.consumePurchase(mContext.getPackageName(), purchase.getToken());
			consumed = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
					? "Consumed sku " : "Error consuming sku ") + purchase.getSku());
		}
		final IabResult result = consumed;
		logDebug("consume: " + result);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	private int queryPurchases(Inventory inventory) throws JSONException {
		Bundle reply = mService.getPurchases(mContext.getPackageName());
		int response = getResponseCode(reply);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> data = reply.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatures = reply.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
		// Purchase data and signatures are paired by index; for example, 3 data entries with 2
		// signatures gives IABHELPER_BAD_RESPONSE.
		if (data == null || signatures == null || data.size() != signatures.size()) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (int i = 0; i < data.size(); i++) {
			// The first entry that fails verify stops the loop, and the entries before it stay in
			// the inventory.
			if (!verify(data.get(i), signatures.get(i))) {
				return IABHELPER_VERIFICATION_FAILED;
			}
			inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inventory, List<String> skus) throws JSONException {
		Bundle reply = mService.getSkuDetails(mContext.getPackageName(), skus);
		int response = getResponseCode(reply);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> details = reply.getStringArrayList(InAppBillingService.DETAILS_LIST);
		if (details == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		// Entries are keyed by sku in the inventory, so a repeated sku keeps the last one.
		for (String json : details) {
			inventory.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Checks the store's signature of purchase data with the public key, when one was given.
	 */
	private boolean verify(String signedData, String signature) {
		if (mSignatureBase64 == null) {
			return true;
		}
		try {
			// The key is decoded again on every call. A malformed key or signature in base64
			// throws IllegalArgumentException and counts as not verified.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of the JSON exactly as received, so the data
			// must not be reformatted before this check.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log4z.fatal(e, "IabHelper.verify");
			return false;
		}
	}

	private static int getResponseCode(Bundle reply) {
		// A null bundle or a missing code counts as OK, so such a reply goes on to have its lists
		// read.
		if (reply == null || !reply.containsKey(InAppBillingService.RESPONSE_CODE)) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return reply.getInt(InAppBillingService.RESPONSE_CODE);
	}

	private void deliver(final Runnable callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, so a dispose between posting and running still
				// drops the callback.
				if (!mDisposed) {
					callback.run();
				}
			}
		});
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log4z.debug("IabHelper " + message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
