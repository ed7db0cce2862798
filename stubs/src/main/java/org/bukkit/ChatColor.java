/* Stand-in for Bukkit's ChatColor (not served here): turns &-colour codes into §-codes. */
package org.bukkit;

public class ChatColor {

	public static String translateAlternateColorCodes(char code, String text) {
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(code)) + "([0-9a-fk-orA-FK-OR])", "§$1");
	}
}
