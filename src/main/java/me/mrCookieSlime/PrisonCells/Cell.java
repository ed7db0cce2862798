/*
 * Keeps each rentable cell in memory and on disk. A cell comes from a freshly pasted layout or
 * from its saved file. Both constructors end in register, which builds a WorldGuard cuboid over
 * the interior and indexes the cell in the shared static maps by id, door block, sign block and
 * owner name. update clears a run-out rental, repaints the sign and saves. rent, extend, setHome
 * and the member methods change memory only, so callers save or update afterwards.
 */
package me.mrCookieSlime.PrisonCells;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

/**
 * A rentable cell: a WorldGuard region over its interior, its door blocks and sign, and the owner,
 * members, home and paid end of its rental. Each cell is saved to data-storage/PrisonCells/<id>.yml.
 * The static maps are cleared by main.onDisable and made again on first use.
 */
public class Cell {
	
	/**
	 * Shared by every cell and null until init runs, so each static accessor calls init first.
	 */
	public static Map<Integer, Cell> cells;
	public static Map<Block, Cell> doors;
	public static Map<String, Cell> owners;
	public static Map<Block, Cell> signs;
	
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * The zone offset in the pattern lets a saved end time read back as the same instant under any
	 * default time zone.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
	
	private int id;
	private String layout;
	private List<Block> door = new ArrayList<>();
	private List<Location> interior = new ArrayList<>();
	private Block sign;
	private ProtectedRegion region;
	private String owner;
	private List<String> members = new ArrayList<>();
	private long rentedUntil;
	private Location home;
	
	public Cell(Player p, String layout, Block placed, List<Block> door, List<Location> interior, Sign sign) {
		init();
		// Takes the lowest unused id: with cells 1 and 3 loaded, the loop stops at 2.
		this.id = 1;
		while (cells.containsKey(id)) id++;
		this.layout = layout;
		this.door = door;
		this.interior = interior;
		this.sign = sign.getBlock();
		// register comes before update, which saves and repaints the sign; with no owner yet,
		// update skips the expiry branch.
		register();
		update();
	}
	
	public Cell(File file) throws IOException, ParseException {
		Config cfg = new Config(file);
		World world = Bukkit.getWorld(cfg.getString("world"));
		this.id = cfg.getInt("id");
		this.layout = cfg.getString("layout");
		for (String block: cfg.getStringList("door")) door.add(toLocation(world, block).getBlock());
		for (String location: cfg.getStringList("interior")) interior.add(toLocation(world, location));
		this.sign = toLocation(world, cfg.getString("sign")).getBlock();
		this.owner = cfg.getString("owner");
		this.members = cfg.getStringList("members");
		// rented-until is read only when there is an owner, since save drops it on an empty cell;
		// an owner without it makes parse fail.
		if (owner != null) rentedUntil = format.parse(cfg.getString("rented-until")).getTime();
		if (cfg.getString("home") != null) home = toLocation(world, cfg.getString("home"));
		// No update runs here, so a loaded rental that has run out stays until update next runs.
		register();
	}
	
	private static void init() {
		if (cells == null) {
			cells = new TreeMap<>();
			doors = new HashMap<>();
			owners = new HashMap<>();
			signs = new HashMap<>();
		}
	}
	
	private void register() {
		init();
		// Finds the bounding box of the interior axis by axis: interior blocks 11 65 1 and 11 66 1
		// give a region from 11 65 1 to 11 66 1.
		int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE}, max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
		for (Location l: interior) {
			int[] c = {l.getBlockX(), l.getBlockY(), l.getBlockZ()};
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], c[i]);
				max[i] = Math.max(max[i], c[i]);
			}
		}
		region = new ProtectedCuboidRegion("prisoncell_" + id, new BlockVector(min[0], min[1], min[2]), new BlockVector(max[0], max[1], max[2]));
		WGBukkit.getRegionManager(sign.getWorld()).addRegion(region);
		cells.put(id, this);
		for (Block block: door) doors.put(block, this);
		signs.put(sign, this);
		if (owner != null) owners.put(owner, this);
	}
	
	private static String toString(Location l) {
		// Pitch is not stored and comes back as 0: a block at 11 65 0 with yaw 0 becomes
		// 11.0;65.0;0.0;0.0.
		return l.getX() + ";" + l.getY() + ";" + l.getZ() + ";" + l.getYaw();
	}
	
	private static Location toLocation(World world, String text) {
		String[] c = text.split(";");
		return new Location(world, Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Float.parseFloat(c[3]), 0);
	}
	
	public static Collection<Cell> getCells() {
		init();
		return cells.values();
	}
	
	public static boolean hasCell(Player p) {
		return getCell(p) != null;
	}
	
	public static Cell getCell(Player p) {
		init();
		return owners.get(p.getName());
	}
	
	public static Cell getCell(ProtectedRegion region) {
		for (Cell cell: getCells()) {
			if (cell.region.getId().equals(region.getId())) return cell;
		}
		return null;
	}
	
	public static Cell getCell(Block door) {
		init();
		return doors.get(door);
	}
	
	public static Cell getCellBySign(Block sign) {
		init();
		return signs.get(sign);
	}
	
	public int getID() {
		return id;
	}
	
	public String getLayout() {
		return layout;
	}
	
	public boolean isEmpty() {
		return owner == null;
	}
	
	public boolean isOwner(Player p) {
		return p.getName().equals(owner);
	}
	
	public boolean isMember(Player p) {
		return isOwner(p) || members.contains(p.getName());
	}
	
	public String getOwnerName() {
		return owner;
	}
	
	public List<String> getMembers() {
		return members;
	}
	
	public void addMember(String name) {
		members.add(name);
	}
	
	public void removeMember(String name) {
		members.remove(name);
	}
	
	/** Rents the cell to p for one day. */
	public void rent(Player p) {
		owner = p.getName();
		// Neither the file nor the sign changes here; the caller follows with update or save.
		owners.put(owner, this);
		rentedUntil = System.currentTimeMillis() + DAY;
	}
	
	/** Adds one paid day. */
	public void extend() {
		// Counts from the current end, not from now: 30 hours left become 54.
		rentedUntil += DAY;
	}
	
	/** Whole hours left of the rental, a begun hour counted as one; 0 when empty. */
	public int getRemainingHours() {
		// Rounds up, so 90 minutes left give 2; a run-out cell, or an empty one with rentedUntil
		// 0, gives a negative difference, which is clamped to 0.
		return Math.max(0, (int) Math.ceil((rentedUntil - System.currentTimeMillis()) / (double) (60 * 60 * 1000L)));
	}
	
	public int getRemainingDays() {
		return getRemainingHours() / 24;
	}
	
	/** Empties the cell: owner, members, home and rental are cleared. */
	public void reset() {
		owners.remove(owner);
		owner = null;
		members.clear();
		home = null;
		rentedUntil = 0;
		// owner is now null, so update skips its expiry check and does not call reset again.
		update();
	}
	
	/** Resets a rental that has run out, shows the cell's state on its sign and saves it. */
	public void update() {
		// reset calls update itself, which repaints and saves the emptied cell; the return keeps
		// that from happening twice.
		if (!isEmpty() && System.currentTimeMillis() >= rentedUntil) {
			reset();
			return;
		}
		if (sign.getState() instanceof Sign) {
			Sign s = (Sign) sign.getState();
			int hours = getRemainingHours();
			s.setLine(0, "§1Cell #" + id);
			s.setLine(1, isEmpty() ? "§a§lFOR RENT" : "§4" + owner);
			// Uses the rounded-up hours: 47 hours show 1d 23h, and 10 minutes show 0d 1h.
			s.setLine(2, isEmpty() ? "" : "§7" + (hours / 24) + "d " + (hours % 24) + "h left");
			s.update();
		}
		save();
	}
	
	private File getFile() {
		return new File("data-storage/PrisonCells/" + id + ".yml");
	}
	
	public void save() {
		Config cfg = new Config(getFile());
		List<String> door = new ArrayList<>(), interior = new ArrayList<>();
		for (Block block: this.door) door.add(toString(block.getLocation()));
		for (Location location: this.interior) interior.add(toString(location));
		cfg.setValue("id", id);
		cfg.setValue("layout", layout);
		cfg.setValue("world", sign.getWorld().getName());
		cfg.setValue("sign", toString(sign.getLocation()));
		cfg.setValue("door", door);
		cfg.setValue("interior", interior);
		// Setting null removes the key, so an empty cell's file has no owner, rented-until or
		// home.
		cfg.setValue("owner", owner);
		cfg.setValue("members", members);
		cfg.setValue("rented-until", isEmpty() ? null : format.format(new Date(rentedUntil)));
		cfg.setValue("home", home == null ? null : toString(home));
		cfg.save();
	}
	
	/** Unregisters the cell and its WorldGuard region and deletes its file; its blocks stay. */
	public void delete() {
		WGBukkit.getRegionManager(sign.getWorld()).removeRegion(region.getId());
		cells.remove(id);
		for (Block block: door) doors.remove(block);
		signs.remove(sign);
		owners.remove(owner);
		getFile().delete();
	}
	
	/** Opens a closed door and closes an open one; the open state is kept in the lower half. */
	public void toggleDoor() {
		for (Block block: door) {
			// Data 8 and above is an upper half and is skipped; a lower half below 4 is closed and
			// gains 4, so 0 opens to 4 and 5 closes to 1.
			if (block.getData() < 8) {
				block.getWorld().playEffect(block.getLocation(), Effect.DOOR_TOGGLE, 0);
				block.setData((byte) (block.getData() < 4 ? block.getData() + 4 : block.getData() - 4));
			}
		}
	}
	
	/** An interior spot with air at feet and head. */
	public Location getSafeTeleport() {
		for (Location l: interior) {
			if (l.getBlock().getType() == Material.AIR && l.getBlock().getRelative(BlockFace.UP).getType() == Material.AIR) {
				// Centred in x and z, with yaw and pitch dropped: interior block 11 65 1 gives
				// 11.5 65.0 1.5.
				return new Location(l.getWorld(), l.getX() + 0.5, l.getY(), l.getZ() + 0.5);
			}
		}
		// The fallback is the first interior location, uncentred; an empty interior throws
		// IndexOutOfBoundsException.
		return interior.get(0);
	}
	
	public Location getHomeLocation() {
		return home != null ? home : getSafeTeleport();
	}
	
	public void setHome(Location home) {
		this.home = home;
	}
	
	public ProtectedRegion getWGRegion() {
		return region;
	}

}
