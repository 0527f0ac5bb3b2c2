/*
 * Sends the goods and shop favorites list requests through the shared HttpClient. Each method
 * builds its endpoint URL with request.buildUrl and a fixed "0", then hands the URL, handler, both
 * message ids and the reply type to post2 unchanged. The callers decide which message ids to use
 * and match them in their own handlers.
 */
package com.obveza.store.seller.my.collect.impl;

import com.obveza.store.seller.my.collect.api.FavoritesLoader;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class FavoritesLoaderImpl implements FavoritesLoader {
    private static FavoritesLoaderImpl instance;
    private HttpClient requestManager;
    
    /**
     * Creates one shared instance on the first call and returns it afterwards. The constructor
     * stays public, so direct construction makes separate instances.
     */
    public static FavoritesLoaderImpl getInstance() {
        if (instance == null) {
            instance = new FavoritesLoaderImpl();
        }
        return instance;
    }
    
    public FavoritesLoaderImpl() {
        // Every instance shares the same HttpClient from its getInstance.
        requestManager = HttpClient.getInstance();
    }

    @Override
    public void loadShopFavorites(ActivityHandler handler, JsonRequest request, int resultId,
            int errorResultId, Type type) {
        String url = request.buildUrl("https://mallmobile.api.store.example/store/favorites/V1.2.0/list", "0");
        requestManager.post2(url, handler, request, resultId, errorResultId, type);
    }

    @Override
    public void loadGoodsFavorites(ActivityHandler handler, JsonRequest request, int resultId,
            int errorResultId, Type type) {
        String url = request.buildUrl("https://mallmobile.api.store.example/goods/skufavorites/V1.2.0/list", "0");
        requestManager.post2(url, handler, request, resultId, errorResultId, type);
    }

}
