// Stand-in for androidx FragmentActivity: a plain android.app.Activity that hosts fragments
// (commits run at once; fragments are destroyed with the activity).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public static final class FragmentController {
        public final FragmentHostCallback host;

        FragmentController(FragmentHostCallback host) {
            this.host = host;
        }
    }

    public final FragmentController fragments = new FragmentController(new FragmentHostCallback(this));

    @Override
    protected void onDestroy() {
        fragments.host.fragmentManager.destroy();
        super.onDestroy();
    }
}
