/*
 * Turns a list of Post objects into a scrolling feed of company activity cards inside a
 * RecyclerView. getItemViewType maps each entry's getPostType value to a view-type code; for
 * products and photos the code also depends on the image count. onCreateViewHolder inflates one of
 * several shared layouts for that code. onBindViewHolder casts the entry, builds a bold headline
 * and an icon-prefixed time and reach line, and loads images with Picasso. getItemViewType and
 * onBindViewHolder write the same post fields, so binding re-reads them for its own position
 * first. A null entry is a loading footer, binding the last row asks OnLoadMoreListener for more
 * data once, and holders forward clicks to OnItemClickListener.
 */
package my.com.welmelix.FragmentActivity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Posts.AppPost;
import my.com.welmelix.Posts.CareerPost;
import my.com.welmelix.Posts.DownloadPost;
import my.com.welmelix.Posts.HomeBannerPost;
import my.com.welmelix.Posts.ManualPost;
import my.com.welmelix.Posts.NewsPost;
import my.com.welmelix.Posts.PhotoPost;
import my.com.welmelix.Posts.Post;
import my.com.welmelix.Posts.ProductPost;
import my.com.welmelix.Posts.ServicePost;
import my.com.welmelix.Posts.TopBannerPost;
import my.com.welmelix.Posts.VideoPost;
import my.com.welmelix.R;

/**
 * Uses RecyclerView.ViewHolder as its holder type because the feed mixes nine holder classes.
 * onBindViewHolder tells them apart with instanceof checks rather than by view type alone.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stores the caller's list itself, not a copy. Entries the caller adds or removes, including
     * null footer entries, are exactly what getItemCount and getItemViewType see. The caller must
     * still send the usual RecyclerView notify calls after changing it.
     */
    private ArrayList<Post> mArrayOfPost;

    /**
     * Supplies string resources, display metrics and the inner list's layout manager. It also
     * starts the download intent and shows the service toast, so it must stay valid while the feed
     * is on screen.
     */
    private Context mContext;

    /**
     * Screen width in pixels, supplied by the caller. Image tiles are requested at fractions of
     * it: a 1080-pixel width gives 540-pixel halves, 360-pixel thirds and 270-pixel quarter
     * thumbnails.
     */
    private int screen_width;

    //Listener
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Guards the load-more request. onBindViewHolder sets it to true just before calling
     * ScrollMore, and nothing in this class sets it back. The owner must reset it to false once
     * the next page has arrived, or no further request is made.
     */
    public boolean loading_status = false;
    /**
     * May stay null. Every holder's onClick checks it before forwarding, so clicks are dropped
     * silently until setOnClickItemListener is called.
     */
    private OnItemClickListener onItemClickListener;

    //ProductPost Type
    private static final int POST_PRODUCT_AMT_ONE = 1;
    /**
     * Product codes 1 to 6 are contiguous, and onBindViewHolder tests them as the range
     * POST_PRODUCT_AMT_ONE to POST_PRODUCT_AMT_SIX. A new code inserted between them would be read
     * as a product.
     */
    private static final int POST_PRODUCT_AMT_TWO = 2;
    private static final int POST_PRODUCT_AMT_THREE = 3;
    private static final int POST_PRODUCT_AMT_FOUR = 4;
    private static final int POST_PRODUCT_AMT_FIVE = 5;
    private static final int POST_PRODUCT_AMT_SIX = 6;

    //PhotoPost Type
    private static final int POST_PHOTO_AMT_ONE = 7;
    /**
     * Photo codes 7 to 12 follow the product codes directly. Checks such as "below
     * POST_PHOTO_AMT_ONE" mean product and "1 to 12" means product or photo, so both ranges depend
     * on this ordering.
     */
    private static final int POST_PHOTO_AMT_TWO = 8;
    private static final int POST_PHOTO_AMT_THREE = 9;
    private static final int POST_PHOTO_AMT_FOUR = 10;
    private static final int POST_PHOTO_AMT_FIVE = 11;
    private static final int POST_PHOTO_AMT_SIX = 12;

    //NewsPost Type
    private static final int POST_NEWS = 13;

    //ServicePost Type
    private static final int POST_SINGLE_SERVICE = 14;
    /**
     * The two service codes are adjacent, so the re-cast chain in onBindViewHolder can treat 14
     * and 15 as one range for servicePost.
     */
    private static final int POST_MULTIPLE_SERVICE = 15;

    //VideosPost Type
    private static final int POST_VIDEOS = 16;

    //DownloadPost Type
    private static final int POST_DOWNLOAD = 17;

    //Career Type
    private static final int POST_JOB_VACANCY = 18;

    //Home Banner Type
    private static final int POST_HOME_BANNER_POST = 19;

    //Top Banner Type
    private static final int POST_TOP_BANNER_POST = 20;

    //APP Place Type
    private static final int POST_APP = 21;

    //ManualPost Type
    private static final int POST_MANUAL = 22;

    /**
     * Loaded once per adapter. Every icon span that onConvertIconInText creates reuses this
     * typeface.
     */
    private Typeface typefaceFa;

    /**
     * screen_width must be in pixels, because it is passed straight to Picasso's resize for image
     * tiles.
     */
    public TimeLineAdapter(Context mContext, ArrayList<Post> mArrayOfPost, int screen_width){
        this.mContext = mContext;
        this.screen_width = screen_width;
        this.mArrayOfPost = mArrayOfPost;
        this.typefaceFa = FontManager.getTypeface(mContext, "fontawesome-webfont.ttf");
    }

    /**
     * The listener is called from onBindViewHolder when the last position is bound and
     * loading_status is still false.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holders read this field at click time, so the listener can be set or replaced after holders
     * already exist.
     */
    public void setOnClickItemListener(OnItemClickListener onClickItemListener){
        this.onItemClickListener = onClickItemListener;
    }

    //Define Post Row Data
    private ProductPost proPost;
    /**
     * These fields hold the post cast for the row being bound. getItemViewType also writes
     * proPost, photoPost and servicePost for whatever position it is asked about. Their values
     * therefore hold only right after onBindViewHolder has re-assigned them for its own position.
     */
    private PhotoPost photoPost;
    private NewsPost newsPost;
    private ServicePost servicePost;
    private VideoPost videoPost;
    private DownloadPost downloadPost;
    private CareerPost careerPost;
    private HomeBannerPost homeBannerPost;
    private TopBannerPost topBannerPost;
    private ManualPost manualPost;
    private AppPost appPost;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every case assigns vh, so the null start value is never returned.
        RecyclerView.ViewHolder vh = null;

        // Inflates with the parent's context and attachToRoot false, so RecyclerView attaches the
        // row itself and the layout's root parameters are kept.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View viewAmount;

        // Several codes share one layout. Two- to six-image products and photos use the same grid
        // layouts, downloads reuse the multi-service list, and every single-image or text-led type
        // shares product_photo_one_item.
        switch(viewType){

            // Products and photos with the same image count get the same holder class.
            // onBindViewHolder then tells them apart by view type.
            case POST_PRODUCT_AMT_TWO:
            case POST_PHOTO_AMT_TWO:
                //Inflate two product images
                viewAmount = inflater.inflate(R.layout.product_photo_two_item, parent, false);
                vh = new ImageTwoItem(viewAmount);
                break;
            case POST_PRODUCT_AMT_THREE:
            case POST_PHOTO_AMT_THREE:
                //Inflate three product images
                viewAmount = inflater.inflate(R.layout.product_photo_three_item, parent, false);
                vh = new ImageThreeItem(viewAmount);
                break;
            case POST_PRODUCT_AMT_FOUR:
            case POST_PHOTO_AMT_FOUR:
                //Inflate four product images
                viewAmount = inflater.inflate(R.layout.product_photo_four_item, parent, false);
                vh = new ImageFourItem(viewAmount);
                break;
            case POST_PRODUCT_AMT_FIVE:
            case POST_PHOTO_AMT_FIVE:
                //Inflate five product images
                viewAmount = inflater.inflate(R.layout.product_photo_five_item, parent, false);
                vh = new ImageFiveItem(viewAmount);
                break;
            case POST_PRODUCT_AMT_SIX:
            case POST_PHOTO_AMT_SIX:
                //Inflate six more product images
                viewAmount = inflater.inflate(R.layout.product_photo_six_item, parent, false);
                vh = new ImageSixItem(viewAmount);
                break;
            // Download rows reuse the multi-service layout and holder. The holder's inner adapter
            // is given link data instead of service names.
            case POST_MULTIPLE_SERVICE:
            case POST_DOWNLOAD:
                //Inflate Service
                viewAmount = inflater.inflate(R.layout.layout_multiple_services, parent, false);
                vh = new ServiceMultiItemHolder(viewAmount);
                break;
            // Job posts have their own layout with title, specification and location rows.
            case POST_JOB_VACANCY:
                viewAmount = inflater.inflate(R.layout.job_item_view, parent, false);
                vh = new JobViewHolder(viewAmount);
                break;
            // App posts have their own layout with an app logo, a description and a store button.
            case POST_APP:
                viewAmount = inflater.inflate(R.layout.post_app_publish, parent, false);
                vh = new AppPlacePostHolder(viewAmount);
                break;
            // Every type listed here binds through ImageOneItem, which hides the views its post
            // type does not fill.
            case POST_PRODUCT_AMT_ONE:
            case POST_PHOTO_AMT_ONE:
            case POST_NEWS:
            case POST_SINGLE_SERVICE:
            case POST_VIDEOS:
            case POST_HOME_BANNER_POST:
            case POST_TOP_BANNER_POST:
            case POST_MANUAL:
                //Inflate One product images
                viewAmount = inflater.inflate(R.layout.product_photo_one_item, parent, false);
                vh = new ImageOneItem(viewAmount);
                break;
            // Reached for code 0, used for null entries, and for -1. getItemViewType returns -1
            // for any post type it does not map, such as 8, 9 or 11, so those rows also show the
            // progress footer.
            default:
                //Inflate Load More
                viewAmount = inflater.inflate(R.layout.progress_bar_load, parent, false);
                vh = new LoadingFooterHolder(viewAmount);
                break;
        }

        // The holder class chosen here decides which instanceof branch of onBindViewHolder fills
        // the row.
        return vh;
    }

    /**
     * Binds by holder class first and by view type second, because one holder class serves several
     * codes. It also fires the load-more request when the last position is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Null entries are footers with nothing to bind. The load-more check at the end still runs
        // for them.
        if (getItem(position) != null) {

            // Re-casts the entry into its typed field for this position. getItemViewType also
            // writes some of these fields as a side effect, and RecyclerView may have called it
            // for other positions since. The branches below are only correct after this chain has
            // run.
            if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) <= POST_PRODUCT_AMT_SIX){
                proPost = (ProductPost) getItem(position);
            }else if(getItemViewType(position) >= POST_PHOTO_AMT_ONE && getItemViewType(position) <= POST_PHOTO_AMT_SIX){
                photoPost = (PhotoPost) getItem(position);
            }else if(getItemViewType(position) == POST_NEWS){
                newsPost = (NewsPost) getItem(position);
            }else if(getItemViewType(position) >= POST_SINGLE_SERVICE && getItemViewType(position) <= POST_MULTIPLE_SERVICE){
                servicePost = (ServicePost) getItem(position);
            }else if(getItemViewType(position) == POST_VIDEOS){
                videoPost = (VideoPost) getItem(position);
            }else if(getItemViewType(position) == POST_DOWNLOAD){
                downloadPost = (DownloadPost) getItem(position);
            }else if(getItemViewType(position) == POST_JOB_VACANCY){
                careerPost = (CareerPost) getItem(position);
            }else if(getItemViewType(position) == POST_HOME_BANNER_POST){
                homeBannerPost = (HomeBannerPost) getItem(position);
            }else if(getItemViewType(position) == POST_TOP_BANNER_POST){
                topBannerPost = (TopBannerPost) getItem(position);
            }else if(getItemViewType(position) == POST_APP){
                appPost = (AppPost) getItem(position);
            }else if(getItemViewType(position) == POST_MANUAL){
                manualPost = (ManualPost) getItem(position);
            }

            // Trailing icon for every card's time line. Only its first character is drawn with the
            // icon font.
            SpannableString iconCU = onConvertIconInText(mContext.getResources().getString(R.string.fa_cube));

            // Covers single-image products and photos, news, single services, videos, home and top
            // banners, and manual posts. It is the only branch with title, price, description,
            // link and sub-image rows.
            if(viewHolder instanceof ImageOneItem){

                ImageOneItem holder = (ImageOneItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                // Every string starts empty. Types that never set a field reach the emptiness
                // checks below with "" and hide the matching view.
                String company_profile_image_url = "";
                String logo_url = "";
                String first_image_url = "";
                String second_image_url = "";
                String third_image_url = "";
                String fourth_image_url = "";
                // Stays 0 unless a product has more than four sub-images. In that case the
                // overflow label is shown over the fourth thumbnail.
                int moreCount = 0;

                // Title, description and link stay empty for banner types, so those three rows
                // collapse on banner cards.
                String Post_Title = "";
                String Post_Desc = "";
                String url_web = "";

                // Holds either a plain concatenation or the result of onSetActivityLog. Both keep
                // the bold spans of their parts.
                CharSequence activityInfluence;

                // Product branch. It reads proPost, which the re-cast chain above has just set for
                // this position.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) <= POST_PRODUCT_AMT_SIX){
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    // The count comes from getTotalImages, so a product post with 3 images reads
                    // "3 product(s)".
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    // The time and reach lines start with an icon glyph from resources.
                    // onConvertIconInText draws only that first character in the icon font.
                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    // An exact "Uncategorised" category gives the plain "X posted N product(s)"
                    // headline. Any other category goes through onSetActivityLog, which appends "
                    // on <category>" unless the category is blank.
                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    // Despite the variable name, this is the product's first image from
                    // getAllImageList. The company logo comes separately from getLOGO_LINK on the
                    // next line.
                    company_profile_image_url = onImageDataWrite(proPost, 0);
                    // The logo is loaded below without an emptiness check, unlike the main photo.
                    logo_url = proPost.getLOGO_LINK();

                    // The nested checks collect up to four sub-image URLs in order. With 6
                    // sub-images, URLs 0 to 3 are taken and moreCount becomes 3.
                    if(proPost.getSubImages() != null && proPost.getSubImages().size() > 0){
                        if(proPost.getTotalSubImages().size() >= 1){
                            first_image_url = proPost.getTotalSubImagesUrl().get(0);

                            if(proPost.getTotalSubImages().size() >= 2){
                                second_image_url = proPost.getTotalSubImagesUrl().get(1);

                                if(proPost.getTotalSubImages().size() >= 3){
                                    third_image_url = proPost.getTotalSubImagesUrl().get(2);

                                    if(proPost.getTotalSubImages().size() >= 4){
                                        fourth_image_url = proPost.getTotalSubImagesUrl().get(3);
                                        if(proPost.getTotalSubImages().size() > 4){
                                            // The count is size minus three, not minus four,
                                            // because the dimmed fourth thumbnail counts among the
                                            // hidden ones. For example, 5 sub-images give "+ 2
                                            // More".
                                            moreCount = proPost.getTotalSubImages().size() - 3;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Uses only the first product title and assumes the title list has at least
                    // one entry.
                    Post_Title = proPost.getProductTitle().get(0);
                    Post_Desc = proPost.getContent().getDescr();
                    url_web = proPost.getCompany().getWebsite();

                    // A price is shown only when the price list is non-empty and its first value
                    // is not exactly zero. 12.5 is shown as "RM 12.50", while 0 hides the view.
                    if(proPost.getTotalProductPrices().size() > 0 && proPost.getTotalProductPrices().get(0) != 0.00){
                        // Two decimals come from the "%.2f" pattern, with the "RM " prefix written
                        // literally.
                        holder.textView_product_price.setText(String.format("RM %.2f", proPost.getTotalProductPrices().get(0)));
                        holder.textView_product_price.setVisibility(View.VISIBLE);
                    }else{
                        holder.textView_product_price.setVisibility(View.GONE);
                    }

                }else if(getItemViewType(position) >= POST_PHOTO_AMT_ONE && getItemViewType(position) <= POST_PHOTO_AMT_SIX){

                    // Photo posts use the post title both as the headline category and as the card
                    // title. Post_Desc stays empty, so the description row is hidden.
                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    // A photo post's category test reads getTitle, while product posts read their
                    // content category.
                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = onImageDataWrite(photoPost, 0);
                    logo_url = photoPost.getLOGO_LINK();

                    // The same title that may appear as the headline's category is also shown in
                    // the title row.
                    Post_Title = photoPost.getTitle();
                    // The link row shows the company website with the photo album query appended.
                    // For example, a site "abc.com" shows "abc.com/index.php?ws=photoalbum".
                    url_web = photoPost.getCompany().getWebsite() + "/index.php?ws=photoalbum";

                }else if(getItemViewType(position) == POST_NEWS){

                    // News cards follow the same headline pattern. The count is followed by "
                    // news", e.g. "1 news".
                    companyName = onConvertStringValue(newsPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(newsPost.getTotalImages().size() + " news");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ newsPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + newsPost.getVisit() + " Reach - ");

                    if(newsPost.getContent().getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(newsPost.getContent().getTitle()), companyName, activity_type
                        );
                    }

                    // The news overload of onImageDataWrite takes entry 0 of getAllImageList, so a
                    // news post needs at least one image.
                    company_profile_image_url = onImageDataWrite(newsPost);
                    logo_url = newsPost.getLOGO_LINK();

                    Post_Title = newsPost.getContent().getTitle();
                    // Whitespace-only descriptions collapse to empty. Other descriptions are kept
                    // untrimmed and parsed as HTML further down.
                    Post_Desc = newsPost.getContent().getDescription().trim().isEmpty() ? "" : newsPost.getContent().getDescription();
                    url_web = newsPost.getCompany().getWebsite();

                }else if(getItemViewType(position) == POST_SINGLE_SERVICE){
                    // Only single-service rows reach this branch. getItemViewType sends a service
                    // to the multi layout when its image is blank and its image list is non-empty.
                    companyName = onConvertStringValue(servicePost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(servicePost.getTotalImages().size() + " service(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ servicePost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + servicePost.getVisit() + " Reach - ");

                    // The "Uncategorised" test reads the content title, while the category text
                    // passed to onSetActivityLog comes from servicePost.getTitle().
                    if(servicePost.getContent().getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(servicePost.getTitle()), companyName, activity_type
                        );
                    }

                    // A blank image leaves the URL empty. The large photo is then hidden instead
                    // of being loaded.
                    if(servicePost.getImage().trim().isEmpty()){
                        company_profile_image_url = "";
                    }else{
                        company_profile_image_url = onImageDataWrite(servicePost);
                    }

                    // The logo comes from getLOGO_LINK, the same source every other branch uses.
                    logo_url = servicePost.getLOGO_LINK();

                    Post_Title = servicePost.getContent().getTitle();
                    Post_Desc = servicePost.getContent().getDescr().trim().isEmpty() ? "" : servicePost.getContent().getDescr();
                    url_web = servicePost.getCompany().getWebsite();

                }else if(getItemViewType(position) == POST_VIDEOS){

                    // The headline always says "a video", whatever the post holds.
                    companyName = onConvertStringValue(videoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue("a video");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ videoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + videoPost.getVisit() + " Reach - ");

                    // Videos use the post title as the category, while the card title comes from
                    // getVideoTitle.
                    if(videoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(videoPost.getTitle()), companyName, activity_type
                        );
                    }

                    // onImageDataWrite fills the video id into the thumbnail link template to
                    // build the thumbnail URL.
                    company_profile_image_url = onImageDataWrite(videoPost);
                    logo_url = videoPost.getLOGO_LINK();

                    // Post_Desc stays empty for videos, so only title, thumbnail and link rows are
                    // shown.
                    Post_Title = videoPost.getVideoTitle();
                    url_web = "https://www.youtube.com/watch?v=" + videoPost.getVideoUrl();

                }else if(getItemViewType(position) == POST_HOME_BANNER_POST){

                    // Banner cards set no title, description or link, so those rows stay hidden.
                    // The headline says "Updated" and never includes a category.
                    companyName = onConvertStringValue(homeBannerPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue("Company Profile - Home Banner");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ homeBannerPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + homeBannerPost.getVisit() + " Reach - ");

                    // No "Uncategorised" check here; the headline is fixed to company, " Updated
                    // ", and the banner kind.
                    activityInfluence = TextUtils.concat(companyName, " Updated ", activity_type);

                    // Builds the banner URL by putting the post's image name into the home banner
                    // link template.
                    company_profile_image_url = onImageDataWrite(homeBannerPost);
                    logo_url = homeBannerPost.getLOGO_LINK();

                }else if(getItemViewType(position) != POST_MANUAL){

                    // Only top banner and manual codes reach this point in the ImageOneItem
                    // branch, so any code other than POST_MANUAL here is a top banner.
                    companyName = onConvertStringValue(topBannerPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue("Company Profile - Topbar Banner");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ topBannerPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + topBannerPost.getVisit() + " Reach - ");

                    // Same fixed headline as the home banner. Only the activity text differs:
                    // "Topbar Banner".
                    activityInfluence = TextUtils.concat(companyName, " Updated ", activity_type);

                    company_profile_image_url = onImageDataWrite(topBannerPost);
                    logo_url = topBannerPost.getLOGO_LINK();

                }else{

                    // Manual posts are the last case in this branch. They fill title, description
                    // and website like product posts.
                    companyName = onConvertStringValue(manualPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(" a new post");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ manualPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + manualPost.getVisit() + " Reach - ");

                    // Manual posts use " added " instead of " posted " and no category.
                    activityInfluence = TextUtils.concat(companyName, " added ", activity_type);

                    // Takes the first entry of getTotalImages, or an empty string when that list
                    // is null or empty. In the empty case the photo is hidden.
                    company_profile_image_url = onImageDataWrite(manualPost);
                    logo_url = manualPost.getLOGO_LINK();

                    Post_Title = manualPost.getTitle();
                    Post_Desc = manualPost.getDescription();
                    url_web = manualPost.getCompany().getWebsite();

                }


                // The time line reads clock icon, time, eye icon, reach count, then the cube icon.
                // Each icon is the first character of its own SpannableString.
                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                // Set on every bind, so a recycled holder never keeps another row's time line.
                holder.textView_time_info.setText(timeInflu);

                // The headline keeps the bold black spans from onConvertStringValue on the
                // company, item and category parts.
                holder.textView_activity.setText(activityInfluence);
                // Stores the numeric view type in the content description, e.g. "14" for a single
                // service. Anything holding only the view can read it back.
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                // The big photo's URL is kept in its content description. It is empty when the
                // photo is hidden.
                holder.imageView_1st_photo.setContentDescription(company_profile_image_url);
                // Sizes the logo to the view's declared layout width and height. Picasso rejects
                // negative sizes, so the logo view needs fixed dimensions in the layout rather
                // than match_parent or wrap_content.
                Picasso.get().load(logo_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);


                // Checking for an empty path first keeps it away from Picasso, which rejects empty
                // paths. It also hides the photo for services without an image and for manual
                // posts with no images.
                if(company_profile_image_url.trim().isEmpty()){
                    holder.imageView_1st_photo.setVisibility(View.GONE);
                }else{
                    holder.imageView_1st_photo.setVisibility(View.VISIBLE);
                    // The height is a fifth of the screen height. On a 2400-pixel-tall display the
                    // image is fitted inside screen_width by 480 pixels, keeping its aspect ratio.
                    Picasso.get().load(company_profile_image_url).resize(screen_width, mContext.getResources().getDisplayMetrics().heightPixels / 5).centerInside().into(holder.imageView_1st_photo);
                }

                // Visibility is set in both branches because a recycled holder keeps the previous
                // row's state.
                if(Post_Title.trim().isEmpty()){
                    holder.textView_post_title.setVisibility(View.GONE);
                }else{
                    holder.textView_post_title.setVisibility(View.VISIBLE);
                    holder.textView_post_title.setText(Post_Title);
                }

                // Descriptions are checked after trimming, so a description of only spaces hides
                // the row.
                if(Post_Desc.trim().isEmpty()){
                    holder.textView_post_desc.setVisibility(View.GONE);
                }else{
                    holder.textView_post_desc.setVisibility(View.VISIBLE);
                    // Html.fromHtml takes a flags argument from API 24 on, and both paths use the
                    // legacy mode. toString drops every span, so tags are stripped to plain text
                    // rather than shown with styling.
                    if(Build.VERSION.SDK_INT < 24){
                        holder.textView_post_desc.setText(Html.fromHtml(Post_Desc).toString());
                    }else{
                        holder.textView_post_desc.setText(Html.fromHtml(Post_Desc, Html.FROM_HTML_MODE_LEGACY).toString());
                    }

                }

                // The link row is plain text. A tap on it goes to onItemActivityClick through the
                // holder, not to the URL itself.
                if(url_web.trim().isEmpty()){
                    holder.textView_url_string.setVisibility(View.GONE);
                }else{
                    holder.textView_url_string.setVisibility(View.VISIBLE);
                    holder.textView_url_string.setText(url_web);
                }

                // The range 1 to 12 covers products and photos. Photos never set the sub-image
                // URLs, so for them the sub-image strip and the second, third and fourth slots end
                // up hidden.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) <= POST_PHOTO_AMT_SIX){
                    // The whole strip depends on the first URL. Without it the strip is hidden
                    // even if later slots hold values.
                    if(!first_image_url.trim().isEmpty()){
                        holder.layout_sub_images.setVisibility(View.VISIBLE);
                        holder.imageView_sub_one.setVisibility(View.VISIBLE);
                        // Each thumbnail is a quarter of the screen width, e.g. 270 pixels on a
                        // 1080-pixel screen, at the view's declared height.
                        Picasso.get().load(first_image_url).resize(screen_width/4, holder.imageView_sub_one.getLayoutParams().height).centerInside().into(holder.imageView_sub_one);
                    }else{
                        holder.layout_sub_images.setVisibility(View.GONE);
                    }

                    // The second and third slots show or hide on their own, so a product with two
                    // sub-images shows two thumbnails.
                    if(!second_image_url.trim().isEmpty()){
                        holder.imageView_sub_two.setVisibility(View.VISIBLE);
                        Picasso.get().load(second_image_url).resize(screen_width/4, holder.imageView_sub_two.getLayoutParams().height).centerInside().into(holder.imageView_sub_two);
                    }else{
                        holder.imageView_sub_two.setVisibility(View.GONE);
                    }

                    if(!third_image_url.trim().isEmpty()){
                        holder.imageView_sub_three.setVisibility(View.VISIBLE);
                        Picasso.get().load(third_image_url).resize(screen_width/4, holder.imageView_sub_three.getLayoutParams().height).centerInside().into(holder.imageView_sub_three);
                    }else{
                        holder.imageView_sub_three.setVisibility(View.GONE);
                    }

                    // The fourth slot sits inside its own container, layout_sub_img_4, which holds
                    // the thumbnail and the overflow label and is shown or hidden as one.
                    if(!fourth_image_url.trim().isEmpty()){
                        holder.layout_sub_img_4.setVisibility(View.VISIBLE);
                        Picasso.get().load(fourth_image_url).resize(screen_width/4, holder.imageView_sub_four.getLayoutParams().height).centerInside().into(holder.imageView_sub_four);
                        // Alpha is reset to 1 on the branch without overflow because a recycled
                        // holder keeps whatever alpha the previous row set.
                        if(moreCount > 0){
                            holder.textView_sub_more_amount.setVisibility(View.VISIBLE);
                            holder.imageView_sub_four.setAlpha(0.3f);
                            holder.textView_sub_more_amount.setText("+ " + moreCount + "\nMore");
                        }else{
                            holder.textView_sub_more_amount.setVisibility(View.GONE);
                            holder.imageView_sub_four.setAlpha(1.0f);
                        }
                    }else{
                        holder.layout_sub_img_4.setVisibility(View.GONE);
                    }

                }

            }else if(viewHolder instanceof ImageTwoItem){

                // Shared by two-image products and photos. Only the product side shows
                // item_list_name with the description.
                ImageTwoItem holder = (ImageTwoItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                CharSequence activityInfluence;

                // All URLs start empty. Both branches below overwrite them before any load.
                String company_profile_image_url, first_url, second_url;
                company_profile_image_url = first_url = second_url = "";

                // Product codes are exactly those below POST_PHOTO_AMT_ONE. Anything else reaching
                // this holder is the two-image photo code.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) < POST_PHOTO_AMT_ONE){
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    // Here company_profile_image_url holds the logo, unlike the single-image
                    // branch, where it held the first photo.
                    company_profile_image_url = proPost.getLOGO_LINK();

                    // Indexes 0 and 1 are read directly, so getAllImageList must hold at least two
                    // entries for a post given this code.
                    first_url = onImageDataWrite(proPost, 0);
                    second_url = onImageDataWrite(proPost, 1);
                    // item_list_name is set visible or gone on every bind because holders are
                    // reused across product and photo rows.
                    holder.item_list_name.setVisibility(View.VISIBLE);
                    holder.item_list_name.setText(proPost.getContent().getDescr());


                }else{
                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    // Photo posts also take their logo from getLOGO_LINK.
                    company_profile_image_url = photoPost.getLOGO_LINK();

                    // Photos read the same first two positions of getAllImageList as products.
                    first_url = onImageDataWrite(photoPost, 0);
                    second_url = onImageDataWrite(photoPost, 1);
                    // Hiding the description row keeps a recycled product holder from showing its
                    // old text on a photo row.
                    holder.item_list_name.setVisibility(View.GONE);

                }

                // The logo is sized from the view's declared dimensions, the same way as in the
                // single-image branch.
                Picasso.get().load(company_profile_image_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);


                // Builds the same time, reach and cube line as every other card.
                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                // The numeric view type goes into the content description here too, so product and
                // photo rows sharing this holder can be told apart.
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                // Each grid photo keeps its own URL in its content description, which the click
                // callbacks could read back from the views.
                holder.imageView_1st_photo.setContentDescription(first_url);
                holder.imageView_2nd_photo.setContentDescription(second_url);

                // Both photos are requested at half the screen width and each view's declared
                // height, e.g. 540 pixels wide on a 1080-pixel screen.
                Picasso.get().load(first_url).resize(screen_width/2,
                        holder.imageView_1st_photo.getLayoutParams().height).centerInside().into(holder.imageView_1st_photo);

                Picasso.get().load(second_url).resize(screen_width/2,
                        holder.imageView_2nd_photo.getLayoutParams().height).centerInside().into(holder.imageView_2nd_photo);

            }else if(viewHolder instanceof ImageThreeItem){

                // Shared by three-image products and photos. It uses the same product-or-photo
                // split as the two-image branch.
                ImageThreeItem holder = (ImageThreeItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                CharSequence activityInfluence;

                String company_profile_image_url, first_url, second_url, third_url;
                company_profile_image_url = first_url = second_url = third_url = "";

                // As above, codes under POST_PHOTO_AMT_ONE are products. The only other code
                // reaching this holder is the three-image photo code.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    // This branch also loads the logo into the logo slot rather than using it for
                    // the first photo.
                    company_profile_image_url = proPost.getLOGO_LINK();

                    // Reads indexes 0 to 2 directly, so at least three images are needed.
                    first_url = onImageDataWrite(proPost, 0);
                    second_url = onImageDataWrite(proPost, 1);
                    third_url = onImageDataWrite(proPost, 2);

                    // The product description is shown under the grid. Photo rows hide this view.
                    holder.item_list_name.setVisibility(View.VISIBLE);
                    holder.item_list_name.setText(proPost.getContent().getDescr());

                }else{

                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = photoPost.getLOGO_LINK();

                    first_url = onImageDataWrite(photoPost, 0);
                    second_url = onImageDataWrite(photoPost, 1);
                    third_url = onImageDataWrite(photoPost, 2);

                    holder.item_list_name.setVisibility(View.GONE);

                }

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                // Each photo's URL is stored in its content description, in the same order as the
                // onItemNthImgClick callbacks.
                holder.imageView_1st_photo.setContentDescription(first_url);
                holder.imageView_2nd_photo.setContentDescription(second_url);
                holder.imageView_3rd_photo.setContentDescription(third_url);

                // The logo load comes after the content descriptions here. Order does not matter
                // because Picasso loads asynchronously.
                Picasso.get().load(company_profile_image_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // The first photo is fitted to the full screen width and the other two to half of
                // it: 1080, 540 and 540 pixels on a 1080-pixel screen.
                Picasso.get().load(first_url).resize(screen_width, holder.imageView_1st_photo.getLayoutParams().height).centerInside().into(holder.imageView_1st_photo);
                Picasso.get().load(second_url).resize(screen_width/2, holder.imageView_2nd_photo.getLayoutParams().height).centerInside().into(holder.imageView_2nd_photo);
                Picasso.get().load(third_url).resize(screen_width/2, holder.imageView_3rd_photo.getLayoutParams().height).centerInside().into(holder.imageView_3rd_photo);

            }

            else if(viewHolder instanceof ImageFourItem){

                // Shared by four-image products and photos. It needs indexes 0 to 3 of
                // getAllImageList.
                ImageFourItem holder = (ImageFourItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                CharSequence activityInfluence;

                String company_profile_image_url, first_url, second_url, third_url, fourth_url;
                company_profile_image_url = first_url = second_url = third_url = fourth_url = "";

                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    // The logo comes from getLOGO_LINK, as in the other grid branches.
                    company_profile_image_url = proPost.getLOGO_LINK();

                    first_url = onImageDataWrite(proPost, 0);
                    second_url = onImageDataWrite(proPost, 1);
                    third_url = onImageDataWrite(proPost, 2);
                    fourth_url = onImageDataWrite(proPost, 3);

                    holder.item_list_name.setVisibility(View.VISIBLE);
                    holder.item_list_name.setText(proPost.getContent().getDescr());

                }else{

                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = photoPost.getLOGO_LINK();

                    first_url = onImageDataWrite(photoPost, 0);
                    second_url = onImageDataWrite(photoPost, 1);
                    third_url = onImageDataWrite(photoPost, 2);
                    fourth_url = onImageDataWrite(photoPost, 3);

                    holder.item_list_name.setVisibility(View.GONE);

                }

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                holder.imageView_1st_photo.setContentDescription(first_url);
                holder.imageView_2nd_photo.setContentDescription(second_url);
                holder.imageView_3rd_photo.setContentDescription(third_url);
                holder.imageView_4th_photo.setContentDescription(fourth_url);

                Picasso.get().load(company_profile_image_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // All four photos are requested at full screen width. centerInside scales each
                // down to fit its view's declared height without cropping.
                Picasso.get().load(first_url).resize(screen_width, holder.imageView_1st_photo.getLayoutParams().height).centerInside().into(holder.imageView_1st_photo);
                Picasso.get().load(second_url).resize(screen_width, holder.imageView_2nd_photo.getLayoutParams().height).centerInside().into(holder.imageView_2nd_photo);
                Picasso.get().load(third_url).resize(screen_width, holder.imageView_3rd_photo.getLayoutParams().height).centerInside().into(holder.imageView_3rd_photo);
                Picasso.get().load(fourth_url).resize(screen_width, holder.imageView_4th_photo.getLayoutParams().height).centerInside().into(holder.imageView_4th_photo);

            }

            else if(viewHolder instanceof ImageFiveItem){

                // Shared by five-image products and photos. It needs indexes 0 to 4 of
                // getAllImageList.
                ImageFiveItem holder = (ImageFiveItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                CharSequence activityInfluence;

                // All six strings start empty and are then set by whichever branch runs.
                String company_profile_image_url, first_url, second_url, third_url, fourth_url, fifth_url;
                company_profile_image_url = first_url = second_url = third_url = fourth_url = fifth_url = "";

                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = proPost.getLOGO_LINK();

                    first_url = onImageDataWrite(proPost, 0);
                    second_url = onImageDataWrite(proPost, 1);
                    third_url = onImageDataWrite(proPost, 2);
                    fourth_url = onImageDataWrite(proPost, 3);
                    fifth_url = onImageDataWrite(proPost, 4);

                    holder.item_list_name.setVisibility(View.VISIBLE);
                    holder.item_list_name.setText(proPost.getContent().getDescr());

                }else{

                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = photoPost.getLOGO_LINK();

                    first_url = onImageDataWrite(photoPost, 0);
                    second_url = onImageDataWrite(photoPost, 1);
                    third_url = onImageDataWrite(photoPost, 2);
                    fourth_url = onImageDataWrite(photoPost, 3);
                    fifth_url = onImageDataWrite(photoPost, 4);

                    holder.item_list_name.setVisibility(View.GONE);
                }

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                holder.imageView_1st_photo.setContentDescription(first_url);
                holder.imageView_2nd_photo.setContentDescription(second_url);
                holder.imageView_3rd_photo.setContentDescription(third_url);
                holder.imageView_4th_photo.setContentDescription(fourth_url);
                holder.imageView_5th_photo.setContentDescription(fifth_url);

                Picasso.get().load(company_profile_image_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // The first two photos are fitted to half the width and the last three to a third:
                // 540 and 360 pixels on a 1080-pixel screen.
                Picasso.get().load(first_url).resize(screen_width/2, holder.imageView_1st_photo.getLayoutParams().height).centerInside().into(holder.imageView_1st_photo);
                Picasso.get().load(second_url).resize(screen_width/2, holder.imageView_2nd_photo.getLayoutParams().height).centerInside().into(holder.imageView_2nd_photo);
                Picasso.get().load(third_url).resize(screen_width/3, holder.imageView_3rd_photo.getLayoutParams().height).centerInside().into(holder.imageView_3rd_photo);
                Picasso.get().load(fourth_url).resize(screen_width/3, holder.imageView_4th_photo.getLayoutParams().height).centerInside().into(holder.imageView_4th_photo);
                // The fifth photo's height is taken from the fourth photo's view rather than its
                // own.
                Picasso.get().load(fifth_url).resize(screen_width/3, holder.imageView_4th_photo.getLayoutParams().height).centerInside().into(holder.imageView_5th_photo);

            }else if(viewHolder instanceof ImageSixItem){

                // Serves products and photos with six images or any count outside 1 to 5, since
                // getItemViewType sends all of those here.
                ImageSixItem holder = (ImageSixItem) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;

                CharSequence activityInfluence;

                String company_profile_image_url, first_url, second_url, third_url, fourth_url, fifth_url, sixth_url;
                company_profile_image_url = first_url = second_url = third_url = fourth_url = fifth_url = sixth_url = "";

                // Total image count, used only to decide on the overflow label. It stays 0 until a
                // branch sets it.
                int max_photo_size = 0;

                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE && getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    companyName = onConvertStringValue(proPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(proPost.getTotalImages().size() + " product(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + proPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + proPost.getVisit() + " Reach - ");

                    if(proPost.getContent().getCategory().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(proPost.getContent().getCategory()), companyName, activity_type
                        );
                    }

                    // Indexes 0 to 5 are read below, so this code needs at least six entries in
                    // getAllImageList.
                    company_profile_image_url = proPost.getLOGO_LINK();

                    first_url = onImageDataWrite(proPost, 0);
                    second_url = onImageDataWrite(proPost, 1);
                    third_url = onImageDataWrite(proPost, 2);
                    fourth_url = onImageDataWrite(proPost, 3);
                    fifth_url = onImageDataWrite(proPost, 4);
                    sixth_url = onImageDataWrite(proPost, 5);

                    // Counts getTotalImages, not the six URLs fetched, so the overflow label below
                    // knows how many images there are in all.
                    max_photo_size = proPost.getTotalImages().size();

                    holder.item_list_name.setVisibility(View.VISIBLE);
                    holder.item_list_name.setText(proPost.getContent().getDescr());

                }else{

                    companyName = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ photoPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ");

                    if(photoPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(photoPost.getTitle()), companyName, activity_type
                        );
                    }

                    company_profile_image_url = photoPost.getLOGO_LINK();

                    first_url = onImageDataWrite(photoPost, 0);
                    second_url = onImageDataWrite(photoPost, 1);
                    third_url = onImageDataWrite(photoPost, 2);
                    fourth_url = onImageDataWrite(photoPost, 3);
                    fifth_url = onImageDataWrite(photoPost, 4);
                    sixth_url = onImageDataWrite(photoPost, 5);

                    // Photos use their own image count in the same way as products.
                    max_photo_size = photoPost.getTotalImages().size();

                    holder.item_list_name.setVisibility(View.GONE);
                }

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                holder.imageView_1st_photo.setContentDescription(first_url);
                holder.imageView_2nd_photo.setContentDescription(second_url);
                holder.imageView_3rd_photo.setContentDescription(third_url);
                holder.imageView_4th_photo.setContentDescription(fourth_url);
                holder.imageView_5th_photo.setContentDescription(fifth_url);
                holder.imageView_6th_photo.setContentDescription(sixth_url);

                Picasso.get().load(company_profile_image_url).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // Every tile is a third of the screen width, e.g. 360 pixels on a 1080-pixel
                // screen, laid out as six equal tiles.
                Picasso.get().load(first_url).resize(screen_width/3, holder.imageView_1st_photo.getLayoutParams().height).centerInside().into(holder.imageView_1st_photo);
                Picasso.get().load(second_url).resize(screen_width/3, holder.imageView_2nd_photo.getLayoutParams().height).centerInside().into(holder.imageView_2nd_photo);
                Picasso.get().load(third_url).resize(screen_width/3, holder.imageView_3rd_photo.getLayoutParams().height).centerInside().into(holder.imageView_3rd_photo);
                Picasso.get().load(fourth_url).resize(screen_width/3, holder.imageView_4th_photo.getLayoutParams().height).centerInside().into(holder.imageView_4th_photo);
                Picasso.get().load(fifth_url).resize(screen_width/3, holder.imageView_5th_photo.getLayoutParams().height).centerInside().into(holder.imageView_5th_photo);
                Picasso.get().load(sixth_url).resize(screen_width/3, holder.imageView_6th_photo.getLayoutParams().height).centerInside().into(holder.imageView_6th_photo);

                // Any total above six dims the sixth tile and labels it, so 9 photos show "+ 4
                // More". With exactly six, alpha and visibility are restored because recycled
                // holders keep the old values.
                if(max_photo_size > 6){
                    holder.imageView_6th_photo.setAlpha(0.3f);
                    holder.textView_more_amount.setText("+ " + (max_photo_size-5) + "\nMore"); // the dimmed sixth photo counts as hidden
                    holder.textView_more_amount.setVisibility(View.VISIBLE);
                }else{
                    holder.imageView_6th_photo.setAlpha(1f);
                    holder.textView_more_amount.setVisibility(View.GONE);
                }

            }else if(viewHolder instanceof ServiceMultiItemHolder){
                // Serves multi-service and download rows. It differs in the data handed to the
                // inner msAdapter and in the word used for the count.
                ServiceMultiItemHolder holder = (ServiceMultiItemHolder) viewHolder;
                SpannableString companyName, activity_type;
                SpannableString timeInfoHere, reachInfoHere;
                // The number of items not listed. It is shown in the "+ N More" footer when above
                // zero.
                int extra = 0;
                String holder_image = "";

                CharSequence activityInfluence;

                // Only multi-service rows fill the inner list with setData. Download rows build
                // link-and-title maps for setDataLink instead.
                if(getItemViewType(position) == POST_MULTIPLE_SERVICE){
                    // The headline count adds the listed items and the extra tag. Three items with
                    // an extra tag of 2 read "5 service(s)", and the footer reads "+ 2 More".
                    int totalCount = servicePost.getImagesList().size() + servicePost.getContent().getExtraTag();

                    // On this card the logo URL lives in holder_image.
                    holder_image = servicePost.getLOGO_LINK();
                    companyName = onConvertStringValue(servicePost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(totalCount + " service(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ servicePost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + servicePost.getVisit() + " Reach - ");

                    if(servicePost.getContent().getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(servicePost.getTitle()), companyName, activity_type
                        );
                    }

                    // The same image list that made getItemViewType choose the multi layout
                    // becomes the row data of the inner list.
                    List<String> serviceItems = servicePost.getImagesList();

                    // Read again from the content so the footer below can show it.
                    extra = servicePost.getContent().getExtraTag();

                    // Replaces the inner adapter's data on every bind, so a recycled holder drops
                    // the previous row's items.
                    holder.msAdapter.setData(serviceItems);

                }else{
                    // Downloads count their titles plus getExtra the same way, e.g. 4 titles and
                    // extra 1 read "5 download(s)".
                    int totalCount = downloadPost.getDownloadTitles().size() + downloadPost.getExtra();

                    // Download rows also take the logo from getLOGO_LINK.
                    holder_image = downloadPost.getLOGO_LINK();
                    companyName = onConvertStringValue(downloadPost.getCompany().getCompanyName());
                    activity_type = onConvertStringValue(totalCount + " download(s)");

                    timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) +" "+ downloadPost.getTime() + " - ");

                    reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + downloadPost.getVisit() + " Reach - ");

                    if(downloadPost.getTitle().equals("Uncategorised")){
                        activityInfluence = TextUtils.concat(companyName, " posted ", activity_type);
                    }else{
                        activityInfluence = onSetActivityLog(
                                onConvertStringValue(downloadPost.getTitle()), companyName, activity_type
                        );
                    }

                    // Kept so the footer below can show the extra downloads.
                    extra = downloadPost.getExtra();

                    // A fresh list is built on each bind and handed whole to the inner adapter, so
                    // rows from an earlier bind are never mixed in.
                    ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

                    HashMap<String, String> data;

                    // Each map holds one download row, keyed by its link and title. Index
                    // x must line up between getDownload_LINK and getDownloadTitles.
                    for(int x=0; x < downloadPost.getDownloadTitles().size(); x++){
                        data = new HashMap<String, String>();
                        data.put(MultiServiceAdapter.TAG_DOWNLOAD_LINK, downloadPost.getDownload_LINK(x));
                        data.put(MultiServiceAdapter.TAG_DOWNLOAD_TITLE, downloadPost.getDownloadTitles().get(x));
                        dataList.add(data);
                    }

                    // The map keys are MultiServiceAdapter's own constants, so the inner adapter
                    // can read each row's link and title back by key.
                    holder.msAdapter.setDataLink(dataList);

                }


                // Both service and download cards use the same time and reach line.
                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                holder.textView_activity.setText(activityInfluence);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                // holder_image was set to the post's logo in whichever branch ran.
                Picasso.get().load(holder_image).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // A footer is shown only for a positive extra count. Zero or a negative value
                // hides it.
                if(extra > 0){
                    holder.textView_service_more.setText("+ " + extra + " More");
                    holder.textView_service_more.setVisibility(View.VISIBLE);
                }else{
                    holder.textView_service_more.setVisibility(View.GONE);
                }

            }else if(viewHolder instanceof JobViewHolder) {

                // Job cards always say "posted a job vacancy". There is no category or
                // "Uncategorised" check.
                JobViewHolder holder = (JobViewHolder) viewHolder;
                SpannableString companyName = onConvertStringValue(careerPost.getCompany().getCompanyName());
                SpannableString activity_type = onConvertStringValue("a job vacancy");

                SpannableString timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + careerPost.getTime() + " - ");

                SpannableString reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + careerPost.getVisit() + " Reach - ");

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);

                // Unlike other cards, the headline here is built directly and never goes through
                // onSetActivityLog.
                CharSequence text = TextUtils.concat(companyName, " posted ", activity_type);

                holder.textView_activity.setText(text);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                holder.textView_time_info.setText(timeInflu);

                // The title line is "title (level) - type".
                SpannableString spannableString = new SpannableString(careerPost.getTitle() + " (" + careerPost.getLevel() + ") - " + careerPost.getType());
                // Red and bold cover only the title's characters. In "Chef (Senior) - Full Time",
                // only "Chef", characters 0 to 4, is styled.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, careerPost.getTitle().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Bold is added as a second span over the same range, so both styles apply to the
                // title.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, careerPost.getTitle().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The spans are kept because setText receives the SpannableString itself rather
                // than its toString.
                holder.textView_job_title.setText(spannableString);

                // The logo is sized from the view's declared dimensions, like every other card.
                Picasso.get().load(careerPost.getLOGO_LINK()).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // The specification text is set as given, without HTML parsing.
                holder.textView_specification.setText(careerPost.getSpec());
                // Location is shown with a leading "- ", e.g. "- Kuala Lumpur".
                holder.textView_location.setText("- " + careerPost.getLocation());

            }else if(viewHolder instanceof AppPlacePostHolder){
                // App cards read appPost, set by the re-cast chain for this position.
                AppPlacePostHolder holder = (AppPlacePostHolder) viewHolder;

                SpannableString company, appStoreValue;
                // An exact "IOS" gives the iOS and App Store wording. Every other value, including
                // a lowercase "ios", is treated as Android and Google Play.
                if(appPost.getAppTitle().equals("IOS")){
                    company = onConvertStringValue(appPost.getCompany().getCompanyName() + " - iOS App");
                    appStoreValue = onConvertStringValue("App Store");
                }else{
                    company = onConvertStringValue(appPost.getCompany().getCompanyName() + " - Android App");
                    appStoreValue = onConvertStringValue("Google Play");
                }

                // The headline reads, for example, "X - Android App has been published on Google
                // Play", with both bold parts coming from onConvertStringValue.
                CharSequence activityText = TextUtils.concat(company, " has been published on ", appStoreValue);
                holder.textView_activity.setText(activityText);
                holder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                // The app link is stored as the headline's tag, so a handler holding only that
                // view can read it.
                holder.textView_activity.setTag(appPost.getAppLink());

                // App cards build the same time, reach and cube line as other cards.
                SpannableString timeInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_time) + " " + appPost.getTime() + " - ");
                SpannableString reachInfoHere = onConvertIconInText(mContext.getResources().getString(R.string.fa_eye) + " " + appPost.getVisit() + " Reach - ");

                CharSequence timeInflu = TextUtils.concat(timeInfoHere, reachInfoHere, iconCU);
                holder.textView_time_info.setText(timeInflu);

                Picasso.get().load(appPost.getLOGO_LINK()).resize(holder.imageView_logo_main.getLayoutParams().width,
                        holder.imageView_logo_main.getLayoutParams().height).centerInside().into(holder.imageView_logo_main);

                // Loads the app's own icon into the second, larger logo view, separate from the
                // company logo above.
                Picasso.get().load(appPost.getAppLogo()).resize(holder.imageView_logo_100px.getLayoutParams().width,
                        holder.imageView_logo_100px.getLayoutParams().height).centerInside().into(holder.imageView_logo_100px);

                // The full company name is shown again here, without styling.
                holder.textView_full_company_name.setText(appPost.getCompany().getCompanyName());
                holder.textView_description.setText(appPost.getShortService());
                // The link is shown as plain text. The store button handles taps.
                holder.textView_getUrl.setText(appPost.getAppLink());
                // The button's content description also holds the link. onAppButtonClick gets the
                // row's itemView and position, not this button.
                holder.button_redirect_app_store.setContentDescription(appPost.getAppLink());
            }
        }

        // Binding the last position fires the request, even when that entry is a null footer. With
        // 20 entries, this runs when position 19 is bound.
        if(position >= getItemCount() - 1){
            // loading_status stops later binds of the same row from firing again until the owner
            // clears it. A null listener skips the request without setting the flag.
            if(!loading_status && onLoadMoreListener != null){
                // The flag is set before the callback so that a listener adding rows immediately
                // cannot cause a second request from a nested bind.
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }

    }

    /**
     * Wraps the text in a bold span and a black colour span, both covering the whole string. This
     * is how every company name, count and category stands out in headlines.
     */
    private SpannableString onConvertStringValue(String posted_value){

        SpannableString boldText = new SpannableString(posted_value);
        // Exclusive-exclusive spans do not extend onto text that TextUtils.concat places before or
        // after this string.
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        boldText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return boldText;
    }

    /**
     * Applies the icon typeface to index 0 only, so the caller must put the icon glyph first. The
     * rest of the string keeps the TextView's own font.
     */
    private SpannableString onConvertIconInText(String icon_w_text){
        SpannableString icon = new SpannableString(icon_w_text);
        // The range 0 to 1 needs the string to hold at least one character. All callers append
        // text after the resource string, and iconCU uses the icon resource alone.
        icon.setSpan(new CustomTypefaceSpan("", typefaceFa), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return icon;
    }

    /**
     * Returns the URL of the image at the given index. Callers pass 0 to 5, and the index must
     * exist in getAllImageList.
     */
    private String onImageDataWrite(ProductPost proPost, int start_from){
        return proPost.getAllImageList().get(start_from).getImageUrl();
    }

    /**
     * Same lookup for photo posts, one image per index.
     */
    private String onImageDataWrite(PhotoPost photoPost, int start_from){
        return photoPost.getAllImageList().get(start_from).getImageUrl();
    }

    /**
     * News posts always use their first image.
     */
    private String onImageDataWrite(NewsPost newsPost){
        return newsPost.getAllImageList().get(0).getImageUrl();
    }

    /**
     * Returns the service image unchanged. onBindViewHolder checks for a blank value before
     * calling this.
     */
    private String onImageDataWrite(ServicePost servicePost){
        return servicePost.getImage();
    }

    /**
     * String.replace swaps every "ID" in the thumbnail template for the video id, not just the
     * first.
     */
    private String onImageDataWrite(VideoPost videoPost){
        return videoPost.getVIDEO_IMAGE_LINK().replace("ID", videoPost.getVideoUrl());
    }

    /**
     * Every "IMAGE" in the home banner template is replaced by the post's image name.
     */
    private String onImageDataWrite(HomeBannerPost hbPost){
        return hbPost.getHOME_BANNER_IMAGE_LINK().replace("IMAGE", hbPost.getImage());
    }

    /**
     * Same substitution for the top banner template.
     */
    private String onImageDataWrite(TopBannerPost tbPost){
        return tbPost.getTOP_BANNER_IMAGE_LINK().replace("IMAGE", tbPost.getImage());
    }

    /**
     * The only overload that tolerates a missing image list. It returns "" for null or empty, and
     * onBindViewHolder then hides the photo.
     */
    private String onImageDataWrite(ManualPost mlPost){

        // getTotalImages here holds URL strings, so entry 0 is returned directly.
        if(mlPost.getTotalImages() != null && mlPost.getTotalImages().size() > 0){
            return mlPost.getTotalImages().get(0);
        }else{
            return "";
        }
    }

    /**
     * Returns the raw entry, possibly null. Callers cast it to the subclass that getPostType
     * promised.
     */
    private Object getItem(int position){
        return mArrayOfPost.get(position);
    }

    //Set Each Post Here
    @Override
    public int getItemViewType(int position) {
        // -1 is returned for any non-null post whose getPostType is not matched below, and
        // onCreateViewHolder turns that into a footer.
        int viewType = -1;

        // A null entry is the convention for the loading footer at the end of the list.
        if(mArrayOfPost.get(position) == null){
            //Load more post
            viewType = 0;
        }else if (mArrayOfPost.get(position).getPostType() == 1) {// ProductPost

            // As a side effect, this stores the cast post in proPost for whatever position is
            // being asked about.
            proPost = (ProductPost) getItem(position);
            // Image counts 1 to 5 map to their own codes. Every other count, including 0 and
            // anything above 5, falls to POST_PRODUCT_AMT_SIX, so a 9-image product uses the
            // six-tile grid.
            if (proPost.getTotalImages().size() != 1) {
                if (proPost.getTotalImages().size() != 2) {
                    if (proPost.getTotalImages().size() != 3) {
                        if (proPost.getTotalImages().size() != 4) {
                            if (proPost.getTotalImages().size() != 5) {
                                viewType = POST_PRODUCT_AMT_SIX;
                            } else {
                                viewType = POST_PRODUCT_AMT_FIVE;
                            }
                        } else {
                            viewType = POST_PRODUCT_AMT_FOUR;
                        }
                    } else {
                        viewType = POST_PRODUCT_AMT_THREE;
                    }
                } else {
                    viewType = POST_PRODUCT_AMT_TWO;
                }
            } else {
                viewType = POST_PRODUCT_AMT_ONE;
            }

        } else if (mArrayOfPost.get(position).getPostType() == 2) { // PhotoPost

            // Photos follow the same count mapping and also overwrite the shared photoPost field
            // as a side effect.
            photoPost = (PhotoPost) getItem(position);
            if (photoPost.getTotalImages().size() != 1) {
                if (photoPost.getTotalImages().size() != 2) {
                    if (photoPost.getTotalImages().size() != 3) {
                        if (photoPost.getTotalImages().size() != 4) {
                            if (photoPost.getTotalImages().size() != 5) {
                                viewType = POST_PHOTO_AMT_SIX;
                            } else {
                                viewType = POST_PHOTO_AMT_FIVE;
                            }
                        } else {
                            viewType = POST_PHOTO_AMT_FOUR;
                        }
                    } else {
                        viewType = POST_PHOTO_AMT_THREE;
                    }
                } else {
                    viewType = POST_PHOTO_AMT_TWO;
                }
            } else {
                viewType = POST_PHOTO_AMT_ONE;
            }

        }else if(mArrayOfPost.get(position).getPostType() == 3){

            // News posts need no cast here; onBindViewHolder casts them when binding.
            viewType = POST_NEWS;

        }else if(mArrayOfPost.get(position).getPostType() == 4){

            // Overwrites servicePost as a side effect, like the product and photo cases.
            servicePost = (ServicePost) getItem(position);

            // A service is multi when its single image is blank and its list has items, e.g. an
            // empty image with 3 list entries. A blank image with an empty list stays single and
            // hides its photo.
            if(servicePost.getImage().trim().isEmpty() && servicePost.getImagesList().size() > 0){
                viewType = POST_MULTIPLE_SERVICE;
            }else{
                viewType = POST_SINGLE_SERVICE;
            }

        }else if(mArrayOfPost.get(position).getPostType() == 5){

            // getPostType 5 is a video.
            viewType = POST_VIDEOS;

        }else if(mArrayOfPost.get(position).getPostType() == 6) {

            // getPostType 6 is a download, bound through the shared multi-service holder.
            viewType = POST_DOWNLOAD;

        }else if(mArrayOfPost.get(position).getPostType() == 7) {

            // getPostType 7 is a job vacancy. Types 8, 9 and 11 have no mapping and fall back to
            // -1.
            viewType = POST_JOB_VACANCY;
        }else if(mArrayOfPost.get(position).getPostType() == 10){

            // getPostType 10 is a home banner.
            viewType = POST_HOME_BANNER_POST;
        }else if(mArrayOfPost.get(position).getPostType() == 12){

            // getPostType 12 is an app post.
            viewType = POST_APP;
        }else if(mArrayOfPost.get(position).getPostType() == 13){

            // getPostType 13 is a top banner.
            viewType = POST_TOP_BANNER_POST;

        }else if(mArrayOfPost.get(position).getPostType() == 14){

            // getPostType 14 is a manual post.
            viewType = POST_MANUAL;
        }

        // Both 0 and -1 lead to LoadingFooterHolder in onCreateViewHolder.
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Counts null footer entries too, so the last position may be a footer.
        return mArrayOfPost.size();
    }

    /**
     * Returns the post at a position, or null at a footer position. Click handlers can use it to
     * reach the post behind getAdapterPosition.
     */
    public Post getPostListData(int position){
        return mArrayOfPost.get(position);
    }

    /**
     * Adds nothing beyond the base RecyclerView behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Called at most once per arming of loading_status, when the last position is bound.
     */
    public interface OnLoadMoreListener{
        /**
         * Should load the next page. The implementer is also responsible for setting
         * loading_status back to false.
         */
        void ScrollMore();
    }

    /**
     * Each callback receives the row's whole itemView, not the tapped child, plus
     * getAdapterPosition. That position is RecyclerView.NO_POSITION, -1, when the holder is no
     * longer bound.
     */
    public interface OnItemClickListener {
        /**
         * The numbered image callbacks come from the grid holders; ImageOneItem sends
         * onItem1stImgClick for its large photo.
         */
        void onItem1stImgClick(View v, int position);
        void onItem2ndImgClick(View v, int position);
        void onItem3rdImgClick(View v, int position);
        void onItem4thImgClick(View v, int position);
        void onItem5thImgClick(View v, int position);
        void onItem6thImgClick(View v, int position);
        /**
         * Sent only by ImageOneItem when its sub-image strip is tapped.
         */
        void onItemSubImgClick(View v, int position);
        /**
         * Sent for headline taps and also for taps on item_list_name and ImageOneItem's link row.
         */
        void onItemActivityClick(View v, int position);
        /**
         * Sent only by AppPlacePostHolder's store button.
         */
        void onAppButtonClick(View v, int position);
    }

    /**
     * Holder for null entries and unmapped post types. onBindViewHolder never binds it, so the
     * progress bar shows whatever the layout declares.
     */
    private class LoadingFooterHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            // The reference is kept but not changed anywhere in this adapter.
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * Holder for five-image grids. Each tapped photo goes to its own numbered callback.
     */
    private class ImageFiveItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        ImageView imageView_5th_photo;
        TextView textView_activity;
        TextView textView_time_info;
        TextView item_list_name;

        ImageFiveItem(View itemView) {
            super(itemView);
            // The logo view has no click listener, so taps on it are ignored.
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = itemView.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = itemView.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = itemView.findViewById(R.id.imageView_4th_photo);
            imageView_5th_photo = itemView.findViewById(R.id.imageView_5th_photo);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            item_list_name = itemView.findViewById(R.id.item_list_name);

            // The holder itself is the listener for every tappable child, and onClick tells them
            // apart by identity.
            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            imageView_5th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            // The description row shares the headline's callback, so both open the same activity
            // action.
            item_list_name.setOnClickListener(this);
        }

        /**
         * Compares view references, so only the exact child views registered above are matched.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_2nd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_3rd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_4th_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_5th_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem5thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == item_list_name){
                // Same callback as the headline, with the row's itemView rather than the
                // description view.
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for four-image grids. Clicks are routed the same way as in the five-image holder.
     */
    private class ImageFourItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        TextView textView_activity;
        TextView textView_time_info;
        TextView item_list_name;

        ImageFourItem(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = itemView.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = itemView.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = itemView.findViewById(R.id.imageView_4th_photo);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            item_list_name = itemView.findViewById(R.id.item_list_name);

            // Four photos, the headline and the description row are registered as tappable.
            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        /**
         * Each photo maps to the callback with its number.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_2nd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_3rd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_4th_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == item_list_name){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for three-image grids, with the same click routing.
     */
    private class ImageThreeItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        TextView textView_activity;
        TextView textView_time_info;
        TextView item_list_name;

        ImageThreeItem(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = itemView.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = itemView.findViewById(R.id.imageView_3rd_photo);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            item_list_name = itemView.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        /**
         * Photos go to numbered callbacks; headline and description go to onItemActivityClick.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_2nd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_3rd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == item_list_name){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for two-image grids, with the same click routing.
     */
    private class ImageTwoItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        TextView textView_activity;
        TextView textView_time_info;
        TextView item_list_name;

        ImageTwoItem(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = itemView.findViewById(R.id.imageView_2nd_photo);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            item_list_name = itemView.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        /**
         * Only the two photo callbacks and the activity callback are used here.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_2nd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == item_list_name){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for every single-image and text-led card. Its optional rows are shown or hidden on
     * each bind.
     */
    private class ImageOneItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_1st_photo;

        TextView textView_activity;
        TextView textView_time_info;

        /**
         * The strip holding the product sub-image thumbnails. It is tappable as a whole.
         */
        LinearLayout layout_sub_images;

        ImageView imageView_sub_one;
        ImageView imageView_sub_two;
        ImageView imageView_sub_three;

        /**
         * Container for the fourth thumbnail and its overflow label, shown or hidden as one unit.
         */
        RelativeLayout layout_sub_img_4;
        ImageView imageView_sub_four;
        /**
         * Shows "+ N\nMore" over the dimmed fourth thumbnail when a product has more than four
         * sub-images.
         */
        TextView textView_sub_more_amount;

        TextView textView_post_title;
        TextView textView_product_price;
        TextView textView_post_desc;
        TextView textView_url_string;

        /**
         * Finds every optional row once, so onBindViewHolder only toggles visibility and text.
         */
        ImageOneItem(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);

            layout_sub_images = itemView.findViewById(R.id.layout_sub_images);
            imageView_sub_one = itemView.findViewById(R.id.imageView_sub_one);
            imageView_sub_two = itemView.findViewById(R.id.imageView_sub_two);
            imageView_sub_three = itemView.findViewById(R.id.imageView_sub_three);
            layout_sub_img_4 = itemView.findViewById(R.id.layout_sub_img_4);
            imageView_sub_four = itemView.findViewById(R.id.imageView_sub_four);
            textView_sub_more_amount = itemView.findViewById(R.id.textView_sub_more_amount);

            textView_post_title = itemView.findViewById(R.id.textView_post_title);
            textView_product_price = itemView.findViewById(R.id.textView_product_price);
            textView_post_desc = itemView.findViewById(R.id.textView_post_desc);
            textView_url_string = itemView.findViewById(R.id.textView_url_string);

            // The logo, title, price and description rows have no click listeners.
            imageView_1st_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            // A tap anywhere on the strip sends one onItemSubImgClick; individual thumbnails are
            // not told apart.
            layout_sub_images.setOnClickListener(this);
            // The link row is routed to the activity callback, not opened directly.
            textView_url_string.setOnClickListener(this);
        }

        /**
         * Routes the four tappable children to three callbacks.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == layout_sub_images){
                if(onItemClickListener != null){
                    onItemClickListener.onItemSubImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_url_string){
                // Link taps reuse onItemActivityClick with the row's itemView.
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for multi-service and download cards. It hosts a nested RecyclerView whose adapter
     * reports item taps back through onItemClick.
     */
    private class ServiceMultiItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MultiServiceAdapter.onServiceItemClick {

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        RecyclerView recyclerView_service_list;
        TextView textView_service_more;
        /**
         * One inner adapter per holder, reused for every row this holder binds.
         */
        MultiServiceAdapter msAdapter;

        ServiceMultiItemHolder(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            recyclerView_service_list = itemView.findViewById(R.id.recyclerView_service_list);
            textView_service_more = itemView.findViewById(R.id.textView_service_more);

            // Each holder builds its own vertical LinearLayoutManager and MultiServiceAdapter
            // once. onBindViewHolder only swaps data into msAdapter.
            recyclerView_service_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            msAdapter = new MultiServiceAdapter();
            recyclerView_service_list.setAdapter(msAdapter);
            // Registers this holder to receive taps on the inner list's rows.
            msAdapter.onSetItemClickListener(this);

            // Only the headline forwards to the outer listener. Inner row taps are handled in
            // onItemClick below.
            textView_activity.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }

        /**
         * Handles a tap on an inner row. The position here is the row's index in msAdapter, not in
         * the feed.
         */
        @Override
        public void onItemClick(View view, int position) {
            if(msAdapter != null){
                // Inner data type 0 opens the row's download link with ACTION_VIEW. Any other type
                // shows the row's title in a short toast.
                if(msAdapter.getDataType() == 0){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The link is parsed as a Uri and started through mContext.
                    intent.setData(Uri.parse(msAdapter.getDownloadLink(position)));
                    mContext.startActivity(intent);
                }else{
                    // Service rows have no link, so the tap only shows the tag title.
                    Toast.makeText(mContext, msAdapter.getTagTitle(position), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holder for job cards. Only the headline is tappable.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        TextView textView_job_title;
        TextView textView_specification;
        TextView textView_location;

        JobViewHolder(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            textView_job_title = itemView.findViewById(R.id.textView_job_title);
            textView_specification = itemView.findViewById(R.id.textView_specification);
            textView_location = itemView.findViewById(R.id.textView_location);

            // Title, specification and location rows take no taps.
            textView_activity.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for app cards, with a tappable headline and a store button.
     */
    private class AppPlacePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;

        ImageView imageView_logo_100px;
        TextView textView_full_company_name;
        TextView textView_description;
        Button button_redirect_app_store;
        TextView textView_getUrl;

        AppPlacePostHolder(View itemView) {
            super(itemView);

            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);

            imageView_logo_100px = itemView.findViewById(R.id.imageView_logo_100px);
            textView_full_company_name = itemView.findViewById(R.id.textView_full_company_name);
            textView_description = itemView.findViewById(R.id.textView_description);
            button_redirect_app_store = itemView.findViewById(R.id.button_redirect_app_store);
            textView_getUrl = itemView.findViewById(R.id.textView_getUrl);

            // The headline goes to onItemActivityClick.
            textView_activity.setOnClickListener(this);
            // The button goes to onAppButtonClick. The link it leads to is in the button's content
            // description and the headline's tag.
            button_redirect_app_store.setOnClickListener(this);
        }

        /**
         * Routes the two tappable children to their callbacks, always passing the row's itemView.
         */
        @Override
        public void onClick(View view) {
            if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == button_redirect_app_store){
                if(onItemClickListener != null){
                    onItemClickListener.onAppButtonClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for six-tile grids, also used for any image count outside 1 to 5.
     */
    private class ImageSixItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;

        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        ImageView imageView_5th_photo;
        ImageView imageView_6th_photo;

        TextView textView_activity;
        TextView textView_time_info;
        /**
         * Overflow label over the dimmed sixth tile, shown only when the post has more than six
         * images.
         */
        TextView textView_more_amount;

        /**
         * Product description row, hidden on photo rows.
         */
        TextView item_list_name;



        ImageSixItem(View itemView) {
            super(itemView);
            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = itemView.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = itemView.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = itemView.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = itemView.findViewById(R.id.imageView_4th_photo);
            imageView_5th_photo = itemView.findViewById(R.id.imageView_5th_photo);
            imageView_6th_photo = itemView.findViewById(R.id.imageView_6th_photo);

            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
            // The overflow label is found with the other views and toggled on every bind.
            textView_more_amount = itemView.findViewById(R.id.textView_more_amount);
            item_list_name = itemView.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            imageView_5th_photo.setOnClickListener(this);
            // All six tiles are tappable, including the dimmed sixth that carries the overflow
            // label.
            imageView_6th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        /**
         * Six photo callbacks plus the activity callback for headline and description.
         */
        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_2nd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_3rd_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_4th_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_5th_photo){
                if(onItemClickListener != null){
                    onItemClickListener.onItem5thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == imageView_6th_photo){
                // A tap on the sixth tile, even when dimmed with the overflow label, sends
                // onItem6thImgClick.
                if(onItemClickListener != null){
                    onItemClickListener.onItem6thImgClick(itemView, getAdapterPosition());
                }
            }else if(view == textView_activity){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }else if(view == item_list_name){
                if(onItemClickListener != null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    //UTILITY

    private CharSequence onSetActivityLog(SpannableString category_ss, SpannableString com_ss, SpannableString item_ss){

        // A blank or whitespace-only category drops the " on ..." part. Company "ABC", items "2
        // product(s)" and category "Shoes" give "ABC posted 2 product(s) on Shoes", with each part
        // keeping its bold span.
        if(!category_ss.toString().trim().isEmpty()){
            return TextUtils.concat(com_ss, " posted ", item_ss, " on ", category_ss);
        }else{
            // Without a category the headline is company, " posted ", and the item count, e.g.
            // "ABC posted 2 product(s)".
            return TextUtils.concat(com_ss, " posted ", item_ss);
        }

    }

}
