/*
 * Scrapes the film site with Jsoup off the UI thread. It either appends search or category results
 * to a list supplied by the caller, or fetches one film's detail page. Subclasses start the task
 * through startExecute with an action name as the first parameter, and doInBackground routes that
 * action. The result, a status string or a new Film, reaches the subclass's onPostExecute on the
 * main thread. Use the list constructor for the two list actions and the single-film constructor
 * for GET_FILM_INFO_ACTION, since each action reads only the field its constructor sets.
 */
package com.company.jaivra.filmtorrent;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class HttpFilmEng extends AsyncTask<String, Void, Object> {

    // The film site's address; the system property filmtorrent.site points the app at another one.
    public static final String url_site = System.getProperty("filmtorrent.site", "https://yts.am");
    public static final String url_home = url_site + "/yify";
    public static final String url_search = url_site + "/browse-movies/";
    /**
     * GetFilms appends to this list rather than replacing its contents, so a caller wanting only
     * the new results clears it before starting.
     */
    List<Film> mModel_film;
    Film film;

    public static final String GET_FILMS_ACTION = "getfilmsaction";
    public static final String GET_FILMS_CATEGORY_ACTION = "getfilmscateoryaction";
    public static final String GET_FILM_INFO_ACTION = "getfilminfoaction";
    public static final String INIT_FILM = "initfilm";

    public final static String SUCCESS = "success";
    public final static String ERROR = "error";

    //list of film
    public HttpFilmEng(List<Film> mModel_film) {
        this.mModel_film = mModel_film;
    }

    //single film
    public HttpFilmEng(Film mFilm) {
        this.film = mFilm;
    }

    @Override
    protected Object doInBackground(String... params) {
        // params[0] selects the action, and the two list actions also read params[1] (the query or
        // the category), so they need a second value. An unknown action returns null.
        String param = params[0];
        Object result = null;
        switch (param) {
            case GET_FILMS_ACTION:
                String query = params[1];
                result = GetFilms(this.makeURLSearch(query));
                break;

            case GET_FILMS_CATEGORY_ACTION:
                String category = params[1];
                result = GetFilms(this.makeURLCategory(category));
                break;

            case GET_FILM_INFO_ACTION:
                result = getFilmInfo();
                break;

            default:
                break;
        }

        return result;
    }

    @Override
    abstract protected void onPostExecute(Object result);

    public abstract void startExecute(String... params);

    private String makeURLSearch(String... params) {
        String query = params[0];
        // An empty query maps to a fixed browse path, and any other query is appended as given,
        // e.g. query "abc" yields url_search + "abc".
        return (query.equals("") ? HttpFilmEng.url_search + "0/all/animation/0/oldest" : HttpFilmEng.url_search + query);
    }

    private String makeURLCategory(String... params) {
        String category = params[0];
        // Builds a category path, e.g. category "drama" yields url_search +
        // "0/all/drama/0/latest".
        return (HttpFilmEng.url_search + "0/all/" + category + "/0/latest");
    }

    private String GetFilms(String... param) {
        String url_page = param[0];
        String result;
        try {
            Log.e("URLL", url_page);
            Document doc = Jsoup.connect(url_page).userAgent("Mozilla").get();
            // Each div.browse-movie-wrap is one film card; the last anchor in it holds both the
            // title and the detail link, and spaces are stripped from the rating text, e.g. "7 /
            // 10" becomes "7/10".
            Elements e = doc.select("div.browse-movie-wrap");
            for (Element item : e) {
                String title = item.select("a").last().html();
                String url = item.select("a").last().attr("href");
                String image = item.select("img.img-responsive").first().attr("src");
                String vote = item.select("h4.rating").first().html().replace(" ", "");
                String year = item.select("div.browse-movie-year").html();
                Film film = new Film.Builder()
                        .setTitolo(title)
                        .setUrl(url)
                        .setImmagine(image)
                        .setVoto(vote)
                        .setAnno(year)
                        .build();
                // Films are added as soon as each is parsed, so a failure partway through leaves
                // the earlier cards in the list while the method still returns ERROR.
                this.mModel_film.add(film);
            }
            result = SUCCESS;
        } catch (Exception er) {
            Log.e("Errore::", String.valueOf(er.getMessage()));
            result = ERROR;
        }
        return result;
    }

    private Object getFilmInfo() {
        Object result;
        try {
            // With no film or an empty URL nothing is fetched and ERROR is returned, so
            // onPostExecute receives either a Film or a status string and has to check which.
            if (this.film != null && !this.film.getUrl().equals("")) {
                String url_final = film.getUrl();
                Document page = Jsoup.connect(url_final).userAgent("Mozilla").get();
                Element info = page.getElementById("mobile-movie-info");
                String title = info.select("h1").first().html();
                String year = info.select("h2").first().html();
                // Inside the mobile info block, the first h2 is read as the year and the second as
                // the genres.
                String genres = info.select("h2").get(1).html();

                Log.e("titolo:  ", title);
                Log.e("Anno:  ", year);
                Log.e("genere:  ", genres);

                String image = page.select("img.img-responsive").first().attr("src");
                Log.e("img:  ", image);

                String description = page.getElementById("synopsis").select("p").first().html();
                Log.e("Description:  ", description);

                Elements t = page.select("a.download-torrent");
                // All three Trnt objects are created before parsing, so the returned Film always
                // carries non-null entries, and hasTrnt* tells whether the page gave any link for
                // that quality.
                Trnt q3D = new Trnt(Trnt.q3D);
                Trnt q1080 = new Trnt(Trnt.q1080);
                Trnt q720 = new Trnt(Trnt.q720);
                for (Element item : t) {
                    // The quality token is the second-to-last word of the link title, e.g. "Get
                    // Film 1080p Torrent" gives "1080p". A one-word title throws here, and the
                    // catch below returns ERROR.
                    String k[] = item.attr("title").split(" ");
                    String quality = k[k.length - 2];
                    // Links with class magnet-download fill the magnet field and all others fill
                    // the file URL. Qualities other than 720p, 1080p and 3D are ignored, and a
                    // later link of the same kind and quality overwrites an earlier one.
                    if (item.hasClass("magnet-download")) {
                        switch (quality) {
                            case "720p":
                                q720.setMagnet(item.attr("href"));
                                Log.e("Magnet 720p", item.attr("href"));
                                break;
                            case "3D":
                                q3D.setMagnet(item.attr("href"));
                                Log.e("Magnet 3D", item.attr("href"));
                                break;
                            case "1080p":
                                q1080.setMagnet(item.attr("href"));
                                Log.e("Magnet 1080p", item.attr("href"));
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (quality) {
                            case "720p":
                                q720.setUrl(item.attr("href"));
                                Log.e("Link 720p", item.attr("href"));
                                break;
                            case "3D":
                                q3D.setUrl(item.attr("href"));
                                Log.e("Link 3D", item.attr("href"));
                                break;
                            case "1080p":
                                q1080.setUrl(item.attr("href"));
                                Log.e("Link 1080p", item.attr("href"));
                                break;
                            default:
                                break;
                        }
                    }

                }

                // Builds a new Film instead of changing the one passed in. Title, genre, image and
                // description come from the detail page, while URL, rating and year are carried
                // over from the list entry.
                result = new Film.Builder()
                        .setTitolo(title)
                        .setUrl(this.film.getUrl())
                        .setVoto(this.film.getVoto())
                        .setAnno(this.film.getAnno())
                        .setGenere(genres)
                        .setImmagine(image)
                        .setDescrizione(description)
                        .set_q720(q720)
                        .set_q1080(q1080)
                        .set_q3D(q3D)
                        .build();
            } else
                result = HttpFilmEng.ERROR;


        } catch (Exception er) {
            Log.e("Errore::", String.valueOf(er.getMessage()));
            result = HttpFilmEng.ERROR;
        }

        return result;
    }


}
