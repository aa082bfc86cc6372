/*
 * Shows a paged list of inquiries in a RecyclerView: each non-null map is an inquiry card, and a
 * null entry is a loading footer row. getItemViewType picks view type 1 or 0, and
 * onCreateViewHolder inflates the card or progress layout. onBindViewHolder fills the card from
 * the map and requests the next page when the last position is bound. Row taps are forwarded, with
 * the row view and its adapter position, to the listener set through onInquiryListClickAction. The
 * public loading_status flag is set here and must be cleared by the caller before ScrollMore can
 * fire again.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class InquiryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<HashMap<String,String>> inquiryList;
    /**
     * Icon fonts loaded once per adapter and shared by every InquiryHolder, which applies them to
     * the label icons.
     */
    private Typeface typeface,typefaceIco;

    /**
     * Set to true just before ScrollMore is called; while it stays true, binding makes no further
     * load-more request.
     */
    public boolean loading_status = false;

    public interface OnLoadMoreListener{
        public void ScrollMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private InquiryAdapter.OnLoadMoreListener onLoadMoreListener;


    public interface OnInquiryListClickEvent{
        void onInquiryItemClick(View view, int i);
    }

    /**
     * Registers the tap listener; until it is set, taps on a card are ignored.
     */
    public void onInquiryListClickAction(InquiryAdapter.OnInquiryListClickEvent onInquiryListClickEvent){
        this.onInquiryListClickEvent = onInquiryListClickEvent;
    }

    private InquiryAdapter.OnInquiryListClickEvent onInquiryListClickEvent;

    public InquiryAdapter(Context con, ArrayList<HashMap<String, String>> inquiryList) {
        this.context = con;
        this.inquiryList = inquiryList;
        typeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(context, "latest-icofont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view;

        if(i==1) {
            view = LayoutInflater.from(context).inflate(R.layout.inquiry_list_custom, viewGroup,false);
            holder = new InquiryHolder(view);

        }else{
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup,false);
            holder = new LoadingFooterHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer (type 0); any map is an inquiry card (type 1).
        if(inquiryList.get(position)!=null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Null for the footer row; the instanceof check below keeps it from being read.
        HashMap<String,String> map = inquiryList.get(i);

        if(viewHolder instanceof InquiryHolder){
            InquiryHolder inquiryHolder = (InquiryHolder) viewHolder;

            inquiryHolder.textView_subject.setText(map.get("subject"));
            inquiryHolder.textView_name.setText(map.get("name"));

            // Every inquiry map needs a non-null "company" value, since isEmpty on a missing key
            // throws NullPointerException. Both branches set visibility because holders are
            // recycled: a card reused from an inquiry without a company would otherwise keep its
            // company row hidden.
            if( map.get("company").isEmpty() ) {
                inquiryHolder.textView_company_name.setText("");
                inquiryHolder.layout_company.setVisibility(RelativeLayout.GONE);
            }else {
                inquiryHolder.textView_company_name.setText( map.get("company") );
                inquiryHolder.layout_company.setVisibility(RelativeLayout.VISIBLE);
            }

            inquiryHolder.textView_email.setText(map.get("email"));
            inquiryHolder.textView_date.setText(map.get("date"));
            inquiryHolder.textView_mobile_num.setText(map.get("contact"));
        }

        // With n entries, binding position n-1 triggers the load, but only when a listener has
        // been set.
        if(i>=getItemCount() - 1 && !loading_status && onLoadMoreListener !=null){
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }

    }

    @Override
    public int getItemCount() {
        return inquiryList.size();
    }

    class InquiryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layout_company;

        TextView textIcon_name, textIcon_company, textIcon_email, textView_icon_mobile,
                textView_subject, textView_name, textView_company_name, textView_email, textView_date, textView_mobile_num;

        InquiryHolder(View view){
            super(view);

            layout_company = (RelativeLayout) view.findViewById(R.id.layout_company);
            textIcon_name = (TextView) view.findViewById(R.id.textView_icon_name);
            textIcon_company = (TextView) view.findViewById(R.id.textView_icon_company);
            textIcon_email = (TextView) view.findViewById(R.id.textView_icon_email);
            textView_icon_mobile = (TextView) view.findViewById(R.id.textView_icon_mobile);

            textView_subject = (TextView) view.findViewById(R.id.textView_subject);
            textView_name = (TextView) view.findViewById(R.id.textView_name);
            textView_company_name = (TextView) view.findViewById(R.id.textView_company_name);
            textView_email = (TextView) view.findViewById(R.id.textView_email);
            textView_date = (TextView) view.findViewById(R.id.textView_date);
            textView_mobile_num = (TextView) view.findViewById(R.id.textView_mobile_num);

            // Typefaces are applied once per holder rather than per bind, since they never change
            // with the data. The name icon uses one font and the other three icons use the second.
            textIcon_name.setTypeface(typeface);
            textIcon_email.setTypeface(typefaceIco);
            textView_icon_mobile.setTypeface(typefaceIco);
            textIcon_company.setTypeface(typefaceIco);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(onInquiryListClickEvent!=null){
                // This can be RecyclerView.NO_POSITION (-1) if the row is tapped while its
                // position is being recomputed or after it was removed.
                int i = getAdapterPosition();
                onInquiryListClickEvent.onInquiryItemClick(itemView, i);
            }

        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        LoadingFooterHolder(View view){
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_loading);

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
