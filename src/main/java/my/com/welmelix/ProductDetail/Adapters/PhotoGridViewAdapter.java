/*
 * Feeds a grid of product images to an AdapterView. Each cell is a black LinearLayout wrapping a
 * center-cropped ImageView, which Picasso fills from the image URL. Cells are built once and then
 * recycled through the ViewHolder kept in the view's tag. Every bind sets the click handler again,
 * so a tap opens ImageDialogViewHelper on the whole image list at that cell's position.
 */
package my.com.welmelix.ProductDetail.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;

public class PhotoGridViewAdapter extends BaseAdapter  {
    private Context mContext;
    private List<Image> mImages;

    public PhotoGridViewAdapter(Context context, List<Image> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so the third image has id 2.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewMain;
        ImageView imageView;
        LinearLayout linearLayout;
        ViewHolder viewHolder;

        // A null convertView means no recycled cell is available, so the views and their holder
        // are created here. Otherwise the holder stored in the tag is reused, and only the image
        // and the listener change.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            linearLayout = new LinearLayout(mContext);

            //creating imageView programmatically
            imageView = new ImageView(mContext);


            //setting layout parameters
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setBackgroundColor(Color.parseColor("#000000"));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(imageView);

            viewHolder.linearLayout = linearLayout;
            viewHolder.imageView = imageView;

            // This replaces the params set above with AbsListView ones, which the grid parent
            // expects. Every cell becomes 300 pixels tall while its width fills the column.
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));

            viewMain = linearLayout;

            //Keep the holder on the view so it can be reused
            viewMain.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewMain = convertView;
        }

        //place the image from the URL
        Picasso.get().load(mImages.get(position).getImageUrl()).into(viewHolder.imageView);

        // The listener is set on every bind, not only at creation, so a recycled cell opens the
        // dialog at its new position rather than the one it was first built for.
        viewHolder.linearLayout.setOnClickListener(v -> {
            // custom dialog
            ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,position);
            imageDialogViewHelper.show();
        });

        return viewMain;
    }

    public static final class ViewHolder {
        ImageView  imageView;
        LinearLayout linearLayout;
    }
}
