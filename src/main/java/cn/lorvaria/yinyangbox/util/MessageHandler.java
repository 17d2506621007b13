/*
 * Runs the HandlerMission carried in each message's obj on the constructor's looper; any other obj
 * fails the cast.
 */
package cn.lorvaria.yinyangbox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在指定线程中执行消息携带的任务
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		public void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		((HandlerMission) msg.obj).exec();
	}
}
