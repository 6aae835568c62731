/*
 * Builds the customer settings menu as a list of FormItems from two parallel arrays of titles and
 * action strings, then hands it to the base form's updateData. For the link and unlink actions,
 * gotoNextForm first shows an informational dialog and only moves on once the dialog's handler is
 * called. Every other action goes straight to the base navigation.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class CustomerMenuActivity extends BaseFormActivity {

	/**
	 * menuTitle and menuAction are parallel arrays: the entry at index i in one belongs to the
	 * entry at index i in the other.
	 */
	private String[] menuTitle=null;
	private String[] menuAction=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		/** Create MainWindow TitleBar controls **/
		listLayoutTitleBar(true);

	}
	
	@Override
	protected void updateData() {
		ArrayList<FormItem> gridData = new ArrayList<FormItem>();
		FormItem item;

		// With no logged-in user, no menu is built and the base updateData is not called.
		if(AppMain.getGBookUser() == null) {
			return;
		}
		setMenu();
		int count=menuTitle.length;
		for( int i=0; i<count; i++ ) {
			// Item ids follow the index, so the three-entry menu produces id0, id1 and id2.
			item = new FormItem("id"+i, menuTitle[i],
					"", menuAction[i], 0);
			gridData.add(item);
		}
		formData = gridData;
		super.updateData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		menuTitle=null;
		menuAction=null;
	}
	
	@Override
	protected void gotoNextForm(final FormItem item) {
		final String action = item.getAction();
		if(action.equals("settings-user-link") || action.equals("settings-user-unlink")) {
			/**
			 * MySpot終了予告ダイヤログ表示
			 */
			Log4z.debug(new String[] { ">" +" >"+ "MySpot終了予告ダイヤログ表示"});
			getWindow().makeActive();
			@SuppressLint("HandlerLeak") final Handler handler = new Handler(){
				@Override
				public void handleMessage(final Message msg){
					// Any message from the dialog continues, whatever its what value.
					gotoNext(item);
				}
			};
			DialogFactory.show(this,
					DialogFactory.DialogType.INFORMATION, R.string.sgb_myspot_serviceend_notice, handler);
		} else {
			// 対象ダイヤログを表示しない場合は何もせずに次画面へ
			Log4z.debug(new String[] { ">"+" >"+ "MySpot終了予告ダイヤログ表示しない"});
			super.gotoNextForm(item);
		}
	}
	/**
	 * Gives the handler a route to the base class's navigation that skips this class's dialog
	 * check.
	 */
	private void gotoNext(final FormItem formItems){
		super.gotoNextForm(formItems);
	}
	private void setMenu(){
		List<String> list_title = new ArrayList<String>();
		List<String> list_action = new ArrayList<String>();

		list_title.add(getString(R.string.sgm_settings_user_update)); 		// 会員情報の更新
		list_title.add(getString(R.string.sgm_settings_user_leave));  		// 退会

		list_action.add("settings-user-update"); 	// 会員情報の更新
		list_action.add("settings-user-leave");  	// 退会

		// Inserting at index 1 in both lists keeps them aligned, giving update, personal-info
		// edit, leave; ZEED_TConnect gets only update and leave.
		if (!AppMain.isAppType("ZEED_TConnect")) {
			list_title.add(1, getString(R.string.sgm_settings_user_personal_settings));	// ユーザ情報の修正
			list_action.add(1, "personalinfo-edit"); 	// ユーザ情報の修正
		}
		
		menuTitle = list_title.toArray(new String[list_title.size()]);
		menuAction = list_action.toArray(new String[list_action.size()]);
	}
}
