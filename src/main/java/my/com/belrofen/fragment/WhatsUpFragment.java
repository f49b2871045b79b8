/*
 * Shows the news list. onCreateView sets up the list, its empty view and a tap handler, then
 * starts GetNewsTask. On a background thread the task fetches the first page, and on success it
 * binds the NewsBean objects to an ArrayAdapter whose rows are filled field by field. A tap reads
 * the NewsBean back from the adapter at that position and passes only its id to
 * NewsDetailActivity.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.NewsDetailActivity;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetNewsListWebservice;

/**
 * The news list. Loading it also refreshes the news cache that the dashboard ticker reads; a tap
 * opens the article in NewsDetailActivity.
 */
public class WhatsUpFragment extends Fragment {
    private ListView newsList;
    private TextView emptyText;

    public WhatsUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("What's up TNB?");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        newsList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        // Until a load succeeds, the empty view keeps whatever text the layout gives it.
        newsList.setEmptyView(emptyText);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the only adapter this list gets holds NewsBean items.
                NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("newsID", newsBean.getNewsID());
                startActivity(intent);
            }
        });

        // The news is refetched each time the view is created, such as when returning to this
        // screen from the drawer.
        new GetNewsTask().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        BelroFenApplication.getInstance().trackScreenView("What's up");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.WHATS_UP_FRAGMENT_ID);
    }

    /**
     * Loads the news on a background thread into newsBeans, which onPostExecute then binds to the
     * list.
     */
    public class GetNewsTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<NewsBean> newsBeans;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting News...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // The first page flushes the cached news, so the dashboard ticker shows this list.
                newsBeans = GetNewsListWebservice.getInstance(getActivity().getApplicationContext()).getNewsBeans("1", "20", true);
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            pDialog.dismiss();
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The "no news" text is set only after a successful load, so a failed fetch never
            // claims that there is no news.
            emptyText.setText("No news at the moment.");
            // Passing R.id.item_title lets ArrayAdapter inflate or reuse info_list_item and put
            // each item's toString there; getView then overwrites it with the real title.
            newsList.setAdapter(new ArrayAdapter<NewsBean>(getActivity(), R.layout.info_list_item, R.id.item_title, newsBeans) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The row may be a recycled view, so every field is set again for the new
                    // position.
                    View row = super.getView(position, convertView, parent);
                    NewsBean newsBean = getItem(position);
                    ((TextView) row.findViewById(R.id.item_title)).setText(newsBean.getTitle());
                    ((TextView) row.findViewById(R.id.item_text)).setText(newsBean.getPreviewText());
                    ((TextView) row.findViewById(R.id.item_date)).setText(newsBean.getDatePublished() + "  " + newsBean.getCategoryName());
                    ((ImageView) row.findViewById(R.id.item_icon)).setImageBitmap(newsBean.getCategoryIconImage());
                    // Each row shows the title, the preview text, the publish date with the
                    // category name, and the category icon.
                    return row;
                }
            });
        }
    }
}
