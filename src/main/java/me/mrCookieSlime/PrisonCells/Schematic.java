package me.mrCookieSlime.PrisonCells;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * A cell layout read from an MCEdit .schematic file (gzip NBT). Blocks and Data hold one entry per
 * block in y, z, x order.
 */
public class Schematic {
	
	private String name;
	private short width, height, length;
	private int[] blocks;
	private byte[] data;
	
	public static Schematic loadSchematic(File file) throws IOException {
		CompoundBinaryTag nbt = BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP);
		Schematic schematic = new Schematic();
		schematic.name = file.getName().replace(".schematic", "");
		schematic.width = nbt.getShort("Width");
		schematic.height = nbt.getShort("Height");
		schematic.length = nbt.getShort("Length");
		byte[] blocks = nbt.getByteArray("Blocks");
		schematic.blocks = new int[blocks.length];
		// Ids above 127 are stored as negative bytes
		for (int i = 0; i < blocks.length; i++) schematic.blocks[i] = blocks[i] & 0xFF;
		schematic.data = nbt.getByteArray("Data");
		return schematic;
	}
	
	public String getName() {
		return name;
	}
	
	public short getWidth() {
		return width;
	}
	
	public short getHeight() {
		return height;
	}
	
	public short getLenght() {
		return length;
	}
	
	public int[] getBlocks() {
		return blocks;
	}
	
	/**
	 * Sets every block at origin + (x, y, z). Iron door blocks are added to door, and the
	 * locations of air blocks, the space inside the cell, to interior.
	 */
	@SuppressWarnings("deprecation")
	public void pasteSchematic(Location origin, List<Block> door, List<Location> interior) {
		for (int y = 0; y < height; y++) {
			for (int z = 0; z < length; z++) {
				for (int x = 0; x < width; x++) {
					int index = (y * length + z) * width + x;
					Block block = origin.getWorld().getBlockAt(origin.getBlockX() + x, origin.getBlockY() + y, origin.getBlockZ() + z);
					block.setTypeIdAndData(blocks[index], data[index], false);
					if (blocks[index] == Material.IRON_DOOR_BLOCK.getId()) door.add(block);
					else if (blocks[index] == Material.AIR.getId()) interior.add(block.getLocation());
				}
			}
		}
	}

}
