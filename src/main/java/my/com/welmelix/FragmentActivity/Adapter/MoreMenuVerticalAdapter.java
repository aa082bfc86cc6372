/*
 * Lists menu items in rows from MenuIconClass objects. Each image is loaded by Picasso at the icon
 * view's layout size and tinted with one colour, and each label shows the item's text. The icon's
 * content description holds the intent link. A click hands the whole row view to MoreMenuClick,
 * which reads the link from it.
 */
package my.com.welmelix.FragmentActivity.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.welmelix.DataObj.MenuIconClass;
import my.com.welmelix.R;

public class MoreMenuVerticalAdapter extends RecyclerView.Adapter<MoreMenuVerticalAdapter.VerticalHolder> {

    private Context context;
    private ArrayList<MenuIconClass> more_menu_list;
    private MoreMenuClick moreMenuClick;
    /**
     * Parsed by Color.parseColor on every bind; a string it cannot parse makes binding throw
     * IllegalArgumentException.
     */
    private String color;

    public interface MoreMenuClick {
        void onMoreMenuItemClick(View view);
    }

    public void setOnMoreMenuItemClick(MoreMenuClick moreMenuItemClick) {
        this.moreMenuClick = moreMenuItemClick;
    }

    public MoreMenuVerticalAdapter(Context context, ArrayList<MenuIconClass> more_menu_list, String color) {
        this.more_menu_list = more_menu_list;
        this.context = context;
        this.color = color;
    }

    @NonNull
    @Override
    public VerticalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_item, parent, false);
        return new VerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalHolder holder, int position) {
        MenuIconClass mic = more_menu_list.get(position);
        // The size comes from the icon's layout params in vertical_item; these must be fixed pixel
        // sizes, since MATCH_PARENT and WRAP_CONTENT are negative values that Picasso's resize
        // rejects.
        Picasso.get()
                .load(mic.getImage_file())
                .resize(holder.imageView_icon.getLayoutParams().width, holder.imageView_icon.getLayoutParams().height)
                .centerInside()
                .into(holder.imageView_icon);
        holder.textView_icon_menu.setText(mic.getText_value());
        // The same tint is used for every row.
        holder.imageView_icon.setColorFilter(Color.parseColor(color));
        holder.imageView_icon.setContentDescription(mic.getIntent_link());
    }

    @Override
    public int getItemCount() {
        return more_menu_list.size();
    }

    class VerticalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_icon;
        TextView textView_icon_menu;

        VerticalHolder(View itemView) {
            super(itemView);
            imageView_icon = itemView.findViewById(R.id.imageView_icon);
            textView_icon_menu = itemView.findViewById(R.id.textView_icon_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (moreMenuClick != null) {
                // The row view, not the clicked child, is passed so the icon and its link can be
                // found from it.
                moreMenuClick.onMoreMenuItemClick(itemView);
            }
        }
    }
}
