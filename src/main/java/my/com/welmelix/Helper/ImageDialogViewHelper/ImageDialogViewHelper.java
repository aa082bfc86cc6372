/*
 * Shows a full-screen, swipeable gallery of Image items and lets the user save the page on screen
 * to external storage. The constructor builds everything at once: the layout, a one-entry options
 * sheet (a ListViewDialog whose option has id 1), the close button and a ViewPagerAdapter that
 * lays out each page in code and loads it with Glide. Picking the option calls back into callBack,
 * which derives a file name, checks the network and storage permission, then starts DownloadImage.
 * That task fetches the bitmap with getBitmapFromURL and writes it with saveImage on a worker
 * thread. It then shows a toast and, on success, sends a media scan on the main thread.
 */
package my.com.welmelix.Helper.ImageDialogViewHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CorrectViewPager;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Helper.ListViewDialog.ListViewDialog;
import my.com.welmelix.Helper.ListViewDialog.Objects.Option;
import my.com.welmelix.PublicClassCall.StoragePermissionDialog;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

import uk.co.senab.photoview.PhotoView;

/**
 * Implements OnOptionSelected so that the options sheet built in initView reports the chosen
 * Option back to callBack.
 */
public class ImageDialogViewHelper extends Dialog implements ListViewDialog.OnOptionSelected {
    private Context mContext;
    private StoragePermissionDialog spDialog;
    private List<Image> mImageList;
    /**
     * Starting page index. It is unboxed when passed to setCurrentItem, so it must not be null
     * when the list is non-empty.
     */
    private Integer mClickedItem;
    private ListViewDialog mMoreOptionDialog;

    private CorrectViewPager mViewPager;

    /**
     * The whole view is built inside the constructor, so the dialog is ready to show as soon as it
     * returns. The fullscreen black theme gives the gallery the entire screen.
     */
    public ImageDialogViewHelper(Context context, List<Image> image_list, Integer clicked_item) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.mImageList = image_list;
        this.mClickedItem = clicked_item;
        this.initView();
    }

    private void initView() {
        setContentView(R.layout.image_dialog);
        spDialog = new StoragePermissionDialog(mContext);
        spDialog.onPromptPermissionUI();
        Typeface mfont = FontManager.getTypeface(mContext, "fontawesome-webfont.ttf");
        mViewPager = (CorrectViewPager) findViewById(R.id.image_view_pager);
        Button mMoreOptionBtn = findViewById(R.id.more_option);

        TextView close_btn = findViewById(R.id.close_btn);
        close_btn.setTypeface(mfont);
        ArrayList<Option> mList = new ArrayList<>();
        // The id 1 given here is the value callBack switches on. Any new option needs a matching
        // case there, or selecting it does nothing.
        mList.add(new Option(1, this.mContext.getResources().getString(R.string.timeline_image_dialog_option_2), "fa_save_photo"));
        mMoreOptionDialog = new ListViewDialog(this.mContext, mList, this);
        // These flags are read by ListViewDialog only when it is first shown, so they must be set
        // here, before any show. With single choice off, no entry is preselected.
        mMoreOptionDialog.setSingleChoice(false);
        mMoreOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMoreOptionDialog.setCancelable(true);
        mMoreOptionDialog.setCloseButton(true);

        // Opens the sheet on the press itself rather than on release. Returning true consumes
        // every touch event, so a click listener on this button would never run. The isShowing
        // check stops a second press from showing the sheet again.
        mMoreOptionBtn.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!mMoreOptionDialog.isShowing()) {
                    showDialog();
                }
            }
            return true;
        });

        close_btn.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        // Runs last because it needs mViewPager, which is found only after setContentView.
        initViewPager();
    }

    private void initViewPager() {
        // With an empty list no adapter is set and the pager stays blank.
        if (mImageList.size() > 0) {
            mViewPager.setAdapter(new ViewPagerAdapter(mImageList, this.mContext));
            mViewPager.setCurrentItem(mClickedItem);
        }
    }

    private void showDialog() {
        mMoreOptionDialog.show();
    }

    @Override
    public void callBack(Option selectedOption) {
        switch (selectedOption.getId()) {
            case 1:
                /*Save current viewpager image*/
                String image_url = mImageList.get(mViewPager.getCurrentItem()).getImageUrl();
                String image_name;
                // Names ending exactly in lowercase .jpg or .png are kept as they are. Anything
                // else is lowercased and cut at the first '?'. For example "Photo.JPG?w=200"
                // becomes "photo.jpg", and "a.jpg?w=200" becomes "a.jpg" because it does not end
                // in .jpg.
                if (mImageList.get(mViewPager.getCurrentItem()).getImageName().endsWith(".jpg") || mImageList.get(mViewPager.getCurrentItem()).getImageName().endsWith(".png")) {
                    image_name = mImageList.get(mViewPager.getCurrentItem()).getImageName();
                } else {
                    // Strip the query string from the file name, if any
                    int stripLast = mImageList.get(mViewPager.getCurrentItem()).getImageName().toLowerCase().indexOf("?");
                    String modify_name = mImageList.get(mViewPager.getCurrentItem()).getImageName();
                    image_name = stripLast >= 0 ? modify_name.toLowerCase().substring(0, stripLast) : modify_name.toLowerCase();
                }

                // Without a network nothing is requested and only a toast is shown.
                if (CheckNetworkStatus.isNetworkAvailable(mContext)) {
                    // Below API 23 storage permission is granted at install time, so the download
                    // starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 30 on, only read access is checked before downloading.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                spDialog.onPromptReadNWriteStoragePermission();
                            } else {
                                new DownloadImage().execute(image_url, image_name);
                            }
                        } else {
                            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0
                            // only when both read and write are granted. A sum of -1 or -2 prompts
                            // instead of downloading.
                            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) + mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                spDialog.onPromptReadNWriteStoragePermission();
                            } else {
                                new DownloadImage().execute(image_url, image_name);
                            }
                        }
                    } else {
                        new DownloadImage().execute(image_url, image_name);
                    }
                } else {
                    Toast.makeText(this.mContext, mContext.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds each page entirely in code. The page's root RelativeLayout is both the view added to
     * the container and the key object handed back to the pager.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<Image> mImageList;
        private Context mContext;
        /**
         * These fields are overwritten every time a page is instantiated. The Glide listener hides
         * the spinner of its own page, kept when the page is built.
         */
        private ImageView loadingView;
        private PhotoView photoView;

        ViewPagerAdapter(List<Image> image_list, Context context) {
            mImageList = image_list;
            mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The identity check works because instantiateItem returns the very view it added.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root layout that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            RelativeLayout rl = new RelativeLayout(mContext);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll.setLayoutParams(ll_lp);

            loadingView = new ImageView(mContext);
            final ImageView pageLoadingView = loadingView;
            photoView = new PhotoView(mContext);

            RelativeLayout.LayoutParams loading_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams photo_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            loading_view_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            photo_view_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // These sizes are raw pixels, not density-independent units, so the spinner appears
            // smaller on denser screens.
            loading_view_lp.height = 100;
            loading_view_lp.width = 100;
            loadingView.setLayoutParams(loading_view_lp);

            photoView.setLayoutParams(photo_view_lp);

            // The spinner is an animated drawable resource, loaded through Glide like the photo.
            Glide.with(mContext).load(R.drawable.loading_black).into(loadingView);
            Glide.with(mContext).load(mImageList.get(position).getImageUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                    pageLoadingView.setVisibility(View.GONE);
                    // Returning false in both callbacks lets Glide finish its normal handling of
                    // the target. The listener only hides the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    pageLoadingView.setVisibility(View.GONE);
                    return false;
                }
            }).into(photoView);

            // The spinner is added before the photo, so the PhotoView draws over it.
            rl.addView(loadingView);
            rl.addView(photoView);

            //Displaying some text
            TextView tv_image_indication_title = new TextView(mContext);
            tv_image_indication_title.setPadding(30, 0, 250, 30);
            String image_indication = "";
            // The dash separator is added only when the title is non-empty.
            if (!mImageList.get(position).getImageTitle().isEmpty()) {
                image_indication = " - ";
            }
            // The position is shown 1-based. For the second of five images titled "Sunset", the
            // caption is the indication label, " 2 ", the of-n label, " 5" and then " - Sunset".
            // Both labels come from string resources.
            tv_image_indication_title.setText(mContext.getResources().getString(R.string.bottom_image_viewpager_indication) + " " + (position + 1) + " " + mContext.getResources().getString(R.string.bottom_image_viewpager_of_n_slash) + " " + mImageList.size() + image_indication + mImageList.get(position).getImageTitle());
            tv_image_indication_title.setTextColor(Color.WHITE);

            ll.addView(tv_image_indication_title);

            rl.addView(ll);

            // The page must be added to the container here, because destroyItem later removes this
            // same view.
            container.addView(rl);

            return rl;
        }
    }


    /**
     * Downloads and saves the image off the main thread. args[0] is the URL and args[1] is the
     * file name. The completion toast is shown only when the image was saved.
     */
    private class DownloadImage extends AsyncTask<String, Void, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute to rebuild the saved file's path.
         * AsyncTask runs these two in that order.
         */
        String image_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.downloading_initiation_notice), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            image_name = strings[1];
            // A failed fetch yields a null bitmap, which saveImage turns into false.
            return saveImage(getBitmapFromURL(strings[0]), image_name);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // On failure no media scan is sent.
            if (!saved) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.downloading_failure_notice), Toast.LENGTH_SHORT).show();
                return;
            }
            // The scan broadcast points at the saved file, so the gallery can pick up the new
            // image.
            String root = Environment.getExternalStorageDirectory().toString();
            // The path is rebuilt the same way saveImage builds it, so it names the file just
            // written.
            File file = new File(root + UniversalVariable.dir_name, image_name);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.downloading_completion_notice), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the URL as an HTTP connection and decodes the response body into a Bitmap. It returns
     * null on any IOException, and also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            InputStream bufferedIs = new BufferedInputStream(input);
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedIs);
            bufferedIs.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Files are saved under welmelix/ on external storage, and any existing file with the same
     * name is replaced. A null bitmap throws inside the try block, and that is caught there.
     * Returns whether the image was written.
     */
    private boolean saveImage(Bitmap finalBitmap, String image_name) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + UniversalVariable.dir_name);
        // The result of mkdirs is not checked. If the folder still does not exist,
        // FileOutputStream throws below and the method returns false.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, image_name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always encodes as JPEG at quality 90, whatever extension the name carries. compress
            // itself returns false if encoding fails, and that value is returned.
            boolean saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream if it was opened before the failure, so the file handle is
            // released.
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }
}
