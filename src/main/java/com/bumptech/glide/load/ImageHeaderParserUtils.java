/*
 * Asks an ordered list of image header parsers for an image's orientation or type, reading from a
 * ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each public method wraps its
 * source in a small reader object (an OrientationReader or a TypeReader). It then hands that
 * reader to a shared loop, d for orientation and h for type, which tries the parsers in list order
 * and stops at the first definite answer. The stream and buffer readers reset or rewind their
 * source after every attempt, even one that throws, so each parser starts reading from the same
 * position. The descriptor readers instead open a new stream per parser and call parcel.a() after
 * each one.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BufferPool;

import stream.PooledInputStream;

import util.ByteBuffers;

public abstract class ImageHeaderParserUtils
{
    /**
     * Adapts one source to a single parser call; h calls it once per parser and treats UNKNOWN as
     * no answer.
     */
    private static interface TypeReader
    {
        public abstract ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Same role for orientation; d treats -1 as no answer.
     */
    private static interface OrientationReader
    {
        public abstract int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Gets the orientation from a file descriptor. Each parser gets its own stream, so no mark or
     * reset is needed between parsers.
     */
    public static int a(List list, final ParcelFileDescriptorRewinder parcel, final BufferPool pool) throws IOException{
        return d(list, new OrientationReader()
        {

            public int a(ImageHeaderParser imageheaderparser) throws IOException{
                PooledInputStream stream = null;
                int i;
                try{
                    // The FileInputStream is opened on the descriptor from parcel.a() and wrapped
                    // in a PooledInputStream that uses pool.
                    stream = new PooledInputStream(new FileInputStream(parcel.a().getFileDescriptor()), pool);
                    i = imageheaderparser.c(stream, pool);
                }
                catch(Throwable throwable)
                {
                    // stream is still null if opening failed, so only a stream that was created is
                    // released; parcel.a() is still called and the original throwable rethrown.
                    if(stream != null)
                        stream.release();
                    parcel.a();
                    throw throwable;
                }
                // The success path does the same cleanup as the catch block, in the same order:
                // release the stream, then call parcel.a().
                stream.release();
                parcel.a();
                return i;
            }

        });
    }

    /**
     * A null stream returns -1 at once, without asking any parser.
     */
    public static int b(List list, InputStream is, final BufferPool pool) throws IOException{
        if(is == null)
            return -1;
        // A stream that cannot mark is wrapped in a PooledInputStream, and mark and reset are then
        // called on the wrapper rather than on the caller's stream.
        if(!is.markSupported())
        {
            is = new PooledInputStream(is, pool);
        }
        // Marks the start with a read limit of 0x500000 bytes (5 MiB); each reader's reset returns
        // to this mark.
        is.mark(0x500000);
        // Copied into a final local because is has just been reassigned, and the anonymous class
        // below can capture only effectively final variables.
        final InputStream wrapped = is;
        return d(list, new OrientationReader()
        {

            public int a(ImageHeaderParser imageheaderparser) throws IOException{
                int i;
                try
                {
                    i = imageheaderparser.c(wrapped, pool);
                }
                finally
                {
                    // Reset runs in finally, so even a parser that throws leaves the stream at the
                    // mark; the exception still propagates and ends the loop in d.
                    wrapped.reset();
                }
                return i;
            }

        });
    }

    /**
     * A null buffer returns -1 without consulting any parser.
     */
    public static int c(List list, final ByteBuffer buffer, final BufferPool pool) throws IOException{
        if(buffer == null)
            return -1;
        return d(list, new OrientationReader()
        {

            public int a(ImageHeaderParser imageheaderparser) throws IOException{
                try{
                    int i = imageheaderparser.b(buffer, pool);
                    return i;
                }
                finally{
                    // ByteBuffers.rewind runs in finally, so it happens whether b returned or
                    // threw, and before the next parser reads the same buffer.
                    ByteBuffers.rewind(buffer);
                }
            }

        });
    }

    /**
     * Walks the parsers by index and returns the first result that is not -1. For example, with
     * results -1, 6 and 3 it returns 6 and never calls the third parser. An empty list, or all
     * results -1, gives -1, and an IOException from a reader ends the walk.
     */
    private static int d(List list, ImageHeaderParserUtils.OrientationReader orientationparser) throws IOException
    {
        int i = 0;
        for(int j = list.size(); i < j; i++)
        {
            int k = orientationparser.a((ImageHeaderParser)list.get(i));
            if(k != -1)
                return k;
        }

        return -1;
    }

    /**
     * Type counterpart of a: it opens and cleans up a stream per parser in the same way, but calls
     * d(stream) on the parser, without the pool.
     */
    public static ImageHeaderParser.ImageType e(List list, final ParcelFileDescriptorRewinder parcel, final BufferPool pool) throws IOException{
        return h(list, new TypeReader()
        {

            public ImageHeaderParser.ImageType a(ImageHeaderParser imageheaderparser) throws IOException{
                PooledInputStream stream = null;
                ImageHeaderParser.ImageType imagetype;
                try{
                    stream = new PooledInputStream(new FileInputStream(parcel.a().getFileDescriptor()), pool);
                    imagetype = imageheaderparser.d(stream);
                }
                catch(Throwable throwable)
                {
                    if(stream != null)
                        stream.release();
                    parcel.a();
                    throw throwable;
                }
                stream.release();
                parcel.a();
                return imagetype;
            }

        });
    }

    /**
     * A null stream maps to UNKNOWN; otherwise it uses the same mark-and-reset handling as b.
     */
    public static ImageHeaderParser.ImageType f(List list, InputStream is, final BufferPool pool) throws IOException{
        if(is == null)
            return ImageHeaderParser.ImageType.UNKNOWN;
        if(!is.markSupported())
        {
            is = new PooledInputStream(is, pool);
        }
        is.mark(0x500000);
        final InputStream wrapped = is;
        return h(list, new TypeReader()
        {

            public ImageHeaderParser.ImageType a(ImageHeaderParser imageheaderparser) throws IOException
            {
                ImageHeaderParser.ImageType imagetype;
                try
                {
                    imagetype = imageheaderparser.d(wrapped);
                }
                finally
                {
                    wrapped.reset();
                }
                return imagetype;
            }

        });
    }

    /**
     * Unlike c, it takes no pool; a null buffer maps to UNKNOWN.
     */
    public static ImageHeaderParser.ImageType g(List list, final ByteBuffer buffer) throws IOException{
        if(buffer == null)
            return ImageHeaderParser.ImageType.UNKNOWN;
        return h(list, new TypeReader()
        {

            public ImageHeaderParser.ImageType a(ImageHeaderParser imageheaderparser) throws IOException{
                try{
                    ImageHeaderParser.ImageType imagetype = imageheaderparser.a(buffer);
                    return imagetype;
                }
                finally{
                    ByteBuffers.rewind(buffer);
                }
            }

        });
    }

    /**
     * Same first-answer loop as d, with UNKNOWN as the no-answer value; an empty list returns
     * UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List list, ImageHeaderParserUtils.TypeReader itypeparser) throws IOException
    {
        int i = 0;
        for(int j = list.size(); i < j; i++)
        {
            ImageHeaderParser.ImageType imagetype = itypeparser.a((ImageHeaderParser)list.get(i));
            if(imagetype != ImageHeaderParser.ImageType.UNKNOWN)
                return imagetype;
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
