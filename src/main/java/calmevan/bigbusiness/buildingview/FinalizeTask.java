/*
 * Finalizes the pending animation held statically by BuildingEntity, then clears that slot; any
 * error from finalize is swallowed so the clear still runs.
 */
package calmevan.bigbusiness.buildingview;

final class FinalizeTask implements Runnable {
	
	@Override
	public final void run() {
		try {
			BuildingEntity.pendingAnimation.finalize();
		} catch (Throwable e) {}
		BuildingEntity.clearPendingAnimation();
	}

	final BuildingEntity view;
	
	
	
	FinalizeTask(BuildingEntity view) {
		this.view = view;
	}

}
