// Stand-in for androidx.preference.SeekBarPreference: an int value 0..max set with a SeekBar.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

public final class SeekBarPreference extends Preference {
    public int value;
    public int max = 100;

    public SeekBarPreference(Context context) {
        super(context);
    }

    @Override
    void load(SharedPreferences prefs) {
        value = prefs.getInt(key, value);
    }

    @Override
    void setDefault(String value) {
        this.value = Integer.parseInt(value.trim());
    }

    @Override
    void save(SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }

    @Override
    View createWidget(Context context) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(value);
        // Here only the end of a touch drag saves the value, while the library also saves changes
        // made when no touch is being tracked, such as key presses, and saves during a drag when
        // updatesContinuously is set.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int newValue = seekBar.getProgress();
                if (newValue != value && callChangeListener(newValue)) {
                    value = newValue;
                    persist();
                } else {
                    seekBar.setProgress(value);
                }
            }
        });
        return bar;
    }
}
