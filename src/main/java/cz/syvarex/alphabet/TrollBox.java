/*
 * Drives a chat panel inside AlphabetActivity. The constructor themes the header, and setup wires
 * the list, input and buttons and then starts the first load. Sending and refreshing run on
 * AsyncTask.execute: sendMessage posts a form over HTTPS, and fetchMessages reads the message list
 * back. fetchMessages parses the JSON reply into Message objects, reverses their order and passes
 * them to showMessages. showMessages builds a new MessageAdapter on the calling thread and posts a
 * ListRefresher to the main looper. The constructor must run before setup, because setup reads the
 * context, textColor and accentColor it stores.
 */
package cz.syvarex.alphabet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is looked up through the context cast to AlphabetActivity, so any other Context makes
 * the constructor and setup throw ClassCastException.
 */
class TrollBox {

    /**
     * textColor sets message and input text; accentColor tints the gradients, dividers, nick
     * spans, hints, game label and time.
     */
    private int textColor;
    private int accentColor;
    ListView messageList;
    /**
     * showMessages replaces this with a fresh MessageAdapter each time instead of updating the old
     * one.
     */
    MessageAdapter adapter;
    private EditText messageInput;
    /**
     * showLoader and the send and refresh buttons make this visible before background work starts.
     */
    SpinKitView loader;
    Context context;
    RelativeLayout container;
    /**
     * Only styles views here: the header becomes groupName followed by " - Troll Box", and two
     * header strips get gradients. List and button wiring waits for setup.
     */
    TrollBox(Context context, String groupName, String gameName, int textColor, int accentColor) {
        this.context = context;
        this.textColor = textColor;
        this.accentColor = accentColor;
        AlphabetActivity activity = (AlphabetActivity) context;
        this.container = activity.findViewById(R.id.trollBoxContainer);
        this.loader = activity.findViewById(R.id.loader);
        TextView header = activity.findViewById(R.id.textHead);
        header.setText(String.format("%s - Troll Box", groupName));

        // gd1 fades from opaque black at the top to the accent at the bottom, and gd2 runs bottom
        // to top, so the two strips mirror each other.
        GradientDrawable gd1 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#FF000000") , accentColor });
        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { Color.parseColor("#FF000000") , accentColor });
        activity.findViewById(R.id.headerGradient1).setBackground(gd1);
        activity.findViewById(R.id.headerGradient2).setBackground(gd2);
    }

    void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both report false.
     */
    boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts the form fields p1, p2 and p3 (nick, message and a game label), UTF-8 encoded, and
     * ignores the response. It does network I/O, so the send button calls it from a background
     * task. A failure at any step is caught and only logged, so the caller cannot tell whether the
     * post went through.
     */
    static void sendMessage(TrollBox trollBox, String nick, String message) {
        // If the package lookup fails, the version stays empty and the label becomes "Alphabet
        // ()". A versionName of "1.2" gives "Alphabet (1.2)", whose bracketed part getView later
        // shrinks.
        String version = "";
        try {
            version = trollBox.context.getPackageManager().getPackageInfo(trollBox.context.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        String game = "Alphabet (" + version + ")";
        List<NameValuePair> nameValuePairs = new ArrayList<>(14);
        nameValuePairs.add(new BasicNameValuePair("p1", nick));
        nameValuePairs.add(new BasicNameValuePair("p2", message));
        nameValuePairs.add(new BasicNameValuePair("p3", game));
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, new java.security.SecureRandom());
            // Apache Http client way of sending post request
            HttpClient httpclient;
            // Connecting gives up after 10 seconds, and reading gives up after 12 seconds without
            // data.
            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 12000);
            httpclient = new DefaultHttpClient(httpParameters);
            // Create a NEW SSLSocketFactory that uses our SSLContext
            SSLSocketFactory ssf = new TlsSocketFactory(sslcontext);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // Registers the custom TLS factory for the https scheme on port 443 in the first
            // client's connection manager. A second client is then built over that manager and the
            // same params, so the request goes through the factory.
            ClientConnectionManager ccm = httpclient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            httpclient = new DefaultHttpClient(ccm, httpclient.getParams());
            HttpPost httpPost = new HttpPost("https://www.gamestudio.example/trollbox/save.php");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httpclient.execute(httpPost);
        } catch (Exception e) {
            Log.e("", "");
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with one single-line field prefilled with the last
     * saved nick and fully selected, so typing replaces it. The field takes at most 9 characters
     * and capitalizes sentences. What OK and Cancel do is left to NickConfirmListener and
     * NickCancelListener.
     */
    static void showNickDialog(final TrollBox trollBox) {
        String lastNick = GameUtils.readLastNick(trollBox.context);

        LinearLayout dialogLayout = new LinearLayout(trollBox.context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText nick = new EditText(trollBox.context);
        nick.setGravity(Gravity.START);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(9);
        nick.setFilters(filterArray);
        // Stops the keyboard from switching to full-screen extract mode in landscape, so the
        // dialog stays in view.
        nick.setImeOptions(
                EditorInfo.IME_FLAG_NO_EXTRACT_UI
        );
        nick.setSingleLine();
        nick.setHint("Please enter your nick name:");
        nick.setInputType(
                InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        );

        dialogLayout.addView(nick,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        nick.setText(lastNick);
        nick.selectAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(trollBox.context, R.style.AlertDialogCustom)
                .setView(dialogLayout)
                .setCancelable(false)
                .setPositiveButton("OK", new NickConfirmListener(trollBox, nick))
                .setNegativeButton("Cancel", new NickCancelListener(trollBox));

        builder.create().show();
    }

    /**
     * Safe to call from a background thread in the sense that only the adapter is built here.
     * Touching the list is posted to the main looper, the only thread that may change views.
     */
    static void showMessages(final TrollBox trollBox, final List<Message> messages) {
        trollBox.adapter = trollBox.new MessageAdapter(trollBox.context, messages);
        new Handler(Looper.getMainLooper())
                .post(new ListRefresher(trollBox));
    }

    void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the message list and reads it as ISO-8859-1 lines joined with newlines, parses it,
     * and hands the result to showMessages. If any network or parse step fails, the error is only
     * printed and showMessages is not called.
     */
    private void fetchMessages() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, new java.security.SecureRandom());
            // Apache Http client way of sending get request
            HttpClient httpclient;
            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 12000);
            httpclient = new DefaultHttpClient(httpParameters);
            // Create a NEW SSLSocketFactory that uses our SSLContext
            SSLSocketFactory ssf = new TlsSocketFactory(sslcontext);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = httpclient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            httpclient = new DefaultHttpClient(ccm, httpclient.getParams());
            HttpGet httppost = new HttpGet(new URI("https://www.gamestudio.example/trollbox/getdata.php"));
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            line = reader.readLine();
            // The first line is appended before the null check, so every line ends with a newline.
            // A body of "null" becomes "null\n", which the check below matches. An empty body
            // reads null as its first line, and append writes that as the text null, so it also
            // ends as an empty list.
            do {
                sb.append(line).append("\n");
                line = reader.readLine();
            } while (line != null);
            is.close();
            String json = sb.toString();
            List<Message> messages;
            if (!json.equals("null\n")) {
                JSONArray j = new JSONArray(json);
                messages = parseMessages(j);
                // Shows the server's order back to front; items A, B, C display as C, B, A.
                Collections.reverse(messages);
            } else {
                messages = new ArrayList<>();
            }
            showMessages(this, messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads nick, text, game and a timestamp in seconds from each object. The first element with a
     * missing or mistyped field stops the loop, and only the messages before it are returned: a
     * bad element 3 keeps elements 0 to 2.
     */
    private List<Message> parseMessages(JSONArray jArray) {
        List<Message> result = new ArrayList<>();
        try {
            for (int i=0; i<jArray.length(); i++) {
                JSONObject msgJson = jArray.getJSONObject(i);

                String nick = msgJson.getString("nick");
                String text = msgJson.getString("text");
                String game = msgJson.getString("game");
                long timestamp = msgJson.getLong("timestamp");

                result.add(new Message(nick, text, game, timestamp));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An inner, non-static class, so each Message holds a reference to its TrollBox. timestamp is
     * in seconds since the epoch and is converted to milliseconds in getView.
     */
    class Message {

        String nick;
        String text;
        String game;
        long timestamp;
        Message(String nick, String text, String game, long timestamp) {
            this.nick = nick;
            this.text = text;
            this.game = game;
            this.timestamp = timestamp;
        }
    }

    /**
     * Call once after the constructor. It finds the list and input, styles them, wires the send,
     * refresh and user buttons, and then loads messages. The footer count check keeps repeat calls
     * from stacking footers, but each call still replaces the click listeners.
     */
    void setup() {
        AlphabetActivity activity = (AlphabetActivity) context;
        this.messageList = activity.findViewById(R.id.listView);
        // With RIGHT_LEFT the first color sits at the right, so the divider fades from alpha 220
        // at the right through 128 to 50 at the left. setDividerHeight(1) makes it one pixel tall.
        int[] gradientColors = new int[] { ColorUtils.setAlphaComponent(accentColor, 220), ColorUtils.setAlphaComponent(accentColor, 128), ColorUtils.setAlphaComponent(accentColor, 50)};
        GradientDrawable divider = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                gradientColors);
        this.messageList.setDivider(divider);
        this.messageList.setDividerHeight(1);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View paddingRow = inflater.inflate(R.layout.troll_box_footer, null, false);
        if(this.messageList.getFooterViewsCount() == 0) {
            this.messageList.addFooterView(paddingRow);
        }

        this.messageInput = activity.findViewById(R.id.editTextMessage);
        this.messageInput.setHintTextColor(accentColor);
        this.messageInput.setTextColor(textColor);

        activity.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is dropped, and the kept text is sent as typed,
                // without trimming. An empty saved nick becomes Guest. The field is cleared before
                // the post starts.
                String message = messageInput.getText().toString();
                if(message.trim().isEmpty()) return;
                String nick = GameUtils.readLastNick(context);
                if(nick.trim().isEmpty()) nick = "Guest";
                messageInput.setText("");
                loader.setVisibility(View.VISIBLE);

                final String finalNick = nick;
                // Send and fetch run in order on one background task, so the list that comes back
                // can already include the message just sent.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(TrollBox.this, finalNick, message);
                        fetchMessages();
                    }
                });

                // The keyboard is hidden through the focused view's window token; when nothing has
                // focus there is no token, so this step is skipped.
                View focusedView = ((AlphabetActivity)context).getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        });

        activity.findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loader, then fetches on a background task without sending anything.
                loader.setVisibility(View.VISIBLE);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchMessages();
                    }
                });
            }
        });

        activity.findViewById(R.id.btnUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNickDialog(TrollBox.this);
            }
        });

        // This first load runs on the thread that called setup, while the buttons fetch on
        // background tasks.
        fetchMessages();
    }

    /**
     * Renders each row from its own messages list. Rows are recycled through convertView, so
     * getView sets every field on each call, not only when a row is first inflated.
     */
    public class MessageAdapter extends ArrayAdapter<Message> {

        private Context context;
        private List<Message> messages;

        MessageAdapter(final Context context, final List<Message> messages) {
            super(context, 0, messages);
            this.context = context;
            this.messages = messages;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View row = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.troll_box_row, parent, false);
            }

            Message msg = this.messages.get(position);

            TextView message = row.findViewById(R.id.textMessage);
            message.setTextColor(textColor);
            SpannableString ss = new SpannableString(msg.nick + ": " + msg.text);
            // Colors the nick and its colon in the accent; for the nick "Ann" the span runs from 0
            // to 4 exclusive, covering "Ann:".
            ss.setSpan(new ForegroundColorSpan(accentColor), 0, msg.nick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setText(ss);

            TextView game = row.findViewById(R.id.textGame);
            game.setTextColor(accentColor);
            SpannableString gs = new SpannableString(msg.game);
            // Only the text from the first "(" through the first ")" is shrunk to 75%, so
            // "Alphabet (1.2)" shrinks "(1.2)". If ")" comes before "(", nothing is shrunk.
            if(msg.game.contains("(") && msg.game.indexOf(")") > msg.game.indexOf("(")) gs.setSpan(new RelativeSizeSpan(.75f), msg.game.indexOf("("), msg.game.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            game.setText(gs);

            TextView time = row.findViewById(R.id.textTime);
            time.setTextColor(accentColor);
            // Each row builds its own formatter. Locale.US keeps digits and layout fixed, and the
            // device's default time zone applies. Seconds times 1000 give the milliseconds Date
            // expects; for example, 60 becomes 60000.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm", Locale.US);
            time.setText(sdf.format(new Date(msg.timestamp * 1000)));

            return row;
        }
    }
}
