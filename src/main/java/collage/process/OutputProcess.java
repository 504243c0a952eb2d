/*
 * Final-level pipeline request that carries a name, a MusicEvent spec, an OutputSize and the
 * ImageSaver that writes its result; saveBitmap reads this request's session to report the saved
 * file, and serialize writes nothing.
 */
package collage.process;

import android.util.JsonWriter;

import app.pipeline.PipelineRequest;

public class OutputProcess extends PipelineRequest {
	public final String name;
	public final ImageSaver outputConfig;
	public final OutputSize size;
	public MusicEvent spec;
	public OutputProcess(String name, MusicEvent spec, OutputSize size, ImageSaver config) {
		super (ProcessLevel.Final);
		this.name = name;
		this.spec = spec;
		this.size = size;
		this.outputConfig = config;
	}

	public MusicEvent getSpec() {
		return spec;
	}

	public OutputSize getSize() {
		return size;
	}

	public ImageSaver getOutputConfig() {
		return outputConfig;
	}

	public String getName() {
		return name;
	}

	@Override
	public void serialize(JsonWriter writer) {
	}
}
