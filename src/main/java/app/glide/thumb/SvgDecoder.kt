/*
 * A Glide decoder that parses an input stream into an `SVG` and sets its document size to the
 * requested target size. It accepts every stream. Parse errors are rethrown as `IOException`, the
 * exception type `ResourceDecoder.decode` declares.
 */
package app.glide.thumb

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.request.target.Target
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    /**
     * Every stream is accepted, so this decoder is tried on any `InputStream` registered for the
     * `SVG` type.
     */
    override fun handles(source: InputStream, options: Options) = acceptsStream(source, options)

    override fun decode(source: InputStream, width: Int, height: Int, options: Options) =
        decodeSvg(source, width, height, options)

    private fun decodeSvg(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // The document size is set to the requested width and height unless the original size is requested.
            if (width != Target.SIZE_ORIGINAL) svg.documentWidth = width.toFloat()
            if (height != Target.SIZE_ORIGINAL) svg.documentHeight = height.toFloat()
            return SimpleResource(svg)
        } catch (cause: SVGParseException) {
            // `SVGParseException` is wrapped in an `IOException` so that it travels through
            // Glide's normal load-failure path.
            throw IOException("Cannot load SVG from stream", cause)
        }
    }

    private fun acceptsStream(source: InputStream, options: Options) = true
}
