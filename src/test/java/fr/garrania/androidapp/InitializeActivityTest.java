/*
 * Checks the launch screen: it fetches the salon total from the local web service, stores it in
 * the default shared preferences under TOTAL_COMPANIES, then opens the home screen and finishes.
 * Its answer arrives off the main thread, so both tests poll with WebServiceStandIn.idleUntil
 * rather than relying on a single idle.
 */
package fr.garrania.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitializeActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        WebServiceStandIn.start();
    }

    @Test
    public void launchStoresTheCompanyTotalThenOpensHome() throws Exception {
        InitializeActivity activity = Robolectric.setupActivity(InitializeActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // Peeks rather than takes, so the queued intent is still there for the assertions below.
        WebServiceStandIn.idleUntil(() -> shadow.peekNextStartedActivity() != null);

        assertEquals("26", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(InitializeActivity.TOTAL_COMPANIES, null));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheLoadingScreenOpensHomeOnce() throws Exception {
        InitializeActivity turned = Robolectric.buildActivity(InitializeActivity.class).setup().recreate().get();
        // After a recreate, as on a rotation, two instances exist; the sleep gives a late second
        // answer time to land before the intent queue is read.
        WebServiceStandIn.idleUntil(turned::isFinishing);
        Thread.sleep(200);

        ShadowActivity shadow = shadowOf(turned);
        assertEquals(IndexActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second queued intent would mean the home screen was opened twice.
        assertNull(shadow.getNextStartedActivity());
    }
}
