/*
 * Downloads the global score boards as JSON, parses them into daily, monthly and all-time lists,
 * and shows them with the player's locally stored best scores in a four-page ViewPager linked to a
 * TabLayout. The constructor takes the loader, pager and tabs from the host activity's layout and
 * attaches the tab listener. fetchScores fills the three board lists and worldPlayed, reads
 * playerScores from GameDatabase and then calls showScores. showScores rebuilds the adapter's
 * pages as ScoresFragment instances and posts the view work to the main thread, where it sets the
 * adapter, styles the tab icons and swaps the loader for the pager. Unselected tab icons are
 * dimmed and taps on tabs are swallowed, so pages change only by swiping.
 */
package cz.syvarex.alphabet;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * utility class, that shows scores to the player
 */
public class BonusTracker {

    /**
     * activity context
     */
    private Context context;
    /**
     * player best scores
     */
    ArrayList<ScoreEntry> playerScores;
    /**
     * global score - all time
     */
    private ArrayList<ScoreEntry> allTimeScores;
    /**
     * global score - daily
     */
    private ArrayList<ScoreEntry> dailyScores;
    /**
     * global score - monthly
     */
    private ArrayList<ScoreEntry> monthlyScores;
    /**
     * how many games overall were played by all players
     */
    private int worldPlayed;
    /**
     * loader view that displays spinner
     */
    private SpinKitView loader;
    /**
     *  viewpager with scores fragment
     */
    private ViewPager pager;
    /**
     * viewpager fragments
     */
    private PagerAdapter pagerAdapter;
    /**
     * viewpager tabs
     */
    private TabLayout tabLayout;
    /**
     * listener to tab changes
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        // Nothing happens on reselect; the icon keeps the full alpha it got when the tab was
        // selected.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
        // Dims the icon of the tab being left to alpha 80 of 255. Tabs without a custom view are
        // skipped, because custom views are only set in showScores.
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            // The cast requires pagerAdapter to be a TabPagerAdapter, as created in the
            // constructor; getTabView simply returns the tab at pos.
            View v = ((TabPagerAdapter) pagerAdapter).getTabView(pos, tabLayout).getCustomView();
            if (v != null) {
                ImageView iv = v.findViewById(R.id.image);
                iv.setImageAlpha(80);
            }
        }
        // Restores full alpha (255) on the newly selected tab's icon, pairing with onTabUnselected
        // so the current tab stands out from the dimmed ones.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            View v = ((TabPagerAdapter) pagerAdapter).getTabView(pos, tabLayout).getCustomView();
            if (v != null) {
                ImageView iv = v.findViewById(R.id.image);
                iv.setImageAlpha(255);
            }
        }
    };

    /**
     * constructor
     * @param p context
     */
    BonusTracker(Context p) {
        // The context must be an AlphabetActivity whose layout holds the loader, pager and
        // tab_layout views, because every lookup here casts it.
        context = p;
        loader = ((AlphabetActivity) context).findViewById(R.id.loader);
        pager = ((AlphabetActivity) context).findViewById(R.id.pager);
        // The adapter starts with no pages; pages are added and the adapter is handed to the pager
        // only in showScores.
        pagerAdapter = new TabPagerAdapter(((AlphabetActivity) context).getSupportFragmentManager());
        tabLayout = ((AlphabetActivity) context).findViewById(R.id.tab_layout);
        // Links the tabs to the pager, so the tabs are rebuilt from the adapter's page titles once
        // an adapter is set on the pager.
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    /**
     * page transformer without any effect
     */
    public class NoopPageTransformer implements ViewPager.PageTransformer{
        /**
         * Leaves the page unchanged at every scroll position, so pages just slide with no extra
         * effect.
         */
        public void transformPage(View page, float position) {}
    }

    /**
     * download the score boards from the given url and parse them
     * @param url page url
     */
    @SuppressWarnings("deprecation")
    void fetchScores(String url)
    {
        // Stays unassigned unless the request succeeds; the failure path returns before it is ever
        // read.
        InputStream is;
        try {
            // A TLS context with the default key and trust managers (null arguments) backs the
            // HTTPS socket factory built below.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // time in milliseconds until a timeout if no connection is made
            HttpConnectionParams.setSoTimeout(httpParams, 12000); //  time in milliseconds until a timeout when waiting for a reply

            // This first client only supplies a connection manager and parameters; the request
            // itself goes through the second client built from them.
            HttpClient mHttpClient = new DefaultHttpClient(httpParams);

            SSLSocketFactory sf = new TlsSocketFactory(sslContext);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = mHttpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // HTTPS on port 443 now uses the socket factory built from sslContext, with the
            // browser-compatible hostname verifier.
            sr.register(new Scheme("https", sf, 443));
            HttpClient mHttpClient2 = new DefaultHttpClient(ccm, mHttpClient.getParams());
            HttpGet request = new HttpGet(new URI(url));
            // Blocking network call; the parameters above limit it to 10 s to connect and 12 s of
            // silence while waiting for data.
            HttpResponse response = mHttpClient2.execute(request);

            HttpEntity entity = response.getEntity();
            is = entity.getContent();

        } catch(Exception e) {
            // Any failure while building the client, sending the request or reaching the body ends
            // the fetch with no board changed and showScores not called.
            e.printStackTrace();
            return;
        }

        // read content
        BufferedReader reader;
        String result;
        try {
            // The body is decoded as ISO-8859-1 through an 8-character buffer, and each line is
            // joined back with a newline before parsing.
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            line = reader.readLine();
            do
            {
                sb.append(line).append("\n");
                line = reader.readLine();
            } while(line != null);

            // The stream is closed only after the last line has been read.
            is.close();
            result = sb.toString();
        } catch (Exception e) {
            // A read failure also returns before any parsing, leaving the old lists in place.
            e.printStackTrace();
            return;
        }

        // parse
        try {
            // Expected shape: a top-level array whose elements 0, 1 and 2 are the all-time, daily
            // and monthly boards (arrays of objects with nick, score, date and ver), and whose
            // element 3 is an array of statistics objects.
            JSONArray jArray = new JSONArray(result);
            JSONObject json_data;
            // Each list is recreated before it is filled, so a board sent as JSON null ends up
            // empty instead of keeping earlier entries.
            allTimeScores = new ArrayList<>();
            // org.json stores a JSON null as JSONObject.NULL, whose string form is "null", so a
            // missing board skips its loop instead of throwing.
            if (!jArray.get(0).toString().equals("null"))
                for (int i = 0; i < jArray.getJSONArray(0).length(); i++) {
                    json_data = jArray.getJSONArray(0).getJSONObject(i);
                    ScoreEntry o = new ScoreEntry();
                    o.nick = json_data.getString("nick");
                    o.score = json_data.getInt("score");
                    o.date = json_data.getString("date");
                    o.version = json_data.getString("ver");
                    allTimeScores.add(o);
                }
            dailyScores = new ArrayList<>();
            if (!jArray.get(1).toString().equals("null"))
                for (int i = 0; i < jArray.getJSONArray(1).length(); i++) {
                    json_data = jArray.getJSONArray(1).getJSONObject(i);
                    ScoreEntry o = new ScoreEntry();
                    o.nick = json_data.getString("nick");
                    o.score = json_data.getInt("score");
                    o.date = json_data.getString("date");
                    o.version = json_data.getString("ver");
                    dailyScores.add(o);
                }
            monthlyScores = new ArrayList<>();
            if (!jArray.get(2).toString().equals("null"))
                for (int i = 0; i < jArray.getJSONArray(2).length(); i++) {
                    json_data = jArray.getJSONArray(2).getJSONObject(i);
                    ScoreEntry o = new ScoreEntry();
                    o.nick = json_data.getString("nick");
                    o.score = json_data.getInt("score");
                    o.date = json_data.getString("date");
                    o.version = json_data.getString("ver");
                    monthlyScores.add(o);
                }
            // Only the last object of element 3 is read; with three statistics objects, index 2
            // supplies worldplayed. An empty element 3 gives index -1 and a JSONException.
            JSONObject gps = jArray.getJSONArray(3).getJSONObject(jArray.getJSONArray(3).length() - 1);
            worldPlayed = gps.getInt("worldplayed");
            // The player's own best scores come from the local database, which is closed even if
            // the query throws.
            GameDatabase db = new GameDatabase(context);
            try {
                playerScores = db.getTopScores();
            } finally {
                db.close();
            }
            // Reached only when every board parsed; a JSONException above leaves showScores
            // uncalled.
            showScores();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * find player position in given score board
     * @param name player nick
     * @param list scores to search in
     * @return position+1 (1 is the first score here, and not zero) or -1 when the player is not in scores
     */
    private int positionOf(String name, ArrayList<ScoreEntry> list){
        // A null board counts as not found. Nicks are trimmed on both sides before comparing, so
        // "abc " matches "abc"; the first match wins, and a match at index 0 returns 1.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).nick.trim().equals(name.trim())) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * hide scores
     */
    void hidePager(){
        // Hides only the scores; the loader's visibility is not changed here.
        pager.setVisibility(View.GONE);
    }

    /**
     * Is bonus pager part visible - determines if you in this dialog
     * @return boolean
     */
    boolean isPagerVisible() {
        // True only for VISIBLE, so both GONE and INVISIBLE count as hidden.
        return pager.getVisibility() == View.VISIBLE;
    }

    /**
     * show loader at the center of screen
     */
    void showLoader(){
        // Only shows the spinner; the runnable posted by showScores hides it again once the pages
        // are ready.
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Create pager page for each score board page
      */
    void showScores(){
        // The last nick is looked up on each board to build the left-hand text; rank 3 gives "Your
        // best position:" followed by two line breaks and "3", and ScoresFragment enlarges the
        // part after the colon.
        String playerName = ((AlphabetActivity) context).getLastNick();
        int position1 = positionOf(playerName, dailyScores);
        int position2 = positionOf(playerName, monthlyScores);
        int position3 = positionOf(playerName, allTimeScores);
        // positionOf returns either a rank of at least 1 or -1, so this test separates found from
        // not found.
        String pos1 = position1 > 0 ? "Your best position:\n\n" + position1 : "you are not\nin this score board\nyet :-)";
        String pos2 = position2 > 0 ? "Your best position:\n\n" + position2 : "you are not\nin this score board\nyet :-)";
        String pos3 = position3 > 0 ? "Your best position:\n\n" + position3 : "you are not\nin this score board\nyet :-)";
        // Counts are grouped with the default locale's separator, e.g. 1234567 becomes "1,234,567"
        // in an English locale.
        String world = String.format(Locale.getDefault(), "%,d", worldPlayed);
        String personal = String.format(Locale.getDefault(), "%,d", AlphabetActivity.game.gamesPlayed);
        ((TabPagerAdapter) pagerAdapter).clearPages();
        ((TabPagerAdapter) pagerAdapter).addPage(ScoresFragment.newInstance(pos1, "You can swipe\nto right", dailyScores, playerName), "TODAYS");
        ((TabPagerAdapter) pagerAdapter).addPage(ScoresFragment.newInstance(pos2, "", monthlyScores, playerName), "MONTH");
        ((TabPagerAdapter) pagerAdapter).addPage(ScoresFragment.newInstance(pos3, "played games\n\n" + world, allTimeScores, playerName), "ALL TIME");
        ((TabPagerAdapter) pagerAdapter).addPage(ScoresFragment.newInstance("", "played games\n\n" + personal, playerScores, "-1"), "YOUR");
        // Set before the adapter is attached, so pages slide without any animation effect.
        pager.setPageTransformer(true, new NoopPageTransformer());

        // View changes must run on the UI thread, so they are posted to the main looper; this
        // method runs on whatever thread called fetchScores. The page list is already complete
        // when the runnable executes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Setting the adapter makes the linked TabLayout create one tab per page from
                // getPageTitle, so the loop below finds the tabs.
                pager.setAdapter(pagerAdapter);
                // tabs
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Each tab gets the icon layout; only tab 0 starts at full alpha, matching the
                    // first page shown, and the others start at 80, the same as the unselected
                    // state in tabListener.
                    tabLayout.getTabAt(i).setCustomView(R.layout.score_tab_item);
                    // Indices follow the addPage order above: 0 daily, 1 monthly, 2 all-time, 3
                    // personal.
                    if (i == 0) { // daily
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageResource(R.drawable.scores_daily);
                    } else if (i == 1){ // monthly
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageResource(R.drawable.scores_monthly);
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageAlpha(80);
                    } else if (i == 2){ // alltime
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageResource(R.drawable.scores_lifetime);
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageAlpha(80);
                    } else if (i == 3){ // yours
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageResource(R.drawable.scores_yours);
                        ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.image)).setImageAlpha(80);
                    }
                }
                // shows content
                loader.setVisibility(View.GONE);
                // The content replaces the spinner at the same moment, once tabs and pages are in
                // place.
                pager.setVisibility(View.VISIBLE);
                // disable tab clicks
                LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
                // The tab strip is the TabLayout's first child. Every tab view in it gets a
                // listener that consumes all touches, so tabs can't be tapped and pages change
                // only by swiping.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    vg.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {return true;}
                    });
                }
            }
        });
    }

    /**
     * simple score struct
     */
    static class ScoreEntry implements Serializable{
        /**
         * nick
         */
        String nick;
        /**
         * score
         */
        Integer score;
        /**
         * score date
         */
        String date;
        /**
         * game version string
         */
        String version;
    }

    /**
     * slide viewpager adapter for scores
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter{
        /**
         * fragments
         */
        private final List<Fragment> fragments = new ArrayList<>();
        /**
         * fragment titles - used for tabs
         */
        private final List<String> titles = new ArrayList<>();

        /**
         * Page fragments and titles live in two lists that share indexes: entry i of each
         * describes page i.
         */
        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Saved pager state is ignored, so after recreation the pages come only from what addPage
         * supplied.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public Fragment getItem(int p) {
            // Returns the prebuilt fragment; the base adapter calls this when page p needs a
            // fragment, and p must be below getCount.
            return this.fragments.get(p);
        }

        @Override
        public int getCount() {
            // Equals the number of addPage calls since the last clearPages, which also sets the
            // number of tabs.
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text for this position; it must stay aligned with the fragment at
            // the same index.
            return this.titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Delegates to the base adapter, which reuses a fragment already attached for this
            // position or attaches the one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragment.getTag();
            return fragment;
        }

        /**
         * Appends to both lists together so page and title indexes stay aligned; the pager sees
         * the new pages when the adapter is set on it in showScores.
         */
        void addPage(Fragment page, String title) {
            this.fragments.add(page);
            this.titles.add(title);
        }

        /**
         * Empties both lists; showScores calls this first, so repeated calls don't pile up
         * duplicate pages.
         */
        void clearPages() {
            this.fragments.clear();
            this.titles.clear();
        }

        /**
         * Looks the tab up directly in the given TabLayout; getTabAt returns null when pos has no
         * tab.
         */
        TabLayout.Tab getTabView(int pos, TabLayout tabs) {
            return tabs.getTabAt(pos);
        }
    }
}
