/*
 * Covers the requisition screen reached from a consignment's status button. The phone number is
 * checked with the server: a known caller gets a sheet to raise a requisition, an unknown one gets
 * a sheet to register, and any other refusal becomes the field's error. The StubServer records
 * each requisition, so the tests read exactly what was sent.
 */
package com.zenvevan.mata;

import static com.zenvevan.mata.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvevan.mata.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequisitionTest {

    private requsation_login screen;
    private EditText phone;

    /** Home, the consignment's details, its status button, the screen it opens. */
    @Before
    public void openFromConsignment() {
        MainActivity main = AppHarness.launch();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Setting the number is enough on its own: the details alert with the status button
        // appears without another tap.
        home.edt_consignment.setText("DL00012345");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_status_btn) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_status_btn).performClick();
        // Robolectric does not start the activity itself, so the recorded intent is used to build
        // it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(requsation_login.class, intent).setup().get();
        phone = screen.findViewById(R.id.edt_req_login);
    }

    /** Submits the number and waits for the sheet that opens. */
    private BottomSheetDialog check(String number) {
        // Remembered so that a sheet from an earlier check, as in
        // checkingAgainListsTheStationsOnce, is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        phone.setText(number);
        screen.findViewById(R.id.btn_req_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog() != before);
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog sheet, int id, String text) {
        ((EditText) sheet.findViewById(id)).setText(text);
    }

    private static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /** Clicks the sheet's button and waits for the server's answer in an alert. */
    private AlertDialog submit(Dialog sheet, int button) {
        sheet.findViewById(button).performClick();
        // The first alert to show is the "Please wait..." progress; the loop holds until a showing
        // alert has a message view with other text, which is the server's answer.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message) != null
                && !"Please wait...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void phoneFieldErrors() {
        // An empty field is caught before any request; five digits are too few.
        screen.findViewById(R.id.btn_req_submit).performClick();
        assertEquals("Please Enter Mobile Number", phone.getError().toString());
        phone.setText("98765");
        screen.findViewById(R.id.btn_req_submit).performClick();
        assertEquals("Please Enter Valid Mobile Number", phone.getError().toString());
    }

    @Test
    public void registeredCallerGetsTheRequisitionSheetAndSubmits() {
        BottomSheetDialog sheet = check("9876543210");
        assertEquals("Requisition Date : 01/12/2026", text(sheet, R.id.req_date));
        assertEquals("Station : MUMBAI", text(sheet, R.id.req_stn));
        assertEquals("Party : Shah & Sons", text(sheet, R.id.req_party));
        assertEquals("CN No.: DL00012345", text(sheet, R.id.req_Cn));
        assertEquals("Package : 10", text(sheet, R.id.req_pkg));
        Spinner stations = sheet.findViewById(R.id.to_stn_spiner);
        // Six entries; submitting while position 0 is still selected is refused as no station.
        assertEquals(6, stations.getCount());
        shadowOf(screen.getMainLooper()).idle();

        sheet.findViewById(R.id.req_submit).performClick();
        assertEquals("Please Select Station", ShadowToast.getTextOfLatestToast());
        stations.setSelection(5);
        shadowOf(screen.getMainLooper()).idle();
        // A '#' is refused in remarks, while the later remark with a comma and a full stop passes.
        type(sheet, R.id.edt_remark, "Deliver at #4");
        sheet.findViewById(R.id.req_submit).performClick();
        assertEquals("Special Characters are not allowed in remarks", ShadowToast.getTextOfLatestToast());

        // The server numbers requisitions by count, so the reply names the next number; kept also
        // indexes the record this submit adds.
        int kept = AppHarness.stub.requisitions.size();
        type(sheet, R.id.edt_remark, "Deliver at gate 4, please.");
        AlertDialog done = submit(sheet, R.id.req_submit);
        assertEquals("Requisition " + (kept + 1) + " for consignment DL00012345 to PUNE is submitted",
                shadowOf(done).getMessage().toString());
        Map<String, String> sent = AppHarness.stub.requisitions.get(kept);
        // The chosen station's code goes as req_to_station_code and the consignment's own station
        // as to_station_code. The party's '&' leaves as a space, and the remark gains the app tag
        // and the caller's number.
        assertEquals("PUN01", sent.get("req_to_station_code"));
        assertEquals("MUM01", sent.get("to_station_code"));
        assertEquals("Shah   Sons", sent.get("consignee"));
        assertEquals("Deliver at gate 4, please. From MATA APP 9876543210", sent.get("remarks"));
        // OK on the answer closes the screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkingAgainListsTheStationsOnce() {
        // A second check must not add the stations again to the spinner the first one filled.
        check("9876543210").cancel();
        assertEquals(6, ((Spinner) check("9876543210").findViewById(R.id.to_stn_spiner)).getCount());
    }

    @Test
    public void unregisteredCallerRegistersAndIsThenKnown() {
        BottomSheetDialog sheet = check("9123456780");
        // The number just checked is put into the registration sheet.
        assertEquals("9123456780", text(sheet, R.id.btm_phone));
        sheet.findViewById(R.id.btm_submit).performClick();
        // Fields are checked one at a time in this order: name, company, e-mail, phone. Each
        // failure raises a toast and nothing is sent.
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.btm_name, "Ravi Kale");
        sheet.findViewById(R.id.btm_submit).performClick();
        assertEquals("Enter Company Name", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.btm_companyName, "Kale Traders");
        // This e-mail is refused, while the later one with mixed case, dots and a hyphen is
        // accepted.
        type(sheet, R.id.btm_email, "ravi@kale");
        sheet.findViewById(R.id.btm_submit).performClick();
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.btm_phone, "91234");
        sheet.findViewById(R.id.btm_submit).performClick();
        assertEquals("Enter Valid Phone Number", ShadowToast.getTextOfLatestToast());

        type(sheet, R.id.btm_phone, "9123456780");
        type(sheet, R.id.btm_email, "Ravi.K@mail-2.Kale.example");
        AlertDialog done = submit(sheet, R.id.btm_submit);
        assertEquals("Thank you Ravi Kale, you are registered", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // Back through Home to the same screen; the server now knows the number, so the sheet has
        // no btm_submit, the registration button.
        openFromConsignment();
        assertNull(check("9123456780").findViewById(R.id.btm_submit));
    }

    @Test
    public void otherRefusalShowsTheMessageOnTheField() {
        // Started directly with a CN extra, skipping Home. The server refuses this number, its
        // message becomes the phone field's error, and no sheet opens.
        screen = Robolectric.buildActivity(requsation_login.class,
                new Intent().putExtra("CN", "XX99999999")).setup().get();
        phone = screen.findViewById(R.id.edt_req_login);
        phone.setText("9876543210");
        screen.findViewById(R.id.btn_req_submit).performClick();
        idleUntil(() -> phone.getError() != null);
        assertEquals("Consignment XX99999999 not found", phone.getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    @Test
    public void upClosesTheScreen() {
        // The action bar's Up item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
