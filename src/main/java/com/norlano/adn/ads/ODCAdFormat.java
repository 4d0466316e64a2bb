package com.norlano.adn.ads;

import android.text.TextUtils;

/**
 * Enum class representing different ad formats.
 */
public enum ODCAdFormat
{
    /**
     * Unknown ad format.
     */
    UNKNOWN( 0, Constants.UNKNOWN ),
    /**
     * Rewarded video ad format.
     */
    REWARDED( 1, Constants.REWARDED_LABEL ),

    /**
     * Interstitial ad format.
     */
    INTERSTITIAL( 2, Constants.INTERSTITIAL_LABEL ),

    /**
     * Banner ad format.
     */
    BANNER( 3, Constants.BANNER_LABEL ),

    /**
     * MREC (Medium Rectangle) ad format.
     */
    MREC( 4, Constants.MREC_LABEL );

    public final int type;
    public final String label;

    ODCAdFormat(int type, String label)
    {
        this.type = type;
        this.label = label;
    }

    /**
     * Returns the ODCAdFormat instance corresponding to the given label.
     *
     * @param label the label of the ad format
     * @return the ODCAdFormat instance
     */
    public static ODCAdFormat formatFromString(String label)
    {
        // Null and empty labels return here, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(label))
        {
            return UNKNOWN;
        }
        // Matching is case-sensitive. UNKNOWN's own label "unknown" falls to default and also
        // yields UNKNOWN.
        switch (label)
        {
            case Constants.REWARDED_LABEL:
                return REWARDED;
            case Constants.INTERSTITIAL_LABEL:
                return INTERSTITIAL;
            case Constants.BANNER_LABEL:
                return BANNER;
            case Constants.MREC_LABEL:
                return MREC;
            default:
        }
        return UNKNOWN;
    }

    /**
     * Returns the ODCAdFormat instance corresponding to the given type.
     *
     * @param type the type of the ad format
     * @return the ODCAdFormat instance
     */

    public static ODCAdFormat fromInt(int type)
    {
        // Linear scan over all constants; any type outside 0 to 4 yields UNKNOWN.
        for (ODCAdFormat format : ODCAdFormat.values())
        {
            if (format.type == type)
            {
                return format;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the default sizes of each format.
     *
     * <p>A {@link #BANNER} format ad has a size of {@code 320x50}.
     * <p>A {@link #MREC} format ad has a size of {@code 300x250}.
     *
     * @return the size of the ad format
     */
    public ODCAdSize getSize()
    {
        if (this == BANNER)
        {
            // A new ODCAdSize is created on each call; only BANNER and MREC have fixed dimensions.
            return new ODCAdSize( 320, 50 );
        }
        else if (this == MREC)
        {
            return new ODCAdSize( 300, 250 );
        }
        else
        {
            // UNKNOWN, REWARDED and INTERSTITIAL have no fixed size.
            return ODCAdSize.UNSPECIFIED;
        }
    }

    @Override
    public String toString()
    {
        // Prints only the label, e.g. ODCAdFormat{label='BANNER'}.
        return "ODCAdFormat{" +
                "label='" + label + '\'' +
                '}';
    }

    public static class Constants
    {
        public static final String REWARDED_LABEL = "REWARDED";
        public static final String INTERSTITIAL_LABEL = "INTERSTITIAL";
        public static final String BANNER_LABEL = "BANNER";
        public static final String MREC_LABEL = "MREC";
        public static final String UNKNOWN = "unknown";

        /**
         * Private constructor to prevent instantiation of the inner class.
         */
        private Constants()
        {
        }
    }
}
