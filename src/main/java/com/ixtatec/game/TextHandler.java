/*
 * Loads sectioned text tables from a resource and prepares strings for display by filling in
 * numbered tokens and wrapping them to a pixel width. loadText reads the section table into
 * sectionBaseOffset and returns the strings of one section. getText maps a packed section-and-id
 * value into that returned array using the same table, so loadText must run first, and the table
 * reflects the last file loaded. formatString measures widths through the font it is given.
 */
package com.ixtatec.game;

import com.ixtatec.game.interfaces.FontInterface;

import java.io.DataInputStream;
import java.util.Vector;

public abstract class TextHandler
  extends ScreenSizeHandler
{
  /**
   * Cumulative start index of each section: entry 0 stays 0 and the last entry is the total string
   * count, so the array has one more slot than there are sections.
   */
  private int[] sectionBaseOffset;
  
  /**
   * The high 16 bits pick the section and the low 16 bits the id, which is made relative to that
   * section's start. With offsets {0, 3, 8}, the value (1 << 16) | 5 gives index 2. A negative
   * value or an index outside text gives null.
   */
  public final char[] getText(int textIdAndSection, char[][] text)
  {
    char[] textItem = null;
    if (textIdAndSection >= 0)
    {
      int textId = textIdAndSection & 0xFFFF;
      int section = textIdAndSection >>> 16;
      int sectionIndex = textId - this.sectionBaseOffset[section];
      if ((sectionIndex >= 0) && (sectionIndex < text.length)) {
        textItem = text[sectionIndex];
      }
    }
    return textItem;
  }
  
  public final int getTextSectionCount()
  {
    if (this.sectionBaseOffset == null) {
      return 0;
    }
    return this.sectionBaseOffset.length - 1;
  }
  
  /**
   * The resource holds an unsigned byte section count, a short string count for each section, then
   * every string as modified UTF-8 in section order. Any exception is swallowed: the result is
   * null if it came before the array was made, otherwise unread slots stay null.
   */
  public final char[][] loadText(String file, int section)
  {
    char[][] text = null;
    try
    {
      DataInputStream dis = IOHandler.getResourceAsDataStream(file);
      try
      {
        int sectionCount = dis.readUnsignedByte();
        this.sectionBaseOffset = new int[sectionCount + 1];
        int sectionEnd = 0;
        for (int i = 0; i < sectionCount; i++)
        {
          // For example, counts 3 and 5 give offsets {0, 3, 8}, so section 1 reads 8 strings and
          // keeps the last 5.
          sectionEnd += dis.readShort();
          this.sectionBaseOffset[(i + 1)] = sectionEnd;
        }
        int startIndex = this.sectionBaseOffset[section];
        int endIndex = this.sectionBaseOffset[(section + 1)];
        text = new char[endIndex - startIndex][];
        int readIndex = 0;
        int storeIndex = 0;
        // lines before the requested section are read and skipped
        while (readIndex < endIndex)
        {
          String line = dis.readUTF();
          if (line == null) {
            break;
          }
          if (readIndex >= startIndex)
          {
            text[storeIndex] = line.toCharArray();
            storeIndex++;
          }
          readIndex++;
        }
      }
      finally
      {
        dis.close();
      }
    }
    catch (Exception e) {}
    return text;
  }
  
  /**
   * Returns the lines after token filling and wrapping; an empty text yields one empty line.
   */
  public char[][] formatString(FontInterface font, char[] text, int pixelsMaxWidth, char[][] tokens)
  {
    // replace "$n" placeholders by the matching token
    if ((tokens != null) && (tokens.length > 0))
    {
      int textLength = text.length;
      boolean escaped = false;
      StringBuffer buff = new StringBuffer();
      int tokenIndex = 0;
      for (int i = 0; i < textLength; i++)
      {
        char c = text[i];
        if (c == '$')
        {
          escaped = true;
        }
        else if (escaped && (c >= '0') && (c <= '9') && (c - '0' < tokens.length))
        {
          // The copied part ends before the '$', so "Hi $0!" with token "Bob" becomes "Hi Bob!". A
          // '$' without a valid digit after it stays in the output.
          int textPartLength = i - 1 - tokenIndex;
          if (text.length != 0) {
            buff.append(text, tokenIndex, textPartLength);
          }
          char[] token = tokens[(c - '0')];
          if (token.length != 0) {
            buff.append(token, 0, token.length);
          }
          tokenIndex = i + 1;
          escaped = false;
        }
        else
        {
          // Only the character right after '$' can name a token.
          escaped = false;
        }
      }
      int textPartLength = textLength - tokenIndex;
      if (text.length != 0) {
        buff.append(text, tokenIndex, textPartLength);
      }
      char[] newText = new char[buff.length()];
      if (buff.length() != 0) {
        buff.getChars(0, buff.length(), newText, 0);
      }
      text = newText;
    }
    int textLength = text.length;
    Vector lines = new Vector(10);
    if (text.length == 0)
    {
      lines.addElement(text);
    }
    else
    {
      StringBuffer buff = new StringBuffer();
      int lineOffset = 0;
      int textWordOffset = 0;
      int buffWordOffset = 0;
      for (int i = 0; i < textLength; i++)
      {
        char c = text[i];
        boolean forceBreak = false;
        // Newline, soft break and soft hyphen characters never go into a line but stay in text,
        // where the word-break search finds them.
        if ((c != '\n') && (c != '\u0082') && (c != '\u200b') && (c != '\u00ad')) {
          buff.append(c);
        }
        // A space, a newline or the last character ends a word, and the candidate line is measured
        // without its trailing space.
        if ((c == ' ') || (i == textLength - 1) || (c == '\n'))
        {
          int bufferLength = buff.length();
          if (c == ' ') {
            bufferLength--;
          }
          char[] line = new char[bufferLength];
          if (bufferLength != 0) {
            buff.getChars(0, bufferLength, line, 0);
          }
          if (font.charsWidth(line, 0, bufferLength) > pixelsMaxWidth)
          {
            if (textWordOffset == 0)
            {
              // a single word is too wide: break it at a soft break or soft hyphen
              boolean breakMade = false;
              int numberOfCharactersToDelete = 0;
              for (int j = 0; j < i - lineOffset - textWordOffset; j++)
              {
                if ((text[(i - j)] != '\u0082') && (text[(i - j)] != '\u200b') && (text[(i - j)] != '\u00ad'))
                {
                  numberOfCharactersToDelete++;
                }
                else if (text[(i - j)] == '\u00ad')
                {
                  char[] hyphen = new char[1];
                  hyphen[0] = '-';
                  int hyphenWidth = font.charsWidth(hyphen, 0, hyphen.length);
                  if (font.charsWidth(line, 0, buff.length() - numberOfCharactersToDelete) <= pixelsMaxWidth - hyphenWidth)
                  {
                    buff.delete(buff.length() - numberOfCharactersToDelete, buff.length());
                    buff.append('-');
                    i -= j;
                    breakMade = true;
                    break;
                  }
                }
                else if (font.charsWidth(line, 0, buff.length() - numberOfCharactersToDelete) <= pixelsMaxWidth)
                {
                  buff.delete(buff.length() - numberOfCharactersToDelete, buff.length());
                  i -= j;
                  breakMade = true;
                  break;
                }
              }
              // If no soft break fits, the word is cut by measured width alone.
              if (!breakMade) {
                for (int len = textWordOffset; len < buff.length() - buffWordOffset - 1; len++) {
                  if (font.charsWidth(line, 0, len) > pixelsMaxWidth)
                  {
                    buff.delete(len - 1, i - lineOffset + 1);
                    i = len - 1 + lineOffset - 1;
                  }
                }
              }
            }
            else
            {
              // Cut the line at the space recorded for the last fitting word and rescan from
              // there, so the overflowing word starts the next line.
              buff.delete(buffWordOffset, buff.length());
              i = textWordOffset;
            }
            forceBreak = true;
          }
          else if ((i != textLength - 1) && (c != '\n'))
          {
            // Record where the last fitting word ended as the fallback break point; a
            // textWordOffset of 0 means no such point exists yet.
            textWordOffset = i;
            buffWordOffset = buff.length() - 1;
          }
          else
          {
            forceBreak = true;
          }
        }
        if (forceBreak)
        {
          int buffLength = buff.length();
          char[] line = new char[buffLength];
          if (buffLength != 0) {
            buff.getChars(0, buffLength, line, 0);
          }
          buff = new StringBuffer();
          lines.addElement(line);
          textWordOffset = 0;
          buffWordOffset = 0;
          lineOffset = i + 1;
        }
      }
    }
    char[][] formattedText = new char[lines.size()][];
    int k = 0;
    while (k < lines.size())
    {
      formattedText[k] = ((char[])lines.elementAt(k));
      k++;
    }
    return formattedText;
  }
}
