/* Stand-in for Bukkit's MaterialData (not served here). */
package org.bukkit.material;

import org.bukkit.Material;

/**
 * Lacks Bukkit's setData; data stays fixed.
 */
public class MaterialData {

	private final Material type;
	private final byte data;

	public MaterialData(Material type) {
		this(type, (byte) 0);
	}

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getItemType() {
		return type;
	}

	public byte getData() {
		return data;
	}
}
