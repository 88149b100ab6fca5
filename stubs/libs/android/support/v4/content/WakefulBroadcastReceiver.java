/*
 * Stand-in for the Android support library's wakeful broadcast receiver: starts a service holding
 * a partial wake lock, which the service releases when its work is done.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String LOCK_EXTRA = "android.support.content.wakelockid";
	private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int lastLock = 0;

	/** Starts the service the intent names, holding a wake lock until a(intent) is called. */
	public static ComponentName a(Context context, Intent intent) {
		synchronized (locks) {
			int id = ++lastLock;
			intent.putExtra(LOCK_EXTRA, id);
			ComponentName started = context.startService(intent);
			if (started != null) {
				PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
				lock.acquire(60000);
				locks.put(id, lock);
			}
			return started;
		}
	}

	/** Releases the wake lock taken for the intent; false when it carries none. */
	public static boolean a(Intent intent) {
		synchronized (locks) {
			PowerManager.WakeLock lock = locks.remove(intent.getIntExtra(LOCK_EXTRA, 0));
			if (lock == null) {
				return false;
			}
			if (lock.isHeld()) {
				lock.release();
			}
			return true;
		}
	}
}
