/*
 * Stand-in for the TMDB web API (api.themoviedb.org/3), which this machine cannot reach: a small
 * HTTP server on 127.0.0.1 that computes TMDB's answers, with TMDB's JSON field names, from the
 * made-up movies and people in stubs/tmdb-data.json. Unknown ids and paths get 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TmdbServer {

    private final JsonObject data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public TmdbServer(Path dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/3/", this::handle);
        server.start();
    }

    /** The base url that the app's TMDB setting takes, ending in "/3/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/3/";
    }

    /** Every request received so far, as path?query. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/3/".length());
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        JsonElement answer;
        try {
            // No api_key is required here, unlike TMDB, which answers a request without a valid
            // key with 401.
            answer = answer(path.split("/"), query == null ? "" : query);
        } catch (NumberFormatException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"status_code\":34,\"status_message\":\"Not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String[] path, String query) {
        if (path.length == 2 && path[0].equals("movie")) {
            switch (path[1]) {
                case "now_playing":
                case "upcoming":
                case "popular":
                    List<JsonObject> listed = new ArrayList<>();
                    for (JsonObject movie : movies()) {
                        if (movie.getAsJsonArray("lists").contains(new JsonPrimitive(path[1]))) {
                            listed.add(movie);
                        }
                    }
                    return page(listed);
                default:
                    JsonObject movie = movie(Integer.parseInt(path[1]));
                    return movie == null ? null : details(movie, param(query, "append_to_response").contains("credits"));
            }
        }
        if (path.length == 3 && path[0].equals("movie")) {
            JsonObject movie = movie(Integer.parseInt(path[1]));
            if (movie == null) return null;
            if (path[2].equals("similar")) {
                List<JsonObject> similar = new ArrayList<>();
                for (JsonObject other : movies()) {
                    if (other != movie && shareGenre(movie, other)) similar.add(other);
                }
                return page(similar);
            }
            if (path[2].equals("videos")) {
                JsonObject videos = new JsonObject();
                videos.add("id", movie.get("id"));
                JsonArray results = new JsonArray();
                for (JsonElement video : movie.getAsJsonArray("videos")) {
                    JsonObject result = video.getAsJsonObject().deepCopy();
                    result.addProperty("site", "YouTube");
                    results.add(result);
                }
                videos.add("results", results);
                return videos;
            }
            return null;
        }
        if (path.length == 2 && path[0].equals("search") && path[1].equals("movie")) {
            String text = param(query, "query").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject movie : movies()) {
                if (!text.isEmpty() && movie.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(movie);
                }
            }
            return page(found);
        }
        if (path.length == 3 && path[0].equals("genre") && path[2].equals("movies")) {
            int genre = Integer.parseInt(path[1]);
            List<JsonObject> inGenre = new ArrayList<>();
            for (JsonObject movie : movies()) {
                for (JsonElement id : movie.getAsJsonArray("genres")) {
                    if (id.getAsInt() == genre) inGenre.add(movie);
                }
            }
            return page(inGenre);
        }
        if (path.length == 3 && path[0].equals("person") && path[2].equals("images")) {
            JsonObject person = person(Integer.parseInt(path[1]));
            if (person == null) return null;
            JsonObject images = new JsonObject();
            images.add("id", person.get("id"));
            JsonArray profiles = new JsonArray();
            for (JsonElement file : person.getAsJsonArray("images")) {
                JsonObject profile = new JsonObject();
                profile.add("file_path", file);
                // The size is fixed here; TMDB gives each image its own width and height, plus
                // fields such as aspect_ratio.
                profile.addProperty("width", 500);
                profile.addProperty("height", 750);
                profiles.add(profile);
            }
            images.add("profiles", profiles);
            return images;
        }
        return null;
    }

    /** A list answer: one page holding every movie, as TMDB's short movie objects. */
    private JsonObject page(List<JsonObject> movies) {
        JsonArray results = new JsonArray();
        for (JsonObject movie : movies) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "title", "release_date", "poster_path", "backdrop_path",
                    "vote_average", "overview", "genres"}) {
                item.add(key.equals("genres") ? "genre_ids" : key, movie.get(key));
            }
            results.add(item);
        }
        JsonObject page = new JsonObject();
        // Every match comes on page 1 with total_pages 1, whatever page is asked for; TMDB splits
        // list answers into pages of 20 results.
        page.addProperty("page", 1);
        page.add("results", results);
        page.addProperty("total_results", movies.size());
        page.addProperty("total_pages", 1);
        return page;
    }

    private JsonObject details(JsonObject movie, boolean withCredits) {
        JsonObject details = new JsonObject();
        // Only these fields are copied; TMDB's movie details also carry others, such as revenue
        // and imdb_id.
        for (String key : new String[]{"id", "title", "runtime", "budget", "vote_average", "vote_count", "overview",
                "tagline", "release_date", "status", "poster_path", "backdrop_path", "homepage"}) {
            details.add(key, movie.get(key));
        }
        JsonArray genres = new JsonArray();
        for (JsonElement id : movie.getAsJsonArray("genres")) {
            for (JsonElement genre : data.getAsJsonArray("genres")) {
                if (genre.getAsJsonObject().get("id").equals(id)) genres.add(genre);
            }
        }
        details.add("genres", genres);
        // These objects hold only a name here; TMDB's country and spoken-language objects also
        // carry ISO codes.
        details.add("production_countries", named(movie.getAsJsonArray("countries")));
        details.add("spoken_languages", named(movie.getAsJsonArray("languages")));
        if (withCredits) {
            JsonObject credits = new JsonObject();
            credits.add("cast", people(movie.getAsJsonArray("cast"), "character"));
            credits.add("crew", people(movie.getAsJsonArray("crew"), "job"));
            details.add("credits", credits);
        }
        return details;
    }

    private static JsonArray named(JsonArray names) {
        JsonArray objects = new JsonArray();
        for (JsonElement name : names) {
            JsonObject object = new JsonObject();
            object.add("name", name);
            objects.add(object);
        }
        return objects;
    }

    /** Cast or crew entries: the person's id, name and picture with the entry's role field. */
    private JsonArray people(JsonArray entries, String role) {
        JsonArray people = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject person = person(entry.getAsJsonObject().get("id").getAsInt());
            JsonObject credit = new JsonObject();
            credit.add("id", person.get("id"));
            credit.add("name", person.get("name"));
            credit.add("profile_path", person.getAsJsonArray("images").get(0));
            credit.add(role, entry.getAsJsonObject().get(role));
            people.add(credit);
        }
        return people;
    }

    private static boolean shareGenre(JsonObject movie, JsonObject other) {
        for (JsonElement id : movie.getAsJsonArray("genres")) {
            if (other.getAsJsonArray("genres").contains(id)) return true;
        }
        return false;
    }

    private List<JsonObject> movies() {
        List<JsonObject> movies = new ArrayList<>();
        for (JsonElement movie : data.getAsJsonArray("movies")) movies.add(movie.getAsJsonObject());
        return movies;
    }

    private JsonObject movie(int id) {
        return byId(data.getAsJsonArray("movies"), id);
    }

    private JsonObject person(int id) {
        return byId(data.getAsJsonArray("people"), id);
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }

    /** A query parameter, decoded after the raw query is split ("%26" is a "&"); "" when absent. */
    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }
}
