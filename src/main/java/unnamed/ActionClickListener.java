package unnamed;

import com.jaltator.minty_mind.ZjuCourseActivity;

/** The sign-in screen's actions: 0 cancel, 1 sign in again, 2 fetch, 3 load the sign-in page. */
public final class ActionClickListener implements Action {
    public final ZjuCourseActivity activity;
    public final int action;

    public ActionClickListener(ZjuCourseActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void invoke() {
        switch (action) {
            case 0:
                activity.finishFlow(null, false);
                break;
            case 1:
                // Wipe the web data first, then sign in again.
                activity.clearWebData(new ActionClickListener(activity, 3));
                break;
            case 2:
                activity.startFetch();
                break;
            default:
                activity.startLogin();
                break;
        }
    }
}
