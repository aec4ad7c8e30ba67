/*
 * Stand-in for a Roku device (plain stand-in, started on loopback by tests and the start): answers SSDP
 * M-SEARCH for "roku:ecp" on a UDP port and serves Roku's External Control Protocol over HTTP
 * (GET /query/device-info, /query/apps, /query/icon/<id>, /query/active-app; POST /keypress/<key>,
 * /launch/<id>). Its name, model and channels come from roku-device.json (stubs/data); it keeps each
 * command it was sent so a run can read them back.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RokuStandIn {
    private final JsonObject device;
    private final HttpServer http;
    private final DatagramSocket ssdp;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile String activeApp;

    public static RokuStandIn start() {
        try {
            return new RokuStandIn();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RokuStandIn() throws IOException {
        try (Reader in = new InputStreamReader(RokuStandIn.class.getResourceAsStream("/roku-device.json"), StandardCharsets.UTF_8)) {
            device = JsonParser.parseReader(in).getAsJsonObject();
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        Thread responder = new Thread(this::answerSearches, "roku-standin-ssdp");
        responder.setDaemon(true);
        responder.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int ssdpPort() {
        return ssdp.getLocalPort();
    }

    /** Each command sent, in order, e.g. "keypress/Up", "keypress/Lit_h", "launch/12". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The id of the app last launched, or null while on the home screen. */
    public String activeApp() {
        return activeApp;
    }

    public void stop() {
        http.stop(0);
        ssdp.close();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String search = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!search.startsWith("M-SEARCH") || !(search.contains("ST: roku:ecp") || search.contains("ST: ssdp:all"))) continue;
                byte[] answer = ("HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nST: roku:ecp\r\nLocation: http://127.0.0.1:" + httpPort()
                        + "/\r\nUSN: uuid:roku:ecp:" + text("serial") + "\r\nExt: \r\nServer: Roku/9.4.0 UPnP/1.0 Roku/9.4.0\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!ssdp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        boolean post = exchange.getRequestMethod().equals("POST");
        int slash = path.indexOf('/', path.startsWith("query/") ? 6 : 0);
        String command = slash < 0 ? path : path.substring(0, slash);
        String arg = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
        if (post && (command.equals("keypress") || command.equals("launch"))) received.add(command + "/" + arg);
        if (post && command.equals("keypress") && !arg.isEmpty()) {
            reply(exchange, 200, "text/plain", new byte[0]);
        } else if (post && command.equals("launch")) {
            boolean known = channel(arg) != null;
            if (known) activeApp = arg;
            reply(exchange, known ? 200 : 404, "text/plain", new byte[0]);
        } else if (!post && path.equals("query/device-info")) {
            xml(exchange, "<device-info>\n<serial-number>" + esc(text("serial")) + "</serial-number>\n<model-name>" + esc(text("model"))
                    + "</model-name>\n<model-number>" + esc(text("modelNumber")) + "</model-number>\n<friendly-device-name>"
                    + esc(text("name")) + "</friendly-device-name>\n</device-info>\n");
        } else if (!post && path.equals("query/apps")) {
            StringBuilder apps = new StringBuilder("<apps>\n");
            for (JsonElement c : channels()) apps.append(app(c.getAsJsonObject())).append('\n');
            xml(exchange, apps.append("</apps>\n").toString());
        } else if (!post && path.equals("query/active-app")) {
            JsonObject active = activeApp == null ? null : channel(activeApp);
            xml(exchange, "<active-app>\n" + (active == null ? "<app>Roku</app>" : app(active)) + "\n</active-app>\n");
        } else if (!post && command.equals("query/icon") && channel(arg) != null) {
            // A real icon request returns the channel's artwork, whereas this stub draws a flat 48
            // by 48 square in the channel's "color".
            BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = icon.getGraphics();
            g.setColor(Color.decode(channel(arg).get("color").getAsString()));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JsonArray channels() {
        return device.getAsJsonArray("channels");
    }

    private JsonObject channel(String id) {
        for (JsonElement c : channels()) if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        return null;
    }

    private String text(String key) {
        return device.get(key).getAsString();
    }

    private static String app(JsonObject c) {
        return "<app id=\"" + esc(c.get("id").getAsString()) + "\" type=\"appl\" version=\"" + esc(c.get("version").getAsString()) + "\">"
                + esc(c.get("name").getAsString()) + "</app>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
