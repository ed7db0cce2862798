/*
 * Runs the plug-in end to end on the test Server. Each test first deletes plugins, data-storage
 * and world.txt, then starts the server, types lines into it and checks what it printed and which
 * files it wrote. Output is caught by swapping System.out around each start and run, so each call
 * returns only its own lines. CELL builds layout basic and places one cell with its door at 11 65
 * 0; RENT, run after it, has Bob rent that cell.
 */
package me.mrCookieSlime.PrisonCells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the plug-in on the stand-in server with the typed lines of the README. */
public class PrisonCellsTest {

	/** A stone box with an iron door saved as layout "basic", a cell of it placed at 11 65 0. */
	private static final String[] CELL = {"join Admin PrisonCells.cell.admin PrisonCells.cell.teleport PrisonCells.cell.visit",
		"join Bob PrisonCells.cell.teleport", "money Bob 5000", "fill 0 64 0 2 67 2 1", "fill 1 65 1 1 66 1 0",
		"fill 1 65 0 1 65 0 71", "fill 1 66 0 1 66 0 71:8", "tp Admin 0 64 0", "Admin //pos1", "tp Admin 2 67 2", "Admin //pos2",
		"Admin /cell layout basic", "tick 20", "Admin /cell create basic", "tp Admin 11.5 65 -3 0", "place Admin 11 65 0"};
	/**
	 * Bob clicks the sign at 11 67 -1 and takes menu slot 4, the Rent item; the cost of 1000
	 * leaves his 5000 at 4000.
	 */
	private static final String[] RENT = {"click Bob 11 67 -1", "menu Bob 4"};

	/**
	 * Set only by start, so it stays null in a test that never starts the server, and stop is then
	 * skipped.
	 */
	private Server server;

	@Before
	public void clean() {
		for (String file: new String[] {"plugins", "data-storage", "world.txt"}) delete(new File(file));
	}

	@After
	public void stop() throws Exception {
		if (server != null) run("stop");
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for plain files and for missing paths, which ends the recursion.
		if (children != null) for (File child: children) delete(child);
		file.delete();
	}

	private interface Step {
		void run() throws Exception;
	}

	/** What the step printed. */
	private static String capture(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			step.run();
		} finally {
			// Restored in finally, so a failing step still gives System.out back for the later
			// tests.
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	/** Starts the server, leaving out the named plug-ins. */
	private String start(String... without) throws Exception {
		// server is assigned inside the capture, so messages printed while the plug-ins enable are
		// returned.
		return capture(() -> server = new Server(without));
	}

	private String run(String... lines) throws Exception {
		return capture(() -> {
			for (String line: lines) server.run(line);
		});
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
	}

	@Test
	public void enableWritesTheFiles() throws Exception {
		start();
		for (String file: new String[] {"plugins/PrisonCells/config.yml", "plugins/PrisonCells/messages.yml", "plugins/PrisonCells/layouts", "data-storage/PrisonCells"}) {
			assertTrue(file, new File(file).exists());
		}
		assertTrue(read("plugins/PrisonCells/messages.yml").contains("rent: '&aYou are now renting this Cell'"));
	}

	@Test
	public void withoutWorldEditOrWorldGuardThePluginDisablesItself() throws Exception {
		for (String missing: new String[] {"WorldEdit", "WorldGuard"}) {
			String out = start(missing);
			assertTrue(out.contains("WorldEdit/WorldGuard could not be found!") && out.contains("Please install both of these"));
			assertTrue(run("join Bob", "Bob /cell").contains("Unknown command"));
		}
	}

	@Test
	public void helpDependsOnPermissionsAndOwningACell() throws Exception {
		start();
		assertTrue(run("console cell").contains("You are not a Player!"));
		run(CELL);
		// An unknown subcommand shows the help; Admin holds the admin permissions but no cell, so
		// the owner part is left out.
		String admin = run("Admin /cell what ever");
		assertTrue(admin.contains("/cell visit") && admin.contains("ADMIN") && !admin.contains("Cell Owner"));
		run(RENT);
		String bob = run("Bob /cell");
		// After renting, Bob sees the owner part but neither the admin lines nor visit, for which
		// he has no permission.
		assertTrue(bob.contains("Cell Owner") && bob.contains("/cell home") && !bob.contains("ADMIN") && !bob.contains("/cell visit"));
	}

	@Test
	public void layoutIsSavedFromTheSelection() throws Exception {
		start();
		assertTrue(run(CELL).contains("Successfully created new Cell Layout §7\"basic\""));
		assertTrue(new File("plugins/PrisonCells/layouts/basic.schematic").exists());
		assertFalse(new File("plugins/WorldEdit/schematics/PrisonCells-cell-basic.schematic").exists());
		// Each new layout gets a cost of 1000 and an empty permission in config.yml.
		assertTrue(read("plugins/PrisonCells/config.yml").contains("basic:\n      cost: 1000\n      permission: ''"));
		assertTrue(run("Admin /cell layout ../basic").contains("Unknown Layout: §7../basic"));
	}

	@Test
	public void layoutsAreListed() throws Exception {
		start();
		run(CELL);
		assertTrue(run("Admin /cell layout other", "tick 20", "Admin /cell layouts").matches("(?s).*Layouts: §a(basic \\| other|other \\| basic)\n"));
	}

	@Test
	public void createGivesTheCreatorItem() throws Exception {
		start();
		run(CELL);
		assertTrue(run("Admin /cell create basic").contains("You have been given the Cell Creator"));
		assertEquals(2, org.bukkit.Bukkit.getPlayer("Admin").getInventory().items.size());
		assertTrue(run("Admin /cell create nope").contains("Unknown Layout: §7nope"));
	}

	@Test
	public void placingTheCreatorPastesACellWithASign() throws Exception {
		start();
		run(CELL);
		// Both door halves keep their data, 10 64 0 holds layout stone, and the sign at 11 67 -1
		// shows cell 1 for rent.
		assertEquals("IRON_DOOR_BLOCK (71:0)\nIRON_DOOR_BLOCK (71:8)\nSTONE (1:0)\nWALL_SIGN (68:2) [§1Cell #1, §a§lFOR RENT, , ]\n",
				run("block 11 65 0", "block 11 66 0", "block 10 64 0", "block 11 67 -1"));
		assertTrue(read("data-storage/PrisonCells/1.yml").contains("layout: basic"));
		run("fill 20 64 20 20 65 20 71", "tp Admin 20 64 20", "Admin //pos1", "tp Admin 20 65 20", "Admin //pos2", "Admin /cell layout door",
				"tick 20", "Admin /cell create door", "tp Admin 30.5 64 -3 0", "place Admin 30 64 0");
		assertTrue(new File("data-storage/PrisonCells/2.yml").exists());
	}

	@Test
	public void aLayoutWithoutIronDoorIsRefused() throws Exception {
		start();
		run("join Admin PrisonCells.cell.admin", "fill 0 64 0 1 64 1 1", "tp Admin 0 64 0", "Admin //pos1", "tp Admin 1 64 1", "Admin //pos2",
				"Admin /cell layout slab", "tick 20", "Admin /cell create slab");
		// A flat 2 by 2 stone layout has no iron door, so placing its creator fails.
		assertTrue(run("place Admin 5 64 5").contains("Could not locate an Iron Door in the provided Layout"));
	}

	@Test
	public void theSignOpensTheMenu() throws Exception {
		start();
		run(CELL);
		assertTrue(run("click Bob 11 67 -1").contains("4: GOLD_INGOT §bRent [§7Owner: §c§7Nobody, §7Price: §6$1000.00/day]"));
		String owner = run("menu Bob 4");
		assertTrue(owner.contains("1: GOLD_INGOT §bRental Information") && owner.contains("7: WATCH") && owner.contains("8: WOOL"));
	}

	@Test
	public void rentingWithMoney() throws Exception {
		start();
		run(CELL);
		run("Admin /cell create basic", "tp Admin 21.5 65 -3 0", "place Admin 21 65 0");
		// 999 is one short of the daily 1000; money sets the balance rather than adding to it, as
		// the 4000 left after the later 5000 and one rental shows.
		assertTrue(run("money Bob 999", "click Bob 11 67 -1", "menu Bob 4").contains("You do not have enough Money §7($1000.0)"));
		assertTrue(run("money Bob 5000", "menu Bob 4", "balance Bob").contains("You are now renting this Cell"));
		String out = run("click Bob 21 67 -1", "menu Bob 4", "balance Bob");
		// A second rental is refused, and the balance stays at 5000 - 1000 = 4000.
		assertTrue(out.contains("You already have a Cell!") && out.contains("Bob: $4000.0"));
	}

	@Test
	public void rentingWithGems() throws Exception {
		start();
		run(CELL);
		main.config.setValue("currency.type", "PRISONGEMS");
		assertTrue(run("gems Bob 999").concat(run(RENT)).contains("You do not have enough Money §7($1000)"));
		String out = run("gems Bob 1500").concat(run(RENT)).concat(run("balance Bob"));
		// The 1000 is taken in gems, 1500 - 1000 = 500, and the 5000 in money is untouched.
		assertTrue(out.contains("You are now renting this Cell") && out.contains("Bob: $5000.0, 500.0 gems"));
	}

	@Test
	public void extendingPaysEachDayUpToTheCap() throws Exception {
		start();
		run(CELL);
		run(RENT);
		String out = run("money Bob 100000", "menu Bob 7", "menu Bob 7 shift", "balance Bob");
		// The balance is set to 100000 after renting; the plain click and the shift click together
		// paid 8000, which is eight days at 1000. With the first day that makes 9 days, or 216
		// hours, shown as 9d 0h.
		assertTrue(out.contains("§79d 0h remaining") && out.contains("Bob: $92000.0"));
		main.config.setValue("cells.max-days", 9);
		out = run("click Bob 11 67 -1", "menu Bob 7", "balance Bob");
		// At the cap of 9 days a further extension is refused and nothing is charged.
		assertTrue(out.contains("Rental capped at 9 Days") && out.contains("Bob: $92000.0"));
	}

	@Test
	public void abandoningRefundsAQuarter() throws Exception {
		start();
		run(CELL);
		run(RENT);
		String out = run("menu Bob 8", "balance Bob", "block 11 67 -1", "Bob /cell home");
		// Abandoning gives back 250, a quarter of 1000, so 4000 + 250 = 4250; the sign reads for
		// rent again and Bob has no cell.
		assertTrue(out.contains("+ §6$250.00§7 (Refund)") && out.contains("Bob: $4250.0") && out.contains("FOR RENT") && out.contains("You do not have a Cell!"));
	}

	@Test
	public void autoTeleportsToAnEmptyCell() throws Exception {
		start();
		run(CELL);
		// Eve lands at the first air block inside, 11 65 1, moved by 0.5 in x and z.
		assertTrue(run("join Eve", "Eve /cell auto").contains("[Eve] (teleported to 11.5 65.0 1.5)"));
		run(RENT);
		assertTrue(run("Eve /cell auto").contains("There is no empty Cell available"));
	}

	@Test
	public void homeIsSetOnlyInsideTheCell() throws Exception {
		start();
		run(CELL);
		run(RENT);
		assertTrue(run("tp Bob 0 70 0", "Bob /cell sethome").contains("you must be standing in your Cell"));
		// 11.2 66 1.7 lies in the cell's region at block 11 66 1; home keeps that exact position,
		// not a block centre.
		assertTrue(run("tp Bob 11.2 66 1.7", "Bob /cell sethome").contains("Successfully set Home"));
		String out = run("tp Bob 0 70 0", "Bob /cell home", "join Eve", "Eve /cell home");
		assertTrue(out.contains("[Bob] (teleported to 11.2 66.0 1.7)") && out.contains("[Eve] §8PrisonCells > §4You do not have permission"));
	}

	@Test
	public void invitingAndKickingMembers() throws Exception {
		start();
		run(CELL);
		assertTrue(run("Bob /cell invite Carl").contains("You do not have a Cell!"));
		run(RENT);
		String out = run("Bob /cell invite Carl", "Bob /cell invite Carl", "Bob /cell kick Carl", "Bob /cell kick Carl");
		assertTrue(out.contains("granted §7Carl §aaccess") && out.contains("Carl §calready has access") && out.contains("Carl §cno longer has access") && out.contains("Carl §cdoes not have acess"));
	}

	@Test
	public void visitingAPlayersCell() throws Exception {
		start();
		run(CELL);
		run(RENT);
		String out = run("join Eve PrisonCells.cell.visit", "Eve /cell visit Bob", "Eve /cell visit Admin", "join Dan", "Dan /cell visit Bob");
		// Admin is online but rents no cell and still gets the refusal; Dan lacks the visit
		// permission.
		assertTrue(out.contains("[Eve] (teleported to 11.5 65.0 1.5)") && out.contains("[Eve] §8PrisonCells > §4This Player is either not online") && out.contains("[Dan] §8PrisonCells > §4You do not have permission"));
	}

	@Test
	public void onlyMembersUseTheCell() throws Exception {
		start();
		run(CELL);
		run(RENT);
		String out = run("join Eve", "click Eve 11 65 1", "click Eve 11 66 0", "block 11 65 0", "join Mod PrisonCells.cell.bypass", "click Mod 11 65 1");
		// Eve, not a member, gets one refusal and a cancelled click, and the lower door half stays
		// closed at data 0; Mod, with the bypass permission, gets no message.
		assertEquals("[Eve] §8PrisonCells > §4You are not allowed to access this Cell\n(click cancelled)\nIRON_DOOR_BLOCK (71:0)\n", out);
		// Once Eve is invited, clicking the upper half opens the door, 0 + 4 = 4 in the lower
		// half; Bob's own lines are cut from the output.
		assertEquals("IRON_DOOR_BLOCK (71:4)\n", run("Bob /cell invite Eve", "click Eve 11 66 0", "block 11 65 0").replaceAll("\\[Bob.*\n", ""));
	}

	@Test
	public void deleteUnregistersTheCell() throws Exception {
		start();
		run(CELL);
		assertTrue(run("tp Admin 11 65 1", "Admin /cell delete").contains("Successfully unregistered this Cell"));
		assertFalse(new File("data-storage/PrisonCells/1.yml").exists());
		assertEquals("[Bob] §8PrisonCells > §4There is no empty Cell available :c\n", run("click Bob 11 65 1", "Bob /cell auto"));
	}

	@Test
	public void theTimerResetsAnExpiredRental() throws Exception {
		start();
		run(CELL);
		run(RENT);
		run("stop");
		Files.write(Paths.get("data-storage/PrisonCells/1.yml"), read("data-storage/PrisonCells/1.yml").replaceAll("rented-until: .*", "rented-until: '2020-01-01 00:00:00 +0000'").getBytes("UTF-8"));
		start();
		assertTrue(run("block 11 67 -1").contains("FOR RENT"));
		// On restart the run-out rental is reset: the sign reads for rent and the owner key is
		// gone from the file.
		assertFalse(read("data-storage/PrisonCells/1.yml").contains("owner"));
	}

	@Test
	public void cellsAreBackAfterARestart() throws Exception {
		start();
		run(CELL);
		run(RENT);
		run("Bob /cell invite Carl", "tp Bob 11.2 66 1.7", "Bob /cell sethome", "stop");
		start();
		String out = run("join Bob PrisonCells.cell.teleport", "Bob /cell home", "Bob /cell invite Carl", "click Bob 11 67 -1", "join Admin PrisonCells.cell.admin", "Admin /cell layouts");
		// Home, member and owner come back from the file; the rental shows 1d 0h because 24 hours
		// less a moment round up to 24.
		assertTrue(out.contains("(teleported to 11.2 66.0 1.7)") && out.contains("Carl §calready has access") && out.contains("Owner: §cBob, §71d 0h remaining") && out.contains("Layouts: §abasic"));
	}
}
