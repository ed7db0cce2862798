/* Stand-in for Bukkit's Sign (not served here): its four lines are kept on the block. */
package org.bukkit.block;

public class Sign extends BlockState {

	Sign(Block block) {
		super(block);
	}

	public String[] getLines() {
		return block.lines.clone();
	}

	public void setLine(int index, String line) {
		block.lines[index] = line;
	}

	public boolean update() {
		return true;
	}
}
