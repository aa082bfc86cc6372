/*
 * Full-screen activity that shows a post's images in a grid. It reads the image list from the
 * intent, hides the action bar, paints a black status bar on Lollipop and later, and hands the
 * list to PhotoGridViewAdapter on a HeaderGridView. bindView must run before setupView, which uses
 * the views that bindView looks up. When the inset layout reports its insets, a black header view
 * sized to the top inset is added, so the first row sits below that inset.
 */
package my.com.welmelix.ProductDetail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.DrawInsetsFrameLayout;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.HeaderGridView;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.ProductDetail.Adapters.PhotoGridViewAdapter;
import my.com.welmelix.R;

public class PhotoGrid extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    Button backBtn;
    List<Image> images;
    private Typeface fontAwesome;
    HeaderGridView photoGridView;
    DrawInsetsFrameLayout drawInsetsFrameLayout;

    PhotoGridViewAdapter photoGridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_grid);
        fontAwesome = FontManager.getTypeface(this,"fontawesome-webfont.ttf");

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Status bar colour can only be set from API 21 on. The draws-background flag must be on
        // and translucency off for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // The list arrives as a Serializable extra under the key images, put there by PostDetail's
        // grid button.
        images = (ArrayList<Image>) getIntent().getSerializableExtra("images");

        bindView();

        setupView();
    }

    public void bindView() {
        toolbar = findViewById(R.id.tool_bar);
        backBtn = findViewById(R.id.back_btn);

        photoGridView = findViewById(R.id.photo_grid_view);
        drawInsetsFrameLayout = findViewById(R.id.insets_layout);
    }

    public void setupView() {
        FontManager.markAsIconContainer(toolbar,fontAwesome);
        backBtn.setOnClickListener(this);

        photoGridViewAdapter = new PhotoGridViewAdapter(this, images);
        photoGridView.setAdapter(photoGridViewAdapter);

        // The header's height equals the top inset, so the grid's first row starts under that
        // inset rather than behind it, and the header's black matches the status bar.
        drawInsetsFrameLayout.setOnInsetsCallback(insets -> {
            View headerView = new View(PhotoGrid.this);
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, insets.top));
            headerView.setBackgroundColor(Color.parseColor("#000000"));
            photoGridView.addHeaderView(headerView);
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The toolbar's back button goes through onBackPressed, so both it and the system
                // back action end the activity the same way.
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
