package com.minezo.movietime.object;

public class Constants {

    // The language sent with every TMDB request and applied to the screens.
    public static String APP_LANG = "en";

    // True until MainActivity has started once.
    public static boolean FIRST_ENTRANCE = true;

    // Server settings: the TMDB API and the app's own server. The start and the tests point them
    // at the stand-ins in stubs/.
    public static String TMDB_URL = "https://api.themoviedb.org/3/";
    public static String APP_SERVER_URL = "http://api-server.example:8080/Vit/vit_api/vit_view_it_app/";
}
