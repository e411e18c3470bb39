/*
 * Runs a list of image header parsers over one image source and returns the first orientation
 * other than -1, or the first type other than UNKNOWN. Each public overload wraps its source (a
 * descriptor rewinder, an input stream or a byte buffer) in a callback. The shared loops
 * applyParsers and applyTypeParsers call that callback once per parser, in list order. The
 * descriptor is rewound and the stream reset between parsers so each parser starts at the same
 * place. An exception from any parser ends the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {
	private interface ParserCallback {
		int apply(ImageHeaderParser parser) throws IOException;
	}
	private interface TypeCallback {
		ImageHeaderParser.ImageType apply(ImageHeaderParser parser) throws IOException;
	}

	/**
	 * Each parser gets a fresh pooled buffered stream opened over the rewound descriptor. That
	 * stream is closed after the parser returns or throws, and the descriptor is rewound again,
	 * leaving it at its start for the next parser or for the caller.
	 */
	public static int getOrientation(List list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
		return applyParsers(list, new ParserCallback() {
			@Override
			public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
				InputStream inputStream = null;
				int result;
				try {
					inputStream = new RecyclableBufferedInputStream(
							new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					result = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
				} catch (Throwable th) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ignored) {
						}
					}
					// Rewinding on the failure path as well leaves the descriptor at its start
					// before the exception propagates.
					rewinder.rewindAndGet();
					throw th;
				}
				// A failed close is ignored, so an orientation that has already been read is still
				// returned.
				try {
					inputStream.close();
				} catch (IOException ignored) {}
				rewinder.rewindAndGet();
				return result;
			}
		});
	}

	/**
	 * A null stream gives -1 without consulting any parser.
	 */
	public static int getOrientation(List list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
		if (inputStream == null) {
			return -1;
		}
		// A stream without mark support is wrapped in a pooled buffered stream so that reset can
		// return to this point after each parser.
		final InputStream rewindableStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
		// The mark limit is 5242880 bytes (5 MiB). If a parser reads past it before reset, the
		// mark may be lost and reset can throw.
		rewindableStream.mark(5242880);
		return applyParsers(list, new ParserCallback() {
			@Override
			public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
				try {
					return imageHeaderParser.getOrientation(rewindableStream, byteArrayPool);
				} finally {
					// Resetting in finally puts the stream back at the mark even when the parser
					// throws.
					rewindableStream.reset();
				}
			}
		});
	}

	/**
	 * Glide 4.16 reads the orientation of buffered data through this overload too; a null buffer
	 * yields -1.
	 */
	public static int getOrientation(List list, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException {
		return buffer == null ? -1 : applyParsers(list, new ParserCallback() {
			@Override
			public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
				// The same buffer object goes to every parser; nothing here repositions it between
				// parsers.
				return imageHeaderParser.getOrientation(buffer, byteArrayPool);
			}
		});
	}

	/**
	 * Stops at the first result other than -1. If the parsers answer -1 and then 6, the result is
	 * 6 and any third parser is never called. An empty list gives -1. Each element is cast to
	 * ImageHeaderParser, so any other element type throws ClassCastException.
	 */
	private static int applyParsers(List list, ParserCallback parserCallback) throws IOException {
		int parsers = list.size();
		for (int i = 0; i < parsers; i++) {
			int orientation = parserCallback.apply((ImageHeaderParser) list.get(i));
			if (orientation != -1) {
				return orientation;
			}
		}
		return -1;
	}

	/**
	 * Follows the same open, parse, close and rewind sequence as the descriptor overload of
	 * getOrientation, but asks each parser for the image type.
	 */
	public static ImageHeaderParser.ImageType  getType(List list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
		return applyTypeParsers(list, new TypeCallback() {
			@Override
			public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
				InputStream inputStream = null;
				ImageHeaderParser.ImageType result;
				try {
					inputStream = new RecyclableBufferedInputStream(
							new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					result = imageHeaderParser.getType(inputStream);
				} catch (Throwable th) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ignored) {
						}
					}
					rewinder.rewindAndGet();
					throw th;
				}
				try {
					inputStream.close();
				} catch (IOException ignored) {}
				rewinder.rewindAndGet();
				return result;
			}
		});
	}

	/**
	 * A null stream gives UNKNOWN. Otherwise the stream is made markable, marked and reset after
	 * every parser, as in the stream overload of getOrientation.
	 */
	public static ImageHeaderParser.ImageType  getType(List list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
		if (inputStream == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		final InputStream rewindableStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
		rewindableStream.mark(5242880);
		return applyTypeParsers(list, new TypeCallback() {
			@Override
			public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
				try {
					return imageHeaderParser.getType(rewindableStream);
				} finally {
					rewindableStream.reset();
				}
			}
		});
	}

	/**
	 * Takes no ArrayPool. A null buffer gives UNKNOWN; otherwise the same buffer goes to each
	 * parser in turn.
	 */
	public static ImageHeaderParser.ImageType getType(List list, final ByteBuffer buffer) throws IOException {
		return buffer == null ? ImageHeaderParser.ImageType.UNKNOWN : applyTypeParsers(list, new TypeCallback() {
			@Override
			public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
				return imageHeaderParser.getType(buffer);
			}
		});
	}

	/**
	 * Returns the first type other than UNKNOWN in list order. An empty list, or every parser
	 * answering UNKNOWN, gives UNKNOWN.
	 */
	private static ImageHeaderParser.ImageType applyTypeParsers(List list, TypeCallback typeCallback) throws IOException {
		int parsers = list.size();
		for (int i = 0; i < parsers; i++) {
			ImageHeaderParser.ImageType type = typeCallback.apply((ImageHeaderParser) list.get(i));
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}
		return ImageHeaderParser.ImageType.UNKNOWN;
	}
}
