// Stand-in for the QQ score upload server, which cannot be had here. It is not the real service:
// it stores every upload it receives and answers. Run it with Java 11+ as a single source file:
//   java stubs/ScoreServer.java [port] [file]
// POST /score with the form body qqNumber=...&qqScore=... stores the pair (in memory, and one
// line a pair in file when given) and answers 200 "OK"; a body without both fields gets 400.
// GET /score answers the stored pairs, one "qqNumber qqScore" line each.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {
    private static final StringBuilder STORED = new StringBuilder();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String file = args.length > 1 ? args[1] : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/score", exchange -> handle(exchange, file));
        server.start();
        System.out.println("ScoreServer listening on http://localhost:" + port + "/score");
    }

    private static void handle(HttpExchange exchange, String file) throws IOException {
        int code = 200;
        String answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            String number = form.get("qqNumber");
            String score = form.get("qqScore");
            if (number == null || number.isEmpty() || score == null) {
                code = 400;
                answer = "missing qqNumber or qqScore";
            } else {
                String line = number + " " + score + "\n";
                synchronized (STORED) {
                    STORED.append(line);
                    if (file != null) {
                        try (FileWriter out = new FileWriter(file, true)) {
                            out.write(line);
                        }
                    }
                }
                answer = "OK";
            }
        } else {
            synchronized (STORED) {
                answer = STORED.toString();
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return form;
    }
}
