/* Stand-in for the PrisonGems plug-in (the maker's own, not served): gem balances by player name, in memory. */
package me.mrCookieSlime.PrisonGems;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class UpgradeManager {

	private static final UpgradeManager manager = new UpgradeManager();
	public final Currency currency = new Currency();

	public static UpgradeManager getManager() {
		return manager;
	}

	public static class Currency {

		public final Map<String, Double> balances = new HashMap<>();

		/** Takes the amount, or returns false when the balance is short. */
		public boolean purchase(Player p, double amount) {
			double balance = balances.getOrDefault(p.getName(), 0.0);
			if (balance < amount) return false;
			balances.put(p.getName(), balance - amount);
			return true;
		}

		public void addBalance(Player p, int amount) {
			balances.put(p.getName(), balances.getOrDefault(p.getName(), 0.0) + amount);
		}
	}
}
