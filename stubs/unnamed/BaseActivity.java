/* Stand-in for the Flutter embedding's host activity: the Flutter engine and its Dart side can't be had here. */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public BinaryMessenger binaryMessenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binaryMessenger = new BinaryMessenger();
        configureFlutterEngine(binaryMessenger);
    }

    /** Subclasses set their channels' handlers on the messenger here. */
    public void configureFlutterEngine(BinaryMessenger binaryMessenger) {
    }
}
