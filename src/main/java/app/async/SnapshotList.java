/*
 * snapshot runs under the object's lock and copies items into a new list wrapped read-only, so
 * later changes to items do not show in it.
 */
package app.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SnapshotList {
    public int modCount;
    public ArrayList items;

    public synchronized List snapshot() {
        return Collections.unmodifiableList(new ArrayList(this.items));
    }
}
