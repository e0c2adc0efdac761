package com.ixtatec.dealornodeal;

import com.ixtatec.game.IOHandler;

import java.io.DataInputStream;

/**
 * A class to manage text and languages
 */
public abstract class TextManager extends Connectivity {

	private int			language;
	private char[][][]	loadedTextSections;
	/**
	 * The names of the languages in LANGS
	 * file. Valid String array element if loadLanguageManifest() has been
	 * called.
	 */
	private char[][]	languageNames;
	/** 2-char language codes */
	private char[]		languageCodes;

	/**
	 * Does nothing before any section has been loaded.
	 */
	public final void unloadTextSection( int section ) {
		if ( loadedTextSections != null )
			loadedTextSections[section] = null;
	}

	// Loads the text section from the language-specific file, or the default file without a manifest
	public final void loadTextSection( int section ) {
		char[][] text;
		if ( languageCodes != null ) {
			// The default language, -1, uses the first code. Code characters xx load
			// "/text_xx.utf8".
			final int i = ( language == -1 ) ? 0 : language;
			text = loadText( "/text_" + new String( languageCodes, i * 2, 2 ) + ".utf8", section );
		}
		else {
			text = loadText( "/text_.utf8", section );
		}

		if ( loadedTextSections == null )
			loadedTextSections = new char[getTextSectionCount()][][];

		loadedTextSections[section] = text;
	}

	public final char[] getText( int textIdAndSection ) {
		// The upper 16 bits select the section, e.g. 0x00030007 reads section 3. That section must
		// be loaded first.
		return getText( textIdAndSection, loadedTextSections[textIdAndSection >>> 16] );
	}

	/**
	 * Gets the index of the current
	 * language, or -1 for the default.
	 */
	public final int getLanguage() {
		return language;
	}

	public final void setLanguage( int languageIndex ) {
		language = languageIndex;
	}

	/**
	 * Failures are ignored. If reading fails before allocation, both arrays stay null and the
	 * default text file is used.
	 */
	public final void loadLanguageManifest() {
		try {
			DataInputStream dis = IOHandler.getResourceAsDataStream( "/langs.utf8" );
			try {
				// The count is in code characters, two per language. Each record is a name, then a
				// code of which only the first two characters are kept.
				short recordsInManifest = dis.readShort();
				languageNames = new char[recordsInManifest / 2][];
				languageCodes = new char[recordsInManifest];

				for ( int i = 0; i < languageNames.length; i++ ) {
					languageNames[i] = dis.readUTF().toCharArray();
					final char[] langCode = dis.readUTF().toCharArray();
					System.arraycopy( langCode, 0, languageCodes, i * 2, 2 );
				}
			}
			finally {
				dis.close();
			}
		}
		catch ( final Exception e ) {
		}
	}

	public final boolean isMultiLanguage() {
		return languageNames != null && languageNames.length > 1;
	}

	public final boolean showMultiLanguageOptions() {
		return isMultiLanguage() && getCommunity() != 2;
	}

	public final char[] getLanguageName( int index ) {
		return languageNames[index];
	}

	public final int getLanguageCount() {
		return languageNames == null ? 1 : languageNames.length;
	}
}
