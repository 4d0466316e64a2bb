package com.norlano.adn.network;

public abstract class RequestPriority {
    /**
     * Requests of every priority share NetworkClient's threads here.
     */
    public enum Priority {
        High
    }
}
