/*
 * Shows a disclaimer screen whose body is fetched from a web service and whose footer opens an
 * e-mail composer. onCreateView sets up the toolbar, builds the clickable footer, looks up
 * disclaimerText and then starts DisclaimerTask. The task shows a blocking progress dialog,
 * fetches the message on a background thread, and back on the UI thread either toasts the network
 * error or renders the returned HTML into disclaimerText. onResume reports the screen view and
 * highlights the matching drawer entry.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetMessage;

public class DisclaimerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    /**
     * Refers to the running fetch and is set back to null when the task finishes or is cancelled.
     */
    private DisclaimerTask mDisclaimerTask = null;
    /**
     * Looked up in onCreateView before the task is started, and written later by the task's
     * onPostExecute.
     */
    private TextView disclaimerText;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DisclaimerFragment.
     */
    public static DisclaimerFragment newInstance(String param1, String param2) {
        DisclaimerFragment fragment = new DisclaimerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this no-argument constructor, so any state must
     * travel in the arguments bundle.
     */
    public DisclaimerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments and skips this block.
        if (getArguments() != null) {
            String param1 = getArguments().getString(ARG_PARAM1);
            String param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_disclaimer, container, false);

        // Making this toolbar the support action bar requires the host to be an AppCompatActivity,
        // or the cast throws.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Disclaimer");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        TextView footerText = (TextView) rootView.findViewById(R.id.footer_text);
        disclaimerText = (TextView) rootView.findViewById(R.id.disclaimer_text);

        // Html.fromHtml turns the b tag into a bold span and drops the tag text, so the span
        // offsets below count only visible characters.
        SpannableString ss = new SpannableString(Html.fromHtml("If you have any questions, queries or suggestions regarding my TNB, feel free to <b>ContactUs</b>"));

        // "ContactUs" (characters 81..90) opens an e-mail chooser
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // ACTION_SENDTO with a mailto URI is answered only by e-mail apps, and the chooser
                // lets the user pick one each time.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null));
                startActivity(Intent.createChooser(Email, "Send email..."));
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text inserted at either
        // edge.
        ss.setSpan(clickableSpan, 81, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Gives the link word a fixed grey color over the same range as the click span.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4e4c4d")), 81, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        footerText.setText(ss);

        // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());

        mDisclaimerTask = new DisclaimerTask();
        // The (Void) null fills the varargs parameter, and doInBackground ignores it.
        mDisclaimerTask.execute((Void) null);

        return rootView;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host to be a NavigationDrawerActivity.
        BelroFenApplication.getInstance().trackScreenView("Disclaimer");
        ((NavigationDrawerActivity)getActivity()).selectItem(Constants.DISCLAIMER_FRAGMENT_ID);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Declared as an inner class so it can call getActivity() and write disclaimerText of the
     * enclosing fragment.
     */
    public class DisclaimerTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the UI thread.
         */
        private String responseText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setTitle("View details");
            pDialog.setMessage("Getting details..");
            pDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog, so it closes only in onPostExecute or
            // onCancelled.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // Only NetworkUnavailableException is caught, and the error flag tells
                // onPostExecute whether responseText was filled.
                responseText = GetMessage.getInstance().getMessage();
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mDisclaimerTask = null;

            pDialog.dismiss();
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // A "</br>" tag becomes "<br/>" so Html.fromHtml renders a line break. The second
                // replace drops a space after href=" so the link target begins with its scheme.
                responseText = responseText.replace("</br>", "<br/>");
                responseText = responseText.replace("href=\" h", "href=\"h");
                disclaimerText.setText(Html.fromHtml(responseText));
                // Makes the anchors rendered from the response tappable.
                disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled, so the dialog still
            // closes.
            mDisclaimerTask = null;
            pDialog.dismiss();
        }
    }
}
