package com.norlano.adn.ads;

/**
 * Width and height of an ad in dp; UNSPECIFIED (0x0) for formats without a fixed size.
 */
public class ODCAdSize
{
    public static final ODCAdSize UNSPECIFIED = new ODCAdSize( 0, 0 );

    private final int width;
    private final int height;

    public ODCAdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public String toString()
    {
        return width + "x" + height;
    }
}
