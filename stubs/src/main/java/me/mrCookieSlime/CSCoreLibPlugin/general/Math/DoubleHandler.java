/* Stand-in for the core library's DoubleHandler (the maker's own, not served). */
package me.mrCookieSlime.CSCoreLibPlugin.general.Math;

public class DoubleHandler {

	public static String getFancyDouble(double value) {
		return String.format(java.util.Locale.ROOT, "%.2f", value);
	}
}
