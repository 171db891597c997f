package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The invitation wizard's methods: a seller code check against the sellers (data/sellers.json), and the
 * invitation images, handed in as a job (answered with its hash) and rendered as a PNG when asked by that hash.
 */
public final class InvitationMethods {

    private static final String[] FIELDS = {"template", "day", "time", "address", "eie"};
    private static final Color[] PALETTE = {new Color(0xF26B1D), new Color(0xB5452B), new Color(0x2E7D6B),
            new Color(0x3A5A9B), new Color(0x7B4F9D)};

    private final StandInServer server;
    private final Map<String, JSONObject> jobs = new ConcurrentHashMap<>();

    private InvitationMethods(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        InvitationMethods methods = new InvitationMethods(server);
        server.register("essenverifyeiecode", methods::verifyCode);
        server.register("essenhashinvitation", methods::hash);
        server.register("essengenerateinvitation", methods::generate);
    }

    /** 0: no seller of the country has the code; 1: an active seller; 2: a seller not active (both may invite). */
    private JSONObject verifyCode(JSONObject request) throws JSONException {
        String country = StandInServer.country(request.optInt("country_id"));
        JSONArray sellers = server.data("sellers");
        for (int i = 0; i < sellers.length(); i++) {
            JSONObject seller = sellers.getJSONObject(i);
            if (seller.getString("code").equals(request.optString("ds_code").trim()) && seller.getString("country").equals(country)) {
                return new JSONObject().put("return_code", seller.getInt("status") == 1 ? 1 : 2);
            }
        }
        return new JSONObject().put("return_code", 0);
    }

    /** Takes an invitation job (template, day, time, address, seller) and answers the hash that names it. */
    private JSONObject hash(JSONObject request) throws JSONException {
        JSONObject job = new JSONObject();
        for (String field : FIELDS) {
            if (request.optString(field).trim().isEmpty()) {
                return StandInServer.error(-2, "missing " + field);
            }
            job.put(field, request.getString(field));
        }
        String hash = sha1(job.toString() + request.optInt("country_id"));
        jobs.put(hash, job);
        return StandInServer.ok().put("hash", hash);
    }

    /** The job's invitation as a Base64 PNG; an empty image for a hash it has no job for (the app asks again). */
    private JSONObject generate(JSONObject request) throws JSONException {
        JSONObject job = jobs.get(request.optString("hash"));
        try {
            return StandInServer.ok().put("image", job == null ? "" : Base64.getEncoder().encodeToString(render(job)));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    /** The invitation: the template's colour and number, then the day, time, address and seller drawn on it. */
    public static byte[] render(JSONObject job) throws IOException, JSONException {
        int template = Integer.parseInt(job.getString("template"));
        BufferedImage image = new BufferedImage(540, 720, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(PALETTE[template % PALETTE.length]);
        g.fillRect(0, 0, 540, 720);
        g.setColor(Color.WHITE);
        g.fillRect(30, 150, 480, 540);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString("¡Te invito!", 40, 80);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
        g.drawString("Reunión Essen · diseño " + template, 40, 120);
        g.setColor(Color.DARK_GRAY);
        int y = 200;
        y = lines(g, "Día: " + job.getString("day"), y, Font.PLAIN, 28);
        y = lines(g, "Hora: " + job.getString("time"), y + 20, Font.PLAIN, 28);
        y = lines(g, "Dirección: " + job.getString("address"), y + 20, Font.PLAIN, 28);
        lines(g, "Te espera: " + job.getString("eie"), y + 20, Font.PLAIN, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Draws a text wrapped to the card's width from y, in the style and size given; the y after it. */
    static int lines(Graphics2D g, String text, int y, int style, int size) {
        g.setFont(new Font(Font.SANS_SERIF, style, size));
        FontMetrics metrics = g.getFontMetrics();
        String line = "";
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && metrics.stringWidth(line + " " + word) > 440) {
                g.drawString(line, 50, y);
                y += metrics.getHeight();
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        g.drawString(line, 50, y);
        return y + metrics.getHeight();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
