/* Stand-in for the core library's ClickAction (the maker's own, not served). */
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

public class ClickAction {

	private final boolean shift;

	public ClickAction(boolean shift) {
		this.shift = shift;
	}

	public boolean isShiftClicked() {
		return shift;
	}
}
