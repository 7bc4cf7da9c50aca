/*
 * Reuses ProductInOrderHolder's binding unchanged, with the same layoutRes value.
 */
package com.solririo.pioneer.viewHolder;

public class ProductInPreOrderHolder extends ProductInOrderHolder {
	public static int layoutRes = 2130903184;
}
