/* Stand-in for Bukkit's Effect (not served here). */
package org.bukkit;

public enum Effect {
	DOOR_TOGGLE
}
