package app.pipeline;

/**
 * Lifecycle listener for a {@link PipelineRequest}.
 *
 * <p>{@code onStart} is called from {@link PipelineRequest#notifyStart()} and
 * {@code onFinish} from {@link PipelineRequest#notifyFinish()}.</p>
 *
 * <h3>Example</h3>
 * <pre>{@code
 * request.setListener(new RequestListener() {
 *     public void onStart(PipelineRequest request)  { showSpinner(); }
 *     public void onFinish(PipelineRequest request) { hideSpinner(); }
 * });
 * }</pre>
 *
 * @see PipelineRequest#setListener(RequestListener)
 */
public interface RequestListener {
    /**
     * Both methods run synchronously on whichever thread calls notifyStart() or notifyFinish().
     */
    void onStart(PipelineRequest request);
    void onFinish(PipelineRequest request);
}
