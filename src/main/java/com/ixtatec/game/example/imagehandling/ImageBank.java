package com.ixtatec.game.example.imagehandling;

import com.ixtatec.game.IOHandler;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class handles one image bank. An image bank is one image
 * with the animation frames of one image layer. Each frame can either be one
 * rectangle of the image or a combination of several rectangles (if several 
 * animation parts are moving individually). The different frames composed like
 * this are called composite frames here or also multi-frame sometimes.
 * 
 * In the image bank file are the offsets of each frame to the image center
 * and the size of each frame. With the size and position it is possible to
 * select the rectangle of each frame and with the offset position the position
 * where to display the frame on the screen.
 */
public class ImageBank {

	private int screenWidth;

	private int[] framesToStretch = null;
	
    /* Width and height of the whole frame image */
    private int m_sourceFrameWidth = 0, m_sourceFrameHeight = 0;
    /* Whole animation image of frames */
    private Image m_image = null;
    /** Total number of single (non-composite) frames */
    private int m_numberOfFrames = 0;
    /** Total number of body parts */
    private int m_numberOfBodies = 0;

    /* The data of each (not-composite) frame */
    public short[] m_left_offset = null, m_top_offset = null; // Offset of sub-frame in original frame, on x and y axis
    public short[] m_subimage_width = null, m_subimage_height = null; // The width and height of the subimage in original image
    public short[] m_packed_pos_x = null, m_packed_pos_y = null; // The x and y position of the frame in the packed image

    /* The composite frames, which consist of individual frames combined into one Frame */
    private byte[][] m_compositeFrames = null; // The frame numbers of each composite_frame
    private int m_numberCompositeFrames = 0; // Number of composite frames
    
	/* Whether the x offsets are applied to the frame positions */
	private boolean m_usesXOffsets = true;
	
	/* If we want to set the clip of the graphics object back to original values */ 
	private boolean m_setClipBack = true; 

	protected ImageHandlingInterface canvasInstance;

    public ImageBank(ImageHandlingInterface canvasInstance) {
        this.canvasInstance = canvasInstance;
    }

    /**
     * Set the image of this animation.
     */
	public void setImage(Image image) {
		m_image = image;
	}

	
	/**
	 * Get the frame width of the animation frame
	 */
    public int getFrameWidth(int _frame) {
        /* We have a normal animation frame */
        if (_frame >= 0 && _frame < m_numberOfFrames) {
            return m_subimage_width[_frame];
        }

        /* We have a composite frame */
        else if (_frame < m_numberOfFrames + m_numberCompositeFrames) {
            // The composite width is the span from the leftmost part edge to the rightmost.
            // Example: parts at left 2 width 8 and left 10 width 6 give 16 - 2 = 14.
            int left = m_sourceFrameWidth, right = 0;
            _frame -= m_numberOfFrames;

            for (int j = 0; j < m_compositeFrames[_frame].length; j++) {
                int x1 = m_left_offset[m_compositeFrames[_frame][j]];

                if (x1 < left) {
                    left = x1;
                }

                x1 += m_subimage_width[m_compositeFrames[_frame][j]];

                if (x1 > right) {
                    right = x1;
                }
            }

            return right - left;
        }

        return 0;
    }

	
	/**
	 * Get the frame height of the animation frame
	 */
    public int getFrameHeight(int _frame) {
        /* We have a normal animation frame */
        if (_frame >= 0 && _frame < m_numberOfFrames) {
            return m_subimage_height[_frame];
        }

        /* We have a composite frame */
        else if (_frame < m_numberOfFrames + m_numberCompositeFrames) {
            // Height is the span from the highest top edge to the lowest bottom edge, as in
            // getFrameWidth.
            int top = m_sourceFrameHeight, bottom = 0;
            _frame -= m_numberOfFrames;

            for (int j = 0; j < m_compositeFrames[_frame].length; j++) {
                int y1 = m_top_offset[m_compositeFrames[_frame][j]];
                if (y1 < top) {
                    top = y1;
                }

                y1 += m_subimage_height[m_compositeFrames[_frame][j]];

                if (y1 > bottom) {
                    bottom = y1;
                }

            }

            return bottom - top;
        }

        return 0;
    }
    
    
    /**
     * Load the image and an associated data file
     */
	public boolean load(String _ImageName, String _DataName) {
		// get resource stream
		Image image = IOHandler.createImage(_ImageName);

		// Set even when null, so a failed image load also drops the previous image.
		setImage(image);

		if (image != null) {
			return loadImageData(_DataName);
		}

		return false;
	}

	
	/**
     * Load the image and an associated data file
     */
    public boolean load(String _ImageName, String _DataName, String _PalName) {
        Image image = loadImageAndPalette(_ImageName, _PalName);

        setImage(image);

        if (image != null) {
            return loadImageData(_DataName);
        }        

        return false;
    }
	
	
	/**
	 * Loading image data from file
	 */
	public boolean loadImageData(String _Filename ) {
		boolean l_Status = false;

		// Any failure, including a missing stream, returns false; fields already read keep their
		// new values, so the bank may hold partial data.
		try {
			// get resource stream
			DataInputStream dis = IOHandler.getResourceAsDataStream(_Filename);

			try {
				// read in the data from file
				m_numberOfFrames = dis.readShort();
				m_numberOfBodies = dis.readShort();
				// Source frame width and height are unsigned bytes, 0-255.
				m_sourceFrameWidth = dis.readByte() & 255;
				m_sourceFrameHeight = dis.readByte() & 255;

				m_left_offset = new short[m_numberOfFrames];
				m_top_offset = new short[m_numberOfFrames];
				m_subimage_width = new short[m_numberOfFrames];
				m_subimage_height = new short[m_numberOfFrames];
				m_packed_pos_x = new short[m_numberOfFrames];
				m_packed_pos_y = new short[m_numberOfFrames];

				for (int i = 0; i < m_numberOfFrames; i++) {
					m_left_offset[i] = dis.readShort();
					m_top_offset[i] = dis.readShort();
					m_subimage_width[i] = dis.readShort();
					m_subimage_height[i] = dis.readShort();
					m_packed_pos_x[i] = dis.readShort();
					m_packed_pos_y[i] = dis.readShort();
				}

				m_numberCompositeFrames = dis.readShort();
				m_compositeFrames = new byte[m_numberCompositeFrames][];
				for (int i = 0; i < m_numberCompositeFrames; i++) {
					// Part count is read unsigned (0-255), but each part number is a signed byte,
					// so only parts 0-127 address frames; renderFrame and renderClippedFrame draw
					// nothing for a negative part.
					int num = dis.readByte() & 255;
					m_compositeFrames[i] = new byte[num];
					for (int j = 0; j < num; j++) {
						m_compositeFrames[i][j] = dis.readByte();
					}
				}
				l_Status = true;

			} catch (Throwable erx) {
				erx.printStackTrace();
			} finally {
				// close the stream
				dis.close();
			}
		} catch (Throwable e) {
		} // catch and ignore

		return l_Status;
	}
	
	/**
     * Reads the PNG image and the palette file.  This is designed to work on 
     * images with 8-bit colour palette pixel data. i.e. The PNG image should
     * be encoded with 256 colours or less. 
     */
    public static Image loadImageAndPalette(String imageName, String palette) {
        Image imageToReturn = null;
        DataInputStream local = null;
        byte[] paletteBuffer = null;
        byte[] bImage = null;
        try {
            bImage = IOHandler.getResourceAsByteArray(imageName);
            try {
                local = IOHandler.getResourceAsDataStream(palette);

                int palette_size = local.readInt();

                /* Read in the palette */
                paletteBuffer = new byte[palette_size + 8];
                for (int i = 0; i < palette_size + 8; ++i) {
                    paletteBuffer[i] = local.readByte();
                }                              
            }
            finally {
                local.close();
            }
        }
        catch (Throwable e) {}

        /* Check that the file contents were loaded correctly */                                        
        if (bImage != null && paletteBuffer != null) {   
            imageToReturn = ImageBank.createImageWithPalette(bImage, paletteBuffer);
        }
        
        System.gc();
        return imageToReturn;
    }    

	
    /**
	 * Creates an Image with a palette.
	 */
    public static Image createImageWithPalette(byte bImage[], byte paletteBuffer[]) {
        Image imageToReturn = null;
        int index = 0, i = 0;
        try {
            if (paletteBuffer != null) {

                /* Overwrite the palettes in the image */
                int paletteLength = paletteBuffer.length - 8;

                /* Find the palette data */
                index = findPNGPalette(bImage);

                // Bytes are overwritten in place right after the chunk type, so the new palette
                // must be no longer than the one already in the PNG; the array length never
                // changes.
                for (i = 0; i < paletteLength; i++) {
                    bImage[index++] = paletteBuffer[i + 4];
                }

                /* Write the four trailing bytes after the palette data */
                bImage[index++] = paletteBuffer[paletteLength+4];
                bImage[index++] = paletteBuffer[paletteLength+5];
                bImage[index++] = paletteBuffer[paletteLength+6];
                bImage[index++] = paletteBuffer[paletteLength+7];
            }
            imageToReturn = Image.createImage(bImage, 0, bImage.length);           
        }
        catch (Throwable e) {}

        return imageToReturn;
    }

    /**
     * Find the palette data in the PNG image.
     */    
    public static int findPNGPalette(byte bImage[]) {        
        int index = 0;        
        // Scans for the PNG "PLTE" chunk type and returns the index of the first byte of its data.
        while(!(bImage[index] == 'P' && bImage[index +1] == 'L' &&  
                bImage[index +2] == 'T'  && bImage[index+3] == 'E'))
        {
            index++;
        }
        return index + 4;
    }
    
    
	/**
	 * Gets the destination x position of the animation frame - this is useful
	 * when calculating box collisions against the image.
	 * The x and y position which is given to the system should be the center 
	 * position where the animation is displayed.
	 * 
	 * @param x The x position what is used as reference for the x offset.
	 * @param frame The animation frame.
	 */
    public int getDestX(int x, int frame, boolean flipped) {
        // Individual frame
        int smallest;
        if (frame >= 0 && frame < m_numberOfFrames) {
            // Frame numbers below m_numberOfFrames are single frames; the next
            // m_numberCompositeFrames numbers are composite frames, indexed from zero after
            // subtracting m_numberOfFrames.
            smallest = getNonCompositeDestX(x, frame, flipped);
        }
        
        // Composite frames 
        else if (frame < m_numberOfFrames + m_numberCompositeFrames) {
            int compositeIndex = frame - m_numberOfFrames;
            // The first part seeds the minimum, so a composite frame must have at least one part;
            // the result is the leftmost part's x.
            smallest = getNonCompositeDestX(x, m_compositeFrames[compositeIndex][0], flipped);
            for (int j = 1; j < m_compositeFrames[compositeIndex].length; j++) {
                int newOffset = getNonCompositeDestX(x, m_compositeFrames[compositeIndex][j], flipped);
                
                if (smallest > newOffset) {
                    smallest = newOffset;                   
                }
            }
        }
        else {
            smallest = 0;
        }
        
        return smallest;        
    }
    
    
    /**
     * Returns the x position value of a non-composite frame.
     */
    private int getNonCompositeDestX(int x, int frame, boolean flipped) {
    	 return m_usesXOffsets
				? flipped 
						? x - m_left_offset[frame] - m_subimage_width [frame]
						: m_left_offset[frame] + x
				: x;		
    }


	/**
	 * Gets the destination y position of the animation frame - this is useful
	 * when calculating box collisions against the image.
	 * The position which is given to the system should be the center 
	 * position where the animation is displayed.
	 * 
	 * @param y The y position what is used as reference for the y offset.
	 * @param frame The animation frame.
	 */
    public int getDestY(int y, int frame) {
        // Individual frame
        int smallest;
        if (frame >= 0 && frame < m_numberOfFrames) {
        	smallest = getNonCompositeDestY(y, frame);
        }
        
        // Composite frames 
        else if (frame < m_numberOfFrames + m_numberCompositeFrames) {
            int compositeIndex = frame - m_numberOfFrames;
            
            // Same as getDestX: the topmost part's y, seeded by the first part.
            smallest = getNonCompositeDestY(y, m_compositeFrames[compositeIndex][0]);
            for (int j = 1; j < m_compositeFrames[compositeIndex].length; j++) {
                int newOffset = getNonCompositeDestY(y, m_compositeFrames[compositeIndex][j]);
                
                if (smallest > newOffset) {
                    smallest = newOffset;                   
                }
            }
        }
        
        else {
            smallest = 0;
        }
        
        return smallest;  
    }
    
    
    /**
     * Returns the y position value of a non-composite frame.
     */
    private int getNonCompositeDestY(int y, int frame) {
    	return m_top_offset[frame] + y;
    }


    /**
     * Draw the image on the screen.
	 * <br/>
	 * Method to draw the image of the animation, either a single frame or
	 * all parts of a composite frame.<br/>
     */
	public void paint(Graphics graphics, int frame, int x, int y, boolean flipped) {
		// Individual frame
		if (frame >= 0 && frame < m_numberOfFrames) {
			renderFrame(graphics, frame, x, y, flipped);
		}

		// Composite frames
		else if (frame < m_numberOfFrames + m_numberCompositeFrames) {
			frame -= m_numberOfFrames;

			for (int j = 0; j < m_compositeFrames[frame].length; j++) {
				renderFrame(graphics, m_compositeFrames[frame][j], x, y,
						flipped);
			}
		}
	}

	/**
	 * Draw a clipped version of the current frame
	 */
	public void paintClipped(Graphics graphics, int frame, int x, int y,
			int width, int height, boolean flipped) {

		// Individual frame
		if (frame >= 0 && frame < m_numberOfFrames) {
			renderClippedFrame(graphics, frame, x, y, width, height, flipped);
		}

		// Composite frames
		else if (frame < m_numberOfFrames + m_numberCompositeFrames) {
			frame -= m_numberOfFrames;

			for (int j = 0; j < m_compositeFrames[frame].length; j++) {
				renderClippedFrame(graphics, m_compositeFrames[frame][j], x, y,
						width, height, flipped);
			}
		}
	}

	/**
	 * Draw a clipped version of the current frame
	 */
	private void renderClippedFrame(Graphics graphics, int frame, int destX,
			int destY, int destWidth, int destHeight, boolean flipped) {
		int srcX, srcY;

		if (frame >= 0) {
			srcX = m_packed_pos_x[frame];
			srcY = m_packed_pos_y[frame];

			// The caller's width and height replace the part size, and x, y are used without the
			// frame offsets.
			canvasInstance.paintImageBankFrame(graphics, m_image, srcX, srcY, destWidth,
					destHeight, destX, destY, flipped);
		}
	}

    /**
	 * Render the actual frame to the screen.
	 */
	private void renderFrame(Graphics graphics, int frame, int x, int y,
			boolean flipped) {
		int srcX, srcY, destWidth, destHeight, destX, destY;

		// Negative part numbers, which come from composite bytes above 127, draw nothing.
		if (frame >= 0) {
			{
				srcX = m_packed_pos_x[frame];
				srcY = m_packed_pos_y[frame];
				destWidth = m_subimage_width[frame];
				destHeight = m_subimage_height[frame];
				destX = getDestX(x, frame, flipped);
				destY = getDestY(y, frame);

				//push the piece after a stretched one against the right edge of the screen
				if(isStretchedFrame(frame-1)) {
					// screenWidth is 0 until setScreenWidth is called, which would place the cap
					// at a negative x.
					destX = screenWidth - getFrameWidth(frame);
				}

				canvasInstance.paintImageBankFrame(graphics, m_image, srcX, srcY,
						destWidth, destHeight, destX, destY, flipped);
 
				//render middle section
				//if middle section currently set to render, draw until right side too close
				if(isStretchedFrame(frame)) {
					boolean doStretch = false;
					// maxWidth is twice the left cap (frame-1), reserving room for both caps.
					// Example: screenWidth 176, cap 10, middle 16, start x 10: copies land at 26,
					// 42, up to 170, stopping once x passes 166.
					int maxWidth = getFrameWidth(frame-1)<<1;
					int frameWidth = getFrameWidth(frame);
					if(screenWidth - maxWidth > frameWidth) {
						doStretch = true;
					}
					// At least one extra copy is drawn once the loop is entered; the test runs
					// after drawing, so the last copy may reach past the right cap.
					while(doStretch){
						//draw
						destX = destX+frameWidth;
						canvasInstance.paintImageBankFrame(graphics, m_image, srcX, srcY,
								destWidth, destHeight, destX, destY, flipped);
						
						//see if we need to keep drawing
						if (destX>screenWidth-(maxWidth>>1)) {
							doStretch = false;
						} else {
							doStretch = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the number of the frames in the animation.<br></br>
	 * 
	 * @return A integer for the number of frames in the animation.
	 */
	public final int getNumFrames() {
		return m_numberOfFrames;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setFramesToStretch(int[] framesToStretch) {
		this.framesToStretch = framesToStretch;
	}

	public boolean isStretchedFrame(int _frame) {
		boolean stretched = false;
		// With no stretch list set, no frame is stretched; the search stops at the first match.
		if(framesToStretch == null) {
			stretched =  false;
		} else {
			int len = framesToStretch.length;
			for(int i=0; i<len && !stretched; i++) {
				if(_frame==framesToStretch[i]) {
					stretched = true;
				}
			}
		}
		return stretched;
	}


}
