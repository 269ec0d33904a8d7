// Stand-in for androidx's ContentInfoCompat.BuilderCompatImpl.
package app.view;

import android.content.ClipData;

public class ClipDataBuilderCompat extends ClipDataBuilder {
    public ClipDataBuilderCompat(ClipData clip, int source) {
        super(clip, source);
    }
}
