/*
 * Lets the user pick a state and then a city from two spinners, and lists the matching branches in
 * a RecyclerView. When the view is created it loads the states. Choosing a state loads that
 * state's cities and, with the city cleared, the branches for the whole state. Choosing a city
 * reloads the branches for both values. Each request runs through TaskRunner, and its callback
 * parses the JSON reply with Gson and replaces a spinner adapter or refills the branch adapter.
 * The fields cityst and statest carry the current selection between the two spinner listeners.
 */
package com.zenvevan.mata.ui.branch;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressParams;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.zenvevan.mata.R;
import com.zenvevan.mata.adapter.BranchAdapter;
import com.zenvevan.mata.models.City;
import com.zenvevan.mata.models.State;
import com.zenvevan.mata.network.NetWorkCallback;
import com.zenvevan.mata.network.PostNetWorkCallback;
import com.zenvevan.mata.network.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BranchFragment extends Fragment {

    private BranchViewModel mViewModel;

    public static BranchFragment newInstance() {
        return new BranchFragment();
    }
    /**
     * Spinners for state and city; the city spinner's adapter is replaced each time a state's
     * cities arrive.
     */
    private AppCompatSpinner stateSpinner,city;
    /**
     * Current selection shared by both spinner listeners and passed to loadBranches; an empty
     * cityst means no city filter is sent.
     */
    private String cityst, statest;
    private ArrayAdapter<String> stateadapter,cityadapter;
    private BranchAdapter badapter;
    private RecyclerView listview;
    private TextView errormsg;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.branch_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must run before loadstate, since startAnimation uses progress at once and
        // the state callback uses stateSpinner.
        stateSpinner=view.findViewById(R.id.state);
        city=view.findViewById(R.id.city);
        progress = view.findViewById(R.id.progress_bar2);
        errormsg=view.findViewById(R.id.textView3);
        loadstate();
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = stateadapter.getItem(position);
                loadcity(item);
                statest=item;
                // The city is cleared so that a city chosen under the previous state does not
                // filter the new state's branches. Branches for the whole state then load while
                // the city list is still being fetched.
                cityst="";
                loadBranches(cityst,statest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank entry added in loadcity, so picking it sets cityst to an
                // empty string, and loadBranches then asks for the whole state.
                String item = cityadapter.getItem(position);
                cityst=item;
                loadBranches(cityst,statest);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        badapter = new BranchAdapter(getContext());
        listview = view.findViewById(R.id.rcview);
        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        listview.setAdapter(badapter);
    }
    /**
     * Shows a white progress indicator with the uploading string on the given button through the
     * progressbutton library, and disables the button; nothing in this method enables it again.
     */
    private void showProgressRight(MaterialButton anyView) {
        DrawableButtonExtensionsKt.showProgress(anyView, new Function1<ProgressParams, Unit>() {
            @Override
            public Unit invoke(ProgressParams progressParams) {
                progressParams.setButtonTextRes(R.string.uploading);
                progressParams.setProgressColor(Color.WHITE);
                return Unit.INSTANCE;
            }
        });
        anyView.setEnabled(false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(BranchViewModel.class);
    }

    private View progress;
    /**
     * Makes the progress view visible and attaches the fade animation from anim_alpha; the
     * listener does nothing, so each load callback must hide the progress view itself.
     */
    private void startAnimation() {

        progress.setVisibility(View.VISIBLE);
        Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progress.setAnimation(startAnimation);
    }



    /**
     * Requests the state list from show_all_states.php with an empty bundle, parses the JSON reply
     * into State and sets its list as the state spinner's items.
     */
    private void loadstate() {
        startAnimation();
        try {
            Bundle b= new Bundle();
            TaskRunner runner = new TaskRunner();
            NetWorkCallback  netWorkCallback = new NetWorkCallback(b,
                    "show_all_states.php");
            runner.executeAsync(netWorkCallback, result -> {
                    if(result!=null)
                    {
                        try {
                            Gson gson = new Gson();
                            State answer = gson.fromJson(result, State.class);
                            Log.e("data",answer.getState().toString());
                            stateadapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spineradapter, answer.getState());
                            stateadapter.setDropDownViewResource(R.layout.spineradapter);
                            stateSpinner.setAdapter(stateadapter);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // This sits outside the inner try, so progress is hidden even when the result
                    // is null or fails to parse; the spinner then keeps its previous adapter, or
                    // none.
                    progress.setVisibility(View.GONE);
            });
        }
        catch (Exception er)
        {
            er.printStackTrace();
        }
    }
    /**
     * Sends the chosen state to show_city_by_state.php and fills the city spinner from the list
     * that getState returns on the parsed City reply.
     */
    private void loadcity(String state) {
        startAnimation();
        try {
            Bundle b = new Bundle();
            b.putString("state",state);
            TaskRunner runner = new TaskRunner();
            PostNetWorkCallback p = new PostNetWorkCallback(b,
                    "show_city_by_state.php");
            runner.executeAsync(p, result -> {
                    if(result!=null)
                    {
                        Log.e("City",result);
                        try {
                            Gson gson = new Gson();
                            City answer = gson.fromJson(result, City.class);
                            List<String> list=new ArrayList<>();
                            // A blank first entry gives the city spinner a no-city choice; for a
                            // reply with two cities, the spinner holds three items, with the blank
                            // one at position 0.
                            list.add("");
                            list.addAll(answer.getState());
                            cityadapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spineradapter,list );
                            city.setAdapter(cityadapter);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    progress.setVisibility(View.GONE);
            });
        }
        catch (Exception er)
        {
            er.printStackTrace();
        }
    }

    /**
     * Asks locate_branch_by_city_or_pin.php for branches in the given state, narrowed by city only
     * when the city is non-blank, then shows either the list or the error text.
     */
    private void loadBranches(String cityname,String state) {

        try {
            Bundle b = new Bundle();
            b.putString("state",state);

            // A city that is null, empty or only spaces is left out, so the query covers the whole
            // state; for example, a city of three spaces trims to empty, and only the state is
            // sent.
            if(cityname!=null&&!cityname.trim().isEmpty())
                b.putString("city",cityname);


            TaskRunner runner = new TaskRunner();
            PostNetWorkCallback p = new PostNetWorkCallback(b,
                    "locate_branch_by_city_or_pin.php");
            runner.executeAsync(p, result -> {
                    // The list is emptied before the result is checked, so a null reply or a parse
                    // failure leaves no branches from the previous query on screen.
                    badapter.clear();
                    badapter.notifyDataSetChanged();
                    if(result!=null)
                    {
                        Log.e("City",result);
                        try {
                            Gson gson = new Gson();
                            // The branch reply is parsed with the City model and read through
                            // getBranches; a null or empty branch list adds nothing.
                            City answer = gson.fromJson(result, City.class);
                            if(answer.getBranches()!=null&&!answer.getBranches().isEmpty())
                            {
                                 badapter.addAll(answer.getBranches());
                                badapter.notifyDataSetChanged();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        progress.setVisibility(View.GONE);
                    }
                    // Decided from the adapter's count after the update: zero items, including
                    // after a null or unparseable reply, shows the error text and hides the list.
                    if (badapter.getItemCount()>0)
                    {
                        errormsg.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }else
                    {
                        errormsg.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }

            });
        }
        catch (Exception er)
        {
            er.printStackTrace();
        }
    }
}
