/* Stand-in for a Bukkit player inventory (not served here): the items given, in order. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {

	public final List<ItemStack> items = new ArrayList<>();

	public void addItem(ItemStack... items) {
		this.items.addAll(Arrays.asList(items));
	}
}
