/*
 * Parses the calculation-data reply into a list of Card objects, each holding the Bank entries
 * listed under its entities array. Every path hands the handler a non-null list. The list is empty
 * on a connection error, a missing body or a return code other than 1.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.entity.Bank;
import com.belvovex.app.entity.Card;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorDataService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenmpcalculationdata";

	// JSON Response
	private final String WS_RETURNCOD = "return_code";
	private final String WS_PAYMENT_METHODS = "payment_methods";
	private final String WS_ENTITIES = "entities";
	private final String WS_NAME = "name";
	private final String WS_ID = "id";
	private final String WS_IMAGE = "thumbnail";

	private Context context;
	private DataEntityReadyInterface<ArrayList<Card>> handler = null;

	public CalculatorDataService(Context context,
			DataEntityReadyInterface<ArrayList<Card>> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void finishConnection(final ConnectionClient client) {
		// Created before parsing so the catch block can still deliver the cards fully built before
		// a failure; a card whose entities fail to parse is never added.
		ArrayList<Card> paymentMethodsList = new ArrayList<Card>();
		if (client.responseString() != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(client.responseString());
				int returnCode = jsonObject.getInt(WS_RETURNCOD);
				if (returnCode == 1) {
					JSONArray jsonArrPayments = jsonObject
							.getJSONArray(WS_PAYMENT_METHODS);
					for (int i = 0; i < jsonArrPayments.length(); i++) {
						// A fresh bank list for each payment method keeps banks from being shared
						// between cards.
						ArrayList<Bank> banksList = new ArrayList<Bank>();
						JSONObject paymentObject = jsonArrPayments
								.getJSONObject(i);
						JSONArray jsonArrEntities = paymentObject
								.getJSONArray(WS_ENTITIES);
						for (int j = 0; j < jsonArrEntities.length(); j++) {
							JSONObject entityObject = jsonArrEntities
									.getJSONObject(j);
							// Bank takes id, name and thumbnail in that order; getString throws if
							// any of these keys is absent, which ends the whole parse.
							banksList.add(new Bank(entityObject
									.getString(WS_ID), entityObject
									.getString(WS_NAME), entityObject
									.getString(WS_IMAGE)));
						}
						// The card is added only after all of its banks have parsed.
						paymentMethodsList.add(new Card(paymentObject
								.getString(WS_ID), paymentObject
								.getString(WS_NAME), banksList));
					}
				}
				if (handler != null)
					handler.dataReady(paymentMethodsList);
			} catch (Exception e) {
				if (handler != null)
					handler.dataReady(paymentMethodsList);
				e.printStackTrace();
			}
		} else {
			if (handler != null)
				handler.dataReady(paymentMethodsList);
		}

	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(new ArrayList<Card>());
	}
}
