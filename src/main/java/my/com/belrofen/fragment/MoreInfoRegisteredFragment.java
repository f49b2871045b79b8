/*
 * Shows the last payment date and amount of one account and links to its bill and payment history
 * screens. setData must run before the fragment is shown. It stores the bean as JSON in the
 * arguments, and onCreateView reads it back from there rather than from the field, so a fragment
 * recreated by the system still has its data. Each history link logs a tracking event and opens
 * its activity with the account holder name and number as extras.
 */
package my.com.belrofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.MyBillsBillHistoryActivity;
import my.com.belrofen.activity.MyBillsPaymentHistoryActivity;
import my.com.belrofen.bean.MyBillsAccountDetailBean;
import my.com.belrofen.util.GsonUtil;

public class MoreInfoRegisteredFragment extends Fragment {

    /**
     * Set in setData and set again in onCreateView from the arguments; the click listeners read
     * it.
     */
    private MyBillsAccountDetailBean myBillsAccountDetailBean;

    /**
     * Must be called before the fragment is added. Only the bean is kept, in the arguments, which
     * the system hands back to a fragment it recreates; userId and userAccountId are ignored.
     */
    public void setData(MyBillsAccountDetailBean myBillsAccountDetailBean, String userId, String userAccountId) {
        this.myBillsAccountDetailBean = myBillsAccountDetailBean;
        Bundle args = new Bundle();
        // Gson writes the bean's fields as a JSON string, because a Bundle can hold a String but
        // not this bean directly.
        args.putString("bean", new Gson().toJson(myBillsAccountDetailBean));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_more_info_registeres, container, false);
        // If setData was never called, getArguments() returns null here, so that call order is a
        // precondition.
        myBillsAccountDetailBean = (MyBillsAccountDetailBean) GsonUtil.getObjectFromJsonString(getArguments().getString("bean"), MyBillsAccountDetailBean.class);

        TextView lastPaymentDate = (TextView) v.findViewById(R.id.last_payment_date);
        TextView lastPaymentAmount = (TextView) v.findViewById(R.id.last_payment_amount);

        lastPaymentDate.setText(myBillsAccountDetailBean.getDateLastPay());
        // %.2f rounds to two decimals and uses the default locale's decimal separator, so an
        // amount of 12.5 shows as "RM 12.50".
        lastPaymentAmount.setText("RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmLastPay())));

        TextView billHistoryView = (TextView) v.findViewById(R.id.bill_history);
        TextView paymentHistoryView = (TextView) v.findViewById(R.id.payment_history);

        billHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an event with the screen title as category, the label plus " Tapped" as
                // action, and the label itself.
                BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_bill_history) + " Tapped", getString(R.string.label_bill_history));
                Intent intent = new Intent(getActivity(), MyBillsBillHistoryActivity.class);
                // The history activity receives the account holder name and account number under
                // these two extra keys.
                intent.putExtra("accountHolderName", myBillsAccountDetailBean.getAccountName());
                intent.putExtra("accountNum", myBillsAccountDetailBean.getAccountNum());
                startActivity(intent);
            }
        });

        paymentHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the same kind of event as the bill history link, using the payment history
                // label.
                BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_payment_history) + " Tapped", getString(R.string.label_payment_history));
                Intent intent = new Intent(getActivity(), MyBillsPaymentHistoryActivity.class);
                intent.putExtra("accountHolderName", myBillsAccountDetailBean.getAccountName());
                intent.putExtra("accountNum", myBillsAccountDetailBean.getAccountNum());
                startActivity(intent);
            }
        });

        return v;
    }

}
