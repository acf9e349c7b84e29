/*
 * A confirm/cancel dialog configured through chainable setters that only store fields. onCreate
 * inflates the layout, looks up the views, copies the fields into them and wires both buttons to
 * the ButtonListener. show() copies the fields again after the base show, so changes made between
 * shows appear on the next show. Button clicks only call the listener and never dismiss the dialog
 * themselves.
 */
package com.zenbevio.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smg.gwc.R;

public class MessageDialog extends Dialog {
	
	public String message;	
	public String positiveText;
	public String negativeText;
	public String title;
	/**
	 * -1 means no icon, so the image view is hidden.
	 */
	public int iconRes = -1;
	
	/**
	 * When true, only the negative button and the divider are hidden; the positive button stays
	 * visible.
	 */
	public boolean hideButtons = false;
	public ButtonListener listener;

	public TextView titleView;
	public TextView messageView;

	public View divider;

	public Button positiveButton;
	public Button negativeButton;
	public ImageView image;

	public MessageDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	private void bindListeners() {
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onConfirm();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onCancel();
			}
		});
	}

	private void bindViews() {
		negativeButton = findViewById(R.id.per_negtive);
		positiveButton = findViewById(R.id.per_positive);
		titleView = findViewById(R.id.per_title);
		messageView = findViewById(R.id.per_message);
		image = findViewById(R.id.per_image);
		divider = findViewById(R.id.per_column_line);
	}

	private void updateViews() {
		// A null or empty title removes the title row with GONE.
		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// A null or empty message leaves whatever text the view already shows.
		if(!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		// Empty button labels fall back to fixed default texts.
		if(!TextUtils.isEmpty(positiveText)) {
			positiveButton.setText(positiveText);
		} else {
			positiveButton.setText("确定");
		}

		if(!TextUtils.isEmpty(negativeText)) {
			negativeButton.setText(negativeText);
		} else {
			negativeButton.setText("取消");
		}
		if(iconRes != -1) {
			image.setImageResource(iconRes);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}

		if (hideButtons) {
			divider.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	public int getIconRes() {
		return iconRes;
	}

	public MessageDialog setIconRes(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public MessageDialog setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public MessageDialog setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public MessageDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	public MessageDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public MessageDialog setListener(ButtonListener buttonListener) {
		this.listener = buttonListener;
		return this;
	}

	public boolean getHideButtons() {
		return hideButtons;
	}

	public MessageDialog setHideButtons(boolean hideButtons) {
		this.hideButtons = hideButtons;
		return this;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before updateViews and bindListeners, which dereference the fields
		// that bindViews fills. Touches outside the dialog do not close it.
		setContentView(R.layout.dialog);
		setCanceledOnTouchOutside(false);
		bindViews();
		updateViews();
		bindListeners();
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first show, so the views exist before this
		// updateViews.
		super.show();
		updateViews();
	}

	public interface ButtonListener {
		void onConfirm();
		void onCancel();
	}
}
