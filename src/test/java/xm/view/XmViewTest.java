/*
 * Exercises the xm.view controls, dialogs, popup and plate view inside a bare Activity, reading
 * back what each shows or hands to its listener. Controls are built directly in code and found by
 * their shown text or resource ids. Dialogs are reached through ShadowDialog after idling the main
 * looper, since showing and dismissing a dialog can post work there. latest, press and pick wrap
 * that idling, and pick also fills in the rows of a single-choice dialog so an item can be tapped.
 */
package xm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sharelibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import xm.view.Dialog.AlertDialogDefault;
import xm.view.PopupWindow.StairSteppingPopupWindow;
import xm.view.View.BlackPlateView;
import xm.view.View.MessageText;
import xm.view.View.Spinner;
import xm.view.View.TextAndEditText;
import xm.view.View.TextAndSpinner;
import xm.view.View.TextAndSwitchBox;
import xm.view.View.TextAndText;

/** The xm.view controls and dialogs, as the README's examples use them. */
@RunWith(RobolectricTestRunner.class)
public class XmViewTest {
	private Activity activity;

	@Before
	public void setUp() {
		// A plain Activity is enough as host; no layout is set until the plate test sets its own
		// content view.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Idles first, so a dialog whose showing was posted is already the latest one when read.
	 */
	private static AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling after the click lets the dismissal and the listener callback run before the caller
	 * checks the result.
	 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the latest single-choice dialog. */
	private static void pick(int which) {
		ListView items = latest().getListView();
		// populateItems makes the ListView create its child rows, so getChildAt has a view to pass
		// to performItemClick.
		shadowOf(items).populateItems();
		items.performItemClick(items.getChildAt(which), which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namedValuesAreShownSetAndRead() {
		TextAndText text = new TextAndText(activity, null);
		text.setName("Name");
		text.setValue("Kitchen");
		assertEquals("Kitchen", text.getValue());
		// Password mode is expected to mask the same TextView that shows the value, found here by
		// its text.
		text.setPassword(true);
		assertTrue(findText(text, "Kitchen").getTransformationMethod() instanceof PasswordTransformationMethod);

		TextAndEditText edit = new TextAndEditText(activity, null);
		edit.setName("Password");
		edit.setValue("1234");
		edit.setPassword(true);
		EditText field = findEditText(edit, "1234");
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Typing into the field must show up in getValue, so the value comes from the field itself
		// and not only from what setValue stored.
		field.setText("5678");
		assertEquals("5678", edit.getValue());

		TextAndSwitchBox toggle = new TextAndSwitchBox(activity, null);
		toggle.setValue(false);
		final boolean[] changed = new boolean[1];
		toggle.setOnCheckedChangeListener((button, checked) -> changed[0] = checked);
		((View) findText(toggle, "OFF")).performClick();
		assertTrue(toggle.getValue());
		assertTrue(changed[0]);

		TextAndSpinner choice = new TextAndSpinner(activity, null);
		choice.setName("Security");
		// The second argument picks the initially shown item by value.
		choice.setValueList(new String[] { "NONE", "WPA-PSK", "WPA2-PSK" }, "WPA-PSK");
		assertEquals("WPA-PSK", choice.getDispalyValue());
		// listitem8_bg opens a single-choice dialog, and pick(2) chooses the third item.
		choice.findViewById(R.id.listitem8_bg).performClick();
		pick(2);
		assertEquals("WPA2-PSK", choice.getDispalyValue());
		// An empty list is expected to leave the shown value as it was; the same holds for Spinner
		// after it was first set by index 0.
		choice.setValueList(new String[0], "WPA-PSK");
		assertEquals("WPA2-PSK", choice.getDispalyValue());
		Spinner mode = new Spinner(activity, null);
		mode.setValueList(new String[] { "DHCP" }, 0);
		mode.setValueList(new String[0], "DHCP");
		assertEquals("DHCP", mode.getDispalyValue());
	}

	@Test
	public void theControlsMadeInCodeWithAContextAloneWork() {
		// The one-argument constructors take no attribute set and must still build working
		// controls.
		TextAndText text = new TextAndText(activity);
		text.setValue("Kitchen");
		assertEquals("Kitchen", text.getValue());
		TextAndEditText edit = new TextAndEditText(activity);
		edit.setValue("1234");
		assertEquals("1234", edit.getValue());
		TextAndSwitchBox toggle = new TextAndSwitchBox(activity);
		toggle.setValue(true);
		assertTrue(toggle.getValue());
		MessageText message = new MessageText(activity);
		message.setTextMessage("1.0.2");
		assertEquals("1.0.2", message.getTextMessage());
	}

	private static EditText findEditText(View root, String text) {
		return (EditText) findText(root, text);
	}

	/**
	 * Returns the first view whose text matches; an empty result throws IndexOutOfBoundsException,
	 * which fails the test.
	 */
	private static TextView findText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	@Test
	public void aSpinnerPicksAValueAndAMessageTextShowsTitleAndMessage() {
		Spinner spinner = new Spinner(activity, null);
		// Index 0 preselects DHCP; picking item 1 must update both the shown value and its index.
		spinner.setValueList(new String[] { "DHCP", "StaticIP" }, 0);
		spinner.findViewById(R.id.listitem8_bg).performClick();
		pick(1);
		assertEquals("StaticIP", spinner.getDispalyValue());
		assertEquals(1, spinner.getDispalyIndex());

		MessageText message = new MessageText(activity, null);
		message.setTextTitle("Firmware");
		message.setTextMessage("1.0.2");
		// The title is read from its TextView by id, the message back through getTextMessage.
		assertEquals("Firmware", ((TextView) message.findViewById(R.id.MessageText_TextView_Title)).getText().toString());
		assertEquals("1.0.2", message.getTextMessage());
	}

	@Test
	public void theDialogsHandTheValueToTheCaller() {
		final String[] got = new String[1];
		AlertDialogDefault.prompt(activity, null, "Restart now?", new AlertDialogDefault.OnPromptListener() {
			public void onPromptPositive() { got[0] = "yes"; }
			public void onPromptNegative() { got[0] = "no"; }
		}, false);
		// Pressing the positive button must call onPromptPositive.
		press(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("yes", got[0]);

		AlertDialogDefault.OnInputListener input = new AlertDialogDefault.OnInputListener() {
			public void onInputPositive(DialogInterface dialog, String value) { got[0] = value; }
			public void onInputNegative(DialogInterface dialog) { got[0] = null; }
		};
		AlertDialog named = AlertDialogDefault.input(activity, "Name", "Kitchen", input);
		((EditText) shadowOf(named).getView()).setText("Hall");
		press(named, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Hall", got[0]);
		// The overload with true masks the field; pressing negative must call onInputNegative,
		// which sets got back to null.
		AlertDialog secret = AlertDialogDefault.input(activity, null, "", true, input);
		assertTrue(((EditText) shadowOf(secret).getView()).getTransformationMethod() instanceof PasswordTransformationMethod);
		press(secret, DialogInterface.BUTTON_NEGATIVE);
		assertNull(got[0]);

		AlertDialog password = AlertDialogDefault.popPasswordWindos(activity, "Home", input);
		EditText field = (EditText) password.findViewById(R.id.etpassword);
		((CheckBox) password.findViewById(R.id.show_password)).setChecked(true);
		assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		field.setText("secret");
		press(password, DialogInterface.BUTTON_POSITIVE);
		assertEquals("secret", got[0]);

		// The listener is expected to receive the tapped index, here 1.
		AlertDialogDefault.singleChoiceItems(activity, null, new String[] { "a", "b" }, 0, (dialog, which) -> got[0] = "item " + which);
		pick(1);
		assertEquals("item 1", got[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePopupReportsTheTappedStringAndThePlateDarkensAroundItsTarget() {
		final String[] tapped = new String[1];
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/", "/sdcard", "/sdcard/Music"));
		// The listener maps the tapped position back into paths, so tapping position 1 reports
		// /sdcard.
		StairSteppingPopupWindow popup = new StairSteppingPopupWindow(activity, (parent, view, position, id) -> tapped[0] = paths.get(position), paths);
		popup.showAsDropDown(activity.getWindow().getDecorView());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.layout_list_pick_path_listview);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("/sdcard", tapped[0]);

		FrameLayout screen = new FrameLayout(activity);
		Button target = new Button(activity);
		// The target sits 50 px from the left and 30 px from the top at 40 by 20, covering x 50 to
		// 90 and y 30 to 50. The pixel at 60,40 therefore lies inside it and 10,10 outside.
		FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(40, 20);
		place.leftMargin = 50;
		place.topMargin = 30;
		screen.addView(target, place);
		BlackPlateView plate = new BlackPlateView(activity);
		screen.addView(plate, new FrameLayout.LayoutParams(200, 100));
		activity.setContentView(screen);
		// Idling lets layout run, so the target is placed before init is called with it.
		shadowOf(Looper.getMainLooper()).idle();
		plate.init(target);
		Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		plate.draw(new Canvas(drawn));
		// The plate must leave the target's area clear and darken the rest, and a touch outside
		// the target is consumed.
		assertEquals(Color.TRANSPARENT, drawn.getPixel(60, 40));
		assertTrue(Color.alpha(drawn.getPixel(10, 10)) > 0);
		assertTrue(plate.onTouch(plate, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// This constructor takes the target before the plate is attached and laid out, and must
		// produce the same drawing.
		BlackPlateView early = new BlackPlateView(activity, target);
		screen.removeView(plate);
		screen.addView(early, new FrameLayout.LayoutParams(200, 100));
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the bitmap keeps the first plate's pixels from being mistaken for the second's.
		drawn.eraseColor(Color.TRANSPARENT);
		early.draw(new Canvas(drawn));
		assertEquals(Color.TRANSPARENT, drawn.getPixel(60, 40));
		assertTrue(Color.alpha(drawn.getPixel(10, 10)) > 0);
		// A touch inside the target is expected to pass through, so onTouch returns false.
		assertFalse(early.onTouch(early, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 40, 0)));
	}
}
