/*
 * Lets the user pick a state and then an area from two spinners, then opens
 * PKPLocatorDetailActivity for the chosen area. GetStatesTask runs at creation and fills the state
 * spinner, with a "Select State" entry at position 0. Picking any later state starts a GetAreaTask
 * that refills the area spinner. The submit action passes the selected Area's id on as the "PKPID"
 * extra, and onDestroy cancels each task still referenced. The JSON helpers build request bodies
 * and parse replies whose items sit in a "d" array.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import my.com.belrofen.R;
import my.com.belrofen.bean.Area;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.State;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetAreasForPKP;
import my.com.belrofen.webservice.GetStatesForPKP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKPLocator extends AppCompatActivity {
    private Spinner stateSpinner;
    private Spinner areaSpinner;
    /**
     * Set when the task starts and never cleared, so onDestroy may pass an already finished task
     * to CommonActions.cancel.
     */
    private GetStatesTask mGetStatesTask = null;
    /**
     * Each state choice replaces this with a new task, so onDestroy reaches only the latest one.
     */
    private GetAreaTask mGetAreaTask = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkplocator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        stateSpinner = (Spinner) findViewById(R.id.spinner);
        areaSpinner = (Spinner)findViewById(R.id.spinner2);
        mGetStatesTask = new GetStatesTask();
        // Started before the listener is attached; the adapter with the placeholder is set later,
        // in onPostExecute.
        mGetStatesTask.execute();
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "Select State" placeholder
                if(position >0) {
                    // The cast relies on GetStatesTask's adapter holding State objects; the
                    // placeholder at position 0 has no id and is skipped by the check above.
                    State state = (State) stateSpinner.getAdapter().getItem(position);
                    mGetAreaTask = new GetAreaTask(state.getStateId());
                    mGetAreaTask.execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pkplocator, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_submit:
                // The area list has no placeholder, so every position is a real Area. Its id is
                // passed on as the "PKPID" extra. With no area loaded the position is -1, and
                // submit does nothing.
                if (areaSpinner.getSelectedItemPosition() < 0) {
                    break;
                }
                Area area = (Area) areaSpinner.getAdapter().getItem(areaSpinner.getSelectedItemPosition());
                Intent intent = new Intent(this,PKPLocatorDetailActivity.class);
                intent.putExtra("PKPID",area.getAreaId());
                this.startActivity(intent);
                break;
            default:

                break;
        }


        // The submit case also falls through to here, so the superclass decides the returned value
        // for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mGetStatesTask != null) {
            CommonActions.cancel(mGetStatesTask, mGetStatesTask.pDialog);
        }
        if (mGetAreaTask != null) {
            CommonActions.cancel(mGetAreaTask, mGetAreaTask.pDialog);
        }
        super.onDestroy();
    }

    /**
     * Writes the request body as one JSON object holding the key id plus empty client fields,
     * encoded with the platform default charset by getBytes(). A JSONException is only printed,
     * and whatever was put so far is still written.
     */
    public void writeParamsForStates(OutputStream output)
            throws IOException {
        JSONObject params = new JSONObject();
        try {
            params.put("apiKeyID", "YOUR_API_KEY_ID");
            params.put("ipAddress","");
            params.put("clientType","");
            params.put("activeUserName","");
            params.put("devicePlatform","");
            params.put("deviceVersion","");
            params.put("deviceCordova","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        output.write(params.toString().getBytes());
    }

    /**
     * Same body as writeParamsForStates plus "strStateID", which selects the state whose areas are
     * requested. A null stateId makes JSONObject.put remove the key instead of storing it.
     */
    public void writeParamsForAreas(OutputStream output,String stateId)
            throws IOException {
        JSONObject params = new JSONObject();
        try {
            params.put("apiKeyID", "YOUR_API_KEY_ID");
            params.put("ipAddress","");
            params.put("clientType","");
            params.put("activeUserName","");
            params.put("devicePlatform","");
            params.put("deviceVersion","");
            params.put("deviceCordova","");
            params.put("strStateID",stateId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        output.write(params.toString().getBytes());
    }
    /**
     * Reads the whole stream into one string, joining lines without separators, then walks the "d"
     * array, building State objects from "stateID" and "stateName". The first item with "isError"
     * true clears the list and ends the loop, so [{isError:false,...},{isError:true}] yields an
     * empty list. IO and JSON errors are printed, not thrown, and the list built so far is
     * returned: a missing field in the third item gives back the first two states.
     */
    public ArrayList<State> readJsonStream(InputStream in) throws IOException {

        ArrayList<State> states = new ArrayList<State>();

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try
        {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while((line= reader.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();
            // getJSONArray throws when "d" is missing or not an array; the catch below then leaves
            // the list empty.
            JSONArray array = new JSONObject(json).getJSONArray("d");

            if(array.length() > 0) {
                for (int index=0; index<array.length(); index++) {
                    JSONObject object = array.getJSONObject(index);

                    if(object.getBoolean("isError")) {
                        states.clear();
                        break;
                    }
                    State state = new State();
                    state.setStateId(object.getString("stateID"));
                    state.setStateName(object.getString("stateName"));
                    states.add(state);
                }
            }

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        finally {
            // Closing the BufferedReader also closes the wrapped input stream.
            try
            {
                if(reader != null) {
                    reader.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return states;
    }
    /**
     * Same parsing as readJsonStream, but each item becomes an Area built from "pkpID" and
     * "pkpName". An "isError" item empties the list, and a parse error returns the areas read so
     * far.
     */
    public ArrayList<Area> readJsonStreamForAreas(InputStream in) throws IOException {

        ArrayList<Area> areas = new ArrayList<Area>();

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try
        {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while((line= reader.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();
            JSONArray array = new JSONObject(json).getJSONArray("d");

            if(array.length() > 0) {
                for (int index=0; index<array.length(); index++) {
                    JSONObject object = array.getJSONObject(index);

                    if(object.getBoolean("isError")) {
                        areas.clear();
                        break;
                    }
                    Area area = new Area();
                    area.setAreaId(object.getString("pkpID"));
                    area.setAreaName(object.getString("pkpName"));
                    areas.add(area);
                }
            }

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        finally {
            try
            {
                if(reader != null) {
                    reader.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return areas;
    }


    public class GetStatesTask extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog pDialog;
        /**
         * Stays null after a network failure. An empty list from the service shows neither a new
         * adapter nor a toast, since message is then also null.
         */
        private ArrayList<State> states;
        private String message;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PKPLocator.this);
            // This dialog can be dismissed by the user; dismissing it only hides it and does not
            // stop the task.
            pDialog.setMessage("Getting States..."); pDialog.setIndeterminate(false); pDialog.setCancelable(true); pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // On a network failure, states stays null and the message is shown instead.
                states = GetStatesForPKP.getInstance().getStates();
            }catch (NetworkUnavailableException ne) {
                ne.printStackTrace();
                message = CommonActions.networkErrorMessage(getApplicationContext());
            }
            // The results travel through the fields states and message, not the return value, and
            // onPostExecute reads them directly.
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            if(states != null && states.size() >0) {
                // The adapter keeps a reference to the states list, so the placeholder inserted
                // after construction still becomes position 0: three states from the service give
                // four entries.
                ArrayAdapter<String> adapter = new ArrayAdapter(PKPLocator.this, android.R.layout.simple_spinner_item, states);
                State dummy = new State();
                dummy.setStateName("Select State");
                states.add(0,dummy);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                stateSpinner.setAdapter(adapter);
            } else if (message != null) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

        }
    }

    public class GetAreaTask extends AsyncTask<Void,Void,ResponseBean> {

        private String stateId;
        private ProgressDialog pDialog;
        private ArrayList<Area> areas;

        /**
         * stateId comes from the chosen State and is passed as-is to GetAreasForPKP.
         */
        GetAreaTask(String stateId) {
            this.stateId = stateId;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PKPLocator.this);
            pDialog.setMessage("Getting Areas ..."); pDialog.setIndeterminate(false); pDialog.setCancelable(true); pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... voids) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // Only a NetworkUnavailableException becomes an error response carrying the shared
                // network message; in that case areas keeps its previous value.
                areas = GetAreasForPKP.getInstance().getAreas(stateId);
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            pDialog.dismiss();
            // A successful result replaces the previous state's areas, even when it is empty.
            if(!responseBean.isError()) {
                ArrayAdapter<String> adapter = new ArrayAdapter(PKPLocator.this,android.R.layout.simple_spinner_item,areas);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areaSpinner.setAdapter(adapter);
            } else if(responseBean.isError()) {
                Toast.makeText(getApplicationContext(),responseBean.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }


}
