/*
 * A full-width popup anchored at the bottom of the window with three buttons, which is shown as
 * soon as it is constructed. The constructor first inflates the layout and shows the popup in
 * init, then registers this object as the click listener for all three buttons in setListenter.
 */
package com.jalvovio.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalvovio.ui.R;

public class CheckPopWindow extends PopupWindow implements
		android.view.View.OnClickListener {
	private Context context;
	private View conentView;
	private PopupWindow popup;
	private NFCTools nfcTools;
	private Button mcheckall, mcheckdelete, mcheckcancel;

	public CheckPopWindow(Context context) {
		this.context = context;
		init();
		setListenter();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.check, null);
		mcheckall = (Button) conentView.findViewById(R.id.url_label_all);
		mcheckdelete = (Button) conentView.findViewById(R.id.url_label_delete);
		mcheckcancel = (Button) conentView
				.findViewById(R.id.url_label_cancelall);
		setContentView(conentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// INPUT_METHOD_NEEDED together with ADJUST_RESIZE allows a soft keyboard to open and
		// resizes the layout around it instead of covering the popup.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focus lets the content view receive key events such as the back key handled below, and
		// outside touches are set not to dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(false);
		showAtLocation(conentView, Gravity.BOTTOM, 0, 0);
		conentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (CheckPopWindow.this.isShowing() && CheckPopWindow.this != null) {
						CheckPopWindow.this.dismiss();
					}
				}
				// Returning false leaves the back event unconsumed, so it still reaches other
				// handlers after the popup is dismissed.
				return false;
			}
		});
	}

	public void setListenter() {
		mcheckall.setOnClickListener(this);
		mcheckcancel.setOnClickListener(this);
		mcheckdelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
