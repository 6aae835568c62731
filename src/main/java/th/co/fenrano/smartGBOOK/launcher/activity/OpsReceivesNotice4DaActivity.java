/*
 * Behaves exactly like OpsReceivesNoticeActivity; its onCreate only calls the parent's.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;

public class OpsReceivesNotice4DaActivity extends OpsReceivesNoticeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
