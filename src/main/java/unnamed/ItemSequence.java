/*
 * Anything that can hand out a raw, untyped Iterator over its items.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSequence {
    Iterator iterator();
}
