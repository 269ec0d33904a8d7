// Stand-in for kotlin.collections.EmptySet.
package h4;

import java.util.Collections;
import java.util.Set;

public final class d_2 {
    public static final Set<String> b_2 = Collections.emptySet();

    private d_2() {
    }
}
