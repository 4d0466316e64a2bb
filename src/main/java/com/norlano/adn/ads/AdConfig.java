package com.norlano.adn.ads;

import java.util.Map;

/**
 * Options an app passes with each load: extra values sent as dev_ext_info, and a token.
 */
public class AdConfig
{
    public Map extra;
    public String token;
}
