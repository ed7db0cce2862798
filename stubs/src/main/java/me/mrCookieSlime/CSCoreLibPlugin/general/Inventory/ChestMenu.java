/*
 * Stand-in for the core library's ChestMenu (the maker's own, not served): open() runs the opening
 * handler, prints the menu slot by slot and makes it the player's open menu, which click() uses.
 */
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ChestMenu {

	private static final Map<Player, ChestMenu> open = new HashMap<>();
	private final String title;
	private final Map<Integer, ItemStack> items = new TreeMap<>();
	private final Map<Integer, MenuClickHandler> handlers = new HashMap<>();
	private MenuOpeningHandler opening;

	public ChestMenu(String title) {
		this.title = title;
	}

	public void addItem(int slot, ItemStack item) {
		items.put(slot, item);
	}

	public void addMenuOpeningHandler(MenuOpeningHandler handler) {
		opening = handler;
	}

	public void addMenuClickHandler(int slot, MenuClickHandler handler) {
		handlers.put(slot, handler);
	}

	public ChestMenu build() {
		return this;
	}

	public void open(Player p) {
		if (opening != null) opening.onOpen(p);
		open.put(p, this);
		System.out.println("[" + p.getName() + "] (menu " + title + ")");
		for (Map.Entry<Integer, ItemStack> item: items.entrySet()) System.out.println("[" + p.getName() + "]   " + item.getKey() + ": " + item.getValue());
	}

	/** A click on a slot of the menu the player has open. */
	public static void click(Player p, int slot, boolean shift) {
		ChestMenu menu = open.get(p);
		if (menu != null && menu.handlers.containsKey(slot)) menu.handlers.get(slot).onClick(p, slot, menu.items.get(slot), new ClickAction(shift));
	}

	public interface MenuOpeningHandler {
		void onOpen(Player p);
	}

	public interface MenuClickHandler {
		boolean onClick(Player p, int slot, ItemStack item, ClickAction action);
	}
}
