/*
 * Estimates how much energy one appliance uses per day, per week and per 30 days, and what that
 * costs at a tariff fetched over the network. Each view creation starts GetTariffTask, which
 * stores the tariff in costPerUnit. Text watchers keep the last accepted inputs in consumption and
 * duration, and a tab tap sets activeTab. The Calculate menu action checks that both fields have
 * text, then calls calculateHomeExpense, which reads all four values and fills six result views.
 * The screen also shows a footer link and a zoomable full-screen appliance image.
 */
package my.com.belrofen.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetTariff;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ApplianceCalculatorFragment extends Fragment {
    /**
     * Tab ids held in activeTab. Each id selects one formula in calculateHomeExpense for turning
     * the consumption figure into per-day usage.
     */
    private static final int TAB_1 = 1;
    /**
     * Highest values the energyUsage and averageUse fields accept. The watchers trim any text that
     * parses above them. Both limits are inclusive, so 100000 and 24 are kept.
     */
    private static final int CONSUMPTION_LIMIT = 100000;
    private static final int DURATION_LIMIT = 24;
    private static final int TAB_2 = 2;
    private static final int TAB_3 = 3;
    /**
     * Starts as TAB_1, so Calculate uses the first formula until another tab is tapped.
     */
    private int activeTab = TAB_1;
    private TextView perDayUsageView;
    private TextView perDayCostView;
    private TextView perWeekUsageView;
    private TextView perWeekCostView;
    private TextView perMonthUsageView;
    private TextView perMonthCostView;
    /**
     * Last values accepted by the two text watchers; calculateHomeExpense uses these rather than
     * re-reading the fields. Both start at 0.
     */
    private double consumption = 0;
    /**
     * Written by GetTariffTask on its worker thread and read by calculateHomeExpense. It stays 0
     * until a fetch succeeds, so every cost shows 0.00 before then.
     */
    private double costPerUnit;
    private int duration = 0;
    private EditText energyUsage;
    private EditText averageUse;
    // image zoom helper
    private PhotoViewAttacher mAttacher;
    private OnFragmentInteractionListener mListener;
    private GetTariffTask mGetTariffTask;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ApplianceCalculatorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ApplianceCalculatorFragment.
     */
    public static ApplianceCalculatorFragment newInstance(String param1, String param2) {
        ApplianceCalculatorFragment fragment = new ApplianceCalculatorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu or onOptionsItemSelected here, and
        // the Calculate action would not appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_appliance_calculator, container, false);

        // Installs this layout's toolbar as the host's action bar on each view creation. The cast
        // requires the host to be an AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Appliance Calculator");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        // Runs on every view creation and blocks input behind a non-cancelable progress dialog
        // until it finishes, or until the view is destroyed.
        mGetTariffTask = new GetTariffTask();
        mGetTariffTask.execute();

        final TextView slidingTextView = (TextView) rootView.findViewById(R.id.sliding_text);
        SlidingUpPanelLayout slidingPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        // Only collapse and expand do anything: they swap the label of the sliding text view.
        slidingPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                slidingTextView.setText("View Appliance Information");
            }

            @Override
            public void onPanelExpanded(View panel) {
                slidingTextView.setText("Hide Appliance Information");
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        TextView footerText = (TextView) rootView.findViewById(R.id.footer_text);
        // fromHtml strips the b tags, so the visible text is "For Home Energy Calculator, Click
        // Here". Offsets 28 to 38 cover exactly "Click Here": 28 characters come before it and it
        // is 10 long. Changing the wording means recomputing both offsets, and offsets past the
        // end of the text make setSpan throw.
        SpannableString ss = new SpannableString(Html.fromHtml("For Home Energy Calculator, <b>Click Here</b>"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = "http://calculator.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        };
        ss.setSpan(clickableSpan, 28, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4e4c4d")), 28, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        footerText.setText(ss);
        // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());

        final RelativeLayout tab1 = (RelativeLayout) rootView.findViewById(R.id.tab1);
        final RelativeLayout tab2 = (RelativeLayout) rootView.findViewById(R.id.tab2);
        final RelativeLayout tab3 = (RelativeLayout) rootView.findViewById(R.id.tab3);
        // Kept in fields because calculateHomeExpense writes these views after this method
        // returns. The watchers and the menu handler use energyUsage and averageUse in the same
        // way.
        perDayUsageView = (TextView) rootView.findViewById(R.id.per_day_usage);
        perWeekUsageView = (TextView) rootView.findViewById(R.id.per_week_usage);
        perMonthUsageView = (TextView) rootView.findViewById(R.id.per_month_usage);
        perDayCostView = (TextView) rootView.findViewById(R.id.per_day_cost);
        perWeekCostView = (TextView) rootView.findViewById(R.id.per_week_cost);
        perMonthCostView = (TextView) rootView.findViewById(R.id.per_month_cost);
        energyUsage = (EditText) rootView.findViewById(R.id.energy_usage);
        averageUse = (EditText) rootView.findViewById(R.id.average_use);

        // Each tab listener follows the same steps. It records its tab in activeTab and paints
        // itself blue with a white icon and white text. It paints the other two transparent with
        // the plain icon and blue text. Switching tabs does not recompute; the results change only
        // on the next Calculate.
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab = TAB_1;
                tab1.setBackgroundColor(Color.parseColor("#2481cf"));
                ImageView tab1Image = (ImageView) rootView.findViewById(R.id.tab1_image);
                tab1Image.setImageResource(R.drawable.ico_clac_power_white);
                TextView tab1Text = (TextView) rootView.findViewById(R.id.tab1_text);
                tab1Text.setTextColor(Color.parseColor("#ffffff"));

                tab2.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab2Image = (ImageView) rootView.findViewById(R.id.tab2_image);
                tab2Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab2Text = (TextView) rootView.findViewById(R.id.tab2_text);
                tab2Text.setTextColor(Color.parseColor("#2481cf"));

                tab3.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab3Image = (ImageView) rootView.findViewById(R.id.tab3_image);
                tab3Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab3Text = (TextView) rootView.findViewById(R.id.tab3_text);
                tab3Text.setTextColor(Color.parseColor("#2481cf"));
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab = TAB_2;
                tab1.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab1Image = (ImageView) rootView.findViewById(R.id.tab1_image);
                tab1Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab1Text = (TextView) rootView.findViewById(R.id.tab1_text);
                tab1Text.setTextColor(Color.parseColor("#2481cf"));

                tab2.setBackgroundColor(Color.parseColor("#2481cf"));
                ImageView tab2Image = (ImageView) rootView.findViewById(R.id.tab2_image);
                tab2Image.setImageResource(R.drawable.ico_clac_power_white);
                TextView tab2Text = (TextView) rootView.findViewById(R.id.tab2_text);
                tab2Text.setTextColor(Color.parseColor("#ffffff"));

                tab3.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab3Image = (ImageView) rootView.findViewById(R.id.tab3_image);
                tab3Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab3Text = (TextView) rootView.findViewById(R.id.tab3_text);
                tab3Text.setTextColor(Color.parseColor("#2481cf"));
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab = TAB_3;
                tab1.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab1Image = (ImageView) rootView.findViewById(R.id.tab1_image);
                tab1Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab1Text = (TextView) rootView.findViewById(R.id.tab1_text);
                tab1Text.setTextColor(Color.parseColor("#2481cf"));

                tab2.setBackgroundColor(Color.parseColor("#00000000"));
                ImageView tab2Image = (ImageView) rootView.findViewById(R.id.tab2_image);
                tab2Image.setImageResource(R.drawable.ico_clac_power);
                TextView tab2Text = (TextView) rootView.findViewById(R.id.tab2_text);
                tab2Text.setTextColor(Color.parseColor("#2481cf"));

                tab3.setBackgroundColor(Color.parseColor("#2481cf"));
                ImageView tab3Image = (ImageView) rootView.findViewById(R.id.tab3_image);
                tab3Image.setImageResource(R.drawable.ico_clac_power_white);
                TextView tab3Text = (TextView) rootView.findViewById(R.id.tab3_text);
                tab3Text.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        energyUsage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty field, or one that is not yet a number such as ".", counts as 0. When the
            // value is over the limit, setText re-enters this watcher with the shorter text, and
            // the recursion stops once the value fits. For example, "1000000" is trimmed to
            // "100000".
            @Override
            public void afterTextChanged(Editable s) {
                double consumptionVal;
                if (TextUtils.isEmpty(s)) {
                    consumptionVal = 0;
                } else {
                    consumptionVal = CommonActions.numberOrZero(s);
                }
                // The limit is inclusive: 100000 is stored, while 100000.5 triggers the trim.
                if (consumptionVal <= CONSUMPTION_LIMIT) {
                    consumption = consumptionVal;
                } else {
                    // Over the limit: drop the last typed character
                    String str = s.toString();
                    // Removes the final character of the whole text. The rejected value is never
                    // stored; the re-entrant call stores the trimmed one.
                    str = str.substring(0, str.length() - 1);
                    energyUsage.setText(str);
                    // setText puts the cursor back at the start, so it is moved to the end so
                    // typing can continue.
                    energyUsage.setSelection(energyUsage.getText().length());
                }
            }

        });
        averageUse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same rules as energyUsage, with whole numbers from 0 to 24. For example, typing "25"
            // is trimmed back to "2".
            @Override
            public void afterTextChanged(Editable s) {
                int durationVal;
                if (TextUtils.isEmpty(s)) {
                    durationVal = 0;
                } else {
                    try {
                        // Only whole numbers parse. "1.5" counts as 0 but stays in the field, so
                        // Calculate passes its empty check and computes with a duration of 0.
                        durationVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        durationVal = 0;
                    }
                }
                if (durationVal <= DURATION_LIMIT) {
                    duration = durationVal;
                } else {
                    // Over the limit: drop the last typed character
                    String str = s.toString();
                    str = str.substring(0, str.length() - 1);
                    averageUse.setText(str);
                    averageUse.setSelection(averageUse.getText().length());
                }

            }
        });

        final ImageView applianceImageView = (ImageView) rootView.findViewById(R.id.appliance_logo);
        applianceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs this resource to be a bitmap image; a drawable of another kind
                // makes the cast throw.
                Drawable d = (getActivity()).getResources().getDrawable(R.drawable.appliance_calc_footer);
                Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
                showImage(bitmap);
            }
        });
        return rootView;
    }

    /**
     * Shows the bitmap full screen over a transparent background, in a dialog the back button
     * closes, with pinch zoom from a PhotoViewAttacher. Each call creates a new dialog and
     * replaces mAttacher.
     */
    public void showImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        PhotoView imageView = new PhotoView(getActivity());
        imageView.setImageBitmap(bitmap);

        mAttacher = new PhotoViewAttacher(imageView);

        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * Gets per-day usage from the active tab's formula and multiplies it by 7 and by 30 for the
     * week and the month. Each usage is then multiplied by costPerUnit to give its cost. For
     * example, on TAB_1 with consumption 2000, duration 5 and costPerUnit 0.5, usage is 2000 /
     * 1000 * 5 = 10. That gives 10.00 and 5.00 per day, 70.00 and 35.00 per week, and 300.00 and
     * 150.00 per month. The same inputs give usage 10000 on TAB_2 and 2000 * 230 / 1000 * 5 = 2300
     * on TAB_3.
     */
    private void calculateHomeExpense() {

        double usageEnergy;
        double perDayCost;
        double perWeekCost;
        double perMonthCost;
        DecimalFormat df = new DecimalFormat("###,###,###,###.##");
        switch (activeTab) {
            case TAB_1:
                usageEnergy = (consumption / 1000) * duration;
                break;

            case TAB_2:
                usageEnergy = consumption * duration;
                break;

            case TAB_3:
                usageEnergy = ((consumption * 230) / 1000) * duration;
                break;

            default:
                usageEnergy = (consumption / 1000) * duration;
                break;
        }

        perDayCost = usageEnergy * costPerUnit;
        double perWeekUsage = usageEnergy * 7;
        perWeekCost = perWeekUsage * costPerUnit;
        double perMonthUsage = usageEnergy * 30;
        perMonthCost = perMonthUsage * costPerUnit;

        // new BigDecimal(double) holds the exact binary value of the double. String.format then
        // rounds it to two places in the default locale, so the decimal separator can be a comma.
        BigDecimal perDayUsage = new BigDecimal(usageEnergy);
        BigDecimal perDayCostTmp = new BigDecimal(perDayCost);
        BigDecimal perWeekUsageTmp = new BigDecimal(perWeekUsage);
        BigDecimal perWeekCostTmp = new BigDecimal(perWeekCost);
        BigDecimal perMonthUsageTmp = new BigDecimal(perMonthUsage);
        BigDecimal perMonthCostTmp = new BigDecimal(perMonthCost);

        // A zero result skips formatting: usage shows "0" and cost shows "0.00".
        perDayUsageView.setText(usageEnergy == 0 ? "0" : String.format("%.2f", perDayUsage));
        perDayCostView.setText(perDayCost == 0 ? "0.00" : String.format("%.2f", perDayCostTmp));
        perWeekUsageView.setText(perWeekUsage == 0 ? "0" : String.format("%.2f", perWeekUsageTmp));
        perWeekCostView.setText(perWeekCost == 0 ? "0.00" : String.format("%.2f", perWeekCostTmp));
        perMonthUsageView.setText(perMonthUsage == 0 ? "0" : String.format("%.2f", perMonthUsageTmp));
        perMonthCostView.setText(perMonthCost == 0 ? "0.00" : String.format("%.2f", perMonthCostTmp));

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The tariff fetch and its progress dialog end with the view, so a result that comes later
     * touches neither the dialog nor a missing activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mGetTariffTask is assigned in every onCreateView, so it is set by the time the view is
        // destroyed.
        CommonActions.cancel(mGetTariffTask, mGetTariffTask.pDialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appliance_calculator, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This hooks into the onOptionsItemSelected() callback of the Activity that hosts the Fragment.
     *
     * @param item The menu item that was selected.
     * @return Boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {

            // Both fields are only checked for text, because the watchers have already stored
            // their values. The usage field is checked last. When both are empty, both show an
            // error and focus goes to the usage field.
            case R.id.action_calculate:
                energyUsage.setError(null);
                averageUse.setError(null);
                String usage = energyUsage.getText().toString();
                String hour = averageUse.getText().toString();
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(hour)) {
                    averageUse.setError(getString(R.string.error_field_required));
                    focusView = averageUse;
                    cancel = true;
                }

                if (TextUtils.isEmpty(usage)) {
                    energyUsage.setError(getString(R.string.error_field_required));
                    focusView = energyUsage;
                    cancel = true;
                }

                // cancel is only set together with focusView, so focusView is non-null whenever it
                // is used here.
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    calculateHomeExpense();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // After super, marks this screen's entry in the host's navigation drawer. The cast
        // requires the host to be a NavigationDrawerActivity.
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).selectItem( Constants.APPLIANCE_CALCULATOR_FRAGMENT_ID );
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Fetches the tariff off the main thread while a progress dialog is shown. onPreExecute and
     * onPostExecute run on the main thread and doInBackground runs on a worker thread. As an inner
     * class, the task writes the outer fragment's costPerUnit directly.
     */
    public class GetTariffTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity() is available here because execute() is called from onCreateView on the
            // main thread.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Tariff...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... arg0) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // Only NetworkUnavailableException is turned into an error response. On that path
                // costPerUnit keeps its previous value.
                costPerUnit = GetTariff.getInstance().getTariff();
                responseBean.setError(false);
            } catch (NetworkUnavailableException nue) {
                responseBean.setError(true);
                // The message is built on the worker thread, so onPostExecute only has to show it.
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // The dialog is closed before any toast, on success and on error alike. On success
            // nothing else is shown.
            pDialog.dismiss();
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
