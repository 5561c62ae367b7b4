/*
 * Drives the branch finder against the StubServer. The state spinner fills first, a state fills
 * the city spinner, and the chosen state and city fill the branch list, with a no-branch text
 * shown instead when nothing comes. Each test starts from the finder opened over Home with its
 * first lookups settled.
 */
package com.zenvevan.mata;

import static com.zenvevan.mata.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.ui.branch.BranchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    private MainActivity main;
    private Spinner states, cities;
    private RecyclerView list;
    private View none;

    /** Home, then the action bar's Find Branch. */
    @Before
    public void openBranchFinder() {
        main = AppHarness.launch();
        // The menu item always shows on the action bar, so it is a view whose text can be found
        // and clicked.
        find(main.getWindow().getDecorView(), "Find Branch").performClick();
        shadowOf(main.getMainLooper()).idle();
        View view = ((BranchFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getView();
        states = view.findViewById(R.id.state);
        cities = view.findViewById(R.id.city);
        list = view.findViewById(R.id.rcview);
        none = view.findViewById(R.id.textView3);
        // Waits for the opening lookups to finish: four states, two city entries and one listed
        // branch.
        settle(() -> states.getCount() == 4 && cities.getCount() == 2 && rows().equals("DELHI\n"));
    }

    /**
     * Waits until the screen shows what is expected and no answer has come for 300 ms: a choice
     * fires more than one lookup, and a late answer would land after the next choice.
     */
    private static void settle(BooleanSupplier shown) {
        // last[0] holds the answer count last seen, starting at -1 so the first check always
        // records a time; last[1] holds the time that count last changed.
        long[] last = {-1, 0};
        idleUntil(() -> {
            if (AppHarness.stub.answered != last[0]) {
                last[0] = AppHarness.stub.answered;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 300 && shown.getAsBoolean();
        });
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence by content, so styled text matches too; the
        // first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Name of each branch listed, one a line. */
    private String rows() {
        // Forces a measure and layout so the RecyclerView binds its rows as child views; the
        // 2000-pixel height leaves room for the few rows expected here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.statustxt)).getText()).append('\n');
        return names.toString();
    }

    @Test
    public void statesCitiesAndBranches() {
        assertEquals("Maharashtra", states.getItemAtPosition(2));
        states.setSelection(3);
        // The fourth state gives an empty first city plus two named ones, and with the empty one
        // selected, both branches are listed.
        settle(() -> cities.getCount() == 3 && rows().equals("JAIPUR\nUDAIPUR\n"));
        assertEquals("", cities.getItemAtPosition(0));
        assertEquals(View.VISIBLE, list.getVisibility());
        cities.setSelection(2);
        idleUntil(() -> rows().equals("UDAIPUR\n"));
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheNoBranchText() {
        // The choice is made while the server is stopped, so the lookup fails and the no-branch
        // text shows; the server is back before the asserts run.
        AppHarness.whileServersDown(() -> {
            states.setSelection(2);
            idleUntil(() -> none.getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, list.getVisibility());
        // The city spinner keeps its earlier two entries when the lookup fails.
        assertEquals(2, cities.getCount());
    }

    @Test
    public void tappingAPhoneCopiesIt() {
        TextView phone = list.getChildAt(0).findViewById(R.id.ontxt);
        phone.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("01125710001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
