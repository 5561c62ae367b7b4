/*
 * Checks a mobile number against a consignment number passed in by the launching intent, then lets
 * the user either register or file a requisition for that consignment. A tap on the submit button
 * validates the number and posts it to AppConfig.CALL_REQ. The reply decides the next step: a
 * requisition bottom sheet whose station spinner is filled from the reply and which posts to
 * AppConfig.SUB_REQ, a registration bottom sheet posting to AppConfig.REG_REQ, or an error on the
 * input field. The requests share one progress dialog and the station list behind the spinner
 * adapter, and a successful registration or requisition ends with a message dialog that closes the
 * activity.
 */
package com.zenvevan.mata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvevan.mata.adapter.StnspinnerAdapter;
import com.zenvevan.mata.models.StnTypeModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class requsation_login extends AppCompatActivity {

    Button btn_req_submit;
    EditText edt_req_login;
    Context context;
    AppConfig appConfig;
    /**
     * Sent as device_type with both the registration and the requisition request.
     */
    String device="ANDROID";
    private ProgressDialog pDialog;
    /**
     * Sent unchanged as reg_id with both the registration and the requisition request.
     */
    String registrationId = "1234";
    /**
     * Phone_No is set on each valid tap of the first submit button and later appended to the
     * requisition remark; new_stn and new_stn_code hold the spinner's current choice and are
     * written only by its selection listener.
     */
    String Phone_No, CN_No, new_stn, new_stn_code;
    /**
     * Backs stnAdapter, so changing this list and calling notifyDataSetChanged is how the
     * spinner's options are changed. Index 0 is always the placeholder entry.
     */
    ArrayList<StnTypeModel> stnSpinnerData;
    StnspinnerAdapter stnAdapter;
    /**
     * Station code given to the "Select Station" placeholder entry.
     */
    String def_no = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system-bar flag must be set for setStatusBarColor to take effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#35b559"));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22558a")));
        actionBar.setTitle("LOGIN AUTHORIZATION");
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.activity_requsation_login);

        btn_req_submit = findViewById(R.id.btn_req_submit);
        edt_req_login = findViewById(R.id.edt_req_login);

        // The application context, not the activity, is handed to the spinner adapter.
        context=getApplicationContext();
        appConfig=new AppConfig();

        // One dialog is shared by all three network calls. It is not cancelable, so it stays up
        // until a callback hides it.
        pDialog=new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        stnSpinnerData=new ArrayList<>();
        stnAdapter=new StnspinnerAdapter(context,stnSpinnerData);
        // The placeholder is added once, here. Later replies clear only the entries after it, and
        // the requisition submit check compares the chosen name against "Select Station".
        stnSpinnerData.add(new StnTypeModel(def_no,"Select Station"));

        // getStringExtra returns null when the launching intent has no "CN" extra; the value is
        // used as-is as cn_number.
        CN_No = getIntent().getStringExtra("CN");

        btn_req_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Phone_No=edt_req_login.getText().toString().trim();

                // The checks run in order and only the first failure is shown. The length test
                // counts characters after trimming, so "98765" is rejected but "98765 43210" (11
                // characters with an inner space) passes; there is no upper limit or digit check.
                if (Phone_No.isEmpty()){
                    edt_req_login.setError("Please Enter Mobile Number");
                }else if (Phone_No.length()<10){
                    edt_req_login.setError("Please Enter Valid Mobile Number");
                }else
                {
                    if (appConfig.checkInternetConnection(getApplicationContext())){

                        // The activity is passed as the context so the failure Toast is tied to
                        // this screen.
                        CheckRequisition(requsation_login.this,Phone_No,CN_No);
                    }else{
                        edt_req_login.setError("Please Check Internet Connection");
                    }

                }

            }

        });
    }


    /**
     * Posts the mobile number, CN number and MainActivity.apn, then routes the reply. A "YES"
     * process_sts refills the station list and opens the requisition sheet. Otherwise,
     * show_register_popup "YES" opens the registration sheet with the number filled in, and
     * anything else shows process_message on the input field.
     */
    public void CheckRequisition(final Context context, String valid_phone, String cn_no){
        showpDialog();
        RequestParams requestParams=new RequestParams();
        requestParams.put("mobile",valid_phone);
        requestParams.put("cn_number",cn_no);
        requestParams.put("apn",MainActivity.apn);

        AsyncHttpClient client=new AsyncHttpClient();
        // The handler is created on the main thread, so the library delivers these callbacks
        // there, which is what lets them touch views and dialogs directly.
        client.post(AppConfig.CALL_REQ,requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset.
                String responseStr=new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(responseStr);
                    // getString throws when a key is absent, so all three keys must be present
                    // even in a failure reply. A missing key ends in the catch block, which only
                    // hides the progress dialog.
                    String process_sts=jsonObject.getString("process_sts");
                    String process_message=jsonObject.getString("process_message");
                    String show_register_popup=jsonObject.getString("show_register_popup");

                    if (process_sts.equalsIgnoreCase("YES")){
                        // Each of these keys is required on a "YES" reply; if one is missing,
                        // parsing stops in the catch block and no sheet opens.
                        String uid=jsonObject.getString("uid");
                        String person_name=jsonObject.getString("person_name");
                        String person_mobile=jsonObject.getString("person_mobile");
                        String person_email=jsonObject.getString("person_email");
                        String company_name=jsonObject.getString("company_name");
                        String from_station=jsonObject.getString("from_station");
                        String to_station=jsonObject.getString("to_station");
                        String cnmt_date=jsonObject.getString("cnmt_date");
                        String bookingtype=jsonObject.getString("bookingtype");
                        String totalpkg=jsonObject.getString("totalpkg");
                        String from_station_code=jsonObject.getString("from_station_code");
                        String to_station_code=jsonObject.getString("to_station_code");
                        String consignee=jsonObject.getString("consignee");
                        String consignor=jsonObject.getString("consignor");
                        JSONArray branch_data = jsonObject.getJSONArray("to_station_data");
                        // Drops an earlier answer's stations, keeping only the placeholder.
                        stnSpinnerData.subList(1, stnSpinnerData.size()).clear();

                        // With three stations in the reply, the list ends at four entries: the
                        // placeholder plus the three. The second hidepDialog call below does
                        // nothing then, because the guard finds the dialog already dismissed.
                        if (branch_data.length() > 0) {
                            for (int i = 0; i < branch_data.length(); i++) {
                                JSONObject station = branch_data.getJSONObject(i);
                                String branch_code = station.getString("code");
                                String branch_name = station.getString("branch");
                                stnSpinnerData.add(new StnTypeModel(branch_code, branch_name));
                            }
                            stnAdapter.notifyDataSetChanged();
                            hidepDialog();
                        }
                        hidepDialog();
                        // Clears only the visible field; Phone_No keeps the number so the
                        // requisition remark can still include it.
                        edt_req_login.getText().clear();
                        // Only some of the parsed fields are passed on; the station list reaches
                        // the sheet through the shared adapter.
                        ReqBottomSheetForm(cn_no, uid, from_station, to_station, cnmt_date, bookingtype, totalpkg,consignee, to_station_code);



                    }else{
                        if (show_register_popup.equalsIgnoreCase("YES")){
                            hidepDialog();
                            edt_req_login.getText().clear();
                            // Uses valid_phone, the number just checked, to prefill the
                            // registration sheet.
                            openBottomSheetform(valid_phone);
                        }else {
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of passing null to setError.
                            edt_req_login.setError(""+process_message);
                            hidepDialog();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Called for network errors and for non-2xx status codes alike; the user sees the
                // same generic Toast.
                hidepDialog();
                Toast.makeText(context, "Something went wrong.Try again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds a registration sheet with the checked phone number prefilled. It validates the input
     * locally and calls registerrequisition only when there is connectivity.
     */
    private void openBottomSheetform(String phone) {
        BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_layout);
        EditText  btm_name=bottomSheetDialog.findViewById(R.id.btm_name);
        EditText btm_phone=bottomSheetDialog.findViewById(R.id.btm_phone);
        EditText btm_email=bottomSheetDialog.findViewById(R.id.btm_email);
        EditText btm_companyName=bottomSheetDialog.findViewById(R.id.btm_companyName);
        Button submit=bottomSheetDialog.findViewById(R.id.btm_submit);
        // Only a starting value; the user can edit the number before submitting, and the edited
        // value is what gets sent.
        btm_phone.setText(""+phone);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Name=btm_name.getText().toString().trim();
                String mob_no=btm_phone.getText().toString().trim();
                String email=btm_email.getText().toString().trim();
                String c_comp=btm_companyName.getText().toString().trim();


                if (mob_no.isEmpty()) {
                    Toast.makeText(requsation_login.this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
                } else if (mob_no.length() < 10) {
                    Toast.makeText(requsation_login.this, "Enter Valid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (Name.isEmpty()) {
                    Toast.makeText(requsation_login.this, "Enter Name", Toast.LENGTH_SHORT).show();
                }else if (c_comp.isEmpty()) {
                    Toast.makeText(requsation_login.this, "Enter Company Name", Toast.LENGTH_SHORT).show();
                }
                else if (email.equals("") || !email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    Toast.makeText(requsation_login.this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                }
                else{

                    if (appConfig.checkInternetConnection(getApplicationContext())){
                        registerrequisition(Name,mob_no,email,c_comp);
                    }else{
                        Toast.makeText(requsation_login.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        bottomSheetDialog.show();
        // Outside taps cannot dismiss the sheet. It stays open after a successful request until
        // the resulting dialog closes the activity.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Shows the consignment details from the check reply, lets the user pick a requested station
     * and add a remark, then forwards everything to submitrequisition. Only new_stn_code, the
     * spinner choice, is sent as the requested station; to_station_code is the one from the reply.
     */
    private void ReqBottomSheetForm(final String cn_no, final String user_id, final String from_station, final String to_station, String cnmt_date, final String bookingtype, final String totalpkg, String consignee, final String to_station_code) {

        BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_form);

        final EditText edt_remark=bottomSheetDialog.findViewById(R.id.edt_remark);
        Button submit=bottomSheetDialog.findViewById(R.id.req_submit);
        TextView req_date=bottomSheetDialog.findViewById(R.id.req_date);
        TextView req_stn=bottomSheetDialog.findViewById(R.id.req_stn);
        TextView req_cn=bottomSheetDialog.findViewById(R.id.req_Cn);
        TextView req_party=bottomSheetDialog.findViewById(R.id.req_party);
        TextView req_pkg=bottomSheetDialog.findViewById(R.id.req_pkg);
        Spinner spinner=bottomSheetDialog.findViewById(R.id.to_stn_spiner);
        // The shared adapter already holds the stations from the reply, because the list is
        // refilled before this sheet is opened.
        spinner.setAdapter(stnAdapter);

        req_date.setText("Requisition Date : "+cnmt_date);
        req_stn.setText("Station : "+to_station);
        req_party.setText("Party : "+consignee);
        req_cn.setText("CN No.: "+cn_no);
        req_pkg.setText("Package : "+totalpkg);

        // The selection is stored in activity fields, not read from the spinner at submit time, so
        // the submit check sees whatever this listener last wrote.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_stn_code = stnSpinnerData.get(position).getStn_code();
                new_stn = stnSpinnerData.get(position).getStn_name();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark=edt_remark.getText().toString().trim();
                // The suffix is added here, but the pattern check below reads only what the user
                // typed, so a phone number with '+' or '-' does not reject every remark.
                remark=remark+" From MATA APP "+Phone_No;

                // Rejects the request while the placeholder is chosen; the check matches by
                // display name, not by def_no.
                if (new_stn.equalsIgnoreCase("Select Station")){
                    Toast.makeText(requsation_login.this, "Please Select Station", Toast.LENGTH_SHORT).show();
                }else if (!edt_remark.getText().toString().trim().matches("[a-zA-Z0-9,.? ]*")) {
                    Toast.makeText(requsation_login.this, "Special Characters are not allowed in remarks", Toast.LENGTH_SHORT).show();
                }else {

                    if (appConfig.checkInternetConnection(getApplicationContext())){
                        // Sends the remark with the app suffix and phone number already appended.
                        submitrequisition(cn_no,user_id,from_station,to_station,cnmt_date,bookingtype,totalpkg,remark,to_station_code,consignee,new_stn_code);
                    }else{
                        Toast.makeText(requsation_login.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

        bottomSheetDialog.show();
        bottomSheetDialog.setCanceledOnTouchOutside(false);


    }


    /**
     * Posts the registration details with the fixed device type, registration id and
     * MainActivity.apn. On "YES" it shows the server message in a dialog that closes the activity;
     * otherwise it shows a Toast and leaves the sheet open so the input can be corrected.
     */
    public void registerrequisition(String Name,String  mob_no,String  email,String c_comp){
        showpDialog();
        RequestParams requestParams=new RequestParams();
        requestParams.put("name",Name);
        requestParams.put("mobile",mob_no);
        requestParams.put("email",email);
        requestParams.put("company_name",c_comp);
        requestParams.put("device_type",device);
        requestParams.put("reg_id",registrationId);
        requestParams.put("apn",MainActivity.apn);

        Log.e("data",requestParams.toString());

        AsyncHttpClient client=new AsyncHttpClient();
        client.post(AppConfig.REG_REQ,requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr=new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(responseStr);
                    String process_sts=jsonObject.getString("process_sts");
                    String process_message=jsonObject.getString("process_message");
                    if (process_sts.equalsIgnoreCase("YES")){
                        hidepDialog();
                        opendialog(process_message);
                    }else{
                        Toast.makeText(requsation_login.this, ""+process_message, Toast.LENGTH_SHORT).show();
                        hidepDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidepDialog();
                error.printStackTrace();
                Toast.makeText(requsation_login.this, "Something went wrong.Try again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Posts the consignment fields from the check reply together with the remark and chosen
     * station. Only a "YES" reply leads to the closing dialog; any other reply shows
     * process_message and leaves the sheet open for another try.
     */
    public void submitrequisition(String cn_no, String user_id, String from_station, String to_station, String cnmt_date, String bookingtype, String totalpkg, String remark, String to_station_code, String consignee, String new_stn_code) {

        showpDialog();
        RequestParams requestParams=new RequestParams();
        requestParams.put("cn_number",cn_no);
        requestParams.put("uid",user_id);
        requestParams.put("from_station",from_station);
        requestParams.put("to_station",to_station);
        requestParams.put("cnmt_date",cnmt_date);
        requestParams.put("bookingtype",bookingtype);
        requestParams.put("totalpkg",totalpkg);
        requestParams.put("remarks",remark);
        requestParams.put("to_station_code",to_station_code);
        requestParams.put("req_to_station_code",new_stn_code);
        // Each "&" becomes a space, so "A & B" is sent as "A   B".
        requestParams.put("consignee",consignee.replaceAll("&"," "));
        requestParams.put("device_type",device);
        requestParams.put("reg_id",registrationId);

        Log.e("data",requestParams.toString());

        AsyncHttpClient client=new AsyncHttpClient();
        client.post(AppConfig.SUB_REQ,requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr=new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(responseStr);
                    String process_sts=jsonObject.getString("process_sts");
                    String process_message=jsonObject.getString("process_message");
                    if (process_sts.equalsIgnoreCase("YES")){
                        hidepDialog();
                       opendialog(process_message);
                    }else{
                        hidepDialog();
                        Toast.makeText(requsation_login.this, ""+process_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidepDialog();
                Log.e("error",error.toString());
                Toast.makeText(requsation_login.this, "Something went wrong.Try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The OK button finishes the activity, and because the dialog is not cancelable, pressing OK
     * is the only way out. That returns the user to the previous screen after each successful
     * registration or requisition.
     */
    public void opendialog(String process_message) {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(""+process_message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        });
       AlertDialog alert = builder.create();
        alert.show();
        alert.setCancelable(false);

    }

    /**
     * The guard lets every caller show the shared dialog without checking whether another request
     * has already shown it.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call more than once, which the station-list branch in CheckRequisition relies on
     * when it hides the dialog twice.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow simply closes this screen; super still gets the event afterwards.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
