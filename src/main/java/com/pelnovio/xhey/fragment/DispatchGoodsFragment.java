/*
 * Draws a three-stage dispatch progress indicator made of three circle images with labels, joined
 * by two line images. onCreateView inflates the layout, keeps references to the eight views, and
 * then replays the stored step through setStep, so a view created again for the same instance
 * shows the last stage. setStep recolors every view for the chosen stage and records the step.
 */
package com.pelnovio.xhey.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovio.xhey.R;

public class DispatchGoodsFragment extends Fragment {

	public static final int STEP_PICKUP = 1;
	public static final int STEP_TRANSIT = 2;
	public static final int STEP_DELIVERED = 4;
	
	/**
	 * Starts at STEP_PICKUP, so a fresh fragment draws the pickup state.
	 */
	private int step = STEP_PICKUP;
	private TextView previewText;
	private TextView senderText;
	private TextView receiverText;
	private ImageView lineOneView;
	private ImageView lineTwoView;
	private ImageView previewView;
	private ImageView senderView;
	private ImageView receiverView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent; the fragment returns the view for the framework to attach.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dispatch_goods_progress, null, false);
		lineOneView = (ImageView) view.findViewById(R.id.imgViewLine1);
		lineTwoView = (ImageView) view.findViewById(R.id.imgViewLine2);
		senderView = (ImageView) view.findViewById(R.id.imgViewSender);
		receiverView = (ImageView) view.findViewById(R.id.imgViewReceiver);
		previewView = (ImageView) view.findViewById(R.id.imgViewPreview);
		previewText = (TextView) view.findViewById(R.id.txtViewPreview);
		receiverText = (TextView) view.findViewById(R.id.txtViewReceiver);
		senderText = (TextView) view.findViewById(R.id.txtViewSender);
		// Must come after the lookups above, because setStep writes to every view field.
		setStep(getStep());
		return view;
	}
	
	public int getStep() {
		return step;
	}

	/**
	 * Only valid after onCreateView, since every branch dereferences the view fields. In each
	 * branch, a view paired with a red circle gets the first of the two ids and the others get the
	 * second. Transit marks the sender and receiver, and delivered marks all three.
	 */
	public void setStep(int step) {
		// 2131230745 and 2131230748 are the ids of the two color resources of the progress bar
		switch (step) {
		case STEP_TRANSIT: // transit.
			lineOneView.setImageResource(2131230745);
			lineTwoView.setImageResource(2131230748);
			senderText.setTextColor(getResources().getColor(2131230745));
			receiverText.setTextColor(getResources().getColor(2131230745));
			previewText.setTextColor(getResources().getColor(2131230748));
			receiverView.setImageResource(R.drawable.ic_circle_red);
			senderView.setImageResource(R.drawable.ic_circle_red);
			previewView.setImageResource(R.drawable.ic_circle_gray);
			break;
		case STEP_DELIVERED: // delivered
			lineOneView.setImageResource(2131230745);
			lineTwoView.setImageResource(2131230745);
			senderText.setTextColor(getResources().getColor(2131230745));
			receiverText.setTextColor(getResources().getColor(2131230745));
			previewText.setTextColor(getResources().getColor(2131230745));
			receiverView.setImageResource(R.drawable.ic_circle_red);
			senderView.setImageResource(R.drawable.ic_circle_red);
			previewView.setImageResource(R.drawable.ic_circle_red);
			break;
		// Catches STEP_PICKUP and any other value: setStep(3) draws the pickup state but stores 3,
		// which getStep then returns.
		default: // pickup
			lineOneView.setImageResource(2131230748);
			lineTwoView.setImageResource(2131230748);
			senderText.setTextColor(getResources().getColor(2131230745));
			receiverText.setTextColor(getResources().getColor(2131230748));
			previewText.setTextColor(getResources().getColor(2131230748));
			receiverView.setImageResource(R.drawable.ic_circle_gray);
			senderView.setImageResource(R.drawable.ic_circle_red);
			previewView.setImageResource(R.drawable.ic_circle_gray);
			break;
		}
		
		this.step = step;
	}
}
