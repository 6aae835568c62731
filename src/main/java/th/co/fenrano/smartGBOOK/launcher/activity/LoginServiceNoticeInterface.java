/*
 * Bundle keys and invoker tags shared by code that starts the login notice screen and the activity
 * that reads them. The BUNDLE keys name entries inside the "formParams" bundle. The INVOKER values
 * are compared against the invoker entry to pick a result code or a follow-up screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

public interface LoginServiceNoticeInterface {
	
	public final static String LOGINSERVICENOTICE_BUNDLE_MESSAGE_ID = "_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_";
	public final static String LOGINSERVICENOTICE_BUNDLE_NEXT_ACTION = "_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_";
	public final static String LOGINSERVICENOTICE_BUNDLE_REMAIN = "_LOGIN_SERVICE_NOTICE_BUNDLE_REMAIN_";
	public final static String LOGINSERVICENOTICE_BUNDLE_BEFORE_MESSAGE_ID = "_LOGIN_SERVICE_NOTICE_BUNDLE_BEFORE_MESSAGE_ID_";
	
	/**
	 * The invoker value is also forwarded under this key into the next form's parameters.
	 */
	public final static String LOGINSERVICENOTICE_BUNDLE_INVOKER = "_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_";
	public final static String INVOKER_ENTRY = "_LOGIN_SERVICE_NOTICE_INVOKER_ENTRY_";
	public final static String INVOKER_FIRST_AUTH = "_LOGIN_SERVICE_NOTICE_INVOKER_FIRST_AUTH_";
	public final static String INVOKER_AUTO_AUTH = "_LOGIN_SERVICE_NOTICE_INVOKER_AUTO_AUTH_";
	public final static String INVOKER_AUTH = "_LOGIN_SERVICE_NOTICE_INVOKER_AUTH_";
	public final static String INVOKER_MEMBER_UPGRADE = "_LOGIN_SERVICE_NOTICE_INVOKER_MEMBER_UPGRADE_";

	public final static String INVOKER_OPTION_PRODUCT = "_LOGIN_SERVICE_NOTICE_INVOKER_OPTION_PRODUCT_";
	/**
	 * Of these tags, only the common-auth, timer-auth and function values change behaviour in the
	 * notice activity.
	 */
	public final static String INVOKER_CMN_AUTH = "_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_";
	public final static String INVOKER_TIMER_AUTH = "_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_";
	public final static String INVOKER_FUNCTION = "_LOGIN_SERVICE_NOTICE_INVOKER_FUNCTION_";

}
