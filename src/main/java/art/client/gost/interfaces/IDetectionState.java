package art.client.gost.interfaces;

import art.client.permissions.interfaces.IPermission;

import java.util.Optional;

/**
 * A state of a detection's review, and the states it may move to.
 */
public interface IDetectionState<T> {

    /** The permission needed to move a detection into this state; none by default. */
    default Optional<IPermission> requiredPermission() {
        return Optional.empty();
    }

    String getActionName();

    int getStateValue();

    IDetectionState[] getAllowedTransitions(T detection);

    /** The filter clause that selects the detections in this state. */
    String getFilter();

    IDetectionState getTransition();
}
