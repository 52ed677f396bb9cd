package app.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll bar along the right screen edge. position is 1-based and the thumb is sized as
 * one item's share of the track.
 */
public final class ScrollBar 
{
    private int     x, y, width, height;    //bar coords, width and height
    private int     offsetY;                //number of pixels / indent to the top of the scrollbar
    private int     itemCount, position, trackHeight;
    private int     thumbY, thumbHeight;
    private int     screenHeight, screenWidth;
    private int     topMargin;
        
    //Constructor
    public ScrollBar (int screenWidth, int screenHeight,int topMargin)
    {
    	this.topMargin = topMargin;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        
        // Matches the six colours in the gradient arrays used by drawScrollBar; see drawGradient
        // for the limit.
        width = 6; //init with 6 pixels width
        height = this.screenHeight -1;
        x = this.screenWidth - this.width;
        
        //scrollbar starts below the top margin
    	y = this.topMargin;   	

        // The track is the space below the top margin, less one pixel.
        trackHeight = this.screenHeight - this.topMargin - 1;
    }

    public void setItemCount (int itemCount)
    {
        applyItemCount (itemCount);
    }

    private void applyItemCount (int itemCount)
    {
        try
        {
            this.itemCount = itemCount;
            position = 1;

            thumbY = this.topMargin;
        	
            // Provisional size only, since drawScrollBar recomputes thumbHeight on every draw.
            // E.g. screenHeight 108 and 5 items gives 100/5+8 = 28. A count of zero makes the
            // division throw; the exception is swallowed and thumbHeight keeps its old value.
            thumbHeight = ((this.screenHeight - 8) / this.itemCount)+8;
        }
        catch (Exception e)
        {
        }
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
    	this.width = width;
    }

    final public void draw(Graphics g)
    {
        drawScrollBar(g);
    }

    final public void moveDown()
    {
        // Keeps position at itemCount or below.
        if((position+1)>itemCount)
        {
            return;
        }

        position++;
    }

    final public void setPosition(int pos)
    {
        if((pos+1)>(itemCount+1))
        {
            return;
        }

        position = pos;
    }

    final public void moveUp()
    {
        // Keeps position at 1 or above.
        if((position-1)<=0)
        {
            return;
        }

        position--;
    }
    
    public void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

    public int getOffsetY()
    {
        return this.offsetY;
    }

    public void setHeight(int height)
    {
    	this.height = height;
    }

    public int getTrackHeight()
    {
    	return this.trackHeight;
    }
    
    public int getThumbHeight()
    {
        return this.thumbHeight;
    }

    public int getMaxScrollY()
    {
        // Track height less one item's share, e.g. trackHeight 200 and 4 items gives 200-50 = 150.
        // Throws for a count of zero.
        int total = (trackHeight/itemCount);
    	return trackHeight - total;
    }

    public void resetOffset()
    {
        offsetY = 0;
    }

    final public void resetPosition(boolean all)
    {
        position = 1;
    }

    public boolean isPointOnThumb(int x, int y) 
    {
        // thumbY already holds the top margin and the scroll offset.
        if (x >= this.x && y >= this.thumbY && y <= this.thumbY+this.thumbHeight)
        {
        	return true;
        }
        
        return false;
    }

    public boolean isPointOnTrack(int x, int y) 
    {
        if (x >= this.x)
        {
        	return true;
        }
        
        return false;
    }

    /**
     * Maps a tap height to an item number from 1 to itemCount. A tap on the thumb keeps the
     * current position.
     */
    public int positionAt(int y)
    {
    	if (this.itemCount == 1)
    	{
    		return 1;
    	}
    	
    	if (y >= this.screenHeight)
        {
            //move to end
            return this.itemCount;
        }
        if (y <= this.topMargin)
        {
            //move to 1st item
            return 1;
        }
    	else if (!(y >= this.thumbY && y <= this.thumbY+this.thumbHeight) && y < this.screenHeight)
        {
            //move jump to position clicked on scrollbar
	        int adjustedPos = ((y - this.topMargin) * this.itemCount / trackHeight) + 1;
            // Multiplying before dividing keeps integer precision: trackHeight 200, 10 items and y
            // 45 below the top margin give 450/200+1 = 3. A tap below the track can exceed the count, hence the clamp.
            if (adjustedPos > this.itemCount)
            {
                adjustedPos = this.itemCount;
            }
            return adjustedPos;
        }
    	
        return this.position;
    }

    private void drawScrollBar(Graphics g)
    {        
        //fill with white
        g.setColor(0xffffff);
        g.fillRect(x, y, width-1, height);

        int gradient[] = {0x4f4f4f, 0xa9a9a9, 0xcccccc, 0xcccccc, 0x000000, 0x000000};
        
        //draw border
        g.setColor(0x000000);
        g.drawRect(x, y, width-1, height);
        
        //draw linear gradient
        drawGradient(g, gradient, x+1, y+1, x+width-1, y+height-1);
        
        // Recomputed on every draw, e.g. trackHeight 200 and 10 items gives 20.
        thumbHeight = (this.trackHeight)/itemCount;
        
        if ((position-1) <= 0)
        {
            thumbY = this.topMargin + this.offsetY;
        }
        else
        {
        	// Position 3 of 10 on a 200-pixel track sits 2*200/10 = 40 pixels below the margin
        	// plus scroll offset.
        	thumbY = (position-1) * this.trackHeight/itemCount + this.topMargin + this.offsetY;
        }
        
        if (thumbY + thumbHeight > height)
        {
        	//clip the thumb to the bar height
            thumbHeight = height - thumbY;
        }

        int gradientThumb[] = {0x99ccff, 0x3399ff, 0x3366cc, 0x003366, 0x000000, 0x003333};

		g.setColor(0x000000);
    	g.drawRect(x, thumbY, width, thumbHeight);
        drawGradient(g, gradientThumb, x+1, thumbY+1, x + width-1, thumbY + thumbHeight -1);
    	
        //thumb decoration
        //top
        g.setColor(0x99ccff);
    	g.drawLine(x+1, thumbY+1, x+width-2, thumbY+1);        
        g.setColor(0x3399ff);
    	g.drawLine(x+2, thumbY+2, x+width-3, thumbY+2);
    	
    	//bottom
        g.setColor(0x003366);
    	g.drawLine(x+2, thumbY+thumbHeight-1, x+width-2, thumbY+thumbHeight-1);
    	
    	//middle
        g.setColor(0x99ccff);
        int y = thumbY+(thumbHeight>>1);
    	g.drawLine(x+2, y, x+width-3, y);
    	// The two extra grip lines are drawn only when the thumb is tall enough for them to clear
    	// the top decoration.
    	if (y-2 > thumbY+1)
    	{
	    	g.drawLine(x+2, y-2, x+width-3, y-2);
	    	g.drawLine(x+2, y+2, x+width-3, y+2);
    	}
    }

    /**
     * Draws x2-x+1 columns and reads one colour per column, so colors must be at least that long
     * or it throws ArrayIndexOutOfBoundsException. With width 6 the bar uses 5 of 6 colours;
     * widths above 7 from setWidth overrun.
     */
    public void drawGradient(Graphics g, int[ ] colors,
    int x, int y,
    int x2, int y2)
    {
        // one vertical line per column from x to x2, coloured in order
        for (int i=0; x+i<=x2; i++)
        {
            g.setColor(colors[i]);
            g.drawLine(x+i, y, x+i, y2);
        }
    }
}
