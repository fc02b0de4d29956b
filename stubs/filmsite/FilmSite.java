/*
 * The request path picks the page: a browse path with two segments or six, or a film path. Links
 * and posters are built from the request's Host header, so they match whatever address the client
 * used.
 */
package filmsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the film site that HttpFilmEng reads, which cannot be reached from here: an HTTP
 * server on loopback that makes the site's browse and film pages from a catalogue file. Each line
 * of the catalogue holds, tab-separated: title, year, rating, genres (the drawer's genre ids,
 * space-separated), poster path, synopsis, then one column per quality: "quality torrent-path
 * magnet". Paths are served from this site's own address; any address that names no film is 404.
 */
public class FilmSite {

    private final List<String[]> films = new ArrayList<>();
    private final HttpServer server;

    public FilmSite(String catalogue, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalogue)))
            films.add(line.split("\t"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String address() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        // "/browse-movies/{query}[/{quality}/{genre}/{rating}/{order}]" or "/movies/{slug}"
        String[] path = exchange.getRequestURI().getPath().split("/");
        String page = null;
        if ((path.length == 3 || path.length == 7) && path[1].equals("browse-movies"))
            page = browse(base, path);
        else if (path.length == 3 && path[1].equals("movies"))
            page = film(base, path[2]);
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String browse(String base, String[] path) {
        String query = path[2].toLowerCase();
        String quality = path.length == 7 ? path[3] : "all";
        String genre = path.length == 7 ? path[4] : "all";
        double rating = path.length == 7 ? Double.parseDouble(path[5]) : 0;
        List<String[]> found = new ArrayList<>();
        for (String[] film : films)
            if ((any(query) || film[0].toLowerCase().contains(query))
                    && (any(quality) || qualities(film).contains(quality))
                    && (any(genre) || Arrays.asList(film[3].split(" ")).contains(genre))
                    && Double.parseDouble(film[2]) >= rating)
                found.add(film);
        // Films are sorted by their year column compared as text, which stays stable for equal
        // years, then reversed to newest first unless the sixth segment is exactly "oldest".
        found.sort(Comparator.comparing(film -> film[1]));
        if (path.length != 7 || !path[6].equals("oldest"))
            Collections.reverse(found);

        StringBuilder html = new StringBuilder("<html><body>");
        for (String[] film : found) {
            String href = base + "/movies/" + slug(film);
            html.append("<div class=\"browse-movie-wrap\"><a href=\"").append(href).append("\">")
                    .append("<img class=\"img-responsive\" src=\"").append(base).append(film[4]).append("\">")
                    .append("<h4 class=\"rating\">").append(film[2]).append(" / 10</h4></a>")
                    .append("<a href=\"").append(href).append("\">").append(film[0]).append("</a>")
                    .append("<div class=\"browse-movie-year\">").append(film[1]).append("</div></div>");
        }
        return html.append("</body></html>").toString();
    }

    private String film(String base, String slug) {
        for (String[] film : films) {
            if (!slug(film).equals(slug))
                continue;
            StringBuilder html = new StringBuilder("<html><body><div id=\"mobile-movie-info\">")
                    .append("<h1>").append(film[0]).append("</h1>")
                    .append("<h2>").append(film[1]).append("</h2>")
                    .append("<h2>").append(film[3].replace(" ", " / ")).append("</h2></div>")
                    .append("<img class=\"img-responsive\" src=\"").append(base).append(film[4]).append("\">")
                    .append("<div id=\"synopsis\"><p>").append(film[5]).append("</p></div>");
            for (int i = 6; i < film.length; i++) {
                String[] torrent = film[i].split(" ");
                String title = "Download " + film[0] + " " + torrent[0];
                html.append("<a class=\"download-torrent\" title=\"").append(title).append(" Torrent\" href=\"")
                        .append(base).append(torrent[1]).append("\">").append(torrent[0]).append("</a>")
                        .append("<a class=\"download-torrent magnet-download\" title=\"").append(title)
                        .append(" Magnet\" href=\"").append(torrent[2]).append("\">Magnet</a>");
            }
            return html.append("</body></html>").toString();
        }
        return null;
    }

    /**
     * Both "0" and "all" mean no filter on the query, the quality or the genre.
     */
    private static boolean any(String value) {
        return value.equals("0") || value.equals("all");
    }

    private static List<String> qualities(String[] film) {
        List<String> qualities = new ArrayList<>();
        for (int i = 6; i < film.length; i++)
            qualities.add(film[i].split(" ")[0]);
        return qualities;
    }

    private static String slug(String[] film) {
        return (film[0] + " " + film[1]).toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }
}
