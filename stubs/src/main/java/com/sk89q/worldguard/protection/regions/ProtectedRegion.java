/* Stand-in for WorldGuard's ProtectedRegion (not served here): an id and the box between two corners. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;

public abstract class ProtectedRegion {

	private final String id;
	private final BlockVector min, max;

	ProtectedRegion(String id, BlockVector min, BlockVector max) {
		this.id = id;
		this.min = min;
		this.max = max;
	}

	public String getId() {
		return id;
	}

	public boolean contains(int x, int y, int z) {
		return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY() && z >= min.getBlockZ() && z <= max.getBlockZ();
	}
}
