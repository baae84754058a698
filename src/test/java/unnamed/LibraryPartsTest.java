/*
 * Checks small helper classes one test at a time under Robolectric: a Set view over an ArrayMap's
 * keys, a Gson adapter for Currency, an insets builder, the runners SerialExecutor and
 * DispatchRunnable, and data attached to a notification message. Each test builds its objects
 * directly and asserts on return values and on the public fields these classes expose, so no state
 * is shared between tests. DispatchRunnable is built with a number and a target, and the test runs
 * it on a callback queue with 1 and on a lifecycle counter with 5.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.Person;
import android.graphics.Insets;
import android.net.Uri;
import android.view.WindowInsets;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void keySetViewOfAnArrayMap() {
        ArrayMap map = new ArrayMap();
        for (String key : new String[]{"a", "b", "c", "d", "e"}) {
            map.put(key, key.toUpperCase());
        }
        // The view writes through to map, as the checks on map after the iterator's remove show.
        Set keys = new ArrayMapKeySet(map);
        assertTrue(keys.contains("c"));
        assertFalse(keys.contains("z"));
        assertEquals(new HashSet<>(List.of("a", "b", "c", "d", "e")), keys);
        assertEquals(keys, new HashSet<>(List.of("a", "b", "c", "d", "e")));
        // It equals a HashSet of the same keys from either side and has the same hashCode, as the
        // Set contract asks.
        assertEquals(new HashSet<>(List.of("a", "b", "c", "d", "e")).hashCode(), keys.hashCode());
        assertFalse(keys.equals(new HashSet<>(List.of("a", "b", "c", "d", "x"))));

        assertTrue(keys.remove("a"));
        assertFalse(keys.remove("a"));
        // removeAll gives true when anything went: b is removed even though z is absent.
        assertTrue(keys.removeAll(List.of("b", "z")));
        assertFalse(keys.removeAll(List.of("z")));
        // Keeping only c and e drops d, so the first call gives true and the repeat changes
        // nothing.
        assertTrue(keys.retainAll(List.of("c", "e")));
        assertFalse(keys.retainAll(List.of("c", "e")));
        assertArrayEquals(new Object[]{"c", "e"}, keys.toArray());
        String[] marked = {"x", "x", "x", "x"};
        // An array with room to spare is filled in place and returned, and only the slot after the
        // last key is set to null: [x, x, x, x] becomes [c, e, null, x].
        assertSame(marked, keys.toArray(marked));
        assertArrayEquals(new String[]{"c", "e", null, "x"}, marked);
        // An array too small gets replaced by a new one of exactly the set's size.
        assertArrayEquals(new String[]{"c", "e"}, keys.toArray(new String[0]));

        Iterator it = keys.iterator();
        assertEquals("c", it.next());
        // Removing c through the iterator does not skip e, and map is left with one entry.
        it.remove();
        assertEquals("e", it.next());
        assertFalse(it.hasNext());
        assertEquals(1, map.size());
        assertFalse(map.containsKey("c"));
        assertThrows(UnsupportedOperationException.class, () -> keys.add("f"));
    }

    @Test
    public void currencyInJson() {
        // Registering the adapter for Currency makes Gson use it for each Currency element of the
        // list as well.
        Gson gson = new GsonBuilder().registerTypeAdapter(Currency.class, new CurrencyTypeAdapter()).create();
        // The anonymous TypeToken subclass keeps the generic type List<Currency> for Gson.
        List<Currency> read = gson.fromJson("[\"EUR\"]", new TypeToken<List<Currency>>() { }.getType());
        assertEquals(Currency.getInstance("EUR"), read.get(0));
        assertEquals("[\"EUR\"]", gson.toJson(read));
        JsonSyntaxException error = assertThrows(JsonSyntaxException.class,
                () -> gson.fromJson("[\"XYZ\"]", new TypeToken<List<Currency>>() { }.getType()));
        // The message names the refused text and its JSON path, $[0] being the array's first
        // element.
        assertEquals("Failed parsing 'XYZ' as Currency; at path $[0]", error.getMessage());
    }

    @Test
    public void insetsFromABuilder() {
        PlatformInsetsBuilder builder = new PlatformInsetsBuilder() { };
        // System bar insets of 1, 24, 3 and 48 are set on the wrapped platform builder, and build
        // must carry them through unchanged with nothing overridden.
        builder.platformBuilder.setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 24, 3, 48));
        CompatInsets insets = builder.build();
        assertEquals(Insets.of(1, 24, 3, 48), insets.impl.insets.getInsets(WindowInsets.Type.systemBars()));
        assertNull(insets.impl.overridden);
    }

    @Test
    public void dispatchedTasks() {
        List<String> ran = new ArrayList<>();
        // Runnable::run runs each task at once on the calling thread, so results can be checked
        // right after execute.
        SerialExecutor serial = new SerialExecutor(Runnable::run);
        serial.execute(() -> ran.add("first"));
        // A task's exception comes out of execute, yet the executor still runs the next task
        // afterwards.
        assertThrows(IllegalStateException.class, () -> serial.execute(() -> {
            throw new IllegalStateException();
        }));
        serial.execute(() -> ran.add("second"));
        assertEquals(List.of("first", "second"), ran);
        assertFalse(serial.c.get());

        CallbackQueue queue = new CallbackQueue();
        queue.f.add(new QueuedCallback(() -> ran.add("one")));
        queue.f.add(new QueuedCallback(() -> queue.l = "stop"));
        queue.f.add(new QueuedCallback(() -> ran.add("three")));
        // With 1, the runner takes entries from the front and runs them in order; the second sets
        // l, so draining stops before three, which is the one entry left.
        new DispatchRunnable(1, queue).run();
        assertEquals(List.of("first", "second", "one"), ran);
        assertEquals(1, queue.f.size());

        ProcessLifecycleCounter counter = new ProcessLifecycleCounter();
        // With a at 1 the runner moves the registry to ON_PAUSE; after a is set to 0, the next run
        // moves it to ON_STOP and sets d.
        counter.a = 1;
        new DispatchRunnable(5, counter).run();
        assertEquals(Lifecycle.Event.ON_PAUSE, counter.f.state);
        assertFalse(counter.d);
        counter.a = 0;
        new DispatchRunnable(5, counter).run();
        assertEquals(Lifecycle.Event.ON_STOP, counter.f.state);
        assertTrue(counter.d);
    }

    @Test
    public void dataOnANotificationMessage() {
        Notification.MessagingStyle.Message message = new Notification.MessagingStyle.Message(
                "photo", 1L, new Person.Builder().setName("Ann").build());
        Uri uri = Uri.parse("content://com.jaltator.minty_mind.fileprovider/cache/a.png");
        // withData returns the same message, with the MIME type and URI set on it.
        assertSame(message, NotificationMessageHelper.withData(message, "image/png", uri));
        assertEquals("image/png", message.getDataMimeType());
        assertEquals(uri, message.getDataUri());
    }
}
