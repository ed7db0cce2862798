/* Stand-in for Bukkit's PluginManager (not served here): enabled plug-in names and event listeners. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * callEvent rethrows handler exceptions, which Bukkit catches and logs.
 */
public class PluginManager {

	public final Set<String> enabled = new HashSet<>();
	private final List<Listener> listeners = new ArrayList<>();

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	/**
	 * Leaves its listeners registered; Bukkit unregisters them.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		if (enabled.remove(plugin.getName())) plugin.onDisable();
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void callEvent(Object event) throws Exception {
		for (Listener listener: listeners) {
			for (Method method: listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
			}
		}
	}
}
