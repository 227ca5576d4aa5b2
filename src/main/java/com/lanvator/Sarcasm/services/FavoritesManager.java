/*
 * Keeps favorite post ids in a static list, loaded once per process from the "Favorites" storage
 * key and started empty when nothing is stored. Each public method loads the list first.
 * toggleFavorite adds or removes an id, keeps the list sorted ascending and saves the whole list
 * after each change.
 */
package com.lanvator.Sarcasm.services;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

public abstract class FavoritesManager {
    private static ArrayList favorites;
    
    public static int getFavoriteAt(Activity activity, int index) {
        
        loadFavorites(activity);
        
        try {
            // An index outside the list prints a stack trace and returns 0.
            return (Integer) favorites.get(index);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return 0;
    }
    
    public static int getFavoriteCount(Activity activity) {
        loadFavorites(activity);
        return favorites.size();
    }
    
    private static void loadFavorites(Activity activity) {
        if(favorites == null) {
            favorites = StorageService.getList(activity, "Favorites");
            
            if(favorites == null) {
                favorites = new ArrayList();
            }
        }
    }
    
    public static Boolean isFavorite(Activity activity, int cardId) {
        
        loadFavorites(activity);
        
        return favorites.contains(cardId);
    }
    
    private static void saveFavorites(Activity activity) {
        StorageService.putList(activity, "Favorites", favorites);
    }
    
    public static Boolean toggleFavorite(Activity activity, Integer favoriteId) {
        boolean isFavorite = isFavorite(activity, favoriteId);
        
        if(isFavorite) {
            // favoriteId is an Integer, so this removes the matching value, not the element at
            // that index. Id 7 in [3, 7] removes 7 even though index 7 does not exist.
            favorites.remove(favoriteId);
            saveFavorites(activity);
            
            return Boolean.FALSE;
        } else {
            favorites.add(favoriteId);
            Collections.sort(favorites);
            saveFavorites(activity);
            
            return Boolean.TRUE;
        }
    }
}
