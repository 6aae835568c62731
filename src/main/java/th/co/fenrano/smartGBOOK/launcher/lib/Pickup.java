package th.co.fenrano.smartGBOOK.launcher.lib;

/**
 * A PICKUP entry of the service list: its URL and the PRESENT and RETURN URLs.
 */
public class Pickup {
	private String url;
	private String presentUrl;
	private String returnUrl;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPresentUrl(String presentUrl) {
		this.presentUrl = presentUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
