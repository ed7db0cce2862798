/* Stand-in for Bukkit's ItemStack (not served here): type, durability, display name and lore. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;

/**
 * Has no amount or ItemMeta; name and lore sit in plain fields instead.
 */
public class ItemStack {

	private final Material type;
	private final short durability;
	protected String name;
	protected List<String> lore = new ArrayList<>();

	public ItemStack(Material type, short durability) {
		this.type = type;
		this.durability = durability;
	}

	public boolean isSimilar(ItemStack item) {
		return item != null && type == item.type && durability == item.durability && Objects.equals(name, item.name) && lore.equals(item.lore);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, durability, name, lore);
	}

	@Override
	public String toString() {
		return type + " " + name + " " + lore;
	}
}
