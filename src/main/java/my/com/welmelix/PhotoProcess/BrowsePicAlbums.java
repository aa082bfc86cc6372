/*
 * Lets the user choose a photo album and returns the choice to the calling activity. onCreate
 * binds the views and starts ImageAlbumAsync, which queries device images newest first by date
 * taken. It folds the rows into one AlbumModel per folder path, with a picture count and the id of
 * that folder's first row, and then fills the grid. AlbumAdapter finds each cover by scanning the
 * same cursor held in cur, so that cursor stays open until onDestroy. Tapping an album returns its
 * bucket id and name; the all-images button returns album 0 with photoListMode.
 */
package my.com.welmelix.PhotoProcess;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;

public class BrowsePicAlbums extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ProgressBar progressBar;
    TextView textView_no_album;
    Typeface typefaceFA;

    Button button_back;
    AppCompatButton btnAllImage;
    GridView gridView;
    LinearLayout layout_album_grid;
    /**
     * Albums built by the task, in first-seen order; the adapter holds this same list object, so
     * later changes show after notifyDataSetChanged.
     */
    ArrayList<AlbumModel> arrayListAlbums;
    AlbumAdapter adapter;
    /**
     * Images cursor filled by the background task and moved by the adapter to find covers; it is
     * closed only in onDestroy.
     */
    Cursor cur;
    /**
     * Index of the file path column in cur, set once the query succeeds and read by the adapter
     * for every cover.
     */
    private int columnIndexData;

    /**
     * Sent back as photo_mode; nothing in this class assigns it, so it stays at its default of 0.
     */
    int photoListMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browse_pic_albums);

        typefaceFA= FontManager.getTypeface(this, "fontawesome-webfont.ttf");

        button_back=(Button)findViewById(R.id.button_back);
        btnAllImage=findViewById(R.id.btn_all_images);
        progressBar=(ProgressBar)findViewById(R.id.progressBar_album);
        layout_album_grid=(LinearLayout)findViewById(R.id.layout_album_grid);
        gridView=(GridView)findViewById(R.id.gridView_photoAlbums);
        textView_no_album=(TextView)findViewById(R.id.textView_no_album);

        button_back.setTypeface(typefaceFA);

        arrayListAlbums=new ArrayList<AlbumModel>();

        // Color.parseColor throws on a malformed string, so a non-null theme_color must be a valid
        // color string such as "#RRGGBB".
        if (MainActivity.theme_color != null) {
            Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
        } else {
            Utils.darkStatusBar(this, R.color.colorPrimaryDark);
        }

        // The media query runs off the UI thread; the progress bar shows and the grid stays empty
        // until onPostExecute.
        new ImageAlbumAsync().execute();

        button_back.setOnClickListener(this);
        btnAllImage.setOnClickListener(this);

        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter may read cur for as long as the activity lives, so it is closed only here.
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    public void onClick(View v) {

        // Album 0 is how the caller, on request 300, tells this choice apart from a real album;
        // with photo_mode 0 it reloads all photos.
        if(v==btnAllImage){
            Intent i = new Intent();
            i.putExtra("chosen_album", 0);
            i.putExtra("photo_mode", photoListMode);
            setResult(RESULT_OK, i);
            finish();
        }
        else if(v==button_back){
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes arrayListAlbums directly, because the adapter shows that same list in
        // the same order.
        long albumId=arrayListAlbums.get(position).getAlbum_id();
        TextView textView = (TextView) view.findViewById(R.id.textView_albums_name);
        Intent i = new Intent();
        i.putExtra("chosen_album", albumId);
        // The name comes from the content description that getView sets to the album name.
        i.putExtra("chosen_album_name", textView.getContentDescription().toString());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item acts like back, finishing with the default cancelled result.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the album list on a background thread and shows it on the UI thread; the task returns
     * 1 when the scan finishes and 0 when any exception is thrown.
     */
    private class ImageAlbumAsync extends AsyncTask <String, Void, Integer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            int response = 0;
            try {
                // Folder paths already turned into albums, kept in the same order as
                // arrayListAlbums.
                ArrayList<String> list = new ArrayList<String>();
                // DATA gives each file path, used to derive the folder and later the cover; _ID
                // links an album back to its cover row.
                String[] projection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.DATA,MediaStore.MediaColumns._ID };
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
              // The cursor is kept in a field because the adapter later reads cover paths from it.
              cur = getContentResolver().query(uri, projection, null, null,
                 MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            // A null or empty cursor still leaves response at 1, so the screen shows an empty grid
            // rather than the no-album message.
            if (cur != null) {
                columnIndexData = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cur.moveToFirst()) {

                    int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                    int photoIdColumn = cur.getColumnIndex(MediaStore.MediaColumns._ID);

                    do {

                        String bucket = cur.getString(bucketColumn);
                        long album_id = cur.getLong(bucketIdColumn);
                        // Because rows come newest first, the id kept for a new album is its
                        // newest image by date taken.
                        int photo_id = cur.getInt(photoIdColumn);
                        // A null file path throws at the substring below; the catch turns that
                        // into result 0 and the no-album message.
                        String dataColumn= cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        // Cuts the path just before "bucket/" to get the parent folder, e.g.
                        // "/sdcard/DCIM/Camera/a.jpg" with bucket "Camera" gives "/sdcard/DCIM/".
                        // If the bucket name is null or not in the path, the cut is at 0 and the
                        // row is keyed by its bucket name alone.
                        String directoryName=dataColumn.substring(0, Math.max(0, dataColumn.lastIndexOf(bucket + "/")));
                        String photo_path=directoryName+bucket + "/";

                        // A known path means the album already exists, so only its count grows; a
                        // new path with a non-empty bucket starts an album counted at 1.
                        if(!list.contains(photo_path)) {
                            // Rows with a null or empty bucket name are neither listed nor
                            // counted, so they never form an album.
                            if (bucket != null && bucket.length() > 0) {

                                AlbumModel objAlbums=new AlbumModel();
                                list.add(photo_path);
                                objAlbums.setAlbum(bucket);
                                objAlbums.setAlbum_id(album_id);
                                objAlbums.setPhoto_id(photo_id);
                                objAlbums.setPath(photo_path);
                                objAlbums.addPics();
                                arrayListAlbums.add(objAlbums);
                            }
                        }
                        else{
                            // Paths in list are unique, so at most one album matches and gains one
                            // picture.
                            for(int m=0;m<arrayListAlbums.size();m++){
                                if(arrayListAlbums.get(m).getPath().equals(photo_path)){
                                    arrayListAlbums.get(m).addPics();
                                }
                            }
                        }

                    } while (cur.moveToNext());
                }
            }
                response=1;
            } catch (Exception e) {
                response = 0;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

                if (result == 1) {


                    textView_no_album.setVisibility(View.GONE);
                    layout_album_grid.setVisibility(View.VISIBLE);

                    // With no albums the grid is shown empty and no adapter is created.
                    if(arrayListAlbums.size()>0) {
                        // The first completion builds the adapter; a later run would only refresh
                        // it, since the adapter already holds arrayListAlbums.
                        if (adapter == null) {

                            for (int i = 0; i < arrayListAlbums.size(); i++) {
                                // An album with this exact bucket id is copied to index 0, and its
                                // original, shifted to i + 1 by the insert, is removed, so that
                                // album appears first in the grid.
                                if (arrayListAlbums.get(i).getAlbum_id() == -1739773001) {

                                    AlbumModel objAlbumModel = new AlbumModel();
                                    objAlbumModel.setAlbum(arrayListAlbums.get(i).getAlbum());
                                    objAlbumModel.setAlbum_id(arrayListAlbums.get(i).getAlbum_id());
                                    objAlbumModel.setNumberOfPics(arrayListAlbums.get(i).getNumberOfPics());
                                    objAlbumModel.setPhoto_id(arrayListAlbums.get(i).getPhoto_id());
                                    arrayListAlbums.add(0, objAlbumModel);
                                    arrayListAlbums.remove(i + 1);

                                }

                            }

                            adapter = new AlbumAdapter(BrowsePicAlbums.this, arrayListAlbums);
                            gridView.setAdapter(adapter);


                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    textView_no_album.setVisibility(View.VISIBLE);
                    layout_album_grid.setVisibility(View.GONE);
                }
            }
        }


    /**
     * One album: display name, bucket id, the _ID of the first row seen for it (its cover) and the
     * number of rows counted for its folder path.
     */
    private class AlbumModel{
        private String photo_path;
        long album_id;
        String album;
        int photo_no;
        private int numberOfPics=0;

        String getPath() {
            return photo_path;
        }

        void setPath(String photo_path) {
            this.photo_path = photo_path;
        }

        int getNumberOfPics() {
            return numberOfPics;
        }

        void setNumberOfPics(int numberOfPics) {
            this.numberOfPics = numberOfPics;
        }

        void addPics(){
            numberOfPics=numberOfPics+1;
        }

        String getAlbum() {
            return album;
        }

        void setAlbum(String album) {
            this.album = album;
        }

        long getAlbum_id() {
            return album_id;
        }

        void setAlbum_id(long album_id) {
            this.album_id = album_id;
        }

        int getPhoto_id() {
            return photo_no;
        }

        void setPhoto_id(int photo_no) {
            this.photo_no = photo_no;
        }

    }

    /**
     * Grid adapter over the album list. The cover image is read from the shared cursor.
     */
    private class AlbumAdapter extends BaseAdapter {

        Context context;
        /**
         * The same list object as the activity field, so changes to it show after
         * notifyDataSetChanged.
         */
        ArrayList<AlbumModel> arrayListAlbums;

        AlbumAdapter(Context context, ArrayList<AlbumModel> arrayListAlbums) {
            this.context = context;
            this.arrayListAlbums = arrayListAlbums;
        }

        @Override
        public int getCount() {
            return arrayListAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayListAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view keeps its holder in the tag, so the child lookups happen only once
            // per inflated cell.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.album_custom, parent, false);
                holder.txtAlbumName = (TextView) convertView.findViewById(R.id.textView_albums_name);
                holder.txtTotal = (TextView) convertView.findViewById(R.id.textView_number);
                holder.imgViewCover=(ImageView)convertView.findViewById(R.id.imageView_latest_photo);

                convertView.setTag(holder);

            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            AlbumModel album = (AlbumModel) getItem(position);

            // The cover size comes from the layout params, so the layout is expected to give the
            // cover view fixed pixel sizes for the resize.
            int width = holder.imgViewCover.getLayoutParams().width;
            int height = holder.imgViewCover.getLayoutParams().height;


            holder.txtAlbumName.setText(album.getAlbum());
            holder.txtAlbumName.setContentDescription(album.getAlbum());
            // Shows the count in brackets, for example "(12)" for twelve images.
            holder.txtTotal.setText("("+album.getNumberOfPics()+")");

            // The cover is the album's newest image, the row of its photo id.
            cur.moveToFirst();
            // The id was read from this same cursor while grouping, so the scan stops on a real
            // row; each cell costs up to one step per queried row.
            while (cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID)) != album.getPhoto_id()) {
                cur.moveToNext();
            }
            String imagePath = cur.getString(columnIndexData);

            // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory for the
            // grid.
            Picasso.get().load("file:///"+imagePath)
                    .config(Bitmap.Config.RGB_565)
                    .resize(width, height)
                    .centerCrop()
                    .into(holder.imgViewCover);

            return convertView;
        }

        private class ViewHolder {
            private TextView txtAlbumName, txtTotal;
            private ImageView imgViewCover;
        }
    }

}
