/*
 * Drives the home screen: a label bound to the view model, four tiles that each swap the
 * navigation host's content for another screen, an auto-cycling image slider, and a consignment
 * lookup with two routes. When the number field holds exactly ten characters, fetchCNDetails posts
 * the number over HTTP, turns the JSON reply into stage rows and shows them with
 * ShowAlertDialogButtonClicked_new. The button instead calls FetchAndSaveData, which runs the SOAP
 * call in GetConsignment on a worker thread and then posts a message to mReportHandler, whose
 * main-thread code shows ShowAlertDialogButtonClicked or a toast. Both routes fill
 * listModels_Consignment; the SOAP route also writes mConsignment and mCurrentStatus before the
 * message is sent, and the dialog reads them after it arrives. Each dialog lists a header row plus
 * the stage rows and offers a request button and sharing by a messaging app or email.
 */
package com.zenvevan.mata.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.AppConfig;
import com.zenvevan.mata.R;
import com.zenvevan.mata.adapter.ConsignmentAdapter;
import com.zenvevan.mata.adapter.RecyclerViewType;
import com.zenvevan.mata.adapter.SliderAdapter;
import com.zenvevan.mata.models.Consignment;
import com.zenvevan.mata.models.ItemModel;
import com.zenvevan.mata.models.MfDetails;
import com.zenvevan.mata.requsation_login;
import com.zenvevan.mata.ui.about.AboutUsFragment;
import com.zenvevan.mata.ui.contact.ContactFragment;
import com.zenvevan.mata.ui.services.ServicesFragment;
import com.zenvevan.mata.ui.support.SupportFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HomeFragment extends Fragment {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so the same instance comes back while
     * the fragment lives; only its text LiveData is used here.
     */
    private HomeViewModel homeViewModel;
    /**
     * Set only by the text watcher when the field reaches ten characters, and read by the request
     * button of the JSON-route dialog, so a lookup started by the button leaves it at the previous
     * typed value or null.
     */
    String CN_No;
    Button tv_status_btn;
    /**
     * Progress dialog for the HTTP route only; it is opened and closed through showpDialog and
     * hidepDialog, which check isShowing first, so repeated calls do nothing extra.
     */
    private ProgressDialog pDialog;
    /**
     * Progress dialog for the SOAP route, built anew on each FetchAndSaveData call and cancelled
     * by mReportHandler when the worker's message arrives.
     */
    ProgressDialog mProgressDialog;
    private SliderAdapter adapter;
    Context context;
    AppConfig appConfig;
    /**
     * Created in onCreateView with the no-argument Handler constructor, so it is bound to that
     * thread's Looper, the main thread, and handleMessage runs there even though the worker thread
     * sends the message.
     */
    public Handler mReportHandler;
    SliderView sliderView;
    public LinearLayout about_us,about_services,about_support,about_contact;
   /**
    * Status code for the SOAP route, "0", "1" or "2", written by GetConsignment and
    * FillItemModelConsignment and turned into a label by ShowAlertDialogButtonClicked; nothing
    * resets it before a new lookup, so a lookup that ends early leaves the earlier value.
    */
   public String mCurrentStatus="";
    /**
     * One divider instance, made in onCreateView, is added to the new RecyclerView of every dialog
     * either route opens.
     */
    DividerItemDecoration dividerItemDecoration;
    /**
     * Last record parsed by GetConsignment, or null when none was read; written on the worker
     * thread and read on the main thread only after the worker's message arrives.
     */
    Consignment mConsignment;

    public AppCompatButton btn_consignment;
    public EditText edt_consignment;

    /**
     * Stage rows for the current lookup; fetchCNDetails replaces it before its request and
     * GetConsignment once a SOAP result arrives, and each dialog copies it after its own header
     * row.
     */
    private ArrayList<ItemModel> listModels_Consignment;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Tied to this fragment rather than the activity, so the view model is shared with nothing
        // outside this screen.
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so the captured textView is not updated after that.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });

        // The host activity; it backs pDialog and the toasts raised from the HTTP callbacks in
        // fetchCNDetails.
        context=getActivity();
        appConfig=new AppConfig();

        // Not cancelable, so Back cannot close it; only hidepDialog closes it on each exit path of
        // fetchCNDetails.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        sliderView = root.findViewById(R.id.imageSlider);
        about_us=root.findViewById(R.id.about_us);
        about_services=root.findViewById(R.id.about_services);
        about_support=root.findViewById(R.id.about_support);
        about_contact=root.findViewById(R.id.about_contact);
        dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);


        // Each of the four tiles replaces whatever fills nav_host_fragment with a new screen and
        // puts the swap on the back stack, so Back returns to this fragment; the next three tiles
        // follow the same steps with their own screen.
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsFragment fragment = new AboutUsFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        about_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicesFragment fragment = new ServicesFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        about_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportFragment fragment = new SupportFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        about_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment fragment = new ContactFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        edt_consignment =root.findViewById(R.id.edt_consignment);
        // Only onTextChanged acts; it fires after each edit and starts the HTTP lookup when the
        // text length equals ten, so typing an eleventh character does not trigger, while deleting
        // back to ten triggers again.
        edt_consignment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The length counts untrimmed text, while CN_No is trimmed; with a leading space
               // plus nine digits the lookup starts with a nine-character number.
               if(s.length()==10){
                   closeKeyboard();
                   CN_No = edt_consignment.getText().toString().trim();
                   // The trimmed number is kept in CN_No before the call, because the dialog's
                   // request button reads it from there later.
                   fetchCNDetails(context,CN_No);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btn_consignment =root.findViewById(R.id.btn_consignment);
        // The button takes the SOAP route; job code 1 is the only code that FetchAndSaveData and
        // mReportHandler act on.
        btn_consignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchAndSaveData(1);
            }
        });

        this.mReportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The progress dialog is cancelled before the job code is checked, so it closes
                // whatever the lookup produced.
                mProgressDialog.cancel();
                Bundle b = msg.getData();
                final int job = b.getInt("JOB_DONE");

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Job codes other than 1 only close the progress dialog and show nothing.
                        if (job == 1) {
                            // mConsignment is null when this lookup got no usable record. In
                            // that case the failure is told and the field keeps its text.
                            if (mConsignment != null) {
                                // Status "1" marks a usable record and opens the detail dialog;
                                // any other status shows the server's message as a toast instead.
                                if (mConsignment.status.trim().equalsIgnoreCase("1")) {
                                    // The status passed on is mCurrentStatus, which GetConsignment
                                    // derived from the stage records, not the record's own status
                                    // field.
                                    ShowAlertDialogButtonClicked(edt_consignment.getText().toString(),
                                            mConsignment.cnmtdt,
                                            mConsignment.fromstn,
                                            mConsignment.tostn,
                                            mConsignment.message,
                                            mCurrentStatus,
                                            mConsignment.totalpkg);
                                } else {
                                    Toast.makeText(getActivity(), mConsignment.message, Toast.LENGTH_LONG).show();

                                }
                                // Clearing the field sets its length to zero, so the text watcher
                                // does not start another lookup.
                                edt_consignment.setText("");
                            } else {
                                Toast.makeText(getActivity(), "Something went wrong.Try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        };

        // The slider advances every three seconds and starts cycling at once, without waiting for
        // a user gesture.
        adapter = new SliderAdapter(getActivity());
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        return root;
    }



    /**
     * Runs on the worker thread started by FetchAndSaveData and blocks on the SOAP call. It fills
     * mConsignment, listModels_Consignment and mCurrentStatus, which the main-thread handler reads
     * afterwards. Any exception, including the split, index and substring errors below, ends the
     * method. mConsignment is cleared first, so it stays null when no record arrives, and a usable
     * record ("1") that fails to be read is dropped; a record with another status keeps its message.
     */
    private void GetConsignment(String CNNumber) {

        // Builds a SOAP 1.1 request with one string parameter, prmcnmtno, in the tempuri
        // namespace; the action header is the namespace followed by the method name.
        final String NAMESPACE = "http://tempuri.org/";
        final String SOAP_ACTION = NAMESPACE + "getcndetailsnew";
        final String FUNCTION_NAME = "getcndetailsnew";
        final String URL = AppConfig.SOAP_URL;
        SoapObject request = new SoapObject(NAMESPACE, FUNCTION_NAME);
        PropertyInfo param = new PropertyInfo();
        param.setName("prmcnmtno");
        param.setValue(CNNumber);
        param.setType(String.class);
        request.addProperty(param);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2's dotNet mode writes the parameter as a namespaced element, and implicitTypes
        // leaves out xsi:type attributes on the outgoing values.
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        // Replaces the default XML declaration sent before the envelope; debug makes the transport
        // keep text dumps of the request and response.
        httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding = \"utf-8\"?>");
        httpTransport.debug = true;

        mConsignment = null;
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            // The reply must be a primitive; a complex reply fails the cast and ends in the catch
            // below.
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null) {
                // fromJson yields an array and only its first element is used; an empty array
                // throws an index error that lands in the catch.
                mConsignment= Consignment.fromJson(result.toString())[0];
                // The list is replaced only once a reply arrives, so a failed call leaves the
                // previous lookup's rows in place, though the handler then shows no dialog.
                listModels_Consignment = new ArrayList<>();
                // The current station is the text after the first colon of tostn, trimmed: "X : Y"
                // gives "Y"; a tostn with no colon has no index 1 and throws.
                String mCurrentStation=mConsignment.tostn.split(":")[1].trim();

                // For booking type "F" the records mf1 to mf6 are tried in order, and the first
                // non-null one that contains the current station produces the single row and
                // returns; the fallback below handles the case where none matches.
                if(mConsignment.bookingtype.trim().equalsIgnoreCase("F")){
                    if(mConsignment.mf1!=null) {
                        // Status rule for this branch: currstatus other than "0" gives "1";
                        // otherwise "2" when the record contains the current station and "0" when
                        // it does not.
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf1.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        // The matching record's fourth colon field becomes the arrival date:
                        // "a:b:c:d" gives "d", and fewer than four fields throws.
                        if(mConsignment.mf1.contains(mCurrentStation)) {
                            MfDetails mfDetails = new MfDetails();
                            String[] mfParts = mConsignment.mf1.split(":");
                            String mfToDate = mfParts[3];
                            mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                            // A current station of UNSCHEDULE shows the record's
                            // actualdestinationname as the destination instead.
                            if (mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")) {
                                mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                            } else {
                                mfDetails.mfTo = mCurrentStation;
                            }
                            mfDetails.mfFromDate = mConsignment.cnmtdt;
                            mfDetails.mfToDate = mfToDate;
                            mfDetails.packages = mConsignment.totalpkg;
                            ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                            listModels_Consignment.add(iModel);
                            // Returning here skips the fallback, so mCurrentStatus keeps the value
                            // set just above, "2" when currstatus is "0" and "1" otherwise.
                            return;
                        }
                    }
                    // Same steps for mf2, reached only when mf1 was null or did not contain the
                    // current station; mf3 to mf6 below repeat them in turn.
                    if(mConsignment.mf2!=null) {
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf2.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        if(mConsignment.mf2.contains(mCurrentStation)) {
                                    MfDetails mfDetails = new MfDetails();
                                    String[] mfParts = mConsignment.mf2.split(":");
                                    String mfToDate = mfParts[3];
                                    mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                                    if (mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")) {
                                        mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                                    } else {
                                        mfDetails.mfTo = mCurrentStation;
                                    }
                                    mfDetails.mfFromDate = mConsignment.cnmtdt;
                                    mfDetails.mfToDate = mfToDate;
                                    mfDetails.packages = mConsignment.totalpkg;
                                    ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                    listModels_Consignment.add(iModel);
                                    return;
                                }
                    }
                    if(mConsignment.mf3!=null) {
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf3.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        if(mConsignment.mf3.contains(mCurrentStation)) {
                                    MfDetails mfDetails = new MfDetails();
                                    String[] mfParts = mConsignment.mf3.split(":");
                                    String mfToDate = mfParts[3];
                                    mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                                    if (mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")) {
                                        mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                                    } else {
                                        mfDetails.mfTo = mCurrentStation;
                                    }
                                    mfDetails.mfFromDate = mConsignment.cnmtdt;
                                    mfDetails.mfToDate = mfToDate;
                                    mfDetails.packages = mConsignment.totalpkg;
                                    ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                    listModels_Consignment.add(iModel);
                                    return;
                                }
                    }
                    if(mConsignment.mf4!=null) {
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf4.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        if(mConsignment.mf4.contains(mCurrentStation)) {
                                    MfDetails mfDetails = new MfDetails();
                                    String[] mfParts = mConsignment.mf4.split(":");
                                    String mfToDate = mfParts[3];
                                    mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                                    if (mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")) {
                                        mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                                    } else {
                                        mfDetails.mfTo = mCurrentStation;
                                    }
                                    mfDetails.mfFromDate = mConsignment.cnmtdt;
                                    mfDetails.mfToDate = mfToDate;
                                    mfDetails.packages = mConsignment.totalpkg;
                                    ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                    listModels_Consignment.add(iModel);
                                    return;
                                }
                    }
                    if(mConsignment.mf5!=null) {
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf5.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        if(mConsignment.mf5.contains(mCurrentStation)) {
                                    MfDetails mfDetails = new MfDetails();
                                    String[] mfParts = mConsignment.mf5.split(":");
                                    String mfToDate = mfParts[3];
                                    mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                                    if (mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")) {
                                        mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                                    } else {
                                        mfDetails.mfTo = mCurrentStation;
                                    }
                                    mfDetails.mfFromDate = mConsignment.cnmtdt;
                                    mfDetails.mfToDate = mfToDate;
                                    mfDetails.packages = mConsignment.totalpkg;
                                    ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                    listModels_Consignment.add(iModel);
                                    return;
                                }
                    }
                    if(mConsignment.mf6!=null) {
                        if(mConsignment.currstatus.equalsIgnoreCase("0")){
                            if(mConsignment.mf6.contains(mCurrentStation)){
                                mCurrentStatus="2";

                            }else {
                                mCurrentStatus="0";
                            }
                        }else {
                            mCurrentStatus="1";
                        }
                        if(mConsignment.mf6.contains(mCurrentStation)) {
                            MfDetails mfDetails = new MfDetails();
                            String[] mfParts = mConsignment.mf6.split(":");
                            String mfToDate = mfParts[3];
                            mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                            if(mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")){
                                mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                            }else {
                                mfDetails.mfTo = mCurrentStation;
                            }
                            mfDetails.mfFromDate = mConsignment.cnmtdt;
                            mfDetails.mfToDate = mfToDate;
                            mfDetails.packages = mConsignment.totalpkg;
                            ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                            listModels_Consignment.add(iModel);
                            return;
                        }
                    }
                    // In this branch the list is still empty whenever control gets here, since
                    // every added row returns; the row has an empty arrival date, and the status
                    // taken straight from currstatus overrides any value set by the checks above.
                    if(listModels_Consignment.size()==0){
                        MfDetails mfDetails = new MfDetails();
                        mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                        if(mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")){
                            mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                        }else {
                            mfDetails.mfTo = mCurrentStation;
                        }
                        mfDetails.mfFromDate = mConsignment.cnmtdt;
                        mfDetails.mfToDate = "";
                        mfDetails.packages = mConsignment.totalpkg;
                        ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                        listModels_Consignment.add(iModel);
                        mCurrentStatus=mConsignment.currstatus;
                    }

                }else {

                    // Other booking types turn every non-null record into a row through
                    // FillItemModelConsignment, so the rows follow the mf numbering and
                    // mCurrentStatus ends as the value from the last record that had exactly four
                    // fields.
                    if(mConsignment.mf1!=null) {
                        FillItemModelConsignment(mConsignment.mf1);
                    }
                    if(mConsignment.mf2!=null) {
                        FillItemModelConsignment(mConsignment.mf2);
                    }
                    if(mConsignment.mf3!=null) {
                        FillItemModelConsignment(mConsignment.mf3);
                    }
                    if(mConsignment.mf4!=null) {
                        FillItemModelConsignment(mConsignment.mf4);
                    }
                    if(mConsignment.mf5!=null) {
                        FillItemModelConsignment(mConsignment.mf5);
                    }
                    if(mConsignment.mf6!=null) {
                        FillItemModelConsignment(mConsignment.mf6);
                    }



                    // Reached with an empty list only when no record was non-null with exactly
                    // four fields; it builds the same single fallback row as the "F" branch.
                    if(listModels_Consignment.size()==0){
                        MfDetails mfDetails = new MfDetails();
                        mfDetails.mfFrom = mConsignment.fromstn.split(":")[1].trim();
                        if(mCurrentStation.trim().equalsIgnoreCase("UNSCHEDULE")){
                            mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                        }else {
                            mfDetails.mfTo = mCurrentStation;
                        }
                        mfDetails.mfFromDate = mConsignment.cnmtdt;
                        mfDetails.mfToDate = "";
                        mfDetails.packages = mConsignment.totalpkg;
                        ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                        listModels_Consignment.add(iModel);
                        mCurrentStatus=mConsignment.currstatus;
                    }
                }

            }
        } catch (Exception e) {
            // String.valueOf turns a null status into the text "null", so this check cannot throw
            // inside the catch.
            if (mConsignment != null && "1".equals(String.valueOf(mConsignment.status).trim()))
                mConsignment = null;
        }
    }

    /**
     * Posts the number as the form field cn_number; loopj delivers the callbacks on the requesting
     * thread's Looper, here the main thread, so they can touch views and dialogs directly.
     */
    public void fetchCNDetails(final Context context, final String mCN_no) {

        // Shown before the request; the success, bad-status, JSON-error and failure paths each
        // hide it.
        showpDialog();
        RequestParams params = new RequestParams();
        params.put("cn_number", mCN_no);
        // Reset before the request, so the dialog lists only rows from this response.
        listModels_Consignment = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(AppConfig.FETCH_CN_DETAILS, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decoded with the platform default charset, which is UTF-8 on Android.
                String str = new String(responseBody);
                try {
                    JSONObject jObj = new JSONObject(str);
                    // A missing key makes getString throw. The catch below hides the progress
                    // dialog and tells the user that the lookup failed.
                    String process_sts = jObj.getString("process_sts");
                    String process_message = jObj.getString("process_message");

                    //process depending on response
                    if(process_sts.equalsIgnoreCase("YES")) {
                         // These seven fields are required only when process_sts is "YES"; the
                         // other case reads just the message.
                         final String CN_NO=jObj.getString("the_cn_number");
                        final String FROM_Station=jObj.getString("from_station");
                        final String TO_Station=jObj.getString("to_station");
                        final String CN_DATE=jObj.getString("cnmt_date");
                        String BOOKING_TYPE=jObj.getString("bookingtype");
                        final String TOTAL_PKG=jObj.getString("totalpkg");
                        final String STATUS=jObj.getString("cn_status");

                        //build one list row from each cn row details entry
                        JSONArray each_cn_row_dtls_arr = jObj.getJSONArray("each_cn_row_dtls_arr");
                        // Every entry must carry all six keys; one missing key stops the loop,
                        // leaves the rows added so far, and shows no dialog.
                        if(each_cn_row_dtls_arr.length() > 0){
                            for(int row_cnt = 0; row_cnt<each_cn_row_dtls_arr.length(); row_cnt++){

                                JSONObject each_cn_row = each_cn_row_dtls_arr.getJSONObject(row_cnt);
                                String from_name = each_cn_row.getString("from_name");
                                String from_date = each_cn_row.getString("from_date");
                                String to_name = each_cn_row.getString("to_name");
                                String to_date = each_cn_row.getString("to_date");
                                String pkg = each_cn_row.getString("pkg");
                                String godown = each_cn_row.getString("godown");

                                // Rows copy the server's values unchanged, including godown, which
                                // the SOAP route never sets.
                                MfDetails mfDetails = new MfDetails();
                                mfDetails.mfFrom = from_name;
                                mfDetails.mfFromDate = from_date;
                                mfDetails.mfTo = to_name;
                                mfDetails.mfToDate = to_date;
                                mfDetails.packages = pkg;
                                mfDetails.godown = godown;

                                ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                listModels_Consignment.add(iModel);
                            }
                        }
                        // Here the status is the server's text such as "IN TRANSIT", unlike the
                        // numeric codes of the SOAP route.
                        hidepDialog();
                        ShowAlertDialogButtonClicked_new(CN_NO, CN_DATE, FROM_Station, TO_Station, STATUS, TOTAL_PKG);
                    } else {
                        // Any process_sts other than "YES", in any letter case, shows the server's
                        // message and opens no dialog.
                        Toast.makeText(context, ""+process_message, Toast.LENGTH_LONG).show();
                        hidepDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                    Toast.makeText(context, "Something went wrong.Try again", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Covers non-2xx replies and transport errors alike with one generic toast.
                hidepDialog();
                Toast.makeText(context, "Something went wrong.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Turns one colon-separated stage record into a row only when it has exactly four fields;
     * other records add nothing. With a first field "AAA - BBBCCCCCCCC", the origin is "AAA" and
     * the destination keeps all but the last eight of "BBBCCCCCCCC", giving "BBB"; a second field
     * of 14 trimmed characters keeps its first one as the package count.
     */
    private  void FillItemModelConsignment(String mfRecord){
                                String[] mfParts = mfRecord.split(":");
        // Derived from tostn the same way as in GetConsignment, since this method does not receive
        // that value.
        String mCurrentStation=mConsignment.tostn.split(":")[1].trim();

                                if(mfParts.length==4){
                                    String mFrom=mfParts[0];
                                    String mPkg=mfParts[1].trim();
                                    // Drops the last 13 characters; a shorter value makes
                                    // substring throw, and the exception ends the whole parse in
                                    // GetConsignment's catch, keeping rows added by earlier
                                    // records.
                                    String mPkg1=mPkg.substring(0,mPkg.length()-13);
                                    String mfFromDate=mfParts[2];
                                    String mfToDate=mfParts[3].trim();
                                    // Only the pieces before and after the first hyphen are used;
                                    // a first field without a hyphen has no index 1 and throws.
                                    String[] separated_from = mFrom.split("-");
                                    MfDetails mfDetails = new MfDetails();
                                    mfDetails.mfFrom = separated_from[0].trim();
                                    String mftoName = separated_from[1].trim();
                                    String mftoName1=mftoName.substring(0,mftoName.length()-8);

                                    // Stricter than the "F" branch: "2" also needs a non-empty
                                    // arrival date, so a record with the station but an empty
                                    // fourth field gives "0".
                                    if(mConsignment.currstatus.equalsIgnoreCase("0")){
                                        if(mfRecord.contains(mCurrentStation) && mfToDate.length()>0){
                                            mCurrentStatus="2";

                                        }else {
                                            mCurrentStatus="0";
                                        }

                                    }else {
                                        mCurrentStatus="1";
                                    }

                                    if(mftoName1.trim().equalsIgnoreCase("UNSCHEDULE")){
                                        mfDetails.mfTo = mConsignment.actualdestinationname.trim();
                                    }else {
                                        mfDetails.mfTo = mftoName1;
                                    }

                                    // Keeps the first ten characters of the trimmed departure
                                    // value; a shorter value throws.
                                    mfDetails.mfFromDate = mfFromDate.trim().substring(0,10);
                                    mfDetails.mfToDate = mfToDate;
                                    mfDetails.packages = mPkg1;
                                    ItemModel iModel = new ItemModel(RecyclerViewType.ITEM_1, null, mfDetails);
                                    listModels_Consignment.add(iModel);
                                }
    }
    /**
     * Shows a progress dialog, then runs the job on a plain thread; the message to mReportHandler
     * is sent whatever the job code, and GetConsignment catches Exception, so in both cases the
     * handler runs and cancels the dialog.
     */
    public void FetchAndSaveData(final int whattodo) {

        this.mProgressDialog = new ProgressDialog(getActivity());
        this.mProgressDialog.setMessage("Please wait..");
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.show();
        new Thread() {
            public void run() {

                if (whattodo == 1) {
                    GetConsignment(edt_consignment.getText().toString().trim());
                }
                // obtainMessage takes a pooled Message already aimed at mReportHandler; the job
                // code travels in its data bundle under JOB_DONE.
                Message msg = mReportHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("JOB_DONE", whattodo);
                msg.setData(b);
                mReportHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * The isShowing checks make these two helpers safe to call more than once on the same path.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = getActivity().getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {
            // now assign the system
            // service to InputMethodManager
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Detail dialog for the HTTP route, where the status arrives as text: IN TRANSIT and ARRIVED
     * show the request button, DELIVERED hides it, and any other value leaves the label and button
     * as the layout sets them.
     */
    public void  ShowAlertDialogButtonClicked_new(final String cn,String date,String s_from,String s_to,final String s_status,String packages ){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialougue_consignment,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The views belong to the inflated layout, so filling them after show still updates the
        // visible dialog.
        dialog.show();

        TextView tv_cn_no=view.findViewById(R.id.tv_cn_no);
        TextView tv_date=view.findViewById(R.id.tv_date);
        TextView tv_from=view.findViewById(R.id.tv_from);
        TextView tv_to=view.findViewById(R.id.tv_to);
        TextView tv_package=view.findViewById(R.id.tv_package);
        TextView tv_status=view.findViewById(R.id.tv_status);
        LinearLayout ll_w_app=view.findViewById(R.id.ll_w_app);
        LinearLayout ll_email=view.findViewById(R.id.ll_email);

        Button tv_status_btn=view.findViewById(R.id.tv_status_btn);
        RecyclerView mRecyclerView=view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter gets its own list: a header row first, then each stage row in order, so the
        // shared list is not altered.
        ArrayList<ItemModel> itemModels = new ArrayList<>();
        ItemModel iModelHeader = new ItemModel(RecyclerViewType.HEADER, null, null);
        itemModels.add(iModelHeader);

        Log.e("Count---",listModels_Consignment.size()+"------");
        for (ItemModel iModel : listModels_Consignment) {
            itemModels.add(iModel);
        }
        ConsignmentAdapter mAdapter = new ConsignmentAdapter(itemModels,getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        tv_cn_no.setText(cn);
        // The date gets a leading space for display, and the same string is reused in both share
        // texts.
        final String s_date = " "+date;
        tv_date.setText(s_date);

                tv_from.setText(s_from);

                tv_to.setText(s_to);

        tv_package.setText(" "+packages);
        if(s_status.trim().equalsIgnoreCase("IN TRANSIT")){
            tv_status.setText("IN TRANSIT");
            tv_status_btn.setVisibility(View.VISIBLE);
        }else if(s_status.trim().equalsIgnoreCase("DELIVERED")){
            tv_status.setText("DELIVERED");
            tv_status_btn.setVisibility(View.GONE);
        }else if(s_status.trim().equalsIgnoreCase("ARRIVED")){
            tv_status.setText("ARRIVED");
            tv_status_btn.setVisibility(View.VISIBLE);
            // Any difference in package count between the first and last rows, either way,
            // relabels ARRIVED as PART ARRIVED: "10" and "6" do, "10" and "10" do not.
            if(!listModels_Consignment.isEmpty()) {
                MfDetails mf1=(MfDetails)listModels_Consignment.get(0).getObject();
                MfDetails mf2=(MfDetails)listModels_Consignment.get(listModels_Consignment.size() - 1).getObject();
                // fewer packages at the last stage than at the first means only part has arrived
                if(Integer.parseInt(mf1.packages)!=Integer.parseInt(mf2.packages)){
                    tv_status.setText("PART ARRIVED");
                }
            }

        }

        tv_status_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the request screen with CN_No, the number the text watcher captured, then
                // clears the field and closes the dialog.
                Intent intent = new Intent(getActivity(), requsation_login.class);
                intent.putExtra("CN",CN_No);
                startActivity(intent);
                edt_consignment.setText("");
                dialog.dismiss();
            }
        });



        // getPackageInfo throws NameNotFoundException when the named messaging package is not
        // installed, which skips the share and shows a toast.
        ll_w_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm=getActivity().getPackageManager();
                try {

                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    String text = "Freightline Consignment No "+cn+"\n"+
                            "Date -"+s_date+"\n"+
                            "From -"+s_from+"\n"+
                            "To -"+s_to+"\n"+
                            "Status -"+s_status+"\n";

                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    //Check if package exists or not. If not then code
                    //in catch block will be called
                    waIntent.setPackage("com.whatsapp");

                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(waIntent, "Share with"));

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // message/rfc822 limits the chooser to apps that handle mail; when no activity can take
        // the intent the toast is shown instead.
        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String text = "Consignment No "+cn+"\n"+
                            "Date -"+s_date+"\n"+
                            "From -"+s_from+"\n"+
                            "To -"+s_to+"\n"+
                            "Status -"+s_status+"\n";
                    String subject = "Freightline Consignment No "+cn;

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"corporate@freightline.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, text);

                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Email not installed", Toast.LENGTH_SHORT)
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Detail dialog for the SOAP route, where status is mCurrentStatus: "0" reads IN TRANSIT, "1"
     * DELIVERED, "2" ARRIVED. Because an UNSCHEDULE destination reads mConsignment, the method
     * relies on mReportHandler calling it only after a record with status "1" was set.
     */
    public void  ShowAlertDialogButtonClicked(final String cn,String date,String from,String to,String details,final String status,String packages ){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = getLayoutInflater().inflate(R.layout.dialougue_consignment,null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.show();

        TextView tv_cn_no=view.findViewById(R.id.tv_cn_no);
        TextView tv_date=view.findViewById(R.id.tv_date);
        TextView tv_from=view.findViewById(R.id.tv_from);
        TextView tv_to=view.findViewById(R.id.tv_to);
        TextView tv_package=view.findViewById(R.id.tv_package);
        TextView tv_status=view.findViewById(R.id.tv_status);
        LinearLayout ll_w_app=view.findViewById(R.id.ll_w_app);
        LinearLayout ll_email=view.findViewById(R.id.ll_email);

        Button tv_status_btn=view.findViewById(R.id.tv_status_btn);
        RecyclerView mRecyclerView=view.findViewById(R.id.recyclerview);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.addItemDecoration(dividerItemDecoration);


                ArrayList<ItemModel> itemModels = new ArrayList<>();
                ItemModel iModelHeader = new ItemModel(RecyclerViewType.HEADER, null, null);
                itemModels.add(iModelHeader);

                for (ItemModel iModel : listModels_Consignment) {
                    itemModels.add(iModel);
                }
                ConsignmentAdapter mAdapter = new ConsignmentAdapter(itemModels,getContext());
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

        tv_cn_no.setText(cn);
        final String s_date = " "+date;
        tv_date.setText(s_date);

        // Takes the text after the first colon without trimming it again: "A : B" gives " B".
        final String s_from = from.trim().split(":")[1];
        tv_from.setText(s_from);

        String mToName = to.trim().split(":")[1];
        // An UNSCHEDULE destination is replaced by the record's actualdestinationname, matching
        // what the stage rows show.
        final String s_to = mToName.trim().equalsIgnoreCase("UNSCHEDULE") ? mConsignment.actualdestinationname.trim() : mToName;
        tv_to.setText(s_to);
        tv_package.setText(" "+packages);

                // Three separate checks; a status outside "0", "1" and "2" leaves the label and
                // button as the layout sets them.
                if(status.trim().equalsIgnoreCase("0")){
                    tv_status.setText("IN TRANSIT");
                    tv_status_btn.setVisibility(View.VISIBLE);
                }
        if(status.trim().equalsIgnoreCase("1")){
            tv_status.setText("DELIVERED");
            tv_status_btn.setVisibility(View.GONE);
        }
        if(status.trim().equalsIgnoreCase("2")){
            tv_status.setText("ARRIVED");
            tv_status_btn.setVisibility(View.VISIBLE);
        }

                tv_status_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), requsation_login.class);
                        // The number shown in this dialog, which the button path may have looked
                        // up without the text watcher ever capturing it in CN_No.
                        intent.putExtra("CN",cn.trim());
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });



        ll_w_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is rebuilt from the code on each tap; an unknown code shares an empty
                // status, and details carries the server message.
                String s_status="";
                if(status.trim().equalsIgnoreCase("0")){
                    s_status="IN TRANSIT";
                }
                if(status.trim().equalsIgnoreCase("1")){
                    s_status="DELIVERED";
                }
                if(status.trim().equalsIgnoreCase("2")){
                    s_status="ARRIVED";
                }

                PackageManager pm=getActivity().getPackageManager();
                try {

                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    String text = "Freightline Consignment No "+cn+"\n"+
                            "Date -"+s_date+"\n"+
                            "From -"+s_from+"\n"+
                            "To -"+s_to+"\n"+
                            "Details -"+details+"\n"+
                            "Status -"+s_status+"\n";

                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    //Check if package exists or not. If not then code
                    //in catch block will be called
                    waIntent.setPackage("com.whatsapp");

                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(waIntent, "Share with"));

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same label mapping as the share handler above, so both outgoing texts agree on
                // the status wording.
                String s_status="";
                if(status.trim().equalsIgnoreCase("0")){
                    s_status="IN TRANSIT";
                }
                if(status.trim().equalsIgnoreCase("1")){
                    s_status="DELIVERED";
                }
                if(status.trim().equalsIgnoreCase("2")){
                    s_status="ARRIVED";
                }

                try {

                    String text = "Consignment No "+cn+"\n"+
                            "Date -"+s_date+"\n"+
                            "From -"+s_from+"\n"+
                            "To -"+s_to+"\n"+
                            "Details -"+details+"\n"+
                            "Status -"+s_status+"\n";
                    String subject = "Freightline Consignment No "+cn;

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"corporate@freightline.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, text);

                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Email not installed", Toast.LENGTH_SHORT)
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

            }


}
