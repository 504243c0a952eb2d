/*
 * Collects requests for one Uri and listens only to its ResultProcess items. Each start reported
 * by a child raises a counter, and the group sends the percentage; at exactly 100 it signals its
 * own start, which happens after every result item has posted.
 */
package collage.process;

import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import app.pipeline.RequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessGroup extends PipelineRequest implements RequestListener, Iterable {
	public final ArrayList<PipelineRequest> items;
	public AtomicInteger doneCount = new AtomicInteger (0);
	public final Uri uri;

	public ProcessGroup(ProcessLevel level, Uri uri) {
		super (level);
		this.items = new ArrayList<> ();
		this.uri = uri;
	}
	@Override
	public void setListener(RequestListener listener) {
		super.setListener(listener);
	}
	public void addAll(List<PipelineRequest> list) {
		for (PipelineRequest item : list) {
			addItem (item);
		}
	}
	public void addItem(PipelineRequest item) {
		if(item instanceof ResultProcess) {
			ResultProcess resultProcess = (ResultProcess)item;
			resultProcess.setListener (this);
		}
		items.add(item);
	}
	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	@Override
	public void onStart(PipelineRequest process) {
		int doneCount = this.doneCount.incrementAndGet ();
		// Integer division: with 3 items the reports are 33, 66 and 100. Extra starts go past 100
		// without signalling again, and an empty group would divide by zero.
		int progress = (doneCount * 100) / items.size ();
		sendProgress (progress);
		if (progress == 100) {
			notifyStart ();
		}
	}
	@Override
	public void onFinish(PipelineRequest process) {

	}
	@Override
	public void serialize(JsonWriter writer) {

	}
	public Uri getUri() {
		return uri;
	}
}
