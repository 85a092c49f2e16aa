/*
 * Implements the purchase Service on top of the AU Market ALML client. init binds the client and
 * authorizes the app's license, and only a successful authorization sets the enabled flag that
 * execute checks before each later connect. Each operation binds through connect, sends one ALML
 * request, and routes the asynchronous result through createItemReceiptCallback into a single
 * ReceiptCallback, which reports to PurchaseKit's static listeners. Receipts arrive as XML; they
 * are parsed by AUMarketPurchaseData.toData and also passed on Base64 encoded.
 */
package jp.co.gu3.purchasekit.services.aumarket;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;
import java.util.UUID;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

/** Service implementaion of AUMarket */
public class AUMarketService implements Service {
	/**
	 * Result code given to the buy listener when issueReceipt answers -91.
	 */
	public static final int RESULT_AUMARKET_OVER_CREDIT_LIMIT = 49;

	private static final String TAG = "AUMarketService";

	Context mContext;
	/**
	 * True only after authorizeLicense has returned 0. It is reset at the start of every init, so
	 * operations fail until the new authorization succeeds.
	 */
	boolean enabled = false;
	private ALMLClient mAlmlClient = new ALMLClient();

	public AUMarketService(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void init(final InitializationListener listener) {
		enabled = false;
		connect(new ConnectionListener() {
			@Override
			public void onConnected() {
				String requestId = UUID.randomUUID().toString();
				mAlmlClient.authorizeLicense(mContext.getPackageName(), new ALMLClient.IALMLClientCallback() {
					@Override
					public void onAuthorizeLicenseResult(int responseCode, String transactionId, String requestId, Map<String, Object> params) {
						// Any code other than 0 reports 1 and leaves enabled false; -4 is also
						// logged.
						if (responseCode == 0) {
							enabled = true;
							listener.onResult(0);
						} else {
							if (responseCode == -4) {
								// Invalid license.
								Delegate.log(1, "java.AUMarketService.init", "Invalid license.");
							}

							listener.onResult(1);
						}
					}
				}, requestId);
			}

			@Override
			public void onUnavailabled() {
				// A bind result of -1 from connect arrives here and reports 2, which is separate
				// from the failure code 1.
				listener.onResult(2);
			}

			@Override
			public void onConnectFailed() {
				listener.onResult(1);
			}
		});
	}

	@Override
	public void disconnect() {
		mAlmlClient.unbind();
	}

	@Override
	public void restorePurchases() {
	}

	@Override
	public void acknowledge(Purchase purchase) {
		// NOT SUPPORT.
	}

	@Override
	public void getPurchases() {
		execute(new ConnectionListener() {
			@Override
			public void onConnected() {
				ReceiptCallback callback = new ReceiptCallback() {
					@Override
					public void onResponse(int responseCode, String data0, String data1, Map<String, Object> params) {
						// A failure is only logged; the buy listener hears nothing from
						// getPurchases in that case.
						if (responseCode != 0) {
							Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onConfirmReceiptResult", "Error code: " + responseCode);
							return;
						}

						try {
							MetaPurchase metaPurchase = new MetaPurchase();
							// The raw receipt XML is sent both Base64 encoded in the MetaPurchase
							// and parsed into Purchase objects by toData.
							metaPurchase.data0 = Base64.encodeToString(data0.getBytes(), Base64.NO_WRAP);
							metaPurchase.data1 = data1;
							PurchaseKit.buyResponseListener.onResult(0, metaPurchase, AUMarketPurchaseData.toData(data0));

						} catch (Exception e) {
							Delegate.log(1, "java.AUMarketService.getPurchases.onResponse", e.getMessage());
						}
					}
				};
				mAlmlClient.confirmReceipt(mContext.getPackageName(), createItemReceiptCallback(callback), null, null, null, 1);
			}

			@Override
			public void onUnavailabled() {
			}

			@Override
			public void onConnectFailed() {
			}
		});
	}

	@Override
	public void consume(final Purchase purchase) {
		Delegate.log(0, "java.AUMarketService.consume", "enter: purcahse.id: " + purchase.id);

		execute(new ConnectionListener() {
			@Override
			public void onConnected() {
				ReceiptCallback callback = new ReceiptCallback() {
					@Override
					public void onResponse(int responseCode, String data0, String data1, Map<String, Object> params) {
						if (responseCode != 0) {
							Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onInvalidateItemResult", "Error code: " + responseCode);
							return;
						}

						// On success the listener gets back the same Purchase the caller passed
						// in, because invalidateItem's callback carries no receipt data.
						PurchaseKit.consumeFinishedListener.onFinished(purchase);
					}
				};

				// The Purchase id holds pay_info_no and productId holds item_id, as filled in by
				// AUMarketPurchaseData.toData.
				mAlmlClient.invalidateItem(mContext.getPackageName(), createItemReceiptCallback(callback), purchase.productId, purchase.id, null);
			}

			@Override
			public void onUnavailabled() {
			}

			@Override
			public void onConnectFailed() {
			}
		});
	}

	@Override
	public void getSkuDetails(String[] skus, OnSkuDetailsResponseListener listener) {
		// Always reports code 0 with no details and does not contact ALML.
		listener.onResult(0, null, null);
	}

	@Override
	public void buy(final String itemId, final String skuId) {
		Delegate.log(0, "java.AUMarketService.buy", "enter: itemId: " + itemId);

		ReceiptCallback callback = new ReceiptCallback() {
			@Override
			public void onResponse(int responseCode, String data0, String data1, Map<String, Object> params) {
				// Maps ALML codes to buy results: 0 parses the receipt, -91 becomes 49, -21
				// becomes 17, -20 becomes 16, and anything else is logged and reported as 1.
				switch(responseCode) {
				case 0:
					try {
						MetaPurchase metaPurchase = new MetaPurchase();
						metaPurchase.data0 = Base64.encodeToString(data0.getBytes(), Base64.NO_WRAP);
						metaPurchase.data1 = data1;
						PurchaseKit.buyResponseListener.onResult(0, metaPurchase, AUMarketPurchaseData.toData(data0));

					} catch(Exception e) {
						Delegate.log(1, "java.AUMarketService.buy.onResponse", e.getMessage());
						// If the receipt cannot be parsed, the purchase still ends with result 1.
						PurchaseKit.buyResponseListener.onResult(1, null, null);
					}

					break;
				case -91:
					PurchaseKit.buyResponseListener.onResult(RESULT_AUMARKET_OVER_CREDIT_LIMIT, null, null);
					break;
				case -21:
					PurchaseKit.buyResponseListener.onResult(17, null, null);
					break;
				case -20:
					PurchaseKit.buyResponseListener.onResult(16, null, null);
					break;
				default:
					Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onIssueReceiptResult", "Error code: " + responseCode);
					PurchaseKit.buyResponseListener.onResult(1, null, null);
					break;
				}
			}
		};
		final ALMLClient.IItemReceiptCallback itemCallback = createItemReceiptCallback(callback);

		execute(new ConnectionListener() {
			@Override
			public void onConnected() {
				mAlmlClient.issueReceipt(mContext.getPackageName(), itemCallback, itemId, null, null);
			}

			@Override
			public void onUnavailabled() {
				// Feeds a made-up code through the same callback. The switch has no case for -99,
				// so the buyer gets 1.
				itemCallback.onIssueReceiptResult(-99, null, null, null);
			}

			@Override
			public void onConnectFailed() {
				// Also reached when init never succeeded, because execute calls onConnectFailed
				// while enabled is false. -1 falls to the default branch and reports 1.
				itemCallback.onIssueReceiptResult(-1, null, null, null);
			}
		});
	}

	/**
	 * Adapts ALML's four result callbacks to one ReceiptCallback. invalidateItem results carry
	 * null receipt fields; the others pass extendId as data0 and commodityId as data1.
	 */
	static ALMLClient.IItemReceiptCallback createItemReceiptCallback(final ReceiptCallback callback) {
		return new ALMLClient.IItemReceiptCallback() {
			@Override
			public void onInvalidateItemResult(int responseCode, Map<String, Object> params) {
				callback.onResponse(responseCode, null, null, params);
			}

			@Override
			public void onIssueReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params) {
				callback.onResponse(responseCode, extendId, commodityId, params);
			}

			@Override
			public void onUpdateReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params) {
				callback.onResponse(responseCode, extendId, commodityId, params);
			}

			@Override
			public void onConfirmReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params) {
				callback.onResponse(responseCode, extendId, commodityId, params);
			}
		};
	}

	void connect(final ConnectionListener listener) {
		// A bind result of 0 means connected and -1 means ALML is unavailable. -2 is a permission
		// error, and any other code is logged and treated as a connection failure.
		int bindResult = mAlmlClient.bind(mContext);
		switch (bindResult) {
		case 0:
			listener.onConnected();
			break;
		case -1:
			listener.onUnavailabled();
			break;
		case -2:
			Log.e(TAG, "Error: ALMLConstants.ALML_PERMISSION_ERROR");
			listener.onConnectFailed();
			break;
		default:
			Delegate.log(1, "java.AUMarketService.connect", "Unhandled Error: ALMLClient.bind result code is " + bindResult);
			listener.onConnectFailed();
			break;
		}
	}

	/**
	 * Gate for every operation after init: while enabled is false the listener gets
	 * onConnectFailed and no bind is attempted.
	 */
	void execute(ConnectionListener listener) {
		if (!enabled) {
			listener.onConnectFailed();
			return;
		}

		connect(listener);
	}

	public interface ConnectionListener {
		void onConnected();
		void onUnavailabled();
		void onConnectFailed();
	}

	public interface ReceiptCallback {
		void onResponse(int responseCode, String data0, String data1, Map<String, Object> params);
	}
}
