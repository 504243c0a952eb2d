package app.cutout.element;

import com.alibaba.fastjson.JSONObject;

import app.splicing.EditorContext;
import model.EditorStickerData;
import panel.StickerPanelCallback;

/**
 * A sticker on the editor's sticker layer (PhotoLayer): an image sticker that tells its layer when
 * the user has moved, scaled or turned it.
 */
public class StickerElement extends ImageSticker {

    /** Hears that a sticker was changed by a touch. */
    public interface ChangeListener {
        void notifyChanged();
    }

    public ChangeListener changeListener;

    public StickerElement(EditorContext context, EditorStickerData sticker) {
        super(context, sticker);
    }

    /** Restores a sticker that serialize wrote (its blend mode, place and picture). */
    public static StickerElement fromJson(EditorContext context, JSONObject object) {
        StickerElement element = new StickerElement(context, EditorStickerData.fromJson(object.getJSONObject("EditorSticker")));
        element.setBlendModeIndex(object.getIntValue("ferModeIndex"));
        element.deserialize(object, null);
        return element;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public EditorStickerData getStickerData() {
        return getEditorSticker();
    }

    public void setPanelCallback(StickerPanelCallback callback) {
        setListener(callback);
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        notifyChange();
    }

    @Override
    public void scale(float factorX, float factorY) {
        super.scale(factorX, factorY);
        notifyChange();
    }

    @Override
    public void applyDelta(float degrees) {
        super.applyDelta(degrees);
        notifyChange();
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.notifyChanged();
        }
    }
}
