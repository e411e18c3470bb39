/*
 * Checks how ImageHeaderParserUtils walks a list of header parsers. It must return the first type
 * or orientation a parser knows, and UNKNOWN or -1 when none matches or the stream is null. Each
 * parser here matches a single byte, and two share byte 2, so list order decides which one wins.
 */
package com.bumptech.glide.load

import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer

class ImageHeaderParserUtilsTest {
    /** Knows one type, by the first byte it reads; reads the stream, so later parsers need a reset. */
    private class FirstByte(private val byte: Int, private val type: ImageType, private val orientation: Int) : ImageHeaderParser {
        override fun getType(stream: InputStream) = if (stream.read() == byte) type else ImageType.UNKNOWN
        override fun getType(buffer: ByteBuffer) = if (buffer.get(0).toInt() == byte) type else ImageType.UNKNOWN
        override fun getOrientation(stream: InputStream, pool: com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) =
            if (stream.read() == byte) orientation else -1
        override fun getOrientation(buffer: ByteBuffer, pool: com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) =
            if (buffer.get(0).toInt() == byte) orientation else -1
    }

    /**
     * Byte 1 gives PNG with 3, and byte 2 gives JPEG with 6 from the second parser, ahead of GIF
     * with 8 in the third.
     */
    private val parsers = listOf(FirstByte(1, ImageType.PNG, 3), FirstByte(2, ImageType.JPEG, 6), FirstByte(2, ImageType.GIF, 8))
    private val pool = LruArrayPool()

    @Test
    fun firstParserThatKnowsTheTypeWins() {
        // JPEG comes back only if the stream is rewound after the PNG parser reads byte 2 and
        // rejects it.
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteArrayInputStream(byteArrayOf(2)), pool))
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteArrayInputStream(byteArrayOf(2)), pool))
        // Buffer parsers use absolute get(0), so the buffer position does not move between them.
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(byteArrayOf(2))))
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(byteArrayOf(2)), pool))
    }

    @Test
    fun noParserOrNoDataGivesUnknown() {
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, ByteArrayInputStream(byteArrayOf(9)), pool))
        // Byte 9 matches no parser, so after all three reject it the orientation falls back to -1.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, ByteArrayInputStream(byteArrayOf(9)), pool))
        // A parser given the null stream would throw, so UNKNOWN here means no parser was called.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null as InputStream?, pool))
    }
}
