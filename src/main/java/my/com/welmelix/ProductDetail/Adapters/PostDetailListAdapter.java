/*
 * Renders a product post's detail list in a RecyclerView. Each content row shows one of the post's
 * main images with up to four sub-image thumbnails, a title, a price, a description and the
 * company website. Null list entries become header rows, and every other entry is the same post
 * object; onBindViewHolder uses the row position to pick the image, price and description. The
 * flat image list passed in holds the main images followed by the sub images, and every tap opens
 * ImageDialogViewHelper on that list at an index computed from the row or from the number of main
 * images.
 */
package my.com.welmelix.ProductDetail.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;
import my.com.welmelix.R;

public class PostDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<IPostDetail> mData;
    private ArrayList<Image> mImages;

    /**
     * Pixel size of the screen, used to size image loads. The main image is resized to full width
     * by a quarter of the height, and each thumbnail to a quarter of each.
     */
    private int screen_width, screen_height;

    /**
     * Reassigned on each bind to the row being bound, so it holds only the last bound item.
     */
    public IPostDetail data;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the two
     * methods must use the same values.
     */
    private final int LAYOUT_HEADER = 0;
    private final int LAYOUT_CONTENT = 1;

    public PostDetailListAdapter(Context context, ArrayList<IPostDetail> objects,
                                 ArrayList<Image> images, int screen_width, int screen_height) {
        mContext = context;
        mData = objects;
        mImages = images;
        this.screen_width = screen_width;
        this.screen_height = screen_height;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Header rows inflate the shared timeline layout and content rows inflate the detail row
        // layout. Both are inflated without attaching to the parent, because RecyclerView attaches
        // them itself.
        if (viewType == LAYOUT_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_common_layout, parent, false);
            holder = new HeaderViewHolder(view);
            return holder;
        }

        if (viewType == LAYOUT_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.post_detail_list_row, parent, false);
            holder = new DetailViewHolder(view);
            return holder;
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a header row and any non-null entry is a content row, so the list
        // chooses each row's layout by where it places nulls.
        if (mData.get(position) == null) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private IPostDetail getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        data = getItem(position);

        // Header holders keep their inflated content; only detail rows are filled in.
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = ((DetailViewHolder)holder);
            // The row position indexes the image list, the price list and the description list
            // alike; a row past the prices or descriptions (one from the content) shows none.
            Image image = data.getAllImageList().get(position);

            // Example: on a 1080 by 1920 screen, the main image is scaled to fit within 1080 by
            // 480, and centerInside keeps its aspect ratio.
            Picasso.get()
                    .load(image.getImageUrl())
                    .resize(screen_width,screen_height/4)
                    .centerInside()
                    .into(detailViewHolder.image);

            // The main image opens the dialog at the row position. This matches its index in
            // mImages because the main images come first in that list.
            detailViewHolder.image.setOnClickListener(v -> {
                // custom dialog
                ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,position);
                imageDialogViewHelper.show();
            });

            // With no sub images the whole thumbnail row is hidden. Otherwise each of the four
            // slots below is set visible or gone on its own, since a recycled holder may still
            // carry slots from an earlier row.
            if (data.getTotalSubImagesUrl() != null && data.getTotalSubImagesUrl().size() > 0){
                // Sub images follow the main images in mImages, so each thumbnail opens its own.
                final int firstPosition = data.getTotalImages().size();
                if (data.getTotalSubImagesUrl().size() > 0){
                    // Each thumbnail is fit within a quarter of the screen in both directions,
                    // which is 270 by 480 on a 1080 by 1920 screen.
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(0))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(detailViewHolder.firstSubImage);
                    detailViewHolder.firstSubImage.setVisibility(View.VISIBLE);

                    detailViewHolder.firstSubImage.setOnClickListener(v -> {
                        // custom dialog
                        ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,firstPosition);
                        imageDialogViewHelper.show();
                    });
                } else {
                    detailViewHolder.firstSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 1){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(1))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(detailViewHolder.secondSubImage);
                    detailViewHolder.secondSubImage.setVisibility(View.VISIBLE);
                    // Each slot's index is stored in its own final local, so the lambda captures a
                    // fixed value.
                    final int secondPosition = firstPosition + 1;
                    detailViewHolder.secondSubImage.setOnClickListener(v -> {
                        // custom dialog
                        ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,secondPosition);
                        imageDialogViewHelper.show();
                    });
                } else {
                    detailViewHolder.secondSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 2){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(2))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(detailViewHolder.thirdSubImage);
                    detailViewHolder.thirdSubImage.setVisibility(View.VISIBLE);
                    final int thirdPosition = firstPosition + 2;
                    detailViewHolder.thirdSubImage.setOnClickListener(v -> {
                        // custom dialog
                        ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,thirdPosition);
                        imageDialogViewHelper.show();
                    });
                } else {
                    detailViewHolder.thirdSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 3){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(3))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(detailViewHolder.fourthSubImage);
                    detailViewHolder.fourthSubImage.setVisibility(View.VISIBLE);
                    final int fourthPosition = firstPosition + 3;
                    detailViewHolder.fourthSubImage.setOnClickListener(v -> {
                        // custom dialog
                        ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,fourthPosition);
                        imageDialogViewHelper.show();
                    });
                } else {
                    detailViewHolder.fourthSubImage.setVisibility(View.GONE);
                }

                // Above four sub-images the overlay reads +(size - 3); with 6 sub-images it shows
                // "+3\nMore". It opens the dialog at the fourth sub image, like its thumbnail.
                if (data.getTotalSubImagesUrl().size() > 4){
                    detailViewHolder.more_sub_image_background.setVisibility(View.VISIBLE);
                    detailViewHolder.more_sub_image_text.setVisibility(View.VISIBLE);
                    detailViewHolder.more_sub_image_text.setText("+"+(data.getTotalSubImagesUrl().size() - 3)+"\nMore");
                    final int morePosition = firstPosition + 3;
                    detailViewHolder.more_sub_image_background.setOnClickListener(v -> {
                        // custom dialog
                        ImageDialogViewHelper imageDialogViewHelper =new ImageDialogViewHelper(mContext ,mImages ,morePosition);
                        imageDialogViewHelper.show();
                    });
                } else {
                    // Four or fewer sub-images hide the overlay and its text; the branch above shows
                    // both again.
                    detailViewHolder.more_sub_image_background.setVisibility(View.GONE);
                    detailViewHolder.more_sub_image_text.setVisibility(View.GONE);
                }

                detailViewHolder.subImageWrapper.setVisibility(View.VISIBLE);
            } else {
                detailViewHolder.subImageWrapper.setVisibility(View.GONE);
            }

            // The title is hidden when empty and shown again on a recycled holder that hid it;
            // price and description behave the same.
            if (image.getImageTitle().isEmpty()) {
                detailViewHolder.title.setVisibility(View.GONE);
            } else {
                detailViewHolder.title.setText(image.getImageTitle());
                detailViewHolder.title.setVisibility(View.VISIBLE);
            }

            // The price shows only when a price list exists, has an entry for this row, and that
            // entry is nonzero. Example: 12.5 prints as RM 12.50, formatted with the default
            // locale.
            if (data.getTotalProductPrices() == null){
                detailViewHolder.price.setVisibility(View.GONE);
            } else if (data.getTotalProductPrices().size() <= position){
                detailViewHolder.price.setVisibility(View.GONE);
            } else if (data.getTotalProductPrices().get(position) == 0){
                detailViewHolder.price.setVisibility(View.GONE);
            } else {
                detailViewHolder.price.setText("RM " + String.format("%.2f",data.getTotalProductPrices().get(position)));
                detailViewHolder.price.setVisibility(View.VISIBLE);
            }

            // The same three checks as the price apply: no list, no entry for this row, or an
            // empty string each hide the description.
            if (data.getTotalProductDescription() == null){
                detailViewHolder.description.setVisibility(View.GONE);
            } else if (data.getTotalProductDescription().size() <= position){
                detailViewHolder.description.setVisibility(View.GONE);
            } else if (data.getTotalProductDescription().get(position).isEmpty()){
                detailViewHolder.description.setVisibility(View.GONE);
            }else {
                detailViewHolder.description.setText(data.getTotalProductDescription().get(position));
                detailViewHolder.description.setVisibility(View.VISIBLE);
            }

            // The website comes from the company, not from the row, so every content row of a post
            // shows the same link or hides it.
            if (!data.getCompany().getWebsite().isEmpty()) {
                detailViewHolder.url.setText(data.getCompany().getWebsite());
                detailViewHolder.url.setOnClickListener(v -> {

                });
                detailViewHolder.url.setVisibility(View.VISIBLE);
            } else {
                detailViewHolder.url.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Holds the detail row's views, looked up once when the holder is created so that later binds
     * don't search the layout again.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView description;
        TextView whatsapp;
        TextView url;
        TableRow subImageWrapper;
        ImageView firstSubImage;
        ImageView secondSubImage;
        ImageView thirdSubImage;
        ImageView fourthSubImage;
        RelativeLayout more_sub_image_background;
        TextView more_sub_image_text;



        DetailViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            description = itemView.findViewById(R.id.detail);
            whatsapp = itemView.findViewById(R.id.mobile_wrapper);
            url = itemView.findViewById(R.id.url);
            subImageWrapper = itemView.findViewById(R.id.sub_image_wrapper);
            firstSubImage = itemView.findViewById(R.id.first_sub_image);
            secondSubImage = itemView.findViewById(R.id.second_sub_image);
            thirdSubImage = itemView.findViewById(R.id.third_sub_image);
            fourthSubImage = itemView.findViewById(R.id.fourth_sub_image);
            more_sub_image_background = itemView.findViewById(R.id.more_sub_image_background);
            more_sub_image_text = itemView.findViewById(R.id.more_sub_image_text);
        }
    }

    /**
     * Holds the logo and text views of the header layout.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;

        HeaderViewHolder(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
        }
    }


}
