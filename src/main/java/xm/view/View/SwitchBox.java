/*
 * ToggleButton whose on and off labels come from the library's strings.
 */
package xm.view.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.example.sharelibrary.R;

/**
 * An on/off switch that shows its state as text. Its OnCheckedChangeListener is the one it inherits
 * from CompoundButton.
 */
public class SwitchBox extends ToggleButton {

	public SwitchBox(Context context) {
		this(context, null);
	}

	public SwitchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOn(context.getString(R.string.SwitchBox_on));
		setTextOff(context.getString(R.string.SwitchBox_off));
		// Setting the state again makes ToggleButton show the new label, which setTextOn and
		// setTextOff only store.
		setChecked(isChecked());
	}
}
