package com.belvovex.app.ws.recipes;

import android.content.Context;

import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.Parameters;

import java.util.ArrayList;

/** The ingredients of the shopping lists: answered as the ingredient list, by a method of their own. */
public class EssenShoplistIngredientsWebService extends EssenIngredientListWebService {
	public static final String WEBSERVICE_AUTH = "EssenShoplistIngredients";

	public EssenShoplistIngredientsWebService(Context context, DataEntityReadyInterface<ArrayList<jsonResponseItem>> handler) {
		super(context, handler);
		// Only the method name in the url differs from the ingredient list service.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
