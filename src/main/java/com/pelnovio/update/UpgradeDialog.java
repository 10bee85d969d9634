/*
 * Update dialog with a scrolling message, confirm and cancel buttons, and a progress bar that can
 * take the buttons' place. Message text and button text resources are kept in fields and applied
 * in onCreate, so they work before show. The title and plain-text button setters act only once the
 * views exist. Each click handler reports to the DialogActionListener and then dismisses the
 * dialog.
 */
package com.pelnovio.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;

public class UpgradeDialog extends Dialog {
	
	private Button confirmButton;
	private Button cancelButton;
	private TextView messageView;
	private TextView titleView;
	private TextView titleLeftView;
	private View buttonsLayout;
	private ProgressBar progressBar;
	/**
	 * Kept so that a message set before show is applied in onCreate.
	 */
	private String messageText;
	/**
	 * When true, onCreate hides the buttons and shows the progress bar.
	 */
	private boolean progressMode = false;
	/**
	 * onCreate casts this to Activity, so any other Context fails there.
	 */
	private Context context;
	/**
	 * -1 means keep the layout's text; any other value is applied in onCreate and by
	 * setConfirmTextRes.
	 */
	private int confirmTextRes = -1;
	private int cancelTextRes = -1;
	private BaseApplication app;
	
	/**
	 * Package-private so the click handlers can reach it; with null, a click only dismisses the
	 * dialog.
	 */
	DialogActionListener listener;

	public UpgradeDialog(Context context, boolean progressMode, DialogActionListener listener) {
		super(context);
		this.progressMode = progressMode;
		this.context = context;
		this.listener = listener;
	}

	public UpgradeDialog(Context context, int theme, boolean progressMode, DialogActionListener listener) {
		super(context, theme);
		this.progressMode = progressMode;
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Runs on the first show; until then every view field is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade);
		this.app = (BaseApplication)((Activity)context).getApplication();
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		messageView = (TextView)findViewById(R.id.txtViewMessage);
		titleView = (TextView)findViewById(R.id.txtTitle);
		titleLeftView = (TextView)findViewById(R.id.txtTitleLeft);
		// The title-left view and the cancel button both lead to onCancel.
		titleLeftView.setOnClickListener(new DialogCancelClickListener(this));
		confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
		cancelButton.setOnClickListener(new DialogDismissClickListener(this));
		messageView.setText(messageText);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		buttonsLayout = findViewById(R.id.viewGroupBothBtn);
		progressBar = (ProgressBar)findViewById(R.id.upgradeProgressBar);
		if(progressMode) {
			buttonsLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		if(confirmTextRes != -1) {
			confirmButton.setText(confirmTextRes);
		}
		if(cancelTextRes != -1) {
			cancelButton.setText(cancelTextRes);
		}
	}
	
	/**
	 * Stored as well, so a call before show is not lost.
	 */
	public void setMessage(String message) {
		this.messageText = message;
		if(messageView != null)
			messageView.setText(messageText);	
	}
	
	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
	 * binds here and writes the layout's title view. Before show, and for null, it does nothing.
	 */
	public void setTitle(String title) {
		if(title != null && titleView != null)
			titleView.setText(title);
	}
	
	/**
	 * Unlike setConfirmTextRes, the text is not kept, so a call before show has no effect.
	 */
	public void setConfirmText(String text) {
		if(confirmButton != null) {
			confirmButton.setText(text);
		}	
	}
	
	public void setConfirmTextRes(int res) {
		this.confirmTextRes = res;
		if(confirmButton != null) {
			confirmButton.setText(res);
		}	
	}
	
	/**
	 * Not kept either; UpgradeHelper therefore calls it after show.
	 */
	public void setCancelText(String text) {
		if(cancelButton != null) {
			cancelButton.setText(text);
		}	
	}
	
	public void setCancelTextRes(int res) {
		this.cancelTextRes = res;
		if(cancelButton != null) {
			cancelButton.setText(res);
		}	
	}

	/**
	 * Negative values are ignored, and so is any call before show. The first call switches from
	 * buttons to bar; e.g. 40 hides the buttons and sets the bar to 40.
	 */
	public void setProgress(int percent) {
		if(progressBar != null && percent >= 0) {
			if(buttonsLayout != null && buttonsLayout.getVisibility() == View.VISIBLE) {
				buttonsLayout.setVisibility(View.GONE);
			}		
			if(progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(percent);
		}		
	}
	
	public interface DialogActionListener {
		void onConfirm();
		void onCancel();
	}
	
}
