/*
 * Groups pipeline requests and listens to its PresetProcess and ProcessGroup items. It keeps each
 * item's progress in a map and reports the lowest value as its own progress, while onStart reports
 * the share of items that have started.
 */
package collage.process;

import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import app.pipeline.RequestListener;
import app.pipeline.StateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessBatch extends PipelineRequest implements Iterable, RequestListener, StateCallback {
	public final Map progressMap;
	public final ArrayList<PipelineRequest> items;
	public AtomicInteger doneCount = new AtomicInteger (0);
	public ProcessBatch(ProcessLevel level) {
		super (level);
		this.items = new ArrayList<>();
		this.progressMap = new HashMap<> ();
	}
	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	public void addAll(List<PipelineRequest> list) {
		for (PipelineRequest item : list) {
			addItem (item);
		}
	}
	public void addItem(PipelineRequest item) {
		if(item instanceof PresetProcess) {
			PresetProcess process = (PresetProcess)item;
			process.setListener (this);
		} else if(item instanceof ProcessGroup) {
			ProcessGroup group = (ProcessGroup)item;
			group.setListener (this);
		}
		// Each item starts at 0, so the batch reports 0 until every item has reported progress.
		this.progressMap.put(item,0);
		items.add(item);
	}
	@Override
	public void onState(PipelineRequest process, int progress) {
		// replace updates only known items; a call from an unknown request changes nothing but
		// still triggers a report.
		this.progressMap.replace(process, progress);
		// Starts at 100 and takes the minimum, so an empty batch reports 100.
		int progressTotal = 100;
		for(PipelineRequest req : items) {
			int value = (Integer)this.progressMap.get (req);
			if (value < progressTotal) {
				progressTotal = value;
			}
		}
		sendProgress (progressTotal);
	}
	@Override
	public synchronized void onStart(PipelineRequest process) {
		int doneCount = this.doneCount.incrementAndGet ();
		// Integer percent of started items: with 3 items the second start sends 66; an empty batch
		// would divide by zero.
		sendProgress ((doneCount * 100) / items.size ());
	}
	@Override
	public void onFinish(PipelineRequest process) {
	}
	@Override
	public void serialize(JsonWriter writer) {
	}
}
