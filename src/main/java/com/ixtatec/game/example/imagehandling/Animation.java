package com.ixtatec.game.example.imagehandling;

/**
 * The model of an animation that belongs to an {@link AnimationBank}.
 */
public class Animation {
    /**
     * The name of the animation.
     */
    private String m_name;
    /**
     * The list of frame-indices.
     */
    public int[] m_frameIndexArray = null;
    /**
     * The number of milliseconds per frame of the animation.
     */
    private int m_inverseFrameRate;
    /**
     * The type of playback the animation is set to undergo.
     */
    private int m_playbackType;

    /** Initialise the animation.  **/
    public Animation(String _name) {
        m_name = _name;
        // Defaults to 100 ms per frame (10 frames a second) until the descriptor file supplies a
        // rate.
        m_inverseFrameRate = 100;
        // Type 0 hands over to the idling animation when the animation ends (see
        // AnimationController.update).
        m_playbackType = 0;
    }


    //FRAME RATE - Methods
    /** Sets the frame rate, in milliseconds for this animation frame.  **/
    public void setInverseFrameRate(int _value) {
        m_inverseFrameRate = _value;
    }

    /** Returns the frame rate for this animation frame.   **/
    public int getInverseFrameRate() {
        return m_inverseFrameRate;
    }


    //MISC - Methods
    /** Returns the name of the animation, so that other classes can check if an animation exists. **/
    public String getName() {
        return m_name;
    }


    //TYPE - Methods
    /**
     * Sets the playback type (loop, etc etc).
     */
    public void setPlaybackType(int _type) {
        m_playbackType = _type;
    }

    /** Returns the type of playback (loop, etc etc) for this animation.  **/
    public int getPlaybackType() {
        return m_playbackType;
    }

}
