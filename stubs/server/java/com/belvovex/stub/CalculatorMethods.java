package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The instalment calculator's methods, computed from the rate tables per country in data/calculator.json
 * (a rate is the surcharge in percent on the amount for that number of instalments):
 * essenamountcalculation (the TodoPago plans of each card for an amount), essenmpcalculationdata (a country's
 * MercadoPago cards and their issuing banks) and essenmpamountcalculation (the MercadoPago instalments of an
 * amount for a card and bank, with their CFT and TEA).
 */
public final class CalculatorMethods {

    private CalculatorMethods() {
    }

    public static void register(StandInServer server) {
        server.register("essenamountcalculation", request -> todoPago(server, request));
        server.register("essenmpcalculationdata", request -> paymentMethods(server, request));
        server.register("essenmpamountcalculation", request -> mercadoPago(server, request));
    }

    private static JSONObject table(StandInServer server, int countryId) throws JSONException {
        JSONArray tables = server.data("calculator");
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("country").equals(StandInServer.country(countryId))) {
                return tables.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /**
     * Each card's instalment amount per plan ("cuotasN"), "-1" where the card does not offer the plan. TodoPago is
     * Argentine and the request names no country, so Argentina's table applies. The card's name is put as the
     * fourth key, where the summary's share text looks for it (CalculatorResumeTPActivity.sortArray).
     */
    private static JSONObject todoPago(StandInServer server, JSONObject request) throws JSONException {
        double amount = request.optDouble("amount", 0);
        JSONObject plans = table(server, request.optInt("country_id", 1)).optJSONObject("todopago");
        if (amount <= 0 || plans == null) {
            return StandInServer.error(-2, amount <= 0 ? "the amount must be positive" : "no TodoPago in the country");
        }
        JSONArray counts = plans.getJSONArray("plans");
        JSONArray cards = plans.getJSONArray("cards");
        JSONArray found = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            JSONObject dues = new JSONObject();
            for (int j = 0; j < counts.length(); j++) {
                if (j == 3) {
                    dues.put("tarjeta", card.getString("tarjeta"));
                }
                String n = String.valueOf(counts.getInt(j));
                JSONObject rates = card.getJSONObject("rates");
                dues.put("cuotas" + n, rates.has(n)
                        ? money(round(round(amount * (1 + rates.getDouble(n) / 100)) / counts.getInt(j))) : "-1");
            }
            found.put(dues);
        }
        return StandInServer.ok().put("amount_data", found);
    }

    /** The country's MercadoPago cards, each with its issuing banks (entities). */
    private static JSONObject paymentMethods(StandInServer server, JSONObject request) throws JSONException {
        JSONArray methods = table(server, request.optInt("country_id")).optJSONArray("mercadopago");
        if (methods == null) {
            return StandInServer.error(-2, "no MercadoPago in the country");
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            JSONArray entities = new JSONArray();
            for (int j = 0; j < method.getJSONArray("issuers").length(); j++) {
                entities.put(entity(server, method.getJSONArray("issuers").getJSONObject(j)));
            }
            found.put(new JSONObject().put("id", method.getString("id")).put("name", method.getString("name"))
                    .put("entities", entities));
        }
        return StandInServer.ok().put("payment_methods", found);
    }

    private static JSONObject entity(StandInServer server, JSONObject issuer) throws JSONException {
        return new JSONObject().put("id", issuer.getString("id")).put("name", issuer.getString("name"))
                .put("thumbnail", server.url() + "img/mp-" + issuer.getString("id") + ".png");
    }

    /**
     * The instalments of the amount with the card and bank (the card's own rates when it has no banks): count,
     * rate, instalment and total amounts, MercadoPago's recommended message and the CFT and TEA indicators.
     */
    private static JSONObject mercadoPago(StandInServer server, JSONObject request) throws JSONException {
        double amount = request.optDouble("amount", 0);
        JSONObject table = table(server, request.optInt("country_id"));
        JSONArray methods = table.optJSONArray("mercadopago");
        JSONObject method = find(methods, request.optString("payment_method_id"));
        if (amount <= 0 || method == null) {
            return StandInServer.error(-2, amount <= 0 ? "the amount must be positive" : "unknown payment method");
        }
        JSONObject entity = method.getJSONArray("issuers").length() == 0 ? method
                : find(method.getJSONArray("issuers"), request.optString("issuer_id"));
        if (entity == null) {
            return StandInServer.error(-3, "the bank does not issue the card");
        }
        JSONObject rates = entity.getJSONObject("rates");
        List<Integer> counts = new ArrayList<>();
        for (Iterator<String> keys = rates.keys(); keys.hasNext(); ) {
            counts.add(Integer.valueOf(keys.next()));
        }
        Collections.sort(counts);
        JSONArray costs = new JSONArray();
        for (int n : counts) {
            double rate = rates.getDouble(String.valueOf(n));
            double total = round(amount * (1 + rate / 100));
            double instalment = round(total / n);
            double monthly = monthlyRate(amount, instalment, n);
            double tea = Math.pow(1 + monthly, 12) - 1;
            double cft = Math.pow(1 + monthly * (1 + table.getDouble("vat") / 100), 12) - 1;
            costs.put(new JSONObject().put("installments", n).put("installment_rate", rate)
                    .put("installment_amount", instalment).put("total_amount", total)
                    .put("recommended_message", n + (n == 1 ? " cuota" : " cuotas") + " de $ " + money(instalment)
                            + " ($ " + money(total) + ")")
                    .put("indicators", new JSONArray().put("CFT: " + percent(cft)).put("TEA: " + percent(tea))));
        }
        JSONObject bank = entity == method ? new JSONObject().put("id", method.getString("id"))
                .put("name", method.getString("name")) : entity(server, entity);
        return StandInServer.ok().put("payment_method_id", method.getString("id")).put("payment_type_id", "credit_card")
                .put("payment_entity", bank).put("payer_costs", costs);
    }

    private static JSONObject find(JSONArray items, String id) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** The monthly rate at which n instalments repay the amount (bisection on the annuity formula). */
    private static double monthlyRate(double amount, double instalment, int n) {
        double low = 0;
        double high = 1;
        for (int i = 0; i < 100; i++) {
            double mid = (low + high) / 2;
            double repaid = instalment * (1 - Math.pow(1 + mid, -n)) / mid;
            if (repaid > amount) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return instalment * n <= amount ? 0 : low;
    }

    private static double round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount as the app shows it: 12.345,60. */
    private static String money(double value) {
        return new DecimalFormat("#,##0.00", symbols()).format(value);
    }

    private static String percent(double fraction) {
        return new DecimalFormat("0.00", symbols()).format(fraction * 100) + "%";
    }

    private static DecimalFormatSymbols symbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return symbols;
    }
}
