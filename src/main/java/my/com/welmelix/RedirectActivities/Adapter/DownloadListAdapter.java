/*
 * Shows a paged list of downloadable files, each a map of id, title, url and size, and shows a
 * null entry as a progress footer. Binding puts the title and size on screen. It keeps the URL in
 * the title's content description and the id in its tag, and both are reachable from the row view
 * passed to the click listener. Binding the last position while loading_status is false and a
 * listener is set raises the flag and calls ScrollMore; nothing in this class clears the flag.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<HashMap<String, String>> downloadList;
    private Context context;
    private onPerDownloadListAction onPerDownloadListAction;
    private Typeface typefaceICO ;
    /**
     * Has to be set back to false from outside before ScrollMore can fire again.
     */
    public boolean loading_status = false;

    /*
     * DOWNLOAD KEY TAGS
     * */

    public static final String
            TAG_DOWNLOAD_ID = "id",
            TAG_DOWNLOAD_TITLE = "title",
            TAG_DOWNLOAD_URL = "url",
            TAG_DOWNLOAD_SIZE = "size";

    public DownloadListAdapter(Context context, ArrayList<HashMap<String, String>> downloadList)
    {
        this.downloadList = downloadList ;
        this.context = context;
        this.typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void setOnPerDownloadListAction(DownloadListAdapter.onPerDownloadListAction onPerDownloadListAction)
    {
        this.onPerDownloadListAction = onPerDownloadListAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only type 1 gets a file row; type 0, used for null entries, gets the footer.
        if( viewType == 1 )
        {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_download_custom, parent, false);
            return new DownloadListHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This is null for the footer, and all reads stay inside the DownloadListHolder branch.
        HashMap<String, String> download_list = downloadList.get(position);

        if( holder instanceof DownloadListHolder )
        {
            DownloadListHolder vholder = (DownloadListHolder) holder;

            vholder.textView_download_title.setText(download_list.get(TAG_DOWNLOAD_TITLE));
            vholder.textView_download_title.setContentDescription(download_list.get(TAG_DOWNLOAD_URL));
            vholder.textView_download_title.setTag(download_list.get(TAG_DOWNLOAD_ID));
            // The size string is shown unchanged inside parentheses, so 2.4 MB becomes (2.4 MB). A
            // missing size key shows (null).
            vholder.textView_download_size.setText("("+download_list.get(TAG_DOWNLOAD_SIZE)+")");

        }

        // Also fires when the footer itself is the last row bound.
        if( position >= getItemCount() - 1 && !loading_status)
        {
            if( onPerDownloadListAction != null )
            {
                // Raised before calling out, so a rebind during ScrollMore does not request
                // another page.
                this.loading_status = true;
                onPerDownloadListAction.ScrollMore();
            }
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        if( downloadList.get(position) != null )
        {
            return  1 ;
        }
        else
        {
            return  0 ;
        }
    }

    @Override
    public int getItemCount()
    {
        return downloadList.size();
    }

    class DownloadListHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView_download_title, textView_download_size, textView_right_arrow ;

        public DownloadListHolder(@NonNull View itemView)
        {
            super(itemView);
            textView_download_title = itemView.findViewById(R.id.textView_download_title);
            textView_download_size = itemView.findViewById(R.id.textView_download_size);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);
            // The arrow label is a glyph, so it needs the icon font loaded in the constructor.
            textView_right_arrow.setTypeface(typefaceICO);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if( onPerDownloadListAction != null )
            {
                // Only the row view is passed; the title view inside it holds the URL and id set
                // during binding.
                onPerDownloadListAction.onDownloadItemClick(itemView);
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

    public interface onPerDownloadListAction
    {
        void onDownloadItemClick(View view);
        void ScrollMore( );
    }
}
