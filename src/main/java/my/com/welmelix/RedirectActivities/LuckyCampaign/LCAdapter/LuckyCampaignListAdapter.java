/*
 * Shows lucky campaigns in a RecyclerView, where each entry is a string map keyed by the TAG_
 * constants and a null entry renders a loading footer. The mode given to the constructor picks
 * which of two sections inside each row is visible (normal list for 0, shake record for any other
 * value), picks which title and date views get filled, and is passed back with every click. Each
 * row gets a gift icon with a random two-colour gradient, sized to a 1200:630 ratio of the screen
 * width, or a Picasso-loaded thumbnail when one is given. Optional keys such as session times,
 * chances, status and record count update their views only when present. Binding the last position
 * calls the load-more listener, guarded by the public loading_status flag.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class LuckyCampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static String TAG_LUCKY_TITLE = "title";
    public final static String TAG_LUCKY_DATE_START = "date_start";
    public final static String TAG_LUCKY_DATE_END = "date_end";
    public final static String TAG_LUCKY_THUMBNAILS = "thumbnails";
    public final static String TAG_LUCKY_BANNER = "banner";
    public final static String TAG_CAM_ID = "id";
    public final static String TAG_DETAILS = "details";
    public final static String TAG_CAMP_STATUS = "status";
    public final static String TAG_DELIVERY_OPTIONS = "delivery_options";
    public final static String TAG_PRIZE_MODE = "prize_on_off";
    public final static String TAG_TOTAL_SHAKE = "total_records";
    public final static String TAG_CURRENT_CHANCES = "current_chances";
    public final static String TAG_NEXT_CHANCES = "next_chances";
    public final static String TAG_CURRENT_SESSION = "current_session";
    public final static String TAG_NEXT_SESSION = "next_session";




    private Context context;
    private ArrayList<HashMap<String, String>> lclList;
    private int mode;
    private Typeface typeface;
    private onCampaignClick onCampaignClick;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true when load-more fires and never cleared here, so the owner must reset it to allow
     * the next request.
     */
    public boolean loading_status = false;

    public LuckyCampaignListAdapter(Context context, ArrayList<HashMap<String, String>> lclList, int mode){
        this.context = context;
        this.lclList = lclList;
        this.mode = mode;
        // Icon font used for the gift icon and for the first glyph of the calendar and tap-to-play
        // labels.
        this.typeface = FontManager.getTypeface(context,"icofont.ttf");

        // Gift icon height keeps a 1200:630 ratio to the screen width less 40 pixels: a width of
        // 1080 gives 1040, perc = 1200/1040 ≈ 1.154, height = 630/1.154 ≈ 546 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double screenWidth = ((displayMetrics.widthPixels - 20) - 20);
        double perc = 1200/screenWidth;
        this.height = 630/perc;
    }

    public interface OnLoadMoreListener{
        void ScrollMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface onCampaignClick{
        void onItemClick(View v, int position, int mode);
    }

    public void onSetItemClickListener(onCampaignClick onCampaignClick){
        this.onCampaignClick = onCampaignClick;
    }

    /**
     * Set in the constructor and rounded to whole pixels in onBindViewHolder.
     */
    private double height;

    /**
     * Each entry must be two "#rrggbb" values joined by a comma, because onBindViewHolder splits
     * on the comma and Color.parseColor throws IllegalArgumentException on anything it cannot
     * parse.
     */
    private String[] pairColorList = new String[]{
            "#fce38a,#f38181","#f54ea2,#ff7676","#17ead9,#6078ea","#622774,#c53364","#7117ea,#ea6060",
            "#42e695,#3bb2b8","#f02fc2,#6094ea","#65799b,#5e2563","#184e68,#57ca85","#5b247a,#1bcedf"
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.lucky_campaign_custom,parent,false);
            return new LuckyListHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,parent,false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Null for footer positions, but only read inside the LuckyListHolder branch.
        HashMap<String, String> hashMap = lclList.get(position);

        if (holder instanceof LuckyListHolder){
            LuckyListHolder luckyListHolder = (LuckyListHolder) holder;
            luckyListHolder.textView_gift_icon.setHeight((int) Math.round(height));
            // A fresh random pair is chosen on every bind, so a row can change colour when it
            // scrolls back into view.
            Random rand = new Random();
            String randString = pairColorList[rand.nextInt(pairColorList.length)];
            String[] splittedColor =  randString.split(",");
            int[] colors = new int[]{Color.parseColor(splittedColor[0]),Color.parseColor(splittedColor[1])};
            // Gradient runs top-left to bottom-right with a 3 px corner radius.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,colors);
            gradientDrawable.setCornerRadius(3);
            luckyListHolder.textView_gift_icon.setBackground(gradientDrawable);

            // The thumbnails key must be present or trim() throws NullPointerException. A blank
            // value shows the gift icon and clears the banner description; otherwise the icon is
            // hidden, Picasso loads the URL fitted to the image view with a placeholder, and the
            // URL is kept as the banner's content description.
            if (hashMap.get(TAG_LUCKY_THUMBNAILS).trim().isEmpty()){
                luckyListHolder.textView_gift_icon.setVisibility(View.VISIBLE);
                luckyListHolder.imageView_lucky_campaign_banner.setContentDescription("");
            }else{
                luckyListHolder.textView_gift_icon.setVisibility(View.GONE);
                Picasso
                        .get()
                .load(hashMap.get(TAG_LUCKY_THUMBNAILS))
                .fit()
                .placeholder(R.drawable.image_placeholder)
                        .into(luckyListHolder.imageView_lucky_campaign_banner);
                luckyListHolder.imageView_lucky_campaign_banner.setContentDescription(hashMap.get(TAG_LUCKY_THUMBNAILS));
            }

            // The spans cover only index 0 to 1, so the calendar glyph resource must be a single
            // character to be drawn fully in the icon font at 1.2x size.
            SpannableString dateLabel = new SpannableString(context.getResources().getString(R.string.fa_calendar_ico)
                    +" "+ hashMap.get(TAG_LUCKY_DATE_START));
            dateLabel.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateLabel.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Mode 0 fills the normal-list title and date views and any other mode fills the
            // shake-record ones; both store the campaign id and details as content descriptions
            // and the prize mode as the date view's tag.
            if (mode == 0){
                luckyListHolder.textView_campaign_title.setText(hashMap.get(TAG_LUCKY_TITLE));
                luckyListHolder.textView_campaign_title.setContentDescription(hashMap.get(TAG_CAM_ID));
                luckyListHolder.textView_campaign_date.setText(dateLabel);
                luckyListHolder.textView_campaign_date.setContentDescription(hashMap.get(TAG_DETAILS));
                luckyListHolder.textView_campaign_date.setTag(hashMap.get(TAG_PRIZE_MODE));
            }else{
                luckyListHolder.textView_cam_title.setText(hashMap.get(TAG_LUCKY_TITLE));
                luckyListHolder.textView_cam_title.setContentDescription(hashMap.get(TAG_CAM_ID));
                luckyListHolder.textView_cam_date.setText(dateLabel);
                luckyListHolder.textView_cam_date.setContentDescription(hashMap.get(TAG_DETAILS));
                luckyListHolder.textView_cam_date.setTag(hashMap.get(TAG_PRIZE_MODE));

            }

            // A value of "-" means no session and shows the no_quantity string; when the key is
            // absent, the recycled view keeps its previous text.
            if (hashMap.containsKey(TAG_CURRENT_SESSION)){

                if (hashMap.get(TAG_CURRENT_SESSION).equals("-")){
                    luckyListHolder.textView_current_time.setText(context.getResources().getString(R.string.no_quantity));
                }else {
                    luckyListHolder.textView_current_time.setText(hashMap.get(TAG_CURRENT_SESSION));
                }
            }

            if (hashMap.containsKey(TAG_NEXT_SESSION)){

                if (hashMap.get(TAG_NEXT_SESSION).equals("-")){
                    luckyListHolder.textView_coming_time.setText(context.getResources().getString(R.string.no_quantity));
                }else {
                    luckyListHolder.textView_coming_time.setText(hashMap.get(TAG_NEXT_SESSION));
                }
            }


            // "-" clears the indicator; any other value gets a suffix, e.g. "3" becomes "3
            // chances".
            if (hashMap.containsKey(TAG_CURRENT_CHANCES)){
                if (hashMap.get(TAG_CURRENT_CHANCES).equals("-")){
                    luckyListHolder.textView_chances_indicator.setText("");
                }else{
                    luckyListHolder.textView_chances_indicator.setText(hashMap.get(TAG_CURRENT_CHANCES)+" chances");
                }

            }

            if (hashMap.containsKey(TAG_NEXT_CHANCES)){
                if (hashMap.get(TAG_NEXT_CHANCES).equals("-")){
                    luckyListHolder.textView_coming_indicator.setText("");
                }else{
                    luckyListHolder.textView_coming_indicator.setText(hashMap.get(TAG_NEXT_CHANCES)+" chances");
                }
            }

            // Status "2" hides the not-available overlay; "4" shows it as Campaign Expired and any
            // other value as Campaign Ended.
            if (hashMap.containsKey(TAG_CAMP_STATUS)){
                if (hashMap.get(TAG_CAMP_STATUS).equals("2")){
                    luckyListHolder.layout_not_available.setVisibility(View.GONE);
                    luckyListHolder.textView_not_available.setVisibility(View.GONE);
                }else{
                    if (hashMap.get(TAG_CAMP_STATUS).equals("4")){
                        luckyListHolder.textView_not_available.setText("Campaign Expired");
                    }else{
                        luckyListHolder.textView_not_available.setText("Campaign Ended");
                    }
                    luckyListHolder.layout_not_available.setVisibility(View.VISIBLE);
                    luckyListHolder.textView_not_available.setVisibility(View.VISIBLE);
                }
            }

            if (hashMap.containsKey(TAG_TOTAL_SHAKE)){
                luckyListHolder.textView_record_indicator.setText(hashMap.get(TAG_TOTAL_SHAKE));
            }

            // Delivery options are always tagged on the normal-list title view, even in modes
            // where its section is hidden.
            luckyListHolder.textView_campaign_title.setTag(hashMap.get(TAG_DELIVERY_OPTIONS));
            // Tags each row's progress bar with its bound position, e.g. position 3 gives
            // progress_bar_3.
            luckyListHolder.progress_bar_processing.setTag("progress_bar_"+position);
        }

        // Fires on the last row: with 8 entries, binding position 7 calls ScrollMore once while
        // loading_status is false.
        if (position >= getItemCount()-1 && !loading_status && onLoadMoreListener!=null){
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a campaign row and 0 the loading footer, matching onCreateViewHolder.
        if (lclList.get(position) != null){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return lclList.size();
    }

    class  LoadingFooterHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * Looks up every row view once, applies the icon font, the progress bar tint and the
     * mode-dependent section visibility, and forwards taps with the adapter's mode.
     */
    public class LuckyListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView_gift_icon,
                textView_campaign_title,textView_campaign_date,textView_chances_indicator,
                textView_current_time_title,textView_current_time,
                textView_coming_time,textView_coming_indicator,
                textView_not_available, textView_cam_title, textView_cam_date;
        ImageView imageView_lucky_campaign_banner;
        RelativeLayout layout_not_available;
        LinearLayout layout_campaign_normal_list,layout_shake_record;
        AppCompatTextView textView_record_indicator;
        ProgressBar progress_bar_processing;
        AppCompatTextView button_tap_play;

        LuckyListHolder(View itemView) {
            super(itemView);
            textView_gift_icon = itemView.findViewById(R.id.textView_gift_icon);
            textView_campaign_title = itemView.findViewById(R.id.textView_campaign_title);
            textView_campaign_date = itemView.findViewById(R.id.textView_campaign_date);
            textView_chances_indicator = itemView.findViewById(R.id.textView_chances_indicator);
            textView_current_time_title = itemView.findViewById(R.id.textView_current_time_title);
            textView_current_time = itemView.findViewById(R.id.textView_current_time);
            imageView_lucky_campaign_banner = itemView.findViewById(R.id.imageView_lucky_campaign_banner);
            textView_coming_time = itemView.findViewById(R.id.textView_coming_time);
            textView_coming_indicator = itemView.findViewById(R.id.textView_coming_indicator);
            textView_not_available = itemView.findViewById(R.id.textView_not_available);
            layout_not_available = itemView.findViewById(R.id.layout_not_available);
            layout_campaign_normal_list = itemView.findViewById(R.id.layout_campaign_normal_list);
            layout_shake_record = itemView.findViewById(R.id.layout_shake_record);

            textView_cam_title = itemView.findViewById(R.id.textView_cam_title);
            textView_cam_date = itemView.findViewById(R.id.textView_cam_date);

            textView_record_indicator = itemView.findViewById(R.id.textView_record_indicator);
            progress_bar_processing = itemView.findViewById(R.id.progress_bar_processing);
            button_tap_play = itemView.findViewById(R.id.button_tap_play);

            textView_gift_icon.setTypeface(typeface);
            // Spinner runs without a fixed value and is drawn white through an SRC_IN colour
            // filter.
            progress_bar_processing.setIndeterminate(true);
            progress_bar_processing.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            // Mode is fixed for the adapter's lifetime, so section visibility is set once per
            // holder instead of on every bind.
            if (mode == 0){
                layout_campaign_normal_list.setVisibility(View.VISIBLE);
                layout_shake_record.setVisibility(View.GONE);
            }else{
                layout_campaign_normal_list.setVisibility(View.GONE);
                layout_shake_record.setVisibility(View.VISIBLE);
            }

            // tap-to-play label: icon glyph followed by the text
            SpannableString handdrag_span = new SpannableString(context.getResources().getString(R.string.fa_hand_drag_ico)
                    + " "+context.getResources().getString(R.string.tap_to_play_text));
            // Only the first character, the glyph, gets the icon font and 1.3x size, so the
            // hand-drag resource must be one character long.
            handdrag_span.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            handdrag_span.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button_tap_play.setText(handdrag_span);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onCampaignClick!=null){
                // Reports the row view, its current adapter position (RecyclerView.NO_POSITION
                // while being removed) and the adapter mode, so the listener can tell which list
                // was tapped.
                onCampaignClick.onItemClick(itemView,getAdapterPosition(),mode);
            }
        }
    }
}
