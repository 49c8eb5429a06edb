/* Stand-in for the ResideMenu side-menu library's open/close listener (the library is not served). */
package com.special.ResideMenu;

public interface g {
	/** The menu opened. */
	void pG();

	/** The menu closed. */
	void pH();
}
