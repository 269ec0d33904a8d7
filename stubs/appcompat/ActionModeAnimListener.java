// Stand-in for androidx.appcompat's action-mode fade listener (compile-level).
package appcompat;

import location.api.GameDataLoader;

public class ActionModeAnimListener {
    public ActionModeAnimListener(int kind, GameDataLoader owner) {
    }
}
