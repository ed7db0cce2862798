/* Stand-in for the core library's loader (the maker's own, not served): the library is on the class path here, so it is always loaded. */
package me.mrCookieSlime.CSCoreLibSetup;

import org.bukkit.plugin.java.JavaPlugin;

public class CSCoreLibLoader {

	public CSCoreLibLoader(JavaPlugin plugin) {
	}

	public boolean load() {
		return true;
	}
}
