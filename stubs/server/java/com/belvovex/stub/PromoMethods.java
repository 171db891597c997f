package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The seller's promotion wizard's method: the promotion image, rendered from the request as a PNG. */
public final class PromoMethods {

    private static final Color[] PALETTE = {new Color(0xF26B1D), new Color(0xB5452B), new Color(0x2E7D6B),
            new Color(0x3A5A9B), new Color(0x7B4F9D), new Color(0xC98A0B), new Color(0x5E6B2E), new Color(0x8C2F5A)};

    private PromoMethods() {
    }

    static void register(StandInServer server) {
        server.register("essengeneratecombo", PromoMethods::generate);
    }

    /** The promotion as a Base64 PNG; an error for a promotion without products. */
    private static JSONObject generate(JSONObject request) throws JSONException {
        if (request.optJSONArray("products") == null || request.getJSONArray("products").length() == 0) {
            return StandInServer.error(-2, "no products");
        }
        try {
            return StandInServer.ok().put("image", Base64.getEncoder().encodeToString(render(request)));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    /** The design's colour and number, the products, the instalment title and price (when there is one) and the comments. */
    public static byte[] render(JSONObject request) throws IOException, JSONException {
        int design = Integer.parseInt(request.getString("design"));
        BufferedImage image = new BufferedImage(540, 720, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(PALETTE[design % PALETTE.length]);
        g.fillRect(0, 0, 540, 720);
        g.setColor(Color.WHITE);
        g.fillRect(30, 110, 480, 580);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString("Promo Essen", 40, 70);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        g.drawString("diseño " + design, 380, 70);
        g.setColor(Color.DARK_GRAY);
        int y = 160;
        JSONArray products = request.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            y = InvitationMethods.lines(g, "• " + products.getString(i), y, Font.PLAIN, 26);
        }
        String price = (request.optString("installments_title") + " " + request.optString("price")).trim();
        if (!price.isEmpty()) {
            g.setColor(PALETTE[design % PALETTE.length]);
            y = InvitationMethods.lines(g, price, y + 20, Font.BOLD, 26);
            g.setColor(Color.DARK_GRAY);
        }
        InvitationMethods.lines(g, request.optString("comments"), y + 20, Font.ITALIC, 26);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
