/* Stand-in for Bukkit's Listener (not served here). */
package org.bukkit.event;

public interface Listener {
}
