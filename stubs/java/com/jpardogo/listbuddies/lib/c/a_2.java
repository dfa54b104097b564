// Stand-in for com.jpardogo.listbuddies.lib.c.a_2 (ListBuddies' scroll options): the list sides;
// a() is the side's index into the app's scrollFaster array (RIGHT 0, LEFT 1).
package com.jpardogo.listbuddies.lib.c;

public enum a_2 {
	RIGHT, LEFT;

	public int a() {
		return ordinal();
	}
}
