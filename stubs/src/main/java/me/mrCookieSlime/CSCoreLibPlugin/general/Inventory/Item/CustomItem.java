/* Stand-in for the core library's CustomItem (the maker's own, not served): an item with a coloured name and lore. */
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class CustomItem extends ItemStack {

	public CustomItem(Material type, String name, int durability, String... lore) {
		super(type, (short) durability);
		this.name = ChatColor.translateAlternateColorCodes('&', name);
		for (String line: lore) this.lore.add(ChatColor.translateAlternateColorCodes('&', line));
	}

	public CustomItem(MaterialData data, String name, String... lore) {
		this(data.getItemType(), name, data.getData(), lore);
	}
}
