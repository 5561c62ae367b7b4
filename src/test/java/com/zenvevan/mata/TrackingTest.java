/*
 * Drives the consignment lookup on HomeFragment end to end against the servers AppHarness starts:
 * typing a number runs the HTTP lookup, the Track button the SOAP one, and each ends in the same
 * details dialog, a toast, or no new dialog. Each test relaunches the app and acts on the
 * fragment's edt_consignment and btn_consignment fields. It then polls with idleUntil, since
 * answers do not arrive at once. Dialogs are told apart by identity: the helpers note the latest
 * dialog before acting and wait for a different one.
 */
package com.zenvevan.mata;

import static com.zenvevan.mata.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private MainActivity main;
    private HomeFragment home;

    @Before
    public void startApp() {
        main = AppHarness.launch();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Types the number; ten characters start the HTTP lookup. Returns its details dialog. */
    private AlertDialog typeNumber(String cn) {
        // Taken before the text changes, so a details dialog left from an earlier lookup is not
        // mistaken for this one's.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.edt_consignment.setText(cn);
        return details(before);
    }

    private static AlertDialog details(Dialog before) {
        // Both tests are needed: the Track button first opens a dialog of its own without tv_cn_no
        // (see soapFailureAfterALookupShowsNoEarlierDetails), so only a new dialog holding the
        // consignment number counts as the details.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cn_no) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The Track button's SOAP lookup of the number in the field. Returns its details dialog. */
    private AlertDialog track(String cn) {
        // The number goes in by typing, which runs the HTTP lookup first; its dialog is awaited
        // and closed so the wait below sees only the Track button's dialog.
        typeNumber(cn).dismiss();
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.btn_consignment.performClick();
        return details(before);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts of each list row under the header, one string a row. */
    private static String rows(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // A RecyclerView makes its row views only during layout, so it is measured and laid out
        // here in a fixed 1000 by 2000 box; rows that do not fit in it are not counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder rows = new StringBuilder();
        // Child 0 is the header row, so counting starts at 1.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Fields are joined by single spaces and a row ends with a newline after its packages,
            // so an empty to date leaves two spaces, as in "JAIPUR 03/12/2026 AHMEDABAD  10".
            for (int id : new int[]{R.id.tv_from, R.id.tv_from_date, R.id.tv_to, R.id.tv_to_date, R.id.tv_packages})
                rows.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_packages ? "\n" : " ");
        }
        return rows.toString();
    }

    @Test
    public void httpLookupShowsDetailsAndLegs() {
        AlertDialog dialog = typeNumber("DL00012345");
        assertEquals("DL00012345", text(dialog, R.id.tv_cn_no));
        assertEquals("DELHI", text(dialog, R.id.tv_from));
        assertEquals("MUMBAI", text(dialog, R.id.tv_to));
        assertEquals("IN TRANSIT", text(dialog, R.id.tv_status));
        // Visible for this in-transit number; for the delivered one in the next test it is gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_status_btn).getVisibility());
        assertEquals("DELHI 01/12/2026 JAIPUR 02/12/2026 10\nJAIPUR 03/12/2026 AHMEDABAD  10\n", rows(dialog));
    }

    @Test
    public void httpStatusesAndPartArrival() {
        assertEquals("DELIVERED", text(typeNumber("DL00012347"), R.id.tv_status));
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_status_btn).getVisibility());
        // The field is emptied before each next number, so every lookup starts from an empty field
        // like the first.
        home.edt_consignment.setText("");
        // Over HTTP this number reads PART ARRIVED, while the SOAP lookup in
        // soapStatusCodesForEachBookingType reports ARRIVED for it.
        assertEquals("PART ARRIVED", text(typeNumber("DL00012346"), R.id.tv_status));
        home.edt_consignment.setText("");
        assertEquals("ARRIVED", text(typeNumber("AH00054321"), R.id.tv_status));
    }

    @Test
    public void httpUnknownNumberAndUnreachableServer() {
        home.edt_consignment.setText("XX99999999");
        // An unknown number gives only a toast, so the wait is on its text rather than on a
        // dialog.
        idleUntil(() -> "Consignment XX99999999 not found".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.whileServersDown(() -> {
            // The same number that succeeded elsewhere is typed again after clearing, now with the
            // servers unreachable.
            home.edt_consignment.setText("");
            home.edt_consignment.setText("DL00012345");
            idleUntil(() -> "Something went wrong.Try again".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void soapLookupShowsDetailsBuiltFromManifests() {
        AlertDialog dialog = track("DL00012345");
        assertEquals("DL00012345", text(dialog, R.id.tv_cn_no));
        assertEquals("DELHI", text(dialog, R.id.tv_from));
        assertEquals("MUMBAI", text(dialog, R.id.tv_to));
        assertEquals("IN TRANSIT", text(dialog, R.id.tv_status));
        assertEquals("DELHI 01/12/2026 JAIPUR 02/12/2026 10\nJAIPUR 03/12/2026 AHMEDABAD  10\n", rows(dialog));
        // A successful Track lookup empties the field; after a failed one the number stays (end of
        // soapFailureAfterALookupShowsNoEarlierDetails).
        assertEquals("", home.edt_consignment.getText().toString());
    }

    @Test
    public void soapStatusCodesForEachBookingType() {
        assertEquals("DELIVERED", text(track("DL00012347"), R.id.tv_status));
        assertEquals("ARRIVED", text(track("DL00012346"), R.id.tv_status));
        // This number has a single leg, so one row is listed.
        AlertDialog full = track("AH00054321");
        assertEquals("ARRIVED", text(full, R.id.tv_status));
        assertEquals("AHMEDABAD 05/12/2026 MUMBAI 06/12/2026 30\n", rows(full));
    }

    @Test
    public void soapUnknownNumberShowsTheServiceMessage() {
        home.edt_consignment.setText("XX99999999");
        // The HTTP lookup's own not-found toast is awaited first, so the toast awaited after the
        // click is the SOAP service's message.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        home.btn_consignment.performClick();
        idleUntil(() -> "No record found for consignment XX99999999".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void soapFailureAfterALookupShowsNoEarlierDetails() {
        track("DL00012345").dismiss();
        typeNumber("PU00067890").dismiss();
        home.btn_consignment.performClick();
        // Right after the click the latest dialog is the one the Track button opens; this lookup
        // fails, so that dialog closes and stays the latest, meaning neither the earlier
        // DL00012345 details nor any other dialog was shown.
        Dialog unreadable = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> !unreadable.isShowing());
        assertSame(unreadable, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Something went wrong.Try again", ShadowToast.getTextOfLatestToast());

        AppHarness.whileServersDown(() -> {
            // Typing still runs the HTTP lookup, which now fails with a toast.
            home.edt_consignment.setText("DL00012347");
            idleUntil(() -> "Something went wrong.Try again".equals(ShadowToast.getTextOfLatestToast()));
            home.btn_consignment.performClick();
            Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
            idleUntil(() -> !progress.isShowing());
            assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        });
        // The failed Track lookup leaves the typed number in the field, unlike the successful one
        // in soapLookupShowsDetailsBuiltFromManifests.
        assertEquals("DL00012347", home.edt_consignment.getText().toString());
    }

    @Test
    public void shareByWhatsAppAndEmail() {
        AlertDialog dialog = typeNumber("DL00012345");
        // Until com.whatsapp is installed in the shadow package manager below, this click only
        // gives a toast.
        dialog.findViewById(R.id.ll_w_app).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsApp);
        dialog.findViewById(R.id.ll_w_app).performClick();
        // The app starts a chooser; the send intent itself is the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Freightline Consignment No DL00012345\nDate - 01/12/2026\nFrom -DELHI\nTo -MUMBAI\nStatus -IN TRANSIT\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        dialog.findViewById(R.id.ll_email).performClick();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertEquals("Freightline Consignment No DL00012345", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void statusButtonOpensRequisitionWithTheNumber() {
        AlertDialog dialog = typeNumber("DL00012345");
        dialog.findViewById(R.id.tv_status_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(requsation_login.class.getName(), intent.getComponent().getClassName());
        assertEquals("DL00012345", intent.getStringExtra("CN"));

        // Nine characters, one short of what starts the HTTP lookup, so the details below come
        // only from the Track button.
        home.edt_consignment.setText("JA0004567");
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.btn_consignment.performClick();
        details(before).findViewById(R.id.tv_status_btn).performClick();
        assertEquals("JA0004567", shadowOf(main).getNextStartedActivity().getStringExtra("CN"));
    }
}
