/*
 * Stand-in for the RiTimer class of the 2010 RiTa library, which no registry serves. Written for
 * the Distraction sketches from their calls: it calls the sketch's onRiTaEvent(RiTaEvent) at a
 * fixed period on a daemon thread of its own.
 */
package rita;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import processing.core.PApplet;

public class RiTimer {

	private final Timer timer = new Timer("RiTimer", true);

	public RiTimer(final PApplet p, float seconds) {
		final Method handler;
		try {
			handler = p.getClass().getMethod("onRiTaEvent", RiTaEvent.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(p.getClass().getName() + " has no onRiTaEvent(RiTaEvent)", e);
		}
		long period = (long) (seconds * 1000);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					handler.invoke(p, new RiTaEvent());
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}, period, period);
		p.registerMethod("dispose", this);
	}

	/** Called by the sketch when it is disposed: no more events. */
	public void dispose() {
		timer.cancel();
	}
}
