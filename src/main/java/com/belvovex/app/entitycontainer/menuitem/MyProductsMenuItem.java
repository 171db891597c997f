/*
 * A menu item row that adds a LISTADO_COMPLETO flag set to false.
 */
package com.belvovex.app.entitycontainer.menuitem;

public class MyProductsMenuItem extends MenuItemContainer {

	public static final Boolean LISTADO_COMPLETO = false;

	public MyProductsMenuItem(String text) {
		super(text);
	}

}
