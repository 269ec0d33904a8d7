// Stand-in for androidx.appcompat's support action mode wrapper (compile-level: type only).
package actionmode;

public abstract class MenuActionMode extends android.view.ActionMode {
}
