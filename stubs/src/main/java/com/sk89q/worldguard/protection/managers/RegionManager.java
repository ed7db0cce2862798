/* Stand-in for WorldGuard's RegionManager (not served here): regions by id. */
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class RegionManager {

	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public void removeRegion(String id) {
		regions.remove(id);
	}

	/**
	 * Unlike WorldGuard, matches come back in insertion order, with no priority sorting or parent
	 * regions.
	 */
	public ApplicableRegionSet getApplicableRegions(Location location) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion region: regions.values()) {
			if (region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) found.add(region);
		}
		return new ApplicableRegionSet(found);
	}
}
