/*
 * An operator call screen that adds nothing to OpsCallActivity; onCreate only defers to it.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;

/**
 * オペレータコール画面を表示する。<br>
 */
public class OpsCall4DaActivity extends OpsCallActivity {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}

}
