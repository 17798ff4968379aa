/*
 * A single shared instance that shows or hides one registered ClickEventBinder based on the latest
 * state from the ad-state listener. A state change or a new target both reapply the current state.
 */
package nordaria.guide;

public class ViewVisibilityController implements PopWinAdController.PopAdStateListener {
	public static ViewVisibilityController instance = new ViewVisibilityController();

	public static ViewVisibilityController getInstance() {
		return instance;
	}

	public ClickEventBinder target;
	public boolean enabled;

	@Override
	public void onStateChanged(boolean show) {
		// A repeat of the current state is ignored.
		if (enabled != show) {
			enabled = show;
			updateVisibility();
		}
	}

	public void setTarget(ClickEventBinder target) {
		this.target = target;
		updateVisibility();
	}

	public void clearTarget(ClickEventBinder view) {
		// Only the current target can clear itself, so a binder that was already replaced cannot
		// remove the newer one.
		if (view == target) {
			target = null;
		}
	}

	public final void updateVisibility() {
		if (target != null) {
			target.setVisible(enabled);
		}
	}
}
