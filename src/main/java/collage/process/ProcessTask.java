/*
 * Abstract base that stores a task name; the level argument is accepted but not kept.
 */
package collage.process;

public abstract class ProcessTask {
	public final String name;
	public ProcessTask(String name, ProcessLevel level) {
		this.name = name;
	}
}
