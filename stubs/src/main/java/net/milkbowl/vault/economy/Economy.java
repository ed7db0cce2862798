/* Stand-in for Vault's Economy (not served here): balances by player name, in memory. */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy {

	public final Map<String, Double> balances = new HashMap<>();

	public double getBalance(Player p) {
		return balances.getOrDefault(p.getName(), 0.0);
	}

	public void withdrawPlayer(Player p, double amount) {
		balances.put(p.getName(), getBalance(p) - amount);
	}

	public void depositPlayer(Player p, double amount) {
		balances.put(p.getName(), getBalance(p) + amount);
	}
}
