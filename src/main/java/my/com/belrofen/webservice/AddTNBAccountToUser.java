/*
 * Links a bill account to a user through the single shared instance, calling the
 * "AddTNBAccountToUserReg" action. addTNBAccount stores its eight arguments in fields before
 * callWebservice runs writeParams, which copies them into the shared request body. The first
 * element of the reply's "d" array decides the result: an error sets the flag and message,
 * otherwise the server's status string is kept. A StatusBean is returned in every case except a
 * network failure, which throws instead.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTNBAccountToUser extends AbstractWebservice{

    private static AddTNBAccountToUser instance;
    private String userID;
    private String billAccountNum;
    private String icNum;
    private String contractNum;
    private String description;
    private String isOwner;
    private String email;
    private int type;

    public static final String PARAM_TYPE = "type";



    private AddTNBAccountToUser() {
    }

    public static AddTNBAccountToUser getInstance() {
        if (instance == null) {
            instance = new AddTNBAccountToUser();
        }

        return instance;
    }


    @Override
    public void writeParams() {
        try {
            // Keys here must match the server's parameter names; isOwner is sent as a string, type
            // as a number.
            writeJsonObject.put("userID", userID);
            writeJsonObject.put("tnbBillAccountNum",billAccountNum);
            writeJsonObject.put("tnbAccountHolderICNum",icNum);
            writeJsonObject.put("tnbAccountContractNum",contractNum);
            writeJsonObject.put("description",description);
            writeJsonObject.put("isOwner",isOwner);
            writeJsonObject.put("email",email);
            writeJsonObject.put(PARAM_TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public StatusBean addTNBAccount(String id, String billNum, String icNum, String contractNum,
                                    String des, String isOwner,String email,int type) throws NetworkUnavailableException {
        this.userID = id;
        this.email = email;
        this.type = type;
        this.billAccountNum = billNum;
        this.icNum = icNum;
        this.contractNum = contractNum;
        this.description = des;
        this.isOwner = isOwner;
        NetworkBean networkBean = callWebservice("AddTNBAccountToUserReg");

        if (!networkBean.isAvailable()) {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        // Created before parsing, so an empty "d" array or malformed JSON still yields an empty
        // bean rather than null.
        StatusBean statusBean = new StatusBean();

        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONObject jsonObject = new JSONObject(outputJson);
            JSONArray jsonArray = jsonObject.getJSONArray("d");

            if(jsonArray.length() > 0) {
                if (jsonArray.length() > 0) {
                    JSONObject addTNBAccountToUserJSON = jsonArray.getJSONObject(0);

                    // The boolean read selects the branch; the flag itself is then set from the
                    // same field's text compared case-insensitively with "true".
                    if (addTNBAccountToUserJSON.getBoolean("isError")) {
                        statusBean.setError((addTNBAccountToUserJSON.getString("isError").equalsIgnoreCase("true")));
                        statusBean.setMessage(addTNBAccountToUserJSON.getString("message"));
                    } else {
                        // A successful reply must include "status"; if it is absent the exception
                        // is caught below and the bean stays empty.
                        statusBean.setStatus(addTNBAccountToUserJSON.getString("status"));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Catches every exception, not only JSON ones, so any parsing failure is logged and
            // the partly filled bean is returned.
            ex.printStackTrace();
        }

        return statusBean;
    }
}
