/* Stand-in for Bukkit's Action (not served here). */
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
