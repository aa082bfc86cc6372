/*
 * Shows a merchant's photo albums in a two-column grid and, when an album is tapped, that album's
 * photos in a three-column grid inside a full-height bottom sheet, both fetched page by page. Each
 * page comes from a background task that posts an encrypted payload to a paged endpoint and
 * returns the response body, an empty string, or text starting with "Exception". The task's
 * UI-thread callbacks then append rows, show the no-data or disconnected layouts, or stop paging.
 * The adapters call back into this fragment for item taps and load-more, and the fragment holds
 * the page counters, continuation flags and row lists that the tasks and callbacks share.
 */
package my.com.welmelix.RedirectActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.GridDividerItemDecoration;
import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.GalleryListAdapter;
import my.com.welmelix.RedirectActivities.Adapter.PhotoListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click, refresh and adapter listener for both grids; the two adapter
 * interface pairs route album callbacks and photo callbacks to separate methods.
 */
public class NativeGalleryList extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, GalleryListAdapter.OnItemClickListener, GalleryListAdapter.OnLoadMoreListener, PhotoListAdapter.OnItemClickListener, PhotoListAdapter.OnLoadMoreListener {

    //Main View Row Initialize
    RelativeLayout layout_header_menu;
    private TextView textView_back_action;
    ImageView imageView_more_menu;
    private RecyclerView recyclerView_item_list;
    private RelativeLayout layout_disconnected, layout_content;
    Button button_retry;
    ProgressBar progressBar_loading;
    private SwipeRefreshLayout layout_refresh;
    Context context;
    private RelativeLayout layout_no_data;

    /**
     * Guards the first load in onResume; onCreateView sets it back to false so a new view loads
     * again.
     */
    private boolean mUserSeen=false;
    /**
     * One-based number of the last album page requested; ScrollMore raises it and an empty page
     * lowers it again, so the next scroll asks for that same page once more.
     */
    private int loadPage = 1;
    /**
     * Whether ScrollMore may request another album page; an empty body or an exception result
     * clears it, and a non-empty page sets it again.
     */
    private boolean isPageContinueLoaded=true;
    /**
     * Chooses how GetGalleryTask prepares: true clears the grid and shows the full-screen spinner,
     * false appends a null footer row when the grid already has rows.
     */
    private boolean isPageRefresh=false;
    Handler handler;
    /**
     * Album rows keyed id, title, picture, total_photos and url; the same list instance is handed
     * to the adapter, and a null entry stands for the loading footer while a page is in flight.
     */
    private ArrayList<HashMap<String, String>> galleryFolderList;
    private GalleryListAdapter glAdapter;
    private GridLayoutManager glManager;

    ContactDialog contactDialog;
    /**
     * Read from the arguments; 0 hides the back action, any other value keeps it.
     */
    private int frag_mode=1;
    public static final String INTENT_GALLERY_MODE="intent_frag_gallery";
    public static final String INTENT_GALLERY_TAB_TITLE="intent_gallery_title";
    private String tab_gallery_title="";
    /**
     * Reset to 0 by onLoadMainContent; after each non-empty page the whole list size is added, so
     * two pages of 10 give 10 and then 10 + 20 = 30.
     */
    private int item_limit=0;

    private BottomSheetDialog dialog_photo;
    private GridLayoutManager gridPhotoManager;
    /**
     * Photo paging mirrors the album paging below: page number, running limit, continuation and
     * refresh flags, all scoped to the album in album_id.
     */
    private int load_photo_page=1;
    private int photo_limit=0;
    /**
     * Holds "-1" until an album is tapped, then the id read from the tapped tile, used in every
     * photo page request.
     */
    private String album_id="-1";
    /**
     * Share text for the open album, sent by the share button.
     */
    private String album_url="";
    private boolean isPhotoListContinued=true;
    private boolean isPhotoListRefreshed=false;

    //Bottom Photo Sheet Item Initialization
    private CircleImageView imageView_album_preview;
    private TextView textView_album_title, textView_share_album;
    private TextView textView_album_photo_quantity;
    private RecyclerView recyclerView_photo_list;
    private ProgressBar progress_bar_photo_load;
    private RelativeLayout layout_photo_view_disconnected, layout_no_photo;
    private Button button_retry_photo_list;
    private TextView textView_close_photo_list;

    /**
     * Filled in the same loop as photo_list, so a photo's grid position is also its index here,
     * which onPhotoItemClick relies on when opening the viewer.
     */
    private ArrayList<HashMap<String, String>> photo_list;
    private ArrayList<Image> imagesArrayList;
    private PhotoListAdapter plAdapter;

    StatusBarCustom sbCustom;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load runs on the view's first resume only, so returning to this fragment later
        // does not fetch again.
        if(!this.mUserSeen){
            this.mUserSeen=true;
            onLoadMainContent();
        }
    }

    /**
     * Always requests page 1 and resets loadPage and item_limit; whether the old rows are cleared
     * first depends on isPageRefresh, which onRefresh and the retry button set to true before
     * calling.
     */
    private void onLoadMainContent(){
        if(CheckNetworkStatus.isNetworkAvailable(context)){
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage=1;
            item_limit=0;
            // The trailing path segment is the page number, fixed at 1 for a fresh load.
            new GetGalleryTask().execute("https://www.shopfront.example/customer/native_api/v2/merchant/"
                    + UniversalVariable.company_id + "/photo_albums/1");
        }else{
            onNoWifiLayoutVisible();
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View allView=LayoutInflater.from(context).inflate(R.layout.plain_list, container,false);
        if(getActivity()!=null)
        {
            sbCustom = new StatusBarCustom(getActivity()); //Custom Status Bar Color
            contactDialog=new ContactDialog(getActivity(), context);
        }

        // A bundle without the mode key reads as 0 from getInt, which hides the back action
        // further down.
        if(getArguments()!=null){
            frag_mode=getArguments().getInt(INTENT_GALLERY_MODE);
            tab_gallery_title=getArguments().getString(INTENT_GALLERY_TAB_TITLE);
        }

        Typeface faSolid = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface icofont = FontManager.getTypeface(context, "icofont.ttf");

        layout_header_menu = (RelativeLayout) allView.findViewById(R.id.layout_header_menu);
        textView_back_action = (TextView) allView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = (TextView) allView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = (ImageView) allView.findViewById(R.id.imageView_more_menu);
        layout_no_data=(RelativeLayout) allView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign=(TextView) allView.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain=(TextView) allView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_gallery_text));

        textView_back_action.setTypeface(faSolid);
        textView_font_sign.setTypeface(icofont);

        // A blank title falls back to the default gallery title string.
        if(tab_gallery_title.trim().isEmpty()){
            textView_bar_title.setText(getResources().getString(R.string.gallery_default_title));
        }else{
            textView_bar_title.setText(tab_gallery_title);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // theme_color must hold a valid color string.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        layout_content=(RelativeLayout) allView.findViewById(R.id.layout_content);
        layout_disconnected=(RelativeLayout) allView.findViewById(R.id.layout_disconnected);
        button_retry=(Button) allView.findViewById(R.id.button_retry);
        layout_refresh=(SwipeRefreshLayout) allView.findViewById(R.id.layout_refresh);
        recyclerView_item_list=(RecyclerView) allView.findViewById(R.id.recyclerView_item_list);
        progressBar_loading=(ProgressBar) allView.findViewById(R.id.progressBar_loading);

        recyclerView_item_list.setHasFixedSize(true);
        // Two columns; ScrollMore later installs a span lookup so the loading footer spans both.
        glManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(glManager);

        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        galleryFolderList=new ArrayList<>();
        photo_list=new ArrayList<>();
        imagesArrayList=new ArrayList<>();
        // A recreated view has new lists and grids, so it loads again into new adapters.
        glAdapter=null;
        plAdapter=null;
        mUserSeen=false;

        if(frag_mode==0){
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        // The sheet is built once per view and reused for every album tap; setting the peek height
        // to the full screen height makes it open fully expanded.
        dialog_photo = new BottomSheetDialog(context);
        View sheetView=getLayoutInflater().inflate(R.layout.layout_photos_from_album,null);
        dialog_photo.setContentView(sheetView);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        behavior.setPeekHeight(getResources().getDisplayMetrics().heightPixels);

        imageView_album_preview=(CircleImageView) dialog_photo.findViewById(R.id.imageView_album_preview);
        textView_album_title=(TextView) dialog_photo.findViewById(R.id.textView_album_title);
        textView_album_photo_quantity=(TextView) dialog_photo.findViewById(R.id.textView_album_photo_quantity);
        recyclerView_photo_list=(RecyclerView) dialog_photo.findViewById(R.id.recyclerView_photo_list);
        progress_bar_photo_load=(ProgressBar) dialog_photo.findViewById(R.id.progress_bar_photo_load);
        layout_photo_view_disconnected=(RelativeLayout) dialog_photo.findViewById(R.id.layout_photo_view_disconnected);
        // Looked up in the sheet's own hierarchy, so this is the sheet's retry button and not the
        // main layout's button_retry.
        button_retry_photo_list=(Button) dialog_photo.findViewById(R.id.button_retry);
        TextView textView_icon_text=(TextView) dialog_photo.findViewById(R.id.textView_icon_text);
        layout_no_photo=(RelativeLayout) dialog_photo.findViewById(R.id.layout_no_photo);
        TextView textView_no_data_notice=(TextView) dialog_photo.findViewById(R.id.textView_no_data_notice);
        textView_close_photo_list=(TextView) dialog_photo.findViewById(R.id.textView_close_photo_list);
        textView_share_album=(TextView) dialog_photo.findViewById(R.id.textView_share_album);

        textView_icon_text.setText(getResources().getString(R.string.fa_image_out_ico));
        textView_icon_text.setTypeface(icofont);
        textView_close_photo_list.setTypeface(faSolid);
        textView_share_album.setTypeface(icofont);
        textView_no_data_notice.setText("No Images");

        // Three columns, matching the span count of 3 given to the divider decoration in
        // GetPhotoTask.
        gridPhotoManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        recyclerView_photo_list.setLayoutManager(gridPhotoManager);

        // Dragging the sheet down to hidden dismisses the dialog, so the next album tap can show
        // it again.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog_photo.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        // All six views share onClick, which tells them apart by reference.
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry_photo_list.setOnClickListener(this);
        textView_close_photo_list.setOnClickListener(this);
        textView_share_album.setOnClickListener(this);
        return allView;
    }

    @Override
    public void onItemClick(View view) {
        ImageView mainImage=(ImageView) view.findViewById(R.id.imageView_gallery_folder);
        TextView textView_gallery_title=(TextView) view.findViewById(R.id.textView_gallery_title);
        TextView textView_quantity=(TextView) view.findViewById(R.id.textView_quantity);

        Picasso.get().load(mainImage.getContentDescription().toString())
                .resize(imageView_album_preview.getLayoutParams().width, imageView_album_preview.getLayoutParams().height)
                .centerCrop()
                .into(imageView_album_preview);
        textView_album_title.setText(textView_gallery_title.getText());
        textView_album_photo_quantity.setText(textView_quantity.getText());

        album_id=textView_gallery_title.getContentDescription().toString();
        album_url=textView_quantity.getContentDescription().toString();

        // The photo load starts before the sheet is shown, so the previous album's photos are
        // already cleared when it appears.
        onRunMainPhotoList(album_id);
        dialog_photo.show();
    }

    @Override
    public void onPhotoItemClick(View view, int position) {
        ImageDialogViewHelper dialogViewHelper=new ImageDialogViewHelper(context, imagesArrayList, position);
        dialogViewHelper.show();
    }

    /**
     * Opening an album clears the previous album's photos and viewer images before fetching page
     * 1, so two albums never mix, and starts its paging afresh.
     */
    private void onRunMainPhotoList(String album_id){

        // Clears the adapter's loading_status flag, as the photo task also does after each page.
        if(plAdapter!=null){
            plAdapter.loading_status=false;
            if(photo_list.size()>0){
                photo_list.clear();
                plAdapter.notifyDataSetChanged();
            }
        }
        load_photo_page=1;
        photo_limit=0;
        isPhotoListContinued=true;
        if(imagesArrayList.size()>0){
            imagesArrayList.clear();
        }

        // When offline the sheet still opens at the caller, showing its disconnected layout
        // instead of a grid.
        if(CheckNetworkStatus.isNetworkAvailable(context)) {
            new GetPhotoTask().execute("https://www.shopfront.example/customer/native_api/v2/merchant/"
                    + UniversalVariable.company_id + "/photo_album/" + album_id + "/photos/1");
        }else{
            layout_photo_view_disconnected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh=true;
            onLoadMainContent();
        }, 2000);
    }

    @Override
    public void ScrollMore() {
        if (item_limit >= glAdapter.getItemCount()) {
            if(isPageContinueLoaded){
                ++loadPage;
                isPageRefresh=false;
                new GetGalleryTask().execute("https://www.shopfront.example/customer/native_api/v2/merchant/"
                        + UniversalVariable.company_id + "/photo_albums/" + loadPage);
            }
        }else{
            glAdapter.loading_status = false;
        }

        // A getItem result of -1 marks the footer row, which takes all columns; every other
        // position takes one.
        glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (glAdapter.getItem(position) == -1 ? glManager.getSpanCount() : 1);
            }
        });
    }

    @Override
    public void onPhotoScrollMore() {
        if (photo_limit >= plAdapter.getItemCount()) {
            if(isPhotoListContinued){
                ++load_photo_page;
                isPhotoListRefreshed=false;

                new GetPhotoTask().execute("https://www.shopfront.example/customer/native_api/v2/merchant/"
                        + UniversalVariable.company_id + "/photo_album/" + album_id + "/photos/" + load_photo_page);
            }
        }else{
            plAdapter.loading_status = false;
        }

        gridPhotoManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (plAdapter.getItem(position) == -1 ? gridPhotoManager.getSpanCount() : 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retry checks the network again and, when it is up, reloads with isPageRefresh set so
        // stale rows are cleared first.
        if(v==button_retry){
            if(CheckNetworkStatus.isNetworkAvailable(context)){
                isPageRefresh=true;
                onLoadMainContent();
            }else{
                onNoWifiLayoutVisible();
            }
        }else if(v==textView_back_action){
            // Finishes the whole host activity, not only this fragment.
            if(getActivity()!=null) {
                getActivity().finish();
            }
        }else if(v==imageView_more_menu){
            contactDialog.onDialogShow();

        }else if(v==button_retry_photo_list){
            // The photo retry sets isPhotoListRefreshed, so GetPhotoTask clears the grid and shows
            // its spinner; the flag stays true until onPhotoScrollMore sets it back to false.
            if(CheckNetworkStatus.isNetworkAvailable(context)){
                isPhotoListRefreshed=true;
                onRunMainPhotoList(album_id);
            }else{
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }else if(v==textView_close_photo_list){
            dialog_photo.dismiss();
        }else if(v==textView_share_album){
            // Sends the open album's URL as plain text through a system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, album_url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Choose an app:"));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetGalleryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(isPageRefresh){
                progressBar_loading.setVisibility(View.VISIBLE);
                if(layout_disconnected.getVisibility()==View.VISIBLE){
                    layout_disconnected.setVisibility(View.GONE);
                }
                if(layout_no_data.getVisibility()==View.VISIBLE){
                    layout_no_data.setVisibility(View.GONE);
                }

                if(glAdapter!=null){
                    if(galleryFolderList.size()>0){
                        galleryFolderList.clear();
                        glAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                if(glAdapter!=null){
                    if(galleryFolderList.size()>0){
                        // The null entry becomes the footer; the insert notification is posted
                        // rather than called directly, so it runs after the current main-thread
                        // callback returns.
                        galleryFolderList.add(null);
                        handler = new Handler();
                        Runnable runnable = () -> glAdapter.notifyItemInserted(galleryFolderList.size() - 1);
                        handler.post(runnable);
                    }else{
                        // With no rows yet there is no footer to add, so the full-screen spinner
                        // shows instead.
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                }else{
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();
                String temp = "YOUR_PAYLOAD_SECRET";
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(
                        mCrypt.encrypt(temp)), "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                // Both timeouts take milliseconds from UniversalVariable.second_15.
                connection.setConnectTimeout(UniversalVariable.second_15);
                connection.setReadTimeout(UniversalVariable.second_15);
                // Enabling output on an HTTP connection makes the request a POST carrying the
                // written payload.
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(
                        connection.getOutputStream());
                writer.write(payload);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection
                        .getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                writer.close();
                reader.close();
                return (sb.toString().equals("null"))? "" : sb.toString();
            }catch(Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fragment the user has left has no resources or views to show the result in.
            if(!isAdded()) return;

            if(glAdapter!=null){
                if(galleryFolderList.size()>0){
                    // Removes the null footer added in onPreExecute; the new size equals the
                    // footer's old index, so with 10 rows plus a footer at index 10 the removal is
                    // notified at position 10.
                    galleryFolderList.remove(galleryFolderList.size() - 1);
                    glAdapter.notifyItemRemoved(galleryFolderList.size());
                    glAdapter.loading_status=false;
                }else{
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else{
                progressBar_loading.setVisibility(View.GONE);
            }
            // An empty body stops further paging until a later page succeeds.
            if(s.trim().isEmpty()){
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded=false;

            }else if(s.startsWith("Exception")){
                onNoWifiLayoutVisible();
                isPageContinueLoaded=false;

            }else{
                try {
                    if(layout_content.getVisibility()==View.GONE)
                        layout_content.setVisibility(View.VISIBLE);

                    // Expects an object with status "1" and a data array; another status only
                    // shows a toast and leaves paging flags as they were, and missing keys raise
                    // JSONException, which shows the data-exception toast.
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            isPageContinueLoaded=true;
                            if(layout_no_data.getVisibility()==View.VISIBLE){
                                layout_no_data.setVisibility(View.GONE);
                            }
                            if(layout_refresh.getVisibility()==View.GONE){
                                layout_refresh.setVisibility(View.VISIBLE);
                            }
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject data_obj=jsonArray.getJSONObject(i);
                                HashMap<String, String> listMap=new HashMap<>();
                                listMap.put("id", data_obj.getString("id"));
                                listMap.put("title", data_obj.getString("title"));
                                listMap.put("picture", data_obj.getString("picture"));
                                listMap.put("total_photos", data_obj.getString("total_photos"));
                                listMap.put("url", data_obj.getString("url"));
                                galleryFolderList.add(listMap);
                            }

                            // The adapter is created on the first non-empty page and wired through
                            // setOnClickAction; later pages only notify it, since it holds the
                            // same list instance.
                            if(glAdapter!=null){
                                glAdapter.notifyDataSetChanged();
                            }else{
                                glAdapter=new GalleryListAdapter(context, galleryFolderList);
                                recyclerView_item_list.setAdapter(glAdapter);
                                setOnClickAction(glAdapter);
                            }

                            item_limit+=galleryFolderList.size();

                        }else{
                            // An empty page shows the no-data view only when no albums were loaded
                            // at all; the continuation flag is left as it was.
                            if(galleryFolderList.size()==0){
                                layout_no_data.setVisibility(View.VISIBLE);
                                if(layout_refresh.getVisibility()==View.VISIBLE){
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }
                            loadPage=loadPage-1;
                        }

                    }else{
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //Photo View Part..
    @SuppressLint("StaticFieldLeak")
    private class GetPhotoTask extends AsyncTask<String, Void, String> {

        /**
         * The photo task mirrors GetGalleryTask with the sheet's views. Before every request it
         * resets the disconnected, empty and grid visibility, then either clears the grid for a
         * refresh or adds a null footer row.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(layout_photo_view_disconnected.getVisibility()==View.VISIBLE){
                layout_photo_view_disconnected.setVisibility(View.GONE);
            }
            if(layout_no_photo.getVisibility()==View.VISIBLE){
                layout_no_photo.setVisibility(View.GONE);
            }
            if(recyclerView_photo_list.getVisibility()==View.GONE){
                recyclerView_photo_list.setVisibility(View.VISIBLE);
            }

            if(isPhotoListRefreshed){
                progress_bar_photo_load.setVisibility(View.VISIBLE);
                if(plAdapter!=null){
                    if(photo_list.size()>0){
                        photo_list.clear();
                        plAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                if(plAdapter!=null){
                    if(photo_list.size()>0){
                        // Same posted footer insertion as the album task, so the notification runs
                        // after the current callback returns.
                        photo_list.add(null);
                        handler = new Handler();
                        Runnable runnable = () -> plAdapter.notifyItemInserted(photo_list.size() - 1);
                        handler.post(runnable);
                    }else{
                        progress_bar_photo_load.setVisibility(View.VISIBLE);
                    }
                }else{
                    progress_bar_photo_load.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();
                String temp = "YOUR_PAYLOAD_SECRET";
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(
                        mCrypt.encrypt(temp)), "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(UniversalVariable.second_15);
                connection.setReadTimeout(UniversalVariable.second_15);
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(
                        connection.getOutputStream());
                writer.write(payload);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection
                        .getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                writer.close();
                reader.close();
                return (sb.toString().equals("null"))? "" : sb.toString();
            }catch(Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!isAdded()) return;

            if(plAdapter!=null){
                if(photo_list.size()>0){
                    // Removes the footer row; the notified position equals the new size, which is
                    // the footer's former index.
                    photo_list.remove(photo_list.size() - 1);
                    plAdapter.notifyItemRemoved(photo_list.size());
                    plAdapter.loading_status=false;
                }else{
                    progress_bar_photo_load.setVisibility(View.GONE);
                }
            }else{
                progress_bar_photo_load.setVisibility(View.GONE);
            }

            // An empty body or a failed request stops photo paging for this album until retry or
            // the next album tap sets the flag again.
            if(s.trim().isEmpty()){
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPhotoListContinued=false;
            }else if(s.startsWith("Exception")){
                if(layout_photo_view_disconnected.getVisibility()==View.GONE){
                    layout_photo_view_disconnected.setVisibility(View.VISIBLE);
                }
                isPhotoListContinued=false;
            }else{
                try {
                    // Same status and data contract as the album response, with id, title,
                    // thumbnail and picture required for every photo.
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            isPhotoListContinued=true;

                            for(int i=0; i < jsonArray.length(); i++){
                                JSONObject photo_obj=jsonArray.getJSONObject(i);
                                HashMap<String, String> listMap=new HashMap<>();

                                listMap.put("id", photo_obj.getString("id"));
                                listMap.put("title", photo_obj.getString("title"));
                                listMap.put("thumbnail", photo_obj.getString("thumbnail"));
                                listMap.put("picture", photo_obj.getString("picture"));
                                photo_list.add(listMap);

                                // The viewer gets the full picture URL with its title, while the
                                // grid rows also carry the thumbnail.
                                imagesArrayList.add(new Image(photo_obj.getString("title"), photo_obj.getString("picture")));
                            }

                            if(plAdapter!=null){
                                plAdapter.notifyDataSetChanged();
                            }else{
                                plAdapter=new PhotoListAdapter(context, photo_list);
                                recyclerView_photo_list.setAdapter(plAdapter);

                                // The count check keeps a single divider decoration on the photo
                                // grid even if an adapter is created for it again.
                                if(recyclerView_photo_list.getItemDecorationCount()<=0){
                                    GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.white_divider), 3);
                                    recyclerView_photo_list.addItemDecoration(gridDividerItemDecoration);
                                }

                                setPhotoListAction(plAdapter);

                            }

                            // Same running sum as item_limit: two pages of 12 photos give 12 and
                            // then 12 + 24 = 36.
                            photo_limit+=photo_list.size();
                            layout_no_photo.setVisibility(View.GONE);
                            if(recyclerView_photo_list.getVisibility()==View.GONE){
                                recyclerView_photo_list.setVisibility(View.VISIBLE);
                            }

                        }else{
                            // An empty page ends the album's paging and keeps the page number.
                            // The empty-album view is shown only when no photos were loaded at
                            // all. An empty later page keeps the existing grid.
                            load_photo_page--;
                            isPhotoListContinued=false;
                            if(photo_list.size()<=0){
                                layout_no_photo.setVisibility(View.VISIBLE);

                                if(recyclerView_photo_list.getVisibility()==View.VISIBLE){
                                    recyclerView_photo_list.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{

                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers this fragment for album taps and load-more; the parameter shadows the field of the
     * same name.
     */
    private void setOnClickAction(GalleryListAdapter glAdapter){
        glAdapter.setOnItemClickListener(this);
        glAdapter.setOnLoadMoreListener(this);
    }

    /**
     * Registers this fragment for photo taps and photo load-more on the given adapter.
     */
    private void setPhotoListAction(PhotoListAdapter plAdapter){
        plAdapter.setOnItemClickListener(this);
        plAdapter.setOnLoadMoreListener(this);
    }

    /**
     * Swaps the content area for the disconnected layout and shows a connection toast; it is used
     * by the first load, the retry button and a failed album page.
     */
    private void onNoWifiLayoutVisible(){
        if(layout_content.getVisibility()==View.VISIBLE)
            layout_content.setVisibility(View.GONE);
        if(layout_disconnected.getVisibility()==View.GONE)
            layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

}
