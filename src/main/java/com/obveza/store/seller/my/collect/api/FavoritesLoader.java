/*
 * Contract for the two favorites list requests: each method posts a JsonRequest and reports
 * through handler, with resultId and errorResultId as the message ids and type as the expected
 * reply.
 */
package com.obveza.store.seller.my.collect.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface FavoritesLoader {
    void loadShopFavorites(
            ActivityHandler handler, JsonRequest request,
            int resultId, int errorResultId,
            Type type);
    
    void loadGoodsFavorites(
            ActivityHandler handler, JsonRequest request,
            int resultId, int errorResultId,
            Type type);
}
