/*
 * Stand-in for the Bukkit server (the host is not served here). main() does the host's part: reads
 * plugin.yml, enables the WorldEdit, WorldGuard and Vault stand-ins (but those named as
 * arguments), creates and enables the plug-in, runs the first tick, then runs the typed lines
 * listed in the README until "stop".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.PrisonGems.UpgradeManager;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class, where Bukkit's Server is an interface: the constructor loads the plug-in
 * itself, and run() and main() drive it from typed lines, which Bukkit's Server has no counterpart
 * for.
 */
public class Server {

	public final Map<String, Object> description;
	final CommandSender console = new CommandSender("console");
	final Map<String, Player> players = new HashMap<>();
	final World world = new World("world");
	private final PluginManager manager = new PluginManager();
	private final ServicesManager services = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	public Server(String... without) throws Exception {
		// A second Server silently replaces the first here, unlike Bukkit.setServer, which throws
		// once a server is already set.
		Bukkit.server = this;
		world.load();
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (String name: new String[] {"WorldEdit", "WorldGuard", "Vault"}) {
			if (!Arrays.asList(without).contains(name)) manager.enabled.add(name);
		}
		if (manager.isPluginEnabled("Vault")) services.register(Economy.class, new Economy());
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		manager.enabled.add(plugin.getName());
		plugin.onEnable();
		scheduler.tick(1);
	}

	public PluginManager getPluginManager() {
		return manager;
	}

	public ServicesManager getServicesManager() {
		return services;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] args = line.split(" +");
		// Only the exact command name from plugin.yml matches and no permission is checked, unlike
		// Bukkit, which also accepts aliases and any letter case and tests the command's
		// permission.
		if (!((Map<?, ?>) description.get("commands")).containsKey(args[0]) || !manager.isPluginEnabled(plugin.getName())) {
			sender.sendMessage("Unknown command");
			return false;
		}
		// onCommand is called directly, so a false result shows no usage text, unlike Bukkit,
		// which sends the command's usage message then.
		return plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	private Block block(String[] a, int i) {
		return world.getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
	}

	/** Runs one typed line; false after "stop". */
	public boolean run(String line) throws Exception {
		String[] a = line.trim().split(" +");
		Player player = a.length > 1 ? players.get(a[1]) : null;
		Economy economy = services.getRegistration(Economy.class) == null ? null : services.getRegistration(Economy.class).getProvider();
		Map<String, Double> gems = UpgradeManager.getManager().currency.balances;
		switch (a[0]) {
		case "join":
			players.put(a[1], new Player(a[1], new Location(world, 0, 64, 0), Arrays.copyOfRange(a, 2, a.length)));
			break;
		case "tp":
			player.teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), a.length > 5 ? Float.parseFloat(a[5]) : 0, 0));
			break;
		case "fill":
			int[] c = new int[6];
			for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(a[i + 1]);
			String[] type = a[7].split(":");
			for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
				for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
					for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
						world.getBlockAt(x, y, z).setTypeIdAndData(Integer.parseInt(type[0]), type.length > 1 ? Byte.parseByte(type[1]) : 0, false);
					}
				}
			}
			break;
		case "block":
			Block block = block(a, 1);
			System.out.println(block.getType() + " (" + block.getTypeId() + ":" + block.getData() + ")" + (block.getState() instanceof Sign ? " " + Arrays.toString(((Sign) block.getState()).getLines()) : ""));
			break;
		case "place":
			manager.callEvent(new BlockPlaceEvent(block(a, 2), player.getInventory().items.get(player.getInventory().items.size() - 1), player));
			break;
		case "click":
			PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(a, 2));
			manager.callEvent(event);
			if (event.isCancelled()) System.out.println("(click cancelled)");
			break;
		case "menu":
			ChestMenu.click(player, Integer.parseInt(a[2]), a.length > 3);
			break;
		case "money":
			economy.balances.put(a[1], Double.parseDouble(a[2]));
			break;
		case "gems":
			gems.put(a[1], Double.parseDouble(a[2]));
			break;
		case "balance":
			System.out.println(a[1] + ": $" + (economy == null ? 0 : economy.getBalance(player)) + ", " + gems.getOrDefault(a[1], 0.0) + " gems");
			break;
		case "tick":
			scheduler.tick(Integer.parseInt(a[1]));
			break;
		case "console":
			dispatchCommand(console, line.trim().substring(7).trim());
			break;
		case "stop":
			manager.disablePlugin(plugin);
			world.save();
			return false;
		default:
			players.get(a[0]).chat(line.trim().substring(a[0].length()).trim());
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				if (!line.trim().isEmpty() && !server.run(line)) return;
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		server.run("stop");
	}
}
