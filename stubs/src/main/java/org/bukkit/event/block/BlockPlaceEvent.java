/* Stand-in for Bukkit's BlockPlaceEvent (not served here). */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Cannot be cancelled, unlike Bukkit's BlockPlaceEvent.
 */
public class BlockPlaceEvent {

	private final Block block;
	private final ItemStack item;
	private final Player player;

	public BlockPlaceEvent(Block block, ItemStack item, Player player) {
		this.block = block;
		this.item = item;
		this.player = player;
	}

	public Block getBlock() { return block; }
	public ItemStack getItemInHand() { return item; }
	public Player getPlayer() { return player; }
}
