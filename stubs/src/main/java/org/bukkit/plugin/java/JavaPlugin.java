/* Stand-in for Bukkit's JavaPlugin (not served here): the server that loads it and its plugin.yml name. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {

	private final Server server = Bukkit.getServer();

	public Server getServer() {
		return server;
	}

	public String getName() {
		return (String) server.description.get("name");
	}

	public File getFile() {
		return new File("plugins/" + getName() + ".jar");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
