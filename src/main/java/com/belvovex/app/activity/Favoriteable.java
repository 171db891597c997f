/*
 * Contract for objects exposing a FavoriteItem and accepting a favorite icon id.
 */
package com.belvovex.app.activity;

import com.belvovex.app.entity.FavoriteItem;

public interface Favoriteable {
    public FavoriteItem getItem();
    public void setFavoriteIcon(int id);
}
