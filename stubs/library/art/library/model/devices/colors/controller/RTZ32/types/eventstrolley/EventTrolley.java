// Stand-in for the maker's model library (art.library.model): one trolley event recorded by an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.types.eventstrolley;

import java.io.Serializable;

public class EventTrolley implements Serializable {
	/** Device identifier of the controller. */
	public String controller;
	/** 0 detectors, 1 inhibitions, 2 demands, 3 groups state, 4 trolley state. */
	public int type;
	public long activation;
	public long deactivation;
	/** Detector type code (see RTZ32_Realtime_Impulse_Trolley_Detector.getName); a negative value = unset, as for the other numbers. */
	public int detectorType = -1;
	public int detectorNumber = -1;
	public int demandType = -1;
	public int inhibitionDemandType = -1;
	public int trolleyGroupStatus = -1;
	public int trolleyGroupStatusContravia = -1;
	public int trolleyPhaseType = -1;
	/** 0 on time, 1 advanced, 2 delayed. */
	public int taRelation = -1;
	/** Line direction of the trolley, 1-based into the controller's linesDirection. */
	public int directionTw;
	public int phaseNumber = -1;
	public int plan = -1;
	public int cycleCounter = -1;
	public int realCycleCounter = -1;
	public int approachingTime = -1;
	public int approachingDifferenceTime = -1;
	public boolean trolleyDouble;
	public boolean variablePhase;
	public boolean waitingPhase;

	public EventTrolley() {
	}
}
