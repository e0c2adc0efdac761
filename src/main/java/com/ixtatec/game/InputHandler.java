package com.ixtatec.game;

/**
 * Provides input handling methods.
 */
public abstract class InputHandler extends EffectsHandler {

    /**
     * The pointer released the touch screen.
     */
    protected static boolean isPointerReleased = false;

    /**
     * The bits are PRESSED=1, RELEASED=2 and IGNORING=4. IGNORING marks a press that has already
     * appeared in a snapshot.
     */
    private static final byte KS_PRESSED = 1 << 0;
    private static final byte KS_RELEASED = 2;
    private static final byte KS_IGNORING = 1 << 2;

    /**
     * Covers every index getKeyIndex can return, which is at most 48.
     */
    private static final int KEY_COUNT = 50;
    private Object inputLock;
    private byte[] keyStateSnapshot;
    /**
     * Key pressed value.
     */
    private byte[] keyState;
    /**
     * The timestamp of the last key press.
     */
    private long lastKeyPressTime;

    /**
     * Initializes key status.
     */
    public final void initInputHandler() {
        keyState = new byte[KEY_COUNT];
        keyStateSnapshot = new byte[KEY_COUNT];
        inputLock = new Object();
    }

    /**
     * Checks if a key was pressed.
     * With bit 27 set, the live key state is checked and the press is consumed.
     */
    public boolean wasKeyPressed(int key) {
        // key is a key index, not a raw key code. A continuous query first checks the snapshot.
        // Only if that fails is the live state read, and a hit there sets RELEASED so the next
        // updateKeyStates clears the key.
        boolean continuous = (key & (1 << 27)) != 0;
        key &= ~(1 << 27);

        final byte[] states = continuous ? keyState : keyStateSnapshot;
        boolean keyPressed = false;

        if (continuous && wasKeyPressed(key)) {
            keyPressed = true;
        } else {
            // A held key counts only until IGNORING is set, so it reports once per press.
            keyPressed = ((states[key] & KS_PRESSED) != 0)
                    && ((states[key] & KS_IGNORING) == 0);

            if (continuous && keyPressed) {
                synchronized (inputLock) {
                    keyState[key] |= KS_RELEASED;
                }
            }
        }

        return keyPressed;
    }

    private final int getKeyIndex(int keyCode) {
        int index = -1;

        // Key codes 29..54 map to indices 23..48.
        if (keyCode >= 29 && keyCode <= 54) {
            index = keyCode - 29 + 23;
        } else {
            // Any other code gives -1, and processEvent drops it.
            switch (keyCode) {
                case -11:
                    index = 20;
                    break;

                case -8:
                    index = 19;
                    break;

                case -7:
                    index = 22;
                    break;

                case -6:
                    index = 21;
                    break;

                case -5:
                    index = 14;
                    break;

                case -4:
                    index = 18;
                    break;

                case -3:
                    index = 17;
                    break;

                case -2:
                    index = 16;
                    break;

                case -1:
                    index = 15;
                    break;
            }
        }

        return index;
    }

    /**
     * Triggered when a key is pressed.
     */
    @Override
    public final void keyPressed(int keyCode) {
        lastKeyPressTime = System.currentTimeMillis();
        processEvent(keyCode, EVENT_KEY_PRESSED);
    }

    /**
     * Triggered when a key is released.
     */
    @Override
    public final void keyReleased(int keyCode) {
        processEvent(keyCode, EVENT_KEY_RELEASED);
    }
    private static final int EVENT_KEY_PRESSED = 1;
    private static final int EVENT_KEY_RELEASED = 2;

    private void processEvent(final int keyCode, final int eventType) {

        final int keyIndex = getKeyIndex(keyCode);

        synchronized (inputLock) {
            if (keyIndex != -1) {
                if (eventType == EVENT_KEY_PRESSED) {
                    // A press overwrites the whole state, clearing RELEASED and IGNORING, so a
                    // repeated press counts as new. A release is recorded only for a key that has
                    // a press.
                    keyState[keyIndex] = (byte) eventType;
                } else if (keyState[keyIndex] != 0) {
                    keyState[keyIndex] |= eventType;
                }
            }

        }
    }

    /**
     * Marks all active keys as released.
     */
    @Override
    public final void keyInterrupt() {
        synchronized (inputLock) {
            for (int i = 0; i < KEY_COUNT; i++) {

                // Keys held across a pause are marked released so the next updateKeyStates clears
                // them.
                if (keyState[i] != 0) {
                    keyState[i] |= KS_RELEASED;
                }
            }
        }
    }

    /**
     * Updates the state of the already read key values.
     */
    public final void updateKeyStates() {
        synchronized (inputLock) {

            // Backup key states.
            System.arraycopy(keyState, 0, keyStateSnapshot, 0, KEY_COUNT);

            for (int i = 0; i < KEY_COUNT; i++) {
                if (keyState[i] == (KS_PRESSED | KS_RELEASED | KS_IGNORING)
                        || keyState[i] == (KS_PRESSED | KS_RELEASED)) {
                    // Released keys are cleared.
                    keyState[i] = 0;
                } else if (keyState[i] != 0) {
                    // Held keys are marked as already reported.
                    keyState[i] |= KS_IGNORING;
                }
            }
        }
    }
}
