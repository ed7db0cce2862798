/* Stand-in for Bukkit's Material (not served here), with the old numeric ids. */
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GLASS(20), WOOL(35), WALL_SIGN(68), IRON_DOOR_BLOCK(71), IRON_FENCE(101),
	GOLD_INGOT(266), IRON_DOOR(330), WATCH(347);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material: values()) {
			if (material.id == id) return material;
		}
		return null;
	}
}
