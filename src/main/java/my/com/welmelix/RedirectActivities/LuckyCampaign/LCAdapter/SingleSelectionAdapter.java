/*
 * Shows a list of strings as selectable rows in a RecyclerView, one text view per row. A tap on a
 * row passes only the row view to the SingleItemClick listener, with no position or value, so the
 * listener has to read the choice from that view.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.com.welmelix.R;

/**
 * The type Single selection adapter.
 */
public class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.VerticalHolder> {

    private SingleItemClick onSingleItemClick;
    /**
     * Held by reference; its size sets the row count and each entry becomes one row's text.
     */
    private List<String> single_list;
    private Context context;

    /**
     * Taps check the listener when they happen, so rows bound before it is set still report to it.
     */
    public void setOnSingleItemClick(SingleItemClick onSingleItemClick) {
        this.onSingleItemClick = onSingleItemClick;
    }

    /**
     * Instantiates a new Single selection adapter.
     *
     * @param context     the context
     * @param single_list the choices to show
     */
    public SingleSelectionAdapter(Context context, List<String> single_list) {
        this.single_list = single_list;
        this.context = context;

    }

    @Override
    public VerticalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_general_selective_items, parent, false);
        return new VerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(VerticalHolder holder, int position) {
        holder.textView_selection_item.setText(single_list.get(position));
    }

    @Override
    public int getItemCount() {
        return single_list.size();
    }

    public interface SingleItemClick {
        void onSingleItemClick(View view);
    }

    /**
     * Each holder finds its text view once and listens for taps on its whole row.
     */
    class VerticalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_selection_item;

        VerticalHolder(View itemView) {
            super(itemView);
            textView_selection_item = (TextView) itemView.findViewById(R.id.textView_selection_item);

            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While no listener is set, taps are ignored.
            if (onSingleItemClick != null)
                onSingleItemClick.onSingleItemClick(itemView);
        }
    }


}
