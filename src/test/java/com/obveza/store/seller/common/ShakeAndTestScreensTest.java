/*
 * Checks that a screen extending ShakeBaseActivity gets shake callbacks only while it is resumed,
 * and only for a logged-in user. Each test registers a shadow accelerometer and sends it two
 * readings 60ms apart: a resting one and a much larger one. The test subclass hooks a counter onto
 * the base class's shakeHelper, and a registry listener records the login request made when no
 * user is logged in. The last test only checks that FragmentTestActivity puts a FrameLayout at the
 * top of its content.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obveza.store.seller.common.activity.FragmentTestActivity;
import com.obveza.store.seller.common.activity.ShakeBaseActivity;
import com.obveza.store.seller.my.set.Screens;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/** ShakeBaseActivity gives its screens the shake while they are in front; FragmentTestActivity shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ShakeAndTestScreensTest {

    /** A screen built on ShakeBaseActivity, as the code means them to be. */
    public static class ShakeScreen extends ShakeBaseActivity {
        /**
         * The count of shake callbacks that reached the screen.
         */
        int shakes;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // shakeHelper has to exist once super.onCreate returns, because the listener is
            // attached to it only afterwards.
            shakeHelper.setOnShakeListener(() -> shakes++);
        }

        boolean listening(ShadowSensorManager sensors) {
            // shakeHelper is the object registered with the sensor manager, so its presence there
            // shows whether the screen is listening.
            return sensors.hasListener(shakeHelper);
        }
    }

    /**
     * First a resting reading with gravity on z, then after 60ms a large jump on all three axes,
     * so the two readings arrive at different times.
     */
    private static void shake(ShadowSensorManager sensors, Sensor sensor) throws InterruptedException {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {0, 0, 9.8f}).build());
        Thread.sleep(60);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {40, 40, 49.8f}).build());
    }

    @Test
    public void shakeReachesTheScreenOnlyWhileItIsInFront() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must be added before the screen starts, so that it can find an accelerometer
        // to listen to.
        sensors.addSensor(accelerometer);
        // Logging in before the screen opens is what lets the shake reach the counter rather than
        // trigger the login request.
        Screens.login(app);

        ActivityController<ShakeScreen> controller = Robolectric.buildActivity(ShakeScreen.class).setup();
        ShakeScreen screen = controller.get();
        assertTrue(screen.listening(sensors));
        shake(sensors, accelerometer);
        assertEquals(1, screen.shakes);

        // Pausing unregisters the helper, so the screen gets no shakes while it is not in front.
        controller.pause();
        assertFalse(screen.listening(sensors));
    }

    @Test
    public void shakeWithoutALoggedInUserAsksForTheLogin() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        List<String> events = new ArrayList<>();
        CallbackRegistry.Listener listener = (sender, event) -> events.add(event);
        // The registry is a shared singleton, so the listener is removed in finally even when an
        // assertion fails.
        CallbackRegistry.getInstance().addListener(listener);
        try {
            ShakeScreen screen = Robolectric.buildActivity(ShakeScreen.class).setup().get();
            shake(sensors, accelerometer);
            // With no user logged in, the shake never reaches the screen's counter and the login
            // screen is requested instead.
            assertEquals(0, screen.shakes);
            assertTrue(events.contains("startLoginActivity"));
        } finally {
            CallbackRegistry.getInstance().removeListener(listener);
        }
    }

    @Test
    public void fragmentTestActivityShowsItsLayout() {
        FragmentTestActivity activity = Robolectric.buildActivity(FragmentTestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child is the root of the activity's layout.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
