/*
 * Shows game sessions in a RecyclerView, where each list entry is a map of string fields keyed by
 * the SESSION_ constants and a null entry becomes a loading footer row. getItemViewType returns 1
 * or 0 depending on whether the entry is null, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills session rows and colours them by the active field. Binding the last
 * position calls the load-more listener and sets loading_status, and nothing in this adapter
 * clears it, so the owner must set it back to false before another page can be requested. Row taps
 * reach the registered click listener with the adapter position.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class GameSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<HashMap<String, String>> gsList;
    private Typeface typeface;


    private onSessionClick onSessionClick;
    /**
     * Guards the load-more call in onBindViewHolder so it fires once until the owner resets it.
     */
    public boolean loading_status = false;
    private OnLoadMoreListener onLoadMoreListener;

    public GameSessionAdapter(Context context, ArrayList<HashMap<String, String>> gsList){
        this.context = context;
        this.gsList = gsList;

        // Icon font loaded once here and applied to the time icon of every SessionHolder.
        this.typeface = FontManager.getTypeface(context,"icofont.ttf");
    }

    /**
     * Keys into each row map; onBindViewHolder reads all of them as strings.
     */
    public final static String SESSION_ID = "id";
    public final static String SESSION_STATE = "active";
    public final static String SESSION_CHANCES = "chances";
    public final static String SESSION_TIME = "session";
    public final static String SESSION_DATE_START = "date_start";
    public final static String SESSION_DATE_END = "date_end";



    public interface onSessionClick{
        void onItemClick(View v, int position);
    }

    public void onSetItemClickListener(onSessionClick onSessionClick){
        this.onSessionClick = onSessionClick;
    }

    public interface OnLoadMoreListener{
        void ScrollMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            View v = LayoutInflater.from(context).inflate(R.layout.game_session_custom,parent,false);
            return new SessionHolder(v);
        }else{
            View progressbar = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,parent,false);
            return new LoadingFooterHolder(progressbar);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // For a footer position this map is null, but it is only read inside the SessionHolder
        // branch, so a null entry is never dereferenced.
        HashMap<String, String> hashMap = gsList.get(position);
        if (holder instanceof SessionHolder){
            SessionHolder sessionHolder = (SessionHolder) holder;
            // Builds "start - end" from the two date fields; a missing key shows as the text null.
            sessionHolder.textView_campaign_duration.setText(hashMap.get(SESSION_DATE_START) + " - " + hashMap.get(SESSION_DATE_END));
            sessionHolder.textView_campaign_time_limit.setText(hashMap.get(SESSION_TIME));
            sessionHolder.textView_period_chances.setText(hashMap.get(SESSION_CHANCES));
            // Carries the session id on the chances view, where code holding the row view can read
            // it back.
            sessionHolder.textView_period_chances.setContentDescription(hashMap.get(SESSION_ID));
            // Only the exact string "1" marks the session as running (indicator shown, green
            // text); any other value hides the indicator and greys the text, and a missing key
            // throws NullPointerException.
            boolean state =  hashMap.get(SESSION_STATE).equals("1");
            if (state){
                sessionHolder.view_running_indicator.setVisibility(View.VISIBLE);
                sessionHolder.textView_period_chances.setTextColor(ContextCompat.getColor(context,R.color.operational_green));
                sessionHolder.textView_chances_text.setTextColor(ContextCompat.getColor(context,R.color.operational_green));
            }else{
                sessionHolder.view_running_indicator.setVisibility(View.GONE);
                sessionHolder.textView_period_chances.setTextColor(ContextCompat.getColor(context,R.color.default_grey_text));
                sessionHolder.textView_chances_text.setTextColor(ContextCompat.getColor(context,R.color.default_grey_text));
            }

        }

        // Fires on the last row: with 10 entries, binding position 9 meets 9 >= 10 - 1 and
        // requests more, once while loading_status stays true.
        if (position >= getItemCount()-1 && !loading_status && onLoadMoreListener!=null){
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a session row and 0 the footer, matching the branches in onCreateViewHolder.
        if (gsList.get(position) != null){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return gsList.size();
    }

    class  LoadingFooterHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    class SessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView_icon_time, textView_campaign_duration,textView_campaign_time_limit,textView_period_chances,textView_chances_text;
        View view_running_indicator;
        SessionHolder(View itemView) {
            super(itemView);
            textView_icon_time = itemView.findViewById(R.id.textView_icon_time);
            textView_campaign_duration = itemView.findViewById(R.id.textView_campaign_duration);
            textView_campaign_time_limit = itemView.findViewById(R.id.textView_campaign_time_limit);
            textView_period_chances = itemView.findViewById(R.id.textView_period_chances);
            textView_chances_text = itemView.findViewById(R.id.textView_chances_text);
            view_running_indicator = itemView.findViewById(R.id.view_running_indicator);

            textView_icon_time.setTypeface(typeface);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onSessionClick!=null){
                // Passes the row view and its current adapter position, which can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                onSessionClick.onItemClick(itemView,getAdapterPosition());
            }
        }
    }
}
