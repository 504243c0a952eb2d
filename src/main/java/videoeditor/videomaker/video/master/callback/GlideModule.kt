/*
 * Declares the app's Glide module, inheriting all its behaviour from the shared base class.
 */
package videoeditor.videomaker.video.master.callback

import glide.GlideModuleBase

class GlideModule: GlideModuleBase()
