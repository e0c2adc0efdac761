package com.ixtatec.game.example.imagehandling;

import com.ixtatec.game.IOHandler;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * The class extends the {@link ImageBank} as it inherits the concept of a series of images. The extension of this
 * class adds to this the ability to load in the animation descriptor file as it knows that we are dealing with frames.
 */
public class AnimationBank extends ImageBank {

    //PRIVATE DATA - Variables
    /**
     * The list of animations addressed by this animation bank
     */
    private Animation[] m_animArray;

    /**
     * Create the bank.
     *
     * @param canvasInstance the instance of the canvas of type {@link ImageHandlingInterface}
     */
    public AnimationBank(ImageHandlingInterface canvasInstance) {
        super(canvasInstance);
    }

    //ANIM COUNT - Methods
    /**
     * Returns the total number of animations for this object.
     * @return the number of animations
     */
    public int getNumAnims() {
        return m_animArray.length;
    }

    //BUILD - Methods
    /**
     * Load a series of frames to populate our anim array.
     *
     * @param _framesImageFilename        The image that all of these frames make up.
     * @param _framesDataFilename         The file that stores frame location data.
     * @param _animationDescriptorFilename The file that stores animation data (name and frames).
     * @return If at any time during the loading process something fails, then the whole class fails and returns FALSE.
     */
    public boolean loadAnim(String _framesImageFilename, String _framesDataFilename, String _animationDescriptorFilename) {
        boolean loaded = false;

        try {
            Image image;
            image = IOHandler.createImage(_framesImageFilename);

            // From this point, failure results in return false.
            setImage(image);

            // A null image skips the frame data but still goes on to the descriptor, so the result
            // depends only on the descriptor load.
            if (image != null) {
                loadImageData(_framesDataFilename);
            }

        } catch (Throwable e) {
            // A failure while loading the image or frame data returns false before the descriptor
            // is read.
            return loaded;
        }

        loaded = loadAnim(_animationDescriptorFilename);

        return loaded;
    }


    /**
     * Loads frames without a descriptor and leaves m_animArray as it was. If nothing was loaded
     * before, getAnim returns null and findAnim returns -1.
     */
    public boolean loadAnim(String _framesImageFilename, String _framesDataFilename) {
        boolean loaded = false;

        try {
            loadImageData(_framesDataFilename);

            Image image;
            image = IOHandler.createImage(_framesImageFilename);
            setImage(image);

            loaded = true;
        } catch (Throwable e) {
            return loaded;
        }
        return loaded;
    }

    /**
     * Loads the animation descriptor file.
     *
     * @param _animationDescriptorFilename Name of the .anim file which describes the animations.
     * @return whether things worked or not basically
     */
    private boolean loadAnim(String _animationDescriptorFilename) {
        DataInputStream in;
        try {
            //From this point on, if there's an IO error then the AnimationBank fails completely.

            // -- Prepare to read the file.
            in = IOHandler.getResourceAsDataStream(_animationDescriptorFilename);

            // -- Do the reading.
            try {
                // The count is a signed byte, so at most 127 animations. A larger value reads as
                // negative, the array creation throws, and the load returns false.
                int cTotalAnimations = in.readByte();
                m_animArray = new Animation[cTotalAnimations];
                // Each record holds a UTF name, then rate, playback type and frame count bytes,
                // then one byte per frame index.
                for (int cAnim = 0; cAnim < cTotalAnimations; ++cAnim) {
                    // Create animation.
                    String animationName = in.readUTF();

                    Animation animPtr = new Animation(animationName);

                    // Set miscellaneous values.
                    animPtr.setInverseFrameRate(in.readByte() & 0xff);
                    // Rate and type are unsigned bytes, 0 to 255. For example, 0x96 gives 150 ms
                    // per frame.
                    animPtr.setPlaybackType(in.readByte() & 0xff);

                    // Unsigned bytes limit an animation to 255 frames, each indexing one of the
                    // first 256 images.
                    int cTotalFrames = in.readByte() & 0xff;
                    animPtr.m_frameIndexArray = new int[cTotalFrames];
                    for (int cFrameInAnim = 0; cFrameInAnim < cTotalFrames; ++cFrameInAnim) {
                        int frameIndex = in.readByte() & 0xff;
                        animPtr.m_frameIndexArray[cFrameInAnim] = frameIndex;
                    }
                    m_animArray[cAnim] = animPtr;

                }
            } finally {
                // Closed even when a read throws. A failure partway leaves m_animArray allocated,
                // with null slots after the last complete animation.
                in.close();
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    //ANIMATIONS - Methods
    /**
     * Returns an animation in this animation bank. This integer should have been returned from a call to findAnim().
     *
     * @param _animationIndex the index of the animation
     * @return the animation
     */
    public Animation getAnim(int _animationIndex) {
        if (m_animArray == null) {
            return null;
        }
        // findAnim's -1 lands here and gives null. An index at or past the count throws.
        if (_animationIndex < 0) {
            return null;
        }
        return m_animArray[_animationIndex];
    }


    /**
     * Find out if an animation exists in this bank and return the handle to it if so.
     *
     * @param _name The name of the animation we're looking for.
     * @return The handle to an animation in the array (ie, the array index) cast to an integer or -1 if none are
     *         found.
     */
    public int findAnim(String _name) {
        int cElement;
        int cTotalElements;

        if (m_animArray != null) {
            for (cElement = 0, cTotalElements = getNumAnims(); cElement < cTotalElements; ++cElement) {
                Animation animPtr = m_animArray[cElement];

                // With duplicate names, the first match wins.
                if (animPtr.getName().equals(_name)) {
                    return cElement;
                }
            }
        }

        // No matching animation.
        return -1;
    }

    /**
     * Returns the frame indexes for an animation
     *
     * @param _animationName the animation name
     * @return the array of frames
     */
    public int[] getFrames(String _animationName) {
        // The name must exist in the bank, because findAnim's -1 makes this array access throw.
        return m_animArray[findAnim(_animationName)].m_frameIndexArray;
    }

}
