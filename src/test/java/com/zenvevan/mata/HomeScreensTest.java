/*
 * Checks Home's tiles, its banner slider and how a pushed link is opened, each time starting the
 * app through AppHarness so SplashActivity runs first. Screens are found by what fills
 * nav_host_fragment. Robolectric's main looper is idled after each click, so fragment transactions
 * have run before anything is read.
 */
package com.zenvevan.mata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smarteist.autoimageslider.SliderView;
import com.zenvevan.mata.ui.about.AboutUsFragment;
import com.zenvevan.mata.ui.contact.ContactFragment;
import com.zenvevan.mata.ui.home.HomeFragment;
import com.zenvevan.mata.ui.services.ServicesFragment;
import com.zenvevan.mata.ui.support.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static Fragment shown(MainActivity main) {
        // Whatever fragment fills the container now; after a commit, it is current only once the
        // looper has idled.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Taps the Home tile and returns the screen it opens; Back must lead to Home again. */
    private static Fragment openAndGoBack(MainActivity main, int tile, Class<?> expected, Runnable onScreen) {
        shown(main).getView().findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = shown(main);
        assertEquals(expected, screen.getClass());
        onScreen.run();
        // Goes through the back-press dispatcher as the system Back would; Home must be on top
        // afterwards, which requires each tile's screen to be pushed on the back stack.
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
        return screen;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) shown(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheInfoScreens() {
        MainActivity main = AppHarness.launch();
        // Two info screens are checked for their view model's text; the contact screen is only
        // opened and closed.
        openAndGoBack(main, R.id.about_us, AboutUsFragment.class,
                () -> assertEquals("This is gallery fragment", text(main, R.id.text_about_us)));
        openAndGoBack(main, R.id.about_services, ServicesFragment.class,
                () -> assertEquals("This is slideshow fragment", text(main, R.id.text_services)));
        openAndGoBack(main, R.id.about_contact, ContactFragment.class, () -> { });
        openAndGoBack(main, R.id.about_support, SupportFragment.class, () -> {
            SupportFragment support = (SupportFragment) shown(main);
            View root = support.getView();
            // Each support section has an arrow that toggles it. The BQ section starts hidden. The
            // ODC arrow shows its section alone and turns into a right arrow, and a second tap
            // hides it and restores the down arrow.
            assertEquals(View.GONE, support.llBQ.getVisibility());
            root.findViewById(R.id.imageViewODCDrop).performClick();
            assertEquals(View.VISIBLE, support.llODC.getVisibility());
            assertEquals(View.GONE, support.llBQ.getVisibility());
            assertEquals(View.GONE, support.llCHA.getVisibility());
            assertEquals(R.drawable.ic_right_arrow,
                    shadowOf(((ImageView) root.findViewById(R.id.imageViewODCDrop)).getDrawable()).getCreatedFromResId());
            root.findViewById(R.id.imageViewODCDrop).performClick();
            assertEquals(View.GONE, support.llODC.getVisibility());
            assertEquals(R.drawable.ic_down_arrow,
                    shadowOf(((ImageView) root.findViewById(R.id.imageViewODCDrop)).getDrawable()).getCreatedFromResId());
            root.findViewById(R.id.imageViewBQDrop).performClick();
            // Opening one section leaves the others as they are, so two can be open at once.
            root.findViewById(R.id.imageViewCHADrop).performClick();
            assertEquals(View.VISIBLE, support.llBQ.getVisibility());
            assertEquals(View.VISIBLE, support.llCHA.getVisibility());
        });
    }

    @Test
    public void bannersCycleEveryThreeSeconds() {
        MainActivity main = AppHarness.launch();
        SliderView slider = shown(main).getView().findViewById(R.id.imageSlider);
        ImageView banner = slider.findViewById(R.id.iv_auto_image_slider);
        int[] banners = {R.drawable.about_banner, R.drawable.service_banner, R.drawable.support_banner, R.drawable.contact_banner};
        for (int i = 0; i < 4; i++) {
            assertEquals(i, slider.getCurrentPagePosition());
            assertEquals(banners[i], shadowOf(banner.getDrawable()).getCreatedFromResId());
            // At 2.9 seconds the page has not moved; the extra 0.1 second completes the
            // three-second period and turns it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(i, slider.getCurrentPagePosition());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After page 3 the slider goes to 2, not 0, so the cycle turns back instead of wrapping.
        assertEquals(2, slider.getCurrentPagePosition());
    }

    @Test
    public void pushedLinkOpensWhileTheSplashShowsAndOnHome() {
        AppHarness.start();
        // A link in the splash's own intent waits for MainActivity, while one sent by the
        // usernotification broadcast opens at once from the splash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("url", "https://example.com/offer")).setup().get();
        // setPackage makes the broadcast explicit to this app, so a receiver the splash registered
        // can get it.
        splash.sendBroadcast(new Intent("usernotification").setPackage(splash.getPackageName())
                .putExtra("url", "https://example.com/news"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // The three seconds let the splash start MainActivity; the intent it builds carries the
        // launch link on, and MainActivity opens that link on creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
    }
}
