/*
 * Sends one call into the handler registered on the activity's messenger under the channel name.
 * It records every answer, so a test can check whether a call was answered, how often, and with
 * what value or error code.
 */
package com.jaltator.minty_mind;

import java.util.Map;

import unnamed.MethodResult;
import unnamed.MethodCall;

/** One method call through a channel of the started app, as the Dart side makes it, and its answer. */
final class ChannelCall implements MethodResult {
    boolean answered;
    int answers;
    Object value;
    String errorCode;

    static ChannelCall call(MainActivity activity, String channel, String method, Map<String, Object> arguments) {
        ChannelCall result = new ChannelCall();
        // A channel that was never registered makes get return null, and this line throws.
        activity.binaryMessenger.handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        return result;
    }

    @Override
    public void success(Object value) {
        answered = true;
        // The count lets a test catch a call answered twice.
        answers++;
        this.value = value;
    }

    @Override
    public void error(String code, String message, Object details) {
        answered = true;
        answers++;
        errorCode = code;
    }

    @Override
    public void notImplemented() {
        answered = true;
        answers++;
        // Recorded as an error code so tests check it like any refusal.
        errorCode = "not_implemented";
    }
}
