/*
 * Stand-in for a Bukkit world (not served here): blocks as id plus data, made on first use. The
 * blocks that are not air, with their sign lines, are kept in world.txt in the server folder.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class World {

	private static final File FILE = new File("world.txt");
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	void load() throws IOException {
		if (!FILE.exists()) return;
		for (String line: Files.readAllLines(FILE.toPath())) {
			String[] fields = line.split("\t", -1), a = fields[0].split(" ");
			Block block = getBlockAt(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			block.setTypeIdAndData(Integer.parseInt(a[3]), Byte.parseByte(a[4]), false);
			for (int i = 1; i < fields.length; i++) ((Sign) block.getState()).setLine(i - 1, fields[i]);
		}
	}

	void save() throws IOException {
		List<String> lines = new ArrayList<>();
		for (Block block: blocks.values()) {
			if (block.getTypeId() == 0) continue;
			String line = block.getX() + " " + block.getY() + " " + block.getZ() + " " + block.getTypeId() + " " + block.getData();
			if (block.getState() instanceof Sign) line += "\t" + String.join("\t", ((Sign) block.getState()).getLines());
			lines.add(line);
		}
		Files.write(FILE.toPath(), lines);
	}
}
