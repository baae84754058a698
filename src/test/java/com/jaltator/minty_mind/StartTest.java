/*
 * Checks under Robolectric that creating MainActivity registers exactly these two channels on the
 * messenger, and in this order.
 */
package com.jaltator.minty_mind;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and prints the channels that it registered. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRegistersChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // handlers is a LinkedHashMap, so the copied key list keeps the order the handlers were
        // set, and the equality check below depends on that order.
        List<String> channels = new ArrayList<>(activity.binaryMessenger.handlers.keySet());
        for (String channel : channels) {
            System.out.println(channel);
        }
        assertEquals(List.of("jaltator/mobile_files", "jaltator/school_import"), channels);
    }
}
