// Stand-in for androidx.appcompat's support ActionMode (compile-level: type only).
package actionmode;

public class MenuActionModeWrapper {
}
