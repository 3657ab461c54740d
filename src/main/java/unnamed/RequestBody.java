/*
 * Abstract request body with factory methods for strings, ByteStrings, byte ranges and files. Each
 * factory returns an anonymous subclass that captures the content and content type. It reports the
 * length and writes the bytes to a BufferedSink on demand.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class  RequestBody {
    public abstract MediaType contentType();
    public abstract long contentLength() throws IOException;
    public abstract void writeTo(BufferedSink sink) throws IOException;



    public static RequestBody create(MediaType mediaType, String content) {
        Charset charset = Util2.UTF_8;
        // With no media type, the string is encoded as UTF-8 and the body has a null content type.
        if(mediaType != null) {
            charset = mediaType.charset();
            if(charset == null) {
                charset = Util2.UTF_8;
                // A type without a charset gets one added, so "text/plain" becomes "text/plain;
                // charset=utf-8", which matches the UTF-8 encoding used.
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }

        byte[] bytes = content.getBytes(charset);
        return create(mediaType, bytes);
    }

    public static RequestBody create(final MediaType contentType, final ByteString content) {
        return new RequestBody() {
            public MediaType contentType() {
                return contentType;
            }

            public long contentLength() throws IOException {
                return content.size();
            }

            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    public static RequestBody create(final MediaType contentType, final byte[] content, final int offset, final int byteCount) {
        if(content == null) {
            throw new NullPointerException("content == null");
        } else {
            // The range is passed to Util2.checkOffsetAndCount before any body is built.
            Util2.checkOffsetAndCount(content.length, offset, byteCount);
            return new RequestBody() {
                public MediaType contentType() {
                    return contentType;
                }

                public long contentLength() {
                    return byteCount;
                }

                public void writeTo(BufferedSink sink) throws IOException {
                    // The body reads from the caller's array only when it is written, so later
                    // changes to that array show up in the output.
                    sink.write(content, offset, byteCount);
                }
            };
        }
    }

    public static RequestBody create(final MediaType contentType, final File file) {
        if(file == null) {
            throw new NullPointerException("content == null");
        } else {
            return new RequestBody() {
                public MediaType contentType() {
                    return contentType;
                }

                public long contentLength() {
                    // The length is read from the file each time it is asked for, not fixed when
                    // the body is created.
                    return file.length();
                }

                public void writeTo(BufferedSink sink) throws IOException {
                    Source source = null;

                    try {
                        // A new source is opened on each write and closed through
                        // Util2.closeQuietly even if writeAll throws, so the body can be written
                        // again.
                        source = Okio.source(file);
                        sink.writeAll(source);
                    } finally {
                        Util2.closeQuietly(source);
                    }

                }
            };
        }
    }
}
