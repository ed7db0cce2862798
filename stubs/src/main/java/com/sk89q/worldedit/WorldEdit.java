/*
 * Stand-in for the WorldEdit plug-in (not served here): the chat commands //pos1, //pos2 (the
 * player's block), //copy (the selection into the player's clipboard) and
 * //schematic save mcedit <name> (an MCEdit .schematic under plugins/WorldEdit/schematics).
 */
package com.sk89q.worldedit;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WorldEdit {

	private static final Map<Player, Location[]> selections = new HashMap<>();
	private static final Map<Player, CompoundBinaryTag> clipboards = new HashMap<>();

	/**
	 * Lines that match none of the three forms, and save before //copy, do nothing here, where
	 * WorldEdit answers with an error.
	 */
	public static void command(Player p, String line) {
		String[] args = line.split(" +");
		Location[] selection = selections.computeIfAbsent(p, player -> new Location[2]);
		if (args[0].matches("pos[12]")) {
			selection[args[0].equals("pos1") ? 0 : 1] = p.getLocation();
			p.sendMessage("§dPosition " + args[0].substring(3) + " set");
		}
		else if (args[0].equals("copy")) {
			if (selection[0] == null || selection[1] == null) {
				p.sendMessage("§cMake a region selection first.");
				return;
			}
			int[] min = new int[3], size = new int[3];
			for (int i = 0; i < 3; i++) {
				int a = coordinate(selection[0], i), b = coordinate(selection[1], i);
				min[i] = Math.min(a, b);
				size[i] = Math.abs(a - b) + 1;
			}
			byte[] blocks = new byte[size[0] * size[1] * size[2]], data = new byte[blocks.length];
			for (int y = 0; y < size[1]; y++) {
				for (int z = 0; z < size[2]; z++) {
					for (int x = 0; x < size[0]; x++) {
						Block block = p.getWorld().getBlockAt(min[0] + x, min[1] + y, min[2] + z);
						int index = (y * size[2] + z) * size[0] + x;
						blocks[index] = (byte) block.getTypeId();
						data[index] = block.getData();
					}
				}
			}
			// Only size, Materials, Blocks and Data are written; WorldEdit's own MCEdit files also
			// hold tile entities, entities, origin and offset.
			clipboards.put(p, CompoundBinaryTag.builder().putShort("Width", (short) size[0]).putShort("Height", (short) size[1]).putShort("Length", (short) size[2])
					.putString("Materials", "Alpha").putByteArray("Blocks", blocks).putByteArray("Data", data).build());
			p.sendMessage("§d" + blocks.length + " block(s) were copied.");
		}
		else if (args.length == 4 && args[0].equals("schematic") && args[1].equals("save") && clipboards.containsKey(p)) {
			File file = new File("plugins/WorldEdit/schematics/" + args[3] + ".schematic");
			file.getParentFile().mkdirs();
			try {
				BinaryTagIO.writer().write(clipboards.get(p), file.toPath(), BinaryTagIO.Compression.GZIP);
				p.sendMessage("§d" + args[3] + " saved.");
			} catch (IOException e) {
				p.sendMessage("§cSchematic could not be saved: " + e.getMessage());
			}
		}
	}

	private static int coordinate(Location location, int axis) {
		return axis == 0 ? location.getBlockX() : axis == 1 ? location.getBlockY() : location.getBlockZ();
	}
}
