/*
 * A reward type and amount in final fields. DEFAULT_REWARD holds type default and amount 1, and
 * toString gives the form printed by the reward callback in the example.
 */
package com.norlano.adn.ads.rewarded;

/**
 * The reward a user earned.
 */
public class RewardItem
{
    public static final RewardItem DEFAULT_REWARD = new RewardItem( "default", 1 );

    public final String type;
    public final int amount;

    public RewardItem(String type, int amount)
    {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString()
    {
        return "RewardItem{type='" + type + "', amount=" + amount + "}";
    }
}
