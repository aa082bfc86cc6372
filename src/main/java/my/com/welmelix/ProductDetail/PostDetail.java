/*
 * Activity showing the detail of one product post. It reads the post and its header texts from the
 * intent extras, fills the toolbar and header with the company name, logo, activity, time and
 * reach, and lists the post through PostDetailListAdapter. The adapter gets one list entry per
 * displayed main image plus the post's flat image list, and the same list goes to PhotoGrid when
 * the grid button is tapped. onCreate measures the screen and reads the extras before bindView and
 * setupView run, because setupView uses both.
 */
package my.com.welmelix.ProductDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;
import my.com.welmelix.MainActivity;
import my.com.welmelix.ProductDetail.Adapters.PostDetailListAdapter;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;

public class PostDetail extends AppCompatActivity implements View.OnClickListener {
    ArrayList<IPostDetail> postDetailArrayList = new ArrayList<>();
    ArrayList<Image> imagesArrayList = new ArrayList<>();
    IPostDetail data;

    Context mContext;
    StatusBarCustom sbCustom;
    DisplayMetrics displayMetrics;
    AlertDialog.Builder builder;

    private Typeface fontAwesome;

    Toolbar toolbar;
    TextView title,textView_activity,textView_time_info;
    ImageButton photo_grid_btn;
    Button backBtn;
    ImageView imageView_logo_main;

    LinearLayoutManager llManager;
    PostDetailListAdapter postDetailListAdapter;
    RecyclerView post_detail_list;

    ProgressBar progressBar_post;

    int screen_width;
    int screen_height;

    String logo_info, activity_info, time_info, visit_info;


    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details);

        sbCustom = new StatusBarCustom(this);

        // The screen's pixel size is passed to the adapter, which sizes its Picasso loads from it.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;

        fontAwesome = FontManager.getTypeface(this,"fontawesome-webfont.ttf");

        mContext = getApplicationContext();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        bundle = getIntent().getExtras();
        // With no extras, data and the info strings stay null. setupView expects data and
        // logo_info to have been supplied.
        if (bundle != null) {
            data = (IPostDetail) bundle.getSerializable("data");
            logo_info = bundle.getString("logo_info");
            activity_info = bundle.getString("activity_info");
            time_info = bundle.getString("time_info");
            // The visit count is read from the key view_info.
            visit_info = bundle.getString("view_info");
        }

        bindView();

        setupView();

        builder = new AlertDialog.Builder(PostDetail.this);
        builder.create();
    }

    public void bindView() {
        toolbar = findViewById(R.id.tool_bar);
        // The toolbar takes the theme colour held in MainActivity.theme_color.
        toolbar.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        backBtn = findViewById(R.id.back_btn);
        title = findViewById(R.id.title);
        imageView_logo_main = findViewById(R.id.imageView_logo_main);
        textView_activity = findViewById(R.id.textView_activity);
        textView_time_info = findViewById(R.id.textView_time_info);
        photo_grid_btn = findViewById(R.id.photo_grid_btn);
        post_detail_list = findViewById(R.id.post_detail_list);
        progressBar_post = findViewById(R.id.progressBar_post);

        // linear layout manager
        llManager = new LinearLayoutManager(PostDetail.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // add layout manager to the recycler view
        post_detail_list.setLayoutManager(llManager);

        post_detail_list.setHasFixedSize(true);
    }

    public void setupView() {
        FontManager.markAsIconContainer(toolbar,fontAwesome);
        backBtn.setOnClickListener(this);
        title.setText(data.getCompany().getCompanyName());
        photo_grid_btn.setOnClickListener(this);

        // The logo is loaded only when the logo_info extra is non-blank. A company without a logo
        // gets the bundled default, and a failed network load falls back to the same drawable. The
        // load is resized to the ImageView's layout size and decoded as RGB_565, which uses two
        // bytes per pixel.
        if (!logo_info.trim().isEmpty()) {
            if (!data.getCompany().getLogo().isEmpty()) {
                Picasso.get()
                        .load(data.getLOGO_LINK())
                        .error(ContextCompat.getDrawable(mContext,R.drawable.default_company_logo))
                        .resize(imageView_logo_main.getLayoutParams().width,imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView_logo_main);
            } else {
                Picasso.get()
                        .load(R.drawable.default_company_logo)
                        .into(imageView_logo_main);
            }
        }

        textView_activity.setText(activity_info);
        SpannableString timeString = new SpannableString(mContext.getResources().getString(R.string.fa_time) + " " + time_info + " - ");
        // Each span covers only index 0, the single icon glyph from the string resource, so only
        // that char uses the icon font.
        timeString.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1 /* ending index, exclusive */, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString visitString = new SpannableString(mContext.getResources().getString(R.string.fa_eye) + " " + visit_info + " Reach - ");
        visitString.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1 /* ending index, exclusive */, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cubeString = new SpannableString(mContext.getResources().getString(R.string.fa_cube));
        cubeString.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1 /* ending index, exclusive */, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: with time_info 5 min and visit_info 10, the line reads icon 5 min - icon 10
        // Reach - icon, with each icon drawn in the icon font.
        textView_time_info.setText(TextUtils.concat(timeString, visitString, cubeString));

        // One list entry per main image that has a picture (a news post has one), all the same post
        // object; the adapter uses the row position as the image index.
        for (int i = 0; i < Math.min(data.getTotalImages().size(), data.getAllImageList().size()); i++) {
            postDetailArrayList.add(data);
        }

        // The adapter and the grid share this list. Its order, main images then sub images, is
        // what the adapter's dialog indices rely on.
        imagesArrayList.addAll(data.getAllImageList());

        postDetailListAdapter = new PostDetailListAdapter(PostDetail.this, postDetailArrayList, imagesArrayList, screen_width, screen_height);
        post_detail_list.setAdapter(postDetailListAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // The grid receives the same image list as a Serializable extra under the key images,
            // which PhotoGrid reads back.
            case R.id.photo_grid_btn:
                Intent intent = new Intent(mContext, PhotoGrid.class);
                intent.putExtra("images", imagesArrayList);
                startActivity(intent);
                break;
        }
    }


}
