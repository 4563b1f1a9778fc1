/*
 * Each setting is a MutableStateFlow with its own starting value: a StateFlag of false, then null,
 * then two empty maps.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The camera's operating-mode settings, each an observable value. */
public final class ModeState {
    public final MutableStateFlow enabledFlag = StateFlowKt.MutableStateFlow(new StateFlag(false));
    public final MutableStateFlow modeValue = StateFlowKt.MutableStateFlow(null);
    /**
     * Both mode maps start empty, so a lookup by id in either finds nothing until a new map is
     * set.
     */
    public final MutableStateFlow standardModes = StateFlowKt.MutableStateFlow(java.util.Collections.emptyMap());
    public final MutableStateFlow customModes = StateFlowKt.MutableStateFlow(java.util.Collections.emptyMap());
}
