/*
 * Supplies the pages of a ViewPager, one ImageView per advert map, each loaded by Picasso to the
 * screen width and the given height. Each page keeps the advert's link in its content description
 * and its title in its tag, so its click handler can read them back. On a click, app links go to
 * MoreMenuIntent's URL intent and other links go to its class intent along with the title. Pages
 * are added to the container when created and removed when destroyed.
 */
package my.com.welmelix.FragmentActivity.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.UniversalVariable;

public class AdvertiseAdapter extends PagerAdapter {
    public static final String TAG_ADVERTISE_TITLE = "title";
    public static final String TAG_ADVERTISE_IMAGE = "image";
    public static final String TAG_ADVERTISE_LINK = "url";
    private Context context;
    private Activity activity;
    /**
     * Each map is read by the TAG_ADVERTISE_* keys; the list is kept as passed in, not copied.
     */
    private ArrayList<HashMap<String, String>> adImageList;
    private MoreMenuIntent mmIntent;
    /**
     * Target height for Picasso's resize, paired with the screen width in pixels.
     */
    private int height;

    public AdvertiseAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> adList, int height) {
        this.activity = activity;
        this.context = context;
        this.adImageList = adList;
        this.height = height;
        mmIntent = new MoreMenuIntent(activity, context);
    }

    /**
     * These app or deep-link schemes and known sites go to the URL intent (their apps) rather
     * than the in-app class intent.
     */
    public static boolean isAppLink(String URL) {
        return URL.startsWith("fb://") || URL.startsWith("twitter://") || URL.startsWith("tel:") || URL.startsWith("mailto://") || URL.startsWith("https://wa.me/") || URL.startsWith("waze://") || URL.contains("lazada.com") || URL.contains("maps.google.com/") || URL.contains("shopee") || URL.contains("tumblr.com") || URL.contains("www.instagram.com") || URL.contains("m.me") || URL.contains("www.youtube.com") || URL.contains("carousell");
    }

    @Override
    public int getCount() {
        return adImageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        final HashMap<String, String> map = adImageList.get(position);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // centerInside fits the image within screen width by height while keeping its aspect
        // ratio; RGB_565 uses 2 bytes per pixel with no alpha.
        Picasso.get()
                .load(map.get(TAG_ADVERTISE_IMAGE))
                .resize(context.getResources().getDisplayMetrics().widthPixels, height)
                .centerInside()
                .config(Bitmap.Config.RGB_565)
                .into(view);
        view.setContentDescription(map.get(TAG_ADVERTISE_LINK));
        view.setTag(map.get(TAG_ADVERTISE_TITLE));
        /*listen to click item event*/
        view.setOnClickListener(v -> {
            String URL = map.get(TAG_ADVERTISE_LINK);
            // A null or blank link makes the click do nothing.
            if (URL != null && !URL.trim().isEmpty()) {
                Pattern pattern = Pattern.compile(UniversalVariable.URL_REGEX);
                Matcher matcher = pattern.matcher(URL);
                // App links are checked first: the pattern also takes web links such as
                // https://wa.me/, which belong to their apps.
                if (activity != null && isAppLink(URL)) {
                    mmIntent.onClassUrlIntent(URL);
                } else if (matcher.find() || activity != null) {
                    mmIntent.onClassIntent(URL, view.getTag().toString());
                }
            }

        });
        container.addView(view);
        return view;
    }
}
