/*
 * Base for subscription screens that load the product list, its platform spec IDs and the store's
 * SKU details, then let the subclass draw them through createListView. The first time,
 * resetControls runs checkRecovery; recovery or a consume leads to getProductList, which sends the
 * LI-040 request, parses it into the fields, caches them in AppMain and then asks getSkuList for
 * SKU details. Later calls find the AppMain cache and skip the network. The three protected fields
 * mirror that cache.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;

/**
 * サブスクリプション画面の基底クラス.
 */
public abstract class BaseSubscriptionActivity extends AppBarGooglePlayActivity {

	/** 商品情報リスト. */
	protected List<ProductInfo> mProductInfoList = null;

	/** 商品情報をマッピングするマップ */
	protected Map<String,String> mTypExpMap = null;

	/** SkuList. */
	protected List<SkuDetails> mSkuDetailList = null;

	/**
	 * 再表示.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// A null list in AppMain means no product list has been stored yet, so the network path
		// runs.
		if (AppMain.getProductInfoList() == null) {
			//商品情報が未取得の場合は、サブスクの商品情報を取りに行き最新の情報を表示する。
			final ConsumeAsyncListener consumeAsyncListener = new ConsumeAsyncListener() {
					@Override
					public void sucsess(Purchase purchase) {
						// After a consume succeeds, the product list is fetched again so the
						// screen shows the current offer.
						getProductList();
					}
				};

			//前回のトランザクションのリカバリコールバック
			CheckRecoveryListener checkRecoveryListener = new CheckRecoveryListener() {
					@Override
					public void endRecovery() {
						//前回のトランザクションのリカバリ後に商品情報を再取得して表示
						getProductList();
					}
					@Override
					public void mismatchUserId(final Purchase pur) {
						// This assumes a non-null payload with at least one "-": "x-abc" gives the
						// ID "abc", while a payload with no "-" makes index 1 throw.
						String payload = pur.getDeveloperPayload();
						String[] devPayload = payload.split("-");
						String gbUserID = devPayload[1];

						Handler idConfirmationErrorHandler = new Handler() {
							@Override
							public void handleMessage(final Message msg) {
								// what 0 closes the screen and what 2 consumes the purchase, whose
								// success then reloads products; other values do nothing.
								if (msg.what == 0) {
									BaseSubscriptionActivity.this.finish();
								} else if (msg.what == 2) {
									// consumeだけ行い、ほかは何もしない
									BaseSubscriptionActivity.this.consumeAsync(pur, consumeAsyncListener);
								}
							}
						};

						//IDの紐付け不一致メッセージの処理
						DialogFactory.showIdConfirmationErrorDilog(BaseSubscriptionActivity.this, gbUserID, idConfirmationErrorHandler);
					}
					@Override
					public void matchUserId(final Purchase pur) {
						// Sets the same login type that handlePurchaseSuccess sets, then verifies
						// the receipt.
						AppMain.setLoginType(70);
						verifyReceipt(pur);
					}
					@Override
					public void billingUnavailable() {
						// サポートエラー
						DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR, R.string.gp_supported_error, mFinishHandler);
					}
				};
			// 前回のトランザクションのリカバリ処理と商品情報取得を行う。
			checkRecovery(checkRecoveryListener);
		} else {
			// リストを取得する
			mProductInfoList = AppMain.getProductInfoList();
			// 商品情報マップを取得する
			mTypExpMap = AppMain.getTypExpMap();
			// SKU詳細リストを取得する
			mSkuDetailList = AppMain.getSkuDetailList();

			// On the cached path all three fields come from AppMain, so mSkuDetailList is null if
			// an earlier SKU lookup never succeeded.
			createListView();
		}
	}

	/**
	 * ボタンの有効/無効設定.
	 */
	@Override
	protected void setButtonEnable(boolean isEnable) {
		// なにもしない
	}

	/**
	 * 商品一覧リストの取得.
	 */
	private void getProductList() {
		// Final so the handler can read the result code that AsyncTaskManager writes into this
		// object.
		final HttpInfo info = new HttpInfo();

		// Http通信後の処理
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0 means the exchange finished and 3 means HTTP failed; any other value is
				// ignored.
				switch (msg.what) {

					// 通信完了
					case 0:
						// Any result code other than 1 is treated as a network error and closes
						// the screen.
						if (info.getResultCode() == 1) {
							// 商品情報リストを生成
							mProductInfoList = new ArrayList<>();
							// 商品情報マップを生成
							mTypExpMap = new LinkedHashMap<>();
							// 受け取ったレスポンスの解析
							String result = LI_Output.parseResponseLI40((String) msg.obj, mProductInfoList, mTypExpMap);

							// The parser returns a status string, and only exact matches with
							// these two codes continue; any other string shows the default error
							// and finishes.
							if (result.equals("030300140000")) {
								// Products are cached in AppMain only when the list is non-empty,
								// and this happens before the SKU lookup.
								if (mProductInfoList != null && !mProductInfoList.isEmpty()) {
									AppMain.setProductInfoList(mProductInfoList);
									AppMain.setTypExpMap(mTypExpMap);
									// プレートフォームスペックIDリストの取得
									List<String> prodRefIdList = getProdRefIdList();
									// If no spec IDs are found, nothing more happens: no list view
									// is built and no dialog is shown.
									if (prodRefIdList != null && !prodRefIdList.isEmpty()) {


										final GetSkuListListener mGetSkuListListener = new GetSkuListListener() {
											@Override
											public void success(List<SkuDetails> skuDetailsList) {
												// Stored in the field and in AppMain, so later
												// resetControls calls take the cached branch.
												mSkuDetailList = skuDetailsList;
												AppMain.setSkuDetailList(mSkuDetailList);
												// 画面の作成・表示
												createListView();
											}

										};
										// 商品の情報を取得
										getSkuList(prodRefIdList, mGetSkuListListener);
									}
								} else {
									// エラーメッセージを表示し、終了する.
									DialogFactory.show(
											BaseSubscriptionActivity.this,
											DialogFactory.DialogType.ERROR,
											R.string.sgm_err_default,
											mFinishHandler);
								}
							} else if (result.equals("030300145011")) {

								// The second status code is handled by the info dialog and a fresh
								// login instead of by building the list.
								handlePurchaseSuccess(R.string.sgm_product_info_purchase_success);
							} else {
								// エラーメッセージを表示し、終了する.
								DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR,
										R.string.sgm_err_default, mFinishHandler);
							}
						} else {
							// エラーメッセージを表示し、終了する.
							DialogFactory.show(
									BaseSubscriptionActivity.this,
									DialogFactory.DialogType.ERROR,
									R.string.sgm_err_net_failed,
									mFinishHandler);
						}
						break;

					// HTTP通信失敗
					case 3:
						// エラーメッセージを表示し、終了する.
						DialogFactory
								.show(
										BaseSubscriptionActivity.this,
										DialogFactory.DialogType.ERROR,
										R.string.sgm_err_net_failed,
										mFinishHandler);
						break;

					default:
						break;
				}
			}
		};
		// 通信準備
		AsyncTaskManager atask = new AsyncTaskManager(this,
				"xx-LI-040", handler, true, false, info);

		// 実行
		atask.execute();
	}

	/**
	 * 商品情報リストからプラットフォームスペックIDを抽出して返却する.
	 * @return　プラットフォームスペックIDのリスト
	 */
	private List<String> getProdRefIdList() {

		// Returns null when there are no products; otherwise it returns a list, which may be
		// empty.
		List<String> prodRefIdList = null;

		if (mProductInfoList != null && mProductInfoList.size() > 0) {
			prodRefIdList = new ArrayList<>();
			// プレートフォームスペックIDリストの取得.
			for (ProductInfo productInfo : mProductInfoList) {
				List<ProductInfo.ProductAppCont> productAppContList = productInfo.getProductAppContList();
				if (productAppContList != null && productAppContList.size() > 0) {
					for (ProductInfo.ProductAppCont productAppCont : productAppContList) {
						List<ProductInfo.ProductAppCont.ProductAppContProd> productAppContProdList = productAppCont.getProductAppContProdList();
						if (productAppContProdList != null && productAppContProdList.size() > 0) {
							for (ProductInfo.ProductAppCont.ProductAppContProd productAppContProd : productAppContProdList) {
								// A linear contains check keeps first-seen order without
								// duplicates; specs A, B, A give [A, B].
								if (!prodRefIdList.contains(productAppContProd.getPlfmSpec())) {
									prodRefIdList.add(productAppContProd.getPlfmSpec());
								}
							}
						}
					}
				}
			}
		}
		return prodRefIdList;
	}

	/**
	 * 決済処理成功時の処理.
	 * @param message 表示メッセージ
	 */
	private void handlePurchaseSuccess(final int message) {

		Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 1 from the dialog starts the re-login; other messages leave the
				// screen as it is.
				if (msg.what == 1) {
					AppMain.setLoginType(70);
					//再ログイン処理を行う。
					BaseSubscriptionActivity.this.loginLiCmn(null, null, true, "xx-LI-002", BaseSubscriptionActivity.this);
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, message, dialogHandler);
	}

	/**
	 * リストビュー作成.
	 */
	protected abstract void createListView();
}
