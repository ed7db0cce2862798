/* Stand-in for Bukkit's scheduler (not served here): tasks run when tick() reaches them. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private long now;
	// Each task's next tick and its period (0: once)
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();

	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {now + Math.max(1, delay), period});
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		runTaskTimer(plugin, task, delay, 0);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			now++;
			for (Map.Entry<Runnable, long[]> task: new ArrayList<>(tasks.entrySet())) {
				if (task.getValue()[0] != now) continue;
				if (task.getValue()[1] > 0) task.getValue()[0] += task.getValue()[1];
				else tasks.remove(task.getKey());
				task.getKey().run();
			}
		}
	}
}
