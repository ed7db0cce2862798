/* Stand-in for Bukkit's Sound (not served here). */
package org.bukkit;

public enum Sound {
	ANVIL_LAND
}
