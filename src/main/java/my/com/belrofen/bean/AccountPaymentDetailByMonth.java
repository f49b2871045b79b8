/*
 * Maps the JSON array under the key "d" to a list of AccountPaymentMain entries for Gson.
 */
package my.com.belrofen.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccountPaymentDetailByMonth {

    /**
     * Starts as an empty list, so a response without "d" yields an empty list rather than null.
     */
    @SerializedName("d")
    @Expose
    private ArrayList<AccountPaymentMain> d = new ArrayList<>();

    /**
     * @return The d
     */
    public ArrayList<AccountPaymentMain> getD() {
        return d;
    }

    /**
     * @param d The d
     */
    public void setD(ArrayList<AccountPaymentMain> d) {
        this.d = d;
    }
}
