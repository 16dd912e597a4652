/*
 * Checks the chat screen (troll box) against the game server started for the run: opening it,
 * sending, changing the nick, refreshing, closing, and how lines and their spans are shown. Each
 * message carries System.nanoTime(), so the lines of one test can't be confused with those left by
 * another, since the server keeps every line posted during the run. The helpers count rows from
 * the bottom of the list and skip its footer, and line returns an empty string until its row
 * exists, so waitFor can keep polling.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;

@RunWith(RobolectricTestRunner.class)
public class TrollBoxTest {
    @Test
    public void theTrollBoxShowsSendsAndRefreshesMessagesUnderTheNickKept() throws Exception {
        AlphabetActivity activity = open();
        View loader = activity.findViewById(R.id.loader);
        EditText input = activity.findViewById(R.id.editTextMessage);
        // A message of spaces only is not sent: the loader never shows and the text stays in the
        // field.
        input.setText("   ");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals("   ", input.getText().toString());

        String guest = send(activity, "hello " + System.nanoTime());
        // With no nick set, the line is sent as Guest.
        Play.waitFor(() -> line(activity, 1, R.id.textMessage).equals("Guest: " + guest));

        activity.findViewById(R.id.btnUser).performClick();
        // The nick dialog's form has its text field as the first child. YES stores the nick as
        // lastNick, and later lines carry it.
        LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(0)).setText("Rita");
        Play.answer(Play.YES);
        assertEquals("Rita", Play.stored("lastNick"));
        String rita = send(activity, "hi " + System.nanoTime());
        Play.waitFor(() -> line(activity, 1, R.id.textMessage).equals("Rita: " + rita));

        activity.findViewById(R.id.btnRefresh).performClick();
        // Refresh shows the loader until the new list has arrived.
        assertEquals(View.VISIBLE, loader.getVisibility());
        Play.waitFor(() -> loader.getVisibility() == View.GONE);
        // Back closes the chat and moves the game to LevelsToTitle.
        Play.back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.trollBoxContainer).getVisibility());
        assertEquals(Screen.LevelsToTitle, AlphabetActivity.game.screen);
    }

    @Test
    public void chatLinesComeOldestFirstWithTheNickAndTheVersionMarked() throws Exception {
        AlphabetActivity activity = open();
        String first = send(activity, "first " + System.nanoTime());
        Play.waitFor(() -> line(activity, 1, R.id.textMessage).endsWith(first));
        // This line holds non-ASCII letters, which must survive the round trip through the server.
        String second = send(activity, "second \u0159\u00e1dek " + System.nanoTime());
        Play.waitFor(() -> line(activity, 1, R.id.textMessage).endsWith(second));
        // Oldest first: the newer line sits at the bottom with the older one above it, although
        // the server lists the newest first.
        assertEquals("Guest: " + first, line(activity, 2, R.id.textMessage));

        Spanned message = (Spanned) row(activity, 1, R.id.textMessage).getText();
        // The nick's colour span runs from 0 to 6, covering "Guest:" and none of the text after
        // it.
        ForegroundColorSpan nick = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, message.getSpanStart(nick));
        assertEquals("Guest:".length(), message.getSpanEnd(nick));
        Spanned game = (Spanned) row(activity, 1, R.id.textGame).getText();
        assertEquals("Alphabet (1.0)", game.toString());
        // The smaller version span starts after "Alphabet " at 9 and runs to the end, covering
        // "(1.0)".
        RelativeSizeSpan version = game.getSpans(0, game.length(), RelativeSizeSpan.class)[0];
        assertEquals("Alphabet ".length(), game.getSpanStart(version));
        assertEquals(game.length(), game.getSpanEnd(version));
    }

    @Test
    public void aGameNameWithAClosingBracketFirstShowsWhole() {
        TrollBox box = Play.title().menuOverlay;
        String game = "Quiz :) (2.0)";
        // Built straight from a Message, with no server: the name's own ")" comes before the
        // version bracket, and the whole name must still show.
        TrollBox.MessageAdapter lines = box.new MessageAdapter(box.context, Arrays.asList(box.new Message("Ann", "hi", game, 0L)));
        TextView shown = lines.getView(0, null, new ListView(box.context)).findViewById(R.id.textGame);
        assertEquals(game, shown.getText().toString());
    }

    private static AlphabetActivity open() throws InterruptedException {
        AlphabetActivity activity = Play.title();
        // The tap at (0, -0.775) opens the troll box, and the loader shows until the chat
        // container is visible.
        Play.tap(activity, 0.0F, -0.775F);
        assertEquals(Screen.TrollBox, AlphabetActivity.game.screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader).getVisibility());
        Play.waitFor(() -> activity.findViewById(R.id.trollBoxContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        return activity;
    }

    /**
     * Returns the text so the caller can match it against the list.
     */
    private static String send(AlphabetActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
        return text;
    }

    /** A view of the chat line that stands the given number of lines from the bottom. */
    private static TextView row(AlphabetActivity activity, int fromBottom, int view) {
        ListView list = activity.findViewById(R.id.listView);
        // The index is count - 1 - fromBottom: with five rows, fromBottom 1 gives index 3, the
        // last chat line above the footer.
        ListAdapter lines = list.getAdapter();
        // the last row of the list is its padding footer
        return lines.getView(lines.getCount() - 1 - fromBottom, null, list).findViewById(view);
    }

    private static String line(AlphabetActivity activity, int fromBottom, int view) {
        ListAdapter lines = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        // Gives an empty string while there is no adapter or it has no more rows than fromBottom
        // (only the footer, say), so a waiting caller keeps polling instead of failing.
        return lines == null || lines.getCount() <= fromBottom ? "" : row(activity, fromBottom, view).getText().toString();
    }
}
