/*
 * Stand-in for a Bukkit player (not served here). chat() sends //lines to the WorldEdit stand-in
 * and /lines to the server's commands; a teleport is printed.
 */
package org.bukkit.entity;

import com.sk89q.worldedit.WorldEdit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * teleport returns nothing, unlike Bukkit's, which returns whether it worked.
 */
public class Player extends CommandSender {

	private Location location;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Location location, String... permissions) {
		super(name, permissions);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void teleport(Location location) {
		this.location = location;
		sendMessage("(teleported to " + location.getX() + " " + location.getY() + " " + location.getZ() + ")");
	}

	public void chat(String message) {
		if (message.startsWith("//")) WorldEdit.command(this, message.substring(2));
		else if (message.startsWith("/")) Bukkit.getServer().dispatchCommand(this, message.substring(1));
		else System.out.println("<" + getName() + "> " + message);
	}

	/**
	 * Plays nothing; Bukkit plays the sound to this player.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}
}
