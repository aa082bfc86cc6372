/*
 * Feeds a RecyclerView with winner rows built from string maps, and with a loading-footer row for
 * each null entry in the list. getItemViewType picks the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder fills winner rows with the title, the name, an icon-prefixed date and a
 * prize image loaded by Picasso. Binding the last position asks the OnLoadMoreListener for more
 * data, guarded by the public loading_status flag, which the owner has to clear afterwards. Taps
 * on the prize image go to the onSessionClick listener with the row's adapter position.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class WinnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so rows or null footers the caller adds
     * show up once it notifies the adapter.
     */
    private ArrayList<HashMap<String, String>> winnerList;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true just before ScrollMore is called; nothing in this adapter sets it back to false,
     * so no further load-more request is made until the owner resets it.
     */
    public boolean loading_status = false;
    public static final String TAG_WINNER_ID = "id";
    public static final String TAG_WINNER_PRIZE_TITLE = "prize_title";
    public static final String TAG_WINNER_NAME = "winner_name";
    public static final String TAG_WINNER_PRIZE_IMAGE = "prize_image";
    public static final String TAG_WINNER_DATE = "date";
    private onSessionClick onSessionClick;
    private Typeface typeface;

    public WinnerListAdapter(Context context, ArrayList<HashMap<String, String>> details){
        this.context = context;
        this.winnerList = details;
        // Fetched once per adapter and reused for every row's clock icon.
        this.typeface = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onSetItemClickListener(onSessionClick mItemClickListener){
        this.onSessionClick = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a winner row; any other type, which is 0 for a null list entry, gets the
        // progress-bar footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.winner_list_custom, parent, false);
            return new WinnerListHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
        return new LoadingFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a footer position this is null, which does no harm because only the WinnerListHolder
        // branch reads from it.
        HashMap<String, String> winnerMap = winnerList.get(position);

        if(holder instanceof WinnerListHolder) {
            ((WinnerListHolder) holder).textView_prize_title.setText(winnerMap.get(TAG_WINNER_PRIZE_TITLE));
            ((WinnerListHolder) holder).textView_prize_winner.setText(winnerMap.get(TAG_WINNER_NAME));
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + winnerMap.get(TAG_WINNER_DATE));
            // The span covers index 0 only, so just the first char of the fa_clock_ico string is
            // drawn in the icon font; the space and the date keep the view's own font.
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((WinnerListHolder) holder).textView_prize_date.setText(spannableString);
            ((WinnerListHolder) holder).textView_prize_title.setContentDescription(winnerMap.get(TAG_WINNER_ID));

            // Picasso is only called for a non-blank URL; a row with no image shows the placeholder
            // rather than what the recycled view last showed.
            if(!(winnerMap.get(TAG_WINNER_PRIZE_IMAGE)==null || winnerMap.get(TAG_WINNER_PRIZE_IMAGE).trim().isEmpty())){
                // The image is resized to the ImageView's layout width and height, and
                // centerInside then fits it inside that box without cropping.
                Picasso.get().load(winnerMap.get(TAG_WINNER_PRIZE_IMAGE))
                        .resize(((WinnerListHolder) holder).imageView_prize_preview.getLayoutParams().width,
                                ((WinnerListHolder) holder).imageView_prize_preview.getLayoutParams().height).centerInside()
                        .into(((WinnerListHolder) holder).imageView_prize_preview);
                ( (WinnerListHolder) holder).imageView_prize_preview.setContentDescription(winnerMap.get(TAG_WINNER_PRIZE_IMAGE));
            }else {
                // Cancelling first stops a load still pending from an earlier bind of this
                // recycled view from replacing the placeholder.
                Picasso.get().cancelRequest(((WinnerListHolder) holder).imageView_prize_preview);
                ((WinnerListHolder) holder).imageView_prize_preview.setImageResource(R.drawable.image_placeholder);
            }
         }
        // Runs for footer rows and winner rows alike. With 10 entries, binding position 9 triggers
        // the request, and the flag makes later binds skip it until the flag is reset. With no
        // listener set there is no request, and the flag stays false.
        if(position>=getItemCount()-1&&!(loading_status)){
            if(onLoadMoreListener!=null){
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(this.winnerList.get(position) != null){
            return 1;
        }else{
            return 0;
        }


    }

    @Override
    public int getItemCount() {
        return winnerList.size();
    }

    class WinnerListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_prize_preview;
        TextView textView_prize_title, textView_prize_winner, textView_prize_date;
        WinnerListHolder(View itemView){
            super(itemView);
            imageView_prize_preview = itemView.findViewById(R.id.imageView_prize_preview);
            textView_prize_title = itemView.findViewById(R.id.textView_prize_title);
            textView_prize_winner = itemView.findViewById(R.id.textView_prize_winner);
            textView_prize_date = itemView.findViewById(R.id.textView_prize_date);
            imageView_prize_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view==imageView_prize_preview){
                if(onSessionClick !=null){
                    // Passes the whole row view, not the image. getAdapterPosition can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onSessionClick.onItemClick(itemView, getAdapterPosition());
                }
            }

        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        LoadingFooterHolder(View itemView){
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    public interface OnLoadMoreListener{
        void ScrollMore();
    }

    public interface onSessionClick{
        void onItemClick(View view, int position);
    }


}
