// Stand-in for androidx FragmentActivity: a plain android.app.Activity that hosts fragments
// (commits run at once; fragments are destroyed with the activity).
package ui;

import android.app.Activity;

import androidx.fragment.app.w_2;

public class BaseActivity extends Activity {
    /** FragmentController: {@code c} is the host. */
    public static final class Controller {
        public final w_2 c;

        Controller(w_2 c) {
            this.c = c;
        }
    }

    public final Controller o = new Controller(new w_2(this));

    @Override
    protected void onDestroy() {
        o.c.t.destroy();
        super.onDestroy();
    }
}
