/*
 * Stand-in for the core library's PluginUtils (the maker's own, not served): config.yml (first
 * copied from the jar) and messages.yml under plugins/<name>. setupMetrics and setupUpdater would
 * talk to outside services and do nothing here.
 */
package me.mrCookieSlime.CSCoreLibPlugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginUtils {

	private final JavaPlugin plugin;
	private Config config;
	private Localization local;

	public PluginUtils(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public void setupConfig() {
		File file = new File("plugins/" + plugin.getName() + "/config.yml");
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				Files.copy(plugin.getClass().getResourceAsStream("/config.yml"), file.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		config = new Config(file);
	}

	public Config getConfig() {
		return config;
	}

	public void setupLocalization() {
		local = new Localization(new Config(new File("plugins/" + plugin.getName() + "/messages.yml")));
	}

	public Localization getLocalization() {
		return local;
	}

	public void setupMetrics() {
	}

	public void setupUpdater(int id, File file) {
	}
}
