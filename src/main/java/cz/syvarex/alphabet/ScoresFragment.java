/*
 * Shows one score board page: a RecyclerView of scores plus a left text and a right text.
 * newInstance packs the texts, the score list and the player name into the argument Bundle.
 * onCreate unpacks them into fields, and onCreateView then builds the list and the texts from
 * those fields, so onCreate has to run first. ScoresAdapter colours rows by rank, fades the lower
 * ranks and tints rows whose nick matches the player name.
 */
package cz.syvarex.alphabet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scores fragment
 */
public class ScoresFragment extends Fragment {
    /**
     * view components
     */
    private RecyclerView recyclerView;
    /**
     * scores
     */
    private ArrayList<BonusTracker.ScoreEntry> scores = new ArrayList<>();
    /**
     * left part of text
     */
    private String leftText;
    /**
     * right part of text
     */
    private String rightText;
    /**
     * name of the current player, highlighted in the board
     */
    private String playerName = "";
    /**
     * layout manager of the list
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * funny adapter with colored scores board
     */
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scores, container, false);

        recyclerView = view.findViewById(R.id.my_recycler_view);
        // use a vertical linear layout manager
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter (see also next example)
        adapter = new ScoresAdapter(scores);
        // The adapter keeps a reference to the same list that was read from the arguments.
        recyclerView.setAdapter(adapter);

        TextView tv1 = view.findViewById(R.id.textLeft);
        // An empty left text hides its view, as on the personal page. Otherwise the text from
        // three characters past the colon onward is made five times larger and yellow. In "Your
        // best position:" followed by two line breaks and "7", the colon is at index 18, so the
        // span starts at the rank at index 21.
        if (leftText.length() > 0){
            SpannableString text = new SpannableString(leftText);
            text.setSpan(new RelativeSizeSpan(5.0f), leftText.indexOf(":") + 3, leftText.length(), 0);
            text.setSpan(new ForegroundColorSpan(Color.YELLOW), leftText.indexOf(":") + 3, leftText.length(), 0);
            tv1.setText(text);
        } else {
            tv1.setVisibility(View.GONE);
        }

        TextView tv = view.findViewById(R.id.textRight);
        // The right text is shown as given, including its embedded line breaks.
        tv.setText(rightText);
        return view;
    }

    /**
     * create new fragment
     * @param leftText left string
     * @param rightText right string
     * @param scores scores
     * @param playerName player name
     * @return fragment with content
     */
    static ScoresFragment newInstance(String leftText, String rightText, ArrayList<BonusTracker.ScoreEntry> scores, String playerName) {
        // Values travel in the argument Bundle rather than in fields so the framework can recreate
        // the fragment with them; this requires the list to be Serializable, which ScoreEntry is.
        ScoresFragment fragment = new ScoresFragment();
        Bundle args = new Bundle();
        args.putString("text_left", leftText);
        args.putString("text_right", rightText);
        args.putSerializable("scores", scores);
        args.putString("player_name", playerName);
        fragment.setArguments(args);
        return fragment;
    }

    public ScoresFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the defaults stay in place: an empty list and an empty player
            // name, while both texts remain null.
            scores = (ArrayList<BonusTracker.ScoreEntry>) getArguments().getSerializable("scores");
            leftText = getArguments().getString("text_left");
            rightText = getArguments().getString("text_right");
            playerName = getArguments().getString("player_name");
        }
    }

    /**
     * destroy and deallocate
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * board adapter
     */
    public class ScoresAdapter extends RecyclerView.Adapter<ScoresAdapter.RowHolder>{
        /**
         * scores
         */
        private List<BonusTracker.ScoreEntry> scores;

        ScoresAdapter(List<BonusTracker.ScoreEntry> scores) {
            // Keeps a reference to the list, not a copy; row positions index it directly.
            this.scores = scores;
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // Rank 1 is yellow, rank 2 white, both opaque, the rest orange fading by position/400,
            // e.g. position 200 gives alpha 0.5 and position 399 is almost transparent.
            holder.positionView.setAlpha(1f);
            holder.nameView.setAlpha(1f);
            holder.scoreView.setAlpha(1f);
            holder.dateView.setAlpha(1f);
            // Every style is set in every branch because rows are recycled and would otherwise
            // keep a previous rank's colour, alpha, typeface or highlight.
            if (position == 0){
                holder.positionView.setTextColor(Color.parseColor("#FFFF00"));
                holder.nameView.setTextColor(Color.parseColor("#FFFF00"));
                holder.scoreView.setTextColor(Color.parseColor("#FFFF00"));
                holder.dateView.setTextColor(Color.parseColor("#FFFF00"));
            } else if (position == 1) {
                holder.positionView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.scoreView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.dateView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.positionView.setTextColor(Color.parseColor("#dd7a00"));
                holder.nameView.setTextColor(Color.parseColor("#dd7a00"));
                holder.scoreView.setTextColor(Color.parseColor("#dd7a00"));
                holder.dateView.setTextColor(Color.parseColor("#dd7a00"));
                float p = (float)position / 400.0f;
                holder.positionView.setAlpha(1f - p);
                holder.nameView.setAlpha(1f - p);
                holder.scoreView.setAlpha(1f - p);
                holder.dateView.setAlpha(1f - p);
            }
            // Positions 0 to 2 (ranks 1 to 3) are bold; the date column keeps the typeface from
            // its layout.
            if (position < 3) { // bold the top 3 scores
                holder.positionView.setTypeface(null, Typeface.BOLD);
                holder.nameView.setTypeface(null, Typeface.BOLD);
                holder.scoreView.setTypeface(null, Typeface.BOLD);
            } else {
                holder.positionView.setTypeface(null, Typeface.NORMAL);
                holder.nameView.setTypeface(null, Typeface.NORMAL);
                holder.scoreView.setTypeface(null, Typeface.NORMAL);
            }
            // Nicks are trimmed before comparing, as in BonusTracker.positionOf; a match gets a
            // translucent red background (alpha 0x33), and any other row is reset to transparent.
            if (scores.get(position).nick.trim().equals(playerName.trim()))
                holder.highlight.setBackgroundColor(Color.parseColor("#33FF0000"));
            else
                holder.highlight.setBackgroundColor(Color.TRANSPARENT);
            // The displayed rank is one-based, so position 0 shows "1.".
            holder.positionView.setText((position + 1) + ".");
            holder.nameView.setText(scores.get(position).nick);
            holder.scoreView.setText(String.valueOf(scores.get(position).score));
            String date = scores.get(position).date;
            String version = scores.get(position).version;
            if (date != null && version != null) {
                // Date and version appear only when both are present, with the last three
                // characters of the date removed. INVISIBLE hides the text but keeps the row
                // height.
                holder.dateView.setText(String.format("%s / %s", date.substring(0, date.length() - 3), version));
                holder.dateView.setVisibility(View.VISIBLE);
            } else
                holder.dateView.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return scores.size();
        }

        @Override
        public ScoresAdapter.RowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches rows itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scores_row_view, viewGroup, false);
            return new RowHolder(view);
        }

        /**
         * simple row structure
         */
        class RowHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView scoreView;
            TextView positionView;
            TextView dateView;
            View highlight;

            /**
             * Looks up the row's views once, so binding does not search the view tree each time.
             */
            RowHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.textName);
                positionView = v.findViewById(R.id.textPosition);
                scoreView = v.findViewById(R.id.textScore);
                dateView = v.findViewById(R.id.textDate);
                highlight = v.findViewById(R.id.highlight);
            }
        }

    }
}
