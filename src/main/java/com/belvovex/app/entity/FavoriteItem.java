package com.belvovex.app.entity;

/**
 * An item that can be marked as favourite: a product or a recipe.
 */
public interface FavoriteItem {

	/**
	 * The key a favourite is stored under; Product returns its code.
	 */
	String getIdentifier();
}
