/*
 * A service with no behaviour beyond refusing binding: onBind returns null.
 */
package com.zenvonor.mapsponyexpress;

public class starter extends android.app.Service{
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}
