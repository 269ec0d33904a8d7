// Stand-in for the androidx AlertController multi-choice click: reports the item's checked state.
package dialog;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public final class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    private final DialogParams params;
    private final AlertController.RecycleListView listView;
    private final DialogController controller;

    public MultiChoiceClickListener(DialogParams params, AlertController.RecycleListView listView, DialogController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports only the list's checked state; androidx also updates the params' checked-items
        // array before calling the listener.
        params.multiChoiceListener.onClick(controller.dialog, position, listView.isItemChecked(position));
    }
}
