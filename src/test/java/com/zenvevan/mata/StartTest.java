/*
 * Checks that launching through AppHarness leaves HomeFragment in MainActivity's nav_host_fragment
 * container.
 */
package com.zenvevan.mata;

import static org.junit.Assert.assertTrue;

import com.zenvevan.mata.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHome() {
        MainActivity main = AppHarness.launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment);
    }
}
