/*
 * Lists a merchant's job vacancies page by page through the NativePagedList overrides: the careers
 * URL for each page, one JobVacancyAdapter, and fifteen string fields kept for each row. Tapping a
 * vacancy opens its advert URL in ContentLoadWebView with the vacancy's title in the header.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.JobVacancyAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's job vacancies, paged from /careers/{page}. A vacancy opens its advert in the
 * in-app browser.
 */
public class JobVacancyList extends NativePagedList implements JobVacancyAdapter.onJobVacancyListClick {

    private JobVacancyAdapter jobAdapter;

    private int page_mode = 0;
    private String career_title = "";

    @Override
    String pageUrl(int page) {
        // Example: page 3 asks for .../merchant/{company_id}/careers/3, with the company id taken
        // from UniversalVariable.
        return "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/careers/" + page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tab sends only the title: page mode 0 hides the back action.
        if (getArguments() != null) {
            // A missing mode reads as 0. A missing title leaves career_title null, and titleOr
            // then gets null beside careers_title.
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_CAREER_PAGE_MODE);
            career_title = getArguments().getString(IntentFragActivity.INTENT_CAREER_TITLE);
        }
        return onCreateListView(container, R.string.fa_briefcase_ico, R.string.no_careers_text,
                titleOr(career_title, R.string.careers_title), page_mode != 0);
    }

    @Override
    RecyclerView.Adapter<?> onCreateAdapter(ArrayList<HashMap<String, String>> rows) {
        // The adapter is kept in a field so that onLoadingDone can clear its loading flag.
        jobAdapter = new JobVacancyAdapter(context, rows);
        jobAdapter.setOnJobVacancyListClick(this);
        return jobAdapter;
    }

    @Override
    void onLoadingDone() {
        jobAdapter.loading_status = false;
    }

    @Override
    HashMap<String, String> onReadRow(JSONObject object) throws JSONException {
        // The fifteen adapter keys passed here decide which fields each vacancy row keeps.
        return rowOf(object, JobVacancyAdapter.TAG_JOB_ID, JobVacancyAdapter.TAG_JOB_TITLE,
                JobVacancyAdapter.TAG_JOB_AD_URL, JobVacancyAdapter.TAG_JOB_SPEC, JobVacancyAdapter.TAG_JOB_LOCATION,
                JobVacancyAdapter.TAG_JOB_OTHER_LOCATION, JobVacancyAdapter.TAG_JOB_EMPLOY_TYPE,
                JobVacancyAdapter.TAG_JOB_POSITION_LEVEL, JobVacancyAdapter.TAG_JOB_REQUIREMENT,
                JobVacancyAdapter.TAG_JOB_AGE_RANGE, JobVacancyAdapter.TAG_JOB_QUALIFICATION,
                JobVacancyAdapter.TAG_JOB_RESPONSIBILITIES, JobVacancyAdapter.TAG_JOB_MONTHLY_SALARY,
                JobVacancyAdapter.TAG_JOB_DATE_PUBLISHED, JobVacancyAdapter.TAG_JOB_EXP_YRS);
    }

    @Override
    public void onJobItemClick(View view) {
        // The advert URL is read from the row's textView_data text, so the adapter must put it
        // there.
        TextView textView_job_vacancy_title = view.findViewById(R.id.textView_job_vacancy_title),
                textView_data = view.findViewById(R.id.textView_data);
        Intent intent = new Intent(context, ContentLoadWebView.class);
        // These literal keys equal ContentLoadWebView.INTENT_URL and INTENT_TITLE. A non-empty
        // title stops the browser from replacing it with the page's own title.
        intent.putExtra("intent_url", textView_data.getText().toString());
        intent.putExtra("intent_title", textView_job_vacancy_title.getText().toString());
        startActivity(intent);
    }
}
