/*
 * Runs the plugin's startup, shutdown and the /cell command. On enable it needs both WorldEdit and
 * WorldGuard, loads config and messages, and fills the shared layouts map (creator door item to
 * schematic) and the creators map (layout name to door item) from every .schematic in the layouts
 * folder. It then builds a Cell from each data file and starts a repeating task that updates every
 * cell. The /cell command reads those maps and the static Cell lookups. Admins add layouts at
 * runtime with addLayout, which saves the WorldEdit clipboard and then moves the file one second
 * later.
 */
package me.mrCookieSlime.PrisonCells;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.PluginUtils;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibSetup.CSCoreLibLoader;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
	
	/**
	 * Static so other plugin classes can read config, messages, layouts and the economy without a
	 * plugin reference; onDisable sets them back to null.
	 */
	public static Config config;
	public static Localization local;
	public static Map<ItemStack, Schematic> layouts;
	/**
	 * Layout name to its creator door item, with the same item objects used as keys in layouts, so
	 * both maps must always be updated together.
	 */
	Map<String, ItemStack> creators;
	/**
	 * Stays null unless Vault is enabled and has registered an Economy provider.
	 */
	public static Economy economy = null;
	
	public void onEnable() {
		final CSCoreLibLoader loader = new CSCoreLibLoader(this);
		// If the core library cannot be loaded, none of the setup below runs.
		if (loader.load()) {
			if (getServer().getPluginManager().isPluginEnabled("WorldEdit") && getServer().getPluginManager().isPluginEnabled("WorldGuard")) {
				
				PluginUtils utils = new PluginUtils(this);
				utils.setupConfig();
				config = utils.getConfig();
				utils.setupLocalization();
				local = utils.getLocalization();
				utils.setupMetrics();
				utils.setupUpdater(90168, this.getFile());
				
				// Both maps must exist before the layout loop calls loadLayout, which writes into
				// them.
				layouts = new HashMap<>();
				creators = new HashMap<>();
				
				if (!new File("plugins/PrisonCells/layouts").exists()) {
					new File("plugins/PrisonCells/layouts").mkdirs();
				}
				
				if (!new File("data-storage/PrisonCells").exists()) {
					new File("data-storage/PrisonCells").mkdirs();
				}
				
				// A file named "small.schematic" becomes layout "small" with config keys
				// cells.layouts.small.cost (default 1000) and cells.layouts.small.permission
				// (default empty), saved before the schematic is read.
				for (File file: new File("plugins/PrisonCells/layouts").listFiles()) {
					try {
						config.setDefaultValue("cells.layouts."+file.getName().replace(".schematic", "")+".cost", 1000);
						config.setDefaultValue("cells.layouts."+file.getName().replace(".schematic", "")+".permission", "");
						config.save();
						loadLayout(file.getName().replace(".schematic", ""));
					} catch(IOException e) {
						// An unreadable schematic only skips that layout; its config defaults have
						// already been saved.
						continue;
					}
				}
				
				// Each data file is handed to the Cell constructor; a bad file prints its stack
				// trace and loading goes on with the next.
				for (File file: new File("data-storage/PrisonCells").listFiles()) {
					try {
						new Cell(file);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				local.setDefault("prefix", "&8PrisonCells > ");
				local.setDefault("commands.not-a-player", "&4You are not a Player!");
				local.setDefault("commands.no-permission", "&4You do not have permission to do this!");
				local.setDefault("cells.not-available", "&4There is no empty Cell available :c");
				local.setDefault("cells.available", "&aHere is your Cell ;)");
				local.setDefault("cells.home", "&7Home Sweet Home!");
				local.setDefault("cells.sethome", "&aSuccessfully set Home Location");
				local.setDefault("cells.sethome-failed", "&cNice try! But you must be standing in your Cell for this");
				local.setDefault("cells.no-cell", "&cYou do not have a Cell!");
				local.setDefault("cells.members.added", "&aYou have granted &7%player% &aaccess to your Cell");
				local.setDefault("cells.members.removed", "&7%player% &cno longer has access to your Cell");
				local.setDefault("cells.members.no-access", "&7%player% &cdoes not have acess to your Cell");
				local.setDefault("cells.members.already-access", "&7%player% &calready has access to your Cell");
				
				local.setDefault("commands.layout.created", "&aSuccessfully created new Cell Layout &7\"%name%\" (%milliseconds%ms)");
				local.setDefault("commands.layout.started", "&7Trying to create Layout \"%name%\"");
				local.setDefault("commands.creator", "&aYou have been given the Cell Creator, place it down to create a new Cell");
				local.setDefault("commands.unknown-type", "&4Unknown Layout: &7%name%");
				
				local.setDefault("cells.not-enough-money", "&cYou do not have enough Money &7($%cost%)");
				local.setDefault("cells.reached-limit", "&cYou already have a Cell!");
				local.setDefault("cells.no-access", "&4You are not allowed to access this Cell");
				local.setDefault("cells.rent", "&aYou are now renting this Cell");
				
				local.setDefault("cells.no-player", "&4This Player is either not online, or does not have a Cell");
				local.save();
				
				// Registered after layouts and cells are loaded, so the listener starts with the
				// full maps.
				new CellListener(this);
				
				if (this.getServer().getPluginManager().isPluginEnabled("Vault")) {
		            setupEconomy();
		        }
				
				this.getServer().getScheduler().runTaskTimer(this, new Runnable() {
					
					@Override
					public void run() {
						for (Cell cell: Cell.getCells()) {
							cell.update();
						}
						
					}
				}, 0L, config.getInt("options.update-delay") * 60 * 20L);
				
			}
			else {
				getServer().getPluginManager().disablePlugin(this);
				Bukkit.getConsoleSender().sendMessage("§4[PrisonCells] WorldEdit/WorldGuard could not be found!");
				Bukkit.getConsoleSender().sendMessage("§4[PrisonCells] Please install both of these");
			} 
		}
	}
	
	private boolean setupEconomy() {
        // Asks Bukkit's service manager for whichever plugin registered the Vault Economy service.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }
	
	@SuppressWarnings("deprecation")
	private void loadLayout(String name) throws IOException {
		// Builds the door item that stands for this layout; the same item becomes the key in
		// layouts and the value in creators.
		ItemStack creator = new CustomItem(Material.IRON_DOOR, "&aCreate Cell: &7" + name, 0, "", "&rPlace this Door to", "&rcreate a new Cell");
		Schematic schematic = Schematic.loadSchematic(new File("plugins/PrisonCells/layouts/" + name + ".schematic"));
		layouts.put(creator, schematic);
		creators.put(name, creator);
	}
	
	private static boolean isInside(File base, File file) {
		try {
			// Compares canonical paths so ".." parts are resolved; e.g. name "../x" resolves to
			// plugins/PrisonCells/x.schematic, which does not start with ".../layouts/" and is
			// rejected. The added separator stops a sibling folder such as "layouts2" from
			// matching.
			return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void addLayout(final Player p, final String name) {
		// Both the target path and the WorldEdit source path must stay inside their folders;
		// otherwise the name is reported as an unknown layout and nothing is run.
		if (!isInside(new File("plugins/PrisonCells/layouts"), new File("plugins/PrisonCells/layouts/" + name + ".schematic"))
				|| !isInside(new File("plugins/WorldEdit/schematics"), new File("plugins/WorldEdit/schematics/PrisonCells-cell-" + name + ".schematic"))) {
			local.sendTranslation(p, "commands.unknown-type", true, new Variable("%name%", name));
			return;
		}
		final long timestamp = System.currentTimeMillis();
		local.sendTranslation(p, "commands.layout.started", true, new Variable(
                "%name%", name));
		// Uses the player's own WorldEdit commands: copy the current selection to the clipboard,
		// then save it as an MCEdit schematic with a fixed "PrisonCells-cell-" prefix that the
		// task below looks for.
		p.chat("//copy");
		p.chat("//schematic save mcedit PrisonCells-cell-" + name);
		
		// Give WorldEdit time to write the schematic before it is moved
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// Same path the //schematic save command above writes to; if it is not there
					// after the delay, the task ends with no message to the player.
					File file = new File("plugins/WorldEdit/schematics/PrisonCells-cell-"+name+".schematic");

					if (file.exists()) {
				        byte[] buffer = new byte[4096]; // To hold file contents
				        int bytes_read; // How many bytes in buffer

				        try (FileInputStream input = new FileInputStream(file);
				             OutputStream output = new FileOutputStream(new File("plugins/PrisonCells/layouts/"+ name + ".schematic"))) {
				          // Copies 4096 bytes at a time until read returns -1 at end of file;
				          // try-with-resources closes both streams even if a write fails.
				          while ((bytes_read = input.read(buffer)) > 0)
				            output.write(buffer, 0, bytes_read); // Write
				        }
				        // The WorldEdit copy is deleted after both streams close and the copy
				        // succeeded, and the layout is then loaded from the new location under
				        // plugins/PrisonCells/layouts.
				        file.delete();

				          
				  		  // Registers the new layout the same way onEnable does: creator item,
				  		  // parsed schematic, config defaults and entries in both maps.
				  		  ItemStack creator = new CustomItem(Material.IRON_DOOR, "&aCreate Cell: &7" + name, 0, "", "&rPlace this Door to", "&rcreate a new Cell");
						  Schematic schematic = Schematic.loadSchematic(new File("plugins/PrisonCells/layouts/" + name + ".schematic"));
						  config.setDefaultValue("cells.layouts."+name+".cost", 1000);
						  config.setDefaultValue("cells.layouts."+name+".permission", "");
						  config.save();
						  layouts.put(creator, schematic);
						  creators.put(name, creator);
						  
						  // The time reported covers the whole request, including the 20-tick
						  // wait, so it is always at least about one second.
						  local.sendTranslation(p, "commands.layout.created", true, new Variable("%name%", name), new Variable("%milliseconds%", String.valueOf(System.currentTimeMillis() - timestamp)));
				    }
					
				} catch (IOException e) {
					// Any copy or load failure only prints its stack trace; the player gets no
					// created message.
					e.printStackTrace();
				}
			}
		}, 20);
		
	}
	
	public void onDisable() {
		// Each cell is updated before it is saved, so the saved data includes that last update.
		for (Cell cell: Cell.getCells()) {
			cell.update();
			cell.save();
		}
		// The static Cell collections and the fields below are cleared so nothing from this run
		// remains; onEnable creates them again.
		Cell.cells = null;
		Cell.doors = null;
		Cell.owners = null;
		Cell.signs = null;
		
		config = null;
		local = null;
		layouts = null;
		creators = null;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("cell")) {
			if (sender instanceof Player) {
				// Teleports to the first empty cell in the order getCells returns them.
				if (args.length == 1 && args[0].equalsIgnoreCase("auto")) {
					for (final Cell cell: Cell.getCells()) {
						if (cell.isEmpty()) {
						  ((Player) sender).teleport(cell.getSafeTeleport());
						  local.sendTranslation(sender, "cells.available", true);
						  return true;
						}
					}
					local.sendTranslation(sender, "cells.not-available", true);
					return true;
				}
				else if (args.length == 1 && args[0].equalsIgnoreCase("home")) {
					if (sender.hasPermission("PrisonCells.cell.teleport")) {
						// The home command needs both the teleport permission and a cell owned by
						// the sender.
						if (Cell.hasCell((Player) sender)) {
							((Player) sender).teleport(Cell.getCell((Player) sender).getHomeLocation());
							local.sendTranslation(sender, "cells.home", true);
						}
						else {
							local.sendTranslation(sender, "cells.no-cell", true);
						}
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 1 && args[0].equalsIgnoreCase("sethome")) {
					if (sender.hasPermission("PrisonCells.cell.teleport")) {
						if (Cell.hasCell((Player) sender)) {
							Cell cell = Cell.getCell((Player) sender);
							// Home may only be set where the sender's block position lies inside
							// the cell's WorldGuard region.
							if (cell.getWGRegion().contains(((Player) sender).getLocation().getBlockX(), ((Player) sender).getLocation().getBlockY(), ((Player) sender).getLocation().getBlockZ())) {
								cell.setHome(((Player) sender).getLocation());
								local.sendTranslation(sender, "cells.sethome", true);
							}
							else {
								local.sendTranslation(sender, "cells.sethome-failed", true);
							}
						}
						else {
							local.sendTranslation(sender, "cells.no-cell", true);
						}
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("invite")) {
					
					if (Cell.hasCell((Player) sender)) {
						final Cell cell = Cell.getCell((Player) sender);
						// The member list is checked with the name exactly as typed, so an invite
						// for a name already present is refused instead of added twice.
						if (!cell.getMembers().contains(args[1])) {
							cell.addMember(args[1]);
							local.sendTranslation(sender, "cells.members.added", true, new Variable("%player%", args[1]));
						}
						else {
							local.sendTranslation(sender, "cells.members.already-access", true, new Variable("%player%", args[1]));
						}
					}
					else {
						local.sendTranslation(sender, "cells.no-cell", true);
					}
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("visit")) {
					if (sender.hasPermission("PrisonCells.cell.visit")) {
						// Bukkit.getPlayer finds only online players and returns null otherwise,
						// so visiting an offline owner's cell sends the no-player message.
						Player p = Bukkit.getPlayer(args[1]);
						if (p != null && Cell.hasCell(p)) {
							final Cell cell = Cell.getCell(p);
							((Player) sender).teleport(cell.getSafeTeleport());
						}
						else {
							local.sendTranslation(sender, "cells.no-player", true);
						}
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("kick")) {
					if (Cell.hasCell((Player) sender)) {
						final Cell cell = Cell.getCell((Player) sender);
						// Mirrors invite: only a name already in the member list is removed.
						if (cell.getMembers().contains(args[1])) {
							cell.removeMember(args[1]);
							local.sendTranslation(sender, "cells.members.removed", true, new Variable("%player%", args[1]));
						}
						else {
							local.sendTranslation(sender, "cells.members.no-access", true, new Variable("%player%", args[1]));
						}
					}
					else {
						local.sendTranslation(sender, "cells.no-cell", true);
					}
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("layout")) {
					if (sender.hasPermission("PrisonCells.cell.admin")) {
						addLayout((Player) sender, args[1]);
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 1 && args[0].equalsIgnoreCase("layouts")) {
					if (sender.hasPermission("PrisonCells.cell.admin")) {
						StringBuilder layouts = new StringBuilder();
						// Joins the layout names with " | ", e.g. names small and large give
						// "small | large"; the order follows the HashMap and is not fixed.
						for (int i = 0; i < creators.keySet().size(); i++) {
							if (i == 0) layouts.append(creators.keySet().toArray(new String[creators.keySet().size()])[i]);
							else layouts.append(" | "+creators.keySet().toArray(new String[creators.keySet().size()])[i]);
						}
						sender.sendMessage("§7Available Layouts: §a" + layouts.toString());
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 1 && args[0].equalsIgnoreCase("delete")) {
					if (sender.hasPermission("PrisonCells.cell.admin")) {
						if (sender instanceof Player) {
							// Every region that applies at the sender's position is checked, so
							// standing where two cell regions overlap deletes both, with a message
							// for each; if no cell is found nothing is sent.
							for (ProtectedRegion region: WGBukkit.getRegionManager(((Player) sender).getWorld()).getApplicableRegions(((Player) sender).getLocation())) {
								Cell cell = Cell.getCell(region);
								if (cell != null) {
									cell.delete();
									sender.sendMessage("§2Successfully unregistered this Cell and it's WorldGuard Region! You can now remove the Cell's Blocks.");
								}
							}
						}
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("create")) {
					if (sender.hasPermission("PrisonCells.cell.admin")) {
						// Layout names are matched exactly as typed against the creators map, so
						// names are case-sensitive.
						if (creators.containsKey(args[1])) {
							((Player) sender).getInventory().addItem(creators.get(args[1]));
							local.sendTranslation(sender, "commands.creator", true);
						}
						else {
							local.sendTranslation(sender, "commands.unknown-type", true, new Variable("%name%", args[1]));
						}
					}
					else {
						local.sendTranslation(sender, "commands.no-permission", true);
					}
				}
				else {
					// Reached by a bare /cell and by any argument set that matches no branch
					// above; the owner and admin sections are shown only when they apply.
					sender.sendMessage("§9/cell - §8Displays this Help Menu");
					sender.sendMessage("§9/cell auto - §8Teleports you to an available Cell");
					if (sender.hasPermission("PrisonCells.cell.visit")) {
						sender.sendMessage("§9/cell visit <Player>  - §8Teleports you to that Player's Cell");
					}
					
					if (Cell.hasCell((Player) sender)) {
						sender.sendMessage("§aCell Owner §7Commands");
						if (sender.hasPermission("PrisonCells.cell.teleport")) {
							sender.sendMessage("§9/cell home - §8Teleport yourself to your Cell");
							sender.sendMessage("§9/cell sethome - §8Sets the Home Location for your Cell");
						}
						sender.sendMessage("§9/cell invite <Player> - §8Invites someone to join your Cell");
						sender.sendMessage("§9/cell kick <Player> - §8Removed a member from your Cell");
					}
					if (sender.hasPermission("PrisonCells.cell.admin")) {
						sender.sendMessage("§4ADMIN §7Commands");
						sender.sendMessage("§9/cell create <Layout> - §8Gives you the Cell Creation Tool");
						sender.sendMessage("§9/cell layout <Name> - §8Creates a new Cell Layout based on your WorldEdit Clipboard");
						sender.sendMessage("§9/cell layouts - §8Lists all available Cell Layouts");
						sender.sendMessage("§9/cell delete - §8Deletes the Cell you currently stand in");
					}
				}
			}
			else {
				local.sendTranslation(sender, "commands.not-a-player", true);
			}
		}
		// Always returns true, so Bukkit never shows the command's usage text; every case sends
		// its own reply.
		return true;
	}
}
