/*
 * Shows device images in a grid and returns one cropped image path to the caller. It starts with
 * all images, newest first by date added. A tap sends the image path to CropAction on request 700,
 * and a successful crop is passed back under INTENT_CATEGORY_IMG before the screen closes. The
 * albums button opens BrowsePicAlbums on request 300: a non-zero album id requeries both cursors
 * filtered by that bucket, while 0 with photo_mode 0 reloads all photos. The adapter has no list
 * of its own and reads the two cursor fields by position, so every requery closes the old cursors
 * first and then replaces both.
 */
package my.com.welmelix.PhotoProcess;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.File;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

public class BrowsePicForOne extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    TextView textView_album_name, txt_no_photo;
    LinearLayout layout_photo_grid;

    Typeface typefaceFA;
    /**
     * cursor holds ids and gives the grid its count; cursorData holds file paths for the same
     * filter and order.
     */
    private Cursor cursor, cursorData;
    /**
     * Path column in cursorData, reset after every requery.
     */
    private int columnIndexData;

    ImageShowAdapter imageAdapter;
    GridView browser_Photo;
    Button button_back, btnAllAlbum;
    /**
     * Set to 1 once the all-photos view is shown; an album result with photo_mode 0 reloads all
     * photos.
     */
    int allPhotoMode;
    long chosen_album_id;
    String[] projection, projectionData;

    /**
     * Extra key under which the cropped image path is returned to the caller.
     */
    public static final String INTENT_CATEGORY_IMG = "getCategory_Pic";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.browsephoto);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read here but not used on opening; onCreate always shows all photos.
            chosen_album_id = bundle.getLong("chosen_album");
        }


        textView_album_name =(TextView)findViewById(R.id.textView_album_name);
        layout_photo_grid =(LinearLayout)findViewById(R.id.layout_photo_grid);
        browser_Photo = (GridView) findViewById(R.id.browser_Photo);
        button_back = (Button) findViewById(R.id.button_back);
        btnAllAlbum = (Button) findViewById(R.id.button_albums);
        txt_no_photo=findViewById(R.id.no_photo_indicator);
        typefaceFA= FontManager.getTypeface(this, "fontawesome-webfont.ttf");

        button_back.setTypeface(typefaceFA);

        // Applies the theme color to both the status bar and the title background, falling back to
        // colorPrimaryDark.
        if (MainActivity.theme_color != null) {

            Utils.darkenStatusBar(BrowsePicForOne.this, Color.parseColor(MainActivity.theme_color));
            textView_album_name.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        }

        else {
            Utils.darkStatusBar(BrowsePicForOne.this, R.color.colorPrimaryDark);
            textView_album_name.setBackgroundColor(ContextCompat.getColor(BrowsePicForOne.this, R.color.colorPrimaryDark));
        }


        // mkdir creates only the last folder, so its parent must exist; its result is not checked.
        File file = new File(Environment.getExternalStorageDirectory()+ File.separator+UniversalVariable.dir_name);
        if (!file.exists()) {
            file.mkdir();
        }

        allPhotoMode = 1;
        showAllImage();

        button_back.setOnClickListener(this);
        btnAllAlbum.setOnClickListener(this);

	}

	/**
	 * Old cursors are closed before the new query, and the adapter is set only after cursor
	 * exists, since getCount reads it and the title shows that count, for example "All Photos
	 * (42)".
	 */
	public void showAllImage() {


        projection = new String[]{MediaStore.Images.ImageColumns._ID};
        closeCursors();

        // getCount dereferences cursor, so this query must not return null.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED +" DESC");
        browser_Photo.smoothScrollToPosition(0, 0);

        imageAdapter = new ImageShowAdapter(this);
        browser_Photo.setAdapter(imageAdapter);
        browser_Photo.setOnItemClickListener(this);

        textView_album_name.setText("All Photos" + " ("+imageAdapter.getCount()+")");

        projectionData=new String[]{MediaStore.Images.Media.DATA};
        // Same source and order as cursor, so the two cursors line up by position for the adapter.
        cursorData = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projectionData , null, null, MediaStore.Images.ImageColumns.DATE_ADDED +" DESC");

        if (cursorData != null) {
            columnIndexData = cursorData.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        }


        // An empty result hides the grid and shows the no-photo indicator.
        if(imageAdapter.getCount()<=0){

            txt_no_photo.setVisibility(View.VISIBLE);
            layout_photo_grid.setVisibility(View.GONE);
        }
        else{
            txt_no_photo.setVisibility(View.GONE);
            layout_photo_grid.setVisibility(View.VISIBLE);

        }

    }

	// Click single photo
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getView stored the file path in the thumbnail's content description.
            ImageView thumb = (ImageView) view.findViewById(R.id.thumbImage);


        Intent i = new Intent(BrowsePicForOne.this, CropAction.class);
        i.putExtra(CropAction.INTENT_IMG_PATH, thumb.getContentDescription().toString());
        i.putExtra(CropAction.INTENT_IMG_POSITION, -727379968);
        // Request 700 routes the crop result to onActivityResult.
        startActivityForResult(i, 700);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful crop passes its path on and closes this screen; a null data intent throws,
        // is caught and printed, and the screen stays open.
        if (requestCode == 700) {

            if (resultCode == RESULT_OK) {
                try {
                    String croppedPath = data.getStringExtra(CropAction.SendBackPath);

                    Intent i = new Intent();
                    i.putExtra(INTENT_CATEGORY_IMG, croppedPath);
                    setResult(RESULT_OK, i);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        }
        else if(requestCode==300) {

            if (resultCode == RESULT_OK) {
                // A missing extra defaults to 0, which takes the all-images branch.
                chosen_album_id = data.getLongExtra("chosen_album", 0);
                String newTextContent = data.getStringExtra("chosen_album_name");
                if(chosen_album_id!=0) {

                    projection = new String[]{MediaStore.Images.ImageColumns._ID};
                    closeCursors();

                    // The bucket id goes straight into the clause, for example "bucket_id =
                    // 12345", with the same newest-first order as the all-photos view.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            MediaStore.Images.ImageColumns.BUCKET_ID + " = " + chosen_album_id,
                            null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
                    );


                    // The adapter reads the cursor fields directly, so after the swap a refresh is
                    // enough.
                    if (imageAdapter == null) {
                        imageAdapter = new ImageShowAdapter(this);
                        browser_Photo.setAdapter(imageAdapter);
                    } else {
                        imageAdapter.notifyDataSetChanged();
                    }

                    // The title pairs the picked album name with its image count, for example
                    // "Camera (12)".
                    textView_album_name.setText(newTextContent + " (" + imageAdapter.getCount() + ")");

                    projectionData = new String[]{MediaStore.Images.Media.DATA};
                    // Same filter and order as cursor, so positions match between the two.
                    cursorData = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionData, MediaStore.Images.ImageColumns.BUCKET_ID + " = " + chosen_album_id, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

                    if (cursorData != null) {
                        columnIndexData = cursorData.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    }
                }
                else{
                    // photo_mode 0 reloads all photos and marks the mode as 1; any other value
                    // keeps the current grid.
                    allPhotoMode= data.getIntExtra("photo_mode",0);
                    if(allPhotoMode==0){
                        showAllImage();
                        allPhotoMode=1;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btnAllAlbum) {
            // Request 300 routes the picked album to onActivityResult.
            startActivityForResult(new Intent(BrowsePicForOne.this, BrowsePicAlbums.class), 300);
        }

        else if (v == button_back) {
           finish();
        }
    }

    /**
     * The count, paths and positions all come from the activity's current cursors, so swapping
     * those fields changes what this adapter shows.
     */
    private class ImageShowAdapter extends BaseAdapter {

		private Context context;

		ImageShowAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Items are just their positions; the image data is read in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView==null) {

				LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.galleryitem, parent, false);
				holder.browse_PicShow = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.cb=(CheckBox) convertView.findViewById(R.id.selectBox);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}


			// Both cursors move to the same position, so the path matches the row counted for the
			// grid.
			cursor.moveToPosition(position);
            cursorData.moveToPosition(position);

            String imagePath = cursorData.getString(columnIndexData);

            int width = holder.browse_PicShow.getLayoutParams().width;
            int height = holder.browse_PicShow.getLayoutParams().height;

            // A placeholder shows until Picasso loads the file, resized and cropped to the
            // thumbnail's layout size.
            Picasso.get().load("file:///" + imagePath)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(width, height)
                    .centerCrop()
                    .into(holder.browse_PicShow);

            // onItemClick reads this path back to start cropping.
            holder.browse_PicShow.setContentDescription(imagePath);
            holder.cb.setContentDescription(imagePath);


			// The selection boxes stay hidden because one tap picks one photo.
			holder.cb.setVisibility(View.GONE);
				
			return convertView;
		}

		class ViewHolder {
			ImageView browse_PicShow;
			CheckBox cb;
		}

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before each requery and in onDestroy; the fields keep pointing to the closed cursors
     * until they are reassigned.
     */
    private void closeCursors() {
        if (cursor != null) cursor.close();
        if (cursorData != null) cursorData.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCursors();
    }

    /**
     * Back, and the toolbar home item through it, finishes with RESULT_CANCELED, so the caller
     * receives no path.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();

    }
}
