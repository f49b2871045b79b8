package my.com.belrofen.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import my.com.belrofen.bean.BlackoutPeriod;

/**
 * Helpers shared by the screens. The preferences (blackout_dates, transId, registration_id) live in
 * their own file, which logout's clearing of the session file leaves alone.
 */
public class CommonActions {

    private static final String PREFER_NAME = "BelroFenCommon";
    /**
     * Form of the blackout period's startdate and enddate as the service sends them, in local time.
     */
    private static final String BLACKOUT_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private Context context;
    private SharedPreferences pref;

    public CommonActions(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when guarded actions may go ahead. Inside the stored blackout period it shows the
     * period's wording and returns false; no period, or one that cannot be read, allows.
     */
    public boolean checkBlackoutDate() {
        BlackoutPeriod period = (BlackoutPeriod) GsonUtil.getObjectFromJsonString(getValueString("blackout_dates", ""), BlackoutPeriod.class);
        if (period == null) {
            return true;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(BLACKOUT_DATE_FORMAT, Locale.US);
            Date now = new Date();
            if (now.before(format.parse(period.getStartdate())) || now.after(format.parse(period.getEnddate()))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        String wording = period.getWording();
        new AlertDialog.Builder(context)
                .setMessage((wording == null || wording.isEmpty()) ? Constants.PAY_BILL_BLOCK_MESSAGE : wording)
                .setPositiveButton("OK", null)
                .show();
        return false;
    }

    public String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    public void savePreferences(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public String getValueString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public static String networkErrorMessage(Context context) {
        return Constants.NETWORK_ERROR_MESSAGE;
    }

    /**
     * The number typed so far, or 0 while the text is no number yet (empty, "-" or ".").
     */
    public static double numberOrZero(CharSequence text) {
        try {
            return Double.parseDouble(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Cancels a task still running when its screen goes, and closes its progress dialog.
     */
    public static void cancel(AsyncTask<?, ?, ?> task, Dialog progress) {
        task.cancel(true);
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
}
