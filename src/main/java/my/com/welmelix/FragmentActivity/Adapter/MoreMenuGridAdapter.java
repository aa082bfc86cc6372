/*
 * Fills a grid of menu icons from MenuIconClass items. Each image is loaded by Picasso at the icon
 * view's layout size and tinted with one colour, and each label is set to a third of the given
 * screen width. The icon's content description holds the item's intent link. A click passes the
 * whole item view to MoreMenuClick, which reads the link from it.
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

public class MoreMenuGridAdapter extends RecyclerView.Adapter<MoreMenuGridAdapter.VerticalHolder> {

    private Context context;
    private ArrayList<MenuIconClass> more_menu_list;
    private MoreMenuClick moreMenuClick;
    private int screen_width;
    /**
     * Parsed by Color.parseColor on every bind, so it must be a form such as "#RRGGBB" or
     * "#AARRGGBB", or a colour name Color.parseColor accepts; otherwise binding throws
     * IllegalArgumentException.
     */
    private String color;

    public interface MoreMenuClick {
        void onMoreMenuItemClick(View view);
    }

    public void setOnMoreMenuItemClick(MoreMenuClick moreMenuItemClick) {
        this.moreMenuClick = moreMenuItemClick;
    }

    public MoreMenuGridAdapter(Context context, ArrayList<MenuIconClass> more_menu_list, int screen_width, String color) {
        this.more_menu_list = more_menu_list;
        this.context = context;
        this.screen_width = screen_width;
        this.color = color;
    }

    @NonNull
    @Override
    public VerticalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_menu, parent, false);
        return new VerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalHolder holder, int position) {
        MenuIconClass mic = more_menu_list.get(position);
        //auto set width
        Picasso.get()
                .load(mic.getImage_file())
                .resize(holder.imageView_icon.getLayoutParams().width, holder.imageView_icon.getLayoutParams().height)
                .centerInside()
                .into(holder.imageView_icon);
        ViewGroup.LayoutParams layoutParams = holder.textView_icon_menu.getLayoutParams();
        // For a width of 1080 px, each label gets 1080 / 3 = 360 px, so three cells fill a row;
        // Math.abs only changes a negative width.
        layoutParams.width = Math.abs(screen_width / 3);
        holder.textView_icon_menu.setLayoutParams(layoutParams);
        holder.textView_icon_menu.setText(mic.getText_value());
        // The tint is drawn over whatever image Picasso loads.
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
                // The row view is passed so the receiver can read the link from the icon's content
                // description.
                moreMenuClick.onMoreMenuItemClick(itemView);
            }
        }
    }
}
