/*
 * A full-width, content-height, focusable popup that dims the Activity that owns it. The first
 * constructor always dims; the second dims only when Dark is true. Dimming sets the Activity
 * window's alpha to 0.7 and adds FLAG_DIM_BEHIND, and the dismiss listener sets alpha back to 1.
 * Dimming takes effect when the popup is built, not when it is shown.
 */
package com.talvonex.bc.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtils extends PopupWindow {
	
	private View view;
	private Activity activity;
	
	public PopupWindowUtils(Activity acti, View view) {
		super();
		this.activity = acti;
		this.view = view;
		setContentView(view);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);;
		setFocusable(true);

		float bgAlpha = 0.7f;// 设置暗
		// These attributes belong to the Activity window, so setAttributes below applies the
		// lowered alpha to that window, which stays visible behind the popup.
		WindowManager.LayoutParams lp = acti.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			acti.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			acti.getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		acti.getWindow().setAttributes(lp);
		
		// Returning false passes every touch on to the popup's normal handling.
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the dimming once the popup closes: restores full opacity and clears the
				// flag.
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				activity
						.getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
		
		// A non-null background lets a focusable popup close on an outside touch or the back key
		// on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());		
	}
	
	public PopupWindowUtils(Activity acti, View view ,boolean Dark) {
		super();
		this.activity = acti;
		this.view = view;
		setContentView(view);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);;
		setFocusable(true);
		
		if(Dark){
			float bgAlpha = 0.7f;// 设置暗
			WindowManager.LayoutParams lp = acti.getWindow().getAttributes();
			lp.alpha = bgAlpha;
			if (bgAlpha == 1) {
				acti.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				acti.getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			acti.getWindow().setAttributes(lp);
		}
		
		this.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				
			}
		});
		
		this.setBackgroundDrawable(new BitmapDrawable());		
	}
	

}
