/*
 * Starts the two server stand-ins on free ports of 127.0.0.1 and points the app's server
 * settings at them; used by the start and by the tests.
 */
package standin;

import com.minezo.movietime.object.Constants;

import java.io.IOException;
import java.nio.file.Paths;

public class StandIns {

    public final TmdbServer tmdb;
    public final AppServer app;

    public StandIns() throws IOException {
        tmdb = new TmdbServer(Paths.get("stubs", "tmdb-data.json"));
        app = new AppServer();
        Constants.TMDB_URL = tmdb.url();
        Constants.APP_SERVER_URL = app.url();
    }

    public void stop() {
        tmdb.stop();
        app.stop();
    }
}
