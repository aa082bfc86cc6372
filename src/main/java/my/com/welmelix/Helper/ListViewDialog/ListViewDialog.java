/*
 * Shows a bottom sheet that spans the screen width and lists Option items as icon-and-label cells
 * in a GridView. Callers build it with the options and an OnOptionSelected listener, may set the
 * single-choice and close-button flags, then call show. onCreate reads those flags and wires
 * everything on first show. Tapping a cell passes the chosen Option to the listener and then
 * dismisses the dialog. The adapter maps each option's icon name to a glyph string drawn with the
 * FontAwesome typeface.
 */
package my.com.welmelix.Helper.ListViewDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ListViewDialog.Objects.Option;
import my.com.welmelix.R;

public class ListViewDialog extends Dialog {
    // Interface
    public interface OnOptionSelected {
        /**
         * Called with the tapped Option before the dialog dismisses itself.
         */
        void callBack(Option selected_option);
    }

    //Variables
    private Context mContext;
    private ArrayList<Option> mOptionList;
    /**
     * Both flags default to true and are read only in onCreate, which Dialog runs on the first
     * show. Setters called after that do not change the built view.
     */
    private Boolean mSingleChoice = true;
    private Boolean mCloseButton = true;
    /**
     * Loaded in onCreate before the adapter is created, so getView always finds it set.
     */
    private Typeface fontAwesome;
    private ListViewAdapter mListViewAdapter;
    private OnOptionSelected mOnOptionSelected;

    public ListViewDialog(Context context, ArrayList<Option> option_list, OnOptionSelected onOptionSelected) {
        super(context);
        this.mContext = context;
        this.mOptionList = option_list;
        this.mOnOptionSelected = onOptionSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dialog);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The window is stretched to the full screen width and pinned to the bottom edge.
        int width = dm.widthPixels;

        this.fontAwesome = FontManager.getTypeface(mContext, "fontawesome-webfont.ttf");
        ListView mListView = (ListView) findViewById(R.id.list_view);
        GridView mHorizontalListView = findViewById(R.id.horizontal_list_view);
        Button closeButton = (Button) findViewById(R.id.close_btn);

        mListViewAdapter = new ListViewAdapter(this.mContext, this.mOptionList);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        wmlp.width = width;
        getWindow().setAttributes(wmlp);

        // Only the grid is used, and the ListView from the layout is hidden.
        mHorizontalListView.setAdapter(mListViewAdapter);
        mHorizontalListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        // In single-choice mode the first option starts out checked.
        if (mSingleChoice) {
            mHorizontalListView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            mHorizontalListView.setItemChecked(0, true);
        }

        mHorizontalListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The listener runs before dismiss, so it sees the dialog still showing.
            mOnOptionSelected.callBack(mListViewAdapter.getItem(position));
            dismiss();
        });

        closeButton.setTypeface(this.fontAwesome);
        closeButton.setText(mContext.getResources().getString(R.string.fa_window_close_o));
        closeButton.setTextSize(20);
        closeButton.setOnClickListener(view -> dismiss());

        // The close button is wired either way, and is only hidden when disabled.
        if (!mCloseButton) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void setSingleChoice(Boolean isSingleChoice) {
        mSingleChoice = isSingleChoice;
    }

    public void setCloseButton(Boolean isCloseButton) {
        mCloseButton = isCloseButton;
    }

    private class ListViewAdapter extends BaseAdapter {
        ArrayList<Option> mOptionList;
        Context mContext;

        ListViewAdapter(Context context, ArrayList<Option> option_list) {
            mContext = context;
            mOptionList = option_list;
        }

        @Override
        public int getCount() {
            return mOptionList.size();
        }

        @Override
        public Option getItem(int position) {
            return mOptionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // When a recycled view is passed in, the holder stored in its tag replaces the fresh
            // one. The fresh holder is kept only for newly inflated views.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                // getContext here is the enclosing Dialog's method, since BaseAdapter has none.
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                view = layoutInflater.inflate(R.layout.preview_option_custom, viewGroup, false);
                holder.txtIcon = (TextView) view.findViewById(R.id.textViewIcon);
                holder.txtLabel = (TextView) view.findViewById(R.id.label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.txtIcon.setVisibility(View.VISIBLE);
            holder.txtIcon.setTypeface(fontAwesome);
            holder.txtIcon.setText(getIcon(getItem(position).getIcon()));
            holder.txtLabel.setText(getItem(position).getLabel());
            return view;
        }

        class ViewHolder {
            TextView txtIcon;
            TextView txtLabel;
        }

        /**
         * Returns "" for an empty name, the fa_building_o glyph for any name not listed, and
         * otherwise the matching glyph string resource.
         */
        String getIcon(String icon_name) {
            String result = mContext.getString(R.string.fa_building_o);
            if (!icon_name.isEmpty()) {
                switch (icon_name) {
                    case "fa_automobile":
                        result = mContext.getString(R.string.fa_automobile);
                        break;
                    case "fa_bell_o":
                        result = mContext.getString(R.string.fa_bell_o);
                        break;
                    case "fa_bicycle":
                        result = mContext.getString(R.string.fa_bicycle);
                        break;
                    case "fa_bolt":
                        result = mContext.getString(R.string.fa_bolt);
                        break;
                    case "fa_briefcase":
                        result = mContext.getString(R.string.fa_briefcase);
                        break;
                    case "fa_building_o":
                        result = mContext.getString(R.string.fa_building_o);
                        break;
                    case "fa_cutlery":
                        result = mContext.getString(R.string.fa_cutlery);
                        break;
                    case "fa_desktop":
                        result = mContext.getString(R.string.fa_desktop);
                        break;
                    case "fa_gears":
                        result = mContext.getString(R.string.fa_gears);
                        break;
                    case "fa_gift":
                        result = mContext.getString(R.string.fa_gift);
                        break;
                    case "fa_graduation_cap":
                        result = mContext.getString(R.string.fa_graduation_cap);
                        break;
                    case "fa_heartbeat":
                        result = mContext.getString(R.string.fa_heartbeat);
                        break;
                    case "fa_home":
                        result = mContext.getString(R.string.fa_home);
                        break;
                    case "fa_industry":
                        result = mContext.getString(R.string.fa_industry);
                        break;
                    case "fa_list_ul":
                        result = mContext.getString(R.string.fa_list_ul);
                        break;
                    case "fa_print":
                        result = mContext.getString(R.string.fa_print);
                        break;
                    case "fa_save_photo":
                        result = mContext.getString(R.string.fa_save_photo);
                        break;
                    case "fa_shopping_cart":
                        result = mContext.getString(R.string.fa_shopping_cart);
                        break;
                    case "fa_tree":
                        result = mContext.getString(R.string.fa_tree);
                        break;
                    case "fa_truck":
                        result = mContext.getString(R.string.fa_truck);
                        break;
                    case "fa_wrench":
                        result = mContext.getString(R.string.fa_wrench);
                        break;
                }
            } else {
                result = "";
            }
            return result;
        }
    }
}
