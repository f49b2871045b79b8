/*
 * Submits a meter reading through the "SubmitSMRReading" call and reports the server's answer in a
 * ResponseBean. submitSMRReading stores the account number, the reading and mroId on the shared
 * singleton before callWebservice. writeParams sends them as "AccNum", "CurrentReading" and
 * "MroId". Only the first entry of "d" is read.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSMRReading extends AbstractWebservice {

    private static SubmitSMRReading instance;
    private SubmitSMRReading() {
    }
    public static SubmitSMRReading getInstance() {
        if (instance == null) {
            instance = new SubmitSMRReading();
        }
        return instance;
    }

    /**
     * The three request inputs are read by writeParams and overwritten by each submitSMRReading
     * call on the shared instance.
     */
    private String accNumber;
    private String currentReading;
    private String mroId;




    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("AccNum", accNumber);
            writeJsonObject.put("CurrentReading", currentReading);
            writeJsonObject.put("MroId", mroId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends currentReading for accNumber and mroId, all as strings. Never returns null. An empty
     * "d" returns a bean with nothing set; a parse failure, one flagged as an error.
     */
    public ResponseBean submitSMRReading(String accNumber, String currentReading, String mroId) throws NetworkUnavailableException {


        this.accNumber = accNumber;
        this.currentReading = currentReading;
        this.mroId= mroId;

        NetworkBean networkBean = callWebservice("SubmitSMRReading");
        // When no network is reported, the method throws NetworkUnavailableException and builds no
        // bean.
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        // Created after the network check but before parsing, so every later path returns this
        // same bean.
        ResponseBean responseBean = new ResponseBean();
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                    JSONObject readingJSON = jsonArray.getJSONObject(0);
                    // A missing "isError" or "message" throws into the catch, which flags the bean
                    // as an error. Example: a body with "isError" but no "message" returns a bean
                    // flagged as an error and carrying no message.
                    boolean isError = readingJSON.getBoolean("isError");
                    // The message is set before the flag, on both the success and the error path.
                    responseBean.setMessage(readingJSON.getString("message"));
                    if(isError){
                        responseBean.setError(isError);
                    }else {
                        responseBean.setError(false);
                    }
            }
        } catch (JSONException e) {
            responseBean.setError(true);
            e.printStackTrace();
        }
        // Prints the raw body whether or not parsing succeeded.
        System.out.print(outputJson);
        return responseBean;
    }
}
