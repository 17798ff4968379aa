/*
 * A TaskStatus whose copy builds a fresh snapshot of state, error code, lastTime, progress and
 * speed; the listener is not carried over.
 */
package nordaria.taskinfo;

import java.io.Serializable;

public class AppTaskStateCopy extends TaskStatus implements Serializable {

    public AppTaskStateCopy() {
    }

    @Override
    public AppTaskStateCopy copy() {
        AppTaskStateCopy copy = new AppTaskStateCopy();
        // Assigns the field directly instead of calling setState, so taking a copy leaves the
        // manager's state counts untouched.
        copy.state = state;
        copy.errorCode = errorCode;
        copy.lastTime = lastTime;
        copy.progress = progress;
        copy.speed = speed;
        return copy;
    }

    @Override
    public String toString() {
        return "AppTaskState [state=" + getState() + "]";
    }

}
