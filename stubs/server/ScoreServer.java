/*
 * Stand-in for the game's score server, which is not rebuilt here: it answers the three steps
 * that RacerCanvas.run() posts (register, log in, upload) from what it is sent, keeping its state
 * in memory. The password that the real server would send by SMS is printed on this console.
 * Start: java stubs/server/ScoreServer.java [port]   (default 8123, the port of the game's url)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> playerIds = new HashMap<>();
    private final Map<String, List<Integer>> scores = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Score server stand-in on http://localhost:" + server.getAddress().getPort() + "/score");
    }

    /** Starts the stand-in on a loopback port (0 picks a free one). */
    public static HttpServer start(int port) throws Exception {
        ScoreServer scoreServer = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/score", exchange -> {
            byte[] reply = scoreServer.answer(read(exchange.getRequestBody())).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    /** The reply to one form body: "code" or "code|text", 0 for a refusal. */
    synchronized String answer(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String phone = form.getOrDefault("pn", "");
        if (form.containsKey("uid")) {
            if (!playerIds.containsValue(form.get("uid"))) {
                return "0";
            }
            int score = Integer.parseInt(form.get("sc"));
            List<Integer> game = scores.computeIfAbsent(form.get("gid"), gid -> new ArrayList<>());
            game.add(score);
            int rank = 1;
            for (int other : game) {
                if (other > score) {
                    rank++;
                }
            }
            return String.valueOf(rank);
        }
        if (form.containsKey("pw")) {
            if (!form.get("pw").equals(passwords.get(phone))) {
                return "0";
            }
            return "1|" + playerIds.computeIfAbsent(phone, p -> "P" + (playerIds.size() + 1));
        }
        if (!phone.matches("[0-9]+")) {
            return "0";
        }
        String password = String.valueOf(1000 + random.nextInt(9000));
        passwords.put(phone, password);
        System.out.println("SMS to " + phone + ": your password is " + password);
        return "1";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int count; (count = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }
}
