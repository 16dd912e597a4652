/*
 * Checks the score boards end to end under Robolectric. A score submitted from the game must reach
 * the game server, and the Scores option must load the boards into a four-page pager that shows
 * the player's rank, the games-played total and the device's own scores. One test points the fetch
 * at a throwaway local HTTP server with a fixed answer, to pin how null boards, padded nicks and
 * the games-played entry are read. Another checks that a TLS socket factory with strict host-name
 * checks refuses a certificate that does not name the host.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    @Test
    public void theScoresOptionShowsTheFourBoardsWithThePlayersRank() throws Exception {
        AlphabetActivity activity = Play.title();
        activity.submitScore("Topper8", 1000000);
        // Waits until the server's board text holds this nick, so the rank shown later counts the
        // score.
        Play.waitFor(() -> Play.boards().contains("\"nick\":\"Topper8\""));
        Play.store("lastNick", "Topper8", "String");
        // A row in the device's own database feeds the fourth page, YOUR, which the test expects
        // to hold exactly this one score.
        GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
        database.insertScore("Topper8", 420, "2026-01-02 03:04:05", "1.0");
        database.close();

        // The tap at (-1.75, -1.2) hits the Scores option on the title; the loader shows until the
        // boards arrive and the pager takes its place.
        Play.tap(activity, -1.75F, -1.2F);
        assertEquals(Screen.Scores, AlphabetActivity.game.screen);
        View loader = activity.findViewById(R.id.loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        Play.waitFor(() -> pager.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loader.getVisibility());
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        String[] titles = {"TODAYS", "MONTH", "ALL TIME", "YOUR"};
        // The first three pages come from the server's boards, and the test expects the
        // million-point score to rank first on each for the nick kept as lastNick.
        for (int page = 0; page < 3; page++) {
            assertEquals(titles[page], pages.getPageTitle(page));
            assertEquals("Your best position:\n\n1", pages.getItem(page).getArguments().getString("text_left"));
        }
        assertEquals(titles[3], pages.getPageTitle(3));
        assertEquals(1, ((List<?>) pages.getItem(3).getArguments().getSerializable("scores")).size());
        // Besides the fragment arguments, the first page's view must show the same rank text and a
        // non-empty list.
        View today = pages.getItem(0).getView();
        assertEquals("Your best position:\n\n1", ((TextView) today.findViewById(R.id.textLeft)).getText().toString());
        assertTrue(((RecyclerView) today.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount() > 0);

        // Back hides the pager and moves the game to the LevelsToTitle screen.
        Play.back(activity);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(Screen.LevelsToTitle, AlphabetActivity.game.screen);
    }

    @Test
    public void nullBoardsAreEmptyRanksIgnoreSpacesAndTheLastEntryCountsTheGames() throws Exception {
        // The boards come in the order the game server sends them: all-time, today, month, then
        // the games-played list. Here all-time and today are null, and the month board has Bob at
        // 90 above " Ann " at 80.
        String body = "[null,null,[{\"nick\":\"Bob\",\"score\":90,\"date\":\"2026-12-01 10:00:00\",\"ver\":\"1.0\"},"
                + "{\"nick\":\" Ann \",\"score\":80,\"date\":\"2026-12-02 10:00:00\",\"ver\":\"1.0\"}],"
                + "[{\"worldplayed\":7},{\"worldplayed\":1234}]]";
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is all ASCII, so ISO-8859-1 gives one byte per character and bytes.length
            // is the exact content length.
            byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            AlphabetActivity activity = Play.title();
            Play.store("lastNick", "Ann", "String");
            // The fetch is pointed at the local server instead of the game server.
            activity.bonusTracker.fetchScores("http://127.0.0.1:" + server.getAddress().getPort() + "/getscores.php");
            ViewPager pager = activity.findViewById(R.id.pager);
            Play.waitFor(() -> pager.getVisibility() == View.VISIBLE);
            FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
            // Page 0 (TODAYS) reads the null today board, so it shows the not-yet text instead of
            // a rank.
            assertEquals("you are not\nin this score board\nyet :-)", pages.getItem(0).getArguments().getString("text_left"));
            // Page 1 (MONTH) reads the third array: Ann ranks second behind Bob's 90, and the
            // spaces around " Ann " don't stop the match with lastNick Ann.
            assertEquals("Your best position:\n\n2", pages.getItem(1).getArguments().getString("text_left"));
            // Page 2 (ALL TIME) reads the null first array, so it holds no scores. The games count
            // comes from the last worldplayed entry, 1234 and not 7, printed with a thousands
            // separator.
            assertEquals("played games\n\n1,234", pages.getItem(2).getArguments().getString("text_right"));
            assertEquals(0, ((List<?>) pages.getItem(2).getArguments().getSerializable("scores")).size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, and 0 means no wait
            // for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void aScoreIsSentWithThePlainNickTheVersionAndTheGamesPlayed() throws Exception {
        AlphabetActivity activity = Play.title();
        // Read before submitting; the server's total is the sum of the last games-played figure
        // that each device sent.
        int played = worldPlayed();
        AlphabetActivity.game.gamesPlayed = 5;
        // The nick šárka must reach the server as plain sarka, with the accents dropped.
        activity.submitScore("\u0161\u00e1rka", 777);
        Play.waitFor(() -> Play.boards().contains("{\"nick\":\"sarka\",\"score\":777,"));
        // The date must be 19 characters of digits, dashes, spaces and colons, as in yyyy-MM-dd
        // HH:mm:ss, and ver must be 1.0.
        assertTrue(Play.boards().matches(".*\"nick\":\"sarka\",\"score\":777,\"date\":\"[-0-9 :]{19}\",\"ver\":\"1.0\".*"));
        // The figure 5 set on the game is sent with the score, and the test expects the world
        // total to rise by exactly that much.
        assertEquals(played + 5, worldPlayed());
    }

    @Test
    public void aConnectionThroughAProxyIsRefusedForAHostTheCertificateDoesNotName() throws Exception {
        // Default key and trust managers throughout, so only the host name differs between the two
        // connections below.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        TlsSocketFactory factory = new TlsSocketFactory(tls);
        factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        // stubs/hosts points localhost at the stand-in, whose certificate names only the game's servers
        try (Socket proxied = new Socket("localhost", 443)) {
            // createSocket layers TLS over the already-open plain socket, as a proxy tunnel would;
            // with the strict verifier the handshake for localhost must end in SSLException.
            assertThrows(SSLException.class, () -> factory.createSocket(proxied, "localhost", 443, true));
        }
        try (Socket proxied = new Socket("www.scores.example", 443)) {
            // The certificate names this host, so the layered socket opens, and it is closed at
            // once.
            factory.createSocket(proxied, "www.scores.example", 443, true).close();
        }
    }

    /**
     * Returns the first worldplayed figure in the boards text, and fails the test when there is
     * none.
     */
    private static int worldPlayed() {
        Matcher played = Pattern.compile("\"worldplayed\":(\\d+)").matcher(Play.boards());
        assertTrue(played.find());
        return Integer.parseInt(played.group(1));
    }
}
