package app.pipeline;

/**
 * Callback interface for PipelineRequest state changes.
 * Called on the main thread via a dedicated Handler.
 */
public interface StateCallback {
    /**
     * @param request the PipelineRequest this callback is fired from
     * @param state   the value passed to PipelineRequest.sendProgress()
     */
    void onState(PipelineRequest request, int state);
}
