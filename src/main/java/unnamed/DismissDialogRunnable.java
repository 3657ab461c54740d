/*
 * Runnable that dismisses the holder's dialog when there is one, swallowing any exception that
 * dismiss throws.
 */
package unnamed;

public final class DismissDialogRunnable implements Runnable {
	public final LoadingHolder holder;

	public DismissDialogRunnable(LoadingHolder holderV) {
		holder = holderV;
	}

	public final void run() {
		if (LoadingHolder.getDialog(holder) != null) {
			try {
				LoadingHolder.getDialog(holder).dismiss();
			} catch (Exception e) {
			}
		}
	}
}
