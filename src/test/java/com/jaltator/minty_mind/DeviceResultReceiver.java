package com.jaltator.minty_mind;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.ForType;

/**
 * Lets ResultReceiver.send run as on a device: posted on the receiver's handler, and forwarded by a
 * parcelled copy, which Robolectric's own shadow drops.
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiver {
    @RealObject private ResultReceiver receiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Original.class, receiver).send(resultCode, resultData);
    }

    @ForType(value = ResultReceiver.class, direct = true)
    interface Original {
        void send(int resultCode, Bundle resultData);
    }
}
