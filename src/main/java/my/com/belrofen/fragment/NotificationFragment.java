/*
 * Reads the signed-in user once when the view is built and, if there is one, runs
 * GetNotificationsTask with that user's id. The task shows a blocking progress dialog and fetches
 * the list on a background thread. Back on the main thread it either toasts the network error or
 * sets the empty-list text and binds the notifications to the list. The list and its empty view
 * are the state that the fragment and the task share.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.NotificationBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetNotificationListWebservice;

/**
 * The signed-in user's notifications. With nobody signed in, or no notifications, a message shows
 * instead of the list.
 */
public class NotificationFragment extends Fragment {
    private ListView notificationList;
    private TextView emptyText;

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Notifications");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        notificationList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        // The empty text shows whenever the list has no rows, so the same view carries both the
        // logged-out message and the no-notifications message.
        notificationList.setEmptyView(emptyText);

        // Checked only when the view is created, so a sign-in after that shows up only once the
        // view is created again.
        User user = ApplicationData.getInstance().getUser();
        if (user == null) {
            emptyText.setText("Please log in to see your notifications.");
        } else {
            new GetNotificationsTask(user.getId()).execute();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        BelroFenApplication.getInstance().trackScreenView("Notifications");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.NOTIFICATION_FRAGMENT_ID);
    }

    public class GetNotificationsTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<NotificationBean> notifications;
        private String userId;

        GetNotificationsTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Notifications...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and waits until onPostExecute closes
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // On a network failure notifications stays null, and onPostExecute returns before
                // using it.
                notifications = GetNotificationListWebservice.getInstance().getNotificationList(userId);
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
                // On error only a toast appears; the list and the empty text are left unchanged.
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Set before the adapter so that an empty result shows this message instead of a blank
            // list.
            emptyText.setText("You have no notifications.");
            // The adapter's text view id lets super.getView inflate or reuse the row; the override
            // then replaces each field with the notification's own values.
            notificationList.setAdapter(new ArrayAdapter<NotificationBean>(getActivity(), R.layout.info_list_item, R.id.item_title, notifications) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    NotificationBean notificationBean = getItem(position);
                    ((TextView) row.findViewById(R.id.item_title)).setText(notificationBean.getTitle());
                    ((TextView) row.findViewById(R.id.item_text)).setText(notificationBean.getNotificationMsg());
                    ((TextView) row.findViewById(R.id.item_date)).setText(notificationBean.getDate() + " " + notificationBean.getTime());
                    // The icon is hidden on every row, including reused ones.
                    row.findViewById(R.id.item_icon).setVisibility(View.GONE);
                    return row;
                }
            });
        }
    }
}
