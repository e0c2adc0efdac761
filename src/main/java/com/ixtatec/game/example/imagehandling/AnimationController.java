package com.ixtatec.game.example.imagehandling;

import javax.microedition.lcdui.Graphics;

/**
 * This class controls the animation of a given resource. It controls the management of
 * queuing up animations and controlling the start and finish of one animation.
 * None of the Set methods, which could change the state of the class, will call repaint(); that is left
 * to the user of this class. The controller stores only frame and state data about the anim, so the caller
 * supplies the coordinates at which to paint it.
 **/
public class AnimationController {


    //PRIVATE DATA - Variables
    /**
     * The number of milliseconds per frame.
     */
    private int m_inverseFrameRate;

    /**
     * The anim object that I am pointing at.
     */
    private AnimationBank m_bank;

    /**
     * The index to the animation I am currently looping.
     */
    private int m_currentAnim;

    /**
     * The current frame we're on inside the animation (if there is an animation).
     */
    private int m_currentAnimFrame;

    /**
     * The animation that replaces a finished animation of playback type 0. Defaults to -1 (no animation).
     */
    private int m_idlingAnim;

    /**
     * The animation to change to once the currently running animation ends.
     * If this is -1 then there is no next animation queued.
     * If this is set equal to m_currentAnim then it will act like the animation was reset when it finishes. */
    private int m_queuedAnim;

    /**
     * The x and y position of the animation on screen.
     */
    private int m_positionX, m_positionY;

    /**
     * The system time in milliseconds that the next animation-frame update should be done at.
     */
    private long m_nextUpdateTime;

    /**
    * Populate an AnimationController with data.
    * @param _bank The images that the animation is animating.
      **/
    public AnimationController(AnimationBank _bank) {
        // m_inverseFrameRate stays 0 here, so update does not advance until doAnim or setAnimFPS
        // sets a rate.
        m_bank = _bank;
        m_currentAnim = -1;
        m_currentAnimFrame = -1;
        m_idlingAnim = -1;
        m_queuedAnim = -1;
        m_positionX = 0;
        m_positionY = 0;
        m_nextUpdateTime = -1;
    }

    //BANK - Methods
    /**
    * Return the animation bank we are using.
    * @return the bank
    **/
    public AnimationBank getAnimationBank() {
        return m_bank;
    }

    //ANIMATION - Methods
    /**
    * Updates the AnimationController's current animation. Advances one frame once enough system time has
    * passed since the last advance, and handles the end of the animation according to its playback type
    * or a queued animation.
    * @param noPause the system pause flag
    * @return true if the current animation is done
    **/
    public boolean update(boolean noPause) {
        boolean ended = false;

        int playbackType;
        // Does nothing if there's no animation.
        if (m_currentAnim < 0) {
            return ended;
        }

        // Continuous animations (playback type 4) are not advanced.
        Animation currentAnim = m_bank.getAnim(m_currentAnim);
        playbackType = currentAnim.getPlaybackType();
        // Type 4 never advances and stays on its current frame.
        if (playbackType == 4) {
            return ended;
        }

        // BEGIN TIME CHECK.

        long gameTime = System.currentTimeMillis();
        // A rate below 1, for example after setAnimFPS(0), freezes the animation on its current
        // frame.
        if (gameTime < m_nextUpdateTime || m_inverseFrameRate < 1) {
            return ended;
        }

        // Only advance when a frame time is set.
        m_nextUpdateTime = gameTime + m_inverseFrameRate;

        // END TIME CHECK.

        int numFrames = currentAnim.m_frameIndexArray.length;
        // Increment the animation.
        m_currentAnimFrame++;
        // The frame starts at -1 after doAnim or resetAnim, so the first advance shows frame 0.
        // With 3 frames it goes -1, 0, 1, 2, and reaching 3 triggers the end handling.
        boolean endOfAnimation = (m_currentAnimFrame >= numFrames);

        // Handle the end of the animation.
        if (endOfAnimation) {
            // A queued animation takes precedence over the playback type. The switch keeps the
            // current frame rate and does not report ended.
            if (m_queuedAnim != -1) {
                // Switch to the queued animation.
                m_currentAnim = m_queuedAnim;
                m_currentAnimFrame = 0;
                m_queuedAnim = -1;
            } else {
                // With no idling animation (-1), this clears the current animation, so later
                // updates and paints do nothing.
                if (playbackType == 0) {
                    // Go to idling.
                    m_currentAnim = m_idlingAnim;
                    m_currentAnimFrame = 0;
                    ended = true;
                } else if (playbackType == 1) {
                    // Type 1 loops back to the first frame.
                    m_currentAnimFrame = 0;
                } else if (playbackType == 2) {
                    // Type 2 holds the last frame and reports ended on every later tick.
                    m_currentAnimFrame--;
                    ended = true;
                }
            }
        }
        return ended;
    }

    /**
     * Return the current running animation, or null if there is none.
     * @return the current animation
     **/
    public Animation getCurrentAnim() {
        if (m_currentAnim < 0) {
            return null;
        }
        return m_bank.getAnim(m_currentAnim);
    }

    //DRAW - Methods
    /**
     * Paint at the current position within the canvas.
     * @param _g the graphics context
     **/
    public void paint(Graphics _g) {
        paint(_g, m_positionX, m_positionY);
    }

    /**
     * Paint at a given position within the canvas.
     * @param _g the graphics context
     * @param _xpos the X position
     * @param _ypos the Y position
     **/
    public void paint(Graphics _g, int _xpos, int _ypos) {
        if (m_currentAnim >= 0) {
            // Painting before the first update pins frame 0, so that update then moves on to frame
            // 1.
            if (m_currentAnimFrame < 0) {
                m_currentAnimFrame = 0;
            }
            int indexIntoImageBank = getCurrentImageBankIndex();
            // A negative bank index is skipped rather than drawn.
            if (indexIntoImageBank >= 0) {
                m_bank.paint(_g, indexIntoImageBank, _xpos, _ypos, false);
            }
        }
    }

    /**
     * Return the index of the image in m_bank that we are currently displaying, taken from the frame
     * list of the current animation. A negative current frame is treated as frame zero. This is intended
     * for use by the paint method, but may be called by the user for exact control over what is rendered.
     *
     * @return the image bank index
     **/
    public int getCurrentImageBankIndex() {
        // Requires a current animation, because getCurrentAnim returns null without one.
        int i = (m_currentAnimFrame < 0 ? 0 : m_currentAnimFrame);
        Animation current = getCurrentAnim();
        return current.m_frameIndexArray[i];
    }

    //CHANGE_ANIMATION - Methods
    /**
     * Change animation according to name. If _name is not found, then the current
     * animation is maintained. A null name clears the current animation.
     * @param _name the name of the animation
     * @return whether the animation is found or not
     **/
    public boolean doAnim(String _name) {
        // A null name clears the current animation and still counts as success.
        if (_name == null) {
            m_currentAnim = -1;
            return true;
        }
        int newIndex = m_bank.findAnim(_name);
        // An unknown name gives -1, so doAnim(int) returns false and the current animation keeps
        // running.
        return doAnim(newIndex);
    }

    /**
     * Change animation according to name, stretching its frames to the given screen width.
     * @param _name the name of the animation
     * @param screenWidth the screen width  
     * @return whether the animation is found or not
     **/
    public boolean doAnim(String _name, int screenWidth) {
        // With a positive width, getFrames requires _name to exist in the bank. The width is
        // stored even when it is 0 or less.
        if (screenWidth > 0) {
            m_bank.setFramesToStretch(m_bank.getFrames(_name));
        }
        m_bank.setScreenWidth(screenWidth);
        return doAnim(_name);
    }

    /**
     * Change animation to _handle, where _handle is the integer returned from a call to findAnim() that had the animation
     * set to that index.
     * If _handle is negative, then the call will fail and the currently running animation will keep running.
     * @param _handle the handle
     * @return whether the animation is run or not
     **/
    public boolean doAnim(int _handle) {
        // If a bad handle is passed, then do nothing.
        if (_handle < 0) {
            return false;
        }

        // If the new animation is already the current animation...
        if (_handle == m_currentAnim) {
            return true;
        }
        m_currentAnim = _handle;
        m_currentAnimFrame = -1; // So that the next time we have to paint ourselves we get the zeroth frame.
        m_queuedAnim = -1;
        // -1 is below any clock value, so the next update advances at once.
        m_nextUpdateTime = -1;   // So that the next update we get frame zero.

        Animation anim = getCurrentAnim();
        // Load the animations sped framerate, if we are not using a default FPS value.
        if (anim != null && !isDefaultFPS) {
            m_inverseFrameRate = anim.getInverseFrameRate();
        }
        return true;
    }


    /**
     * Reset the animation to its start.
     **/
    public void resetAnim() {
        Animation anim = getCurrentAnim();
        // Load the animations sped framerate, if we are not using a default FPS value.
        if (anim != null && !isDefaultFPS) {
            m_inverseFrameRate = anim.getInverseFrameRate();
        }
        m_currentAnimFrame = -1;
        m_queuedAnim = -1;
        m_nextUpdateTime = -1;
    }

    //MISC_INFORMATION - Methods
    /**
     * Returns the number of frames remaining in this animation. If, somehow, we have
     * no current animation, then ZERO will always be returned.
     **/
    public int getNumFramesRemaining() {
        if (m_currentAnim < 0) {
            return 0;
        }
        int numFrames = m_bank.getAnim(m_currentAnim).m_frameIndexArray.length;
        // For example, 5 frames at frame 2 leaves 2. A fresh animation at -1 reports all 5, and a
        // type 2 animation held on its last frame reports 0.
        return numFrames - m_currentAnimFrame - 1;
    }

    /**
     * Returns whether or not there are no more frames to render for this animation.
     **/
    public boolean hasAnimFinished() {
        return (getNumFramesRemaining() == 0);
    }


    /**
     * Set the actual frame that's currently showing on-screen, in the scope of the current animation.
     **/
    public void setCurrentFrame(int frame) {
        if (m_currentAnim != -1) {
            int numFrames = m_bank.getAnim(m_currentAnim).m_frameIndexArray.length;
            if (frame < 0) {
                frame = 0;
            }
            // The upper clamp is the last frame, so paint has a frame to draw and the next update
            // runs the end handling.
            m_currentAnimFrame = (frame >= numFrames ? numFrames - 1 : frame);
        }
    }

    /**
     * Return the actual frame that's currently showing on-screen, in the scope of the current animation.
     **/
    public int getCurrentFrame() {
        return m_currentAnimFrame;
    }

    /** set the frames per second */
    public void setAnimFPS(int fps){
        if (fps < 1) {
            m_inverseFrameRate = 0;
        } else {
            // Integer division: 15 fps gives 66 ms. Anything above 1000 fps gives 0, which stops
            // update from advancing.
            m_inverseFrameRate = 1000 / fps;
        }


    }

    private boolean isDefaultFPS = false;

    /** sets the default FPS  - useful if you want to override animation FPS speeds*/
    public void setDefaultFPS(int _fps){
        // Once set, this stays set, so doAnim and resetAnim no longer take each animation's own
        // rate.
        isDefaultFPS = true;
        setAnimFPS(_fps);
    }
}
