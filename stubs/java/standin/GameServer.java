// Stand-in for the game's score server and its chat ("troll box") server, which can't be had
// here: one HTTPS server on this machine answers the addresses the game calls (stubs/hosts points
// their names here). It keeps what is posted in memory and builds every answer from it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpsServer server;
    /** Each submitted score: nick, score, date, version. */
    private final List<String[]> scores = new ArrayList<>();
    /** The last games-played figure that each device sent. */
    private final Map<String, Integer> gamesPlayed = new HashMap<>();
    /** Each chat line: nick, text, game, time in seconds, oldest first. */
    private final List<String[]> messages = new ArrayList<>();

    private GameServer(HttpsServer server) {
        this.server = server;
    }

    /**
     * Starts answering on 127.0.0.1 at the port, with the key and certificate in the PKCS12 file.
     */
    public static GameServer start(int port, String keyStoreFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        GameServer game = new GameServer(https);
        https.createContext("/alphabetw/s2.php", exchange -> answer(exchange, game.submitScore(form(exchange))));
        https.createContext("/alphabetw/getscores.php", exchange -> answer(exchange, game.boards()));
        https.createContext("/trollbox/save.php", exchange -> answer(exchange, game.saveMessage(form(exchange))));
        https.createContext("/trollbox/getdata.php", exchange -> answer(exchange, game.messages()));
        https.start();
        return game;
    }

    /**
     * Arguments: port, PKCS12 key store file, its password. It answers until its standard input
     * closes, as it does when the process that started it ends.
     */
    public static void main(String[] args) throws Exception {
        GameServer game = start(Integer.parseInt(args[0]), args[1], args[2]);
        while (System.in.read() != -1) {
            // nothing is read; the input only tells how long to stay
        }
        game.server.stop(0);
    }

    /** Form fields p1 score, p2 nick, p5 device id, p7 version, p8 games played on that device. */
    private synchronized String submitScore(Map<String, String> form) {
        int score = Integer.parseInt(form.get("p1"));
        this.scores.add(new String[]{form.get("p2"), String.valueOf(score), LocalDateTime.now().format(DATE), form.get("p7")});
        this.gamesPlayed.put(form.get("p5"), Integer.parseInt(form.get("p8")));
        return "OK";
    }

    /** [all-time board, today's board, this month's board, [{"worldplayed": n}]], best first. */
    private synchronized String boards() {
        String today = LocalDateTime.now().format(DATE).substring(0, 10);
        int worldPlayed = this.gamesPlayed.values().stream().mapToInt(Integer::intValue).sum();
        return "[" + board(score -> true) + "," + board(score -> score[2].startsWith(today))
                + "," + board(score -> score[2].startsWith(today.substring(0, 7)))
                + ",[{\"worldplayed\":" + worldPlayed + "}]]";
    }

    private String board(Predicate<String[]> kept) {
        List<String> entries = new ArrayList<>();
        this.scores.stream().filter(kept)
                .sorted(Comparator.comparingInt((String[] score) -> Integer.parseInt(score[1])).reversed())
                .forEach(score -> entries.add("{\"nick\":" + quote(score[0]) + ",\"score\":" + score[1]
                        + ",\"date\":" + quote(score[2]) + ",\"ver\":" + quote(score[3]) + "}"));
        return entries.isEmpty() ? "null" : "[" + String.join(",", entries) + "]";
    }

    /** Form fields p1 nick, p2 text, p3 game. */
    private synchronized String saveMessage(Map<String, String> form) {
        long now = System.currentTimeMillis() / 1000L;
        this.messages.add(new String[]{form.get("p1"), form.get("p2"), form.get("p3"), String.valueOf(now)});
        return "OK";
    }

    /** The chat lines newest first, or null when there are none. */
    private synchronized String messages() {
        List<String> entries = new ArrayList<>();
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            String[] line = this.messages.get(i);
            entries.add("{\"nick\":" + quote(line[0]) + ",\"text\":" + quote(line[1]) + ",\"game\":" + quote(line[2])
                    + ",\"timestamp\":" + line[3] + "}");
        }
        return entries.isEmpty() ? "null" : "[" + String.join(",", entries) + "]";
    }

    /** A form in the charset its Content-Type names, else in ISO-8859-1, Apache HttpClient's default. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Charset charset = type.contains("charset=")
                ? Charset.forName(type.substring(type.indexOf("charset=") + 8)) : StandardCharsets.ISO_8859_1;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), charset),
                        URLDecoder.decode(pair.substring(equals + 1), charset));
            }
        }
        return fields;
    }

    /** A JSON string, with every character outside printable ASCII escaped. */
    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
