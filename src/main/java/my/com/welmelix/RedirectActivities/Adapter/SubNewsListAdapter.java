/*
 * Binds a list of sub-news items to a RecyclerView, each row showing a title and a thumbnail that
 * Picasso loads, or a placeholder drawable when the thumbnail string is blank. There is no footer
 * and no paging here. The picture and url values go on the image view's content description and
 * tag, and a click reports the row view and its adapter position to the registered listener.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;

public class SubNewsListAdapter extends RecyclerView.Adapter<SubNewsListAdapter.SubNewsViewHolder> {

    /**
     * Owned by the caller, so changes need a notify call; each map is read for title, thumbnail,
     * picture and url.
     */
    private ArrayList<HashMap<String, String>> sub_new_list;
    private Context context;

    public SubNewsListAdapter(Context context, ArrayList<HashMap<String, String>> sub_new_list) {
        this.sub_new_list = sub_new_list;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SubNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_news_list, parent, false);
        return new SubNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubNewsViewHolder holder, int position) {
        HashMap<String, String> objects = sub_new_list.get(position);
        holder.textView_sub_news.setText(objects.get("title"));

        // A thumbnail that is all spaces counts as blank, so "  " loads the placeholder; fit()
        // scales the image to the ImageView's measured size.
        if (objects.get("thumbnail").trim().isEmpty()) {
            Picasso.get().load(R.drawable.image_placeholder).fit().into(holder.imageView_sub_news);
        } else {
            Picasso.get().load(objects.get("thumbnail")).fit().into(holder.imageView_sub_news);
        }
        // Picture and url are not shown, only stored on the image view for code that reads the row
        // later.
        holder.imageView_sub_news.setContentDescription(objects.get("picture"));
        holder.imageView_sub_news.setTag(objects.get("url"));
    }

    class SubNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_sub_news;
        TextView textView_sub_news;

        SubNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_sub_news = itemView.findViewById(R.id.imageView_sub_news);
            textView_sub_news = itemView.findViewById(R.id.textView_sub_news);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION if the row was removed before the
                // click was handled.
                onItemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return sub_new_list.size();
    }
}
