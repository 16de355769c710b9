/*
 * Button that disables itself when a countdown starts. On finish it cancels a running timer and
 * posts a message to its handler with arg1 = 2 and the given text.
 */
package com.mirora.ui.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带倒数功能的按钮
 *
 */
public class CountDownButton extends Button{

	private CountDownTask countDownTimer;
	boolean counting = false;
	Context context;
	
	/**
	 * 原始Title信息
	 */
	String idleText;

	Handler handler;
	
	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The idle text is loaded once, at construction, from a fixed resource id.
		idleText = context.getString(2131296791);
		handler = new CountDownHandler(this);
	}

	/**
	 * 开始倒数
	 */
	public final void startCountDown() {
		setEnabled(false);
		countDownTimer = new CountDownTask(this);
	}
	
	/**
	 * 停止倒数
	 * @param text
	 */
	public final void finishCountDown(String text) {
		// The timer is cancelled only while counting is true, but the handler message is posted
		// every time. Finishing twice therefore posts twice.
		if (counting) {
			countDownTimer.timer.cancel();
			counting = false;
		}
		Message msg = new Message();
        msg.arg1 = 2; // count down finished
        msg.obj = text;
        handler.sendMessage(msg);
	}
}
