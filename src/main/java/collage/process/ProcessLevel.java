/*
 * Pipeline task keys with the values Icon 2, Preview 3, Final 4 and Extend 5, exposed through
 * getValue.
 */
package collage.process;

import app.pipeline.PipelineTask;

import java.util.concurrent.atomic.AtomicInteger;

public enum ProcessLevel implements PipelineTask.TaskKey {
	Icon (2),
	Preview (3),
	Final (4),
	Extend (5);
	private AtomicInteger mProcessCount = new AtomicInteger (0);
	private final int mValue;
	ProcessLevel(int priority) {
		this.mValue = priority;
	}
	@Override
	public int getValue() {
		return this.mValue;
	}
	/**
	 * Returns a new array each call, in ascending value order.
	 */
	public static ProcessLevel[] allLevels() {
		return new ProcessLevel[]{ProcessLevel.Icon, ProcessLevel.Preview, ProcessLevel.Final, ProcessLevel.Extend};
	}
}
