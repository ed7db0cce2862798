/* Stand-in for the core library's Variable (the maker's own, not served): a placeholder and its value. */
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

public class Variable {

	final String key, value;

	public Variable(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
