/*
 * The three channel values are held in fields. onCreate sets each slider's range to 0..255 and its
 * position from those fields, and every slider move writes its channel back and repaints the
 * preview. The views exist only after onCreate, so the bars and preview are null before the dialog
 * is shown.
 */
package widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.fenvatro.appstatussaver.R;

/**
 * Picks a colour with red, green and blue sliders over a preview. The caller binds the OK button
 * (okColorButton) after show() and reads getColor(), which holds the start colour until a slider
 * moves.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Channel values read by getColor; they change only through onProgressChanged.
     */
    private int red;
    private int green;
    private int blue;
    private View preview;
    private SeekBar redBar;
    private SeekBar greenBar;
    private SeekBar blueBar;

    public ColorPickerDialog(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_dialog);
        preview = findViewById(R.id.color_preview);
        redBar = bind(R.id.red_bar, red);
        greenBar = bind(R.id.green_bar, green);
        blueBar = bind(R.id.blue_bar, blue);
        // The preview shows the start colour before any slider moves.
        preview.setBackgroundColor(getColor());
    }

    private SeekBar bind(int id, int value) {
        SeekBar bar = findViewById(id);
        bar.setMax(255);
        bar.setProgress(value);
        // Bound after the start value is set, so setting it changes no other channel.
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    public int getColor() {
        return Color.rgb(red, green, blue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bars are told apart by identity; any bar that is neither red nor green counts as blue.
        if (seekBar == redBar) {
            red = progress;
        } else if (seekBar == greenBar) {
            green = progress;
        } else {
            blue = progress;
        }
        // Repaints on every change, whether it comes from the user or from setProgress.
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
