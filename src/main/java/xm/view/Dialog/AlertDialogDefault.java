/*
 * Builds and shows ready-made dialogs: a yes/no or single-cancel prompt, a text input with
 * optional masking, a single-choice list, and a password entry whose visibility a checkbox
 * toggles. Each method makes its own AlertDialog.Builder and wires its buttons to the caller's
 * listener, then shows the dialog at once. The prompt, input and choice-list methods also set a
 * stock info icon and use a fallback title string when the title is null; the password dialog uses
 * the title as passed. Button presses reach the caller through OnPromptListener or
 * OnInputListener, or through the raw click listener for the choice list. Every method except
 * prompt returns the dialog it showed.
 */
package xm.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.example.sharelibrary.R;

/**
 * AlertDialog tools
 */
public class AlertDialogDefault {

	/**
	 * 
	 * @param mContext
	 * @param title
	 *            title is null,use default title
	 * @param context
	 *            text to show
	 * @param mOnPromptListener
	 *            dialog listener to any operation(yes/no/positive/negative)
	 * @param isSingleButton
	 *            if dialog has two button(true is single button,false is
	 *            double button)
	 */
	public static void prompt(Context mContext, String title,
			String context, final OnPromptListener mOnPromptListener, boolean isSingleButton) {
		// Nothing is returned, so the caller cannot dismiss this dialog itself; standard
		// AlertDialog buttons close it after their listener runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.dialog_title_prompt);
		}
		// The single-button form has only a cancel button, which reports through onPromptNegative,
		// so onPromptPositive is never called in that case.
		if (isSingleButton) {
			builder.setNegativeButton(R.string.dialog_button_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mOnPromptListener.onPromptNegative();
						}
					});
		} else {
			// In the two-button form, yes maps to onPromptPositive and no maps to
			// onPromptNegative.
			builder.setPositiveButton(R.string.dialog_button_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mOnPromptListener.onPromptPositive();
						}
					});
			builder.setNegativeButton(R.string.dialog_button_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mOnPromptListener.onPromptNegative();
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Callback for prompt: one of the two methods runs per button press, and closing the dialog
	 * any other way calls neither, since no cancel listener is set.
	 */
	public interface OnPromptListener {

		public void onPromptPositive();

		public void onPromptNegative();
	}

	/***************************************************************************
	 * input：
	 * 
	 * @param mContext
	 * @param title
	 *            if null,use default of string
	 * @param contentString
	 *            text to show
	 * @param mOnInputListener
	 *            dialog listener to any operation
	 */
	public static AlertDialog input(Context mContext, String title,
			String contentString, final OnInputListener mOnInputListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.dialog_title_input);
		}
		// The edit box is created in code and is the dialog's only content view; it starts out
		// holding contentString, so the user edits a preset value.
		final EditText mEditText = new EditText(mContext);
		mEditText.setText(contentString);
		builder.setView(mEditText);

		builder.setPositiveButton(R.string.dialog_button_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read at click time, so the listener gets whatever the user
						// has typed, converted to a String.
						mOnInputListener.onInputPositive(dialog,
								mEditText.getText().toString());
					}
				});

		builder.setNegativeButton(R.string.dialog_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnInputListener.onInputNegative(dialog);
					}
				});
		// The dialog is returned after show so the caller can hold or dismiss the same instance.
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		return mAlertDialog;
	}

	/***************************************************************************
	 * input：
	 * 
	 * @param mContext
	 * @param title
	 *            if null,use default of string
	 * @param contentString
	 *            text to show
	 * @param mOnInputListener
	 *            dialog listener to any operation
	 */
	public static AlertDialog input(Context mContext, String title,
			String contentString, boolean isPassword,
			final OnInputListener mOnInputListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.dialog_title_input);
		}
		final EditText mEditText = new EditText(mContext);
		mEditText.setText(contentString);
		// Masking only changes how characters are drawn; getText still yields the real text for
		// onInputPositive.
		if (isPassword) {
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		builder.setView(mEditText);

		builder.setPositiveButton(R.string.dialog_button_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnInputListener.onInputPositive(dialog,
								mEditText.getText().toString());
					}
				});

		builder.setNegativeButton(R.string.dialog_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnInputListener.onInputNegative(dialog);
					}
				});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		return mAlertDialog;
	}

	/**
	 * Callback shared by both input methods and popPasswordWindos; the dialog passed in is the one
	 * whose button was pressed.
	 */
	public interface OnInputListener {
		public void onInputPositive(DialogInterface dialog, String value);

		public void onInputNegative(DialogInterface dialog);
	}

	/**
	 * 
	 * @param mContext
	 * @param title
	 *            if null,use default of string
	 * @param items
	 *            item to show
	 * @param defaultSelectItem
	 *            int begin from 0
	 * @param itemOnClickListener
	 *            listener to any item change
	 */
	public static AlertDialog singleChoiceItems(Context mContext, String title,
			String[] items, int defaultSelectItem,
			DialogInterface.OnClickListener itemOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.dialog_title_pleasepick);
		}
		// Item clicks go straight to itemOnClickListener with the picked index, and choosing an
		// item does not close the dialog, so the listener must dismiss it if wanted.
		// defaultSelectItem marks the row checked at first.
		builder.setSingleChoiceItems(items, defaultSelectItem, itemOnClickListener);
		// A null listener still lets the cancel button close the dialog.
		builder.setNegativeButton(R.string.dialog_button_cancel, null);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		return mAlertDialog;
	}

	public static AlertDialog popPasswordWindos(Context mcontext, String title, final OnInputListener mOnInputListener) {
		final LayoutInflater inflater = LayoutInflater.from(mcontext);
		// The layout must contain a CheckBox with id show_password and an EditText with id
		// etpassword; both are looked up here and cast.
		View layout1 = inflater.inflate(R.layout.password_alertdialog, null);
		final CheckBox mCheckBox = (CheckBox) layout1.findViewById(R.id.show_password);
		final EditText mEditText = (EditText) layout1.findViewById(R.id.etpassword);
		// The field starts masked; the checkbox listener below swaps between the hidden and
		// visible password variations and keeps the text class in both.
		mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});

		// Unlike the other builders, no icon or fallback title is set here; title goes in exactly
		// as given.
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext)
				.setTitle(title).setView(layout1);
		builder.setPositiveButton(R.string.fm_save,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnInputListener.onInputPositive(dialog,
								mEditText.getText().toString());
					}
				});

		builder.setNegativeButton(R.string.fm_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnInputListener.onInputNegative(dialog);
					}
				});

		AlertDialog mPasswordAlertDialog = builder.create();
		mPasswordAlertDialog.show();
		return mPasswordAlertDialog;
	}
}
