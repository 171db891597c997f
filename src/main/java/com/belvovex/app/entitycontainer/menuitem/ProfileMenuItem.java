/*
 * A menu item row that adds a PROFILE_MENU flag set to true.
 */
package com.belvovex.app.entitycontainer.menuitem;

public class ProfileMenuItem extends MenuItemContainer {

	public static final Boolean PROFILE_MENU = true;

	public ProfileMenuItem(String text) {
		super(text);
	}

}
