// Stand-in for androidx's ContentInfoCompat.BuilderCompat31Impl.
package app.view;

import android.content.ClipData;

/**
 * This builds the same plain data as the compat builder, whereas androidx's API 31 builder wraps
 * the platform ContentInfo.Builder.
 */
public class ClipDataBuilderApi31 extends ClipDataBuilder {
    public ClipDataBuilderApi31(ClipData clip, int source) {
        super(clip, source);
    }
}
