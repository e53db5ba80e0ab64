// Stand-in for the OMDb API (https://www.omdbapi.com/), which these machines cannot reach: a small
// HTTP server on 127.0.0.1, JDK only, that looks films up by title in films.tsv beside it. It takes
// GET /?apikey=ANY&t=TITLE&type=movie, matches the title without regard to case and answers as OMDb
// does: the film's fields with "Response":"True", or "Response":"False" with an "Error".
//
//   java stubs/OmdbStandIn.java [port] [films.tsv]    (port 0 takes a free one; it prints the address)
//
// The app reaches it through the omdb.url setting, e.g. -Domdb.url=http://127.0.0.1:8089/
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OmdbStandIn {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        List<String> films = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/films.tsv"));
        String[] fields = films.get(0).split("\t");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String answer = "{\"Response\":\"False\",\"Error\":\"Movie not found!\"}";
            String title = query.get("t");
            if (title != null && "movie".equals(query.getOrDefault("type", "movie"))) {
                for (String line : films.subList(1, films.size())) {
                    String[] values = line.split("\t");
                    if (values[0].equalsIgnoreCase(title.trim())) {
                        StringBuilder json = new StringBuilder("{");
                        for (int i = 0; i < fields.length; i++) {
                            json.append(quote(fields[i])).append(':').append(quote(values[i])).append(',');
                        }
                        answer = json.append("\"Response\":\"True\"}").toString();
                        break;
                    }
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("OMDb stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
