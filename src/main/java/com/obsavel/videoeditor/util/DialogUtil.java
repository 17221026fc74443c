package com.obsavel.videoeditor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsavel.videoeditor.tool.CustomDialog;
import com.videostar.maker.star.R;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * The app's dialogs, built on R.layout.dialog_common and shown at once. Buttons bt_dialog_ok and
 * bt_dialog_cancel close the dialog and then run their listener, if any.
 */
public class DialogUtil {

	/** A title, a message, OK (runs okListener) and Cancel. */
	public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
			View.OnClickListener okListener) {
		return showTwoButtonDialog(context, title, message, cancelable, okListener, null);
	}

	/** A message without title, OK and Cancel, and a key listener for the dialog. */
	public static Dialog showConfirmDialog(Context context, String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener, DialogInterface.OnKeyListener keyListener) {
		Dialog dialog = showTwoButtonDialog(context, null, message, true, okListener, cancelListener);
		dialog.setOnKeyListener(keyListener);
		return dialog;
	}

	/** cancelable: Back closes the dialog; outsideCancelable: a touch outside closes it. */
	public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
			boolean outsideCancelable, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		Dialog dialog = showTwoButtonDialog(context, title, message, cancelable, okListener, cancelListener);
		dialog.setCanceledOnTouchOutside(outsideCancelable);
		return dialog;
	}

	public static Dialog showTwoButtonDialog(Context context, String title, String message, boolean cancelable,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		Dialog dialog = create(context, title, message, cancelable);
		bindButton(dialog, R.id.bt_dialog_ok, okListener);
		bindButton(dialog, R.id.bt_dialog_cancel, cancelListener);
		dialog.show();
		return dialog;
	}

	/** A message and OK. */
	public static Dialog showMessageDialog(Context context, String message, boolean cancelable) {
		Dialog dialog = create(context, null, message, cancelable);
		bindButton(dialog, R.id.bt_dialog_ok, null);
		dialog.findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);
		dialog.show();
		return dialog;
	}

	/** A title, a list of the adapter's rows and OK. */
	public static Dialog showListDialog(Context context, String title, ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		CustomDialog dialog = create(context, title, null, true);
		ListView list = (ListView) dialog.findViewById(R.id.lv_dialog_list);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		bindButton(dialog, R.id.bt_dialog_ok, null);
		dialog.findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);
		dialog.show();
		return dialog;
	}

	/**
	 * A title and one radio button per item (rb_0 to rb_3), the one at checked ticked. Ticking
	 * another calls listener with its id and closes the dialog.
	 */
	public static Dialog showSingleChoiceDialog(Context context, String title, String[] items, int checked,
			final RadioGroup.OnCheckedChangeListener listener) {
		final Dialog dialog = create(context, title, null, true);
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_dialog_choice);
		group.setVisibility(View.VISIBLE);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (i < items.length) {
				button.setText(items[i]);
			} else {
				button.setVisibility(View.GONE);
			}
		}
		if (checked >= 0 && checked < items.length) {
			group.check(group.getChildAt(checked).getId());
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listener.onCheckedChanged(group, checkedId);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ll_dialog_buttons).setVisibility(View.GONE);
		dialog.show();
		return dialog;
	}

	/** The dialog with its title and message; a null one is hidden. */
	private static CustomDialog create(Context context, String title, String message, boolean cancelable) {
		CustomDialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
		dialog.setContentView(R.layout.dialog_common);
		dialog.setCancelable(cancelable);
		setText(dialog, R.id.tv_dialog_title, title);
		setText(dialog, R.id.tv_dialog_message, message);
		return dialog;
	}

	private static void setText(Dialog dialog, int id, String text) {
		TextView view = (TextView) dialog.findViewById(id);
		if (text == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	private static void bindButton(final Dialog dialog, int id, final View.OnClickListener listener) {
		dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Duration picker: a start in [min, max] and an end from there up to maxLength later (and not past
	 * max + maxLength). OK puts int[]{start, end} (ms) in its tag and hands itself to okListener.
	 */
	public static Dialog showDialog(Context context, final View.OnClickListener okListener, String title,
			final int min, final int max, int currentMsec, int start, int end, boolean cancelable,
			final int maxLength) {
		final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
		dialog.setContentView(R.layout.dialog_duration_picker);
		dialog.setCancelable(cancelable);
		if (title != null) {
			((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
		}
		final SeekBar startBar = bindTimeBar(dialog, R.id.sb_duration_start, R.id.tv_duration_start,
				max - min, start - min, min);
		final SeekBar endBar = bindTimeBar(dialog, R.id.sb_duration_end, R.id.tv_duration_end,
				max + maxLength - min, end - min, min);
		bindButton(dialog, R.id.bt_dialog_cancel, null);
		dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newStart = min + startBar.getProgress();
				int newEnd = Math.max(newStart + 1, Math.min(min + endBar.getProgress(), newStart + maxLength));
				v.setTag(new int[] { newStart, newEnd });
				dialog.dismiss();
				okListener.onClick(v);
			}
		});
		dialog.show();
		return dialog;
	}

	/** A bar over [offset, offset + range] ms whose label shows the picked time. */
	private static SeekBar bindTimeBar(Dialog dialog, int barId, int labelId, int range, int progress,
			final int offset) {
		final TextView label = (TextView) dialog.findViewById(labelId);
		final CharSequence name = label.getText();
		SeekBar bar = (SeekBar) dialog.findViewById(barId);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				label.setText(name + " " + SystemUtility.getTimeMinSecFormt(offset + value));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		bar.setMax(range);
		bar.setProgress(progress);
		label.setText(name + " " + SystemUtility.getTimeMinSecFormt(offset + bar.getProgress()));
		return bar;
	}
}
