// Stand-in for the Cortical.io REST API (languages.cortical.io/rest): keywords of a text and similar terms of a term, computed from the texts it was sent.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /rest/text/keywords (body: the text) answers a JSON array of strings: the text's most
 * frequent words. GET /rest/terms/similar_terms?term=T&start_index=S&max_results=M answers a JSON
 * array of {"term", "score", "df"}: the words seen in the texts that hold T, ranked by how often
 * they occur there, then the other words of all the texts, most frequent first. Any api-key is taken.
 */
public class CorticalServer {

    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private static final int MIN_LENGTH = 4;
    private static final int MAX_KEYWORDS = 5;

    public static HttpServer start(String host, int port) throws IOException {
        // the words of each text sent so far, by text
        Map<String, List<String>> texts = new LinkedHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/rest/text/keywords", exchange -> {
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                List<String> words = words(text);
                synchronized (texts) {
                    texts.put(text, words);
                }
                List<String> keywords = new ArrayList<>(ranked(words).keySet());
                send(exchange, 200, new JSONArray(keywords.subList(0, Math.min(MAX_KEYWORDS, keywords.size()))).toString());
            } finally {
                exchange.close();
            }
        });
        server.createContext("/rest/terms/similar_terms", exchange -> {
            try {
                Map<String, String> query = query(exchange.getRequestURI().getQuery());
                String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
                int start = Integer.parseInt(query.getOrDefault("start_index", "0"));
                int max = Integer.parseInt(query.getOrDefault("max_results", "10"));
                send(exchange, 200, similarTerms(texts, term, start, max).toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static JSONArray similarTerms(Map<String, List<String>> texts, String term, int start, int max) {
        List<String> together = new ArrayList<>();
        List<String> everyWord = new ArrayList<>();
        Map<String, Integer> textsHolding = new HashMap<>();
        int all;
        synchronized (texts) {
            for (List<String> words : texts.values()) {
                for (String w : new HashSet<>(words)) {
                    textsHolding.merge(w, 1, Integer::sum);
                }
                if (words.contains(term)) {
                    together.addAll(words);
                }
                everyWord.addAll(words);
            }
            all = texts.size();
        }
        // the words seen with the term first, then the other words of all the texts
        Map<String, Integer> counts = ranked(together);
        ranked(everyWord).forEach(counts::putIfAbsent);
        counts.remove(term);
        JSONArray result = new JSONArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (i >= start && result.length() < max) {
                JSONObject t = new JSONObject();
                t.put("term", e.getKey());
                t.put("score", e.getValue());
                t.put("df", (double) textsHolding.get(e.getKey()) / all);
                result.put(t);
            }
            i++;
        }
        return result;
    }

    /** The lower-cased words of a text, very short ones left out. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (m.find()) {
            if (m.group().length() >= MIN_LENGTH) {
                words.add(m.group());
            }
        }
        return words;
    }

    /** Each distinct word with its count, most frequent first, ties in order of first appearance. */
    private static Map<String, Integer> ranked(List<String> words) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String w : words) {
            counts.merge(w, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : entries) {
            sorted.put(e.getKey(), e.getValue());
        }
        return sorted;
    }

    private static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // the client reads the answer as JSON only when the type is exactly application/json
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
