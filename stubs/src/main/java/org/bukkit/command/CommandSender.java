/* Stand-in for Bukkit's CommandSender (not served here): what it is sent is printed as [name] text. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CommandSender {

	private final String name;
	private final Set<String> permissions;

	public CommandSender(String name, String... permissions) {
		this.name = name;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
