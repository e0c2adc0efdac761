package com.ixtatec.game;

import quametro.android.util.AndroidResourceLoader;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class is responsible for loading assets.	
 */
public final class IOHandler
{

    /**
     * Reads a stream fully to memory.
     * 1k block buffers are used to minimize the use of an oversized buffer.
     */
    public static byte[] readFullyStream(final InputStream stream) throws Exception {
        // Full 1 KB blocks go into the vector, and the partial last block stays in block. For
        // example, 2500 bytes gives two stored blocks and a count of 452, so the result holds
        // 2*1024+452 bytes.
        final int bufferSize = 1024;
            final Vector v = new Vector();
            byte[] block = new byte[bufferSize];
            int count = 0;
            int readCount = 0;

            // The loop ends when read returns 0 or -1. A fresh block starts exactly when the
            // current one fills.
            do {
                count += readCount;
                if (count == bufferSize) {
                    v.addElement(block);
                    block = new byte[bufferSize];
                    count = 0;
                }
            } while ((readCount = stream.read(block, count, (bufferSize - count))) > 0);

            // set the final array size
            final byte buffer[] = new byte[v.size() * bufferSize + count];

            // copy the blocks to the result buffer
            final int size = v.size();
            for (int j = 0; j < size; j++) {
                final byte[] aBlock = (byte[]) v.elementAt(j);
                System.arraycopy(aBlock, 0, buffer, j * bufferSize, bufferSize);
            }
            // copy the leftovers
            if (count > 0) {
                System.arraycopy(block, 0, buffer, size * bufferSize, count);
            }

            return buffer;
    }

    /**
     * Gets a resource as a byte array.
     */
    public static byte[] getResourceAsByteArray(final String resource) {
        // Returns null on a missing resource or any read error.
        byte[] byteArray = null;
        try {
            InputStream classStream = getResourceAsDataStream(resource);
            try {
                byteArray = readFullyStream(classStream);
            } finally {
                classStream.close();
            }
        } catch (Exception e) {
        }

        return byteArray;
    }

    /**
     * Create an image.
     */
    public static Image createImage(String resource) {
        Image image = null;
        try {
            // Returns null instead of throwing when the image cannot be created.
            image = Image.createImage(resource);
        } catch (Exception e) {
        }
        return image;
    }
    
    /**
     * Gets a resource as a data input stream.
     */
    public static final DataInputStream getResourceAsDataStream(final String resource) {
        InputStream classStream = AndroidResourceLoader.getAndroidResourceAsStream(resource.getClass(), resource);
        return new DataInputStream(classStream);
    }


}
