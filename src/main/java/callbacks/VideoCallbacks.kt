package callbacks

import video.callback.VideoCallbackProvider
import video.callback.VideoCallbackUtils

/** The app's video-tool callback provider, as the tools' saved-media page asks for it (VideoCallbackUtils). */
fun createProvider(): VideoCallbackProvider? = VideoCallbackUtils.createProvider()
