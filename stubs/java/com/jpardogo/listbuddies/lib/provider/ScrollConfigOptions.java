// Stand-in for ListBuddies' scroll options: the list sides; getConfigValue() is the side's index
// into the app's scrollFaster array (RIGHT 0, LEFT 1).
package com.jpardogo.listbuddies.lib.provider;

public enum ScrollConfigOptions {
	RIGHT, LEFT;

	public int getConfigValue() {
		return ordinal();
	}
}
