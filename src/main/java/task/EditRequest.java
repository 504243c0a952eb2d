package task;

import collage.process.ResultCallback;

/**
 * One piece of work on the cutout composer's picture (load a layer's picture, save the result):
 * the composer hands it to its executor; listener and result callback hear how it went.
 */
public abstract class EditRequest {
    public RequestListener requestListener;
    public ResultCallback resultCallback;

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }
}
