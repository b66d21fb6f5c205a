/*
 * Last link of the helicopter chain: it runs the caller's callback when the departing flight's
 * move ends, and does nothing if that callback is null.
 */
package calmevan.bigbusiness.helicopter;

final class CompletionRunnable implements Runnable {
	final BoardCallback boarding;
	private final Runnable callback;

	CompletionRunnable(BoardCallback _boarding, Runnable callback2) {
		this.boarding = _boarding;
		this.callback = callback2;

	}

	@Override
	public final void run() {
		if (this.callback != null) {
			this.callback.run();
		}
	}
}
