package com.ixtatec.game.menu;

import com.ixtatec.game.example.SoftkeyHandler;

/**
 * Text entry for key-entry (type 4) and number-entry (type 8) menu pages. Letters come from the
 * key indices 23..48 (keys A..Z), CLEAR or BACK deletes the last character, and the cursor blinks.
 * Every change of the text or of the cursor is reported through keyEntryTextChanged.
 */
public abstract class TextEntry extends SoftkeyHandler
{
	/** First key index of the letter keys A..Z. */
	private static final int TEXT_ENTRY_FIRST_LETTER_KEY = 23;
	private static final int TEXT_ENTRY_LETTER_COUNT = 26;
	/** Time in ms between two cursor blinks. */
	private static final int TEXT_ENTRY_CURSOR_BLINK_TIME = 450;

	private boolean textEntryEnabled;
	private char[] textEntryText = new char[0];
	private int textEntryMaximumLength;
	private boolean textEntryCursorVisible;
	private int textEntryBlinkTime;

	/** Switches text entry on with an empty text. */
	public final void enableTextEntryFunctionality()
	{
		textEntryEnabled = true;
		textEntryText = new char[0];
	}

	public final void setMaximumTextLength( int maximumLength )
	{
		textEntryMaximumLength = maximumLength;
	}

	/** The text entered so far, never null. */
	public final char[] getTextEntryText()
	{
		return textEntryText;
	}

	/** True while more characters are accepted. */
	public final boolean isTextEntryInputReady()
	{
		return textEntryEnabled && textEntryText.length < textEntryMaximumLength;
	}

	public final boolean isCursorVisible()
	{
		return textEntryCursorVisible;
	}

	/** Called each menu frame on a key-entry page: letters are typed, up and down are passed on. */
	public final void updateKeyEntry( int step )
	{
		if ( !textEntryEnabled )
			return;

		for ( int i = 0; i < TEXT_ENTRY_LETTER_COUNT; i++ )
		{
			if ( wasKeyPressed( TEXT_ENTRY_FIRST_LETTER_KEY + i ) && isTextEntryInputReady() )
				setTextEntryText( textEntryText.length, (char) ( 'A' + i ) );
		}
		updateTextEntry( step );
	}

	/** Called each menu frame on a number-entry page: up and down step the last digit. */
	public final void updateNumberEntry( int step )
	{
		if ( !textEntryEnabled )
			return;

		int last = textEntryText.length - 1;
		if ( wasKeyPressed( VIRTUAL_KEY_UP_OR_NUM2 ) || wasKeyPressed( VIRTUAL_KEY_DOWN_OR_NUM8 ) )
		{
			int digit = last < 0 ? 0 : textEntryText[last] - '0';
			digit = ( digit + ( wasKeyPressed( VIRTUAL_KEY_UP_OR_NUM2 ) ? 1 : 9 ) ) % 10;
			setTextEntryText( Math.max( last, 0 ), (char) ( '0' + digit ) );
		}
		updateTextEntry( step );
	}

	/** Deleting and blinking, shared by both kinds of entry. */
	private void updateTextEntry( int step )
	{
		if ( wasKeyPressed( VIRTUAL_KEY_CLEAR_OR_BACK ) && textEntryText.length > 0 )
			setTextEntryText( textEntryText.length - 1, (char) 0 );
		if ( wasKeyPressed( VIRTUAL_KEY_UP_OR_NUM2 ) )
			keyEntryTextUpPressed();
		if ( wasKeyPressed( VIRTUAL_KEY_DOWN_OR_NUM8 ) )
			keyEntryTextDownPressed();

		textEntryBlinkTime += step;
		if ( textEntryBlinkTime >= TEXT_ENTRY_CURSOR_BLINK_TIME )
		{
			textEntryBlinkTime = 0;
			textEntryCursorVisible = !textEntryCursorVisible;
			keyEntryTextChanged();
		}
	}

	/** Puts c at position, which ends the text there; 0 cuts the text at position instead. */
	private void setTextEntryText( int position, char c )
	{
		char[] text = new char[c == 0 ? position : position + 1];
		System.arraycopy( textEntryText, 0, text, 0, Math.min( position, textEntryText.length ) );
		if ( c != 0 )
			text[position] = c;
		textEntryText = text;
		keyEntryTextChanged();
	}

	public abstract void keyEntryTextChanged();

	public abstract void keyEntryTextUpPressed();

	public abstract void keyEntryTextDownPressed();
}
