/*
 * Shows a paged list of job vacancies in a RecyclerView: each non-null map is drawn as a job card,
 * and a null entry as a loading footer. Besides the visible title, position, specialization and
 * date, onBindViewHolder parks the rest of the job's fields in the text, content description and
 * tag of the card's views. The row view handed to onJobItemClick therefore carries the full
 * record. One listener interface handles both card taps and the load-more request, which fires
 * when the last position is bound and loading_status is false. The flag is then set and has to be
 * reset by the caller.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.R;

public class JobVacancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys expected in each job map; the binder reads every one of them, and a missing key comes
     * back as null in the view it feeds.
     */
    public static final String TAG_JOB_DATE_PUBLISHED = "date_published";

    public static final String TAG_JOB_EXP_YRS = "years_of_Experience";

    public static final String TAG_JOB_TITLE = "job_title";
    public static final String TAG_JOB_AD_URL = "url";
    public static final String TAG_JOB_SPEC = "job_specialization";
    public static final String TAG_JOB_LOCATION = "job_location";
    public static final String TAG_JOB_OTHER_LOCATION = "other_location";
    public static final String TAG_JOB_EMPLOY_TYPE = "employment_type";
    public static final String TAG_JOB_POSITION_LEVEL = "position_level";
    public static final String TAG_JOB_REQUIREMENT = "requirements";
    public static final String TAG_JOB_AGE_RANGE = "age_Range_of_candidate";
    public static final String TAG_JOB_QUALIFICATION = "qualification";
    public static final String TAG_JOB_RESPONSIBILITIES = "responsibilities";
    public static final String TAG_JOB_MONTHLY_SALARY = "monthly_salary";
    public static final String TAG_JOB_ID = "id";

    /**
     * Single listener for both taps and paging; while it is null, taps are not forwarded, no
     * load-more request is made, and loading_status stays false.
     */
    private onJobVacancyListClick onJobVacancyListClick;
    public boolean loading_status = false;

    private Context context;

    private ArrayList<HashMap<String,String>> jobVacancyList;

    /**
     * Icon font shared by the span builders in binding and by the arrow icon in each holder.
     */
    private Typeface typefaceICO;

    public interface onJobVacancyListClick{
        void onJobItemClick(View view);
        void ScrollMore();
    }

    public void setOnJobVacancyListClick(JobVacancyAdapter.onJobVacancyListClick onJobVacancyListClick) {
        this.onJobVacancyListClick = onJobVacancyListClick;
    }

    public JobVacancyAdapter(Context context,ArrayList<HashMap<String, String>> jobVacancyList) {
        this.jobVacancyList = jobVacancyList;
        this.context = context;
        typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view;

        if(i==1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_job_vacancy_list, viewGroup,false);
            holder = new JobVacancyHolder(view);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup,false);
            holder = new LoadingFooterHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        HashMap<String,String> map = jobVacancyList.get(i);

        if(viewHolder instanceof JobVacancyHolder){
            JobVacancyHolder jobVacancyHolder = (JobVacancyHolder) viewHolder;

            jobVacancyHolder.textView_job_vacancy_title.setText(map.get(TAG_JOB_TITLE));
            jobVacancyHolder.textView_job_vacancy_title.setContentDescription(map.get(TAG_JOB_ID));
            // Each view here holds three fields in fixed slots (text, content description, tag),
            // so code reading the record back must know which field sits in which slot, e.g. id in
            // the title's description and qualification in its tag.
            jobVacancyHolder.textView_job_vacancy_title.setTag(map.get(TAG_JOB_QUALIFICATION));

            jobVacancyHolder.textView_job_vacancy_position.setText(map.get(TAG_JOB_POSITION_LEVEL));
            jobVacancyHolder.textView_job_vacancy_position.setContentDescription(map.get(TAG_JOB_EMPLOY_TYPE));
            jobVacancyHolder.textView_job_vacancy_position.setTag(map.get(TAG_JOB_LOCATION));

            // The icon string from resources is followed by two spaces and the specialization. The
            // spans cover index 0 to 1 only, so they style just the first character: for "IT", the
            // text is icon + "  IT", and only the icon gets the icon font and 1.2x size. The
            // resource string therefore needs to be one character for the whole icon to be styled.
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.fa_briefcase_ico)+"  "+map.get(TAG_JOB_SPEC));
            spannableString.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.2F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jobVacancyHolder.textView_job_vacancy_field.setText(spannableString);
            jobVacancyHolder.textView_job_vacancy_field.setContentDescription(map.get(TAG_JOB_OTHER_LOCATION));
            jobVacancyHolder.textView_job_vacancy_field.setTag(map.get(TAG_JOB_EXP_YRS));

            // Same icon pattern for the publish date, but the clock icon keeps normal size since
            // only the typeface span is added.
            spannableString = new SpannableString(context.getResources().getString(R.string.fa_clock_ico)+"  "+map.get(TAG_JOB_DATE_PUBLISHED));
            spannableString.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jobVacancyHolder.textView_date_n_time.setText(spannableString);
            jobVacancyHolder.textView_date_n_time.setContentDescription(map.get(TAG_JOB_AGE_RANGE));
            jobVacancyHolder.textView_date_n_time.setTag(map.get(TAG_JOB_MONTHLY_SALARY));

            // The ad url is shown as text here, while requirements and responsibilities ride along
            // in the description and tag.
            jobVacancyHolder.textView_data.setText(map.get(TAG_JOB_AD_URL));
            jobVacancyHolder.textView_data.setContentDescription(map.get(TAG_JOB_REQUIREMENT));
            jobVacancyHolder.textView_data.setTag(map.get(TAG_JOB_RESPONSIBILITIES));

        }

        // Because of the nested check, loading_status is only set when a listener exists to
        // receive ScrollMore, so a listener attached later still gets the next trigger.
        if(i >= getItemCount() -1 && !loading_status){
            if(onJobVacancyListClick !=null) {
                loading_status = true;
                onJobVacancyListClick.ScrollMore();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks the loading footer row (type 0).
        if(jobVacancyList.get(position)!=null) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return jobVacancyList.size();
    }

    class JobVacancyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_job_vacancy_title;
        TextView textView_right_intent;
        TextView textView_job_vacancy_field;
        TextView textView_job_vacancy_position;
        TextView textView_date_n_time;
        TextView textView_data;

        JobVacancyHolder(View view){
            super(view);


            textView_job_vacancy_title = (TextView) view.findViewById(R.id.textView_job_vacancy_title);
            textView_job_vacancy_field = (TextView) view.findViewById(R.id.textView_job_vacancy_field);
            textView_job_vacancy_position = (TextView) view.findViewById(R.id.textView_job_vacancy_position);
            textView_date_n_time = (TextView) view.findViewById(R.id.textView_date_n_time);
            textView_right_intent = (TextView) view.findViewById(R.id.textView_right_intent);

            textView_data = (TextView) view.findViewById(R.id.textView_data);

            textView_right_intent.setTypeface(typefaceICO);

            // The position label's rounded background is fetched and tinted per holder.
            // theme_color is read at holder creation, so changing it later affects only holders
            // created afterwards.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.border_around_radius);

            // A null or blank theme colour falls back to colorPrimary. A non-blank value must be
            // in a format Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {

                if (d != null) {
                    // SRC_IN replaces the drawable's colour with the tint while keeping its shape
                    // and alpha.
                    d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
                }

            }else{

                if (d != null){
                    d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                }

            }

            textView_job_vacancy_position.setBackground(d);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(onJobVacancyListClick!=null){
                // Passes the row view, from which the receiver can read the fields stored in the
                // child views during binding.
                onJobVacancyListClick.onJobItemClick(itemView);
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

}
