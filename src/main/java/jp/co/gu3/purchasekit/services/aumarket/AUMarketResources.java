/*
 * Holds no members; it is final and its only constructor is private, so it can never be
 * instantiated or subclassed.
 */
package jp.co.gu3.purchasekit.services.aumarket;

public final class AUMarketResources
{
	//============================================================
	// プライベートコンストラクタ
	//============================================================
	private AUMarketResources() {}
}
