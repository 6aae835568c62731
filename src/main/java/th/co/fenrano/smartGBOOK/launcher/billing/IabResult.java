package th.co.fenrano.smartGBOOK.launcher.billing;

/**
 * Result of an in-app billing operation: a store response code (0 = OK) or one of the helper's
 * own negative codes (IabHelper.IABHELPER_*), with a message for the log.
 */
public class IabResult {

	private final int mResponse;

	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
