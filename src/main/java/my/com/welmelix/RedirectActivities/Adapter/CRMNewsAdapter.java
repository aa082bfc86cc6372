/*
 * Binds a list of news rows, each a map of string fields keyed by the TAG constants, into a
 * RecyclerView, and shows a null entry in the list as a loading footer. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the news
 * cards. It also stores the id, URL and picture link in the content descriptions of child views.
 * Binding the last position while loading_status is false and a listener is set raises
 * loading_status and asks the listener for more news; nothing in this class clears the flag again.
 * Card taps go to the same listener with the card view and its position.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.RoundedTransformation;
import my.com.welmelix.R;

public class CRMNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<HashMap<String, String>> crm_news_list;
    private OnNewsListItemAction onNewsListItemAction;
    private Typeface typefaceICO ;
    /**
     * Guards the load-more request: it is true from the moment onCRMFullNewsScroll fires until
     * code outside this class sets it back to false, so repeated binds of the last row ask only
     * once.
     */
    public boolean loading_status = false;
    /**
     * Both stay 0 until onSetColorForDate runs, and date_line_color is looked up through
     * ContextCompat.getColor on every bind, so the colors need setting before any news card is
     * bound.
     */
    private int date_card_color = 0 , date_line_color = 0;


    /*
    * CRM KEY TAGS
    * */

    public static final String
            TAG_CRM_NEWS_ID = "id",
            TAG_CRM_NEWS_TITLE = "title",
            TAG_CRM_NEWS_URL = "url",
            TAG_CRM_NEWS_POST_BY = "postby",
            TAG_CRM_NEWS_DATE = "date",
            TAG_CRM_NEWS_DESC = "desc",
            TAG_CRM_NEWS_THUMBNAIL = "thumbnail",
            TAG_CRM_NEWS_PICTURE = "picture";

    /**
     * The icon typeface is loaded once here and shared by every news holder for its no-images
     * label. The list is kept by reference, so the caller's later changes to it appear after a
     * notify call.
     */
    public CRMNewsAdapter(Context context, ArrayList<HashMap<String, String>> crm_news_list)
    {
        this.context = context;
        this.crm_news_list = crm_news_list;
        this.typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void setOnNewsListItemAction(OnNewsListItemAction onNewsListItemAction)
    {
        this.onNewsListItemAction = onNewsListItemAction;
    }

    // color is a color value, line_color is a color resource id
    public void onSetColorForDate(int color , int line_color)
    {
        date_card_color = color;
        date_line_color = line_color ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Type 1 is a news row. Any other type, which getItemViewType gives only for null entries,
        // gets the progress footer.
        if( i == 1 )
        {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_crm_news_custom, viewGroup, false);
            return new CRMNewsHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // This is null for a footer row, and every field read below sits inside the CRMNewsHolder
        // branch.
        HashMap<String, String> news_list = crm_news_list.get(position);

        if( viewHolder instanceof CRMNewsHolder )
        {
            CRMNewsHolder vh = (CRMNewsHolder)viewHolder ;

            //SET DATE
            String[] seperated = news_list.get(TAG_CRM_NEWS_DATE).substring(0, news_list.get(TAG_CRM_NEWS_DATE).length() - 8).split(" ");
            // The last 8 characters of the date are cut and the rest is split on spaces. For
            // example, "12 Mar 2020 10:30:00" becomes "12 Mar 2020 ", then 12, Mar and 2020,
            // stacked on three lines. A date with fewer than three space-separated parts makes
            // these index lookups throw.
            SpannableString str = new SpannableString(seperated[0]+"\n"+seperated[1]+"\n"+seperated[2]);
            // Enlarges the first three characters, "12\n" in the example, to 1.9 times. With a
            // one-digit day such as "5\nMar", the span also covers the newline and the M.
            str.setSpan(new RelativeSizeSpan(1.9f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.textView_date_card.setText(str);
            // The full, uncut date string is kept as the content description.
            vh.textView_date_card.setContentDescription(news_list.get(TAG_CRM_NEWS_DATE));
            vh.textView_date_card.setBackgroundColor(date_card_color);
            vh.view_news_line.setBackgroundColor(ContextCompat.getColor(context, date_line_color));
            vh.view_news_line.setAlpha(0.3f);

            vh.textView_crm_product_desc.setText(news_list.get(TAG_CRM_NEWS_DESC));
            // The description view carries the news id and the title view carries the URL, so both
            // travel with the itemView handed to the click listener.
            vh.textView_crm_product_desc.setContentDescription(news_list.get(TAG_CRM_NEWS_ID));
            vh.textView_crm_news_post_title.setText(news_list.get(TAG_CRM_NEWS_TITLE));
            if( ! news_list.get(TAG_CRM_NEWS_URL).trim().isEmpty( ) )
            {
                vh.textView_crm_news_post_title.setContentDescription(news_list.get(TAG_CRM_NEWS_URL));
            }
            else
            {
                // Cleared on purpose because holders are recycled; without this a row with no URL
                // would keep the previous row's link.
                vh.textView_crm_news_post_title.setContentDescription("");
            }

            if( ! news_list.get(TAG_CRM_NEWS_POST_BY).trim().isEmpty( ) )
            {
                vh.textView_crm_news_post_author.setText("Posted by "+news_list.get(TAG_CRM_NEWS_POST_BY));
            }
            else
            {
                // An empty post-by value falls back to the static com_name on MainActivity.
                vh.textView_crm_news_post_author.setText("Posted by "+MainActivity.com_name);
            }

            if( ! news_list.get(TAG_CRM_NEWS_PICTURE).trim().isEmpty( ) )
            {
                vh.textView_no_images.setVisibility(View.GONE) ;
                // The picture is decoded at the image view's layout-param width and height,
                // center-cropped, passed through RoundedTransformation(12, 0), and shows the
                // placeholder drawable while loading.
                Picasso.get().load(news_list.get(TAG_CRM_NEWS_PICTURE))
                        .resize(vh.imageView_crm_news_image.getLayoutParams().width, vh.imageView_crm_news_image.getLayoutParams().height)
                        .centerCrop()
                        .placeholder(R.drawable.image_placeholder)
                        .transform(new RoundedTransformation(12, 0))
                        .into(vh.imageView_crm_news_image);
            }
            else
            {
                vh.textView_no_images.setVisibility(View.VISIBLE) ;
            }

            // Set on both branches, so an empty picture field leaves an empty description.
            vh.imageView_crm_news_image.setContentDescription(news_list.get(TAG_CRM_NEWS_PICTURE));

        }

        // Fires when the last position binds, including when that row is the footer itself. While
        // the flag is already true, nothing happens until it is reset.
        if( position >= getItemCount() - 1 && !loading_status)
        {
            if( onNewsListItemAction != null )
            {
                // Raised before the callback, so a rebind of the last row during the callback
                // cannot send a second request.
                this.loading_status = true;
                onNewsListItemAction.onCRMFullNewsScroll();
            }
        }


    }

    @Override
    public int getItemCount()
    {
        return crm_news_list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null map marks the footer slot, so adding a null entry to the list is what shows the
        // loading bar.
        if( crm_news_list.get(position) != null )
        {
            return  1 ;
        }
        else
        {
            return  0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class CRMNewsHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView textView_date_card, textView_crm_product_desc, textView_crm_news_post_title,
                textView_crm_news_post_author, textView_no_images;

        ImageView imageView_crm_news_image;

        View view_news_line ;

        public CRMNewsHolder(@NonNull View itemView)
        {
            super(itemView);

            textView_date_card = itemView.findViewById(R.id.textView_date_card);
            textView_crm_product_desc = itemView.findViewById(R.id.textView_crm_product_desc);
            textView_crm_news_post_title = itemView.findViewById(R.id.textView_crm_news_post_title);
            imageView_crm_news_image = itemView.findViewById(R.id.imageView_crm_news_image);
            textView_crm_news_post_author = itemView.findViewById(R.id.textView_crm_news_post_author);
            textView_no_images = itemView.findViewById(R.id.textView_no_images);
            view_news_line = itemView.findViewById(R.id.view_news_line) ;

            textView_no_images.setTypeface(typefaceICO);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if( onNewsListItemAction != null )
            {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item is being
                // removed or a layout is pending, and the listener receives that value unchanged.
                onNewsListItemAction.onCRMNewsItemClick(itemView,getAdapterPosition());
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder
    {
        ProgressBar progressBar ;
        LoadingFooterHolder(@NonNull View itemView)
        {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    public interface OnNewsListItemAction
    {
        void onCRMNewsItemClick(View view, int position);
        void onCRMFullNewsScroll( );
    }
}
