package th.co.fenrano.smartGBOOK.launcher.activity;

/** One licence's details. */
public class LicenseInformationActivity extends AppBarGooglePlayActivity {

	public void editCarName(boolean edit) {
	}
}
