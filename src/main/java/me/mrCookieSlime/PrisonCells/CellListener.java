/*
 * Turns a placed layout item into a rentable prison cell and handles the player interactions that
 * follow. Placing an item that matches a key in main.layouts pastes that layout's schematic so
 * that its iron door lands on the placed block, then puts a sign above it and builds a Cell from
 * the door blocks, interior locations and sign. Right-clicking that sign opens a chest menu for
 * renting, extending or abandoning the cell, paid through Vault or PrisonGems according to
 * "currency.type". Right-clicks on other blocks inside a cell's WorldGuard region are cancelled
 * for anyone who is not a member and lacks the bypass permission.
 */
package me.mrCookieSlime.PrisonCells;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuClickHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuOpeningHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Math.DoubleHandler;
import me.mrCookieSlime.PrisonGems.UpgradeManager;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class CellListener implements Listener {
	
	/**
	 * Plugin instance kept by the constructor; the handlers themselves read the static fields on
	 * main.
	 */
	main plugin;
	
	/**
	 * Registers itself with the plugin manager, so creating an instance is enough to start
	 * receiving events.
	 */
	public CellListener(main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onCreate(BlockPlaceEvent e) {
		// The layout is picked by comparing the placed item with each key via isSimilar; if
		// several keys match, each one is tried in turn.
		for (ItemStack creator: main.layouts.keySet()) {
			if (creator.isSimilar(e.getItemInHand())) {
				Schematic schematic = main.layouts.get(creator);
				Location loc = e.getBlock().getLocation();
				
				for (int x = 0; x < schematic.getWidth(); x++) {
					for (int y = 0; y < schematic.getHeight(); y++) {
						for (int z = 0; z < schematic.getLenght(); z++) {
							// Flattens (x, y, z) in y-major, then z, then x order; e.g. width 5,
							// length 4 and (2, 1, 3) give 1*20 + 3*5 + 2 = 37.
							int index = y * schematic.getWidth() * schematic.getLenght() + z * schematic.getWidth() + x;
							Block block = new Location(loc.getWorld(), x + loc.getX(), y + loc.getY(), z + loc.getZ()).getBlock();
							if (Material.getMaterial(schematic.getBlocks()[index]) == Material.IRON_DOOR_BLOCK) {
								// Raises the paste origin by one when the schematic cell just
								// below this door block is also an iron door.
								int offset = y > 0 && Material.getMaterial(schematic.getBlocks()[(y-1) * schematic.getWidth() * schematic.getLenght() + z * schematic.getWidth() + x]) == Material.IRON_DOOR_BLOCK? 1: 0;
								// Equals loc minus the door's offset inside the schematic, so the
								// door is pasted onto the placed block; e.g. door at (2, 0, 1) and
								// a block placed at (100, 64, 200) give origin (98, 64, 199).
								Location location = new Location(loc.getWorld(), loc.getBlockX() + (loc.getBlockX() - block.getX()), offset + loc.getBlockY() + (loc.getBlockY() - block.getY()), loc.getBlockZ() + (loc.getBlockZ() - block.getZ()));
								List<Block> door = new ArrayList<>();
								List<Location> interior = new ArrayList<>();
								// pasteSchematic fills the two empty lists, which are then handed
								// to the new Cell.
								schematic.pasteSchematic(location, door, interior);
								Sign sign = attachSign(e.getPlayer(), loc.getBlock());
								if (sign != null) new Cell(e.getPlayer(), schematic.getName(), e.getBlock(), door, interior, sign);
								else {
									e.getPlayer().sendMessage("§4§lERROR: Could not place a Sign above the Door, make sure that you are standing OUTSIDE OF your Cell when creating one!");
								}
								// Returns after the first door found, so one cell is built per
								// placement.
								return;
							}
						}
					}
				}
				// Only reached when the matching layout contains no iron door block.
				e.getPlayer().sendMessage("§4§lERROR: Could not locate an Iron Door in the provided Layout");
			}
		}
	}
	
	/**
	 * Places a wall sign two blocks above the given block, moved one block toward the side the
	 * player is facing.
	 */
	private Sign attachSign(Player p, Block block) {
		BlockFace[] faces = new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
		// Wall sign data values matching the faces above
		final byte[] directions = new byte[] { 0x02, 0x05, 0x03, 0x04 };
		// Rounds yaw to the nearest quarter turn and masks it to 0..3 so negative yaws still index
		// the arrays; e.g. yaw -90 gives -1 & 3 = 3, which picks WEST.
		final int yaw = Math.round(p.getLocation().getYaw() / 90.0f) & 0x03;
		
		Block b = block.getLocation().add(0, 2, 0).getBlock().getRelative(faces[yaw]);
		b.setTypeIdAndData(Material.WALL_SIGN.getId(), directions[yaw], false);
		return (Sign) b.getState();
	}
	
	@EventHandler
	public void onRent(PlayerInteractEvent e) {
		if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getClickedBlock().getType() == Material.WALL_SIGN) {
				// Only signs that belong to a cell open the menu; any other wall sign is ignored.
				Cell cell = Cell.getCellBySign(e.getClickedBlock());
				if (cell != null) {
					openCellMenu(e.getPlayer(), cell);
				}	
			}
			else {
				// If the clicked block belongs to a cell, members toggle its door through the Cell
				// and no region check runs.
				Cell c = Cell.getCell(e.getClickedBlock());
				if (c == null) {
					// Otherwise the WorldGuard regions at the clicked location are searched, and
					// the first one that maps to a cell decides access.
					ApplicableRegionSet regions = WGBukkit.getRegionManager(e.getClickedBlock().getWorld()).getApplicableRegions(e.getClickedBlock().getLocation());
					
					for (ProtectedRegion region: regions) {
						Cell cell = Cell.getCell(region);
						if (cell != null) {
							// Non-members without PrisonCells.cell.bypass get the no-access
							// message and the click is cancelled.
							if (!(cell.isMember(e.getPlayer()) || e.getPlayer().hasPermission("PrisonCells.cell.bypass"))) {
								main.local.sendTranslation(e.getPlayer(), "cells.no-access", true);
								e.setCancelled(true);
							}
							else {
								// Members clicking an iron door open or close it directly, with
								// the door toggle effect played at that spot.
								if (e.getClickedBlock().getType().equals(Material.IRON_DOOR_BLOCK)) {
									e.getClickedBlock().getWorld().playEffect(e.getClickedBlock().getLocation(), Effect.DOOR_TOGGLE, 0);
									Block block = e.getClickedBlock();
									
									// Upper door half: the open state is stored in the lower half
									if (block.getData() >= 8) {
										block = block.getRelative(BlockFace.DOWN);
									}
									
									// Adds 4 to a value below 4 and subtracts 4 otherwise, e.g.
									// data 1 becomes 5 and 5 becomes 1.
									if (block.getData() < 4) block.setData((byte) (block.getData() + 4));
									else block.setData((byte) (block.getData() - 4));
								}
							}
							// Stops after the first region that maps to a cell.
							return;
						}
					}
				}
				else if (c.isMember(e.getPlayer())) c.toggleDoor();
			}
		}
	}
	
	private void openCellMenu(Player p, Cell cell) {
		ChestMenu menu = new ChestMenu("§b" + cell.getID());
		menu.addMenuOpeningHandler(new MenuOpeningHandler() {

			@Override
			public void onOpen(Player p) {
				p.playSound(p.getLocation(), Sound.ANVIL_LAND, 0.5F, 0.3F);
			}
		});
		
		final double cost = main.config.getDouble("cells.layouts." + cell.getLayout() + ".cost");
		// An empty permission string for the layout means every player may rent it.
		final boolean permission = main.config.getString("cells.layouts." + cell.getLayout() + ".permission").equals("")? true: p.hasPermission(main.config.getString("cells.layouts." + cell.getLayout() + ".permission"));
		// For gems the cost is shown cut to a whole number, e.g. 12.7 shows as "12 Gems".
		String price = CurrencyType.valueOf(main.config.getString("currency.type")).equals(CurrencyType.PRISONGEMS)? "§a" + (int) cost + " Gems": ("§6$" + DoubleHandler.getFancyDouble(cost));
		int hours = cell.getRemainingHours();
		// The owner sees this item in slot 1 to leave room for the extend and abandon items;
		// others see it in slot 4. The remaining time is shown as days and hours, e.g. 50 hours
		// shows as "2d 2h".
		menu.addItem(cell.isOwner(p)? 1: 4, new CustomItem(new MaterialData(Material.GOLD_INGOT), (cell.isEmpty()? "&bRent": "&bRental Information"), "§7Owner: §c" + (cell.isEmpty()? "§7Nobody" : cell.getOwnerName()), (cell.isEmpty()? (permission? "&7Price: " + price + "/day": "§4You don't have the permission for this Cell-Type"): (cell.isEmpty()? "": "§7" + (hours / 24) + "d " + (hours % 24) + "h remaining"))));
		menu.addMenuClickHandler(cell.isOwner(p)? 1: 4, new MenuClickHandler() {

			@Override
			public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
				// Clicking does nothing unless the player may rent this layout and the cell is
				// unrented.
				if (permission && cell.isEmpty()) {
					switch(CurrencyType.valueOf(main.config.getString("currency.type"))) {
					case VAULT:
						// A player who already has a cell is refused before any payment.
						if (Cell.hasCell(p)) {
							main.local.sendTranslation(p, "cells.reached-limit", true);
							break;
						}
						if (cell.isEmpty()) {
							if (main.economy.getBalance(p) >= cost) {
								main.economy.withdrawPlayer(p, cost);
								if (cell.isEmpty()) {
									cell.rent(p);
									main.local.sendTranslation(p, "cells.rent", true);
								}
							}
							else {
								main.local.sendTranslation(p, "cells.not-enough-money", true, new Variable("%cost%", String.valueOf(cost)));
							}
						}
						break;
					case PRISONGEMS:
						if (Cell.hasCell(p)) {
							main.local.sendTranslation(p, "cells.reached-limit", true);
							break;
						}
						if (cell.isEmpty()) {
							if (UpgradeManager.getManager().currency.purchase(p, cost)) {
								if (cell.isEmpty()) {
									cell.rent(p);
									main.local.sendTranslation(p, "cells.rent", true);
								}
							}
							else main.local.sendTranslation(p, "cells.not-enough-money", true, new Variable("%cost%", String.valueOf(cost).split("\\.")[0]));
						}
						break;
					default:
						break;
					}
					// Saves the cell and reopens the menu so the item text shows the new state.
					cell.update();
					openCellMenu(p, cell);
				}
				return false;
			}		
		});
		
		if (cell.isOwner(p)) {
			// Extending is offered only while the whole days left are below cells.max-days.
			if ((hours / 24) < main.config.getInt("cells.max-days")) {
				menu.addItem(7, new CustomItem(new MaterialData(Material.WATCH), "&bExtend Rental", "§7" + (hours / 24) + "d " + (hours % 24) + "h remaining", "", "§7Price/day: " + price, "", "&7Left Click: &r+ 1 Day", "&7Shift + Left Click: &r+ 7 Days"));
				menu.addMenuClickHandler(7, new MenuClickHandler() {

					@Override
					public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
						if (!permission) return false;
						switch(CurrencyType.valueOf(main.config.getString("currency.type"))) {
						case VAULT:
							if (cell.isEmpty()) break;
							// A shift-click buys up to 7 days, each one paid separately; the loop
							// stops at the first failed payment, so with cost 100 and balance 350
							// only 3 days are added.
							for (int i = 0; i < (action.isShiftClicked()? 7: 1); i++) {
								if (main.economy.getBalance(p) >= cost) {
									main.economy.withdrawPlayer(p, cost);
									cell.extend();
								}
								else {
									main.local.sendTranslation(p, "cells.not-enough-money", true, new Variable("%cost%", String.valueOf(cost)));
									break;
								}
							}
							break;
						case PRISONGEMS:
							if (cell.isEmpty()) break;
							for (int i = 0; i < (action.isShiftClicked()? 7: 1); i++) {
								if (UpgradeManager.getManager().currency.purchase(p, cost)) cell.extend();
								else {
									main.local.sendTranslation(p, "cells.not-enough-money", true, new Variable("%cost%", String.valueOf(cost).split("\\.")[0]));
									break;
								}
							}
							break;
						default:
							break;
						}			
						cell.update();
						openCellMenu(p, cell);
						return false;
					}
				});
			}
			else {
				// At the cap the item only shows the limit, and its click handler does nothing.
				menu.addItem(7, new CustomItem(new MaterialData(Material.WATCH), "&bExtend Rental", "§7" + (hours / 24) + "d " + (hours % 24) + "h remaining", "", "§7Price/day: " + price, "", "§c§oCannot be extended, Rental capped at " + main.config.getInt("cells.max-days") + " Days"));
				menu.addMenuClickHandler(7, new MenuClickHandler() {

					@Override
					public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
						return false;
					}
				});
			}	
			
			// Refunds a quarter of the cost of the remaining days, e.g. cost 100 with 3 days left
			// gives 75.
			double refund = cost * cell.getRemainingDays() / 4;
			menu.addItem(8, new CustomItem(new MaterialData(Material.WOOL, (byte) 14), "&4Abandon", "", "§rRefund: §e" + (CurrencyType.valueOf(main.config.getString("currency.type")).equals(CurrencyType.PRISONGEMS)? "§a" + (int) refund + " Gems": ("§6$" + DoubleHandler.getFancyDouble(refund))) + " (25%)"));
			menu.addMenuClickHandler(8, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					// Ownership is checked again at click time, since the menu may have been built
					// for a player who is no longer the owner.
					if (cell.isEmpty() || !cell.isOwner(p)) return false;
					switch(CurrencyType.valueOf(main.config.getString("currency.type"))) {
					case VAULT:
						main.economy.depositPlayer(p, refund);
						p.sendMessage("§7+ §6$" + DoubleHandler.getFancyDouble(refund) + "§7 (Refund)");
						break;
					case PRISONGEMS:
						UpgradeManager.getManager().currency.addBalance(p, (int) refund);
						p.sendMessage("§7+ §a" + (int) refund + "§7 Gems (Refund)");
						break;
					default:
						break;
					}
					// Frees the cell once the refund has been paid.
					cell.reset();
					return false;
				}		
			});
		}
		
		menu.build().open(p);
	}
	
}
