/*
 * Holds dist, a public static string anyone may reassign.
 */
package com.solririo.pioneer;

public class ConfigConstant {
	public static String dist = "anzhi";
}
