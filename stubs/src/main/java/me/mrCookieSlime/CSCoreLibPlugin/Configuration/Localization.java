/* Stand-in for the core library's Localization (the maker's own, not served): messages kept in a Config, sent with & colour codes turned into §. */
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Localization {

	private final Config config;

	public Localization(Config config) {
		this.config = config;
	}

	public void setDefault(String key, String message) {
		config.setDefaultValue(key, message);
	}

	public void save() {
		config.save();
	}

	public void sendTranslation(CommandSender sender, String key, boolean prefix, Variable... variables) {
		String message = (prefix ? config.getString("prefix") : "") + config.getString(key);
		for (Variable variable: variables) message = message.replace(variable.key, variable.value);
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}
}
