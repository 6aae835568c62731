/*
 * Shows the trial-expired screen with buttons to buy a subscription or enter a license code, and a
 * purchase line that starts with a placeholder price. Each time the screen resumes, it asks for
 * the product list until a real price arrives. The product-list handler fills in the price and can
 * start the shared-license check. Button taps go to the subscription, license-code or login form.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * トライアル期限終了画面
 */
public class EndTrialActivity extends GooglePlayActivity {
	private static final int[] buttonIds = {
		R.id.ButtonBuy,
		R.id.ButtonLicense,
	};

	public static final String PRM_INSIDECODE = "PRM_INSIDECODE";

	/**
	 * Placeholder price; strPurchase holds it until a real price arrives, and onResume compares
	 * against it to decide whether to fetch again.
	 */
	private final String NOT_PURCHASE = "\uff0d";
	private TextView tvPurchase = null;
	private String strPurchase = NOT_PURCHASE;

	/**
	 * ライセンスコードの補足情報のインサイドコード
	 */
	private String insideCode = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		AppMain.setShowDialogInAuthSeq(true);	// 認証シーケンス中における、認証失敗時のダイアログ動作
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		/**
		 * Create MainWindow TitleBar controls
		 */
		createTitleBar(1);

		// 画面のコントロール作成
		createControls();

		/*
		 * 補足情報を取得
		 */
		final Bundle params = getIntent().getExtras();
		if (params != null) {
			final Bundle extra = params.getBundle("formParams");
			// Requires "formParams" whenever any extras are present; with no extras at all,
			// insideCode stays null and is passed that way to getProductList.
			insideCode = extra.getString(PRM_INSIDECODE);
		}

		AppMain.setWebTabArea(false);
	}

	/**
	 * 画面のコントロール作成
	 */
	private void createControls() {
		/*
		 * レイアウトの右寄せ対応
		 */
		final SharedPreferences preferences = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
		// The saved language takes priority, and the upper-cased app language is the fallback, so
		// any code beginning with "AR" right-aligns the contents.
		final String language = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
		final LinearLayout contents = (LinearLayout)findViewById(R.id.llContents);
		if (language.startsWith("AR")) {
			contents.setGravity(Gravity.RIGHT);
		} else {
			contents.setGravity(Gravity.LEFT);
		}

		// ボタンリスナー設定
		for (final int id : buttonIds) {
			findViewById(id).setOnClickListener(this);
		}

		// 購入金額のTextView
		tvPurchase = (TextView)findViewById(R.id.tvPurchase);
		// 購入金額が取得できなかった時の動作
		final String strPurchaseMassage = String.format(getText(R.string.sgt_end_trial_purchase).toString(), NOT_PURCHASE);
		tvPurchase.setText(strPurchaseMassage);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 価格が未取得の場合
		if (NOT_PURCHASE.equals(strPurchase)) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					switch( msg.what ) {
					case 0:
						// 取得した価格を購入金額にセット
						if (msg.obj != null) {
							final String price =(String)msg.obj;
							// The price is wrapped by Utility.leftToRight before it is put into
							// the purchase text.
							final String str = getString(R.string.sgt_end_trial_purchase, Utility.leftToRight(price));

							tvPurchase.setText(str);
							strPurchase = price;
						}

						// The shared-license check runs whenever what is 0, even when no price
						// came back.
						if (AppMain.isShareLicense()) {
							prevActionLi20 = 3; // 遷移モード退避
							getLicense(AppMain.getShareLicenseCode());
						}
						break;
					}
				}
			};
			// 商品リスト獲得処理
			getProductList(insideCode, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.ButtonBuy) {
			/**
			 * Nowボタン押下処理
			 */
			AppMain.setLoginType(130);
			final Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("subscription"));
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), params, false);
		} else if (id == R.id.ButtonLicense) {
			/**
			 * License codeボタン押下処理
			 */
			final Bundle params =  ActivityFactory.getInstance().prepareNextFormParams(new FormItem("enter_license_code"));
			// PARAM_PREV_ACTION 2 tells the license-code form which screen it was reached from.
			params.putInt("PARAM_PREV_ACTION", 2);
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), params, false);
		} else if (id == R.id.ButtonWindowTitleLeft) {
			/**
			 * ログイン画面に遷移
			 */
			gotoNextForm(new FormItem("login"));
			// Finishing after the login transition takes this screen off the back stack.
			finish();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void setButtonEnable(boolean enable) {
	}
}
