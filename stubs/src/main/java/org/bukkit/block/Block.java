/* Stand-in for a Bukkit block (not served here): a type id and data at one spot of a World. */
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * getState takes no snapshot: sign lines set through it change this block at once, unlike Bukkit,
 * which needs update().
 */
public class Block {

	private final World world;
	private final int x, y, z;
	private int id;
	private byte data;
	final String[] lines = {"", "", "", ""};

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Material getType() { return Material.getMaterial(id); }
	public int getTypeId() { return id; }
	public byte getData() { return data; }

	public void setData(byte data) {
		this.data = data;
	}

	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		this.id = id;
		this.data = data;
		Arrays.fill(lines, "");
		return true;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.x, y + face.y, z + face.z);
	}

	public BlockState getState() {
		return id == Material.WALL_SIGN.getId() ? new Sign(this) : new BlockState(this);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
