/*
 * Keeps BaseGlideModule's registrations through the super call, then appends a
 * StickerDrawableLoaderFactory loader so Glide can turn a StickerItem2 model into a Drawable.
 * Appended loaders rank after any already registered for those types.
 */
package videoeditor.videomaker.video.master.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import glidemodule.BaseGlideModule;
import loader.StickerDrawableLoaderFactory;
import model.StickerItem2;

public class AppGlideModule extends BaseGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.append(
                StickerItem2.class,
                Drawable.class,
                new StickerDrawableLoaderFactory(context)
        );
    }
}
