/*
 * Uninstantiable class with no fields or methods, only a private constructor.
 */
package jp.co.gu3.purchasekit.services.amazon;

/**
 *	リソースIDのプレースホルダー。
 */
public final class ResourceIds {
	private ResourceIds() { }
}
